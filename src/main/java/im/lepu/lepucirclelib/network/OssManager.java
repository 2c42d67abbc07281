/*
 * Supplies one shared OSS client for uploads, built on the first request from configuration held
 * by LePuCircle. Every configuration value is copied into static fields when the class is first
 * loaded. LePuCircle's OSS config must therefore be set before any code touches OssManager, and
 * later config changes are not seen.
 */
package im.lepu.lepucirclelib.network;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

import im.lepu.lepucirclelib.LePuCircle;

public class OssManager {
    /**
     * Created lazily by getOss and then reused for the rest of the process.
     */
    private static OSS oss;

    public static String pictureBucket = LePuCircle.getOssConfig().getPictureBucket();            //上传到阿里云存放图片的存储空间
    public static String videoBucket = LePuCircle.getOssConfig().getVideoBucket();              //上传到阿里云存放视频的存储空间

    private static String endPoint = LePuCircle.getOssConfig().getEndPoint();

    public static final String IMAGE_STYLE_SMALL = LePuCircle.getOssConfig().getImageStyleSmall();
    public static final String IMAGE_STYLE_BIG = LePuCircle.getOssConfig().getImageStyleBig();

    private static String endpointHttp = "https://" + endPoint;

    private static String accessKeyId = LePuCircle.getOssConfig().getAccessKeyId();
    private static String accessKeySecret = LePuCircle.getOssConfig().getAccessKeySecret();

    public static OSS getOss(final Context context) {
        // A credential provider is built on every call, but only the first call's provider and
        // Context reach the client; on later calls both are ignored.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        if (oss == null) {
            ClientConfiguration conf = new ClientConfiguration();
            // Timeouts are in milliseconds: 20 * 1000 gives 20 seconds.
            conf.setConnectionTimeout(20 * 1000);           //连接超时20s
            conf.setSocketTimeout(20 * 1000);               //Socket超时20s
            conf.setMaxConcurrentRequest(5);                //最大并发请求数5
            conf.setMaxErrorRetry(5);                       //失败后最大重试5次

            oss = new OSSClient(context, endpointHttp, credentialProvider, conf);
        }

        return oss;
    }
}
