/*
 * Robolectric tests that drive the main screen the way a user would, against a local server held
 * in the inherited static field server. tap sends a real touch at a view's centre, so layout and
 * overlapping panels decide what gets hit, while pull and waitFor from AppTest work the
 * pull-to-refresh list. The tests cover tab and profit-level switching, goods paging and its end,
 * recovery after refreshes fail while the server is down, user and commission headers, the
 * invitation panel and the exit prompt. In the home list, two header rows come before the goods,
 * which is why counts are written as 2 + n.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldetor.lazyguest.bean.Good;
import com.taldetor.lazyguest.server.Server;
import com.taldetor.lazyguest.ui.act.MainActivity;

import org.junit.Test;

import java.util.Calendar;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTest {

    /**
     * Signs in before building, so the activity starts as a logged-in user.
     */
    private MainActivity open() {
        signIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps the window at the centre of v, which must have a size and lie inside the screen.
     */
    private static void tap(View v) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // A zero size or a centre off the root would make the touch miss or land on another view,
        // so both are rejected before dispatch.
        assertTrue(v.getWidth() > 0 && v.getHeight() > 0 && x < root.getWidth() && y < root.getHeight());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point count as a click on whatever view is topmost
        // there.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The framework posts the click on ACTION_UP, so the looper must run before the tap's
        // effect can be seen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void atTheDefaultSizeTapsReachTheSettingsTabAndEveryProfitLevel() {
        MainActivity activity = open();
        View invitation = activity.findViewById(R.id.ll_invitation);
        // The panel shows only after start-up loading, so the taps below would hit the wrong layer
        // without this wait.
        waitFor(() -> invitation.getVisibility() == View.VISIBLE);
        assertNotNull(invitation.getBackground());
        View setting = activity.findViewById(R.id.btn_setting);
        // the two first-run panels cover the tabs and take the first two taps
        tap(setting);
        tap(setting);
        assertFalse(setting.isSelected());
        tap(setting);
        assertTrue(setting.isSelected());

        // At this point the profit tab is reached through the same hit-testing, with no first-run
        // panel left on top.
        tap(activity.findViewById(R.id.btn_profit));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        int[] tags = {R.id.rlTag1, R.id.rlTag2, R.id.rlTag3, R.id.rlTag4};
        // Levels are tapped from last to first so that every tap moves the pager; tapping rlTag1
        // first would leave it on page 0 and prove nothing.
        for (int i = tags.length - 1; i >= 0; i--) {
            tap(activity.findViewById(tags[i]));
            assertEquals(i, pager.getCurrentItem());
        }
        // A pager with no height would mean the profit tab was never laid out at the default
        // screen size.
        assertTrue(pager.getHeight() > 0);
    }

    @Test
    public void goodsFillTheHomeListAndPageOnWhilePagesRemain() {
        MainActivity activity = open();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.listView);
        ListView listView = list.getRefreshableView();
        // The first page brings 10 goods; the server has 13 spread over 2 pages.
        waitFor(() -> listView.getAdapter().getCount() == 2 + 10);
        // With pages left to load, both pull-down and pull-up are allowed.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        // A pull-up can only start from the end of the list.
        listView.setSelection(listView.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(list, false);
        // Page 2 adds the remaining 3 goods: 12 + 3 = 15 rows.
        waitFor(() -> listView.getAdapter().getCount() == 2 + 13);
        // Once the last page is in, pull-up is switched off, leaving only pull-down.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        int requests = server.requestCount();
        pull(list, false);
        // An unchanged request count shows that the extra pull-up asked the server nothing.
        assertEquals(requests, server.requestCount());

        // Thirty scrolls of 200 px move far past the top, so a pull-down can start.
        for (int i = 0; i < 30; i++) {
            listView.scrollListBy(-200);
        }
        shadowOf(Looper.getMainLooper()).idle();
        pull(list, true);
        // A pull-down reloads page 1 and replaces the list rather than adding to it, so the count
        // falls back to 12 and pull-up comes back.
        waitFor(() -> listView.getAdapter().getCount() == 2 + 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
    }

    /** Opens the main screen and waits for the home list's first page. */
    private PullToRefreshListView homeList() {
        PullToRefreshListView list = (PullToRefreshListView) open().findViewById(R.id.listView);
        waitFor(() -> list.getRefreshableView().getCount() == 2 + 10);
        // Scrolls up 200 px so the list sits at its top and a pull-down can begin.
        list.getRefreshableView().scrollListBy(-200);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Pulls the list while the server is down and waits for the failure; the server comes back after. */
    private static void pullOffline(PullToRefreshListView list, boolean down) {
        // The port is kept so that the restarted server answers at the address the app already
        // uses.
        int port = server.getPort();
        server.stop();
        try {
            pull(list, down);
            // The refresh starts at once and ends only when the request fails.
            assertTrue(list.isRefreshing());
            waitFor(() -> !list.isRefreshing());
        } finally {
            // This runs in finally, so later tests get a server even if an assertion above fails.
            server = Server.start(port);
        }
    }

    @Test
    public void homeListTapsOpenTheShownGoodAndPassOverTheHeader() {
        PullToRefreshListView list = homeList();
        ListView listView = list.getRefreshableView();
        MainActivity activity = (MainActivity) list.getContext();
        // Position 1 is a header row and must not open anything.
        listView.performItemClick(null, 1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The id is read before the pull, from the good the list shows at that moment.
        String id = ((Good) listView.getItemAtPosition(2)).getId();
        // the old goods show until the pull-down's reply is handled
        pull(list, true);
        assertTrue(list.isRefreshing());
        listView.performItemClick(null, 2, 0);
        // The detail screen gets the tapped good's id in the goodid extra.
        assertEquals(id, shadowOf(activity).getNextStartedActivity().getStringExtra("goodid"));
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() {
        PullToRefreshListView list = homeList();
        ListView listView = list.getRefreshableView();
        listView.setSelection(listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The pull-up fails while the server is down.
        pullOffline(list, false);
        pull(list, false);
        // Exactly 15 rows means page 2 was asked for again, not page 3, so the failure did not
        // move the page counter on.
        waitFor(() -> listView.getCount() == 2 + 13);
    }

    @Test
    public void aPullUpAfterAFailedPullDownEndsItsRefresh() {
        PullToRefreshListView list = homeList();
        pullOffline(list, true);
        // A pull-up made right after the failed pull-down must not leave the list refreshing.
        pull(list, false);
        assertFalse(list.isRefreshing());
        pull(list, true);
        // A later pull-down still reloads the first page of 10.
        waitFor(() -> list.getRefreshableView().getCount() == 2 + 10);
    }

    @Test
    public void userInfoFillsTheHeadersAndTheProfitTabShowsLevelOneCommissions() {
        MainActivity activity = open();
        View home = activity.findViewById(R.id.red_bag_num).getRootView();
        // The name comes from the user-info reply, so this wait shows that reply has been handled.
        waitFor(() -> "张三".equals(text(home, R.id.name)));
        // the tab's default range: from ten days back to the end of today
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -10);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The test asks the server the tab's own query to get the expected sums; signIn returns
        // the auth part of the query.
        JSONObject reply = call("m=1780&level=1&curpage=1&endtime=0&starttime=" + start.getTimeInMillis() + "&" + signIn());
        View tabs = activity.findViewById(R.id.tvTag11).getRootView();
        // Level-one sums are shown with a ￥ prefix; rmb1 goes to the first cell and rmb99 to
        // tvTag44.
        waitFor(() -> ("￥" + reply.getString("rmb1")).equals(text(tabs, R.id.tvTag11)));
        assertEquals("￥" + reply.getString("rmb99"), text(tabs, R.id.tvTag44));
    }

    @Test
    public void theInvitationPanelShowsOncePerVersion() {
        MainActivity first = open();
        View invitation = first.findViewById(R.id.ll_invitation);
        waitFor(() -> invitation.getVisibility() == View.VISIBLE);
        // Tapping the invitation panel opens the buy panel beneath it.
        invitation.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_buy).getVisibility());

        // The second activity runs in the same app, so it sees what the first one stored.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the ads have arrived once the carousel shows
        waitFor(() -> second.findViewById(R.id.slider_layout) != null
                && second.findViewById(R.id.slider_layout).getVisibility() == View.VISIBLE);
        // The ads have already arrived, so GONE here cannot just mean the panel is not shown yet.
        assertEquals(View.GONE, second.findViewById(R.id.ll_invitation).getVisibility());
    }

    @Test
    public void backOnTheHomeTabAsksBeforeLeaving() {
        MainActivity activity = open();
        // Leaves the home tab so the first back press has a tab to return to.
        activity.findViewById(R.id.btn_setting).performClick();
        // Off the home tab, back goes to the home tab instead of leaving.
        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.btn_index).isSelected());
        // On the home tab, back asks for confirmation before exiting.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出程序吗？", shadowOf(dialog).getMessage().toString());
        // Confirming finishes the activity once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
