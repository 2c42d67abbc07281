/*
 * Groups the library's fixed values as nested interfaces: SMS use kinds, a temporary file
 * directory, activity request codes, server return values, page sizes and payment type labels.
 * Callers read them as Constants.Group.NAME. CircleActivity uses REQUEST_ALBUM to route the image
 * selector's result back to itself, and CIRCLE_COUNT as the page size of each feed request.
 */
package im.lepu.lepucirclelib.util;

import android.os.Environment;

/**
 * The request codes run from 1001 to 1016 with no value repeated, so one onActivityResult switch
 * can tell every launch apart; a new code needs a value not already taken. TempDirPath is not a
 * compile-time constant: it is built from the external storage path when the field is first
 * initialized at run time. PAY_TYPE holds three labels at indexes 0 to 2.
 */
public interface Constants {

    /**
     * 短信种类
     */
    interface SMSType {
        /**
         * 使用的种类：注册
         */
        int USE_REGISTER = 0;

        /**
         * 使用的种类：修改密码
         */
        int USE_MODIFY_PASS = 1;
    }

    /**
     * Url信息
     */
    interface Url {

        /**
         * 临时文件目录
         */
        String TempDirPath = Environment.getExternalStorageDirectory().getPath() + "/.LePuCircle";
    }

    /**
     * 请求码
     */
    interface RequestCode {
        /**
         * 跳转到相册
         */
        int REQUEST_ALBUM = 1001;

        /**
         * 跳转到相机
         */
        int REQUEST_CAMERA = 1002;

        /**
         * 跳转到录像机
         */
        int REQUEST_VIDEO = 1003;

        /**
         * 跳转到二维码
         */
        int REQUEST_SCAN = 1004;

        /**
         * 跳转到图片浏览
         */
        int REQUEST_PREVIEW = 1005;

        /**
         * 跳转到地图选取位置
         */
        int REQUEST_POSITION = 1006;

        /**
         * 跳转到修改昵称页面
         */
        int REQUEST_MODIFY_NICKNAME = 1007;

        /**
         * 跳转到修改签名页面
         */
        int REQUEST_MODIFY_SIGNATURE = 1008;

        /**
         * 修改用户地址
         */
        int REQUEST_MODIFY_ADDRESS = 1009;

        /**
         * 修改用户手机号
         */
        int REQUEST_MODIFY_PHONE_NUMBER = 1010;

        /**
         * 朋友圈评论
         */
        int REQUEST_CIRCLE_COMMENT = 1011;

        /**
         * 修改群组名称
         */
        int REQUEST_MODIFY_GROUP_NAME = 1012;

        /**
         * 跳转到裁剪页面
         */
        int REQUEST_CROP = 1013;

        /**
         * 群好友邀请
         */
        int REQUEST_GROUP_INVITE = 1014;

        /**
         * 跳转到修改备注名称页面
         */
        int REQUEST_MODIFY_REMARK_NAME = 1015;

        /**
         * 设置打赏
         */
        int REQUEST_SET_REWARD = 1016;
    }

    /**
     * ServerReturn
     */
    interface ReturnValue {
        /**
         * 成功
         */
        int SUCCESS = 1;

        /**
         * 无内容
         */
        int NO_CONTENT = 8;
    }

    /**
     * Count
     */
    interface Count {
        /**
         * 团购商品一次性加载的数量
         */
        int GROUP_BUY_LIST_COUNT = 20;

        /**
         * 朋友圈列表每页数量
         */
        int CIRCLE_COUNT = 20;

        /**
         * 评论列表每页数量
         */
        int COMMENT_COUNT = 20;

        /**
         * 订单列表数量
         */
        int ORDER_COUNT = 20;
    }

    /**
     * 支付种类
     */
    String[] PAY_TYPE = { "余额", "宝贝",  "商贝"};
}
