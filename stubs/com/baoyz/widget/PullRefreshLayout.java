/*
 * Stand-in for PullRefreshLayout (com.baoyz.widget), which no registry here serves. Pulling its
 * list down from the top by more than 64dp calls onRefresh; setRefreshing shows or hides a
 * spinner at the top.
 */
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullRefreshLayout extends FrameLayout {
    private ProgressBar indicator;
    private int touchSlop;
    private int refreshDistance;
    private OnRefreshListener listener;
    private float downY;
    private boolean pulling;

    /**
     * Only the constructor used by layout inflation exists here, while the library's class also
     * offers a one-argument constructor for building it in code.
     */
    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // added after the list, so that it is drawn above it
        indicator = new ProgressBar(getContext());
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        indicator.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        View list = getChildAt(0);
        float offset = Math.max(0, ev.getY() - downY) / 2;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && pulling) {
            list.setTranslationY(offset);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            list.setTranslationY(0);
            if (pulling && action == MotionEvent.ACTION_UP && offset > refreshDistance && listener != null) {
                setRefreshing(true);
                listener.onRefresh();
            }
            pulling = false;
        }
        return true;
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            pulling = ev.getY() - downY > touchSlop && !getChildAt(0).canScrollVertically(-1);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
