package com.brarono.body.photo.editor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Two notch lines across the image rectangle that a finger drags. For type 302 (horizontal
 * stretch) they are vertical lines and cut the image into left, middle and right parts; for any
 * other type they are horizontal lines and cut it into top, middle and bottom bands. The lines sit
 * on whole pixels and keep a gap between them and the edges, so every part has a positive size.
 */
public class CustomNotchControl {
    private static final int HORIZONTAL = 302;
    private final RectF imgrect;
    private final int type;
    private final int[] notch = new int[2];
    private final float touchSlop, handleRadius;
    private final int minGap;
    private final Paint linePaint, bandPaint;
    private int dragging = -1;

    public CustomNotchControl(Context context, RectF imgrect, int type) {
        this.imgrect = new RectF(imgrect);
        this.type = type;
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        handleRadius = 10 * density;
        minGap = (int) Math.max(1, Math.min(8 * density, (end() - start()) / 6));
        notch[0] = Math.round(start() + (end() - start()) / 3);
        notch[1] = Math.round(start() + (end() - start()) * 2 / 3);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFFFC107);
        linePaint.setStrokeWidth(2 * density);
        bandPaint = new Paint();
        bandPaint.setColor(0x33FFC107);
    }

    private float start() {
        return type == HORIZONTAL ? imgrect.left : imgrect.top;
    }

    private float end() {
        return type == HORIZONTAL ? imgrect.right : imgrect.bottom;
    }

    public void drawHandler(Canvas canvas) {
        if (type == HORIZONTAL) {
            canvas.drawRect(notch[0], imgrect.top, notch[1], imgrect.bottom, bandPaint);
        } else {
            canvas.drawRect(imgrect.left, notch[0], imgrect.right, notch[1], bandPaint);
        }
        for (int n : notch) {
            if (type == HORIZONTAL) {
                canvas.drawLine(n, imgrect.top, n, imgrect.bottom, linePaint);
                canvas.drawCircle(n, imgrect.bottom, handleRadius, linePaint);
            } else {
                canvas.drawLine(imgrect.left, n, imgrect.right, n, linePaint);
                canvas.drawCircle(imgrect.right, n, handleRadius, linePaint);
            }
        }
    }

    /**
     * A touch down within the slop of a line grabs the nearest one; moves then carry it, clamped
     * between the edge and the other line. Returns whether a line is being dragged.
     */
    public boolean onTouch(MotionEvent event) {
        float pos = type == HORIZONTAL ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                float best = touchSlop;
                for (int i = 0; i < notch.length; i++) {
                    if (Math.abs(pos - notch[i]) <= best) {
                        best = Math.abs(pos - notch[i]);
                        dragging = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    int low = dragging == 0 ? (int) start() + minGap : notch[0] + minGap;
                    int high = dragging == 0 ? notch[1] - minGap : (int) end() - minGap;
                    notch[dragging] = Math.max(low, Math.min(high, Math.round(pos)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging >= 0;
                dragging = -1;
                return was;
        }
        return dragging >= 0;
    }

    /**
     * The three parts in view coordinates, in order, together covering the image rectangle.
     */
    public RectF[] getImageParts() {
        if (type == HORIZONTAL) {
            return new RectF[]{
                    new RectF(imgrect.left, imgrect.top, notch[0], imgrect.bottom),
                    new RectF(notch[0], imgrect.top, notch[1], imgrect.bottom),
                    new RectF(notch[1], imgrect.top, imgrect.right, imgrect.bottom)};
        }
        return new RectF[]{
                new RectF(imgrect.left, imgrect.top, imgrect.right, notch[0]),
                new RectF(imgrect.left, notch[0], imgrect.right, notch[1]),
                new RectF(imgrect.left, notch[1], imgrect.right, imgrect.bottom)};
    }
}
