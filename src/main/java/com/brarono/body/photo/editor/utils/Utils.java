/*
 * Holds mutable public static values that any class can read or write (a button mode with three
 * mode constants, two dimensions, a bitmap, a URI and a slim flag), plus two device helpers: a
 * network check and a screen-width lookup.
 */
package com.brarono.body.photo.editor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

public class Utils {
    public static int btnMode;
    public static int BTN_BODYSHAPE = 1;
    public static int BTN_BEAUTYEDITOR = 2;
    public static int BTN_BEAUTY_MAKEUP = 3;
    public static int w, h;
    private static final String TAG = Utils.class.getSimpleName();
    public static Bitmap bit = null;
    public static Uri uri;
    public static Boolean slim = false;


    /**
     * True only when an active network exists and reports itself both available and connected;
     * with no active network the first test fails and the others are skipped.
     */
    public static boolean isInternetAvailable(Context mContext) {
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable()
                && connectivity.getActiveNetworkInfo().isConnected());
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; the width is that of
     * the default display in pixels, not of any view.
     */
    public static int getDeviceWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity act = (Activity) context;
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.d(TAG, "dm.widthPixels = " + dm.widthPixels);
        return dm.widthPixels;
    }
}
