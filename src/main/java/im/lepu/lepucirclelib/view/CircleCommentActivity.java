/*
 * Lets the user type a comment on a circle message, optionally as a reply to another user, and
 * posts it. The message, reply user ID and reply name come from the launching intent. The send
 * button builds a CommentReq and calls addComment. On a correct result it builds a matching
 * Comment locally from the returned ID and the stored user info, raises the message's comment
 * count, sends both on RxBus as a CircleCommentEvent and closes. onDestroy cancels a request still
 * pending.
 */
package im.lepu.lepucirclelib.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;

import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.Comment;
import im.lepu.lepucirclelib.bean.CommentReq;
import im.lepu.lepucirclelib.bean.Result;
import im.lepu.lepucirclelib.event.CircleCommentEvent;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.network.ThreadCompose;
import im.lepu.lepucirclelib.util.RxBus;

import rx.Subscriber;
import rx.Subscription;

public class CircleCommentActivity extends BaseActivity {
    TextView actionRight;
    TextView actionTitle;
    EmojiconEditText content;

    CircleMessageResp resp;
    /**
     * getStringExtra gives null when the intent lacks these, and that null is passed through
     * unchanged to the request and to the local Comment.
     */
    String replyUserID;
    String replyUserName;
    Subscription commentSubscription;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_comment);
        actionRight = (TextView) findViewById(R.id.actionRight);
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        content = (EmojiconEditText) findViewById(R.id.content);

        resp = getIntent().getParcelableExtra("Resp");
        replyUserID = getIntent().getStringExtra("ReplyUserID");
        replyUserName = getIntent().getStringExtra("ReplyUserName");
        // Without the message there is nothing to comment on, so the send button gets no listener
        // and taps on it do nothing.
        if (resp == null) {
            return;
        }

        actionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String contentStr = content.getText().toString().trim();
                // The text is trimmed first, so a comment of only spaces is not sent.
                if (TextUtils.isEmpty(contentStr))
                    return;

                CommentReq commentReq = new CommentReq();
                commentReq.setUserId(pref.getUserInfo().getUserId());
                commentReq.setCircleId(resp.getCircleId());
                commentReq.setContent(contentStr);
                commentReq.setReplyUserId(replyUserID);

                // Kept in a field so onDestroy can cancel a request still in flight. A tap while
                // one is in flight sends nothing, so the comment is not posted twice.
                if (commentSubscription != null && !commentSubscription.isUnsubscribed()) {
                    return;
                }
                commentSubscription = ServiceManager.getCircleService().addComment(commentReq)
                        .compose(new ThreadCompose<Result<Long>>())
                        .subscribe(new Subscriber<Result<Long>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error is only logged and the text stays in the box. RxJava
                                // ends the subscription after onError, so the in-flight check
                                // above lets the next tap retry.
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(final Result<Long> result) {
                                result.handleResult(new Result.OnCorrectListener() {
                                    @Override
                                    public void onCorrect() {
                                        Comment comment = new Comment();
                                        // The server's returned ID becomes the new comment's ID,
                                        // so the locally built Comment can stand in for the posted
                                        // one without a reload.
                                        comment.setId(result.getData());
                                        comment.setUserId(pref.getUserInfo().getUserId());
                                        comment.setNickName(pref.getUserInfo().getNickName());
                                        comment.setContent(contentStr);
                                        comment.setHeadPicture(pref.getUserInfo().getHeadPicture());
                                        comment.setTime(System.currentTimeMillis());
                                        comment.setReplyUserId(replyUserID);
                                        comment.setReplyNickName(replyUserName);

                                        // Adds one to the count on the received message object
                                        // itself, before it goes on the bus with the new comment,
                                        // so a receiver gets the updated count; for example, 4
                                        // becomes 5.
                                        resp.setCommentCount(resp.getCommentCount() + 1L);
                                        RxBus.get().send(new CircleCommentEvent(resp, comment));
                                        finish();
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops the result, so no event is sent and finish is not called for a
        // screen that is already gone.
        if (commentSubscription != null && !commentSubscription.isUnsubscribed()) {
            commentSubscription.unsubscribe();
        }
    }
}
