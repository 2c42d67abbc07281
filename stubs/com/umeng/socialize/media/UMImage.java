/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves:
 * an image shared by its address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
