package com.taldetor.lazyguest.ui.act;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTitle("网页");
        ViewUtils.inject(this);
    }
}
