/*
 * Describes a link shared in a post as read-only url, title and image strings that cross screens
 * as a Parcelable.
 */
package im.lepu.lepucirclelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 链接类朋友圈的链接：地址、标题和图标
 */
public class NetUrl implements Parcelable {
    private String url;
    private String title;
    private String image;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order url, title, image must match the read order in the Parcel constructor,
        // or the strings come back in the wrong fields.
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.image);
    }

    protected NetUrl(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.image = in.readString();
    }

    /**
     * Android finds this field by name when it unparcels.
     */
    public static final Parcelable.Creator<NetUrl> CREATOR = new Parcelable.Creator<NetUrl>() {
        @Override
        public NetUrl createFromParcel(Parcel source) {
            return new NetUrl(source);
        }

        @Override
        public NetUrl[] newArray(int size) {
            return new NetUrl[size];
        }
    };
}
