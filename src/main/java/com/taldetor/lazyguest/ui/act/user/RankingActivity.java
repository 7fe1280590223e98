/*
 * Shows three ranking lists in a ViewPager, one for each type from 0 to 2, each filled page by
 * page by m=1810 requests. The initial loads and each list's refresh listener call loadPage with
 * the list's own type. Because that type is also the request code, replies and failures index
 * straight into lists.
 */
package com.taldetor.lazyguest.ui.act.user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Ranking;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.listener.PageRefreshListener;
import com.taldetor.lazyguest.ui.adapter.ViewsPagerAdapter;
import com.taldetor.lazyguest.ui.view.RankingListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Three rankings, best first: 0 by amount, 1 by head count, 2 by level and experience.
 */
public class RankingActivity extends BaseActivity {

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    /**
     * The index is both the ranking type and the request code; the size must match the three tabs
     * attached below.
     */
    private RankingListView[] lists = new RankingListView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        setTitle("排行榜");
        ViewUtils.inject(this);
        for (int i = 0; i < lists.length; i++) {
            // Copied to a final local so each listener keeps its own type rather than the loop
            // counter.
            final int type = i;
            lists[i] = new RankingListView(this, type);
            lists[i].setRefreshListener(new PageRefreshListener() {
                @Override
                public void onRefresh(int pagenum) {
                    loadPage(type, pagenum);
                }
            });
            // All three first pages are requested in onCreate, not when a tab is first shown.
            loadPage(type, 1);
        }
        new ViewsPagerAdapter(lists).attach(viewPager, (TextView) findViewById(R.id.tvTag1),
                (TextView) findViewById(R.id.tvTag2), (TextView) findViewById(R.id.tvTag3));
    }

    /**
     * The request code is the ranking type, so each reply reaches its own list.
     */
    private void loadPage(int type, int pageNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("m", "1810");
        params.put("type", "" + type);
        params.put("curpage", "" + pageNum);
        // Codes 0 to 2 are used as array indexes, so no other request code may reach the handlers
        // below.
        sendRequest(ApiUrls.USER_URL, params, type, false);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        // m is 0, 1 or 2 here, because loadPage is the only sender.
        lists[m].setRankingData(JSON.parseObject(json, new TypeReference<RespListData<Ranking>>() {}));
    }

    @Override
    protected void onRequestFailed(int m, String errorMsg) {
        super.onRequestFailed(m, errorMsg);
        // Tells the list whose page failed that its refresh is over.
        lists[m].completeRefresh();
    }
}
