/*
 * Lists the user's withdrawal records page by page. PagedListActivity handles the requests and
 * paging, given WithdrawalsAdapter, the WithdrawalsRecord row type and request 1821 on the user
 * URL.
 */
package com.taldetor.lazyguest.ui.act.user;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.WithdrawalsRecord;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.PagedListActivity;
import com.taldetor.lazyguest.ui.adapter.WithdrawalsAdapter;

/**
 * The user's withdrawal records (m=1821), paged.
 */
public class WithdrawalsRecordActivity extends PagedListActivity<WithdrawalsRecord> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_record);
        setTitle("提现记录");
        // Injects after setContentView, once the layout's views exist.
        ViewUtils.inject(this);
        initList(new WithdrawalsAdapter(this, rows), WithdrawalsRecord.class, ApiUrls.USER_URL, 1821);
    }
}
