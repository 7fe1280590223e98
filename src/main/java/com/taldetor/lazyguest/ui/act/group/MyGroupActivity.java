/*
 * Lists the user's team page by page. PagedListActivity does all the requests and paging, given
 * GroupAdapter, the Group row type and request 1830 on the user URL.
 */
package com.taldetor.lazyguest.ui.act.group;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Group;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.PagedListActivity;
import com.taldetor.lazyguest.ui.adapter.GroupAdapter;

/**
 * The user's team members (m=1830), paged.
 */
public class MyGroupActivity extends PagedListActivity<Group> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        setTitle("我的团队");
        // Injects after setContentView, once the layout's views exist.
        ViewUtils.inject(this);
        initList(new GroupAdapter(this, rows), Group.class, ApiUrls.USER_URL, 1830);
    }
}
