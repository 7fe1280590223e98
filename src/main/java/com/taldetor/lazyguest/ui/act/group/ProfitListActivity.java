/*
 * Lists profit records page by page through PagedListActivity. The one "type" extra is used twice:
 * it goes to ProfitAdapter.setType, and putParams adds it to each page request together with
 * "isday".
 */
package com.taldetor.lazyguest.ui.act.group;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Profit;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.PagedListActivity;
import com.taldetor.lazyguest.ui.adapter.ProfitAdapter;

import java.util.Map;

/**
 * The profit records of one type (extras "type", "title"; "isday" = today's only), paged
 * (m=1790).
 */
public class ProfitListActivity extends PagedListActivity<Profit> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_list);
        setTitle(getIntent().getStringExtra("title"));
        ViewUtils.inject(this);
        ProfitAdapter adapter = new ProfitAdapter(this, rows);
        adapter.setType(getIntent().getStringExtra("type"));
        // The adapter's type is set before initList, so it is in place before any rows are shown.
        initList(adapter, Profit.class, ApiUrls.USER_URL, 1790);
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("type", getIntent().getStringExtra("type"));
        // The boolean is sent as text, "true" or "false"; without the extra it is "false".
        params.put("isday", "" + getIntent().getBooleanExtra("isday", false));
    }
}
