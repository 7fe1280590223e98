/*
 * Lists promotion materials page by page. PagedListActivity does the requests and paging, and this
 * activity supplies only the layout, the title, MaterialAdapter and request 1840 on the user URL.
 */
package com.taldetor.lazyguest.ui.act.group;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Material;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.PagedListActivity;
import com.taldetor.lazyguest.ui.adapter.MaterialAdapter;

/**
 * Promotion materials, each shared through its share icon (m=1840), paged.
 */
public class MaterialActivity extends PagedListActivity<Material> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        setTitle("分销推广素材");
        ViewUtils.inject(this);
        // There is no putParams override here, so no filter is added to the page requests.
        initList(new MaterialAdapter(this, rows), Material.class, ApiUrls.USER_URL, 1840);
    }
}
