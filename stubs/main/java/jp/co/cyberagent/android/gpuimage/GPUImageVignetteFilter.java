/*
 * Stand-in for GPUImage for Android (1.x package names): CPU filter, see GPUImageFilter.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Darkens towards the edges: untouched up to distance start from center, black from end on
 * (center and distances as fractions of the image's width and height).
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private final PointF center;
    private final float start;
    private final float end;

    public GPUImageVignetteFilter(PointF center, float start, float end) {
        this.center = center;
        this.start = start;
        this.end = end;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap out = super.apply(source);
        Canvas canvas = new Canvas(out);
        canvas.scale(out.getWidth(), out.getHeight());
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(center.x, center.y, end,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK},
                new float[]{0f, start / end, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, 1, 1, paint);
        return out;
    }
}
