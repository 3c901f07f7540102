package com.example.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoom container of the drawing screen. One finger goes through to the drawing below; a
 * second finger starts a pinch and tells the listener, so the stroke begun by the first finger
 * can be dropped.
 */
public class ZoomViewDraw extends ZoomViewSingle {

    public interface ZoomViewListener2 {
        void isTwoFingers();
    }

    private ZoomViewListener2 listener2;

    public ZoomViewDraw(Context context) {
        super(context);
    }

    public ZoomViewDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomViewListener2(ZoomViewListener2 listener) {
        listener2 = listener;
    }

    public void zoomreset() {
        resetZoom();
    }

    @Override
    protected void onTwoFingers() {
        if (listener2 != null) listener2.isTwoFingers();
    }
}
