package com.telvivo.photo.photoeditor.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures of the device's MediaStore by id, turned upright by their orientation (degrees).
 */
public class GalleryUtility {

	/** The MediaStore thumbnail of the image, or null when there is none. */
	public static Bitmap getThumbnailBitmap(Context context, int imageId, int orientation) {
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
				MediaStore.Images.Thumbnails.MINI_KIND, null);
		return bitmap == null ? null : rotate(bitmap, orientation);
	}

	/** The image decoded with its longer side between maxSide and twice that, or null. */
	public static Bitmap getBitmap(Context context, long imageId, int orientation, int maxSide) {
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap == null ? null : rotate(bitmap, orientation);
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap rotate(Bitmap bitmap, int orientation) {
		if (orientation % 360 == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
