/*
 * Home tab that shows the signed-in user's name, red bag count and round avatar above a paged,
 * pull-to-refresh goods list with an advertisement slider as its header. The fragment never
 * fetches data itself: it asks the host MainActivity to load goods, and the activity reports back
 * through onGoodsLoaded, onAdsLoaded and onLoadFailed. The fields pageNum and goodsList are shared
 * between the refresh listener and these callbacks. Together they decide which page is requested
 * next, whether new results replace the list or are appended to it, and when pull-up is enabled.
 * onCreateView must run first, because every callback uses the injected views and the slider that
 * it builds.
 */
package com.taldetor.lazyguest.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Advertisement;
import com.taldetor.lazyguest.bean.Good;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.bean.UserInfo;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.ImageLoader;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.WebActivity;
import com.taldetor.lazyguest.ui.act.good.GoodDetailActivity;
import com.taldetor.lazyguest.ui.act.group.TotalProfitActivity;
import com.taldetor.lazyguest.ui.act.user.RankingActivity;
import com.taldetor.lazyguest.ui.act.user.UserInfoActivity;
import com.taldetor.lazyguest.ui.adapter.GoodAdapter;
import com.taldetor.lazyguest.ui.view.TextSliderView;
import com.taldetor.lazyguest.util.AdvertisementJumper;
import com.taldetor.lazyguest.util.BitmapUtil;
import com.taldetor.lazyguest.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends BaseFragment implements
		BaseSliderView.OnSliderClickListener {

	/**
	 * Host activity, cast in onCreateView. It performs every goods load, and the slider's page
	 * indicator is looked up in its view tree.
	 */
	private MainActivity mainActivity;
	@ViewInject(R.id.name)
	private TextView nameView;
	@ViewInject(R.id.user_head)
	private ImageView userHeadView;
	@ViewInject(R.id.red_bag_num)
	private TextView redBagNumView;
	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;

	private GoodAdapter goodsAdapter;
	/**
	 * Goods accumulated so far across pages. Its total is read as the page count whenever the code
	 * decides whether pull-up may load more.
	 */
	private RespListData<Good> goodsList;
	private SliderLayout sliderLayout;
	/**
	 * List the slider was last built from. onSliderClick indexes into it by the position stored in
	 * each slide.
	 */
	private List<Advertisement> advertisements;

	/**
	 * Page most recently requested, starting at 1. onLoadFailed steps it back when a later page
	 * fails.
	 */
	private int pageNum = 1;
	/**
	 * Passed unchanged to every loadGoods call; nothing in this fragment changes it.
	 */
	private int listType = 0;

	/**
	 * Re-reads the user from the application and redraws the header views, so it needs the views
	 * injected by onCreateView.
	 */
	public void refresh() {
		updateUserInfo();
	}

	@Override
	public boolean viewOnClick(View v) {

		// Stays false for ids this fragment does not handle, so the caller can route those clicks
		// elsewhere.
		boolean handled = false;
		Intent intent;
		switch (v.getId()) {

		case R.id.user_head:
			startActivity(new Intent(getActivity(), UserInfoActivity.class));
			handled = true;
			break;

		// Opens the same screen as index_total_profit, but adds the "redbag" flag extra.
		case R.id.red_bag:
			intent = new Intent(getActivity(), TotalProfitActivity.class);
			intent.putExtra("flag", "redbag");
			startActivity(intent);
			handled = true;
			break;

		case R.id.index_total_profit:
			startActivity(new Intent(getActivity(), TotalProfitActivity.class));
			handled = true;
			break;

		case R.id.index_ranking:
			startActivity(new Intent(getActivity(), RankingActivity.class));
			handled = true;
			break;

		case R.id.index_invitation:
			share();
			handled = true;
			break;

		case R.id.index_school:
			intent = new Intent(getActivity(), WebActivity.class);
			// Link is the API base URL plus a relative page path; the title extra is shown by
			// WebActivity.
			intent.putExtra("link", ApiUrls.BASE_URL + "mb/school.jsp");
			intent.putExtra("title", "新手学堂");
			startActivity(intent);
			handled = true;
			break;

		default:
			break;
		}

		return handled;
	}

	/**
	 * Shares the share title, content formatted with the user's id, and the user's QR code URL.
	 * The application must already hold a user.
	 */
	private void share() {

		ShareUtils
				.share(getActivity(),
						false,
						null,
						getString(R.string.share_title),
						getString(R.string.share_content, LazyguestApplication
								.getInstance().getUserInfo().getId()),
						"",
						LazyguestApplication.getInstance().getUserInfo()
								.getQrcodeurl());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the container.
		View view = inflater.inflate(R.layout.fragment_index, container, false);
		// Fills every @ViewInject field from this view; this must happen before initListView,
		// which uses listView.
		ViewUtils.inject(this, view);
		// Assumes the host is MainActivity; later goods loads and the slider indicator lookup
		// depend on it.
		mainActivity = (MainActivity) getActivity();
		initListView();
		return view;
	}

	private void initListView() {

		// Header is inflated without a parent; it carries the advertisement slider.
		View listHeader = LayoutInflater.from(mainActivity).inflate(
				R.layout.header_upgrade_vip, null);
		sliderLayout = (SliderLayout) listHeader
				.findViewById(R.id.slider_layout);
		// Slider stays hidden until showAdvertisements receives a non-empty list.
		sliderLayout.setVisibility(View.GONE);
		WindowManager wm = (WindowManager) mainActivity
				.getSystemService(Context.WINDOW_SERVICE);
		// Banner height is half the screen width, e.g. a 1080-pixel-wide display gives a 1080x540
		// slider.
		int width = wm.getDefaultDisplay().getWidth();
		int height = width / 2;
		sliderLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
				height));

		// Starts from an empty list so the adapter and the pull-up total check have an object
		// before the first response arrives.
		goodsList = new RespListData<Good>();
		goodsList.setList(new ArrayList<Good>());
		goodsAdapter = new GoodAdapter(mainActivity, goodsList.getList());
		listView.getRefreshableView().setAdapter(goodsAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pull-down restarts at page 1. The adapter keeps showing the old goods until a
				// response arrives, so a tap reads the adapter; the new empty list reaches the
				// screen only if the load fails.
				pageNum = 1;
				goodsList = new RespListData<Good>();
				goodsList.setList(new ArrayList<Good>());
				mainActivity.loadGoods(listType, pageNum, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Total is compared with the page number, so it is read as a page count. At the
				// last page, no request is sent and the refresh ends here.
				if (pageNum < goodsList.getTotal()) {
					pageNum++;
					mainActivity.loadGoods(listType, pageNum, false);
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		// Only pull-down is allowed at first; onGoodsLoaded turns on pull-up when more pages
		// remain.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.getRefreshableView()
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// two header rows precede the first good; a tap on them opens nothing
						if (position < 2)
							return;
						Intent intent = new Intent(mainActivity,
								GoodDetailActivity.class);
						// Header rows are skipped by subtracting 2, e.g. a tap at position 5 opens
						// the good at adapter index 3.
						intent.putExtra("goodid", goodsAdapter
								.getGood(position - 2).getId());
						startActivity(intent);
					}

				});
		listView.getRefreshableView().addHeaderView(listHeader);

		// First page is requested at once; the result arrives through onGoodsLoaded or
		// onLoadFailed.
		mainActivity.loadGoods(listType, pageNum, false);
	}

	/**
	 * Reads the user from the application. The avatar is fetched only when its URL is non-empty;
	 * otherwise the image view keeps what the layout gave it.
	 */
	private void updateUserInfo() {
		UserInfo userInfo = LazyguestApplication.getInstance().getUserInfo();
		nameView.setText(userInfo.getName());
		redBagNumView.setText(userInfo.getRedbagnum());
		String avatar = LazyguestApplication.getInstance().getUserInfo()
				.getAvatar();
		if (!TextUtils.isEmpty(avatar))
			ImageLoader.display(getActivity(), userHeadView, avatar,
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							// Loaded avatars are drawn as round bitmaps.
							container.setImageBitmap(BitmapUtil
									.roundBitmap(bitmap));
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
							// On failure, the given drawable is cast to BitmapDrawable and rounded
							// the same way.
							container.setImageBitmap(BitmapUtil.roundBitmap(((BitmapDrawable) drawable)
									.getBitmap()));
						}
					});
	}

	/**
	 * Handles the response to the page last requested. The refresh spinner is stopped before
	 * anything else.
	 */
	public void onGoodsLoaded(RespListData<Good> rld) {

		listView.onRefreshComplete();
		// Pull-up is enabled only while pages remain, e.g. page 1 of total 3 gives BOTH, page 3 of
		// total 3 gives pull-down only.
		if (pageNum < rld.getTotal()) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		// A later page is appended to the accumulated list; a null or empty page changes nothing.
		if (pageNum > 1) {
			if (rld.getList() != null && rld.getList().size() > 0) {
				goodsList.getList().addAll(rld.getList());
				goodsAdapter.setGoods(goodsList.getList());
			}
		} else {
			// First page replaces goodsList, so its total drives later pull-up checks. A null or
			// empty list shows list_tip and clears the adapter.
			goodsList = rld;
			if (goodsList.getList() != null && goodsList.getList().size() > 0) {
				((TextView) getView().findViewById(R.id.list_tip))
						.setVisibility(View.GONE);
				goodsAdapter.setGoods(goodsList.getList());
			} else {
				((TextView) getView().findViewById(R.id.list_tip))
						.setVisibility(View.VISIBLE);
				goodsAdapter.setGoods(new ArrayList<Good>());
			}
		}
	}

	/**
	 * Non-empty ads are shown; a null or empty list is passed on as null, which hides the slider.
	 */
	public void onAdsLoaded(RespListData<Advertisement> rld) {
		if (rld.getList() != null && rld.getList().size() > 0) {
			showAdvertisements(rld.getList());
		} else {
			showAdvertisements(null);
		}
	}

	/**
	 * Only a failed first page touches the adapter; after a pull-down, that shows the fresh empty
	 * list. A failed later page steps pageNum back, so the next pull-up asks for it again.
	 */
	public void onLoadFailed() {
		// Spinner stops whatever the page was.
		listView.onRefreshComplete();
		if (pageNum == 1) {
			goodsAdapter.setGoods(goodsList.getList());
		} else {
			pageNum--;
		}
	}

	/**
	 * Stores the list for click lookup, then adds one text slide per advertisement with its image
	 * URL and text.
	 */
	private void showAdvertisements(List<Advertisement> ads) {
		advertisements = ads;
		if (ads != null && ads.size() != 0) {
			sliderLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < ads.size(); i++) {
				String url = ads.get(i).getImgurl();
				String name = ads.get(i).getTxt();

				TextSliderView textSliderView = new TextSliderView(mainActivity);
				textSliderView.description(name).image(url).setOnSliderClickListener(this);

				// the index lets a click find its advertisement
				textSliderView.getBundle().putInt("position", i);
				// Same placeholder while loading and on image error.
				textSliderView.empty(R.drawable.default_img);
				textSliderView.error(R.drawable.default_img);
				sliderLayout.addSlider(textSliderView);
			}
			sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
			SliderLayout.PresetIndicators presetIndicator = SliderLayout.PresetIndicators.Center_Bottom;
			// Center-bottom indicator is found in the activity by the preset's resource id and
			// restyled with selected and normal drawables.
			PagerIndicator pagerIndicator = (PagerIndicator) mainActivity
					.findViewById(presetIndicator.getResourceId());
			pagerIndicator.setIndicatorStyleResource(
					R.drawable.pager_indicator_sel,
					R.drawable.pager_indicator_nor);
			sliderLayout.setCustomIndicator(pagerIndicator);
			sliderLayout.setCustomAnimation(new DescriptionAnimation());
		} else {
			sliderLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Reads the index stored when the slide was built and opens the matching advertisement.
		int position = slider.getBundle().getInt("position");
		AdvertisementJumper.open(mainActivity, advertisements.get(position));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-cycling runs from onResume until onStop.
		sliderLayout.startAutoCycle();
	};

	@Override
	public void onStop() {
		sliderLayout.stopAutoCycle();
		super.onStop();
	}
}
