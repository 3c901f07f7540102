package com.photo.studiomaker;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The filters of the effect strips (camera, filter-and-save screen, photo editor) and the
 * whitening of the beauty brush. Strip index 0 is NONE, 1 to 16 the named effects (1977 ...
 * XPROLL) given by Applyeffects, 17 to 20 the FilterTypes MONOCHROME, VIGNETTE, GRAYSCALE, SEPIA.
 * Every index gets a filter of its own class, because the screens keep the current filter when
 * a new one has the same class.
 */
public class GPUImageFilterTools {

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    public enum FilterType {
        WHITE_BALANCE, MONOCHROME, VIGNETTE, GRAYSCALE, SEPIA
    }

    /** Hands the filter of strip index 0 (none) to 16 to the listener. */
    public void Applyeffects(int index, Context context, OnGpuImageFilterChosenListener listener) {
        GPUImageFilter filter;
        switch (index) {
            case 1: filter = new Effect1977(); break;
            case 2: filter = new EffectAmaro(); break;
            case 3: filter = new EffectBrannan(); break;
            case 4: filter = new EffectEarlybird(); break;
            case 5: filter = new EffectHefe(); break;
            case 6: filter = new EffectHudson(); break;
            case 7: filter = new EffectInkwell(); break;
            case 8: filter = new EffectLomo(); break;
            case 9: filter = new EffectLordKelvin(); break;
            case 10: filter = new EffectNashville(); break;
            case 11: filter = new EffectRise(); break;
            case 12: filter = new EffectSierra(); break;
            case 13: filter = new EffectSutro(); break;
            case 14: filter = new EffectToaster(); break;
            case 15: filter = new EffectValencia(); break;
            case 16: filter = new EffectXproII(); break;
            default: filter = new GPUImageFilter(); break;
        }
        listener.onGpuImageFilterChosenListener(filter);
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case MONOCHROME:
                return new GPUImageMonochromeFilter(1f, new float[]{0.6f, 0.45f, 0.3f});
            case VIGNETTE:
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), 0.3f, 0.75f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaFilter();
            default:
                // neutral white balance: the strip's NONE
                return new GPUImageWhiteBalanceFilter(5000f, 0f);
        }
    }

    /** Blends every colour a quarter of the way to white, a little paler: the whitened skin. */
    public GPUImageFilter ApplyColorBlending(Context context) {
        return new ColorEffect(0.85f, 1f, 1f, 1f, 1f, 64f);
    }

    /**
     * A colour effect: saturation (1 keeps it), contrast around mid-grey (1 keeps it), red, green
     * and blue gains, and a fade that lifts the blacks by that much (0..255; negative darkens).
     */
    static class ColorEffect extends GPUImageFilter {
        private final float saturation, contrast, red, green, blue, fade;

        ColorEffect(float saturation, float contrast, float red, float green, float blue, float fade) {
            this.saturation = saturation;
            this.contrast = contrast;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.fade = fade;
        }

        @Override
        protected ColorMatrix getColorMatrix() {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(saturation);
            float keep = 1 - fade / 255f;
            float offset = 128f * (1 - contrast);
            matrix.postConcat(new ColorMatrix(new float[]{
                    contrast * red * keep, 0, 0, 0, offset * red * keep + fade,
                    0, contrast * green * keep, 0, 0, offset * green * keep + fade,
                    0, 0, contrast * blue * keep, 0, offset * blue * keep + fade,
                    0, 0, 0, 1, 0}));
            return matrix;
        }
    }

    static class Effect1977 extends ColorEffect {
        Effect1977() { super(1.2f, 1.1f, 1.12f, 0.92f, 1.02f, 25f); }
    }

    static class EffectAmaro extends ColorEffect {
        EffectAmaro() { super(1.1f, 1.15f, 1.08f, 1.06f, 0.98f, 10f); }
    }

    static class EffectBrannan extends ColorEffect {
        EffectBrannan() { super(0.6f, 1.3f, 1.06f, 1f, 0.85f, 0f); }
    }

    static class EffectEarlybird extends ColorEffect {
        EffectEarlybird() { super(0.8f, 0.95f, 1.1f, 0.98f, 0.8f, 20f); }
    }

    static class EffectHefe extends ColorEffect {
        EffectHefe() { super(1.4f, 1.25f, 1.08f, 1f, 0.9f, 0f); }
    }

    static class EffectHudson extends ColorEffect {
        EffectHudson() { super(1f, 1.1f, 0.92f, 1.02f, 1.15f, 10f); }
    }

    static class EffectInkwell extends ColorEffect {
        EffectInkwell() { super(0f, 1.2f, 1f, 1f, 1f, 0f); }
    }

    static class EffectLomo extends ColorEffect {
        EffectLomo() { super(1.5f, 1.35f, 1f, 1.05f, 0.95f, 0f); }
    }

    static class EffectLordKelvin extends ColorEffect {
        EffectLordKelvin() { super(1.2f, 1.1f, 1.25f, 1f, 0.7f, 10f); }
    }

    static class EffectNashville extends ColorEffect {
        EffectNashville() { super(0.9f, 0.85f, 1.15f, 1.02f, 0.88f, 35f); }
    }

    static class EffectRise extends ColorEffect {
        EffectRise() { super(0.9f, 0.9f, 1.08f, 1.04f, 0.96f, 25f); }
    }

    static class EffectSierra extends ColorEffect {
        EffectSierra() { super(0.75f, 0.85f, 1.04f, 1f, 0.95f, 35f); }
    }

    static class EffectSutro extends ColorEffect {
        EffectSutro() { super(0.5f, 1.2f, 1f, 0.9f, 1.02f, -10f); }
    }

    static class EffectToaster extends ColorEffect {
        EffectToaster() { super(1.1f, 1.2f, 1.2f, 0.95f, 0.85f, 15f); }
    }

    static class EffectValencia extends ColorEffect {
        EffectValencia() { super(0.9f, 1f, 1.08f, 1.02f, 0.92f, 20f); }
    }

    static class EffectXproII extends ColorEffect {
        EffectXproII() { super(1.3f, 1.4f, 1.05f, 1.08f, 0.85f, 0f); }
    }
}
