// Stand-in for the Android-PullToRefresh library (not served by a registry); holds only the
// members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout that wraps one refreshable view and turns a pull past its top (or bottom)
 * edge into a refresh request.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pull directions are allowed. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /** Receives pull-down and pull-up refresh requests. */
    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0;
    private static final int FROM_START = 1;
    private static final int FROM_END = 2;

    private T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;

    private int touchSlop;
    private float initialX;
    private float initialY;
    private float lastY;
    private boolean tracking;
    private int dragDirection = NONE;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** Creates the wrapped view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view is scrolled to its very top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view is scrolled to its very bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Hook for subclasses to show or hide their loading indicator. */
    protected void onRefreshingChanged(boolean refreshing) {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refreshing state so the next pull is accepted again. */
    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            onRefreshingChanged(false);
        }
    }

    /** Distance in pixels a pull must cover to trigger a refresh. */
    protected int getPullThreshold() {
        // The library arms a refresh only once the pull has brought its header or footer loading
        // layout fully into view; this stub moves nothing on screen and refreshes on a release
        // more than three scaled touch slops from the down point, with a threshold of at least 1
        // px. A touch slop of 24 px, for example, needs a pull of over 72 px.
        return Math.max(3 * touchSlop, 1);
    }

    private boolean startAllowed() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    private boolean endAllowed() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    private boolean acceptsPull() {
        return !refreshing && isEnabled() && (startAllowed() || endAllowed());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!acceptsPull()) {
            resetGesture();
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            beginGesture(ev);
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            checkForDragStart(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetGesture();
        }
        return dragDirection != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!acceptsPull()) {
            resetGesture();
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == NONE) {
                    checkForDragStart(ev);
                } else {
                    lastY = ev.getY();
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                finishGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetGesture();
                return true;
            default:
                return tracking;
        }
    }

    private void beginGesture(MotionEvent ev) {
        initialX = ev.getX();
        initialY = ev.getY();
        lastY = initialY;
        dragDirection = NONE;
        tracking = (startAllowed() && isReadyForPullStart()) || (endAllowed() && isReadyForPullEnd());
    }

    private void checkForDragStart(MotionEvent ev) {
        if (!tracking) {
            return;
        }
        float dy = ev.getY() - initialY;
        float dx = ev.getX() - initialX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && startAllowed() && isReadyForPullStart()) {
            dragDirection = FROM_START;
        } else if (dy < 0 && endAllowed() && isReadyForPullEnd()) {
            dragDirection = FROM_END;
        } else {
            // the content scrolls instead; ignore the rest of this gesture
            tracking = false;
            return;
        }
        lastY = ev.getY();
    }

    private void finishGesture() {
        int direction = dragDirection;
        float distance = Math.abs(lastY - initialY);
        resetGesture();
        if (direction == NONE || refreshing || distance <= getPullThreshold()) {
            return;
        }
        // On release the library enters its refreshing state only when a refresh listener is set.
        // This stub enters it, and shows the subclass indicator, with no listener too, and then
        // refuses every pull until onRefreshComplete is called.
        refreshing = true;
        onRefreshingChanged(true);
        if (listener != null) {
            if (direction == FROM_START) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private void resetGesture() {
        tracking = false;
        dragDirection = NONE;
    }
}
