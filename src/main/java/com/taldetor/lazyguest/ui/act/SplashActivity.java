/*
 * The first screen is decided once and the splash then finishes itself. Signed in means both the
 * user id and the token are non-empty. The first launch always goes to the guide and passes
 * signedIn on as "loginSucc". Later launches go to the main screen or to login, with "action" set
 * to "main".
 */
package com.taldetor.lazyguest.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.act.user.LoginActivity;
import com.taldetor.lazyguest.util.PreferenceUtils;

/**
 * Launcher. The first launch shows the guide; later ones go to the main screen when a user is
 * signed in, else to login.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setTitle(getString(R.string.app_name));

        LazyguestApplication app = LazyguestApplication.getInstance();
        boolean signedIn = !TextUtils.isEmpty(app.getCurrentUserId()) && !TextUtils.isEmpty(app.getToken());
        PreferenceUtils prefs = PreferenceUtils.getInstance(this);
        Intent intent;
        if (prefs.getBoolean("first_launch", true)) {
            // The flag is cleared before the guide starts, so later launches skip it.
            prefs.putBoolean("first_launch", false);
            intent = new Intent(this, GuideActivity.class);
            intent.putExtra("loginSucc", signedIn);
        } else if (signedIn) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("action", "main");
        }
        startActivity(intent);
        // Finishing keeps the splash off the back stack.
        finish();
    }
}
