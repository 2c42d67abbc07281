/*
 * Wraps the post whose comment area was clicked so it can be passed on as one event object. The
 * reference is stored as given and exposed through a getter and setter.
 */
package im.lepu.lepucirclelib.event;

import im.lepu.lepucirclelib.bean.CircleMessageResp;

/**
 * 我的动态的评论
 */
public class CircleCommentLayoutClickEventPersional {
    private CircleMessageResp circleMessage;

    public CircleCommentLayoutClickEventPersional(CircleMessageResp circleMessage) {
        this.circleMessage = circleMessage;
    }

    public CircleMessageResp getCircleMessage() {
        return circleMessage;
    }

    public void setCircleMessage(CircleMessageResp circleMessage) {
        this.circleMessage = circleMessage;
    }
}
