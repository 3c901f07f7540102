package com.telvivo.mylibs;

import android.app.Activity;

/**
 * Values shared by the collage screens: the screen width, read before a screen lays itself out,
 * and the store address that an app's package name completes.
 */
public class ConfigLibs {
	public static int SCREENWIDTH;
	public static String linkApp = "https://play.google.com/store/apps/details?id=";

	public static void init(Activity activity) {
		SCREENWIDTH = activity.getResources().getDisplayMetrics().widthPixels;
	}
}
