/*
 * Wraps one post reference. Because CircleMessageResp equality uses only circleId, a receiver can
 * remove the matching entry from its own list even if that entry is a different copy.
 */
package im.lepu.lepucirclelib.event;

import im.lepu.lepucirclelib.bean.CircleMessageResp;

public class DeleteCircleEvent {
    private CircleMessageResp resp;

    public DeleteCircleEvent(CircleMessageResp resp) {
        this.resp = resp;
    }

    public CircleMessageResp getResp() {
        return resp;
    }

    public void setResp(CircleMessageResp resp) {
        this.resp = resp;
    }
}
