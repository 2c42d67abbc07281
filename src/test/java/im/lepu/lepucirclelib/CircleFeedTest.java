/*
 * One long Robolectric test of the feed screen, run as u1. It checks, in order, the first page,
 * one row layout for each post type, a pull-to-refresh that picks up a new post, a refused refresh
 * that keeps the rows, a load-more that appends page two, that no pre-draw listener from
 * CircleAdapter is left after scrolling, and the back arrow. Each step waits for the screen's
 * asynchronous loads before asserting.
 */
package im.lepu.lepucirclelib;

import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.baoyz.widget.PullRefreshLayout;

import circleexample.CircleHost;
import im.lepu.lepucirclelib.adapter.CircleAdapter;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.UserInfo;
import im.lepu.lepucirclelib.view.CircleActivity;
import im.lepu.lepucirclelib.view.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // The first page's 20 posts plus one trailing row.
        assertEquals(20 + 1, adapter.getCount());

        // one row layout per post type, each with the views of its type
        Map<Integer, Integer> typeViews = new HashMap<>();
        typeViews.put(CircleAdapter.SINGLE_IMAGE, R.id.image);
        typeViews.put(CircleAdapter.MULTIPLE_IMAGE, R.id.gridView);
        typeViews.put(CircleAdapter.VIDEO, R.id.cover);
        typeViews.put(CircleAdapter.TEXT, R.id.content);
        typeViews.put(CircleAdapter.LINK, R.id.linkTitle);
        for (int i = 0; i < 20; i++) {
            // remove returns null for a type that was already checked, so each type's view is
            // inflated and checked only once.
            Integer own = typeViews.remove(adapter.getItemViewType(i));
            if (own != null) {
                assertNotNull(adapter.getView(i, null, listView).findViewById(own));
            }
        }
        assertTrue(typeViews.isEmpty());

        // a post published meanwhile shows after a pull down
        Posts.publish("u3", "刚刚发布");
        final PullRefreshLayout refreshLayout = (PullRefreshLayout) activity.findViewById(R.id.refreshLayout);
        CircleHost.pull(refreshLayout);
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "刚刚发布".equals(((CircleMessageResp) listView.getItemAtPosition(0)).getContent());
            }
        });

        // a refresh that the server refuses keeps the rows
        final int shown = listView.getCount();
        // The server refuses u9, so this refresh fails. The current user is restored to u1 once
        // the spinner hides.
        LePuCircle.setUserInfo(new UserInfo("u9", "路人", null));
        CircleHost.pull(refreshLayout);
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the spinner, drawn above the list
                return refreshLayout.getChildAt(1).getVisibility() == View.GONE;
            }
        });
        LePuCircle.setUserInfo(CircleHost.u1());
        // The refused refresh leaves both the row count and the first post as they were.
        assertEquals(shown, listView.getCount());
        assertEquals("刚刚发布", ((CircleMessageResp) listView.getItemAtPosition(0)).getContent());

        // scrolled to the end, page 2 is appended
        final int count = listView.getCount();
        // Selecting the last row and then reporting an idle scroll state makes LoadMoreListView
        // fetch the next page.
        listView.setSelection(count - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getCount() > count;
            }
        });
        // The last post of page two sits at count - 2, just above the trailing row.
        assertEquals("准备去旅行", ((CircleMessageResp) listView.getItemAtPosition(listView.getCount() - 2)).getContent());

        // rows bound again and again while scrolling leave no pre-draw listener behind once drawn
        for (int i = listView.getCount() - 1; i >= 0; i -= 2) {
            listView.setSelection(i);
            // Each 50 ms idle lets a selection lay out and draw before the next step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Reflection reads ViewTreeObserver's private mOnPreDrawListeners and then its mData list.
        // Any listener whose class name starts with CircleAdapter's name, which covers nested and
        // anonymous classes, fails the test.
        Field listeners = ViewTreeObserver.class.getDeclaredField("mOnPreDrawListeners");
        listeners.setAccessible(true);
        Field data = listeners.getType().getDeclaredField("mData");
        data.setAccessible(true);
        for (Object listener : (List<?>) data.get(listeners.get(listView.getViewTreeObserver()))) {
            assertFalse(listener.getClass().getName().startsWith(CircleAdapter.class.getName()));
        }

        // the title bar's back arrow closes the feed
        activity.findViewById(R.id.actionBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
