/*
 * Robolectric tests of the distribution order screens. They check the order list, the detail
 * screen's actions for each order state, the WeChat pay callback and the state rules the server
 * enforces. detail signs in, opens an order by id and waits until its status is shown. order and
 * call read or change the same order on the server directly, so the tests can compare the app with
 * the server. Click, dialog and toast helpers are shared from GoodTest.
 */
package com.taldetor.lazyguest;

import static com.taldetor.lazyguest.GoodTest.click;
import static com.taldetor.lazyguest.GoodTest.inDialog;
import static com.taldetor.lazyguest.GoodTest.text;
import static com.taldetor.lazyguest.GoodTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldetor.lazyguest.bean.Order;
import com.taldetor.lazyguest.ui.act.address.AddressListActivity;
import com.taldetor.lazyguest.ui.act.good.GoodBuyActivity;
import com.taldetor.lazyguest.ui.act.good.MyDistriOrderActivity;
import com.taldetor.lazyguest.ui.act.good.MyDistriOrderDetailActivity;
import com.taldetor.lazyguest.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTest {

    /**
     * The auth query part returned by signIn; it is set before any use by order or call.
     */
    private String auth;

    private ActivityController<MyDistriOrderDetailActivity> detail(String id) {
        auth = signIn();
        var c = Robolectric.buildActivity(MyDistriOrderDetailActivity.class, new Intent().putExtra("orderid", id)).setup();
        // An empty status means the order has not loaded yet.
        waitFor(() -> !text(c.get(), R.id.status).isEmpty());
        return c;
    }

    private MyDistriOrderDetailActivity open(String id) {
        return detail(id).get();
    }

    private String order(String id, String field) {
        // m=1755 returns the order under obj; field picks a single value from it.
        return call("m=1755&id=" + id + "&" + auth).getJSONObject("obj").getString(field);
    }

    @Test
    public void listOpensAnOrderAndReloadsWhenItChanged() {
        auth = signIn();
        var a = Robolectric.buildActivity(MyDistriOrderActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // One header row plus five orders.
        waitFor(() -> list.getCount() == 1 + 5);
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("orderid"));
        // Cancels order 1 on the server behind the list's back.
        call("m=1721&id=1&" + auth);
        // RESULT_OK from the detail screen makes the list reload, which shows the new state.
        shadowOf(a).receiveResult(detail, Activity.RESULT_OK, null);
        waitFor(() -> "0".equals(((Order) list.getItemAtPosition(1)).getState()));
    }

    @Test
    public void unpaidOrderPaysByItsPayTypeOrIsCancelled() {
        var a = open("1");
        // Order 1 pays through PayTask, which here returns UNPAID; the toast shows its memo.
        click(a, R.id.btn_confirm);
        toast("用户中途取消");
        click(a, R.id.btn_cancel);
        inDialog("确定").performClick();
        toast("取消订单成功");
        // The detail screen sets RESULT_OK so that the list reloads.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("已取消", text(open("1"), R.id.status));
        // A new order with paytype 1 takes the WeChat path, and no WeChat client is installed in
        // the test.
        String id = call("m=1720&goods_id=3&num=1&paytype=1&" + auth).getJSONObject("obj").getString("id");
        click(open(id), R.id.btn_confirm);
        toast("请先安装微信客户端");
    }

    @Test
    public void wechatSuccessSetsThePayFlagReadOnResume() {
        for (int err : new int[] {-2, 0}) {
            // The detail screen is paused while the pay callback is handled, as it would be behind
            // the WeChat screen.
            var c = detail("1").pause();
            PayResp resp = new PayResp();
            // -2 is a cancelled payment and 0 a successful one.
            resp.errCode = err;
            Bundle b = new Bundle();
            resp.toBundle(b);
            String msg = "wx", pkg = "wx";
            // The extras match what WeChat sends, so the entry activity accepts the intent and
            // passes it on to its handler.
            Intent i = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                    .putExtra("_mmessage_content", msg).putExtra("_mmessage_appPackage", pkg)
                    .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(msg, 0, pkg));
            // The entry activity finishes as soon as it has handled the reply.
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get().isFinishing());
            // The static payResult is 1 only after success.
            assertEquals(err == 0 ? 1 : 0, WXPayEntryActivity.payResult);
            // The detail screen reads payResult on resume, so only the second round shows the
            // success dialog.
            c.resume();
        }
        assertNotNull(inDialog("购买成功，请查看[我的订单]或[消息通]"));
    }

    @Test
    public void shippedOrderShowsCourierAndReceiptIsConfirmed() {
        var a = open("3");
        click(a, R.id.btn_logistics);
        // The logistics dialog shows the courier and the tracking number on two lines.
        assertNotNull(inDialog("快递公司：顺丰速运\n快递单号：SF1234567890"));
        click(a, R.id.btn_delay);
        assertEquals("功能未上线", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_confirm);
        Dialog d = ShadowDialog.getLatestDialog();
        // Chooses the bad rating before confirming receipt.
        d.findViewById(R.id.bad).performClick();
        d.findViewById(R.id.btn_confirm).performClick();
        toast("收货成功");
        // On the server, a confirmed receipt moves the order to state 4.
        assertEquals("4", order("3", "state"));
    }

    @Test
    public void paidOrderTakesAPickedAddress() {
        // Clears the static region data so this screen loads it again instead of using what
        // earlier tests left.
        GoodBuyActivity.provinceCityData = null;
        var a = open("2");
        // Picks the address at list position 1.
        GoodTest.pick(a, R.id.chose_address, AddressListActivity.class, 1);
        assertEquals("收货地址：上海市黄浦区人民路88号", text(a, R.id.address));
        click(a, R.id.btn_confirm);
        toast("增加收货地址成功");
        // The server stores the address as address_name_phone, joined by underscores.
        assertEquals("上海市黄浦区人民路88号_张三_13800000001", order("2", "address"));
    }

    @Test
    public void serverKeepsTheOrderStateRules() {
        auth = signIn();
        // The array holds pairs of a request and the refusal message the server gives for it.
        String[] refused = {"m=1721&id=2", "订单状态不允许取消", "m=1722&id=2", "订单状态不允许支付",
            "m=1617&orderid=1&type=1", "订单状态不允许确认收货", "m=1723&orderid=5&address=a_b_c", "订单状态不允许添加地址",
            "m=1723&orderid=2&address=", "请选择收货地址"};
        for (int i = 0; i < refused.length; i += 2) {
            // The request is passed as the assertion message, so a failure names the rule that
            // broke.
            assertEquals(refused[i], refused[i + 1], call(refused[i] + "&" + auth).getString("msg"));
        }
    }
}
