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
import com.taldetor.lazyguest.bean.Material;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.adapter.MaterialAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Promotion materials, each shared through its share icon (m=1840), paged.
 */
public class MaterialActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.list_tip)
    private TextView tipView;

    private MaterialAdapter adapter;
    private RespListData<Material> materials;
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        setTitle("分销推广素材");
        ViewUtils.inject(this);

        materials = new RespListData<Material>();
        materials.setList(new ArrayList<Material>());
        adapter = new MaterialAdapter(this, materials.getList());
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadMaterials();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pageNum < materials.getTotal()) {
                    pageNum++;
                    loadMaterials();
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadMaterials();
    }

    private void loadMaterials() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("m", "1840");
        params.put("curpage", "" + pageNum);
        sendRequest(ApiUrls.USER_URL, params, 1840, false);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        super.onRequestSuccess(m, json);
        RespListData<Material> rld = JSON.parseObject(json, new TypeReference<RespListData<Material>>() {});
        listView.onRefreshComplete();
        listView.setMode(pageNum < rld.getTotal() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        if (pageNum > 1) {
            materials.getList().addAll(rld.getList());
        } else {
            materials = rld;
            tipView.setVisibility(materials.getList().isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.setMaterials(materials.getList());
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
