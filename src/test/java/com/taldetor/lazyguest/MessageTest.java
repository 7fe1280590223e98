/*
 * Robolectric tests of push handling, from broadcast to screen. Each push is sent as the push SDK
 * would send it: a broadcast with action 10001 and a URL-encoded JSON payload. PushDemoReceiver
 * stores the message, updates the main screen's count and latest text, and posts a notification.
 * The tap target of that notification depends on the message type and the static chatMode, and its
 * sound on the sound_tip preference. A userid of 0 addresses everyone; a message for another user
 * is stored but kept from the signed-in user. Other tests read the same store through
 * MessageHelper, SysMsgActivity and the message tab's pager.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.taldetor.lazyguest.bean.SysMsg;
import com.taldetor.lazyguest.db.MessageHelper;
import com.taldetor.lazyguest.receiver.PushDemoReceiver;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.SplashActivity;
import com.taldetor.lazyguest.ui.act.WebActivity;
import com.taldetor.lazyguest.ui.act.chat.SysMsgActivity;
import com.taldetor.lazyguest.ui.fragment.MessageFragment;
import com.taldetor.lazyguest.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

public class MessageTest extends AppTest {

    /**
     * The application context, which is used for broadcasts, preferences, the notification manager
     * and MessageHelper.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Pushes as the SDK does: a broadcast, the payload URL-encoded. */
    private void push(String userid, int type, String txt) {
        // txt is put into the JSON unescaped, so it must not contain quotes or backslashes.
        pushRaw(enc("{\"txt\":\"" + txt + "\",\"userid\":\"" + userid + "\",\"type\":" + type
                + ",\"androidurl\":\"http://h/a\"}"));
    }

    private void pushRaw(String payload) {
        // The messageid extra is what the receipt sent back must carry; see the non-JSON test.
        app.sendBroadcast(new Intent(PushManager.ACTION).putExtra("action", 10001)
                .putExtra("payload", payload.getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
        // Runs the looper so the broadcast is delivered and the screen updates it posts are done
        // before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        // Reads the shadow NotificationManager, which lists every notification posted during the
        // test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ActivityController<MainActivity> openMain() {
        signIn();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void aPushToEveryoneIsStoredShownAndNotified() {
        View main = openMain().get().getWindow().getDecorView();
        // Type 1 with an everyone-address: the message is counted, shown, and notified with a web
        // link.
        push("0", 1, "今晚八点秒杀");
        assertEquals("1", text(main, R.id.message_num));
        assertEquals("今晚八点秒杀", text(main, R.id.message_content));
        Notification n = notifications().get(0);
        assertEquals("今晚八点秒杀", shadowOf(n).getContentText());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // For type 1, a tap opens WebActivity with the payload's androidurl as the link extra.
        assertEquals(WebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://h/a", tap.getStringExtra("link"));
    }

    @Test
    public void aPushToAnotherUserIsStoredButNeitherNotifiedCountedNorListed() {
        ActivityController<MainActivity> controller = openMain();
        View main = controller.get().getWindow().getDecorView();
        push("10003", 0, "王五的私信");
        // No notification is posted for a message meant for another user.
        assertTrue(notifications().isEmpty());
        ((TextView) main.findViewById(R.id.message_num)).setText("?");
        controller.pause().resume();
        waitFor(() -> !"?".equals(text(main, R.id.message_num)));
        assertEquals("0", text(main, R.id.message_num));
        ListView list = Robolectric.buildActivity(SysMsgActivity.class).setup().get().findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getCount());

        // After switching to user 10003, the stored message counts as unread, which shows it was
        // saved.
        LazyguestApplication.getInstance().setUserId("10003");
        assertEquals(1, new MessageHelper(app).getUnreadCount());
    }

    @Test
    public void aPayloadThatIsNotJsonIsOnlyAcknowledged() {
        // The number of receipts so far gives the index of the new one.
        int receipts = PushManager.getInstance().getFeedbacks().size();
        pushRaw("not json");
        // Even a payload that cannot be parsed is acknowledged with its messageid, yet nothing is
        // stored.
        assertEquals("m1", PushManager.getInstance().getFeedbacks().get(receipts).messageid);
        assertEquals(0, new MessageHelper(app).getCount());

        // Action 10002 carries the client id, which the receiver only logs.
        app.sendBroadcast(new Intent(PushManager.ACTION).putExtra("action", 10002).putExtra("clientid", "cid-7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("PushDemoReceiver").stream().anyMatch(l -> l.msg.equals("clientid:cid-7")));
    }

    @Test
    public void theTapFollowsTypeAndChatModeTheSoundTheSetting() {
        // chatMode and sound_tip are read when each push arrives, so changing them between pushes
        // changes only the later notifications.
        PushDemoReceiver.chatMode = 0;
        PreferenceUtils.getInstance(app).putBoolean("sound_tip", false);
        push("0", 0, "a");
        PreferenceUtils.getInstance(app).putBoolean("sound_tip", true);
        PushDemoReceiver.chatMode = 1;
        push("0", 0, "b");
        push("0", 2, "c");

        assertEquals(3, notifications().size());
        for (Notification n : notifications()) {
            String txt = shadowOf(n).getContentText().toString();
            // Type 0 opens SplashActivity when chatMode is 0 and SysMsgActivity when it is 1; type
            // 2 opens WebActivity.
            assertEquals((txt.equals("a") ? SplashActivity.class : txt.equals("b") ? SysMsgActivity.class : WebActivity.class)
                    .getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            // Only "a" arrived with sound_tip off, so it alone has no default sound.
            assertEquals(txt.equals("a") ? 0 : Notification.DEFAULT_SOUND, n.defaults);
        }
    }

    @Test
    public void openingTheMessagesListsAndMarksThemRead() {
        ActivityController<MainActivity> controller = openMain();
        View main = controller.get().getWindow().getDecorView();
        push("0", 0, "第一条");
        push("10001", 0, "第二条");
        // Both the everyone message and the one for user 10001 count for the signed-in user.
        assertEquals("2", text(main, R.id.message_num));

        main.findViewById(R.id.btn_message).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        // SysMsgActivity is built from the exact intent the tab button started.
        ListView list = Robolectric.buildActivity(SysMsgActivity.class, open).setup().get().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // The list shows the newest message first.
        assertEquals("第二条", ((SysMsg) list.getAdapter().getItem(0)).getTxt());

        controller.pause().resume();
        // Opening the messages marked them read, so the recount on resume gives 0.
        waitFor(() -> "0".equals(text(main, R.id.message_num)));
        push("0", 0, "第三条");
        // A new push counts up from 0 again.
        assertEquals("1", text(main, R.id.message_num));
    }

    /** Opens the message tab the way MainActivity does and returns its pager. */
    private static ViewPager messagePager(MainActivity main) {
        main.selectTab(2);
        // The extra 100 ms lets the delayed posts that show the tab run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The third attached fragment is the one added by selecting tab 2.
        return (ViewPager) main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.view_pager);
    }

    @Test
    public void theMessageTabPagerListsTheStoredMessages() {
        // The push comes before the screen opens, so the tab reads the message when it is first
        // built.
        push("0", 0, "置顶公告");
        MainActivity main = openMain().get();
        ViewPager pager = messagePager(main);
        assertEquals("置顶公告", text(pager.getChildAt(0), R.id.content));
        assertEquals("置顶公告", text(pager.getChildAt(1), R.id.content));
    }

    @Test
    public void pullingDownTheMessageTabRereadsTheStoredMessages() {
        MainActivity main = openMain().get();
        // The push below comes after the list is built, so only a reread can show it.
        PullToRefreshListView list = messagePager(main).getChildAt(0).findViewById(R.id.listView);
        push("0", 0, "新公告");
        pull(list, true);
        // The refresh is over by the time pull returns, with the new message at the top.
        assertEquals("新公告", ((SysMsg) list.getRefreshableView().getItemAtPosition(1)).getTxt()); // 0: loading header
        assertFalse(list.isRefreshing());
    }

    @Test
    public void theMessageTabShowsItsFirstPageAgainAfterItsViewIsRecreated() {
        push("0", 0, "置顶公告");
        MainActivity main = openMain().get();
        messagePager(main);
        // remakeView, from AppTest, rebuilds the fragment's view; the pager must then show the
        // stored messages again.
        remakeView(main, MessageFragment.class);
        ViewPager pager = messagePager(main);
        assertEquals("置顶公告", text(pager.getChildAt(0), R.id.content));
    }

    @Test
    public void theHelperCountsAllAndUnread() {
        push("0", 0, "m1");
        push("0", 0, "m2");
        MessageHelper helper = new MessageHelper(app);
        // Marks m1 and m2 read; m3 arrives afterwards and stays unread.
        helper.markAllRead();
        push("0", 0, "m3");
        assertEquals(3, helper.getCount());
        assertEquals(1, helper.getUnreadCount());
        // Out of the three messages, the query with (1, 1) yields m2.
        assertEquals("m2", helper.queryMessages(1, 1).get(0).getTxt());
    }
}
