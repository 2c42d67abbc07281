/*
 * Event object carrying a post. The constructor stores the given CircleMessageResp unchanged, and
 * receivers read it back through the getter; it is null if null was passed.
 */
package im.lepu.lepucirclelib.event;

import im.lepu.lepucirclelib.bean.CircleMessageResp;

/**
 * 添加朋友圈数据成功
 */
public class AddCircleEvent {
    private CircleMessageResp circleMessageResp;

    public AddCircleEvent(CircleMessageResp circleMessageResp) {
        this.circleMessageResp = circleMessageResp;
    }

    public CircleMessageResp getCircleMessageResp() {
        return circleMessageResp;
    }

    public void setCircleMessageResp(CircleMessageResp circleMessageResp) {
        this.circleMessageResp = circleMessageResp;
    }
}
