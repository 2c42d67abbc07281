/*
 * A user's id, nickname and head picture address, immutable after construction and carried between
 * screens as a Parcelable.
 */
package im.lepu.lepucirclelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息，由宿主通过LePuCircle.setUserInfo传入，也是服务端返回的发布者信息
 */
public class UserInfo implements Parcelable {
    private String userId;
    private String nickName;
    private String headPicture;

    /**
     * Nothing is checked, so any of the three may be null; the Parcel writes a null and reads it
     * back as null.
     */
    public UserInfo(String userId, String nickName, String headPicture) {
        this.userId = userId;
        this.nickName = nickName;
        this.headPicture = headPicture;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order userId, nickName, headPicture is shared with the Parcel constructor, so both
        // must change together.
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.headPicture);
    }

    protected UserInfo(Parcel in) {
        this.userId = in.readString();
        this.nickName = in.readString();
        this.headPicture = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild UserInfo objects, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
