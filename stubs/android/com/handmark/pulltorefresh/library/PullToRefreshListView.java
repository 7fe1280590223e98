// Stand-in for the Android-PullToRefresh library (not served by a registry); holds only the
// members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh wrapper around a {@link ListView}. Like the original library it adds one
 * loading header to the list, so adapter rows start at list position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView loadingView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);

        // The wrapper keeps zero height while its text is hidden.
        FrameLayout header = new FrameLayout(context);
        loadingView = new TextView(context);
        loadingView.setText("Loading...");
        loadingView.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        loadingView.setPadding(pad, pad, pad, pad);
        loadingView.setVisibility(View.GONE);
        header.addView(loadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        list.addHeaderView(header, null, false);
        return list;
    }

    @Override
    protected void onRefreshingChanged(boolean refreshing) {
        if (loadingView != null) {
            loadingView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (isEmptyOrUnlaidOut(list)) {
            return true;
        }
        // position 1 too: the loading header has no height while hidden
        return list.getFirstVisiblePosition() <= 1
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (isEmptyOrUnlaidOut(list)) {
            return true;
        }
        int lastIndex = list.getCount() - 1;
        if (list.getLastVisiblePosition() < lastIndex) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    private static boolean isEmptyOrUnlaidOut(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null || adapter.isEmpty() || list.getChildCount() == 0
                || list.getHeight() == 0;
    }
}
