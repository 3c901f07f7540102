package com.brarono.body.photo.editor.utils;

import android.content.Context;

/**
 * First-time flags of the tall editor, kept in the shared preferences file "custom_pref". A flag
 * that was never set reads as true.
 */
public class CustomPref {
    private static final String PREF = "custom_pref";

    public static boolean getFirstTime(Context context, String key) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static void setFirstTime(Context context, String key, boolean value) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
