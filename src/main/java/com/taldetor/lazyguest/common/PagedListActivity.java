package com.taldetor.lazyguest.common;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen listing one paged call in its R.id.listView, with R.id.list_tip shown for an empty
 * list: pull-down starts again at page 1, pull-up asks for the next page while pages remain
 * (the reply's total is the page count). A failed page is asked for again on the next pull.
 */
public abstract class PagedListActivity<T> extends BaseActivity {

    @ViewInject(R.id.listView)
    protected PullToRefreshListView listView;
    @ViewInject(R.id.list_tip)
    private TextView tipView;

    /** The rows shown; the adapter given to initList must show this list. */
    protected final List<T> rows = new ArrayList<T>();

    private BaseAdapter adapter;
    private Class<T> rowType;
    private String url;
    private int listCall;
    private int pageNum = 1;
    private int total;

    /**
     * Call after setContentView and ViewUtils.inject: lists call m at url and asks for page 1.
     */
    protected void initList(BaseAdapter adapter, Class<T> rowType, String url, int m) {
        this.adapter = adapter;
        this.rowType = rowType;
        this.url = url;
        this.listCall = m;
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pageNum < total) {
                    loadPage(pageNum + 1);
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadPage(1);
    }

    protected void loadPage(int page) {
        pageNum = page;
        Map<String, String> params = new HashMap<String, String>();
        params.put("m", "" + listCall);
        params.put("curpage", "" + page);
        putParams(params);
        sendRequest(url, params, listCall, false);
    }

    /**
     * Adds the call's own parameters; none by default.
     */
    protected void putParams(Map<String, String> params) {
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        super.onRequestSuccess(m, json);
        if (m != listCall) {
            return;
        }
        JSONObject reply = JSON.parseObject(json);
        listView.onRefreshComplete();
        total = reply.getIntValue("total");
        listView.setMode(pageNum < total ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        if (pageNum == 1) {
            rows.clear();
        }
        if (reply.getJSONArray("list") != null) {
            rows.addAll(reply.getJSONArray("list").toJavaList(rowType));
        }
        adapter.notifyDataSetChanged();
        tipView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRequestFailed(int m, String errorMsg) {
        super.onRequestFailed(m, errorMsg);
        if (m == listCall) {
            listView.onRefreshComplete();
            if (pageNum > 1) {
                pageNum--;
            }
        }
    }
}
