/*
 * Shows three pages in a ViewPager: a total profit panel and a today's profit panel, both fed from
 * the cached user info, and a red bag list fed by paged m=1800 requests. Clicks go first to the
 * profit panel on show and then to the red bag page. onRequestSuccess tells the red bag and user
 * info replies apart by their request codes, stores fresh user info on the application and
 * refreshes both panels.
 */
package com.taldetor.lazyguest.ui.act.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Redbag;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.bean.RespObjectData;
import com.taldetor.lazyguest.bean.UserInfo;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.listener.PageRefreshListener;
import com.taldetor.lazyguest.ui.adapter.ViewsPagerAdapter;
import com.taldetor.lazyguest.ui.view.ProfitView;
import com.taldetor.lazyguest.ui.view.RedBagView;

import java.util.HashMap;
import java.util.Map;

/**
 * Cumulative and today's earnings from the user info, and the user's red bags. Extra "flag" =
 * "redbag" opens on the red bag page.
 */
public class TotalProfitActivity extends BaseActivity {

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    private ProfitView totalView;
    private ProfitView todayView;
    private RedBagView redBagView;

    /**
     * Requests page pageNum of the user's red bags.
     */
    public void loadPage(int pageNum, boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("m", "1800");
        // Page numbers come from the red bag page's refresh listener and are sent as decimal text.
        params.put("curpage", "" + pageNum);
        // Request code 1800 sends the reply to setRedBagData in onRequestSuccess, or to
        // completeRefresh when it fails.
        sendRequest(ApiUrls.USER_URL, params, 1800, showProgress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_profit);
        setTitle("累计收益");
        ViewUtils.inject(this);
        UserInfo user = LazyguestApplication.getInstance().getUserInfo();
        // The second argument chooses what a panel shows: 0 here for the total and 1 below for
        // today, and both read the same user.
        totalView = new ProfitView(this, 0);
        totalView.setData(user);
        todayView = new ProfitView(this, 1);
        todayView.setData(user);
        // Requests the first page itself.
        redBagView = new RedBagView(this);
        // Later pages requested from the red bag page go out with showProgress false.
        redBagView.setRefreshListener(new PageRefreshListener() {
            @Override
            public void onRefresh(int pagenum) {
                loadPage(pagenum, false);
            }
        });
        // Tabs map to pages by order: tvTag1 is the total, tvTag2 today and tvTag3 the red bags.
        new ViewsPagerAdapter(totalView, todayView, redBagView).attach(viewPager,
                (TextView) findViewById(R.id.tvTag1), (TextView) findViewById(R.id.tvTag2),
                (TextView) findViewById(R.id.tvTag3));
        if ("redbag".equals(getIntent().getStringExtra("flag"))) {
            // Index 2 is the red bag page, the third view given to the adapter.
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Both profit panels use the same ids, so a click goes to the panel on show.
     */
    @Override
    public void viewOnClick(View v) {
        super.viewOnClick(v);
        // Pages 0 and 2 both pick totalView. On the red bag page, totalView gets the click first,
        // and redBagView sees it only when that call returns false.
        ProfitView shown = viewPager.getCurrentItem() == 1 ? todayView : totalView;
        if (!shown.viewOnClick(v)) {
            redBagView.viewOnClick(v);
        }
    }

    /**
     * An opened red bag (RedbagDetailActivity, request 115) reloads the list and the user info
     * (m=200, as MainActivity asks it) that both panels show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the code and the result must match; any other result is ignored.
        if (requestCode == 115 && resultCode == RESULT_OK) {
            redBagView.reload();
            Map<String, String> params = new HashMap<String, String>();
            params.put("m", "200");
            // Sent without progress; the reply is handled in the m == 200 branch below.
            sendRequest(ApiUrls.USER_URL, params, 200, false);
        }
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        if (m == 1800) {
            redBagView.setRedBagData(JSON.parseObject(json, new TypeReference<RespListData<Redbag>>() {}));
        } else if (m == 200) {
            UserInfo user = JSON.parseObject(json, new TypeReference<RespObjectData<UserInfo>>() {}).getObj();
            // The fresh user info is stored on the application, so later screens read it too.
            LazyguestApplication.getInstance().setUserInfo(user);
            totalView.setData(user);
            todayView.setData(user);
        }
    }

    @Override
    protected void onRequestFailed(int m, String errorMsg) {
        super.onRequestFailed(m, errorMsg);
        // Only a failed red bag page has its refresh ended; a failed 200 request leaves the panels
        // as they were.
        if (m == 1800) {
            redBagView.completeRefresh();
        }
    }
}
