/*
 * Stand-in for AMap's search SDK (com.amap.api.services), which works only against AMap's
 * servers with a key: a forward geocode's result, which the stand-in never makes.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
