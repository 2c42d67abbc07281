/*
 * Finds the device's position once and lists nearby points of interest for the user to pick,
 * returning the choice as a Position result. onCreate sets up a single high-accuracy AMap location
 * request. Each fix arrives in onLocationChanged, which stores the province, city and district
 * text and starts an asynchronous reverse-geocode search. The search's POI list, headed by a
 * "don't show position" entry, fills the list view. Tapping an entry sends back that region text
 * plus the POI snippet as the address, with the POI's coordinates. The location button repeats the
 * request.
 */
package im.lepu.lepucirclelib.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.adapter.PoiAdapter;
import im.lepu.lepucirclelib.bean.Position;

import java.util.List;

public class CirclePositionActivity extends BaseActivity implements AMapLocationListener {
    TextView actionTitle;
    ListView listView;

    PoiAdapter adapter;
    AMapLocationClient mlocationClient;
    /**
     * Province, city and district joined together. Each successful fix sets it before the POI list
     * it prefixes is shown.
     */
    String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_position);
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        listView = (ListView) findViewById(R.id.listView);

        actionTitle.setText("选择当前位置");
        findViewById(R.id.locationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the option is one-shot, each tap asks for one fresh fix, which reloads
                // the list through onLocationChanged.
                mlocationClient.startLocation();
            }
        });

        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);

        mlocationClient.setLocationOption(mLocationOption);
        // Relies on the listener and option set above; with setOnceLocation(true) the client
        // delivers one result and stops.
        mlocationClient.startLocation();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PoiItem item = (PoiItem) adapterView.getItemAtPosition(i);
                // The address is the stored region text followed by the POI snippet. For the
                // leading hide-position entry the coordinates are 0,0, which the publishing screen
                // reads as no position.
                Position position = new Position(province + item.getSnippet(),
                        item.getLatLonPoint().getLatitude(),
                        item.getLatLonPoint().getLongitude());

                Intent intent = new Intent();
                intent.putExtra("Position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //通过 AMapLocation 对象获取定位结果
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 is a successful fix; any other code is only logged and the list
            // is left as it was.
            if (aMapLocation.getErrorCode() == 0) {
                //省、市、区信息
                province = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict();

                GeocodeSearch geocoderSearch = new GeocodeSearch(this);

                // Looks up the fix's coordinates, with 200 as the query's radius argument and the
                // AMap coordinate type.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 200, "autonavi");
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(final RegeocodeResult regeocodeResult, int resultCode) {
                        // 1000 is success; a failed search brings no result and leaves the list.
                        if (resultCode != 1000) {
                            return;
                        }
                        List<PoiItem> list = regeocodeResult.getRegeocodeAddress().getPois();

                        PoiItem none = new PoiItem("WeiZhiFu_NONE",
                                new LatLonPoint(0, 0), "不显示位置", "");
                        // Put at index 0 so the first row always lets the user publish without a
                        // position; its 0,0 point is what the caller checks for.
                        list.add(0, none);

                        // The first result creates the adapter; a later one, brought by the
                        // location button, swaps new data into the existing adapter.
                        if (adapter == null) {
                            adapter = new PoiAdapter(CirclePositionActivity.this, list);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
                geocoderSearch.getFromLocationAsyn(query);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client and its listener would otherwise keep this finished screen.
        mlocationClient.onDestroy();
    }
}
