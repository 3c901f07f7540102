/*
 * Stand-in for GPUImage for Android (1.x package names): CPU filter, see GPUImageFilter.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** The luminance tinted with one colour (red, green, blue in 0..1), mixed in by intensity. */
public class GPUImageMonochromeFilter extends GPUImageFilter {
    private final float intensity;
    private final float[] color;

    public GPUImageMonochromeFilter(float intensity, float[] color) {
        this.intensity = intensity;
        this.color = color;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float[] m = new float[20];
        // the tint is scaled so that a grey keeps its brightness
        float lightness = 0.299f * color[0] + 0.587f * color[1] + 0.114f * color[2];
        for (int row = 0; row < 3; row++) {
            float tint = color[row] / lightness * intensity;
            float keep = 1 - intensity;
            m[row * 5] = 0.299f * tint + (row == 0 ? keep : 0);
            m[row * 5 + 1] = 0.587f * tint + (row == 1 ? keep : 0);
            m[row * 5 + 2] = 0.114f * tint + (row == 2 ? keep : 0);
        }
        m[18] = 1;
        return new ColorMatrix(m);
    }
}
