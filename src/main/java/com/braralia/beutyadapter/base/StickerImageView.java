/*
 * Keeps one Matrix that maps the sticker bitmap into the view, and every part reads it. corners()
 * maps the bitmap's corners through it for the border and handles, onSticker() maps a touch back
 * through its inverse, and onTouchEvent() changes it. ACTION_DOWN picks delete, turn or drag and
 * sets mode, and moves act by that mode until ACTION_UP or ACTION_CANCEL clears it.
 */
package com.braralia.beutyadapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A sticker laid over a picture: it fills its frame and draws its bitmap with a matrix, first with
 * the bitmap's top-left at (x, y). While it is being edited it shows a border, a delete handle on
 * its top-left corner and a scale-and-rotate handle on its bottom-right corner. A finger moves it
 * when it lands on the bitmap or within padding pixels of it; elsewhere the touch goes on to the
 * views below.
 */
public class StickerImageView extends ImageView {
    /**
     * Gesture modes: NONE between gestures, DRAG to move, and TURN to scale and rotate about the
     * centre.
     */
    private static final int NONE = 0, DRAG = 1, TURN = 2;

    private final Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a turn starts. Each move rebuilds from it, so scale and angle
     * are measured from the start and not added up move by move.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint turnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Extra pixels around the bitmap, in bitmap units, that still count as a hit for dragging.
     */
    private final int padding;
    /**
     * Radius of the drawn handles, 12 dp. A touch within 1.5 times it, 18 dp, hits a handle.
     */
    private final float handleRadius;
    private boolean editing = true;
    private int mode = NONE;
    private float lastX, lastY, centerX, centerY, startDistance, startAngle;

    public StickerImageView(Context context, int x, int y, Bitmap bitmap, int padding) {
        super(context);
        this.padding = padding;
        handleRadius = Global.dpToPx(context, 12);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Global.dpToPx(context, 1));
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(0xFFE53935);
        turnPaint.setColor(0xFF1E88E5);
        setScaleType(ScaleType.MATRIX);
        setImageBitmap(bitmap);
        matrix.setTranslate(x, y);
        setImageMatrix(matrix);
    }

    public Bitmap getImageBitmap() {
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }

    /** Hides the border and the handles, as before the picture is captured. */
    public void disableAll() {
        editing = false;
        invalidate();
    }

    public void removeSticker() {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }

    /** The corners of the shown bitmap: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Maps the four bitmap corners through matrix, so after a turn they follow the rotated
        // outline rather than an axis-aligned box.
        int w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse brings the touch into bitmap pixels, so the bounds test holds at any scale
        // or angle. Padding is added on all four sides.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= -padding && point[1] >= -padding
                && point[0] <= getDrawable().getIntrinsicWidth() + padding
                && point[1] <= getDrawable().getIntrinsicHeight() + padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!editing || getDrawable() == null)
            return;
        float[] c = corners();
        // Joins corner i to the next one; % 8 wraps the last corner back to the first to close the
        // border.
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
        canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
        canvas.drawCircle(c[4], c[5], handleRadius, turnPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null)
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested first, so when both handles lie within reach of the
                // touch, delete wins.
                if (editing && near(x, y, c[0], c[1])) {
                    removeSticker();
                    return true;
                }
                if (editing && near(x, y, c[4], c[5])) {
                    mode = TURN;
                    // The midpoint of the top-left and bottom-right corners is the sticker's
                    // centre at any rotation.
                    centerX = (c[0] + c[4]) / 2;
                    centerY = (c[1] + c[5]) / 2;
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    startMatrix.set(matrix);
                } else if (onSticker(x, y)) {
                    mode = DRAG;
                } else {
                    // Returning false refuses the gesture, so this view gets no more of its events
                    // and the touch reaches the views below.
                    return false;
                }
                // A drag or turn brings back the border and handles after disableAll().
                editing = true;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN && startDistance > 0) {
                    float distance = (float) Math.hypot(x - centerX, y - centerY);
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    matrix.set(startMatrix);
                    // Example: a finger 100 px from the centre at the start and 150 px now, at 45
                    // and then 75 degrees, gives a 1.5 scale and a 30 degree turn, both about the
                    // centre.
                    matrix.postScale(distance / startDistance, distance / startDistance, centerX, centerY);
                    matrix.postRotate(angle - startAngle, centerX, centerY);
                }
                lastX = x;
                lastY = y;
                setImageMatrix(matrix);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return mode != NONE;
    }
}
