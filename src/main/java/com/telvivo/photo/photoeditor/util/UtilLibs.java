package com.telvivo.photo.photoeditor.util;

import android.graphics.Bitmap;

import java.io.File;

public class UtilLibs {

	/** The bitmap scaled to newWidth x newHeight (height comes first). */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
