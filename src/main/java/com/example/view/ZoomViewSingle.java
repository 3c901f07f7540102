package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Zoom container around one child: two fingers pinch it between 1x and 4x, one finger pans it while
 * zoomed. The child is scaled about its centre and moved with its translation, so it keeps its own
 * size and touch coordinates.
 */
public class ZoomViewSingle extends FrameLayout {

    private static final float MAX_ZOOM = 4.f;
    private float zoom = 1.f;
    private float panX, panY;
    private float lastX, lastY, lastDistance;
    private boolean pinching;

    public ZoomViewSingle(Context context) {
        super(context);
    }

    public ZoomViewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getZoom() {
        return zoom;
    }

    public void resetZoom() {
        zoom = 1.f;
        panX = 0;
        panY = 0;
        applyZoom();
    }

    /**
     * Called when a second finger starts a pinch.
     */
    protected void onTwoFingers() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1) {
                    float distance = distance(ev);
                    if (!pinching) {
                        pinching = true;
                        onTwoFingers();
                    } else if (lastDistance > 0) {
                        zoom = Math.max(1.f, Math.min(MAX_ZOOM, zoom * distance / lastDistance));
                    }
                    lastDistance = distance;
                } else if (!pinching && zoom > 1.f) {
                    panX += ev.getX() - lastX;
                    panY += ev.getY() - lastY;
                }
                lastX = ev.getX();
                lastY = ev.getY();
                applyZoom();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!pinching) {
                    pinching = true;
                    onTwoFingers();
                }
                lastDistance = distance(ev);
                return true;
            default:
                return true;
        }
    }

    private float distance(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void applyZoom() {
        if (getChildCount() == 0) return;
        View child = getChildAt(0);
        // The scaled child may move until its edge reaches the container's edge, no further.
        float maxX = child.getWidth() * (zoom - 1) / 2, maxY = child.getHeight() * (zoom - 1) / 2;
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
        child.setScaleX(zoom);
        child.setScaleY(zoom);
        child.setTranslationX(panX);
        child.setTranslationY(panY);
    }
}
