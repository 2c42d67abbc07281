/*
 * Stand-in for AMap's search SDK (com.amap.api.services), which works only against AMap's
 * servers with a key: a place with its name (title) and address (snippet).
 */
package com.amap.api.services.core;

public class PoiItem {
    private String id;
    private LatLonPoint latLonPoint;
    private String title;
    private String snippet;

    public PoiItem(String id, LatLonPoint latLonPoint, String title, String snippet) {
        this.id = id;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
