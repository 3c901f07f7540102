package com.example.fragment;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

import com.brarono.body.photo.editor.R;

/**
 * Contrast on a 0..100 seek bar: 50 leaves the picture as it is, 0 turns it flat grey and 100
 * doubles each channel's distance from the middle grey.
 */
public class ContrastFragment extends AdjustFragment {

    int max() {
        return 100;
    }

    int start() {
        return 50;
    }

    String label(int progress) {
        return progress + "%";
    }

    ColorFilter filter(int progress) {
        float scale = progress / 50f, offset = 128 * (1 - scale);
        return new ColorMatrixColorFilter(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    int appliedText() {
        return R.string.contrastapplied;
    }
}
