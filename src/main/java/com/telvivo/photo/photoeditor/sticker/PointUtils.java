package com.telvivo.photo.photoeditor.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Coordinate calculation
 */
public class PointUtils {

    /**
     * Get the coordinates of the four points of the bitmap after matrix transformation
     */
    public static float[] getBitmapPoints(Bitmap bitmap, Matrix matrix) {
        // Corners are stored as x,y pairs: top-left, top-right, bottom-left, bottom-right, so
        // dst[6] and dst[7] hold bottom-right.
        float[] dst = new float[8];
        matrix.mapPoints(dst, new float[]{0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight()});

        return dst;
    }

}
