/*
 * A comment on a post: the author's id, nickname and head picture, the text and time, and for a
 * reply the replied-to user's id and nickname. It travels between screens as a Parcelable.
 */
package im.lepu.lepucirclelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 朋友圈的一条评论；replyUserId不为空时是对该用户的回复
 */
public class Comment implements Parcelable {
    private long id;
    private String userId;
    private String nickName;
    private String headPicture;
    private String content;
    private long time;
    private String replyUserId;
    private String replyNickName;

    /**
     * Leaves every field at its default, with zero id and time and null strings, until the setters
     * fill it.
     */
    public Comment() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order, so a new field must be added at the same place in both.
        dest.writeLong(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.headPicture);
        dest.writeString(this.content);
        dest.writeLong(this.time);
        dest.writeString(this.replyUserId);
        dest.writeString(this.replyNickName);
    }

    /**
     * Reads the fields exactly as writeToParcel wrote them: id, user id, nickname, head picture,
     * content, time, reply user id, reply nickname. A string written as null comes back as null.
     */
    protected Comment(Parcel in) {
        this.id = in.readLong();
        this.userId = in.readString();
        this.nickName = in.readString();
        this.headPicture = in.readString();
        this.content = in.readString();
        this.time = in.readLong();
        this.replyUserId = in.readString();
        this.replyNickName = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild comments, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
