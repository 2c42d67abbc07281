/*
 * Holds a post being published; content, type, link and reward amounts can only be written, while
 * the images list and the video object exist from construction so uploads can fill them in place.
 */
package im.lepu.lepucirclelib.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发布的朋友圈内容；images和video先建好，上传完成后直接往里填OSS的key（images由多个上传线程同时填）
 */
public class CircleMessageReq {
    private String content;
    private int type;
    private String netUrl;
    private long[] rewardMoney;
    /**
     * Adds from several threads are safe, but iterating still needs a lock on the list itself.
     */
    private List<String> images = Collections.synchronizedList(new ArrayList<String>());
    private ResourceVideo video = new ResourceVideo();

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public void setRewardMoney(long[] rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public List<String> getImages() {
        return images;
    }

    public ResourceVideo getVideo() {
        return video;
    }
}
