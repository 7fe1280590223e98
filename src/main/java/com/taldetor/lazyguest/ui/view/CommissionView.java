/*
 * A list view for Commission records that a caller pages through. The loading itself is done by an
 * outside PageRefreshListener. A pull-down resets to page 1 and asks for it, and a pull-up asks
 * for the next page only while pageNum is below the response's total. The owner passes each
 * response to setData, which replaces the list for page 1 and appends any later page. setData also
 * turns pull-up on only while pages remain. finishRefresh takes back the page number after a
 * failed request.
 */
package com.taldetor.lazyguest.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.listener.PageRefreshListener;
import com.taldetor.lazyguest.bean.Commission;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.ui.adapter.CommissionAdapter;

import java.util.ArrayList;

/**
 * Inflates the view_ranking_list layout into itself; the same layout is used by MessageView.
 */
public class CommissionView extends LinearLayout {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private CommissionAdapter adapter;

    private PageRefreshListener refreshListener;
    /**
     * Holds the list gathered across pages and the total from the latest page-1 response. pageNum
     * is compared against that total.
     */
    private RespListData<Commission> respListData;
    private int pageNum = 1;//当前页数

    public RespListData<Commission> getRespListData() {
        return respListData;
    }

    /**
     * Lets the owner see which page the pending request is for.
     */
    public int getPagenum() {
        return pageNum;
    }

    public CommissionView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_ranking_list, this);
        // Binds listView from this view's own hierarchy, which must happen before initList uses
        // it.
        ViewUtils.inject(this);
        initList(context);
    }



    private void initList(final Context context) {
        // Starts with an empty list, so the adapter has non-null data before the first setData.
        respListData = new RespListData<Commission>();
        respListData.setList(new ArrayList<Commission>());
        adapter = new CommissionAdapter(context, respListData.getList());
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The fresh holder is discarded by the next page-1 setData, which replaces it with
                // the response.
                pageNum = 1;
                respListData = new RespListData<Commission>();
                respListData.setList(new ArrayList<Commission>());
                if (refreshListener != null) {
                    refreshListener.onRefresh(pageNum);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: total 3 and pageNum 3 means no request is made, and the refresh ends here.
                if (pageNum < respListData.getTotal()) {
                    // Incremented before the request, so the matching setData sees pageNum above 1
                    // and appends. finishRefresh undoes the increment if the request fails.
                    pageNum++;
                    if (refreshListener != null) {
                        refreshListener.onRefresh(pageNum);
                    }
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        // Only pull-down is enabled until a setData finds more pages.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void setRefreshListener(PageRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setData(RespListData<Commission> rld) {
        listView.onRefreshComplete();
        // For example, pageNum 1 with total 3 enables both directions. pageNum 3 with total 3 goes
        // back to pull-down only.
        if (pageNum < rld.getTotal()) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        // A later page whose list is null leaves the shown list unchanged.
        if (pageNum > 1) {

            if (rld.getList() != null) {
                respListData.getList().addAll(rld.getList());
                adapter.setCommissions(respListData.getList());
            }
        } else {
            // The page-1 response becomes the holder, so its total decides later pull-ups. An
            // empty or null list shows the list_tip text and gives the adapter a fresh empty list.
            respListData = rld;
            if (respListData.getList() == null || respListData.getList().size() == 0) {
                ((TextView) findViewById(R.id.list_tip)).setVisibility(View.VISIBLE);
                adapter.setCommissions(new ArrayList<Commission>());
            } else {
                ((TextView) findViewById(R.id.list_tip)).setVisibility(View.GONE);
                adapter.setCommissions(respListData.getList());
            }
        }
    }

    /**
     * Called by the owner when a request failed: a pull-up's page is given back, so the next
     * pull-up asks for it again.
     */
    public void finishRefresh() {
        listView.onRefreshComplete();
        // The page number never drops below 1. For example, a failed request for page 3 brings
        // pageNum back to 2.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    /**
     * Back to page 1, so the next setData replaces the list (a new search) instead of appending.
     */
    public void resetPage() {
        pageNum = 1;
    }

}
