/*
 * Keeps the circle's bounds as a RectF and draws them as an oval outline. Each finger move shifts
 * it by the move's delta, and the new centre is clamped into imgrect.
 */
package com.brarono.body.photo.editor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A circle outline that a finger drags over the image; its centre stays inside the image
 * rectangle.
 */
public class CustomCircleControl {
    private final RectF rect;
    private final RectF imgrect;
    private final Paint paint;
    private float lastX, lastY;

    public CustomCircleControl(Context context, Rect circleBounds, RectF imgrect) {
        // Copying the bounds means offsetting the circle leaves the caller's Rect unchanged.
        this.rect = new RectF(circleBounds);
        this.imgrect = imgrect;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFC107);
    }

    public void draw(Canvas canvas) {
        canvas.drawOval(rect, paint);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only moves shift the circle, and a down just records where the finger started. With no
        // imgrect the circle never moves.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && imgrect != null) {
            // For example, centre x 100, right edge 300 and a move of +250 give 300, so the circle
            // shifts by 200.
            float cx = Math.max(imgrect.left, Math.min(imgrect.right, rect.centerX() + event.getX() - lastX));
            float cy = Math.max(imgrect.top, Math.min(imgrect.bottom, rect.centerY() + event.getY() - lastY));
            rect.offset(cx - rect.centerX(), cy - rect.centerY());
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * Returns the live rect, so changes made through it move the circle.
     */
    public RectF getRect() {
        return rect;
    }
}
