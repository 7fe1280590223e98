package com.taldetor.lazyguest.ui.act.address;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;

public class ChoseSiteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_site);
        setTitle("选择站点");
        ViewUtils.inject(this);
    }
}
