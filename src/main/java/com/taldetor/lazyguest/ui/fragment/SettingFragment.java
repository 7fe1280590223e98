/*
 * A fragment for a personal-management screen. It fills the screen with the app version and the
 * logged-in user's profile, which it reads from LazyguestApplication, and it turns taps on its
 * rows into activity launches. onCreateView inflates the layout, binds the annotated fields, keeps
 * the host as a MainActivity and calls initViews. initViews shows the user once per view, and
 * reloadUserInfo lets the host redraw the profile later. viewOnClick maps a clicked view id to a
 * launch or to the logout sequence, and reports whether it handled that id.
 */
package com.taldetor.lazyguest.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.util.BitmapUtil;
import com.taldetor.lazyguest.util.DateUtils;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.common.ImageLoader;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.ui.act.AboutLazzyActivity;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.SystemSettingActivity;
import com.taldetor.lazyguest.ui.act.WebActivity;
import com.taldetor.lazyguest.ui.act.good.MyDistriOrderActivity;
import com.taldetor.lazyguest.ui.act.good.UpgradeVipActivity;
import com.taldetor.lazyguest.ui.act.group.MaterialActivity;
import com.taldetor.lazyguest.ui.act.group.MyGroupActivity;
import com.taldetor.lazyguest.ui.act.group.MyQrCodeActivity;
import com.taldetor.lazyguest.ui.act.group.TotalProfitActivity;
import com.taldetor.lazyguest.ui.act.user.LoginActivity;
import com.taldetor.lazyguest.ui.act.user.ModifyPwdActivity;
import com.taldetor.lazyguest.ui.act.user.UserInfoActivity;
import com.taldetor.lazyguest.ui.act.user.WithdrawalsActivity;
import com.taldetor.lazyguest.ui.act.user.WithdrawalsRecordActivity;

import java.util.Calendar;

public class SettingFragment extends BaseFragment {

    /**
     * ViewUtils.inject in onCreateView binds each annotated field to the view with the given id,
     * so these fields are null until that call has run.
     */
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.ib_back)
    private ImageView backButton;

    @ViewInject(R.id.user_head)
    private ImageView avatarView;
    @ViewInject(R.id.name)
    private TextView nameView;
    @ViewInject(R.id.phone)
    private TextView phoneView;
    @ViewInject(R.id.add_time)
    private TextView addTimeView;
    @ViewInject(R.id.version)
    private TextView versionView;
    @ViewInject(R.id.available)
    private TextView availableView;
    @ViewInject(R.id.profit_freeze)
    private TextView profitFreezeView;
    @ViewInject(R.id.copyright)
    private TextView copyrightView;

    /**
     * Set by initViews when a user existed, and cleared for each new view. It gates
     * reloadUserInfo, so showUserInfo never runs before that first display.
     */
    private boolean avatarLoaded = false;

    /**
     * Set in onCreateView by casting getActivity(), so a host that is not a MainActivity throws
     * ClassCastException there. Logout uses it to start the login screen.
     */
    private MainActivity mainActivity;

    /**
     * A hook for outside callers to redraw the profile fields. It does nothing until initViews has
     * shown a user on the current view.
     */
    public void reloadUserInfo() {
        if (avatarLoaded) {
            showUserInfo();
        }
    }

    @Override
    public boolean viewOnClick(View v) {
        // Stays false for ids not listed below, so the caller can tell a handled click from an
        // unhandled one.
        boolean result = false;
        Intent intent;
        switch (v.getId()) {
            /*我的团队*/
            case R.id.group_my:
                startActivity(new Intent(getActivity(), MyGroupActivity.class));
                result = true;
                break;
            /*我的分销订单*/
            case R.id.group_distribution_order:
                startActivity(new Intent(getActivity(), MyDistriOrderActivity.class));
                result = true;
                break;
            /*我的邀请二维码*/
            case R.id.group_qrcode:
                startActivity(new Intent(getActivity(), MyQrCodeActivity.class));
                result = true;
                break;
            /*分销推广素材*/
            case R.id.group_promotion_material:
                startActivity(new Intent(getActivity(), MaterialActivity.class));
                result = true;
                break;
            /*个人信息*/
            case R.id.person_info:
                // Started from the fragment with request code 102, so the result comes back to the
                // fragment rather than to the activity.
                startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), 102);
                result = true;
                break;
            /*VIP会员升级*/
            case R.id.group_vip:
                intent = new Intent(getActivity(), UpgradeVipActivity.class);
                // The started activity gets the int extra "type" = 1.
                intent.putExtra("type", 1);
                startActivity(intent);
                result = true;
                break;
            /*申请提现*/
            case R.id.group_withdrawals:
                startActivity(new Intent(getActivity(), WithdrawalsActivity.class));
                result = true;
                break;
            /*累计红包*/
            case R.id.group_redbag:
                intent = new Intent(getActivity(), TotalProfitActivity.class);
                // The same TotalProfitActivity class is started here with the string extra "flag"
                // set to "redbag".
                intent.putExtra("flag","redbag");
                startActivity(intent);
                result = true;
                break;
            /*提现记录*/
            case R.id.withdrawals_record:
                startActivity(new Intent(getActivity(), WithdrawalsRecordActivity.class));
                result = true;
                break;
            /*修改密码*/
            case R.id.modify_pwd_img:
                startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
                result = true;
                break;
            /*系统设置*/
            case R.id.system_setting:
                startActivity(new Intent(getActivity(), SystemSettingActivity.class));
                result = true;
                break;
            /*关于Lazzy*/
            case R.id.about_us:
                startActivity(new Intent(getActivity(), AboutLazzyActivity.class));
                result = true;
                break;
            /*新手学堂*/
            case R.id.rl_help:

                // WebActivity gets a "link" built by appending a page path to ApiUrls.BASE_URL,
                // plus a "title" extra to show. The rule button below uses the same pattern.
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("link", ApiUrls.BASE_URL+"mb/school.jsp");
                intent.putExtra("title", "新手学堂");
                startActivity(intent);
                result = true;
                break;
            /*规则*/
            case R.id.btn_rule_setting:
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("link", ApiUrls.BASE_URL+"mb/rule.jsp");
                intent.putExtra("title", "规则");
                startActivity(intent);
                result = true;
                break;
            /*退出登录*/
            case R.id.btn_exit:
                // Logout first saves the current login name with an empty second value. It then
                // closes expired connections on the shared HTTP client and clears the login state.
                LazyguestApplication.getInstance().saveLoginInfo(LazyguestApplication.getInstance().getLoginName(), "");
                BaseActivity.getHttpUtils().getHttpClient().getConnectionManager().closeExpiredConnections();
                BaseActivity.clearLoginState();
                // Started through mainActivity rather than the fragment, so request code 101 is
                // delivered to MainActivity's result handling.
                mainActivity.startActivityForResult(new Intent(getActivity(), LoginActivity.class), 101);
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        // Must run before initViews, which writes to the injected fields.
        ViewUtils.inject(this, v);
        mainActivity = (MainActivity) getActivity();
        // A new view starts unfilled, so initViews shows the user on it again.
        avatarLoaded = false;
        initViews();

        return v;
    }

    private void initViews() {

        titleView.setText("个人管理");
        backButton.setVisibility(View.GONE);

        // This fallback text is shown whenever the package lookup below throws, because the catch
        // ignores the exception.
        String versionName = "未知";
        try{
            PackageManager pm = getActivity().getPackageManager();
            String packageName =  getActivity().getPackageName();
            // Looks up the app's own package. The version name is the only value that reaches the
            // screen.
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            int versionCode = pi.versionCode;
            versionName = pi.versionName;
        }catch (Exception e){}

        // The version name is appended after a fixed prefix and "V"; for example, version name 1.2
        // makes the text end in "V1.2".
        versionView.setText("当前版本号V"+versionName);

        // The profile is shown only when a user is logged in and has not yet been shown on this
        // view. Otherwise the profile fields keep their layout defaults, and reloadUserInfo stays
        // inert.
        if(!avatarLoaded && LazyguestApplication.getInstance().getUserInfo()!=null){
            avatarLoaded = true;
            showUserInfo();
        }
    }

    /**
     * Requires getUserInfo() to be non-null. The creation date must parse with Long.valueOf and both
     * amounts with Double.valueOf, or this method throws.
     */
    private void showUserInfo(){

        // A non-empty avatar URL is loaded with a callback that crops the bitmap to a circle. Both
        // callbacks require a bitmap-backed result.
        String url = LazyguestApplication.getInstance().getUserInfo().getAvatar();
        if(!TextUtils.isEmpty(url)) {
            ImageLoader.display(getActivity(), avatarView, url,

                    new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig cfg, BitmapLoadFrom from) {
                            container.setImageBitmap(BitmapUtil.roundBitmap(bitmap));
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                            // On failure, the loader's drawable is cast to BitmapDrawable before
                            // rounding, so any other drawable type throws a ClassCastException
                            // here.
                            container.setImageBitmap(BitmapUtil.roundBitmap(((BitmapDrawable) drawable).getBitmap()));
                        }
                    });
        } else {
            // no avatar: the loader shows its placeholder
            ImageLoader.display(mainActivity, avatarView, LazyguestApplication.getInstance().getUserInfo().getAvatar());
        }
        nameView.setText(LazyguestApplication.getInstance().getUserInfo().getName());
        phoneView.setText(LazyguestApplication.getInstance().getUserInfo().getMobile());
        // The stored creation date string is turned into a Long, then formatted with a
        // year-month-day hour:minute:second pattern after a fixed label.
        addTimeView.setText("加入时间："+ DateUtils.formatDate(Long.valueOf(LazyguestApplication.getInstance().getUserInfo().getCreationDate()), "yyyy-MM-dd HH:mm:ss"));
        // The available and frozen amounts are both parsed as doubles and formatted by
        // DateUtils.formatMoney.
        availableView.setText(DateUtils.formatMoney(Double.valueOf(LazyguestApplication.getInstance().getUserInfo().getNowtotalrmb())));
        profitFreezeView.setText(DateUtils.formatMoney(Double.valueOf(LazyguestApplication.getInstance().getUserInfo().getNowtotalicebuyrmb())));

        // The start year is fixed in the string, while the end year is the device's current year
        // at the time the profile is shown.
        Calendar now = Calendar.getInstance();
        copyrightView.setText("Copyright © 2015-"+now.get(Calendar.YEAR));
    }
}
