/*
 * Signs the user in. The mobile field is prefilled with the saved login name, and the login button
 * checks both fields and sends m=100. The reply sets the user id, token and user info on
 * LazyguestApplication, and the entered credentials are saved. The screen then closes, starting
 * MainActivity first when the intent's action extra is "main".
 */
package com.taldetor.lazyguest.ui.act.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.UserInfo;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.act.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign in with mobile and password. With the extra action = "main" the main screen opens after.
 */
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_mobile)
    private EditText mobileEdit;
    @ViewInject(R.id.et_pwd)
    private EditText pwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        ViewUtils.inject(this);
        mobileEdit.setText(LazyguestApplication.getInstance().getLoginName());
    }

    @Override
    public void viewOnClick(View v) {
        super.viewOnClick(v);
        if (v.getId() == R.id.btn_login) {
            // Only the mobile is trimmed; the password is sent exactly as typed, spaces included.
            String mobile = mobileEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString();
            // After trimming, a mobile made only of spaces is empty and is caught here.
            if (TextUtils.isEmpty(mobile)) {
                showToast("请输入手机号");
            } else if (TextUtils.isEmpty(pwd)) {
                showToast("请输入密码");
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("m", "100");
                params.put("mobile", mobile);
                params.put("password", pwd);
                sendRequest(ApiUrls.USER_URL, params, 100, true);
            }
        }
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        super.onRequestSuccess(m, json);
        // Guards on 100, the only request this screen sends.
        if (m == 100) {
            // Parsed as a plain JSONObject because the token sits beside obj at the top level of
            // the reply, not inside the user.
            JSONObject reply = JSON.parseObject(json);
            UserInfo userInfo = reply.getObject("obj", UserInfo.class);
            LazyguestApplication app = LazyguestApplication.getInstance();
            app.setUserId(userInfo.getId());
            app.setToken(reply.getString("token"));
            app.setUserInfo(userInfo);
            // The field contents are read again here, with the mobile trimmed the same way as when
            // it was sent.
            app.saveLoginInfo(mobileEdit.getText().toString().trim(), pwdEdit.getText().toString());
            // Without this extra, finishing returns to whichever screen opened the login.
            if ("main".equals(getIntent().getStringExtra("action"))) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }
}
