/*
 * Drives the circle's screens under Robolectric and checks them against the service's data:
 * keyword search with highlighting and a second page, one user's circle with its header, taps and
 * paging, video playback, and opening a link. setUp starts the host and fetches the service before
 * every test. Each expected count includes one trailing item that is not a post, plus the header
 * where the list has one.
 */
package im.lepu.lepucirclelib;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import circleexample.CircleHost;
import im.lepu.lepucirclelib.network.CircleService;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.view.CircleActivity;
import im.lepu.lepucirclelib.view.LoadMoreListView;
import im.lepu.lepucirclelib.view.PersonalCircleActivity;
import im.lepu.lepucirclelib.view.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {
    CircleService service;

    @Before
    public void setUp() throws Exception {
        CircleHost.start(RuntimeEnvironment.getApplication());
        service = ServiceManager.getCircleService();
    }

    /**
     * Polls until an adapter is set and the count matches exactly; a list with a header, 20 posts
     * and the trailing item has 1 + 20 + 1 = 22.
     */
    private static void waitForCount(final ListView listView, final int count) throws Exception {
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getAdapter() != null && listView.getCount() == count;
            }
        });
    }

    /**
     * Selects the last item and runs the main looper 100 ms so the selection settles. It then
     * hands the listener the idle scroll state directly, since setSelection reports no scroll
     * state itself.
     */
    private static void scrollToEnd(LoadMoreListView listView) {
        listView.setSelection(listView.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void searchHighlightsTheKeywordAndLoadsMore() throws Exception {
        // Twenty-one matching posts fill a page of 20 and leave one for the second page.
        for (int i = 1; i <= 21; i++) {
            Posts.publish("u2", "每天跑步打卡第" + i);
        }
        CircleActivity feed = Robolectric.buildActivity(CircleActivity.class).setup().get();
        feed.findViewById(R.id.search).performClick();
        Activity search = CircleHost.next(feed);
        EditText keywords = (EditText) search.findViewById(R.id.keywords);
        LoadMoreListView listView = (LoadMoreListView) search.findViewById(R.id.listView);

        // A keyword with no match must leave the list without an adapter once the latest dialog
        // has closed.
        keywords.setText("没有这个词");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertNull(listView.getAdapter());

        keywords.setText("跑步打卡");
        search.findViewById(R.id.actionRight).performClick();
        waitForCount(listView, 20 + 1);
        // Row 0 is the newest post, ending in 21. The keyword starts after its first two
        // characters and is four long, so the one span runs from 2 to 6.
        Spanned content = (Spanned) ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.content)).getText();
        ForegroundColorSpan[] spans = content.getSpans(0, content.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, content.getSpanStart(spans[0]));
        assertEquals(6, content.getSpanEnd(spans[0]));

        // The second page adds the oldest post, ending in 1, at position 20.
        scrollToEnd(listView);
        waitForCount(listView, 21 + 1);
        assertEquals("每天跑步打卡第1", ((im.lepu.lepucirclelib.bean.CircleMessageResp) listView.getItemAtPosition(20)).getContent());
    }

    @Test
    public void personalCircleShowsTheUserAndPagesTheirPosts() throws Exception {
        for (int i = 1; i <= 21; i++) {
            Posts.publish("u3", "阿强的日常" + i);
        }
        // Asks for one page of up to 100 of u3's posts, so posts is their full count: the 21
        // published here and any others.
        int posts = service.getCircleListSelf("u3", 100, 1, "u1").toBlocking().first().getData().size();
        // One avatar address exists and one does not; only the second may show the wzf_photo
        // placeholder.
        for (String avatar : new String[]{"/avatar-u3.png", "/missing.png"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCircleActivity.class);
            intent.putExtra("avatar", CircleHost.ossUrl() + avatar);
            intent.putExtra("id", "u3");
            intent.putExtra("name", "阿强");
            intent.putExtra("age", "28岁");
            Activity personal = Robolectric.buildActivity(PersonalCircleActivity.class, intent).setup().get();
            LoadMoreListView listView = (LoadMoreListView) personal.findViewById(R.id.listView);
            waitForCount(listView, 1 + 20 + 1);
            assertEquals("阿强", ((TextView) personal.findViewById(R.id.nickName)).getText().toString());
            assertEquals("28岁", ((TextView) personal.findViewById(R.id.age)).getText().toString());
            final ImageView avatarView = (ImageView) personal.findViewById(R.id.avatar);
            final boolean missing = avatar.equals("/missing.png");
            CircleHost.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    boolean placeholder = shadowOf(avatarView.getDrawable()).getCreatedFromResId() == R.drawable.wzf_photo;
                    return placeholder == missing;
                }
            });
            // a tap on the header is no post
            View header = listView.getChildAt(0);
            // Down and up 50 ms apart, halfway down the header, make a tap; after a second of
            // looper time nothing may have been started.
            long now = SystemClock.uptimeMillis();
            listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, header.getHeight() / 2, 0));
            listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, header.getHeight() / 2, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(personal).getNextStartedActivity());
            // nor is a long press on it
            listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 10, header.getHeight() / 2, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 10, header.getHeight() / 2, 0));
            assertNull(((PersonalCircleActivity) personal).getSupportFragmentManager().findFragmentByTag("CopyDialog"));

            scrollToEnd(listView);
            waitForCount(listView, 1 + posts + 1);

            // pulled down, the first page again; scrolled to the end, the second page again
            while (listView.canScrollVertically(-1)) {
                listView.scrollListBy(-listView.getHeight());
            }
            CircleHost.pull(personal.findViewById(R.id.refreshLayout));
            // The refresh leaves only the first page, and the next end-scroll loads page two
            // again, so paging restarts from page one.
            waitForCount(listView, 1 + 20 + 1);
            scrollToEnd(listView);
            waitForCount(listView, 1 + posts + 1);
        }
    }

    @Test
    public void videoPlaysTheUrlItWasGiven() throws Exception {
        String url = CircleHost.ossUrl() + "/video-1.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra("VideoUrl", url);
        VideoView videoView = (VideoView) Robolectric.buildActivity(VideoActivity.class, intent).setup().get().findViewById(R.id.videoView);
        assertEquals(url, shadowOf(videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        // The address serves the same bytes as the seed file at that path.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/ossserver/seed/video-1.mp4")), in.readAllBytes());
        }
    }

    @Test
    public void linkOpensItsPage() throws Exception {
        CircleActivity feed = Robolectric.buildActivity(CircleActivity.class).setup().get();
        ListView listView = (ListView) feed.findViewById(R.id.listView);
        waitForCount(listView, 20 + 1);
        // Only rows of view type 4 have their linkLayout clicked. getView with a null convertView
        // builds a fresh row with its listeners, so the row need not be on screen.
        for (int i = 0; i < 20; i++) {
            if (listView.getAdapter().getItemViewType(i) == 4) {
                listView.getAdapter().getView(i, null, listView).findViewById(R.id.linkLayout).performClick();
            }
        }
        Activity page = CircleHost.next(feed);
        // The opened page shows the link's address as its title and loads the same address in its
        // WebView.
        assertEquals("https://www.example.com/news/1", ((TextView) page.findViewById(R.id.actionTitle)).getText().toString());
        assertEquals("https://www.example.com/news/1", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
