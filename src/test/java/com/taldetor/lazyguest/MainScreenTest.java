package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldetor.lazyguest.ui.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTest {

    private MainActivity open() {
        signIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsFillTheHomeListAndPageOnWhilePagesRemain() {
        MainActivity activity = open();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.listView);
        ListView listView = list.getRefreshableView();
        waitFor(() -> listView.getAdapter().getCount() == 2 + 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        pull(list, false);
        waitFor(() -> listView.getAdapter().getCount() == 2 + 13);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        int requests = server.requestCount();
        pull(list, false);
        assertEquals(requests, server.requestCount());

        pull(list, true);
        waitFor(() -> listView.getAdapter().getCount() == 2 + 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
    }

    @Test
    public void userInfoFillsTheHeadersAndTheProfitTabShowsLevelOneCommissions() {
        MainActivity activity = open();
        View home = activity.findViewById(R.id.red_bag_num).getRootView();
        waitFor(() -> "张三".equals(text(home, R.id.name)));
        JSONObject reply = call("m=1780&level=1&curpage=1&starttime=0&endtime=0&" + signIn());
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvTag11).startsWith("￥")
                && !text(activity.getWindow().getDecorView(), R.id.tvTag11).equals("￥0.00"));
        assertTrue(Double.parseDouble(text(activity.getWindow().getDecorView(), R.id.tvTag11).substring(1))
                <= Double.parseDouble(reply.getString("rmb1")));
    }

    @Test
    public void theInvitationPanelShowsOncePerVersion() {
        MainActivity first = open();
        View invitation = first.findViewById(R.id.ll_invitation);
        waitFor(() -> invitation.getVisibility() == View.VISIBLE);
        invitation.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_buy).getVisibility());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> server.requestCount() >= 8);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, second.findViewById(R.id.ll_invitation).getVisibility());
    }

    @Test
    public void backOnTheHomeTabAsksBeforeLeaving() {
        MainActivity activity = open();
        activity.findViewById(R.id.btn_setting).performClick();
        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.btn_index).isSelected());
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出程序吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
