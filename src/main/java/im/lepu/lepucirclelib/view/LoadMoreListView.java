/*
 * A ListView that adds a hidden footer and asks a listener for more data when scrolling stops with
 * the last row on screen. onScroll records the position and onScrollStateChanged compares it. The
 * isLoading flag blocks further requests until the owner calls loadComplete, which also hides the
 * footer again. A click on the footer also asks for data, unless a load is already running.
 */
package im.lepu.lepucirclelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import im.lepu.lepucirclelib.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private View footView;
    private int totalCount;
    private int lastVisibleItem;
    private boolean isLoading;
    private LoadDataListener listener;

    public LoadDataListener getListener() {
        return listener;
    }

    public void setLoadMoreListener(LoadDataListener listener) {
        this.listener = listener;
        // Calls the listener directly when no load is running.
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    listener.loadData();
                }
            }
        });
    }

    public LoadMoreListView(Context context) {
        super(context);
        addFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addFooter(context);
    }

    private void addFooter(Context context) {
        footView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, null);// create the footView
        footView.setVisibility(View.GONE);
        addFooterView(footView);
        setOnScrollListener(this);
        setFooterDividersEnabled(false);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // totalItemCount includes the footer, so the check is true only when the footer row is
        // reached. For example, 20 posts plus the footer give 21, and a first visible row of 15
        // with 6 rows visible gives 21 too.
        if (totalCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                isLoading = true;
                footView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.loadData();// do the loading work
                }
            }
        }
    }

    /**
     * The owner must call this after every load, whether it succeeds or fails. Otherwise isLoading
     * stays true and scrolling never loads again.
     */
    public void loadComplete() {
        isLoading = false;
        footView.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        totalCount = totalItemCount;
    }

    public interface LoadDataListener {
        public void loadData();
    }
}
