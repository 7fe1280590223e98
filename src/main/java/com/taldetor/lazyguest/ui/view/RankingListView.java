/*
 * Shows a pull-to-refresh ranking list whose pages are fetched by a PageRefreshListener supplied
 * by the owner. Pulling down restarts at page 1 and pulling up asks for the next page; the owner
 * then passes the response to setRankingData, or calls completeRefresh on failure. The response
 * total is compared with pageNum, so it acts as the last page number and decides whether pulling
 * up is allowed.
 */
package com.taldetor.lazyguest.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.listener.PageRefreshListener;
import com.taldetor.lazyguest.bean.Ranking;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.ui.adapter.RankingAdapter;

import java.util.ArrayList;

public class RankingListView extends LinearLayout {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    private RankingAdapter adapter;

    /**
     * Passed only to RankingAdapter; this view does not read it otherwise.
     */
    private int listType;

    private RespListData<Ranking> rankingData;
    private PageRefreshListener refreshListener;

    /**
     * The page last requested; it is raised before a pull-up request goes out, so a failed request
     * must be undone through completeRefresh.
     */
    private int pageNum = 1;

    public RespListData<Ranking> getRespListData() {
        return rankingData;
    }

    public int getPagenum() {
        return pageNum;
    }

    public RankingListView(Context context, int listType) {
        super(context);
        this.listType = listType;
        LayoutInflater.from(context).inflate(R.layout.view_ranking_list, this);

        ViewUtils.inject(this);
        initView(context);
    }

    private void initView(Context context) {
        rankingData = new RespListData<Ranking>();
        rankingData.setList(new ArrayList<Ranking>());
        // The adapter starts on this empty list; later data reaches it only through setRows.
        adapter = new RankingAdapter(context, rankingData.getList(), listType);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                pageNum = 1;
                // The old response is dropped at once, so its total no longer governs pull-ups
                // while the refresh is pending.
                rankingData = new RespListData<Ranking>();
                rankingData.setList(new ArrayList<Ranking>());
                if (refreshListener != null)
                    refreshListener.onRefresh(pageNum);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                if (pageNum < rankingData.getTotal()) {
                    pageNum++;
                    if (refreshListener != null)
                        refreshListener.onRefresh(pageNum);
                } else {
                    // No response will arrive to close the pull-up indicator, so it is closed
                    // here.
                    listView.onRefreshComplete();
                }
            }
        });

        // Until the first response only pull-down is enabled.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void setRefreshListener(PageRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setRankingData(RespListData<Ranking> respListDataNew) {
        listView.onRefreshComplete();

        // With pageNum 1 and total 4 both directions are enabled; once pageNum reaches 4 only
        // pull-down remains.
        if (pageNum < respListDataNew.getTotal()) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // A null list leaves rankingData and the rows as they were; only the indicator and the
        // mode change.
        if (respListDataNew.getList() != null) {
            if (pageNum > 1) {
                // Later pages are appended to the list already shown, and rankingData keeps the
                // total of the first page.
                rankingData.getList().addAll(
                        respListDataNew.getList());
                adapter.setRows(rankingData.getList());
            } else {
                // Page 1 adopts the whole response, so its total is what the next pull-up compares
                // against; the empty-list tip shows only when this first page has no rows.
                rankingData = respListDataNew;
                if (rankingData.getList() != null && rankingData.getList().size() != 0) {
                    ((TextView) findViewById(R.id.list_tip)).setVisibility(GONE);
                    adapter.setRows(rankingData.getList());
                } else {
                    ((TextView) findViewById(R.id.list_tip)).setVisibility(VISIBLE);
                    adapter.setRows(rankingData.getList());
                }
            }
        }
    }

    /**
     * Called by the owner when a request failed: a pull-up's page is given back, so the next
     * pull-up asks for it again.
     */
    public void completeRefresh() {
        listView.onRefreshComplete();
        // pageNum never drops below 1, so a failed first-page load leaves it at 1.
        if (pageNum > 1) {
            pageNum--;
        }
    }

}
