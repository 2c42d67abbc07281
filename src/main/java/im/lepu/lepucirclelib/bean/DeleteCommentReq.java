/*
 * Immutable request body naming the user and the id of the comment to remove.
 */
package im.lepu.lepucirclelib.bean;

/**
 * 删除评论的请求体
 */
public class DeleteCommentReq {
    private String userId;
    private long commentId;

    public DeleteCommentReq(String userId, long commentId) {
        this.userId = userId;
        this.commentId = commentId;
    }
}
