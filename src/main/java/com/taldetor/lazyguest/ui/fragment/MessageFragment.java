/*
 * Message tab that pages between two MessageViews in a ViewPager. Taps on the two tag rows switch
 * pages through viewOnClick. The page change listener then recolors the tag labels and swaps their
 * icons. The inner adapter keeps page 0 attached once it has been added, using the firstPageShown
 * flag that setupViews resets for each new pager.
 */
package com.taldetor.lazyguest.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.listener.PageRefreshListener;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.view.MessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab. Its pager holds sysMessageView as page 0 and personMessageView as page 1.
 */
public class MessageFragment extends BaseFragment {

	private MainActivity mainActivity;
	@ViewInject(R.id.title)
	private TextView titleView;
	@ViewInject(R.id.ib_back)
	private ImageView backButton;
	@ViewInject(R.id.view_pager)
	private ViewPager viewPager;
	@ViewInject(R.id.tvTag1)
	private TextView tag1Text;
	@ViewInject(R.id.tvTag2)
	private TextView tag2Text;
	/**
	 * Created in setupViews. Their order in the page list fixes their pager positions.
	 */
	private MessageView sysMessageView;
	private MessageView personMessageView;
	
	/**
	 * The adapter never removes page 0, so page 0 must be added only once per new pager; adding
	 * an already attached view throws IllegalStateException.
	 */
	private boolean firstPageShown = true;
	
	private int sysPageNum = 1;
	private int personPageNum = 1;
	
	@Override
	public boolean viewOnClick(View view) {

		boolean handled = false;
		
		switch (view.getId()) {
		// setCurrentItem fires onPageSelected, which updates the tag colors and icons.
		case R.id.rlTag1:
			viewPager.setCurrentItem(0);
			handled = true;
			break;
		case R.id.rlTag2:
			viewPager.setCurrentItem(1);
			handled = true;
			break;
			
		default:
			break;
		}
		
		return handled;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container,
				false);
		ViewUtils.inject(this, view);
		this.mainActivity = (MainActivity) getActivity();
		setupViews();
		return view;
	}
	
	
	private void setupViews() {

		titleView.setText("公告消息");
		// Back button is hidden on this tab.
		backButton.setVisibility(View.GONE);

		sysMessageView = new MessageView(getActivity());
		personMessageView = new MessageView(getActivity());

		List<View> views = new ArrayList<View>();
		views.add(sysMessageView);
		views.add(personMessageView);
		
		sysMessageView.setRefreshListener(new PageRefreshListener() {
			
			@Override
			public void onRefresh(int pageNum) {
			}
		});
		personMessageView.setRefreshListener(new PageRefreshListener() {

			@Override
			public void onRefresh(int pageNum) {
			}
		});

		// Reset before each new adapter, because onCreateView can run again with a fresh pager
		// that does not yet hold page 0.
		firstPageShown = true;
		viewPager.setAdapter(new MessagePagerAdapter(views));
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * Marks the selected tag green with its selected icon and the other black with its normal
	 * icon.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				tag1Text.setTextColor(getResources().getColor(R.color.text_green));
				tag2Text.setTextColor(getResources().getColor(R.color.text_black));
				tag1Text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_sys_sel, 0, 0, 0);
				tag2Text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_person_nor, 0, 0, 0);
				
				break;
			case 1:
				tag1Text.setTextColor(getResources().getColor(R.color.text_black));
				tag2Text.setTextColor(getResources().getColor(R.color.text_green));
				tag1Text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_sys_nor, 0, 0, 0);
				tag2Text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_person_sel, 0, 0, 0);
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	/**
	 * Page objects are the views themselves, so isViewFromObject compares identity.
	 */
	private class MessagePagerAdapter extends PagerAdapter {

		private List<View> pages;

		public MessagePagerAdapter(List<View> views) {
			pages = views;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Page 0 is left in the pager when it is destroyed; this matches instantiateItem,
			// which adds it only once.
			if (position != 0) {
				((ViewPager) container).removeView(pages.get(position));
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			
			// the first page is added to the pager only once
			if (position == 0 && firstPageShown) {
				((ViewPager) container).addView(pages.get(position));
				firstPageShown = false;
			}

			// Page 1 is added each time it is instantiated and removed again in destroyItem.
			if (position != 0) {
				((ViewPager) container).addView(pages.get(position));
			}

			// The view itself is returned as the key for isViewFromObject.
			return pages.get(position);
		}
	}
	
}
