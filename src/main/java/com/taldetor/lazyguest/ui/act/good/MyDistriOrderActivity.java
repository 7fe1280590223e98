package com.taldetor.lazyguest.ui.act.good;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Order;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's orders, paged; a row opens its detail, and the list reloads when that changed it.
 */
public class MyDistriOrderActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.list_tip)
    private TextView tipText;

    private OrderAdapter adapter;
    private RespListData<Order> orders = new RespListData<Order>();
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setTitle("我的分销订单");
        ViewUtils.inject(this);
        orders.setList(new ArrayList<Order>());
        adapter = new OrderAdapter(this, orders.getList());
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pageNum < orders.getTotal()) {
                    pageNum++;
                    loadOrders();
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order order = (Order) parent.getItemAtPosition(position);
                startActivityForResult(new Intent(MyDistriOrderActivity.this, MyDistriOrderDetailActivity.class)
                        .putExtra("orderid", order.getId()), 1);
            }
        });
        loadOrders();
    }

    private void loadOrders() {
        Map<String, String> map = new HashMap<>();
        map.put("m", "1756");
        map.put("curpage", "" + pageNum);
        sendRequest(ApiUrls.API_URL, map, 1756, false);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        RespListData<Order> page = JSON.parseObject(json, new TypeReference<RespListData<Order>>() {
        });
        listView.onRefreshComplete();
        listView.setMode(pageNum < page.getTotal() ? PullToRefreshBase.Mode.BOTH
                : PullToRefreshBase.Mode.PULL_FROM_START);
        if (pageNum > 1) {
            orders.getList().addAll(page.getList());
        } else {
            orders = page;
        }
        tipText.setVisibility(orders.getList().isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setRows(orders.getList());
    }

    @Override
    protected void onRequestFailed(int m, String errorMsg) {
        super.onRequestFailed(m, errorMsg);
        listView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            pageNum = 1;
            loadOrders();
        }
    }
}
