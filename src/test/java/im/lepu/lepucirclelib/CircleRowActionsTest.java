/*
 * Robolectric tests of the actions on feed rows: liking, deleting, taps that open other screens,
 * sharing, and copying by long press. setUp publishes a post as u1, the current user, and then
 * loads the feed, so every test has one post of its own. Rows are found by a content prefix and
 * rebound fresh with row(), so they show current data. LePuCircle's static listener and user-page
 * settings are reset in finally blocks.
 */
package im.lepu.lepucirclelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import circleexample.CircleHost;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.UserInfo;
import im.lepu.lepucirclelib.event.OnFocusButtonClickListener;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.view.CircleActivity;
import im.lepu.lepucirclelib.view.CircleCommentActivity;
import im.lepu.lepucirclelib.view.CircleDetailActivity;
import im.lepu.lepucirclelib.view.LikeRankingListActivity;
import im.lepu.lepucirclelib.view.PersonalCircleActivity;
import im.lepu.lepucirclelib.view.PhotoPreviewActivity;
import im.lepu.lepucirclelib.view.VideoActivity;
import im.lepu.lepucirclelib.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleRowActionsTest {
    /**
     * The feed and its list are shared by the helpers and every test.
     */
    CircleActivity feed;
    ListView listView;

    @Before
    public void setUp() throws Exception {
        CircleHost.start(RuntimeEnvironment.getApplication());
        Posts.publish("u1", "小明的新帖");
        feed = Robolectric.buildActivity(CircleActivity.class).setup().get();
        listView = (ListView) feed.findViewById(R.id.listView);
        CircleHost.waitForList(listView);
    }

    /** the position of the post whose content starts so */
    private static int find(ListView list, String content) {
        // Every position is scanned, and items that are not posts, such as a trailing row, are
        // skipped. The first post whose content starts with the prefix is returned. If none does,
        // an AssertionError carrying the prefix is thrown.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof CircleMessageResp && ((CircleMessageResp) item).getContent().startsWith(content)) {
                return i;
            }
        }
        throw new AssertionError(content);
    }

    private View row(String content) {
        // A null convertView inflates a new row, so it reflects the post's data as it is now.
        return listView.getAdapter().getView(find(listView, content), null, listView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private PersonalCircleActivity personal(String userId) throws Exception {
        Intent intent = new Intent(feed, PersonalCircleActivity.class);
        // The "id" extra names the user whose posts the page lists.
        intent.putExtra("id", userId);
        PersonalCircleActivity personal = Robolectric.buildActivity(PersonalCircleActivity.class, intent).setup().get();
        CircleHost.waitForList((ListView) personal.findViewById(R.id.listView));
        return personal;
    }

    @Test
    public void likeAndUnlikeFollowAcrossScreens() throws Exception {
        // u3's page is opened and left running alongside the screens below.
        personal("u3");
        // screens whose first page the server refused have no list yet, and take the events too
        Intent gone = new Intent(feed, PersonalCircleActivity.class);
        gone.putExtra("id", "u9");
        Robolectric.buildActivity(PersonalCircleActivity.class, gone).setup();
        // u9 is current while these two screens load, so the server refuses them. u1 is restored
        // before the like.
        LePuCircle.setUserInfo(new UserInfo("u9", "路人", null));
        Robolectric.buildActivity(LikeRankingListActivity.class).setup();
        Robolectric.buildActivity(CircleActivity.class).setup();
        LePuCircle.setUserInfo(CircleHost.u1());
        final ListView others = (ListView) personal("u2").findViewById(R.id.listView);
        final int inOthers = find(others, "周末去爬山");
        // The first click takes the count from 2 to 1, and the second brings it back to 2. Each
        // wait watches the copy of the post in u2's personal list, so the change must reach that
        // screen too.
        assertEquals("2", text(row("周末去爬山"), R.id.likeCount));

        row("周末去爬山").findViewById(R.id.likeLayout).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CircleMessageResp) others.getItemAtPosition(inOthers)).getLikeCount() == 1;
            }
        });
        View row = row("周末去爬山");
        assertEquals("1", text(row, R.id.likeCount));
        // getCreatedFromResId tells which drawable the like icon was set from.
        assertEquals(R.drawable.like_icon, shadowOf(((android.widget.ImageView) row.findViewById(R.id.likeIcon)).getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.likeLayout).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CircleMessageResp) others.getItemAtPosition(inOthers)).getLikeCount() == 2;
            }
        });
        assertEquals(R.drawable.glike_icon, shadowOf(((android.widget.ImageView) row("周末去爬山").findViewById(R.id.likeIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void onlyOwnPostsAreDeletedAfterConfirming() throws Exception {
        // Another user's post has its delete button hidden. u1's own post shows it.
        assertEquals(View.GONE, row("周末去爬山").findViewById(R.id.deleteButton).getVisibility());
        final int before = listView.getCount();
        long circleId = ((CircleMessageResp) listView.getItemAtPosition(find(listView, "小明的新帖"))).getCircleId();
        row("小明的新帖").findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getCount() == before - 1;
            }
        });
        // The service answers the deleted id with return value 0.
        assertEquals(0, ServiceManager.getCircleService().getCircleInfo("u1", circleId, 20).toBlocking().first().getReturnValue());
    }

    @Test
    public void rowTapsOpenTheirScreens() throws Exception {
        final List<String> focused = new ArrayList<>();
        // The listener records the user id of each focus tap.
        LePuCircle.setOnFocusButtonClickListener(new OnFocusButtonClickListener() {
            @Override
            public void onFocusButtonClicked(View button, String userId) {
                focused.add(userId);
            }
        });
        // Setting a user page class makes an avatar tap start it, with the author's id as UserID.
        LePuCircle.setUserPage(Activity.class);
        try {
            // focus: only for those who are neither friends nor oneself
            assertEquals(View.INVISIBLE, row("周末去爬山").findViewById(R.id.focusButton).getVisibility());
            assertEquals(View.INVISIBLE, row("小明的新帖").findViewById(R.id.focusButton).getVisibility());
            row("新开的面馆").findViewById(R.id.focusButton).performClick();
            assertEquals(Arrays.asList("u3"), focused);
            row("新开的面馆").findViewById(R.id.avatar).performClick();
            assertEquals("u3", shadowOf(feed).getNextStartedActivity().getStringExtra("UserID"));
        } finally {
            LePuCircle.setOnFocusButtonClickListener(null);
            LePuCircle.setUserPage(null);
        }

        // An image tap opens PhotoPreviewActivity, with the image addresses in select_result.
        row("周末去爬山").findViewById(R.id.image).performClick();
        Intent preview = shadowOf(feed).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("select_result").get(0).endsWith("/photo-1.png"));

        row("小区里的樱花开了").findViewById(R.id.playButton).performClick();
        Intent video = shadowOf(feed).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("VideoUrl").endsWith("/video-1.mp4"));

        row("这篇文章值得一看").findViewById(R.id.linkLayout).performClick();
        Intent web = shadowOf(feed).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/news/1", web.getStringExtra("Url"));

        // An item click opens the detail screen with the post's CircleId. This post's Type is 1.
        int position = find(listView, "新开的面馆");
        listView.performItemClick(null, position, 0);
        Intent detail = shadowOf(feed).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((CircleMessageResp) listView.getItemAtPosition(position)).getCircleId(), detail.getLongExtra("CircleId", 0));
        assertEquals(1, detail.getIntExtra("Type", -1));

        // comment: the comment screen, then the row's count
        row("新开的面馆").findViewById(R.id.commentLayout).performClick();
        Activity comment = CircleHost.next(feed);
        assertEquals(CircleCommentActivity.class, comment.getClass());
        ((EditText) comment.findViewById(R.id.content)).setText("想去");
        comment.findViewById(R.id.actionRight).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(row("新开的面馆"), R.id.commentCount));
            }
        });
    }

    @Test
    public void shareHandsThePostToTheShareIntent() throws Exception {
        // With both share settings null, the panel lists three targets.
        LePuCircle.setCircleShare(null, null);
        CircleMessageResp post = (CircleMessageResp) listView.getItemAtPosition(find(listView, "周末去爬山"));
        row("周末去爬山").findViewById(R.id.shareLayout).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[微信, 朋友圈, QQ]", Arrays.toString(shadowOf(panel).getItems()));
        shadowOf(panel).clickOnItem(0);
        // The started intent carries the send intent under EXTRA_INTENT.
        Intent send = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("圈子分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("周末去爬山"));
        assertTrue(text.contains(post.getImages().get(0).getUrl()));
        // The text ends with the share page path, the author's userId u2 and the post's circle id.
        assertTrue(text.endsWith("/LePuCircle/share/index.html?userId=u2&circleId=" + post.getCircleId()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressCopiesTheText() throws Exception {
        int position = find(listView, "新开的面馆");
        // The long-click listener is called directly with a null view. Idling the looper lets the
        // CopyDialog fragment show.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, position, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) feed.getSupportFragmentManager().findFragmentByTag("CopyDialog");
        menu.getDialog().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) feed.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the post's full content, of which find matched only a prefix.
        assertEquals("新开的面馆，味道不错", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
