/*
 * Holds one circle post as returned by the service: its text, counters, flags, author, media,
 * location, likes and comments. Instances are filled through the setters or rebuilt from an
 * Android Parcel through CREATOR. Identity comes from circleId alone, so collections treat two
 * copies of the same post as one object even when their counts differ.
 */
package im.lepu.lepucirclelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 通告的消息体
 */
public class CircleMessageResp implements Parcelable {

    private String content;
    private long likeCount;
    private long commentCount;
    private long rewardCount;
    /**
     * isLike, isFriend and isOwn are plain ints that this class never checks or interprets, so any
     * value set is stored and parcelled as is.
     */
    private int isLike;
    private int isFriend;
    private int isOwn;
    private long time;
    private long circleId;
    private int type;
    private UserInfo userInfo;
    private ResourceVideo video;
    private Position position;
    /**
     * The three lists stay null until set, and a null list written to a Parcel reads back as null
     * rather than empty, so readers must handle null.
     */
    private List<ResourceImage> images;
    private List<LikeUser> likeUsers;
    private List<Comment> comments;
    private NetUrl netUrl;

    public NetUrl getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(NetUrl netUrl) {
        this.netUrl = netUrl;
    }

    public long getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(long rewardCount) {
        this.rewardCount = rewardCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getIsOwn() {
        return isOwn;
    }

    public void setIsOwn(int isOwn) {
        this.isOwn = isOwn;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ResourceVideo getVideo() {
        return video;
    }

    public void setVideo(ResourceVideo video) {
        this.video = video;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public List<ResourceImage> getImages() {
        return images;
    }

    public void setImages(List<ResourceImage> images) {
        this.images = images;
    }

    public List<LikeUser> getLikeUsers() {
        return likeUsers;
    }

    public void setLikeUsers(List<LikeUser> likeUsers) {
        this.likeUsers = likeUsers;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CircleMessageResp)) return false;
        CircleMessageResp other = (CircleMessageResp) obj;
        // Only circleId is compared. A refreshed copy with new like or comment counts still equals
        // the stale one, so list indexOf or remove with a fresh object finds the old entry.
        return this.getCircleId() == other.getCircleId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half, the same mix
        // Long.hashCode uses. For circleId 5 the result is 5; for 4294967297 (2^32+1) it is
        // (2^32+1)^1 = 2^32, which truncates to 0. It uses the same single field as equals, so
        // equal objects always hash alike.
        return (int) (this.getCircleId() ^ (this.getCircleId() >>> 32));
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format: the Parcel constructor reads the same fields with
        // the same types in exactly this order. Adding, removing or reordering a field here must
        // be mirrored there, or every later field is read from the wrong position.
        dest.writeString(this.content);
        dest.writeLong(this.likeCount);
        dest.writeLong(this.commentCount);
        dest.writeLong(this.rewardCount);
        dest.writeInt(this.isLike);
        dest.writeInt(this.isFriend);
        dest.writeInt(this.isOwn);
        dest.writeLong(this.time);
        dest.writeLong(this.circleId);
        dest.writeInt(this.type);
        // Nested objects are written with their class name, so readParcelable can rebuild them
        // with the class loader given on the read side; a null field reads back as null.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.position, flags);
        // writeTypedList stores the element count and the elements without class names, which is
        // why the read side needs each element type's CREATOR.
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.likeUsers);
        dest.writeTypedList(this.comments);
        dest.writeParcelable(this.netUrl, flags);
    }

    /**
     * Leaves every counter at zero and every reference null until setters are called.
     */
    public CircleMessageResp() {
    }

    protected CircleMessageResp(Parcel in) {
        this.content = in.readString();
        this.likeCount = in.readLong();
        this.commentCount = in.readLong();
        this.rewardCount = in.readLong();
        this.isLike = in.readInt();
        this.isFriend = in.readInt();
        this.isOwn = in.readInt();
        this.time = in.readLong();
        this.circleId = in.readLong();
        this.type = in.readInt();
        // Each nested type's own class loader is passed so the app's classes can be found when
        // unmarshalling.
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.video = in.readParcelable(ResourceVideo.class.getClassLoader());
        this.position = in.readParcelable(Position.class.getClassLoader());
        this.images = in.createTypedArrayList(ResourceImage.CREATOR);
        this.likeUsers = in.createTypedArrayList(LikeUser.CREATOR);
        this.comments = in.createTypedArrayList(Comment.CREATOR);
        this.netUrl = in.readParcelable(NetUrl.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the protected
     * constructor, and newArray allocates typed arrays when an array of posts is unparcelled.
     */
    public static final Parcelable.Creator<CircleMessageResp> CREATOR = new Parcelable.Creator<CircleMessageResp>() {
        @Override
        public CircleMessageResp createFromParcel(Parcel source) {
            return new CircleMessageResp(source);
        }

        @Override
        public CircleMessageResp[] newArray(int size) {
            return new CircleMessageResp[size];
        }
    };
}
