package im.lepu.lepucirclelib;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.baoyz.widget.PullRefreshLayout;

import circleexample.CircleHost;
import im.lepu.lepucirclelib.adapter.CircleAdapter;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.view.CircleActivity;
import im.lepu.lepucirclelib.view.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

    @Test
    public void feedShowsPageOneRefreshesOnPullAndAppendsPageTwo() throws Exception {
        CircleHost.start(RuntimeEnvironment.getApplication());
        CircleActivity activity = Robolectric.buildActivity(CircleActivity.class).setup().get();
        final LoadMoreListView listView = (LoadMoreListView) activity.findViewById(R.id.listView);
        CircleHost.waitForList(listView);
        final ListAdapter adapter = listView.getAdapter();
        assertEquals(20 + 1, adapter.getCount());

        // one row layout per post type, each with the views of its type
        Map<Integer, Integer> typeViews = new HashMap<>();
        typeViews.put(CircleAdapter.SINGLE_IMAGE, R.id.image);
        typeViews.put(CircleAdapter.MULTIPLE_IMAGE, R.id.gridView);
        typeViews.put(CircleAdapter.VIDEO, R.id.cover);
        typeViews.put(CircleAdapter.TEXT, R.id.content);
        typeViews.put(CircleAdapter.LINK, R.id.linkTitle);
        for (int i = 0; i < 20; i++) {
            Integer own = typeViews.remove(adapter.getItemViewType(i));
            if (own != null) {
                assertNotNull(adapter.getView(i, null, listView).findViewById(own));
            }
        }
        assertTrue(typeViews.isEmpty());

        // a post published meanwhile shows after a pull down
        Posts.publish("u3", "刚刚发布");
        PullRefreshLayout refreshLayout = (PullRefreshLayout) activity.findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 120, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 300, 0));
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "刚刚发布".equals(((CircleMessageResp) listView.getItemAtPosition(0)).getContent());
            }
        });

        // scrolled to the end, page 2 is appended
        final int count = listView.getCount();
        listView.setSelection(count - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getCount() > count;
            }
        });
        assertEquals("准备去旅行", ((CircleMessageResp) listView.getItemAtPosition(listView.getCount() - 2)).getContent());

        // the title bar's back arrow closes the feed
        activity.findViewById(R.id.actionBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
