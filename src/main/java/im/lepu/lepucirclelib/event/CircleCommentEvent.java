/*
 * Pairs a post with one comment, so a single event tells a receiver both which post and which
 * comment are involved. Both references are stored as given, and either can be replaced through
 * its setter.
 */
package im.lepu.lepucirclelib.event;

import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.Comment;

public class CircleCommentEvent {
    private CircleMessageResp resp;
    private Comment comment;

    public CircleCommentEvent(CircleMessageResp resp, Comment comment) {
        this.resp = resp;
        this.comment = comment;
    }

    public CircleMessageResp getResp() {
        return resp;
    }

    public void setResp(CircleMessageResp resp) {
        this.resp = resp;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
