/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which works only against AMap's
 * servers with a key: a fix with its province, city and district, or an error code other than 0.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo;
    private String province;
    private String city;
    private String district;

    /**
     * A fix leaves errorCode at 0, the code the SDK also uses for a successful fix.
     */
    AMapLocation(Location location, String province, String city, String district) {
        super(location);
        this.province = province;
        this.city = city;
        this.district = district;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
