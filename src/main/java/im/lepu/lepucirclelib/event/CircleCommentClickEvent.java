/*
 * Event pairing a post whose comment button was tapped with the Context it was tapped in, so a
 * receiver can compare that Context with itself before acting.
 */
package im.lepu.lepucirclelib.event;

import android.content.Context;

import im.lepu.lepucirclelib.bean.CircleMessageResp;

/**
 * 点击评论按钮事件，带上context，只有发出事件的页面去打开评论页
 */
public class CircleCommentClickEvent {
    private Context context;
    private CircleMessageResp resp;

    public CircleCommentClickEvent(Context context, CircleMessageResp resp) {
        this.context = context;
        this.resp = resp;
    }

    public Context getContext() {
        return context;
    }

    public CircleMessageResp getResp() {
        return resp;
    }
}
