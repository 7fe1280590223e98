/*
 * Hosts the four-tab main screen and serves as the request hub for its fragments. The public load
 * methods send requests tagged with an "m" code (200, 220, 1510, 1780), and onRequestSuccess and
 * onRequestFailed route each parsed reply or failure to the matching fragment by that code.
 * Switching tabs hides the current fragment and shows the chosen one, adding it on first use, so
 * each fragment keeps its state. onResume reloads user info whenever a user id and token exist.
 * The ad reply also triggers an invitation overlay once per app version.
 */
package com.taldetor.lazyguest.ui.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.db.MessageHelper;
import com.taldetor.lazyguest.bean.Advertisement;
import com.taldetor.lazyguest.bean.Commission;
import com.taldetor.lazyguest.bean.Good;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.bean.RespObjectData;
import com.taldetor.lazyguest.bean.UserInfo;
import com.taldetor.lazyguest.util.DateUtils;
import com.taldetor.lazyguest.util.PreferenceUtils;
import com.taldetor.lazyguest.common.AppManager;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.receiver.PushDemoReceiver;
import com.taldetor.lazyguest.ui.act.chat.SysMsgActivity;
import com.taldetor.lazyguest.ui.fragment.IndexFragment;
import com.taldetor.lazyguest.ui.fragment.MessageFragment;
import com.taldetor.lazyguest.ui.fragment.ProfitStatisticsFragment;
import com.taldetor.lazyguest.ui.fragment.SettingFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity
{

	/**
	 * Index of the visible tab into fragments and tabButtons; it starts at 0, matching the index
	 * fragment shown and the first button selected in onCreate.
	 */
	private int				currentIndex;

	private IndexFragment			indexFragment;
	private ProfitStatisticsFragment	profitFragment;
	private MessageFragment			messageFragment;
	private SettingFragment			settingFragment;
	/**
	 * Its order must match tabButtons and the indices in onTabClicked: 0 index, 1 profit, 2
	 * message, 3 setting.
	 */
	private Fragment[]				fragments;
	@ViewInject(R.id.ll_invitation)
	private LinearLayout			invitationLayout;
	@ViewInject(R.id.ll_buy)
	private LinearLayout			buyLayout;
	@ViewInject(R.id.ll_no_ad)
	private LinearLayout	 noAdLayout;

	/**
	 * Public and static, so it outlives this instance unless onDestroy sets it to null; writers
	 * check for null first, as onRequestSuccess does.
	 */
	@ViewInject(R.id.message_num)
	public static TextView		messageCountView;
	@ViewInject(R.id.message_content)
	public static TextView		badgeView;


	private Button[]				tabButtons;
	/**
	 * Levels of the commission requests in flight, oldest first; a 1780 reply does not carry its level.
	 */
	private LinkedList<Integer>		commissionLevels	= new LinkedList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		initTabs();

		indexFragment = new IndexFragment();
		profitFragment = new ProfitStatisticsFragment();
		messageFragment = new MessageFragment();
		settingFragment = new SettingFragment();

		fragments = new Fragment[]{indexFragment, profitFragment, messageFragment, settingFragment};
		// Only the index and profit fragments are added here; the message and setting fragments
		// are added by selectTab the first time they are chosen.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, indexFragment).add(R.id.fragment_container, profitFragment).hide(profitFragment)
				.show(indexFragment).commit();

		loadAdvertisements();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Sets the shared PushDemoReceiver.chatMode flag to 1 on every start; only onDestroy sets
		// it back to 0, so it stays 1 while this activity is stopped but still alive.
		PushDemoReceiver.chatMode = 1;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The request is sent only when both the user id and the token are non-empty; otherwise
		// the fragments keep their earlier data.
		if (!TextUtils.isEmpty(LazyguestApplication.getInstance().getCurrentUserId()) && !TextUtils.isEmpty(LazyguestApplication.getInstance().getToken()))
			loadUserInfo();
	}

	@Override
	protected void onDestroy()
	{
		messageCountView = null;
		badgeView = null;
		// Closes the expired pooled connections of the inherited httpUtils client and drops the
		// field before the activity is torn down.
		if (httpUtils != null && httpUtils.getHttpClient() != null)
		{
			httpUtils.getHttpClient().getConnectionManager().closeExpiredConnections();
			httpUtils = null;
		}
		PushDemoReceiver.chatMode = 0;
		super.onDestroy();
	}

	/**
	 * The button order fixes the tab indices used by selectTab; button 0 is marked selected to
	 * match the index fragment shown at start.
	 */
	private void initTabs()
	{
		tabButtons = new Button[4];
		tabButtons[0] = (Button) findViewById(R.id.btn_index);
		tabButtons[1] = (Button) findViewById(R.id.btn_profit);
		tabButtons[2] = (Button) findViewById(R.id.btn_message);
		tabButtons[3] = (Button) findViewById(R.id.btn_setting);

		tabButtons[0].setSelected(true);
	}

	/**
	 * Maps a tab button to its index, resetting the profit fragment or reloading the setting
	 * fragment first. The message button instead opens SysMsgActivity and returns, so index 2 is
	 * never chosen from here. An unknown id falls back to index 0.
	 */
	public void onTabClicked(View view)
	{
		int index = 0;
		switch (view.getId())
		{
			case R.id.btn_index:
				index = 0;
				break;
			case R.id.btn_profit:
				profitFragment.reset();
				index = 1;
				break;
			case R.id.btn_message:
				startActivity(new Intent(this, SysMsgActivity.class));
				return;
			case R.id.btn_setting:
				settingFragment.reloadUserInfo();
				index = 3;
				break;
		}
		selectTab(index);
	}

	/**
	 * Swaps fragments in one transaction only when the index changes, and updates the button
	 * selection even when it does not. Moving from 0 to 3: the index fragment is hidden, the
	 * setting fragment is added if needed and shown, button 0 is deselected and button 3 selected.
	 */
	public void selectTab(int index)
	{
		if (currentIndex != index)
		{
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentIndex]);
			if (!fragments[index].isAdded())
			{
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		tabButtons[currentIndex].setSelected(false);
		tabButtons[index].setSelected(true);
		currentIndex = index;
	}

	@Override
	public void viewOnClick(View v)
	{
		super.viewOnClick(v);
		boolean handled = indexFragment.viewOnClick(v);
		if (!handled)
			handled = profitFragment.viewOnClick(v);
		if (!handled)
			handled = messageFragment.viewOnClick(v);
		if (!handled)
			handled = settingFragment.viewOnClick(v);
		if (!handled)
		{
			switch (v.getId())
			{
			}
		}
	}


	@Override
	public void onBackPressed()
	{
		// Back on any other tab returns to the first tab; only on the first tab does it ask for
		// confirmation before quitting.
		if (currentIndex != 0)
		{
			selectTab(0);
		}
		else
		{
			new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要退出程序吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							AppManager.getInstance().exitApp(MainActivity.this);
						}
					}).setNeutralButton("取消", null).create().show();
		}
	}

	/**
	 * 获取个人信息
	 * 
	 */
	public void loadUserInfo()
	{
		// Sends m=200 to the user endpoint with no progress indicator; onRequestSuccess stores the
		// result and refreshes three fragments.
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", "200");
		sendRequest(ApiUrls.USER_URL, params, 200, false);
	}

	/**
	 * 获取首页广告
	 * 
	 */
	public void loadAdvertisements()
	{
		// Requests ads from the goods endpoint with m=220 and pos=2; the reply also drives the
		// once-per-version invitation check.
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", "220");
		params.put("pos", "2");
		sendRequest(ApiUrls.GOODS_URL, params, 220, false);
	}

	/**
	 * 获取我的收益
	 * 
	 * @param level
	 *            级别
	 * @param pagenum
	 *            页码
	 */
	public void loadCommissions(int level, int pagenum, String startTime, String endTime, boolean needShowPd)
	{
		// Date strings use "yyyy-MM-dd". When parseDate returns null the bound is sent as "0";
		// otherwise the start becomes midnight and the end 23:59:59.999 of its day, both as epoch
		// millis in the device time zone. The same date for both bounds gives a span of 86,399,999
		// ms on a day without a clock change.
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", "1780");
		params.put("curpage", "" + pagenum);
		params.put("level", "" + level);
		Date sd = DateUtils.parseDate(startTime, "yyyy-MM-dd");
		if (sd == null)
		{
			params.put("starttime", "0");
		}
		else
		{
			Calendar c = Calendar.getInstance();
			c.setTime(sd);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			params.put("starttime", "" + c.getTimeInMillis());
		}

		Date ed = DateUtils.parseDate(endTime, "yyyy-MM-dd");
		if (ed == null)
		{
			params.put("endtime", "0");
		}
		else
		{
			Calendar c = Calendar.getInstance();
			c.setTime(ed);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.set(Calendar.MILLISECOND, 999);
			params.put("endtime", "" + c.getTimeInMillis());
		}
		// The level is queued just before sending, because both the reply and the failure handler
		// poll this queue; the match holds only if replies arrive in the order sent.
		commissionLevels.add(level);
		sendRequest(ApiUrls.USER_URL, params, 1780, needShowPd);
	}

	/**
	 * 获取商品列表
	 * 
	 * @param type
	 * @param pagenum
	 */
	public void loadGoods(int type, int pagenum, boolean showProgress)
	{
		// Sends m=1510 with the goods type and page; the reply goes to indexFragment.onGoodsLoaded
		// and a failure to onLoadFailed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", "1510");
		params.put("type", "" + type);
		params.put("curpage", "" + pagenum);
		sendRequest(ApiUrls.GOODS_URL, params, 1510, showProgress);
	}

	@Override
	protected void onRequestSuccess(int m, String json)
	{
		super.onRequestSuccess(m, json);
		if (m == 200)
		{
			RespObjectData<UserInfo> respObjectData = JSON.parseObject(json,
					new TypeReference<RespObjectData<UserInfo>>()
					{});
			// A user-info reply without an object changes nothing, not even the unread count.
			if (respObjectData.getObj() != null)
			{
				LazyguestApplication.getInstance().setUserInfo(respObjectData.getObj());
				LazyguestApplication.getInstance().setUserId(respObjectData.getObj().getId());
				settingFragment.reloadUserInfo();
				indexFragment.refresh();
				profitFragment.updateTotal();

				// 更新未读消息数
				MessageHelper messageHelper = new MessageHelper(this);
				int num = messageHelper.getUnreadCount();
				messageHelper.close();
				if (messageCountView != null)
				{
					messageCountView.setText("" + num);
				}
			}
		}
		else if (m == 1780)
		{
			RespListData<Commission> respListData = JSON.parseObject(json,
					new TypeReference<RespListData<Commission>>()
					{});
			// Takes the oldest pending level; poll returns null when the queue is empty.
			profitFragment.showCommissionData(commissionLevels.poll(), respListData);
		}
		else if (m == 1510)
		{
			RespListData<Good> rld = JSON.parseObject(json, new TypeReference<RespListData<Good>>()
			{});
			indexFragment.onGoodsLoaded(rld);
		}
		else if (m == 220)
		{// 获取广告
			RespListData<Advertisement> respListData = JSON.parseObject(json,
					new TypeReference<RespListData<Advertisement>>()
					{});
			indexFragment.onAdsLoaded(respListData);
			int versionCode = 0;
			try
			{
				// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
				PackageManager packagemanager = AppManager.getInstance().currentActivity().getPackageManager();
				String packageName = AppManager.getInstance().currentActivity().getPackageName();
				PackageInfo packageInfo = packagemanager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				versionCode = packageInfo.versionCode;
			}
			catch (Exception e)
			{}
			int sessionVersion = PreferenceUtils.getInstance(this).getInt("session_first_index", -1);
			// Shows the overlay once per app version: the stored value is -1 on first run and is
			// raised to the current versionCode before showing. With 3 stored and 4 current, the
			// overlay shows and 4 is stored, and the next ad reply skips it.
			if (sessionVersion == -1 || sessionVersion < versionCode)
			{
				PreferenceUtils.getInstance(this).putInt("session_first_index", versionCode);

				if (respListData.getList() == null || respListData.getList().size() == 0)
				{//没有轮播广告
					// With no carousel ads, the placeholder gets a fixed height of 113 dp,
					// converted to pixels.
					noAdLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DateUtils.dip2px(this, 113)));
				}
				invitationLayout.setVisibility(View.VISIBLE);
				// Tapping the invitation swaps it for the buy layout, and tapping that hides it,
				// ending the sequence.
				invitationLayout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						invitationLayout.setVisibility(View.GONE);
						buyLayout.setVisibility(View.VISIBLE);
					}
				});
				buyLayout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						buyLayout.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	@Override
	protected void onRequestFailed(int m, String errorMsg)
	{
		super.onRequestFailed(m, errorMsg);
		// Only goods and commission failures are forwarded; the commission branch still polls the
		// queue so that later replies stay matched to their levels.
		switch (m)
		{
			case 1510:
				indexFragment.onLoadFailed();
				break;
			case 1780:
				profitFragment.finishRefresh(commissionLevels.poll());
				break;
		}
	}

}
