/*
 * Immutable request body with the payer's user id, the post id and the paid amount.
 */
package im.lepu.lepucirclelib.bean;

/**
 * 通知服务器打赏已支付的请求体，金额单位为分
 */
public class PayRewardReq {
    private String userId;
    private long circleId;
    private long amount;

    public PayRewardReq(String userId, long circleId, long amount) {
        this.userId = userId;
        this.circleId = circleId;
        this.amount = amount;
    }
}
