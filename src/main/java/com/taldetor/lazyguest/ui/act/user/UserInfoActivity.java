/*
 * Shows the signed-in user's avatar, name, mobile, level and join time, all read once from the
 * user info cached on LazyguestApplication. Nothing is requested, so the values stay as they were
 * cached when the screen opened.
 */
package com.taldetor.lazyguest.ui.act.user;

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
import com.taldetor.lazyguest.util.DateUtils;

/**
 * The signed-in user's avatar, name, mobile, level and join time.
 */
public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.user_head)
    private ImageView avatarView;
    @ViewInject(R.id.name)
    private TextView nameView;
    @ViewInject(R.id.mobile)
    private TextView mobileView;
    @ViewInject(R.id.level)
    private TextView levelView;
    @ViewInject(R.id.add_time)
    private TextView addTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitle("个人信息");
        ViewUtils.inject(this);
        // Requires cached user info: with none, the next line throws a NullPointerException.
        UserInfo user = LazyguestApplication.getInstance().getUserInfo();
        ImageLoader.display(this, avatarView, user.getAvatar());
        nameView.setText(user.getName());
        mobileView.setText(user.getMobile());
        levelView.setText(user.getLevel());
        // The creation date is numeric text, parsed with Long.valueOf and formatted by DateUtils
        // with the given pattern; a null or non-numeric value throws NumberFormatException.
        addTimeView.setText(DateUtils.formatDate(Long.valueOf(user.getCreationDate()), "yyyy-MM-dd HH:mm:ss"));
    }
}
