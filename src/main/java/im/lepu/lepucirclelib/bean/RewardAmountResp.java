/*
 * Holds one reward amount, which can only be read.
 */
package im.lepu.lepucirclelib.bean;

/**
 * 朋友圈可选的一个打赏金额，单位为分
 */
public class RewardAmountResp {
    private long amount;

    public long getAmount() {
        return amount;
    }
}
