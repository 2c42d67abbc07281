/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves:
 * the application context that UMShareAPI.get was last given.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
