package com.taldetor.lazyguest.ui.act.group;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;

public class TotalProfitActivity extends BaseActivity {

    /**
     * Requests page pageNum of the user's red bags.
     */
    public void loadPage(int pageNum, boolean showProgress) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_profit);
        setTitle("累计收益");
        ViewUtils.inject(this);
    }
}
