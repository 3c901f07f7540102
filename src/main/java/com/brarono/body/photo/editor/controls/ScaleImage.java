package com.brarono.body.photo.editor.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the picture being edited, fitted to the view and centred. Two fingers zoom it, one finger
 * moves it; resetToFitCenter goes back to the fitted view. A bitmap of the
 * same size as the one shown keeps the zoom, so before and after can be compared in place.
 */
public class ScaleImage extends ImageView {
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX, mLastY;
    /** True from a one-finger down until a second finger comes, so a pinch's end does not jump. */
    private boolean mPanning;

    public ScaleImage(Context context) {
        this(context, null);
    }

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Drawable old = getDrawable();
        boolean sameSize = old != null && bitmap != null && old.getIntrinsicWidth() == bitmap.getWidth()
                && old.getIntrinsicHeight() == bitmap.getHeight();
        super.setImageBitmap(bitmap);
        if (!sameSize) {
            resetToFitCenter();
        }
    }

    /** Fits the whole picture into the view, centred, as it was before any zoom. */
    public void resetToFitCenter() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetToFitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPanning = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            mPanning = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mPanning) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            setImageMatrix(mMatrix);
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }
}
