/*
 * Bundles a post with a Context so the receiver gets a Context along with the post to share. Both
 * references are held strongly for as long as the event object lives, so keeping the event also
 * keeps that Context reachable.
 */
package im.lepu.lepucirclelib.event;

import android.content.Context;

import im.lepu.lepucirclelib.bean.CircleMessageResp;

/**
 * 分享事件，带上context
 */
public class CircleShareEvent {
    private Context context;
    private CircleMessageResp circleMessage;

    public CircleShareEvent(Context context, CircleMessageResp circleMessage) {
        this.context = context;
        this.circleMessage = circleMessage;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public CircleMessageResp getCircleMessage() {
        return circleMessage;
    }

    public void setCircleMessage(CircleMessageResp circleMessage) {
        this.circleMessage = circleMessage;
    }
}
