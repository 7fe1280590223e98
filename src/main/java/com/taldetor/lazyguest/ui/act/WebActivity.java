package com.taldetor.lazyguest.ui.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.view.ProgressWebView;

/**
 * Shows the page in the extra "link", titled by the extra "title".
 */
public class WebActivity extends BaseActivity {

    @ViewInject(R.id.web_view)
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTitle("网页");
        ViewUtils.inject(this);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // links inside the page stay in this view
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
