/*
 * One image of a post, holding just its address, which travels between screens as a Parcelable.
 */
package im.lepu.lepucirclelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 朋友圈中的一张图片
 */
public class ResourceImage implements Parcelable {
    private String url;

    /**
     * CircleRespImageAdapter appends a style suffix to this address before it loads the image.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    /**
     * Reads back the single string that writeToParcel wrote.
     */
    protected ResourceImage(Parcel in) {
        this.url = in.readString();
    }

    public static final Parcelable.Creator<ResourceImage> CREATOR = new Parcelable.Creator<ResourceImage>() {
        @Override
        public ResourceImage createFromParcel(Parcel source) {
            return new ResourceImage(source);
        }

        @Override
        public ResourceImage[] newArray(int size) {
            return new ResourceImage[size];
        }
    };
}
