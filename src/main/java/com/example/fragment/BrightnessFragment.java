package com.example.fragment;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

import com.brarono.body.photo.editor.R;

/**
 * Brightness on a 0..100 seek bar: 50 leaves the picture as it is, each step adds or takes 5.1
 * from every colour channel.
 */
public class BrightnessFragment extends AdjustFragment {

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
        float offset = (progress - 50) * 255 / 50f;
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    int appliedText() {
        return R.string.brightapplied;
    }
}
