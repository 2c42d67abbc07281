/*
 * Checks the reward calls against the service alone. It finds a seeded post by the start of its
 * content, reads its reward amounts, pays one and expects the post's reward count to rise by one.
 */
package im.lepu.lepucirclelib;

import circleexample.CircleHost;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.PayRewardReq;
import im.lepu.lepucirclelib.bean.Result;
import im.lepu.lepucirclelib.bean.RewardAmountResp;
import im.lepu.lepucirclelib.network.CircleService;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RewardServiceTest {

    @Test
    public void serverAnswersRewardListAndPayment() throws Exception {
        CircleHost.start(RuntimeEnvironment.getApplication());
        CircleService service = ServiceManager.getCircleService();
        // Stays 0 if no post in the first page of 20 starts with the text, and the later calls
        // then ask about circle id 0.
        long circleId = 0;
        for (CircleMessageResp resp : service.getCircleList("u1", 0, 20, 1).toBlocking().first().getData()) {
            if (resp.getContent().startsWith("周末去爬山")) {
                circleId = resp.getCircleId();
            }
        }
        List<RewardAmountResp> amounts = service.getRewardList(circleId).toBlocking().first().getData();
        assertEquals(2, amounts.size());
        // Two amounts are offered, and the second is 500, the amount then paid.
        assertEquals(500, amounts.get(1).getAmount());

        // The count is read before paying, so the check holds whatever rewards the post already
        // had.
        long before = service.getCircleInfo("u1", circleId, 20).toBlocking().first().getData().getRewardCount();
        Result paid = service.payReward(new PayRewardReq("u1", circleId, 500)).toBlocking().first();
        assertEquals(Constants.ReturnValue.SUCCESS, paid.getReturnValue());
        assertEquals(before + 1, service.getCircleInfo("u1", circleId, 20).toBlocking().first().getData().getRewardCount());
    }
}
