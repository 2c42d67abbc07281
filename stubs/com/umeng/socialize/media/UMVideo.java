/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves:
 * a video shared by its address.
 */
package com.umeng.socialize.media;

public class UMVideo {
    private String url;

    public UMVideo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
