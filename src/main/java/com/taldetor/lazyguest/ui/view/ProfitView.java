/*
 * Shows a user's earnings in one of two modes chosen at construction: type 0 reads the cumulative
 * figures of a UserInfo, type 1 the same figures for the current day, each formatted by
 * DateUtils.formatMoney. The owner forwards clicks to viewOnClick, which either opens
 * ProfitListActivity for one income row or shows a help text under the tapped help icon. All help
 * texts share one PopupWindow built in the constructor, and showHelp swaps its text before each
 * display. The mode is read on every setData and every click, so it picks both the numbers shown
 * and the titles and extras sent onward.
 */
package com.taldetor.lazyguest.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.UserInfo;
import com.taldetor.lazyguest.util.DateUtils;
import com.taldetor.lazyguest.ui.act.group.ProfitListActivity;

public class ProfitView extends LinearLayout {

    @ViewInject(R.id.profit)
    private TextView profitTotalText;
    @ViewInject(R.id.available)
    private TextView availableText;
    @ViewInject(R.id.profit_good)
    private TextView goodText;
    @ViewInject(R.id.profit_reg)
    private TextView regText;
    @ViewInject(R.id.profit_redbag)
    private TextView redbagText;
    @ViewInject(R.id.profit_freeze)
    private TextView freezeText;
    @ViewInject(R.id.profit_consume)
    private TextView consumeText;
    @ViewInject(R.id.profit_withdrawals)
    private TextView withdrawalsText;
    @ViewInject(R.id.profit_tip)
    private TextView tipText;

    /**
     * These help containers are the anchors for the popup, which drops down below whichever one
     * was tapped.
     */
    @ViewInject(R.id.all_help)
    private LinearLayout allHelpView;
    @ViewInject(R.id.available_help)
    private LinearLayout availableHelpView;
    @ViewInject(R.id.reg_help)
    private LinearLayout regHelpView;
    @ViewInject(R.id.good_help)
    private LinearLayout goodHelpView;
    @ViewInject(R.id.freeze_help)
    private LinearLayout freezeHelpView;

    /**
     * Created in initPopup and shared by every help target; showHelp writes into it before
     * showing.
     */
    private TextView descText;
    private PopupWindow popupWindow;
    /**
     * Kept for starting ProfitListActivity from viewOnClick.
     */
    private Context context;

    /**
     * 0 selects cumulative figures and plain titles; setData writes only for 0 and 1, while
     * viewOnClick treats any value other than 0 as the daily mode.
     */
    private int type;

    public ProfitView(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        // Inflating with this view as root makes the layout's views children of this LinearLayout,
        // which must happen before injection can find them by id.
        LayoutInflater.from(context).inflate(R.layout.view_profit, this);

        // Binds the annotated fields; it must follow the inflate above or the ids are not found.
        ViewUtils.inject(this);
        initView(context);
    }

    private void initView(Context context) {
        initPopup();
    }

    /**
     * Each call overwrites all nine text views; with a type other than 0 or 1 nothing is written
     * and the views keep their previous text.
     */
    public void setData(UserInfo userInfo) {
        if (type == 0) {
            tipText.setText("累计总收益");
            profitTotalText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getTotalrmb())));
            availableText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getNowtotalrmb())));
            regText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getTotalinvitermb())));
            goodText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getTotalbuyrmb())));
            redbagText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getTotalredbagrmb())));
            freezeText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getNowtotalicebuyrmb())));
            consumeText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getTotalconsrmb())));
            withdrawalsText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getTotalwithinrmb())));
        } else if (type == 1) {
            tipText.setText("当日总收益");
            profitTotalText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getToday_rmb())));
            // The available balance has no daily split, so this line reads the same getter as the
            // cumulative branch.
            availableText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getNowtotalrmb())));
            regText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getToday_invitermb())));
            goodText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getToday_buyrmb())));
            redbagText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getToday_redbagrmb())));
            freezeText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getToday_icebuyrmb())));
            consumeText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getToday_consrmb())));
            withdrawalsText.setText(DateUtils.formatMoney(Double.valueOf(userInfo.getToday_withinrmb())));
        }
    }

    /**
     * Returns true only when the id matches one of the cases below, so the caller can tell whether
     * the click was taken here; any other id leaves handled false and does nothing.
     */
    public boolean viewOnClick(View view) {
        boolean handled = false;
        switch (view.getId()) {
            case R.id.all_help:
                if (type == 0) {
                    showHelp(allHelpView, "从您注册开始到现在的总收益，包含您在客户端购买商品消费的金额，提现金额，购物补贴，购买商品收益和邀约注册收益！");
                } else {
                    showHelp(allHelpView, "您今天的总收益，包含您今天在客户端购买商品消费的金额，提现金额，购物补贴，购买商品收益和邀约注册收益！");
                }
                handled = true;
                break;
            case R.id.available_help:
                if (type == 0) {
                    showHelp(availableHelpView, "截止到目前您账户里面能用来购买商品或者体现的金额，不包含在客户端购买商品消费的金额，购物补贴和提现金额！");
                } else {
                    showHelp(availableHelpView, "截止到目前您账户里面能用来购买商品或者体现的金额，不包含在客户端购买商品消费的金额，购物补贴和提现金额！");
                }
                handled = true;
                break;
            // Row clicks open ProfitListActivity with a string type code and a title; the code is
            // the same in both modes, and the daily mode differs only by its title and an isday
            // extra set to true.
            case R.id.rl_reg_profit:
                if (type == 0) {
                    Intent intent = new Intent(context, ProfitListActivity.class);
                    // Each row id carries its own fixed code: rl_reg_profit 1000, rl_good_profit
                    // 1001, rl_redbag_profit 1002, rl_consume_profit 1004, rl_withdrawals_profit
                    // 1005, rl_freeze_profit 1006; ProfitListActivity receives it as a String
                    // extra, not an int.
                    intent.putExtra("type", "1000");
                    intent.putExtra("title", "邀请注册收益");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ProfitListActivity.class);
                    intent.putExtra("type", "1000");
                    intent.putExtra("title", "当日邀请注册收益");
                    intent.putExtra("isday", true);
                    context.startActivity(intent);
                }
                handled = true;
                break;
            // Help cases pass their own container as the anchor, so the popup appears directly
            // beneath the icon that was tapped.
            case R.id.reg_help:
                if (type == 0) {
                    showHelp(regHelpView, "从您注册开始到现在您邀请好友和您的下级三级用户邀请好友 获得的收益！");
                } else {
                    showHelp(regHelpView, "今天您邀请好友和您的下级三级用户邀请好友 获得的收益！");
                }

                handled = true;
                break;
            case R.id.rl_good_profit:
                if (type == 0) {
                    Intent intent1 = new Intent(context, ProfitListActivity.class);
                    intent1.putExtra("type", "1001");
                    intent1.putExtra("title", "商品购买收益");
                    context.startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(context, ProfitListActivity.class);
                    intent1.putExtra("type", "1001");
                    intent1.putExtra("title", "当日商品购买收益");
                    intent1.putExtra("isday", true);
                    context.startActivity(intent1);
                }

                handled = true;
                break;
            case R.id.good_help:
                if (type == 0) {
                    showHelp(goodHelpView, "从您注册开始到现在您购买商品和您的下级三级用户购买商品 获得的收益！");
                } else {
                    showHelp(goodHelpView, "今天您购买商品和您的下级三级用户购买商品 获得的收益！");
                }
                handled = true;
                break;
            case R.id.rl_redbag_profit:
                if (type == 0) {
                    Intent intent2 = new Intent(context, ProfitListActivity.class);
                    intent2.putExtra("type", "1002");
                    intent2.putExtra("title", "红包收益");
                    context.startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(context, ProfitListActivity.class);
                    intent2.putExtra("type", "1002");
                    intent2.putExtra("title", "当日红包收益");
                    intent2.putExtra("isday", true);
                    context.startActivity(intent2);
                }

                handled = true;
                break;
            case R.id.rl_freeze_profit:
                if (type == 0) {
                    Intent intent3 = new Intent(context, ProfitListActivity.class);
                    intent3.putExtra("type", "1006");
                    intent3.putExtra("title", "购物补贴");
                    context.startActivity(intent3);
                } else {
                    Intent intent3 = new Intent(context, ProfitListActivity.class);
                    intent3.putExtra("type", "1006");
                    intent3.putExtra("title", "当日购物补贴");
                    intent3.putExtra("isday", true);
                    context.startActivity(intent3);
                }

                handled = true;
                break;
            case R.id.freeze_help:
                if (type == 0) {
                    showHelp(freezeHelpView, "从您注册开始到现在累计的在六个月以后会自动解冻的金额！");
                } else {
                    showHelp(freezeHelpView, "今天您的在六个月以后会自动解冻的金额！");
                }
                handled = true;
                break;
            case R.id.rl_consume_profit:
                if (type == 0) {
                    Intent intent4 = new Intent(context, ProfitListActivity.class);
                    intent4.putExtra("type", "1004");
                    intent4.putExtra("title", "收益消费");
                    context.startActivity(intent4);
                } else {
                    Intent intent4 = new Intent(context, ProfitListActivity.class);
                    intent4.putExtra("type", "1004");
                    intent4.putExtra("title", "当日收益消费");
                    intent4.putExtra("isday", true);
                    context.startActivity(intent4);
                }

                handled = true;
                break;
            case R.id.rl_withdrawals_profit:
                if (type == 0) {
                    Intent intent5 = new Intent(context, ProfitListActivity.class);
                    intent5.putExtra("type", "1005");
                    intent5.putExtra("title", "收益提现");
                    context.startActivity(intent5);
                } else {
                    Intent intent5 = new Intent(context, ProfitListActivity.class);
                    intent5.putExtra("type", "1005");
                    intent5.putExtra("title", "当日收益提现");
                    intent5.putExtra("isday", true);
                    context.startActivity(intent5);
                }

                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Builds the popup once, full width and as tall as its content; it is not shown until
     * showHelp.
     */
    private void initPopup() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.desc_pop, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a non-null background to close on outside touches on older platform
        // versions; a transparent one keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        // The text view is looked up in the popup's inflated view, not in this view's hierarchy,
        // so findViewById on this view would not find it.
        descText = (TextView) popView.findViewById(R.id.desc);
    }

    /**
     * Does nothing for a null or empty description, or if the popup text view was not found;
     * otherwise sets the shared text and drops the popup below target with no offset.
     */
    public void showHelp(View target, String desc) {
        if (descText == null || TextUtils.isEmpty(desc)) {
            return;
        }

        descText.setText(desc);

        int[] location = new int[2];
        target.getLocationOnScreen(location);
        popupWindow.showAsDropDown(target, 0, 0);
        // Focus and outside touch are set after showing, so update() is needed to apply them to
        // the window already on screen; they let a tap outside or the back key close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        if (!popupWindow.isShowing()) {

        }
    }
}
