package im.lepu.lepucirclelib.network;

import im.lepu.lepucirclelib.LePuCircle;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one CircleService; the root URL and AppName are read from LePuCircle when this class
 * is first loaded, so init must have run before.
 */
public class ServiceManager {
    /**
     * 分享页面的链接头
     */
    public static String RootURL = LePuCircle.getRootURL();

    private static CircleService circleService;

    /**
     * 服务端地址为 RootURL/AppName/
     */
    public static CircleService getCircleService() {
        if (circleService == null) {
            circleService = new Retrofit.Builder()
                    .baseUrl(RootURL + "/" + LePuCircle.getAppName() + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(CircleService.class);
        }
        return circleService;
    }
}
