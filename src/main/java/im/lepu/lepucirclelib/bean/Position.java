/*
 * A chosen place, as address text with latitude and longitude, immutable after construction and
 * passed between screens as a Parcelable.
 */
package im.lepu.lepucirclelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发布时选择的位置
 */
public class Position implements Parcelable {
    private String address;
    private double latitude;
    private double longitude;

    /**
     * The values are not checked, so a null address or out-of-range coordinates are kept as given.
     */
    public Position(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two doubles follow the address and are read back in the same order; swapping
        // latitude and longitude on only one side would silently exchange them.
        dest.writeString(this.address);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected Position(Parcel in) {
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel source) {
            return new Position(source);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
