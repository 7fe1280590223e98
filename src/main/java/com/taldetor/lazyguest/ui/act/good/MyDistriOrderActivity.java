/*
 * Lists the user's distribution orders page by page through PagedListActivity, which takes the
 * adapter, row type, URL and request code from initList. A tapped row opens
 * MyDistriOrderDetailActivity for that order with request code 1, and an OK coming back reloads
 * the list from its first page.
 */
package com.taldetor.lazyguest.ui.act.good;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Order;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.PagedListActivity;
import com.taldetor.lazyguest.ui.adapter.OrderAdapter;

/**
 * The user's orders (m=1756), paged; a row opens its detail, and the list reloads when that
 * changed it.
 */
public class MyDistriOrderActivity extends PagedListActivity<Order> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setTitle("我的分销订单");
        ViewUtils.inject(this);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read through the list view's own adapter, which counts any header
                // views in position.
                Order order = (Order) parent.getItemAtPosition(position);
                startActivityForResult(new Intent(MyDistriOrderActivity.this, MyDistriOrderDetailActivity.class)
                        .putExtra("orderid", order.getId()), 1);
            }
        });
        initList(new OrderAdapter(this, rows), Order.class, ApiUrls.API_URL, 1756);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads from page 1, so changes made in the detail show up in the list.
        if (resultCode == RESULT_OK) {
            loadPage(1);
        }
    }
}
