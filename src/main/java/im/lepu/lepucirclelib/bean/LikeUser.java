/*
 * A user who liked a post, holding only a nickname and passed between screens as a Parcelable.
 */
package im.lepu.lepucirclelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点赞的用户
 */
public class LikeUser implements Parcelable {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickName);
    }

    /**
     * This protected constructor is the only one declared, so other packages can create a LikeUser
     * only from a Parcel through CREATOR.
     */
    protected LikeUser(Parcel in) {
        this.nickName = in.readString();
    }

    public static final Parcelable.Creator<LikeUser> CREATOR = new Parcelable.Creator<LikeUser>() {
        @Override
        public LikeUser createFromParcel(Parcel source) {
            return new LikeUser(source);
        }

        @Override
        public LikeUser[] newArray(int size) {
            return new LikeUser[size];
        }
    };
}
