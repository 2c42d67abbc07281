/*
 * Immutable request body that pairs a user id with a post id, both fixed by the constructor.
 */
package im.lepu.lepucirclelib.bean;

/**
 * 点赞、取消赞、删除朋友圈的请求体
 */
public class CircleIDReq {
    private String userId;
    private long circleId;

    public CircleIDReq(String userId, long circleId) {
        this.userId = userId;
        this.circleId = circleId;
    }
}
