/*
 * Publishes a plain text post, type 0, for a given user through the service. It then reads back
 * the id of the only post on a one-post first page of the circle list as u1 sees it. That id is
 * the new post's only while the list puts the newest post first.
 */
package im.lepu.lepucirclelib;

import im.lepu.lepucirclelib.bean.CircleMessageReq;
import im.lepu.lepucirclelib.bean.CirclePublishReq;
import im.lepu.lepucirclelib.network.CircleService;
import im.lepu.lepucirclelib.network.ServiceManager;

/**
 * Test data: text posts published straight through the library's service.
 */
class Posts {
    /** @return the new post's id */
    static long publish(String userId, String content) {
        CircleMessageReq message = new CircleMessageReq();
        message.setContent(content);
        message.setType(0);
        CirclePublishReq publish = new CirclePublishReq();
        publish.setUserId(userId);
        publish.setCircleInfo(message);
        CircleService service = ServiceManager.getCircleService();
        service.publishCircle(publish).toBlocking().first();
        return service.getCircleList("u1", 0, 1, 1).toBlocking().first().getData().get(0).getCircleId();
    }
}
