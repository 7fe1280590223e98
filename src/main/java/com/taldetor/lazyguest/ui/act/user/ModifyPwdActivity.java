/*
 * Changes the password. The submit button checks that the old and new fields are filled and that
 * the new one matches its repeat, then sends m=210 with both. A successful reply shows a toast and
 * closes the screen.
 */
package com.taldetor.lazyguest.ui.act.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the password (m=210); the server checks the old one.
 */
public class ModifyPwdActivity extends BaseActivity {

    @ViewInject(R.id.et_old_pwd)
    private EditText oldPwdEdit;
    @ViewInject(R.id.et_new_pwd)
    private EditText newPwdEdit;
    @ViewInject(R.id.et_re_pwd)
    private EditText rePwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        setTitle("修改密码");
        ViewUtils.inject(this);
    }

    @Override
    public void viewOnClick(View v) {
        super.viewOnClick(v);
        if (v.getId() == R.id.btn_submit) {
            // Passwords are not trimmed, so spaces count both in the checks and in what is sent.
            String oldPwd = oldPwdEdit.getText().toString();
            String newPwd = newPwdEdit.getText().toString();
            if (TextUtils.isEmpty(oldPwd)) {
                showToast("请输入原密码");
            } else if (TextUtils.isEmpty(newPwd)) {
                showToast("请输入新密码");
            } else if (!newPwd.equals(rePwdEdit.getText().toString())) {
                showToast("两次输入的新密码不一致");
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("m", "210");
                params.put("oldpwd", oldPwd);
                params.put("newpwd", newPwd);
                sendRequest(ApiUrls.USER_URL, params, 210, true);
            }
        }
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        // No check on m, since 210 is the only request this screen sends.
        super.onRequestSuccess(m, json);
        showToast("密码修改成功");
        finish();
    }
}
