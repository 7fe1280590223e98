/*
 * Wraps WebView with a thin horizontal ProgressBar added as a child, driven by its own
 * WebChromeClient and moved on every scroll so it stays at the top of the visible area.
 */
package com.taldetor.lazyguest.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.taldetor.lazyguest.util.DateUtils;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // LayoutParams here is the one WebView inherits from AbsoluteLayout: full width, 4 dp
        // converted to pixels, placed at x 0, y 0.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DateUtils.dip2px(context, 4), 0, 0);
        progressBar.setLayoutParams(lp);

        addView(progressBar);

        // Setting another WebChromeClient later replaces this one and the bar stops updating.
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldleft, int oldtop) {
        // Children of a WebView move with its content, so the bar is placed at the new scroll
        // offset; top 300 puts it at y 300, the top edge of what is visible.
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.x = left;
        lp.y = top;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(left, top, oldleft, oldtop);
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again and sets its progress, so the
            // next page load brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
