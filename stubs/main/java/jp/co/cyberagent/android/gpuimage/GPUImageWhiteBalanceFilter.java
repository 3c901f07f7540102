/*
 * Stand-in for GPUImage for Android (1.x package names): CPU filter, see GPUImageFilter.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/**
 * White balance: temperature in kelvin (5000 leaves the colours as they are, higher warms them,
 * lower cools them) and tint (0 neutral, positive towards magenta, negative towards green).
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private final float temperature;
    private final float tint;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float warm = (temperature - 5000f) / 5000f * 0.2f;
        float magenta = tint / 100f * 0.2f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1 + warm + magenta / 2, 1 - magenta, 1 - warm + magenta / 2, 1);
        return matrix;
    }
}
