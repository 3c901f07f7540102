package com.example.imageprocessing.gamma;

import android.graphics.Bitmap;

/**
 * Gamma correction driven by a 1..100 slider: gamma = progress / 50, so 50 leaves the picture as
 * it is, higher values lighten the mid tones and lower values darken them. Alpha is kept.
 */
public class GammaCorrectionTransformation {

    public Bitmap perform(Bitmap src, int progress) {
        double gamma = progress / 50.0;
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = (int) Math.round(255 * Math.pow(i / 255.0, 1 / gamma));
        }
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xff000000) | (table[(c >> 16) & 0xff] << 16)
                    | (table[(c >> 8) & 0xff] << 8) | table[c & 0xff];
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
