/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which works only against AMap's
 * servers with a key: hears the fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
