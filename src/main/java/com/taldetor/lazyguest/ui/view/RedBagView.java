/*
 * Lists the user's red bags in a pull-to-refresh list hosted by TotalProfitActivity, paged like
 * the ranking list: pull-down, reload and the first load fetch page 1, and a pull-up fetches the
 * next page while pageNum is below the response total. The constructor asks the activity to load
 * page 1 directly, before any PageRefreshListener can be set; later requests go through the
 * listener. Tapping a row checks its state string: states "1" and "2" only show a toast, and any
 * other state opens RedbagDetailActivity for a result delivered to the activity.
 */
package com.taldetor.lazyguest.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.listener.PageRefreshListener;
import com.taldetor.lazyguest.bean.Redbag;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.ui.act.group.RedbagDetailActivity;
import com.taldetor.lazyguest.ui.act.group.TotalProfitActivity;
import com.taldetor.lazyguest.ui.adapter.RedbagAdapter;

import java.util.ArrayList;

public class RedBagView extends LinearLayout {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    private RedbagAdapter redBagAdapter;

    private RespListData<Redbag> redBagData;
    private PageRefreshListener refreshListener;

    private int pageNum = 1;
    /**
     * The activity is the source of the first load and the host for toasts and
     * startActivityForResult.
     */
    private TotalProfitActivity activity;

    public RespListData<Redbag> getRespListData() {
        return redBagData;
    }

    public int getPagenum() {
        return pageNum;
    }

    public RedBagView(TotalProfitActivity context) {
        super(context);
        this.activity = context;
        LayoutInflater.from(context).inflate(R.layout.view_red_bag, this);

        ViewUtils.inject(this);
        initView(context);
    }

    private void initView(Context context) {
        redBagData = new RespListData<Redbag>();
        redBagData.setList(new ArrayList<Redbag>());
        redBagAdapter = new RedbagAdapter(context, redBagData.getList());
        listView.getRefreshableView().setAdapter(redBagAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                pageNum = 1;
                // The old response is dropped at once, so its total no longer drives pull-ups
                // during the refresh.
                redBagData = new RespListData<Redbag>();
                redBagData.setList(new ArrayList<Redbag>());
                if (refreshListener != null)
                    refreshListener.onRefresh(pageNum);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                if (pageNum < redBagData.getTotal()) {
                    pageNum++;
                    if (refreshListener != null)
                        refreshListener.onRefresh(pageNum);
                } else {
                    listView.onRefreshComplete();
                }
            }
        });

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Runs during construction, so refreshListener cannot be set yet; this first request goes
        // to the activity directly with page 1 and false.
        activity.loadPage(pageNum, false);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The data index is position minus one, so position 1 maps to the first red bag;
                // the guard skips clicks while the list is null or empty.
                if (redBagData.getList()!=null && redBagData.getList().size()>0){
                    if ("1".equals(redBagData.getList().get(position-1).getRedbagstate())){
                        activity.showToast("该红包已经打开过了");
                    }else if ("2".equals(redBagData.getList().get(position-1).getRedbagstate())){
                        activity.showToast("该红包已经过期了");
                    }else {
                        Intent intent = new Intent(activity, RedbagDetailActivity.class);
                        intent.putExtra("redbag", redBagData.getList().get(position - 1));
                        // Request code 115 goes through the activity, so its onActivityResult, not
                        // this view, receives the outcome.
                        activity.startActivityForResult(intent, 115);
                    }
                }
            }
        });
    }

    public void setRefreshListener(PageRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setRedBagData(RespListData<Redbag> rld) {
        listView.onRefreshComplete();

        if (pageNum < rld.getTotal()) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        if (pageNum > 1) {

            // On later pages a null list is ignored and the rows already shown stay.
            if (rld.getList() != null) {
                redBagData.getList().addAll(rld.getList());
                redBagAdapter.setRows(redBagData.getList());
            }
        } else {
            // Page 1 adopts the response even when its list is null or empty; the adapter then
            // gets a fresh empty list while the tip is shown, and the click guard above covers the
            // null list.
            redBagData = rld;
            if (redBagData.getList() != null && redBagData.getList().size() != 0) {
                ((TextView) findViewById(R.id.list_tip)).setVisibility(GONE);
                redBagAdapter.setRows(redBagData.getList());
            } else {
                ((TextView) findViewById(R.id.list_tip)).setVisibility(VISIBLE);
                redBagAdapter.setRows(new ArrayList<Redbag>());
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

    /**
     * No ids are matched, so this always returns false.
     */
    public boolean viewOnClick(View view) {
        boolean handled = false;
        switch (view.getId()) {

        }
        return handled;
    }

    /**
     * The same reset as a pull-down, started in code: page 1, empty data, then a request through
     * the listener if one is set; the rows on screen stay until setRedBagData replaces them.
     */
    public void reload() {
        pageNum = 1;
        redBagData = new RespListData<Redbag>();
        redBagData.setList(new ArrayList<Redbag>());
        if (refreshListener != null)
            refreshListener.onRefresh(pageNum);
    }
}
