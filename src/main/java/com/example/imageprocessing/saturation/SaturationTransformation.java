package com.example.imageprocessing.saturation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Saturation driven by a 0..100 slider: 0 gives grey, 50 leaves the picture as it is, 100 doubles
 * the saturation.
 */
public class SaturationTransformation {

    public Bitmap perform(Bitmap src, int progress) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(progress / 50f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
