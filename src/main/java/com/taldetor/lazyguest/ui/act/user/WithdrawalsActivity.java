/*
 * Lets the user withdraw one of six fixed amounts from the available balance. onCreate reads that
 * balance from the cached user info and fills the grid. The adapter reports the picked amount
 * through onSelected, and submit checks the amount, the card fields and the balance before sending
 * m=1820. A successful reply shows a toast and closes the screen.
 */
package com.taldetor.lazyguest.ui.act.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Money;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.adapter.MoneyAdapter;
import com.taldetor.lazyguest.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Withdraws a chosen amount of the available balance to a bank card, Alipay or WeChat account.
 */
public class WithdrawalsActivity extends BaseActivity implements MoneyAdapter.MoneySelectListener {

    @ViewInject(R.id.available)
    private TextView availableText;
    @ViewInject(R.id.gv_money)
    private GridView moneyGrid;
    @ViewInject(R.id.rg_cardtype)
    private RadioGroup cardTypeGroup;
    @ViewInject(R.id.et_cardno)
    private EditText cardNoText;
    @ViewInject(R.id.et_cardname)
    private EditText cardNameText;

    /**
     * Parsed once in onCreate; submit compares the chosen amount against this value only.
     */
    private double available;
    /**
     * Null until the grid reports a choice through onSelected, so submit refuses to send before
     * then.
     */
    private Money money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        setTitle("申请提现");
        ViewUtils.inject(this);
        // Double.valueOf throws on a null or non-numeric balance text.
        available = Double.valueOf(LazyguestApplication.getInstance().getUserInfo().getNowtotalrmb());
        availableText.setText(DateUtils.formatMoney(available));
        List<Money> amounts = new ArrayList<Money>();
        for (String rmb : new String[] {"50", "100", "200", "500", "1000", "2000"}) {
            amounts.add(new Money(rmb, false));
        }
        MoneyAdapter adapter = new MoneyAdapter(this, amounts);
        adapter.setListener(this);
        moneyGrid.setAdapter(adapter);
    }

    @Override
    public void onSelected(Money money) {
        this.money = money;
    }

    @Override
    public void viewOnClick(View v) {
        super.viewOnClick(v);
        if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        String cardNo = cardNoText.getText().toString().trim();
        String cardName = cardNameText.getText().toString().trim();
        if (money == null) {
            showToast("请选择提现金额");
            return;
        }
        // Both card number and holder name are trimmed first, so fields holding only spaces count
        // as empty.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cardName)) {
            showToast("请填写完整的提现信息");
            return;
        }
        // For example, with 120.5 available, 100 passes and 200 is refused; an amount equal to the
        // balance passes.
        if (Double.valueOf(money.getRmb()) > available) {
            showToast("可提现金额不足");
            return;
        }
        int checked = cardTypeGroup.getCheckedRadioButtonId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("m", "1820");
        // The amount is sent as the same text the grid shows, such as "500".
        params.put("rmb", money.getRmb());
        // Alipay is 1 and WeChat is 2; any other id, the bank card button or -1 when nothing is
        // checked, gives 0.
        params.put("cardtype", checked == R.id.rb_alipay ? "1" : checked == R.id.rb_weixin ? "2" : "0");
        params.put("cardno", cardNo);
        params.put("cardname", cardName);
        sendRequest(ApiUrls.USER_URL, params, 1820, true);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        showToast("提现申请已提交");
        finish();
    }
}
