package com.taldetor.lazyguest.ui.act.user;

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
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.bean.WithdrawalsRecord;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.adapter.WithdrawalsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's withdrawal records, paged.
 */
public class WithdrawalsRecordActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.list_tip)
    private TextView listTip;

    private List<WithdrawalsRecord> rows = new ArrayList<WithdrawalsRecord>();
    private WithdrawalsAdapter adapter;
    private int pageNum = 1;
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_record);
        setTitle("提现记录");
        ViewUtils.inject(this);
        adapter = new WithdrawalsAdapter(this, rows);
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
        params.put("m", "1821");
        params.put("curpage", "" + page);
        sendRequest(ApiUrls.USER_URL, params, 1821, false);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        RespListData<WithdrawalsRecord> rld = JSON.parseObject(json,
                new TypeReference<RespListData<WithdrawalsRecord>>() {});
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
