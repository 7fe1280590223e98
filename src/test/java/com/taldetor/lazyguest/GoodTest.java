/*
 * Robolectric tests of buying goods: the detail and VIP lists, the buy screen's quantity, spec,
 * address and site choices, payment by balance, Alipay and WeChat, and editing addresses. Static
 * helpers click views, wait for an exact toast and find dialog buttons by their text. Another
 * helper plays a picker screen end to end by building it from the caller's started intent, tapping
 * a row and handing its result back. Purchases start from buy, which signs in and fetches the good
 * from the server before opening the buy screen with it, and balances are then checked with direct
 * calls.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldetor.lazyguest.bean.Address;
import com.taldetor.lazyguest.bean.Good;
import com.taldetor.lazyguest.ui.act.address.AddressListActivity;
import com.taldetor.lazyguest.ui.act.address.ChoseSiteActivity;
import com.taldetor.lazyguest.ui.act.good.GoodBuyActivity;
import com.taldetor.lazyguest.ui.act.good.GoodDetailActivity;
import com.taldetor.lazyguest.ui.act.good.UpgradeVipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodTest extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void toast(String text) {
        // Waits until the newest toast equals text exactly; an earlier match does not count once a
        // newer toast has been shown.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static View inDialog(String text) {
        // Returns null when the latest dialog holds no view with that text, so it can be polled
        // with waitFor.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // Depth-first: the view itself is tested before its children, children go in order, and
        // the loop stops at the first match.
        View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** Clicks button, taps a row of the list screen it starts and hands that result back. */
    static void pick(Activity from, int button, Class<? extends Activity> screen, int row) {
        click(from, button);
        Intent started = shadowOf(from).getNextStartedActivity();
        // The started intent is not launched for real; the picker screen is built from that same
        // intent.
        Activity a = Robolectric.buildActivity(screen, started).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // Waits until the adapter exists and holds more than row entries, so row is a valid
        // position.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(null, row, 0);
        // The picker's result code and intent are delivered to from as if the started screen had
        // returned.
        shadowOf(from).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    static GoodBuyActivity buy(String goodId) {
        signIn();
        // The good comes from the server, so the buy screen gets the same fields the detail screen
        // would pass.
        Good good = call("m=1511&id=" + goodId).getObject("obj", Good.class);
        return Robolectric.buildActivity(GoodBuyActivity.class, new Intent().putExtra("good", good)).setup().get();
    }

    @Test
    public void detailShowsTheGoodAndClosesAfterAPurchase() {
        var a = Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("goodid", "1")).setup().get();
        // No sign-in is needed here; the name shows once the server replies.
        waitFor(() -> text(a, R.id.name).equals("有机大米5kg"));
        // Price, old price, stock, spec and intro are joined so one assertion covers them.
        assertEquals("￥59.90￥79.00库存：100规格：红色 蓝色东北五常有机大米，当季新米。", text(a, R.id.price)
                + text(a, R.id.price_old) + text(a, R.id.stock) + text(a, R.id.spec) + text(a, R.id.intro));
        // The image view's tag under R.id.image holds the full picture URL built on the server's
        // base URL.
        assertEquals(server.baseUrl() + "img/goods1.png", a.findViewById(R.id.pic).getTag(R.id.image));
        click(a, R.id.btn_buy);
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals("1", ((Good) buy.getSerializableExtra("good")).getId());
        shadowOf(a).receiveResult(buy, Activity.RESULT_OK, null);
        // RESULT_OK coming back from the buy screen must finish the detail screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void vipScreenListsGoodsOfItsTypeAndOpensTheirDetail() {
        var a = Robolectric.buildActivity(UpgradeVipActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> list.getCount() == 1 + 3);
        list.performItemClick(null, 3, 0);
        // Three goods plus the leading entry; position 3 is the third good, id 101.
        assertEquals("101", shadowOf(a).getNextStartedActivity().getStringExtra("goodid"));
    }

    @Test
    public void balancePurchaseEndsInTheSuccessDialogAndTheOrderDetail() {
        var a = buy("1");
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.layout_extra)).getChildAt(0)).getChildAt(1).performClick();
        // Quantity goes from 1 to 2.
        click(a, R.id.add);
        click(a, R.id.balance);
        click(a, R.id.btn_next);
        // Confirms the payment prompt.
        inDialog("确定").performClick();
        waitFor(() -> inDialog("支付成功，请点击确定到订单详情中增加收货地址") != null);
        inDialog("确定").performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The order detail that is started carries an address.
        assertEquals("北京市东城区长安街1号", ((Address) detail.getSerializableExtra("address")).getAddress());
        String auth = signIn();
        var o = call("m=1755&id=" + detail.getStringExtra("orderid") + "&" + auth).getJSONObject("obj");
        // The order keeps the second spec and state 2, read together as one string.
        assertEquals("蓝色2", o.getString("selectextra") + o.getString("state"));
        // Two of good 1 at 59.90 cost 119.80, taking the balance from 1288.50 to 1168.70.
        assertEquals("1168.70", call("m=200&" + auth).getJSONObject("obj").getString("nowtotalrmb"));
        shadowOf(a).receiveResult(detail, Activity.RESULT_OK, null);
        // Returning from the order detail sets RESULT_OK on the buy screen for its own caller.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void balancePurchaseBeyondTheBalanceIsRefused() {
        var a = buy("6");
        ((EditText) a.findViewById(R.id.et_num)).setText("40");
        click(a, R.id.balance);
        click(a, R.id.btn_next);
        inDialog("确定").performClick();
        toast("余额不足");
        // Forty units cost more than the balance, so the purchase is refused and the balance stays
        // 1288.50.
        assertEquals("1288.50", call("m=200&" + signIn()).getJSONObject("obj").getString("nowtotalrmb"));
    }

    @Test
    public void alipayLeavesTheOrderUnpaidAndWechatAsksForItsApp() {
        var a = buy("3");
        // No payment option is clicked first, so this takes the Alipay path.
        click(a, R.id.btn_next);
        toast("用户中途取消");
        click(a, R.id.weixin);
        click(a, R.id.btn_next);
        toast("请先安装微信客户端");
    }

    @Test
    public void quantityStaysBetweenOneAndTheStock() {
        var a = buy("4");
        EditText num = a.findViewById(R.id.et_num);
        click(a, R.id.minus);
        assertEquals("1", num.getText().toString());
        num.setText("999");
        click(a, R.id.add);
        // Minus at 1 keeps 1; 999 followed by add is clamped to 200, good 4's stock.
        assertEquals("200", num.getText().toString());
        num.setText("3");
        // Three units show 59.70, so 19.90 each.
        assertEquals("￥59.70", text(a, R.id.total_price));
        var none = buy("5");
        click(none, R.id.add);
        assertEquals("0", text(none, R.id.et_num));
        assertFalse(none.findViewById(R.id.et_num).isEnabled());
        // Good 5 has no stock: quantity stays 0, the field is disabled and the total reads 0.00.
        assertEquals("￥0.00", text(none, R.id.total_price));
        // no order for a good out of stock
        click(none, R.id.btn_next);
        assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyScreenTakesAPickedAddressAndSite() {
        var a = buy("1");
        pick(a, R.id.btn_address, AddressListActivity.class, 1);
        assertEquals("张三\n13800000001\n上海市黄浦区人民路88号", text(a, R.id.btn_address));
        pick(a, R.id.btn_chose_site, ChoseSiteActivity.class, 1);
        // Row 1 of each picker is chosen; the address button then shows name, phone and address on
        // three lines.
        assertEquals("懒客人民路自提点", text(a, R.id.btn_chose_site));
    }

    @Test
    public void addressesAreEditedAndDeleted() {
        signIn();
        ListView list = Robolectric.buildActivity(AddressListActivity.class).setup().get().findViewById(R.id.listView);
        // getChildCount counts the row views laid out, here two addresses.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_address)).setText("长安街2号");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving the dialog must change the first item's address.
        waitFor(() -> "长安街2号".equals(((Address) list.getItemAtPosition(0)).getAddress()));
        list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        // Deleting the second address leaves one.
        waitFor(() -> list.getCount() == 1);
    }
}
