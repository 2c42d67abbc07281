/*
 * Robolectric tests of the post detail screen. Each test seeds data through the circle service or
 * Posts.publish, opens the detail through open(), drives its views, and then checks both the list
 * and what the service returns. The list puts the post header at position 0, the likers header at
 * 1, the comment-count header at 2, and comments from 3 on, newest first, followed by one trailing
 * row. The tests run as u1, while posts by u2 play the other author. LePuCircle's static settings
 * are reset in finally blocks so they do not carry into other tests.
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import circleexample.CircleHost;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.Comment;
import im.lepu.lepucirclelib.bean.CommentReq;
import im.lepu.lepucirclelib.network.CircleService;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.view.CircleCommentActivity;
import im.lepu.lepucirclelib.view.CircleDetailActivity;
import im.lepu.lepucirclelib.view.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleDetailTest {
    /**
     * Used directly to seed comments and to check server state behind the screen.
     */
    CircleService service;

    @Before
    public void setUp() throws Exception {
        // CircleHost.start runs first, before getCircleService is called.
        CircleHost.start(RuntimeEnvironment.getApplication());
        service = ServiceManager.getCircleService();
    }

    private void comment(long circleId, String userId, String content) {
        CommentReq req = new CommentReq();
        req.setUserId(userId);
        req.setCircleId(circleId);
        req.setContent(content);
        // This blocks on the first response, so the comment exists before any screen loads it.
        service.addComment(req).toBlocking().first();
    }

    /** the detail screen of a post, once loaded */
    private CircleDetailActivity open(long circleId, int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class);
        intent.putExtra("CircleId", circleId);
        intent.putExtra("Type", type);
        // setup() carries the activity through create, start and resume. waitForList then holds
        // open() back until the list is loaded, so callers can read rows right away.
        final CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
        CircleHost.waitForList((ListView) detail.findViewById(R.id.listView));
        return detail;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void headerOfEachTypeShowsThePost() throws Exception {
        // This array is indexed by the value CommonUtil.getCircleType returns, 0 to 4. Each entry
        // is the view a header of that type must contain.
        int[] typeViews = {R.id.image, R.id.gridView, R.id.cover, R.id.content, R.id.linkTitle};
        // seen opens each type only once. The final assertion needs all five types among the posts
        // of this one fetched page.
        boolean[] seen = new boolean[5];
        for (CircleMessageResp resp : service.getCircleList("u1", 0, 20, 1).toBlocking().first().getData()) {
            int type = CommonUtil.getCircleType(resp);
            if (!seen[type]) {
                seen[type] = true;
                CircleDetailActivity detail = open(resp.getCircleId(), type);
                // Child 0 is the post header.
                View header = ((ListView) detail.findViewById(R.id.listView)).getChildAt(0);
                assertEquals(resp.getContent(), text(header, R.id.content));
                assertEquals(resp.getUserInfo().getNickName(), text(header, R.id.nickName));
                assertNotNull(header.findViewById(typeViews[type]));
                // a long press on the content copies it
                header.findViewById(R.id.content).performLongClick();
                // Idling the main looper lets the transaction that shows MenuDialog finish before
                // findFragmentByTag runs.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("MenuDialog")).getDialog().findViewById(R.id.copy).performClick();
                assertEquals(resp.getContent(), ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE))
                        .getPrimaryClip().getItemAt(0).getText().toString());
            }
        }
        assertTrue(seen[0] && seen[1] && seen[2] && seen[3] && seen[4]);
    }

    @Test
    public void likersCommentsAndLoadMore() throws Exception {
        // Twenty-one comments is one more than the 20 on a page, so the last one needs a
        // load-more.
        long circleId = Posts.publish("u2", "评论很多");
        for (int i = 1; i <= 21; i++) {
            comment(circleId, "u3", "第" + i + "条");
        }
        final CircleDetailActivity detail = open(circleId, 3);
        final LoadMoreListView listView = (LoadMoreListView) detail.findViewById(R.id.listView);
        // Child 1 is the likers header. With no likes yet, its container is GONE.
        final View likeHeader = listView.getChildAt(1);
        assertEquals(View.GONE, likeHeader.findViewById(R.id.container).getVisibility());
        assertEquals("评论 21", text(listView.getChildAt(2), R.id.commentCount));
        // The count is 3 headers, plus 20 comments on page one, plus 1 trailing row, which gives
        // 24.
        assertEquals(3 + 20 + 1, listView.getCount());

        // Selecting the last row, letting it lay out for 100 ms, and then reporting an idle scroll
        // state makes LoadMoreListView fetch page two.
        listView.setSelection(listView.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count becomes 3 + 21 + 1 = 25 once page two's single comment is appended.
                return listView.getCount() == 3 + 21 + 1;
            }
        });
        // Position 23 is the last comment row. With newest first, it holds the earliest comment.
        assertEquals("第1条", ((Comment) listView.getItemAtPosition(3 + 20)).getContent());

        // The current user's like sets the count to one and shows the likers container. A second
        // click removes the like and hides the container again.
        detail.findViewById(R.id.likeLayout).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "赞 1".equals(text(likeHeader, R.id.likeCount));
            }
        });
        assertEquals("小明", text(likeHeader, R.id.likeNames));
        assertEquals(View.VISIBLE, likeHeader.findViewById(R.id.container).getVisibility());
        detail.findViewById(R.id.likeLayout).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return likeHeader.findViewById(R.id.container).getVisibility() == View.GONE;
            }
        });

        // the title bar's back arrow closes the detail
        detail.findViewById(R.id.actionBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void replyToAnotherAndDeleteOwnComment() throws Exception {
        long circleId = Posts.publish("u2", "来评论");
        // The content holds markup and a bare "<" so the next assertion can show that it is not
        // rendered.
        comment(circleId, "u2", "我先说 <b>1<2</b>");
        final CircleDetailActivity detail = open(circleId, 3);
        final ListView listView = (ListView) detail.findViewById(R.id.listView);
        // markup in a comment shows as it was written
        assertEquals("我先说 <b>1<2</b>", text(listView.getAdapter().getView(3, null, listView), R.id.content));

        // another's comment: a reply to its author
        listView.performItemClick(null, 3, 0);
        Activity reply = CircleHost.next(detail);
        assertEquals(CircleCommentActivity.class, reply.getClass());
        assertEquals("u2", reply.getIntent().getStringExtra("ReplyUserID"));
        EditText content = (EditText) reply.findViewById(R.id.content);
        // Content made only of whitespace is refused, and the screen stays open.
        content.setText("   ");
        reply.findViewById(R.id.actionRight).performClick();
        assertEquals(false, reply.isFinishing());
        content.setText("同意");
        reply.findViewById(R.id.actionRight).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is 3 headers, plus the original comment and the reply, plus 1, which
                // gives 6. The reply comes first, at position 3.
                return listView.getCount() == 3 + 2 + 1;
            }
        });
        Comment mine = (Comment) listView.getItemAtPosition(3);
        assertEquals("同意", mine.getContent());
        assertEquals("小红", mine.getReplyNickName());
        assertEquals("评论 2", text(listView.getChildAt(2), R.id.commentCount));
        // The server also stores the reply target as u2.
        List<Comment> onServer = service.getCommentCircleById(circleId, 20, 1, "u1").toBlocking().first().getData();
        assertEquals("u2", onServer.get(0).getReplyUserId());

        // one's own comment: deleted after confirming, and the count drops
        listView.performItemClick(null, 3, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count drops to 3 + 1 + 1 = 5.
                return listView.getCount() == 3 + 1 + 1;
            }
        });
        assertEquals("评论 1", text(listView.getChildAt(2), R.id.commentCount));
        assertEquals(1, service.getCommentCircleById(circleId, 20, 1, "u1").toBlocking().first().getData().size());
    }

    @Test
    public void ownPostIsDeletedAndAvatarOpensTheUserPage() throws Exception {
        long circleId = Posts.publish("u1", "要删除的");
        // Setting a user page class makes the avatar tap start it, with the author's id as UserID.
        LePuCircle.setUserPage(Activity.class);
        final CircleDetailActivity detail = open(circleId, 3);
        View header = ((ListView) detail.findViewById(R.id.listView)).getChildAt(0);
        try {
            header.findViewById(R.id.avatar).performClick();
        } finally {
            LePuCircle.setUserPage(null);
        }
        assertEquals("u1", shadowOf(detail).getNextStartedActivity().getStringExtra("UserID"));

        // The post's author is u1, the current user, so confirming the delete removes the post and
        // finishes the detail.
        header.findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // After the delete, the service answers this id with return value 0.
        assertEquals(0, service.getCircleInfo("u1", circleId, 20).toBlocking().first().getReturnValue());

        // the detail of a removed post shows the server's message
        Intent removed = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class);
        removed.putExtra("CircleId", circleId);
        removed.putExtra("Type", 3);
        // The screen opened for the deleted id shows the server's message as a toast. destroy()
        // ends the activity this controller built.
        ActivityController<CircleDetailActivity> gone = Robolectric.buildActivity(CircleDetailActivity.class, removed).setup();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "朋友圈不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        gone.destroy();
    }
}
