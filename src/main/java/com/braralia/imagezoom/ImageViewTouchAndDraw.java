package com.braralia.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An ImageViewTouch that pans and zooms only in TouchMode.IMAGE. In TouchMode.DRAW (the start) it
 * leaves the touches to its OnTouchListener, which draws on the shown bitmap.
 */
public class ImageViewTouchAndDraw extends ImageViewTouch {

    public enum TouchMode {
        IMAGE, DRAW
    }

    private TouchMode touchMode = TouchMode.DRAW;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawMode(TouchMode mode) {
        touchMode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchMode == TouchMode.DRAW)
            return false;
        return super.onTouchEvent(event);
    }
}
