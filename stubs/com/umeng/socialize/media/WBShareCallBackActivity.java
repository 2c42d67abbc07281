/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves:
 * the screen Sina Weibo returns to after a share. The stand-in never shares through Weibo's
 * app, so it only closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
