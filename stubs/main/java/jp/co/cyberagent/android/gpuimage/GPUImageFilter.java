/*
 * Stand-in for GPUImage for Android (1.x package names): no OpenGL here, so a filter works on the
 * CPU with android.graphics instead of a shader.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** The identity filter; a colour filter gives its ColorMatrix, others override apply. */
public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** A new ARGB_8888 bitmap of the source's size with this filter applied. */
    public Bitmap apply(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix matrix = getColorMatrix();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }

    /** The colour transform of this filter, null for none. */
    protected ColorMatrix getColorMatrix() {
        return null;
    }
}
