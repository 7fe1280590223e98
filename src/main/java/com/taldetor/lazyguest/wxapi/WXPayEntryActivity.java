package com.taldetor.lazyguest.wxapi;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;

public class WXPayEntryActivity extends BaseActivity {

    /**
     * 1 once WeChat has reported a successful payment; the buy and order screens read it on resume.
     */
    public static int payResult = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        setTitle("微信支付");
        ViewUtils.inject(this);
    }
}
