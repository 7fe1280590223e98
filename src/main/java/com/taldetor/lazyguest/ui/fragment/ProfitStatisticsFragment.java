/*
 * Shows commission statistics in four tabs inside a ViewPager, each tab a CommissionView list tied
 * to a type code of 1, 2, 3 or 99. All loading goes through the hosting MainActivity's
 * loadCommissions with the type, a page number and the start and end date strings. The activity
 * answers through showCommissionData or finishRefresh, which route by that same code. The fields
 * currentType, startDate and endDate are shared by the search button, the tab switches and every
 * list's refresh listener, so each request uses whatever they hold at call time. The date range
 * starts as ten days ago through today, and the two pickers keep it ordered.
 */
package com.taldetor.lazyguest.ui.fragment;

import android.content.Intent;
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
import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Commission;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.listener.PageRefreshListener;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.user.WithdrawalsActivity;
import com.taldetor.lazyguest.ui.view.CommissionView;
import com.taldetor.lazyguest.ui.view.TimePickerDialog;
import com.taldetor.lazyguest.ui.view.TimePickerDialog.OnTimeSelectedListener;
import com.taldetor.lazyguest.util.DateUtils;
import com.taldetor.lazyguest.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Must be hosted by MainActivity: onCreateView casts getActivity() to it, and every load and toast
 * goes through that activity.
 */
public class ProfitStatisticsFragment extends BaseFragment {

    /**
     * Set in onCreateView before initViews runs, because initViews already starts a load through
     * it.
     */
    private MainActivity activity;

    @ViewInject(R.id.title)
    private TextView titleText;
    @ViewInject(R.id.ib_back)
    private ImageView backButton;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    /**
     * 4种标签切换
     */
    @ViewInject(R.id.ivTag1)
    private ImageView tagIcon1;
    @ViewInject(R.id.ivTag2)
    private ImageView tagIcon2;
    @ViewInject(R.id.ivTag3)
    private ImageView tagIcon3;
    @ViewInject(R.id.ivTag4)
    private ImageView tagIcon4;
    @ViewInject(R.id.tvTag1)
    private TextView tagLabel1;
    @ViewInject(R.id.tvTag2)
    private TextView tagLabel2;
    @ViewInject(R.id.tvTag3)
    private TextView tagLabel3;
    @ViewInject(R.id.tvTag4)
    private TextView tagLabel4;
    @ViewInject(R.id.tvTag11)
    private TextView tagValue1;
    @ViewInject(R.id.tvTag22)
    private TextView tagValue2;
    @ViewInject(R.id.tvTag33)
    private TextView tagValue3;
    @ViewInject(R.id.tvTag44)
    private TextView tagValue4;

    /**
     * Built in initViews rather than injected; their order in the pager's list fixes which
     * position, and so which type code, each one serves.
     */
    private CommissionView commissionView1;
    private CommissionView commissionView2;
    private CommissionView commissionView3;
    private CommissionView commissionViewOther;

    @ViewInject(R.id.my_account)
    private TextView accountText;
    @ViewInject(R.id.et_start)
    private TextView startDateText;
    @ViewInject(R.id.et_end)
    private TextView endDateText;

    /**
     * Both hold yyyy-MM-dd strings. A picker replaces one only when the range stays ordered, and
     * changing them starts no load by itself; the new range is used by the next search, refresh or
     * empty-tab load.
     */
    private String startDate;
    private String endDate;
    /**
     * True until page 0 has been added to the current view's pager; see ViewListPagerAdapter.
     */
    private boolean firstPagePending = true;
    /**
     * Type code of the visible tab. Each refresh listener reads this at call time instead of a
     * code of its own, so a refresh asks for whatever tab is current.
     */
    private int currentType = 1;

    /**
     * Has an empty body, so calling it leaves the dates, the tab and the list data as they are.
     */
    public void reset() {
    }

    /**
     * Returns true for the ids handled here and false for any other id.
     */
    @Override
    public boolean viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdrawals:  // 提现
                startActivity(new Intent(activity, WithdrawalsActivity.class));
                return true;
            case R.id.btn_search:
                // Search reloads only the visible tab, from page 1, for the current date range.
                if (currentType == 1) {
                    // resetPage runs before getPagenum so the request asks for the view's first
                    // page. The true flag matches the first load, while paging refreshes pass
                    // false.
                    commissionView1.resetPage();
                    activity.loadCommissions(currentType, commissionView1.getPagenum(), startDate, endDate,
                            true);
                } else if (currentType == 2) {
                    commissionView2.resetPage();
                    activity.loadCommissions(currentType, commissionView2.getPagenum(), startDate, endDate,
                            true);
                } else if (currentType == 3) {
                    commissionView3.resetPage();
                    activity.loadCommissions(currentType, commissionView3.getPagenum(), startDate, endDate,
                            true);
                } else if (currentType == 99) {
                    commissionViewOther.resetPage();
                    activity.loadCommissions(currentType, commissionViewOther.getPagenum(), startDate, endDate,
                            true);
                }
                return true;
            case R.id.et_start:
                // The dialog opens on the current start date. The chosen value is checked against
                // endDate before it is stored.
                TimePickerDialog timePickerStart = new TimePickerDialog(activity, startDate,
                        new OnTimeSelectedListener() {
                            @Override
                            public void onTimeSelected(String time) {
                                Logger.debug(getClass().getSimpleName(), "take time:" + time);
                                // The start is set to 00:00:00.000 of its day and the end to
                                // 23:59:59.999 of its day. Picking the same day for both leaves ec
                                // after sc, so the choice is kept. A start one day after the end
                                // puts ec before sc, so it is refused.
                                Date sd = DateUtils.parseDate(time, "yyyy-MM-dd");
                                Calendar sc = Calendar.getInstance();
                                sc.setTime(sd);
                                sc.set(Calendar.HOUR_OF_DAY, 0);
                                sc.set(Calendar.MINUTE, 0);
                                sc.set(Calendar.SECOND, 0);
                                sc.set(Calendar.MILLISECOND, 0);

                                Date ed = DateUtils.parseDate(endDate, "yyyy-MM-dd");
                                Calendar ec = Calendar.getInstance();
                                ec.setTime(ed);
                                ec.set(Calendar.HOUR_OF_DAY, 23);
                                ec.set(Calendar.MINUTE, 59);
                                ec.set(Calendar.SECOND, 59);
                                ec.set(Calendar.MILLISECOND, 999);

                                // 判断起始日期必须小于结束日期
                                if (ec.before(sc)) {
                                    // On refusal, startDate and its text view keep their old
                                    // values.
                                    activity.showToast("开始时间不得小于结束时间");
                                } else {
                                    startDate = time;
                                    startDateText.setText(startDate);
                                }
                            }
                        });
                timePickerStart.show("选择时间");
                return true;
            case R.id.et_end:
                // Mirrors the start picker, except that here the new value becomes the end and is
                // compared with the stored startDate.
                TimePickerDialog timePickerEnd = new TimePickerDialog(activity, endDate, new OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        Logger.debug(getClass().getSimpleName(), "take time:" + time);
                        Date sd = DateUtils.parseDate(startDate, "yyyy-MM-dd");
                        Calendar sc = Calendar.getInstance();
                        sc.setTime(sd);
                        sc.set(Calendar.HOUR_OF_DAY, 0);
                        sc.set(Calendar.MINUTE, 0);
                        sc.set(Calendar.SECOND, 0);
                        sc.set(Calendar.MILLISECOND, 0);

                        // Same day bounds as the start picker, so an end equal to the start is
                        // accepted.
                        Date ed = DateUtils.parseDate(time, "yyyy-MM-dd");
                        Calendar ec = Calendar.getInstance();
                        ec.setTime(ed);
                        ec.set(Calendar.HOUR_OF_DAY, 23);
                        ec.set(Calendar.MINUTE, 59);
                        ec.set(Calendar.SECOND, 59);
                        ec.set(Calendar.MILLISECOND, 999);

                        // 判断起始日期必须小于结束日期
                        if (ec.before(sc)) {
                            activity.showToast("开始时间不得小于结束时间");
                        } else {
                            endDate = time;
                            endDateText.setText(endDate);
                        }
                    }
                });
                timePickerEnd.show("选择时间");
                return true;
            // Tag taps only move the pager; the highlight and any first load come from
            // onPageSelected when the page actually changes.
            case R.id.rlTag1:
                viewPager.setCurrentItem(0);
                return true;
            case R.id.rlTag2:
                viewPager.setCurrentItem(1);
                return true;
            case R.id.rlTag3:
                viewPager.setCurrentItem(2);
                return true;
            case R.id.rlTag4:
                viewPager.setCurrentItem(3);
                return true;
            // Unhandled ids fall through to return false.
            default:
                break;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come before initViews, which reads the injected title, pager and date
        // views.
        View view = inflater.inflate(R.layout.fragment_my_profit_statistics, container, false);
        ViewUtils.inject(this, view);
        activity = (MainActivity) getActivity();
        initViews();
        return view;
    }

    /**
     * Runs once for each new view, so each view gets four fresh, empty lists and the default date
     * range.
     */
    private void initViews() {
        titleText.setText("收益统计");
        backButton.setVisibility(View.GONE);
        // 初始化页面
        commissionView1 = new CommissionView(activity);
        commissionView2 = new CommissionView(activity);
        commissionView3 = new CommissionView(activity);
        commissionViewOther = new CommissionView(activity);
        List<View> views = new ArrayList<View>();
        views.add(commissionView1);
        views.add(commissionView2);
        views.add(commissionView3);
        views.add(commissionViewOther);
        // 设置回调
        commissionView1.setRefreshListener(new PageRefreshListener() {
            @Override
            public void onRefresh(int pagenum) {
                activity.loadCommissions(currentType, pagenum, startDate, endDate, false);
            }
        });
        commissionView2.setRefreshListener(new PageRefreshListener() {
            @Override
            public void onRefresh(int pagenum) {
                activity.loadCommissions(currentType, pagenum, startDate, endDate, false);
            }
        });
        commissionView3.setRefreshListener(new PageRefreshListener() {
            @Override
            public void onRefresh(int pagenum) {
                activity.loadCommissions(currentType, pagenum, startDate, endDate, false);
            }
        });
        commissionViewOther.setRefreshListener(new PageRefreshListener() {
            @Override
            public void onRefresh(int pagenum) {
                activity.loadCommissions(currentType, pagenum, startDate, endDate, false);
            }
        });
        // Reset before setAdapter so that instantiateItem adds page 0 to this new pager exactly
        // once.
        firstPagePending = true;
        viewPager.setAdapter(new ViewListPagerAdapter(views));
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // Start is ten days before now; on the 15th it gives the 5th of the same month, and
        // Calendar.add moves into the previous month when the day would drop below 1.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -10);
        startDate = DateUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
        startDateText.setText(startDate);

        Calendar endCalendar = Calendar.getInstance();
        // The end defaults to today, so the starting range already passes the pickers' order
        // check.
        endDate = DateUtils.formatDate(endCalendar.getTimeInMillis(), "yyyy-MM-dd");
        endDateText.setText(endDate);

        // 默认显示第一页面
        currentType = 1;
        // The pager opens on position 0 without calling onPageSelected for that first item, so tab
        // 1 is loaded here directly.
        activity.loadCommissions(currentType, commissionView1.getPagenum(), startDate, endDate, true);
    }

    /**
     * 获取收益统计回调
     *
     * @param respListData
     */
    public void showCommissionData(int level, RespListData<Commission> respListData) {
        // Every response refreshes all four tag totals, whichever type was requested. The list
        // itself goes only to the view for the level it was requested for.
        tagValue1.setText("￥" + DateUtils.formatMoney(Double.valueOf(respListData.getRmb1())));
        // Each amount goes through Double.valueOf, so a null string throws NullPointerException
        // and a non-numeric one throws NumberFormatException before any list is updated.
        tagValue2.setText("￥" + DateUtils.formatMoney(Double.valueOf(respListData.getRmb2())));
        tagValue3.setText("￥" + DateUtils.formatMoney(Double.valueOf(respListData.getRmb3())));
        tagValue4.setText("￥" + DateUtils.formatMoney(Double.valueOf(respListData.getRmb99())));
        // 更新列表
        if (level == 1) {
            commissionView1.setData(respListData);
        } else if (level == 2) {
            commissionView2.setData(respListData);
        } else if (level == 3) {
            commissionView3.setData(respListData);
        } else if (level == 99) {
            // A level outside 1, 2, 3 and 99 updates the four totals but no list.
            commissionViewOther.setData(respListData);
        }
    }

    /**
     * Shows the current total from the application-wide user info; the null check skips it while
     * the fragment's view has not been injected.
     */
    public void updateTotal() {
        if (accountText != null) {
            accountText.setText(DateUtils.formatMoney(
                    Double.valueOf(LazyguestApplication.getInstance().getUserInfo().getNowtotalrmb())));
        }
    }

    /**
     * Ends the refresh state of the view for the failed request's level only; the other views are
     * left as they are.
     */
    public void finishRefresh(int level) {
        if (level == 1) {
            commissionView1.finishRefresh();
        } else if (level == 2) {
            commissionView2.finishRefresh();
        } else if (level == 3) {
            commissionView3.finishRefresh();
        } else if (level == 99) {
            commissionViewOther.finishRefresh();
        }
    }

    /**
     * Only onPageSelected does any work. It records the tab's type code, highlights that tab, and
     * loads the tab if it has no rows yet.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Scroll callbacks are required by the interface and do nothing here.
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Pager positions 0 to 3 map to type codes 1, 2, 3 and 99. The same codes pick the list
         * view in viewOnClick, showCommissionData and finishRefresh, so all of these must change
         * together.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    currentType = 1;
                    // Only the selected tab's marker icon is visible. Its label and value turn
                    // text_green, while the other three turn text_gray.
                    tagIcon1.setVisibility(View.VISIBLE);
                    tagIcon2.setVisibility(View.GONE);
                    tagIcon3.setVisibility(View.GONE);
                    tagIcon4.setVisibility(View.GONE);
                    tagLabel1.setTextColor(getResources().getColor(R.color.text_green));
                    tagLabel2.setTextColor(getResources().getColor(R.color.text_gray));
                    tagLabel3.setTextColor(getResources().getColor(R.color.text_gray));
                    tagLabel4.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue1.setTextColor(getResources().getColor(R.color.text_green));
                    tagValue2.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue3.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue4.setTextColor(getResources().getColor(R.color.text_gray));

                    // Loads only when the view has no response, a null list or an empty list. A
                    // tab already showing rows keeps them, so returning to it does not query
                    // again, even after the dates change.
                    if (commissionView1.getRespListData() == null || commissionView1.getRespListData().getList() == null
                            || commissionView1.getRespListData().getList().size() == 0) {
                        activity.loadCommissions(currentType, commissionView1.getPagenum(), startDate, endDate,
                                true);
                    }
                    break;
                case 1:
                    // Position 1 maps to code 2, and its list is commissionView2.
                    currentType = 2;
                    tagIcon1.setVisibility(View.GONE);
                    tagIcon2.setVisibility(View.VISIBLE);
                    tagIcon3.setVisibility(View.GONE);
                    tagIcon4.setVisibility(View.GONE);
                    tagLabel1.setTextColor(getResources().getColor(R.color.text_gray));
                    tagLabel2.setTextColor(getResources().getColor(R.color.text_green));
                    tagLabel3.setTextColor(getResources().getColor(R.color.text_gray));
                    tagLabel4.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue1.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue2.setTextColor(getResources().getColor(R.color.text_green));
                    tagValue3.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue4.setTextColor(getResources().getColor(R.color.text_gray));

                    if (commissionView2.getRespListData() == null || commissionView2.getRespListData().getList() == null
                            || commissionView2.getRespListData().getList().size() == 0) {
                        activity.loadCommissions(currentType, commissionView2.getPagenum(), startDate, endDate,
                                true);
                    }
                    break;
                case 2:
                    // Position 2 maps to code 3, and its list is commissionView3.
                    currentType = 3;
                    tagIcon1.setVisibility(View.GONE);
                    tagIcon2.setVisibility(View.GONE);
                    tagIcon3.setVisibility(View.VISIBLE);
                    tagIcon4.setVisibility(View.GONE);
                    tagLabel1.setTextColor(getResources().getColor(R.color.text_gray));
                    tagLabel2.setTextColor(getResources().getColor(R.color.text_gray));
                    tagLabel3.setTextColor(getResources().getColor(R.color.text_green));
                    tagLabel4.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue1.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue2.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue3.setTextColor(getResources().getColor(R.color.text_green));
                    tagValue4.setTextColor(getResources().getColor(R.color.text_gray));

                    if (commissionView3.getRespListData() == null || commissionView3.getRespListData().getList() == null
                            || commissionView3.getRespListData().getList().size() == 0) {
                        activity.loadCommissions(currentType, commissionView3.getPagenum(), startDate, endDate,
                                true);
                    }
                    break;
                case 3:
                    // Position 3 maps to code 99, which matches the getRmb99 total shown in the
                    // fourth tag.
                    currentType = 99;
                    tagIcon1.setVisibility(View.GONE);
                    tagIcon2.setVisibility(View.GONE);
                    tagIcon3.setVisibility(View.GONE);
                    tagIcon4.setVisibility(View.VISIBLE);
                    tagLabel1.setTextColor(getResources().getColor(R.color.text_gray));
                    tagLabel2.setTextColor(getResources().getColor(R.color.text_gray));
                    tagLabel3.setTextColor(getResources().getColor(R.color.text_gray));
                    tagLabel4.setTextColor(getResources().getColor(R.color.text_green));
                    tagValue1.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue2.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue3.setTextColor(getResources().getColor(R.color.text_gray));
                    tagValue4.setTextColor(getResources().getColor(R.color.text_green));

                    if (commissionViewOther.getRespListData() == null
                            || commissionViewOther.getRespListData().getList() == null || commissionViewOther
                            .getRespListData().getList().size() == 0) {
                        activity.loadCommissions(currentType, commissionViewOther.getPagenum(), startDate, endDate,
                                true);
                    }
                    break;
                // The adapter has four pages, so no other position is expected.
                default:
                    break;
            }
        }
    }

    /**
     * Serves a fixed list of prebuilt views, and each view acts as its own page key object.
     */
    private class ViewListPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public ViewListPagerAdapter(List<View> views) {
            pages = views;
        }

        @Override
        public int getCount() {
            // Four pages, in the order initViews added them.
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // This identity check holds because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }

        /**
         * Page 0 stays attached for the life of the fragment's view. If destroyItem removed it,
         * instantiateItem would not add it back, because firstPagePending is already false by
         * then.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            // the first page is never removed
            if (position != 0) {
                ((ViewPager) container).removeView(pages.get(position));
            }
        }

        /**
         * Returns the view for every position, even when nothing was added, so the pager still
         * treats page 0 as present. A view that already has a parent cannot be added again without
         * an IllegalStateException, which is why page 0 is added only once.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            // the first page is added only once
            if (position == 0 && firstPagePending) {
                ((ViewPager) container).addView(pages.get(position));
                // initViews sets this flag back to true for each new view, so page 0 is added
                // once to each new pager.
                firstPagePending = false;
            }
            // Pages 1 to 3 are removed in destroyItem and added back here whenever the pager
            // brings them into range again.
            if (position != 0) {
                ((ViewPager) container).addView(pages.get(position));
            }
            // The returned object is what destroyItem and isViewFromObject receive later.
            return pages.get(position);
        }
    }
}
