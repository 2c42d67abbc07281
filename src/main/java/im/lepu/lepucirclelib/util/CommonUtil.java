package im.lepu.lepucirclelib.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import im.lepu.lepucirclelib.LePuCircle;
import im.lepu.lepucirclelib.adapter.CircleAdapter;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.network.ServiceManager;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;

/**
 * Static helpers for sharing, toasts, the soft keyboard, relative-time labels, circle type mapping
 * and window alpha.
 */
public class CommonUtil {

    /**
     * 显示分享面板
     * @param activity context
     * @param shareCircleMessage 朋友圈消息
     */
    public static void showSharePanel(Activity activity, CircleMessageResp shareCircleMessage) {
        // Title and text fall back to values derived from the message when the configured share
        // strings are empty, so the share panel is never left without them.
        ShareContent shareContent = new ShareContent();
        // 1.1 分享标题
        shareContent.mTitle = TextUtils.isEmpty(LePuCircle.getCircleShareTitle()) ? LePuCircle.getCircleActivityTitle() + "分享" :
                LePuCircle.getCircleShareTitle();
        // 1.2 分享网址
        shareContent.mTargetUrl = ServiceManager.RootURL +
                "/share/index.html?userId=" +
                shareCircleMessage.getUserInfo().getUserId() + "&circleId=" + shareCircleMessage.getCircleId();
        // 1.3 分享内容
        shareContent.mText = TextUtils.isEmpty(LePuCircle.getCircleShareContent()) ? shareCircleMessage.getContent() :
                LePuCircle.getCircleShareContent();

        ShareAction shareAction = new ShareAction(activity)
                .setDisplayList(LePuCircle.getShareList())
                .setShareContent(shareContent);

        // Media is best effort: a missing image list, video or link throws inside this block, is
        // only logged, and the panel still opens with text and link alone.
        try {
            int circleType = CommonUtil.getCircleType(shareCircleMessage);
            switch (circleType) {
                case CircleAdapter.SINGLE_IMAGE: // 单张图片
                case CircleAdapter.MULTIPLE_IMAGE: // 多张图片
                    // Both image cases share only the first image, so the list must hold at least
                    // one entry when the type maps to SINGLE_IMAGE or MULTIPLE_IMAGE.
                    UMImage umImage1 = new UMImage(activity, shareCircleMessage.getImages().get(0).getUrl());
                    shareAction.withMedia(umImage1);
                    break;
                case CircleAdapter.VIDEO: // 视频
                    UMVideo umVideo = new UMVideo(shareCircleMessage.getVideo().getUrl());
                    shareAction.withMedia(umVideo);
                    break;
                // TEXT has no case here, so no media is attached for it.
                case CircleAdapter.LINK: // 链接
                    UMImage umImage2 = new UMImage(activity, shareCircleMessage.getNetUrl().getImage());
                    shareAction.withMedia(umImage2);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        shareAction.setListenerList(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Only success gives feedback; errors and cancels are ignored silently.
                showToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).open();
    }

    /**
     * Toast提示信息
     * @param msg 信息
     */
    public static void showToast(String msg) {
        // A null message shows nothing; an empty string still shows an empty toast.
        if(msg == null) {
            return;
        }
        // Uses the library-wide context rather than an activity, so it can be called from anywhere
        // once LePuCircle holds a context.
        Toast.makeText(LePuCircle.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭小键盘
     * @param activity Activity
     * @param editText EditText
     */
    public static void closeSoftKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取离当前时间的時间间隔
     * @param pastMills 毫秒数
     * @return 离当前时间的時间间隔
     */
    public static String getTimeIntervalFromNow(long pastMills) {
        // Checks go from days down to minutes; each unit is only used when the larger one is zero.
        // E.g. 2 days 5 hours shows "2天前", 45 minutes shows "45分钟前", 9 minutes shows "刚才". A
        // future time gives negative counts and also shows "刚才".
        DateTime pastTime = new DateTime(pastMills);
        DateTime now = DateTime.now();
        // 结果的天数
        int daysBetween = Days.daysBetween(pastTime, now).getDays();
        // 没有差一天
        if(daysBetween <= 0) {
            int hours = Hours.hoursBetween(pastTime, now).getHours();
            // 没有差一小时
            if(hours <= 0) {
                int minutes = Minutes.minutesBetween(pastTime, now).getMinutes();
                // 不足10分钟显示“刚才”
                if(minutes < 10) {
                    return "刚才";
                } else {
                    return minutes + "分钟前";
                }
            } else {
                return hours + "小时前";
            }
        } else {
            return daysBetween + "天前";
        }
    }

    /**
     * 获取朋友圈的类型
     * @param resp 朋友圈的bean
     * @return 类型
     */
    public static int getCircleType(CircleMessageResp resp) {
        // Type 1 -> 0(单张图片) 或 1(多张图片), Type 0 -> 3, Type 3 -> 4(链接), 其他 -> 2(视频)
        int type = resp.getType();
        // Maps the server type to CircleAdapter's view types, which showSharePanel and the detail
        // page also use and which differ from the server value.
        if(type == 1) {
            // One image (or an empty list) counts as the single-image layout.
            if(resp.getImages().size() > 1) {
                return CircleAdapter.MULTIPLE_IMAGE;
            } else {
                return CircleAdapter.SINGLE_IMAGE;
            }
        } else if(type == 0) {
            return CircleAdapter.TEXT;
        } else if(type == 3) {
            return CircleAdapter.LINK;
        }
        // Every unlisted server type, including unknown ones, is treated as video.
        return CircleAdapter.VIDEO;
    }

    /**
     * 设置背景透明度
     * @param activity activity
     * @param bgAlpha 透明度
     */
    public static void setBackAlpha(Activity activity, float bgAlpha) {
        // Changes the whole window's alpha, so callers must restore it to 1f, as CircleActivity
        // does when the popup closes.
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 0.0-1.0
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }
}
