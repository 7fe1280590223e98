/*
 * Screen for choosing a payment method. onCreate inflates its layout, sets the title, runs xUtils
 * view injection so annotated fields are bound, and then calls initViews.
 */
package com.taldetor.lazyguest.ui.act.good;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;

public class ChosePayTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_pay_type);
        setTitle("选择支付方式");
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
    }
}
