/*
 * Wraps one post and carries no separate like flag, so a receiver reads isLike and likeCount from
 * that post itself.
 */
package im.lepu.lepucirclelib.event;

import im.lepu.lepucirclelib.bean.CircleMessageResp;

/**
 * 点赞、取消赞事件
 */
public class CircleLikeEvent {
    private CircleMessageResp resp;

    public CircleLikeEvent(CircleMessageResp resp) {
        this.resp = resp;
    }

    public CircleMessageResp getResp() {
        return resp;
    }

    public void setResp(CircleMessageResp resp) {
        this.resp = resp;
    }
}
