package com.taldetor.lazyguest.ui.act.address;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;

public class AddressListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        setTitle("收货地址");
        ViewUtils.inject(this);
    }
}
