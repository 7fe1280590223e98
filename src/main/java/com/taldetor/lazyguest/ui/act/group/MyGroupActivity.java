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
import com.taldetor.lazyguest.bean.Group;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's team members (m=1830), paged.
 */
public class MyGroupActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.list_tip)
    private TextView tipView;

    private GroupAdapter adapter;
    private RespListData<Group> groups;
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        setTitle("我的团队");
        ViewUtils.inject(this);

        groups = new RespListData<Group>();
        groups.setList(new ArrayList<Group>());
        adapter = new GroupAdapter(this, groups.getList());
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadGroups();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pageNum < groups.getTotal()) {
                    pageNum++;
                    loadGroups();
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadGroups();
    }

    private void loadGroups() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("m", "1830");
        params.put("curpage", "" + pageNum);
        sendRequest(ApiUrls.USER_URL, params, 1830, false);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        super.onRequestSuccess(m, json);
        RespListData<Group> rld = JSON.parseObject(json, new TypeReference<RespListData<Group>>() {});
        listView.onRefreshComplete();
        listView.setMode(pageNum < rld.getTotal() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        if (pageNum > 1) {
            groups.getList().addAll(rld.getList());
        } else {
            groups = rld;
            tipView.setVisibility(groups.getList().isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.setRows(groups.getList());
    }

    @Override
    protected void onRequestFailed(int m, String errorMsg) {
        super.onRequestFailed(m, errorMsg);
        listView.onRefreshComplete();
        // the failed page is asked for again on the next pull
        if (pageNum > 1) {
            pageNum--;
        }
    }
}
