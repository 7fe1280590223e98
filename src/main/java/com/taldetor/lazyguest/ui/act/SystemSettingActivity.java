package com.taldetor.lazyguest.ui.act;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;

public class SystemSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        setTitle("系统设置");
        ViewUtils.inject(this);
    }
}
