/*
 * Stores the current UserInfo as a Gson JSON string under one key in the default
 * SharedPreferences, and reads it back. One lazily created instance is shared, and the Context
 * given on the first getInstance call picks the preferences. Contexts passed on later calls are
 * not used.
 */
package im.lepu.lepucirclelib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import im.lepu.lepucirclelib.bean.UserInfo;

public class PreferenceUtil {

    private static PreferenceUtil preferenceUtil = null;
    private Gson gson = new Gson();

    private static final String USERINFO = "UserInfo";

    private SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferenceUtil getInstance(Context context) {
        if (preferenceUtil == null) {
            preferenceUtil = new PreferenceUtil(context);
        }
        return preferenceUtil;
    }

    public void removeUserInfo() {
        preferences.edit().remove(USERINFO).apply();
    }

    public void setUserInfo(UserInfo info) {
        preferences.edit().putString(USERINFO, gson.toJson(info)).apply();
    }

    public UserInfo getUserInfo() {
        String jsonStr = preferences.getString(USERINFO, null);
        // When nothing is stored, jsonStr is null and Gson returns null for a null string, so
        // callers get null rather than an empty UserInfo.
        return gson.fromJson(jsonStr, UserInfo.class);
    }
}
