/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which works only against AMap's
 * servers with a key. The fix is the newest last known location of Android's LocationManager,
 * and its province, city and district come from Android's Geocoder; the listener hears it on the
 * main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is only stored, so its mode and once-location flag change nothing here, whereas
     * AMap's client locates by the chosen mode and keeps giving fixes at an interval unless
     * once-location is set.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = locate();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocationChanged(location);
                        }
                    }
                });
            }
        }).start();
    }

    /** drops the listener, so a fix still under way reaches no one */
    public void onDestroy() {
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        }
        if (best == null) {
            return new AMapLocation(4, "没有定位结果");
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return new AMapLocation(best, "", "", "");
            }
            Address address = addresses.get(0);
            return new AMapLocation(best, text(address.getAdminArea()), text(address.getLocality()),
                    text(address.getSubLocality()));
        } catch (IOException e) {
            return new AMapLocation(best, "", "", "");
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
