package com.taldetor.lazyguest.ui.act.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Profit;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.adapter.ProfitAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The profit records of one type (extras "type", "title"; "isday" = today's only), paged.
 */
public class ProfitListActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.list_tip)
    private TextView listTip;

    private List<Profit> rows = new ArrayList<Profit>();
    private ProfitAdapter adapter;
    private int pageNum = 1;
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_list);
        setTitle(getIntent().getStringExtra("title"));
        ViewUtils.inject(this);
        adapter = new ProfitAdapter(this, rows);
        adapter.setType(getIntent().getStringExtra("type"));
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

    private void loadPage(int page) {
        pageNum = page;
        Map<String, String> params = new HashMap<String, String>();
        params.put("m", "1790");
        params.put("type", getIntent().getStringExtra("type"));
        params.put("isday", "" + getIntent().getBooleanExtra("isday", false));
        params.put("curpage", "" + page);
        sendRequest(ApiUrls.USER_URL, params, 1790, false);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        RespListData<Profit> rld = JSON.parseObject(json, new TypeReference<RespListData<Profit>>() {});
        listView.onRefreshComplete();
        total = rld.getTotal();
        listView.setMode(pageNum < total ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        // Page 1 replaces the rows, later pages append.
        if (pageNum == 1) {
            rows.clear();
        }
        if (rld.getList() != null) {
            rows.addAll(rld.getList());
        }
        adapter.notifyDataSetChanged();
        listTip.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRequestFailed(int m, String errorMsg) {
        super.onRequestFailed(m, errorMsg);
        listView.onRefreshComplete();
    }
}
