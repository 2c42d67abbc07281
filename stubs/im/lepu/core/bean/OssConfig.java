/*
 * Stand-in for the maker's core library (im.lepu.core), which can't be had: the Aliyun OSS
 * settings that the host hands to LePuCircle.init.
 */
package im.lepu.core.bean;

public class OssConfig {
    private String pictureBucket;
    private String videoBucket;
    private String endPoint;
    private String imageStyleSmall;
    private String imageStyleBig;
    private String accessKeyId;
    private String accessKeySecret;

    public String getPictureBucket() {
        return pictureBucket;
    }

    public void setPictureBucket(String pictureBucket) {
        this.pictureBucket = pictureBucket;
    }

    public String getVideoBucket() {
        return videoBucket;
    }

    public void setVideoBucket(String videoBucket) {
        this.videoBucket = videoBucket;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getImageStyleSmall() {
        return imageStyleSmall;
    }

    public void setImageStyleSmall(String imageStyleSmall) {
        this.imageStyleSmall = imageStyleSmall;
    }

    public String getImageStyleBig() {
        return imageStyleBig;
    }

    public void setImageStyleBig(String imageStyleBig) {
        this.imageStyleBig = imageStyleBig;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }
}
