/*
 * Groups the poster's user id, the post contents as a CircleMessageReq and a Position into the
 * body sent by CircleService.publishCircle; it is a plain holder with no validation.
 */
package im.lepu.lepucirclelib.bean;

public class CirclePublishReq {
    private String userId;
    private CircleMessageReq circleInfo;
    private Position position;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public CircleMessageReq getCircleInfo() {
        return circleInfo;
    }

    public void setCircleInfo(CircleMessageReq circleInfo) {
        this.circleInfo = circleInfo;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }
}
