package com.taldetor.lazyguest;

import android.app.Application;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.taldetor.lazyguest.bean.UserInfo;

/**
 * Holds the signed-in user (id, token, user info) and the last login name, kept in
 * SharedPreferences so they survive a restart.
 */
public class LazyguestApplication extends Application {

    private static LazyguestApplication instance;

    private SharedPreferences prefs;
    private UserInfo userInfo;

    public static LazyguestApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = getSharedPreferences("login", MODE_PRIVATE);
        String json = prefs.getString("userinfo", null);
        if (json != null) {
            userInfo = JSON.parseObject(json, UserInfo.class);
        }
    }

    /**
     * Not named getUserId: the framework jar this app builds against has an int getUserId() on
     * every Context.
     */
    public String getCurrentUserId() {
        return prefs.getString("userid", "");
    }

    public void setUserId(String userId) {
        prefs.edit().putString("userid", userId).commit();
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public void setToken(String token) {
        prefs.edit().putString("token", token).commit();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        prefs.edit().putString("userinfo", userInfo == null ? null : JSON.toJSONString(userInfo)).commit();
    }

    /**
     * Keeps the login name and password; logout keeps the name with an empty password.
     */
    public void saveLoginInfo(String name, String pwd) {
        prefs.edit().putString("loginname", name).putString("loginpwd", pwd).commit();
    }

    public String getLoginName() {
        return prefs.getString("loginname", "");
    }
}
