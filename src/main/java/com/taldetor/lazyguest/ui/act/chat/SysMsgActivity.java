package com.taldetor.lazyguest.ui.act.chat;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;

public class SysMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg);
        setTitle("系统消息");
        ViewUtils.inject(this);
    }
}
