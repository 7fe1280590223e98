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
import com.taldetor.lazyguest.bean.Good;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.adapter.GoodAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The goods of the "type" extra, paged; a row opens its detail.
 */
public class UpgradeVipActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.list_tip)
    private TextView tipText;

    private GoodAdapter adapter;
    private RespListData<Good> goods = new RespListData<Good>();
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_vip);
        setTitle("VIP会员升级");
        ViewUtils.inject(this);
        goods.setList(new ArrayList<Good>());
        adapter = new GoodAdapter(this, goods.getList());
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pageNum < goods.getTotal()) {
                    pageNum++;
                    loadGoods();
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Good good = (Good) parent.getItemAtPosition(position);
                startActivity(new Intent(UpgradeVipActivity.this, GoodDetailActivity.class)
                        .putExtra("goodid", good.getId()));
            }
        });
        loadGoods();
    }

    private void loadGoods() {
        Map<String, String> map = new HashMap<>();
        map.put("m", "1510");
        map.put("type", "" + getIntent().getIntExtra("type", 1));
        map.put("curpage", "" + pageNum);
        sendRequest(ApiUrls.GOODS_URL, map, 1510, false);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        RespListData<Good> page = JSON.parseObject(json, new TypeReference<RespListData<Good>>() {
        });
        listView.onRefreshComplete();
        listView.setMode(pageNum < page.getTotal() ? PullToRefreshBase.Mode.BOTH
                : PullToRefreshBase.Mode.PULL_FROM_START);
        if (pageNum > 1) {
            goods.getList().addAll(page.getList());
        } else {
            goods = page;
        }
        tipText.setVisibility(goods.getList().isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setGoods(goods.getList());
    }

    @Override
    protected void onRequestFailed(int m, String errorMsg) {
        super.onRequestFailed(m, errorMsg);
        listView.onRefreshComplete();
    }
}
