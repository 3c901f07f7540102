package com.brarono.body.photo.editor.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A marker that a finger drags over the picture. It fills its parent and draws its bitmap, scaled,
 * centred on (getposx(), getposy()) in its own coordinates. Touches off the marker are not taken,
 * so they reach the views below.
 */
public class StickerView extends View {
    private Bitmap bitmap;
    private float scale = 1f;
    private float posx, posy;
    private float lastX, lastY;
    private final RectF dst = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Scales the bitmap by scale and puts its centre at (x, y).
     */
    public void setSize(float scale, int x, int y) {
        this.scale = scale;
        posx = x;
        posy = y;
        invalidate();
    }

    public float getposx() {
        return posx;
    }

    public float getposy() {
        return posy;
    }

    private RectF markerRect() {
        float w = bitmap == null ? 0 : bitmap.getWidth() * scale / 2;
        float h = bitmap == null ? 0 : bitmap.getHeight() * scale / 2;
        dst.set(posx - w, posy - h, posx + w, posy + h);
        return dst;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, markerRect(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!markerRect().contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                posx = Math.max(0, Math.min(getWidth(), posx + x - lastX));
                posy = Math.max(0, Math.min(getHeight(), posy + y - lastY));
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
