/*
 * Lists goods of one type page by page, with the type taken from the intent's "type" extra.
 * PagedListActivity drives the requests, and putParams adds the type to them. A tapped row opens
 * GoodDetailActivity with that good's id.
 */
package com.taldetor.lazyguest.ui.act.good;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Good;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.PagedListActivity;
import com.taldetor.lazyguest.ui.adapter.GoodAdapter;

import java.util.Map;

/**
 * The goods of the "type" extra (m=1510), paged; a row opens its detail.
 */
public class UpgradeVipActivity extends PagedListActivity<Good> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_vip);
        setTitle("VIP会员升级");
        ViewUtils.inject(this);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Good good = (Good) parent.getItemAtPosition(position);
                // Started without a request code, so nothing done in the detail refreshes this
                // list.
                startActivity(new Intent(UpgradeVipActivity.this, GoodDetailActivity.class)
                        .putExtra("goodid", good.getId()));
            }
        });
        initList(new GoodAdapter(this, rows), Good.class, ApiUrls.GOODS_URL, 1510);
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // getIntExtra falls back to 1, so a missing extra asks for type "1"; the int is sent as
        // its decimal text.
        params.put("type", "" + getIntent().getIntExtra("type", 1));
    }
}
