package im.lepu.lepucirclelib;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Depiction: 新浪微博分享回调页面
 */

public class WBShareActivity extends WBShareCallBackActivity {
}
