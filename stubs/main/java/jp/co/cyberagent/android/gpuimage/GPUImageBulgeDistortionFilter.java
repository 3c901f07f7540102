/*
 * Stand-in for GPUImage for Android (1.x package names): CPU filter, see GPUImageFilter.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * Swells (scale > 0) or pinches (scale < 0) the pixels within radius of center; center is a
 * fraction of the image's width and height, radius a fraction of its width. Each output pixel is
 * read from a point pulled towards (or pushed from) the center, the more the nearer it lies.
 */
public class GPUImageBulgeDistortionFilter extends GPUImageFilter {
    private final float radius;
    private final float scale;
    private final PointF center;
    /** Width over height of the image; 0 until set, then the source's own. */
    private float aspectRatio;

    public GPUImageBulgeDistortionFilter(float radius, float scale, PointF center) {
        this.radius = radius;
        this.scale = scale;
        this.center = center;
    }

    protected void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        float aspect = aspectRatio > 0 ? aspectRatio : (float) w / h;
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f) / w - center.x;
                float dy = ((y + 0.5f) / h - center.y) / aspect;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                int sx = x;
                int sy = y;
                if (d < radius) {
                    float near = 1 - d / radius;
                    float f = 1 - scale * near * near;
                    sx = clamp((int) ((center.x + dx * f) * w), w);
                    sy = clamp((int) ((center.y + dy * f * aspect) * h), h);
                }
                out[y * w + x] = in[sy * w + sx];
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(int v, int size) {
        return v < 0 ? 0 : v >= size ? size - 1 : v;
    }
}
