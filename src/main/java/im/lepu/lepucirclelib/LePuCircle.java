/*
 * Holds the circle library's configuration in static fields and offers its entry point. The host
 * app must call init first, which stores the context, starts Fresco, creates the temp directory
 * and validates the server root URL and app name. The setters store display, share and listener
 * options, and the getters return them. setUserInfo refuses to run before init, and startCircle
 * opens CircleActivity from the caller's context.
 */
package im.lepu.lepucirclelib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import im.lepu.core.bean.OssConfig;
import im.lepu.lepucirclelib.bean.UserInfo;
import im.lepu.lepucirclelib.event.OnFocusButtonClickListener;
import im.lepu.lepucirclelib.util.Constants;
import im.lepu.lepucirclelib.util.PreferenceUtil;
import im.lepu.lepucirclelib.view.CircleActivity;

import java.io.File;

/**
 * Depiction: 圈子库对外提供的配置与入口
 */

public class LePuCircle {
    /**
     * Stays null until init succeeds. setUserInfo checks it and throws when it is null, but
     * removeUserInfo passes it straight to PreferenceUtil.
     */
    private static Context mContext;
    /**
     * 点击用户头像时跳转的页面
     */
    private static Class<?> userPage;
    /**
     * 分享页面的链接头
     */
    private static String RootURL;
    /**
     * 服务端AppName
     */
    private static String AppName;
    /**
     * 圈子分享时的标题
     */
    private static String circleShareTitle;
    /**
     * 圈子分享时的内容
     */
    private static String circleShareContent;
    public static final String ARG_USER_ID = "UserID";
    /**
     * 点击关注按钮的监听
     */
    private static OnFocusButtonClickListener onFocusButtonClickListener;

    private static OssConfig ossConfig;
    /**
     * 显示分享的按钮类型
     */
    private static SHARE_MEDIA[] shareList;

    private static String imageSavePath;

    private static String circleActivityTitle;

    private static boolean hasRankList;
    /**
     * Search defaults to on and the rank list to off. There is no back icon until setImageResource
     * supplies one, while the camera and like icons start with the library drawables.
     */
    private static boolean hasSearch = true;
    private static Integer backButton;
    private static Integer cameraButton = R.drawable.camera_icon02;
    private static Integer likeButton = R.drawable.glike_icon;

    /**
     * A null context throws at once. Otherwise the context, Fresco, the temp directory and
     * ossConfig are all set up before the URL and app name are checked, so a failed validation
     * still leaves them in place.
     */
    public static void init(Context context, String rootURL, String appName, OssConfig ossConfig) {
        if (context != null) {
            mContext = context;
            Fresco.initialize(context);
            // The result of mkdirs is ignored, so a directory that cannot be created goes
            // unreported.
            File temp = new File(Constants.Url.TempDirPath);
            if (!temp.exists()) {
                temp.mkdirs();
            }
            LePuCircle.ossConfig = ossConfig;
            // The root URL is trimmed before the emptiness check, so "  " is rejected. A null
            // rootURL fails on trim() with a NullPointerException rather than this message.
            if (TextUtils.isEmpty(rootURL.trim())) {
                throw new RuntimeException("RootURL不能为空!");
            }
            RootURL = rootURL;
            // The app name is not trimmed, so a whitespace-only name such as " " passes.
            if (TextUtils.isEmpty(appName))
                throw new RuntimeException("服务端AppName不能为空,例如http://192.168.1.110:8080/LePuCircle/xxxx中AppName为WeiXin");
            AppName = appName;
        } else {
            throw new RuntimeException("Context不能为空");
        }
    }

    public static boolean isHasSearch() {
        return hasSearch;
    }

    public static void setImageResource(Integer backButton, Integer cameraButton, Integer likeButton) {
        LePuCircle.backButton = backButton;
        LePuCircle.cameraButton = cameraButton;
        LePuCircle.likeButton = likeButton;
    }

    /**
     * Unlike the three-argument overload, this leaves likeButton as it was, either the default or
     * an earlier value.
     */
    public static void setImageResource(Integer backButton, Integer cameraButton) {
        LePuCircle.backButton = backButton;
        LePuCircle.cameraButton = cameraButton;
    }

    public static Integer getLikeButton() {
        return likeButton;
    }

    public static void setHasSearch(boolean hasSearch) {
        LePuCircle.hasSearch = hasSearch;
    }

    public static Integer getBackButton() {
        return backButton;
    }

    public static Integer getCameraButton() {
        return cameraButton;
    }

    /**
     * A null or empty title is replaced with the default "圈子" and stored, so later calls return
     * the default even without a setter call.
     */
    public static String getCircleActivityTitle() {
        if (TextUtils.isEmpty(circleActivityTitle))
            circleActivityTitle = "圈子";
        return circleActivityTitle;
    }

    public static void setCircleActivityTitle(String circleActivityTitle) {
        LePuCircle.circleActivityTitle = circleActivityTitle;
    }

    public static boolean isHasRankList() {
        return hasRankList;
    }

    public static void setHasRankList(boolean hasRankList) {
        LePuCircle.hasRankList = hasRankList;
    }

    public static String getImageSavePath() {
        return imageSavePath;
    }

    public static void setImageSavePath(String imageSavePath) {
        LePuCircle.imageSavePath = imageSavePath;
    }

    /**
     * 保存用户信息，调用前必须先调用init
     * @param userInfo 用户信息，为null时不保存
     */
    public static void setUserInfo(UserInfo userInfo) {
        // A null userInfo is silently ignored only after init has run. Before init, the call
        // throws even when userInfo is null.
        if (mContext != null) {
            if (userInfo != null)
                PreferenceUtil.getInstance(mContext).setUserInfo(userInfo);
        } else
            throw new RuntimeException("调用此方法前必须先调用LePuCircle.init");

    }

    /**
     * 清除用户信息
     */
    public static void removeUserInfo() {
        // Unlike setUserInfo, this does not check that init has run.
        PreferenceUtil.getInstance(mContext).removeUserInfo();
    }

    public static OnFocusButtonClickListener getOnFocusButtonClickListener() {
        return onFocusButtonClickListener;
    }

    public static void setOnFocusButtonClickListener(OnFocusButtonClickListener onFocusButtonClickListener) {
        LePuCircle.onFocusButtonClickListener = onFocusButtonClickListener;
    }

    public static void setShareList(SHARE_MEDIA[] shareList) {
        LePuCircle.shareList = shareList;
    }

    public static SHARE_MEDIA[] getShareList() {
        return shareList;
    }


    /**
     * These three methods forward the credentials straight to Umeng's PlatformConfig and keep
     * nothing in this class.
     */
    public static void setWeiXin(String appid, String appsecret) {
        PlatformConfig.setWeixin(appid, appsecret);
    }

    public static void setQQZone(String appId, String appKey) {
        PlatformConfig.setQQZone(appId, appKey);
    }

    public static void setWeiBo(String appKey, String appSecret) {
        PlatformConfig.setSinaWeibo(appKey, appSecret);
    }

    public static String getRootURL() {
        return RootURL;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Class<?> getUserPage() {
        return userPage;
    }

    public static void setUserPage(Class<?> userPage) {
        LePuCircle.userPage = userPage;
    }

    /**
     * 圈子分享时的标题
     */
    public static String getCircleShareTitle() {
        return circleShareTitle;
    }

    /**
     * The title and content are always replaced together, so passing null for one clears it.
     */
    public static void setCircleShare(String circleShareTitle, String circleShareContent) {
        LePuCircle.circleShareTitle = circleShareTitle;
        LePuCircle.circleShareContent = circleShareContent;
    }

    /**
     * 圈子分享时的内容
     */
    public static String getCircleShareContent() {
        return circleShareContent;
    }

    public static String getAppName() {
        return AppName;
    }

    public static OssConfig getOssConfig() {
        return ossConfig;
    }
    /**
     * 跳转到圈子首页
     */
    public static void startCircle(Context from) {
        // Only the caller's context is used here, so this does not depend on init having been
        // called.
        Intent to = new Intent(from, CircleActivity.class);
        from.startActivity(to);
    }
}
