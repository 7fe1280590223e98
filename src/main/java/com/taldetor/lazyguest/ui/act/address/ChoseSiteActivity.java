/*
 * The pickup sites come from call 150 and each is shown as name and address on two lines of a
 * plain list. The site list and the row strings are built in the same order, so a tapped position
 * picks the matching SiteInfo to return.
 */
package com.taldetor.lazyguest.ui.act.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.bean.SiteInfo;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pickup sites; a tapped one is returned as the "siteinfo" extra.
 */
public class ChoseSiteActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.list_tip)
    private TextView tipText;

    /**
     * Null until the reply arrives; the adapter is only set then, so no tap can reach it earlier.
     */
    private List<SiteInfo> sites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_site);
        setTitle("选择站点");
        ViewUtils.inject(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("siteinfo", sites.get(position)));
                finish();
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("m", "150");
        sendRequest(ApiUrls.API_URL, map, 150, true);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        // Every successful reply is read as the site list; 150 is the only call this screen sends.
        sites = JSON.parseObject(json, new TypeReference<RespListData<SiteInfo>>() {
        }).getList();
        List<String> rows = new ArrayList<String>();
        for (SiteInfo site : sites) {
            rows.add(site.getName() + "\n" + site.getAddress());
        }
        tipText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built for each reply instead of updating the old one.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
