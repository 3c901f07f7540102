package com.example.fragment;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;

import com.brarono.body.photo.editor.R;

/**
 * A coloured light: the seek bar picks the light's hue (1..360), and the light adds up to 40% of
 * that colour to every pixel; 0 is no light.
 */
public class ColorLightFragment extends AdjustFragment {

    int max() {
        return 360;
    }

    int start() {
        return 0;
    }

    String label(int progress) {
        return String.valueOf(progress);
    }

    ColorFilter filter(int progress) {
        int light = progress == 0 ? 0 : Color.HSVToColor(new float[]{progress % 360, 1.f, 0.4f});
        return new LightingColorFilter(0xffffff, light);
    }

    int appliedText() {
        return R.string.lightapplied;
    }
}
