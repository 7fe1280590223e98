/*
 * Reads and writes int and boolean settings in one private preferences file named settings. Each
 * getInstance call builds a new wrapper over that same file.
 */
package com.taldetor.lazyguest.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class PreferenceUtils {

    private final SharedPreferences prefs;

    private PreferenceUtils(Context context) {
        // Using the application context keeps the wrapper from holding on to the calling activity.
        prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static PreferenceUtils getInstance(Context context) {
        return new PreferenceUtils(context);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously, so the value is already stored when the put returns.
        prefs.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
