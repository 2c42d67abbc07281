/*
 * Stand-in for AMap's search SDK (com.amap.api.services), which works only against AMap's
 * servers with a key. The places near a point come from Android's Geocoder, off the main thread;
 * the listener hears them on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    private static final int SUCCESS = 1000;
    private static final int FAILURE = 1800;

    private Context context;
    private OnGeocodeSearchListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PoiItem> pois = new ArrayList<>();
                int code = SUCCESS;
                try {
                    LatLonPoint point = query.getPoint();
                    List<Address> addresses = new Geocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), 20);
                    for (int i = 0; addresses != null && i < addresses.size(); i++) {
                        Address address = addresses.get(i);
                        String snippet = address.getAddressLine(0) == null ? "" : address.getAddressLine(0);
                        // Place ids here are only list positions and titles are Geocoder feature
                        // names, unlike AMap, whose places carry AMap's own place ids.
                        pois.add(new PoiItem(String.valueOf(i), new LatLonPoint(address.getLatitude(), address.getLongitude()),
                                address.getFeatureName(), snippet));
                    }
                } catch (IOException e) {
                    code = FAILURE;
                }
                final int resultCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(pois)), resultCode);
                    }
                });
            }
        }).start();
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
