/*
 * Robolectric tests of the earnings screens: the main screen's profit tab with its date range and
 * paged commission lists, the total-profit panels and red-bag list, opening red bags, profit
 * records, rankings and withdrawals. Each test signs in through the shared AppTest helpers, builds
 * an activity and drives its views with clicks and pulls. It polls with waitFor until the
 * asynchronous replies land, then asserts. Several tests also query the server directly with call
 * to check balances the screens changed. The static helpers reach into view trees, pager children
 * and list adapters so the tests read as plain steps.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldetor.lazyguest.bean.Redbag;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.group.ProfitListActivity;
import com.taldetor.lazyguest.ui.act.group.RedbagDetailActivity;
import com.taldetor.lazyguest.ui.act.group.TotalProfitActivity;
import com.taldetor.lazyguest.ui.act.user.RankingActivity;
import com.taldetor.lazyguest.ui.act.user.WithdrawalsActivity;
import com.taldetor.lazyguest.ui.act.user.WithdrawalsRecordActivity;
import com.taldetor.lazyguest.ui.fragment.ProfitStatisticsFragment;
import com.taldetor.lazyguest.ui.view.CommissionView;
import com.taldetor.lazyguest.ui.view.LuckyPanView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class EarningsTest extends AppTest {

    /**
     * Milliseconds in one day, 86,400,000; the long literal keeps the product in long arithmetic,
     * and tests add multiples of it to System.currentTimeMillis to pick days around today.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views exist when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View root(Activity a) {
        // Searching from the decor view covers every view in the window, not only the content
        // layout.
        return a.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return text(root(a), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView list(View root) {
        // Unwraps the plain ListView from the pull-to-refresh widget, since selection and adapter
        // access go through it.
        return ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView();
    }

    private static View row(ListView list, int i) {
        // Adapter position 0 holds an extra leading entry, so data row i sits at position i + 1;
        // this is also why adapter counts below are written as 1 + rows. A fresh row view is built
        // rather than the one on screen.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static int rows(View commissionView) {
        // Returns -1 while the pager has not yet created that child, so a waitFor polling a row
        // count sees a mismatch instead of a NullPointerException; otherwise it counts the rows in
        // the CommissionView's response data.
        return commissionView == null ? -1 : ((CommissionView) commissionView).getRespListData().getList().size();
    }

    private static String toast() {
        // Only the newest toast is read, so each check must directly follow the action that shows
        // it.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pickDay(MainActivity activity, int field, long millis) {
        activity.findViewById(field).performClick();
        // Clicking the date field opens a DatePickerDialog, which is picked up as the latest
        // dialog shown.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar.MONTH and updateDate both count months from 0, and the day is taken in the
        // default time zone.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the posted date-set work finish before the caller reads the
        // field text or the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the profit tab and waits for its first page of level-1 commissions. */
    private static ViewPager profitPager(MainActivity activity) {
        activity.findViewById(R.id.btn_profit).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Ten rows is a full first page of level-1 commissions; tests that pull up later expect 12
        // once the second page arrives.
        waitFor(() -> rows(pager.getChildAt(0)) == 10);
        return pager;
    }

    private static void scrollTo(View tab, int position) {
        list(tab).setSelection(position);
        // Idling applies the selection before a following pull checks whether the list sits at its
        // end.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profitTabShowsTotalsRefusesAStartAfterTheEndAndSearchesFromPageOne() {
        signIn();
        MainActivity activity = open(MainActivity.class, new Intent());
        ViewPager pager = profitPager(activity);
        assertEquals("￥72.87", text(activity, R.id.tvTag11));
        assertEquals("￥64.66", text(activity, R.id.tvTag44));
        // The two level totals are asserted at once, while the account balance is polled for.
        waitFor(() -> "1288.50".equals(text(activity, R.id.my_account)));
        activity.findViewById(R.id.btn_withdrawals).performClick();
        // Only the started intent is checked; WithdrawalsActivity itself is not run here.
        assertEquals(WithdrawalsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View tab = pager.getChildAt(0);
        // the list now has a height: scroll to its end before pulling up
        list(tab).setSelection(list(tab).getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(tab.findViewById(R.id.listView), false);
        // Pulling up fetches the second page, which appends 2 rows to the 10 already shown.
        waitFor(() -> rows(tab) == 12);
        long now = System.currentTimeMillis();
        String start = text(activity, R.id.et_start);
        String end = text(activity, R.id.et_end);
        // A start one day after today is refused with a toast, and the start field keeps its old
        // text.
        pickDay(activity, R.id.et_start, now + DAY);
        assertEquals("开始时间不得小于结束时间", toast());
        assertEquals(start, text(activity, R.id.et_start));
        // An end 11 days back is refused as well; exactly two toasts have been shown by this
        // point.
        pickDay(activity, R.id.et_end, now - 11 * DAY);
        assertEquals(end, text(activity, R.id.et_end));
        assertEquals(2, ShadowToast.shownToastCount());

        pickDay(activity, R.id.et_start, now);
        activity.findViewById(R.id.btn_search).performClick();
        // With the start moved to today, the search reloads from page one, so the list drops to
        // the 2 rows in range instead of keeping the 12 loaded before.
        waitFor(() -> rows(tab) == 2);
        // The level-1 total is recomputed over the range, 15.99 against 72.87 before.
        assertEquals("￥15.99", text(activity, R.id.tvTag11));
        activity.findViewById(R.id.rlTag2).performClick();
        // The level-2 tab loads its own list for the same range, 1 row.
        waitFor(() -> rows(pager.getChildAt(1)) == 1);
    }

    @Test
    public void profitTabShowsItsFirstPageAgainWhenItsViewIsMadeAnew() {
        signIn();
        MainActivity activity = open(MainActivity.class, new Intent());
        profitPager(activity);
        // Once remakeView rebuilds the fragment's views, the new first list must again reach a
        // full page of 10.
        remakeView(activity, ProfitStatisticsFragment.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        waitFor(() -> rows(pager.getChildAt(0)) == 10);
    }

    @Test
    public void aCommissionReplyGoesToTheTabThatAskedEvenAfterTheTabChanges() {
        signIn();
        MainActivity activity = open(MainActivity.class, new Intent());
        ViewPager pager = profitPager(activity);
        View first = pager.getChildAt(0);
        activity.findViewById(R.id.rlTag2).performClick();
        View second = pager.getChildAt(1);
        // The level-2 tab holds 3 rows.
        waitFor(() -> rows(second) == 3);
        activity.findViewById(R.id.rlTag1).performClick();
        scrollTo(first, 10);
        pull(first.findViewById(R.id.listView), false);
        activity.findViewById(R.id.rlTag2).performClick();
        // The pull-up starts on the level-1 tab, and the level-2 tab is selected before the reply
        // lands; the 2 extra rows must still reach the first list while the second keeps its 3.
        waitFor(() -> rows(first) == 12);
        assertEquals(3, rows(second));
    }

    @Test
    public void failedPullsEndTheirRefreshAndThePageThatFailedIsAskedForAgain() {
        signIn();
        View tab = profitPager(open(MainActivity.class, new Intent())).getChildAt(0);
        PullToRefreshListView pullList = (PullToRefreshListView) tab.findViewById(R.id.listView);
        server.reset(); // forgets the session, so the next pull fails
        // A pull down fails while the session is gone, yet its refresh indicator must stop.
        pull(pullList, true);
        waitFor(() -> !pullList.isRefreshing());
        scrollTo(tab, 10);
        pull(pullList, false);
        assertFalse(pullList.isRefreshing());

        signIn();
        scrollTo(tab, 0);
        // After signing in again, a pull down reloads page one, and then the pull-up that follows
        // fails under a fresh reset.
        pull(pullList, true);
        waitFor(() -> !pullList.isRefreshing());
        scrollTo(tab, 10);
        server.reset();
        pull(pullList, false);
        waitFor(() -> !pullList.isRefreshing());
        signIn();
        pull(pullList, false);
        // The retry asks for the page that failed, so its 2 rows bring the list to 12.
        waitFor(() -> rows(tab) == 12);
    }

    @Test
    public void commissionsKeepToTheRangeAndSumEachLevelOverIt() {
        String auth = signIn();
        // Zero start and end times apply no range; rmb1 is the level-1 sum over everything.
        assertEquals("84.87", call("m=1780&level=1&curpage=1&starttime=0&endtime=0&" + auth).getString("rmb1"));
        long now = System.currentTimeMillis();
        // The range runs from two and a half days ago to half a day ago; it holds one level-2
        // record, and the sums rmb1 and rmb99 are limited to it too.
        JSONObject range = call("m=1780&level=2&curpage=1&starttime=" + (now - 5 * DAY / 2) + "&endtime="
                + (now - DAY / 2) + "&" + auth);
        assertEquals(1, range.getJSONArray("list").size());
        assertEquals("15.49", range.getString("rmb1"));
        assertEquals("61.46", range.getString("rmb99"));
    }

    @Test
    public void totalProfitShowsBothPanelsWithHelpAndDetailRows() {
        signIn();
        TotalProfitActivity activity = open(TotalProfitActivity.class, new Intent());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        View total = pager.getChildAt(0);
        View today = pager.getChildAt(1);
        assertEquals("3560.80", text(total, R.id.profit));
        // The first pager child is the all-time panel and the second is today's.
        assertEquals("58.60", text(today, R.id.profit));
        total.findViewById(R.id.all_help).performClick();
        // The help icon opens a popup window whose content view holds the description.
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(text(popup, R.id.desc).startsWith("从您注册开始"));

        activity.findViewById(R.id.rlTag2).performClick();
        today.findViewById(R.id.rl_redbag_profit).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("当日红包收益", detail.getStringExtra("title"));
        // Today's red-bag entry opens the profit list with a day title and isday set.
        assertTrue(detail.getBooleanExtra("isday", false));
    }

    @Test
    public void redBagPageRefusesOpenedAndExpiredBagsAndReloadsItAndTheTotalsAfterOpening() {
        String auth = signIn();
        TotalProfitActivity activity = open(TotalProfitActivity.class, new Intent().putExtra("flag", "redbag"));
        // The redbag flag opens the screen on its third page, index 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        ListView list = list(root(activity));
        // Four red bags plus the leading adapter entry.
        waitFor(() -> list.getAdapter().getCount() == 1 + 4);
        // Adapter positions 3 and 4 hold an opened bag and an expired one; each click is refused
        // with its own toast.
        list.performItemClick(null, 3, 3);
        assertEquals("该红包已经打开过了", toast());
        list.performItemClick(null, 4, 4);
        assertEquals("该红包已经过期了", toast());

        list.performItemClick(null, 1, 1);
        var detail = shadowOf(activity).getNextStartedActivityForResult();
        // Position 1 is the unopened bag with id 2, and its detail is started for a result with
        // request code 115.
        assertEquals(115, detail.requestCode);
        assertEquals("2", ((Redbag) detail.intent.getSerializableExtra("redbag")).getId());
        // The detail screen is not run, so the test opens the bag on the server itself before
        // passing RESULT_OK back; the reload must then show state 1 for it.
        call("m=1801&id=2&" + auth);
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null);
        waitFor(() -> "1".equals(((Redbag) list.getAdapter().getItem(1)).getRedbagstate()));
        // both panels, total and today's, redrawn from the user info asked for again
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        activity.findViewById(R.id.rlTag1).performClick();
        // Opening credited 5.00, so the panels move from 3560.80 and 58.60 to 3565.80 and 63.60;
        // comparing sets ignores which child shows which value.
        waitFor(() -> Set.of("3565.80", "63.60").equals(profits(pager)));
    }

    /**
     * Gathers the profit text of every pager child that has a profit view, skipping those that
     * lack one; order and duplicates are lost.
     */
    private static Set<String> profits(ViewPager pager) {
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.profit) != null) {
                shown.add(text(pager.getChildAt(i), R.id.profit));
            }
        }
        return shown;
    }

    @Test
    public void openingARedBagShowsTheServersAmountAndAnswersOk() throws Exception {
        String auth = signIn();
        // The bag at index 1 of the first red-bag page is the one this test opens.
        Redbag bag = call("m=1800&curpage=1&" + auth).getJSONArray("list").getObject(1, Redbag.class);
        RedbagDetailActivity activity = open(RedbagDetailActivity.class, new Intent().putExtra("redbag", bag));
        activity.findViewById(R.id.btn_open).performClick();
        waitFor(() -> "恭喜您获得2.88元红包".equals(toast()));
        Field labels = LuckyPanView.class.getDeclaredField("labels");
        labels.setAccessible(true);
        // The wheel's private labels array is read by reflection; its first entry must show the
        // amount won.
        assertEquals("2.88元", ((String[]) labels.get(activity.findViewById(R.id.lucky_pan)))[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 1288.50 plus 2.88 gives 1291.38, so the amount was credited on the server.
        assertEquals("1291.38", call("m=200&" + auth).getJSONObject("obj").getString("nowtotalrmb"));
    }

    @Test
    public void aRedBagOpensOnceForItsOwnerBeforeItsDeadline() {
        String auth = signIn();
        // Bag 2 pays 5.00 the first time it is opened.
        assertEquals("5.00", call("m=1801&id=2&" + auth).getJSONObject("obj").getString("rmb"));
        // A second opening of bag 2 is refused, and so are bags 4 and 5, all with the same
        // message.
        for (String id : new String[] {"2", "4", "5"}) {
            assertEquals("红包已打开或已过期", call("m=1801&id=" + id + "&" + auth).getString("msg"));
        }
        // Only the single opening counted: 1288.50 plus 5.00.
        assertEquals("1293.50", call("m=200&" + auth).getJSONObject("obj").getString("nowtotalrmb"));
    }

    @Test
    public void profitListShowsItsTypesRecordsOnlyTodaysWhenAsked() {
        signIn();
        Intent intent = new Intent().putExtra("type", "1001").putExtra("title", "当日商品购买收益");
        ProfitListActivity day = open(ProfitListActivity.class, new Intent(intent).putExtra("isday", true));
        ListView dayList = list(root(day));
        // Type 1001 limited to today gives 2 rows, against 3 for the same type without isday.
        waitFor(() -> dayList.getAdapter().getCount() == 1 + 2);
        assertEquals("当日商品购买收益", text(day, R.id.title));
        assertEquals("商品购买收益", text(row(dayList, 0), R.id.type));
        ListView allList = list(root(open(ProfitListActivity.class, intent)));
        waitFor(() -> allList.getAdapter().getCount() == 1 + 3);
    }

    @Test
    public void rankingsListBestFirstByAmountHeadCountAndLevel() {
        signIn();
        RankingActivity activity = open(RankingActivity.class, new Intent());
        activity.findViewById(R.id.rlTag2).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // One pair per ranking page: the top entry's value and the name on the second row, for
        // amount, head count and level in turn.
        String[][] expected = {{"3560.80元", "王五"}, {"4人", "李四"}, {"等级：3　经验值：860", "王五"}};
        for (int i = 0; i < 3; i++) {
            View page = pager.getChildAt(i);
            // Each ranking page lists five entries.
            waitFor(() -> list(page).getAdapter().getCount() == 1 + 5);
            assertEquals(expected[i][0], text(row(list(page), 0), R.id.profit));
            assertEquals(expected[i][1], text(row(list(page), 1), R.id.name));
        }
    }

    @Test
    public void withdrawalIsRefusedUntilAmountAndFieldsAreRightThenLowersBalance() {
        String auth = signIn();
        WithdrawalsActivity activity = open(WithdrawalsActivity.class, new Intent());
        assertEquals("1288.50", text(activity, R.id.available));
        // The request count is taken before the three refusals and must not move, so those checks
        // make no server call.
        int requests = server.requestCount();
        View submit = activity.findViewById(R.id.btn_submit);
        GridView amounts = (GridView) activity.findViewById(R.id.gv_money);
        submit.performClick();
        assertEquals("请选择提现金额", toast());
        // Grid position 5 holds an amount above the 1288.50 balance.
        amounts.getChildAt(5).findViewById(R.id.rmb).performClick();
        ((EditText) activity.findViewById(R.id.et_cardno)).setText("zhangsan@example.com");
        submit.performClick();
        assertEquals("请填写完整的提现信息", toast());
        ((EditText) activity.findViewById(R.id.et_cardname)).setText("张三");
        submit.performClick();
        assertEquals("可提现金额不足", toast());
        assertEquals(requests, server.requestCount());

        // Position 3 must be 500, since the balance later falls from 1288.50 to 788.50.
        amounts.getChildAt(3).findViewById(R.id.rmb).performClick();
        activity.findViewById(R.id.rb_alipay).performClick();
        submit.performClick();
        // The screen finishes once the server accepts the request.
        waitFor(activity::isFinishing);
        assertEquals("提现申请已提交", toast());
        assertEquals("788.50", call("m=200&" + auth).getJSONObject("obj").getString("nowtotalrmb"));
        // Choosing Alipay stores cardtype 1 on the newest record.
        assertEquals("1", call("m=1821&curpage=1&" + auth).getJSONArray("list").getJSONObject(0).getString("cardtype"));
    }

    @Test
    public void serverPaysOutAtMostTheBalanceWithEveryField() {
        String auth = signIn();
        // Every field is filled with cardtype 0, and each call appends its own amount last.
        String form = "m=1820&cardtype=0&cardno=1&cardname=" + enc("张三") + "&" + auth + "&rmb=";
        // One cent above the balance is refused.
        assertEquals("可提现金额不足", call(form + "1288.51").getString("msg"));
        // Without cardname the request is refused, even for an amount of 1.
        assertEquals("请填写完整的提现信息", call("m=1820&rmb=1&cardtype=0&cardno=1&" + auth).getString("msg"));
        assertEquals(0, call(form + "1288.50").getIntValue("code"));
        // The whole balance may be withdrawn and leaves 0.00.
        assertEquals("0.00", call("m=200&" + auth).getJSONObject("obj").getString("nowtotalrmb"));
    }

    @Test
    public void withdrawalRecordsListNewestFirst() {
        signIn();
        ListView list = list(root(open(WithdrawalsRecordActivity.class, new Intent())));
        waitFor(() -> list.getAdapter().getCount() == 1 + 4);
        assertEquals("提现单号：4", text(row(list, 0), R.id.withdrawals_no));
        // Four records, newest first: the top row is record 4, still awaiting approval.
        assertEquals("状态：待批", text(row(list, 0), R.id.status));
    }
}
