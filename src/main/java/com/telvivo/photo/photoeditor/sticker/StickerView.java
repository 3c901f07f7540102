/*
 * The matrix maps the bitmap's pixel rectangle into view coordinates and is the only placement
 * state: setPosition rebuilds it, gestures post moves, turns and zooms onto it, and the frame
 * corners and hit test are read from it. Flipping is kept apart in flipped and applied only when
 * drawing. A gesture picks its mode on ACTION_DOWN, each move applies that mode against the
 * previous point, and lifting a finger ends it. The listener hears onEdit when the sticker is
 * touched and onDelete after it has left its parent.
 */
package com.telvivo.photo.photoeditor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brarono.body.photo.editor.R;

/**
 * A bitmap drawn through a Matrix over the whole of its parent. A finger on the bitmap moves it and
 * two fingers zoom and turn it; while it is edited, a frame and its corner icons show: top left
 * deletes it, top right flips it, bottom left turns it and bottom right zooms it. A touch outside
 * the bitmap ends the editing and goes on to the views below.
 */
public class StickerView extends View {

    /** The drawn bitmap's shorter side is not zoomed below this many pixels. */
    private static final float MIN_SIZE = 24;

    /**
     * Null until setBitmap; drawing and touches do nothing without it.
     */
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Scratch copy that gets the flip on each draw, so matrix itself never holds it.
     */
    private final Matrix drawMatrix = new Matrix();
    private boolean flipped = false;
    /**
     * Starts true, so a new sticker shows its frame and icons.
     */
    private boolean edit = true;
    /**
     * Set when setBitmap arrives before layout; onSizeChanged then does the centring.
     */
    private boolean centerPending = false;
    private int mode = ActionMode.NONE;
    /**
     * lastX and lastY are the previous event's point; lastDistance and lastAngle describe the two
     * fingers of a pinch.
     */
    private float lastX, lastY, lastDistance, lastAngle;
    private OnStickerActionListener listener;

    private final StickerActionIcon deleteIcon, flipIcon, rotateIcon, zoomIcon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        deleteIcon = icon(context, R.drawable.ic_collage_delete);
        flipIcon = icon(context, R.drawable.ic_collage_flip);
        rotateIcon = icon(context, R.drawable.ic_collage_rotate);
        zoomIcon = icon(context, R.drawable.ic_collage_zoom);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // The frame line is 2 dp thick.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    private static StickerActionIcon icon(Context context, int resource) {
        StickerActionIcon icon = new StickerActionIcon(context);
        icon.setSrcIcon(resource);
        return icon;
    }

    /** Takes these zoom, delete and rotate icons instead of the collage's; a 0 keeps that one. */
    public void setIcons(int zoom, int delete, int rotate) {
        if (zoom != 0) zoomIcon.setSrcIcon(zoom);
        if (delete != 0) deleteIcon.setSrcIcon(delete);
        if (rotate != 0) rotateIcon.setSrcIcon(rotate);
    }

    /** Shows the bitmap at its own size, centred in this view. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        flipped = false;
        // A width of 0 means the view has not been laid out, so there is no centre yet.
        centerPending = getWidth() == 0;
        if (!centerPending)
            setPosition(getWidth() / 2f, getHeight() / 2f, 1, 0);
    }

    /** Puts the bitmap's centre at (centerX, centerY), scaled by scale and turned by degrees. */
    public void setPosition(float centerX, float centerY, float scale, float degrees) {
        centerPending = false;
        // The bitmap's centre goes to the target first, then scale and turn pivot on it, so it
        // stays put. Worked: a 200 x 100 bitmap at (540, 540) with scale 2 is first moved to (440,
        // 490), and scaling moves its top left corner to (340, 440).
        matrix.setTranslate(centerX - bitmap.getWidth() / 2f, centerY - bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(degrees, centerX, centerY);
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isEdit() {
        return edit;
    }

    /** Shows or hides the frame and the corner icons. */
    public void setEdit(boolean edit) {
        this.edit = edit;
        invalidate();
    }

    public void setOnStickerActionListener(OnStickerActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only while still pending; a setPosition before layout has cleared it.
        if (centerPending && bitmap != null)
            setPosition(w / 2f, h / 2f, 1, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        drawMatrix.set(matrix);
        if (flipped)
            drawMatrix.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, drawMatrix, paint);
        if (edit) {
            // Corners come from matrix, not drawMatrix, so a flip leaves the frame and icons where
            // they were; the four lines run round the quad.
            float[] p = PointUtils.getBitmapPoints(bitmap, matrix);
            canvas.drawLine(p[0], p[1], p[2], p[3], framePaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], framePaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], framePaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], framePaint);
            deleteIcon.draw(canvas, p[0], p[1]);
            flipIcon.draw(canvas, p[2], p[3]);
            rotateIcon.draw(canvas, p[4], p[5]);
            zoomIcon.draw(canvas, p[6], p[7]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the views below.
        if (bitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Icons answer only while edit is on; delete is checked first.
                if (edit && deleteIcon.isInActionCheck(event)) {
                    // The sticker leaves its parent before onDelete runs, which lets the listener
                    // find it by its null parent.
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null)
                        parent.removeView(this);
                    if (listener != null)
                        listener.onDelete();
                    return true;
                }
                // Tried in this order, so an icon overlapping the bitmap wins over a drag.
                if (edit && flipIcon.isInActionCheck(event))
                    mode = ActionMode.FLIP;
                else if (edit && rotateIcon.isInActionCheck(event))
                    mode = ActionMode.ROTATE;
                else if (edit && zoomIcon.isInActionCheck(event))
                    mode = ActionMode.ZOOM_SINGLE;
                else if (isOnBitmap(x, y))
                    mode = ActionMode.TRANS;
                else {
                    mode = ActionMode.NONE;
                    setEdit(false);
                    // False on the down stops the rest of this gesture from coming here, so it
                    // goes to the views below.
                    return false;
                }
                // The flip toggles once on the down; moves in FLIP mode change nothing.
                if (mode == ActionMode.FLIP)
                    flipped = !flipped;
                setEdit(true);
                if (listener != null)
                    listener.onEdit(this);
                // Keeps parent views from taking over the moves.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a drag can turn into a pinch; the starting distance and angle are kept so
                // the first move does not jump.
                if (mode == ActionMode.TRANS && event.getPointerCount() == 2) {
                    mode = ActionMode.ZOOM_MULTI;
                    lastDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The centre is taken before this move's changes and is the pivot for turning and
                // zooming.
                float[] c = center();
                if (mode == ActionMode.TRANS) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ActionMode.ROTATE) {
                    // Turns by the change in the finger's angle seen from the centre: moving from
                    // 0 to 30 degrees turns 30 degrees.
                    matrix.postRotate(angle(c[0], c[1], x, y) - angle(c[0], c[1], lastX, lastY), c[0], c[1]);
                } else if (mode == ActionMode.ZOOM_SINGLE) {
                    // Zooms by the ratio of the finger's distances from the centre: 100 to 150
                    // pixels scales by 1.5.
                    zoom(distance(c[0], c[1], x, y), distance(c[0], c[1], lastX, lastY), c);
                } else if (mode == ActionMode.ZOOM_MULTI && event.getPointerCount() >= 2) {
                    float d = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float a = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    zoom(d, lastDistance, c);
                    matrix.postRotate(a - lastAngle, c[0], c[1]);
                    lastDistance = d;
                    lastAngle = a;
                }
                // Redrawn on every move, whatever the mode.
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture; after a pinch the remaining finger does not
                // drag until a new down.
                mode = ActionMode.NONE;
                break;
        }
        // Kept after every event, the down included, so the first move measures from the down
        // point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Scales about c by newDistance / oldDistance, keeping the shorter side at MIN_SIZE or more. */
    private void zoom(float newDistance, float oldDistance, float[] c) {
        // A zero distance would divide by zero or shrink the bitmap to nothing.
        if (oldDistance == 0 || newDistance == 0)
            return;
        float[] p = PointUtils.getBitmapPoints(bitmap, matrix);
        // Shorter of the top and left edges on screen. Worked: a 30-pixel side and scale 0.5 give
        // 15 < 24, so the shrink is skipped; growing is always allowed.
        float side = Math.min(distance(p[0], p[1], p[2], p[3]), distance(p[0], p[1], p[4], p[5]));
        float scale = newDistance / oldDistance;
        if (side * scale >= MIN_SIZE || scale > 1)
            matrix.postScale(scale, scale, c[0], c[1]);
    }

    private boolean isOnBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap pixels turns the test on the turned quad into a plain
        // rectangle check.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    private float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        // The flip mirrors about this centre, so it needs no flip.
        matrix.mapPoints(point);
        return point;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // Degrees from -180 to 180; a difference of 359 where the angle crosses 180 turns the same
        // as -1, so rotation does not jump.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
