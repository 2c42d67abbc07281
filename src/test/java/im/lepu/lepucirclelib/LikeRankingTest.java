/*
 * Opens the like ranking from the feed with a long click and checks its day, week and month tabs.
 * It checks their titles and the first tab's highlight. Each list must hold only posts from its
 * period, ordered by likes, and a period with no posts must empty the list.
 */
package im.lepu.lepucirclelib;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;

import com.flyco.tablayout.CommonTabLayout;

import circleexample.CircleHost;
import im.lepu.lepucirclelib.bean.CircleIDReq;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.network.CircleService;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.view.CircleActivity;
import im.lepu.lepucirclelib.view.LikeRankingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LikeRankingTest {

    /** the list's posts, most liked first, all published within hours */
    private static void assertRanking(ListView listView, long hours) {
        // For 24 hours, since is now minus 86,400,000 ms. The last item is skipped as it is not a
        // post, and the like-count check is skipped at i 0, which has no predecessor.
        long since = System.currentTimeMillis() - hours * 3600 * 1000;
        for (int i = 0; i < listView.getCount() - 1; i++) {
            CircleMessageResp resp = (CircleMessageResp) listView.getItemAtPosition(i);
            assertTrue(resp.getTime() >= since);
            assertTrue(i == 0 || ((CircleMessageResp) listView.getItemAtPosition(i - 1)).getLikeCount() >= resp.getLikeCount());
        }
    }

    /** a tab's click, then its list of count posts */
    private static void select(CommonTabLayout tabs, int tab, final ListView listView, final int count) throws Exception {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One more than count, for the trailing item; with count 0 the wait ends when only
                // that item is left.
                return listView.getCount() == count + 1;
            }
        });
    }

    @Test
    public void tabsRankTheirPeriodAndAnEmptyPeriodClears() throws Exception {
        CircleHost.start(RuntimeEnvironment.getApplication());
        CircleActivity feed = Robolectric.buildActivity(CircleActivity.class).setup().get();
        feed.findViewById(R.id.action).performLongClick();
        LikeRankingListActivity ranking = (LikeRankingListActivity) CircleHost.next(feed);
        final ListView listView = (ListView) ranking.findViewById(R.id.listView);
        CommonTabLayout tabs = (CommonTabLayout) ranking.findViewById(R.id.topTab);
        String[] titles = {"日榜", "周榜", "月榜"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            // Only the first tab, selected on opening, has the highlight colour.
            assertEquals(Color.parseColor(i == 0 ? "#3F51B5" : "#757575"), tabs.getTitleView(i).getCurrentTextColor());
        }
        CircleHost.waitForList(listView);
        assertEquals("周末去爬山，山顶的风景真好", ((CircleMessageResp) listView.getItemAtPosition(0)).getContent());
        // The day tab holds two posts, the most liked first.
        assertEquals(2 + 1, listView.getCount());
        assertRanking(listView, 24);

        select(tabs, 1, listView, 4);
        assertRanking(listView, 24 * 7);
        select(tabs, 2, listView, 20);
        assertEquals("这篇文章值得一看", ((CircleMessageResp) listView.getItemAtPosition(1)).getContent());
        assertRanking(listView, 24 * 30);

        // with the day's posts deleted, the day tab empties the list
        CircleService service = ServiceManager.getCircleService();
        // Each post of the day list is deleted with its author's id in the request. The day tab is
        // then selected again and must reload to zero posts.
        for (CircleMessageResp resp : service.getCircleTopList("u1", 20, 1, LikeRankingListActivity.TYPE_DAY).toBlocking().first().getData()) {
            service.deleteCircle(new CircleIDReq(resp.getUserInfo().getUserId(), resp.getCircleId())).toBlocking().first();
        }
        select(tabs, 0, listView, 0);
    }
}
