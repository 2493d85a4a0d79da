/*
 * Reads and writes strings in one private preferences file named housekeeper. The code here uses
 * it for the session ssid, and the tests also store cardno and cardpwd in it.
 */
package com.synerel.housekeeper.csml.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "housekeeper";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded, so the value is
        // stored before the call returns.
        return get(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // Returns null for a key never stored; HttpUtilNew relies on that to leave ssid out of a
        // request.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }
}
