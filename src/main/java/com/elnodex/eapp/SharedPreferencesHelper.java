package com.elnodex.eapp;

import android.content.Context;

/**
 * The app's key/value store, one SharedPreferences file shared by the pages and the native screens.
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "eapp";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
