package com.brarono.body.photo.editor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales a bitmap into a box of dstWidth x dstHeight, keeping its aspect ratio. FIT gives the
 * largest bitmap that fits inside the box; CROP fills the box and cuts the overflow around the
 * centre. The result is always a new mutable bitmap, at least 1x1.
 */
public class CustomScalingUtils {

    public enum ScalingLogic {
        FIT, CROP
    }

    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        float srcAspect = (float) src.getWidth() / src.getHeight();
        int width = Math.max(1, dstWidth);
        int height = Math.max(1, dstHeight);
        if (logic == ScalingLogic.FIT) {
            if ((float) width / height > srcAspect) {
                width = Math.max(1, Math.round(height * srcAspect));
            } else {
                height = Math.max(1, Math.round(width / srcAspect));
            }
        } else if ((float) width / height > srcAspect) {
            int srcHeight = Math.round(src.getWidth() * height / (float) width);
            int top = (src.getHeight() - srcHeight) / 2;
            srcRect.set(0, top, src.getWidth(), top + srcHeight);
        } else {
            int srcWidth = Math.round(src.getHeight() * width / (float) height);
            int left = (src.getWidth() - srcWidth) / 2;
            srcRect.set(left, 0, left + srcWidth, src.getHeight());
        }
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(src, srcRect, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }
}
