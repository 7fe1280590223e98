/*
 * Robolectric tests that sign the seeded user in, open the main screen's settings tab, the home
 * shortcuts and the account screens, and check what they show and which activity each click
 * starts. The field screen holds the most recently opened activity, and the text and click helpers
 * act on it. Some tests call the server directly, either to read the expected data or to confirm
 * the effect of a change such as a new password.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldetor.lazyguest.bean.Contact;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.receiver.PushDemoReceiver;
import com.taldetor.lazyguest.ui.act.AboutLazzyActivity;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.SystemSettingActivity;
import com.taldetor.lazyguest.ui.act.WebActivity;
import com.taldetor.lazyguest.ui.act.group.MaterialActivity;
import com.taldetor.lazyguest.ui.act.group.MyGroupActivity;
import com.taldetor.lazyguest.ui.act.group.MyQrCodeActivity;
import com.taldetor.lazyguest.ui.act.user.ModifyPwdActivity;
import com.taldetor.lazyguest.ui.act.user.UserInfoActivity;
import com.taldetor.lazyguest.ui.adapter.ContactAdapter;
import com.taldetor.lazyguest.ui.fragment.SettingFragment;
import com.taldetor.lazyguest.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Account and team: the settings tab, the home shortcuts and their screens. */
public class AccountTest extends AppTest {

    /**
     * This is the activity most recently built by open; click and text(int) read from it, so open
     * must be called before them.
     */
    private Activity screen;

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so its views are filled
        // before the test reads them.
        return type.cast(screen = Robolectric.buildActivity(type, intent).setup().get());
    }

    private String text(int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Signing in first gives the main screen a held user. With settings true, the helper clicks
     * the settings tab and idles the main looper so that work posted by the switch runs before any
     * views are read.
     */
    private void openMain(boolean settings) {
        signIn();
        open(MainActivity.class, null);
        if (settings) {
            screen.findViewById(R.id.btn_setting).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks the view; returns the screen it started. */
    private Intent click(int id) {
        screen.findViewById(id).performClick();
        // Each call consumes the next started intent, so a click that starts nothing returns null.
        return shadowOf(screen).getNextStartedActivity();
    }

    private String opened(int id) {
        String name = click(id).getComponent().getClassName();
        // Strips the package and the word Activity from the started class name, so a class ending
        // in MyGroupActivity gives MyGroup.
        return name.substring(name.lastIndexOf('.') + 1).replace("Activity", "");
    }

    @Test
    public void theSettingsHeaderShowsTheHeldUser() {
        openMain(true);
        assertEquals("张三 " + MOBILE + " 1288.50 120.00 当前版本号V1.0 Copyright © 2015-" + Calendar.getInstance().get(Calendar.YEAR),
                text(screen.findViewById(R.id.person_info), R.id.name) + " " + text(R.id.phone) + " " + text(R.id.available)
                + " " + text(R.id.profit_freeze) + " " + text(R.id.version) + " " + text(R.id.copyright));
        // The join time comes from the seed's creation stamp, so only its shape is checked.
        assertTrue(text(R.id.add_time).matches("加入时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // a view made again for the same fragment is filled again
        assertEquals(MOBILE, text(remakeView((MainActivity) screen, SettingFragment.class).getView(), R.id.phone));
    }

    @Test
    public void eachSettingsRowOpensItsScreen() {
        openMain(true);
        // rows and screens are parallel arrays: the row at index i must open the screen at the
        // same index.
        int[] rows = {R.id.group_my, R.id.group_distribution_order, R.id.group_qrcode, R.id.group_promotion_material,
            R.id.person_info, R.id.group_vip, R.id.group_withdrawals, R.id.group_redbag, R.id.withdrawals_record,
            R.id.modify_pwd_img, R.id.system_setting, R.id.about_us};
        String[] screens = {"MyGroup", "MyDistriOrder", "MyQrCode", "Material", "UserInfo", "UpgradeVip", "Withdrawals",
            "TotalProfit", "WithdrawalsRecord", "ModifyPwd", "SystemSetting", "AboutLazzy"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], opened(rows[i]));
        }
        // AboutLazzy is also opened directly, to check its title.
        assertEquals("关于懒客", open(AboutLazzyActivity.class, null).getTitle());
    }

    @Test
    public void rulesAndSchoolOpenTheServedPages() throws Exception {
        openMain(true);
        // page fetches the link over HTTP, so the help and rule pages must really be served at
        // that address.
        Intent school = click(R.id.rl_help);
        assertTrue(page(school).contains("<h1>懒客学堂</h1>"));
        Intent rule = click(R.id.btn_rule_setting);
        assertTrue(page(rule).contains("<h1>懒客规则</h1>"));

        // Opening WebActivity with the rule intent checks that its title extra becomes the header
        // and that its link is what the web view loads.
        WebView web = (WebView) open(WebActivity.class, rule).findViewById(R.id.web_view);
        assertEquals("规则", text(R.id.title));
        assertEquals(rule.getStringExtra("link"), shadowOf(web).getLastLoadedUrl());
    }

    private static String page(Intent web) throws Exception {
        // The whole body is read as UTF-8 so that the Chinese headings compare correctly.
        return new String(new URL(web.getStringExtra("link")).openStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void logoutKeepsTheNameAndOpensLogin() {
        openMain(true);
        LazyguestApplication app = LazyguestApplication.getInstance();
        // Saving the login first gives logout a stored name to keep.
        app.saveLoginInfo(MOBILE, PASSWORD);
        assertEquals("Login", opened(R.id.btn_exit));
        // Joining with a bar makes an empty token show as nothing after it, while the login name
        // survives logout.
        assertEquals(MOBILE + "|", app.getLoginName() + "|" + app.getToken());
        assertNull(app.getUserInfo());
    }

    @Test
    public void homeShortcutsOpenTheirScreens() {
        openMain(false);
        assertEquals("UserInfo", opened(R.id.user_head));
        // For the red bag and the school only the extras are checked, not the class of the started
        // screen.
        assertEquals("redbag", click(R.id.red_bag).getStringExtra("flag"));
        assertEquals("TotalProfit", opened(R.id.index_total_profit));
        assertEquals("Ranking", opened(R.id.index_ranking));
        assertEquals(ApiUrls.BASE_URL + "mb/school.jsp", click(R.id.index_school).getStringExtra("link"));

        // The click starts a chooser, so the send intent sits in the chooser's EXTRA_INTENT. Its
        // text is the invitation, a space and the QR image link.
        Intent send = click(R.id.index_invitation).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我的邀请码10001，快来一起赚钱吧 " + server.baseUrl() + "img/qrcode10001.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Signs in, opens the list screen, waits until the server's rows arrive, and returns the
     * adapter inside the header wrapper so that row positions start at 0.
     */
    private ListAdapter rows(Class<? extends Activity> type, int count) {
        signIn();
        PullToRefreshListView list = (PullToRefreshListView) open(type, null).findViewById(R.id.listView);
        // after the list's pull header
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 1 + count);
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void myGroupListsTheTeamWithTheirDepth() {
        ListAdapter rows = rows(MyGroupActivity.class, 4);
        // The order follows the server's list, and each row shows a name followed by its level
        // label.
        String[] shown = {"孙七 三级用户", "赵六 一级用户", "王五 二级用户", "李四 一级用户"};
        for (int i = 0; i < 4; i++) {
            View row = rows.getView(i, null, null);
            assertEquals(shown[i], text(row, R.id.name) + " " + text(row, R.id.level));
        }
    }

    @Test
    public void aMaterialIsSharedWithTheInvitationCode() {
        View row = rows(MaterialActivity.class, 3).getView(0, null, null);
        // This is the first material as the server lists it; its text and links build the expected
        // share text.
        JSONObject first = call("m=1840&" + signIn()).getJSONArray("list").getJSONObject(0);
        assertEquals(first.getString("txt"), text(row, R.id.description));
        row.findViewById(R.id.img_shared).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the material text followed directly by the invitation, then the web
        // link and the image path on BASE_URL, each after a space.
        assertEquals(first.getString("txt") + "我的邀请码10001 " + first.getString("weburl") + " " + ApiUrls.BASE_URL + first.getString("imgurl"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void userInfoAndQrCodeShowTheHeldUser() {
        signIn();
        open(UserInfoActivity.class, null);
        // The creation date is held as epoch milliseconds in text, and it is formatted the way the
        // screen shows it.
        String joined = LazyguestApplication.getInstance().getUserInfo().getCreationDate();
        assertEquals("张三 " + MOBILE + " 3 " + DateUtils.formatDate(Long.parseLong(joined), "yyyy-MM-dd HH:mm:ss"),
                text(R.id.name) + " " + text(R.id.mobile) + " " + text(R.id.level) + " " + text(R.id.add_time));
        open(MyQrCodeActivity.class, null);
        assertEquals("张三", text(R.id.name));
        // The image is checked through the URL kept in the view's tag under R.id.image, not
        // through any drawn bitmap.
        assertEquals(server.baseUrl() + "img/qrcode10001.png", screen.findViewById(R.id.qrcode).getTag(R.id.image));
    }

    private ModifyPwdActivity changePwd(String... pwds) {
        // Fills the old, new and repeat fields in that order, then submits; pwds must hold at
        // least three entries.
        ModifyPwdActivity a = open(ModifyPwdActivity.class, null);
        int[] ids = {R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_re_pwd};
        for (int i = 0; i < 3; i++) {
            ((EditText) a.findViewById(ids[i])).setText(pwds[i]);
        }
        a.findViewById(R.id.btn_submit).performClick();
        return a;
    }

    @Test
    public void aPasswordChangeIsRefusedUntilAllIsRight() {
        String auth = signIn();
        changePwd("", "654321", "654321");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        changePwd(PASSWORD, "", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        changePwd(PASSWORD, "654321", "654320");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // The three refusals come from checks on the screen itself, so the only request the server
        // saw is the sign-in.
        assertEquals(1, server.requestCount()); // sign-in only

        ModifyPwdActivity a = changePwd("wrong", "654321", "654321");
        // A wrong old password does reach the server, comes back as a toast, and leaves the screen
        // open.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The server also refuses an empty new password. This is checked with a direct call,
        // because the screen stops that case before sending it.
        assertEquals("新密码不能为空", call("m=210&oldpwd=" + PASSWORD + "&newpwd=&" + auth).getString("msg"));

        // The screen finishes on success. Afterwards the new password signs in with code 0 and the
        // old one gets code 1.
        waitFor(changePwd(PASSWORD, "654321", "654321")::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, call("m=100&mobile=" + MOBILE + "&password=654321").getIntValue("code"));
        assertEquals(1, call("m=100&mobile=" + MOBILE + "&password=" + PASSWORD).getIntValue("code"));
    }

    @Test
    public void theSoundSwitchSilencesPushNotifications() {
        // Sound is on by default, so a push notification carries DEFAULT_SOUND; unchecking the
        // switch leaves the defaults at 0.
        CheckBox sound = (CheckBox) open(SystemSettingActivity.class, null).findViewById(R.id.cb_sound);
        assertTrue(sound.isChecked());
        assertEquals(Notification.DEFAULT_SOUND, push().defaults);
        sound.performClick();
        // A freshly opened settings screen reads the stored value, which shows that the switch
        // state persists.
        assertFalse(((CheckBox) open(SystemSettingActivity.class, null).findViewById(R.id.cb_sound)).isChecked());
        assertEquals(0, push().defaults);
        sound.performClick(); // restore the default
    }

    /** A push for everyone; returns its notification. */
    private static Notification push() {
        // The payload is URL-encoded JSON, passed as bytes with action 10001.
        new PushDemoReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("action", 10001)
                .putExtra("payload", enc("{\"userid\":\"0\",\"type\":3}").getBytes()));
        List<Notification> all = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        // The newest notification is last in the list, so any earlier pushes are skipped.
        return all.get(all.size() - 1);
    }

    private static Contact contact(String name) {
        Contact c = new Contact();
        c.setName(name);
        c.setNumber(name);
        // The sort letter is the first character of the name, so Alice and Amy share the letter A.
        c.setSortLetters(name.substring(0, 1));
        return c;
    }

    @Test
    public void contactsHaveLetterHeadersAndReportTheAddedNumber() {
        ContactAdapter adapter = new ContactAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(contact("Alice"), contact("Amy"), contact("Bob")));
        StringBuilder shown = new StringBuilder();
        // The add listener appends each reported number, interleaved with the header marks
        // appended in the loop.
        adapter.setListener(shown::append);
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, null);
            // A row shows its catalog letter only when it starts a new letter; otherwise a - is
            // recorded.
            shown.append(row.findViewById(R.id.catalog).getVisibility() == View.VISIBLE ? text(row, R.id.catalog) : "-");
            row.findViewById(R.id.btn_add).performClick();
        }
        // header (or -), then the reported number
        assertEquals("AAlice-AmyBBob", shown.toString());
    }
}
