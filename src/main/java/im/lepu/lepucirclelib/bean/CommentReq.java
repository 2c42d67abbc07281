/*
 * Request body for a new comment, built only through setters; circleId stays zero and each string
 * stays null until it is set.
 */
package im.lepu.lepucirclelib.bean;

/**
 * 添加评论的请求体；replyUserId为空时是普通评论
 */
public class CommentReq {
    private String userId;
    private long circleId;
    private String content;
    private String replyUserId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }
}
