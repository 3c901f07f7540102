/*
 * Single-method callback that hands a finished Bitmap to its implementer.
 */
package com.telvivo.photo.photoeditor.resource;

import android.graphics.Bitmap;

public interface ItfBitmap {
	void onCompleted(Bitmap bitmap);
}
