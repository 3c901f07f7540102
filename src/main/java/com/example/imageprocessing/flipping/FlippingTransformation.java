package com.example.imageprocessing.flipping;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Flips a bitmap into a new one. Mode 1 flips it upside down, mode 3 mirrors it left to right;
 * modes 2 and 4 (the buttons' second press) give the picture unflipped.
 */
public class FlippingTransformation {

    public Bitmap perform(Bitmap src, int mode) {
        Matrix matrix = new Matrix();
        if (mode == 1) {
            matrix.preScale(1, -1);
        } else if (mode == 3) {
            matrix.preScale(-1, 1);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }
}
