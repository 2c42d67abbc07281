/*
 * Event carrying a post after it was rewarded, fixed at construction and read through getResp.
 */
package im.lepu.lepucirclelib.event;

import im.lepu.lepucirclelib.bean.CircleMessageResp;

/**
 * 打赏事件，带着打赏后的朋友圈消息
 */
public class CircleRewardEvent {
    private CircleMessageResp resp;

    public CircleRewardEvent(CircleMessageResp resp) {
        this.resp = resp;
    }

    public CircleMessageResp getResp() {
        return resp;
    }
}
