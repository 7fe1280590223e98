/*
 * Shows the signed-in user's invitation QR code image and name, read once in onCreate from the
 * user info cached on LazyguestApplication. No request is made, so the screen shows what that
 * cache held when it opened.
 */
package com.taldetor.lazyguest.ui.act.group;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.UserInfo;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.common.ImageLoader;

/**
 * The signed-in user's invitation QR code and name.
 */
public class MyQrCodeActivity extends BaseActivity {

    @ViewInject(R.id.qrcode)
    private ImageView qrcodeView;
    @ViewInject(R.id.name)
    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        setTitle("我的邀请二维码");
        ViewUtils.inject(this);
        // Requires cached user info: with none, the next line throws a NullPointerException.
        UserInfo user = LazyguestApplication.getInstance().getUserInfo();
        ImageLoader.display(this, qrcodeView, user.getQrcodeurl());
        nameView.setText(user.getName());
    }
}
