/*
 * Holds one bitmap and a single matrix that maps its pixels into the view, and every move, resize
 * and turn is applied to that matrix. The matrix is first set lazily by place() on the first draw
 * or touch after a bitmap is set. A touch down chooses a mode from the handles and the sticker
 * body, later moves apply that mode, and up or cancel clear it. Deleting, raising and entering
 * edit are reported to the listener, which decides what follows.
 */
package com.brarono.body.photo.editor.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that fills its parent and draws its bitmap through a matrix. A finger drags it. While it is being edited it shows a frame with
 * three handles: delete (top left, red), bring to front (top right, blue) and resize and turn
 * (bottom right, green). A touch on a sticker that is not being edited asks for edit through
 * onEdit. Touches off the sticker are not taken, so they reach the views below. trans is its
 * transparency, from 0 (opaque) to 1 (invisible).
 */
public class StickerView1 extends View {

    /**
     * Delete only calls onDeleteClick, and the view does not remove itself; onEdit comes from a
     * touch on the body while not in edit, and it does not set inEdit.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);
    }

    /**
     * The mode is chosen on ACTION_DOWN, read on each ACTION_MOVE and reset to NONE on up or
     * cancel.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * placed stays false until place() sets the first matrix.
     */
    private boolean placed, inEdit;
    private float trans;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX, lastY;
    private final float handleRadius;
    /**
     * This buffer is reused, so each call to corners() overwrites what the last call returned.
     */
    private final float[] corners = new float[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView1(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStrokeWidth(2 * density);
    }

    /**
     * Clearing placed makes the next draw or touch re-centre the sticker and drop earlier moves.
     */
    public void SetStickBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public float getTrans() {
        return trans;
    }

    public void setTrans(float trans) {
        this.trans = trans;
        invalidate();
    }

    /**
     * The sticker's corners in view coordinates: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        // Needs a bitmap, so callers check for null first.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        matrix.mapPoints(corners, new float[]{0, 0, w, 0, w, h, 0, h});
        return corners;
    }

    private boolean contains(float x, float y) {
        // Tests the touch in bitmap pixels, so a turned sticker is hit by its true shape rather
        // than its bounding box.
        Matrix inverse = new Matrix();
        float[] p = {x, y};
        matrix.invert(inverse);
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private boolean near(float hx, float hy, float x, float y) {
        // With the 12 dp radius, a touch counts within 18 dp of a handle centre.
        return Math.hypot(hx - x, hy - y) <= handleRadius * 1.5f;
    }

    /**
     * Centres the sticker, at most half the view wide or high, once the view has a size.
     */
    private void place() {
        if (!placed && getWidth() > 0) {
            // Never scales up; for example, a 1080x1920 view and an 800x600 bitmap give s =
            // min(0.675, 1.6) = 0.675, a 540x405 sticker at (270, 757.5).
            float s = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
            matrix.setScale(s, s);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        place();
        // For example, trans 0.25 gives alpha round(0.75 * 255) = 191.
        paint.setAlpha(Math.round((1 - trans) * 255));
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            framePaint.setColor(0xFFFFFFFF);
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps the last side back to corner 0, which closes the frame.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            drawHandle(canvas, c[0], c[1], 0xFFE53935);
            drawHandle(canvas, c[2], c[3], 0xFF1E88E5);
            drawHandle(canvas, c[4], c[5], 0xFF43A047);
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        framePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        place();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is checked before raise and resize, so a touch near several handles goes
                // to the first match.
                if (inEdit && near(c[0], c[1], x, y)) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && near(c[2], c[3], x, y)) {
                    bringToFront();
                    if (listener != null) {
                        listener.onTop(this);
                    }
                    return true;
                }
                if (inEdit && near(c[4], c[5], x, y)) {
                    mode = RESIZE;
                } else if (contains(x, y)) {
                    mode = DRAG;
                    if (!inEdit && listener != null) {
                        listener.onEdit(this);
                    }
                } else {
                    // Refusing ACTION_DOWN lets the gesture pass to the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    float[] k = corners();
                    // The midpoint of corners 0 and 2 stays the centre under any scale or turn.
                    float cx = (k[0] + k[4]) / 2, cy = (k[1] + k[5]) / 2;
                    double before = Math.hypot(lastX - cx, lastY - cy), after = Math.hypot(x - cx, y - cy);
                    // This skips a touch exactly on the centre, where the ratio and the angle are
                    // undefined.
                    if (before > 0 && after > 0) {
                        // For example, a finger going from 100 px to 150 px from the centre scales
                        // by 1.5.
                        float s = (float) (after / before);
                        matrix.postScale(s, s, cx, cy);
                        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Storing the last position on ACTION_DOWN as well makes the first move's delta start from
        // the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
