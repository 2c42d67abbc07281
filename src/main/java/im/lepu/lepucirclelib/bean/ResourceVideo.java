/*
 * A video and its cover image as two mutable strings, carried between screens as a Parcelable;
 * CircleMessageReq creates an empty one whose fields are set in place.
 */
package im.lepu.lepucirclelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频及其封面；发布前是本地路径，上传后是OSS上的key，服务端返回的是地址
 */
public class ResourceVideo implements Parcelable {
    private String url;
    private String cover;

    /**
     * Both fields start as null, and an instance made here is filled through setUrl and setCover.
     */
    public ResourceVideo() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // url is written before cover, and the Parcel constructor reads them in that order.
        dest.writeString(this.url);
        dest.writeString(this.cover);
    }

    protected ResourceVideo(Parcel in) {
        this.url = in.readString();
        this.cover = in.readString();
    }

    public static final Parcelable.Creator<ResourceVideo> CREATOR = new Parcelable.Creator<ResourceVideo>() {
        @Override
        public ResourceVideo createFromParcel(Parcel source) {
            return new ResourceVideo(source);
        }

        @Override
        public ResourceVideo[] newArray(int size) {
            return new ResourceVideo[size];
        }
    };
}
