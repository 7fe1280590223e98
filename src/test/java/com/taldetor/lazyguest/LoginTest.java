/*
 * Robolectric tests of signing in and of the start-up route. login opens a LoginActivity with
 * action main, fills the mobile and password fields and clicks the login button. The tests then
 * check the toast, whether the screen finishes, what the application singleton keeps and which
 * screen starts next. The splash test runs SplashActivity three times: the guide comes first, then
 * login, then main after a sign-in.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.taldetor.lazyguest.ui.act.GuideActivity;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.SplashActivity;
import com.taldetor.lazyguest.ui.act.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private LoginActivity login(String mobile, String pwd) {
        // Action main asks the login screen to open the main screen once it succeeds.
        Intent intent = new Intent().putExtra("action", "main");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void signInKeepsTheUserAndOpensTheMainScreen() {
        LoginActivity activity = login(MOBILE, PASSWORD);
        // Success is awaited through the screen finishing; the application then holds the user id,
        // a token, the user's info and the mobile used.
        waitFor(activity::isFinishing);
        LazyguestApplication app = LazyguestApplication.getInstance();
        assertEquals("10001", app.getCurrentUserId());
        assertFalse(app.getToken().isEmpty());
        assertEquals("张三", app.getUserInfo().getName());
        assertEquals(MOBILE, app.getLoginName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldIsRefusedWithoutARequest() {
        LoginActivity activity = login(MOBILE, "");
        // An empty password is refused first, then an empty mobile on a second screen; the first
        // screen stays open and the server sees no request.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login("", PASSWORD);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, server.requestCount());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity activity = login(MOBILE, "wrong");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A failed sign-in stores no token.
        assertTrue(LazyguestApplication.getInstance().getToken().isEmpty());
    }

    @Test
    public void theSplashShowsTheGuideOnceThenLoginOrMain() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The first start opens the guide with loginSucc false.
        assertFalse(guide.getBooleanExtra("loginSucc", true));

        // A second start skips the guide and, with no one signed in, opens login with action main.
        Intent toLogin = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("main", toLogin.getStringExtra("action"));

        signIn();
        Intent toMain = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // After signIn the splash opens main directly, with no action extra.
        assertNull(toMain.getStringExtra("action"));
    }
}
