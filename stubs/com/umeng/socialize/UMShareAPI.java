/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves.
 * The stand-in reports a share's result as soon as the share intent is handed on, so the results
 * that screens pass in here have nothing left to deliver.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI api = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return api;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
