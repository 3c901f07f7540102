package com.telvivo.photo.photoeditor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class StickerActionIcon {

    private Context context;
    private Bitmap srcIcon;                 // Icon source data
    private Rect rect = new Rect();                        // Icon rectangular area

    public StickerActionIcon(Context context) {
        this.context = context;
    }

    public void setSrcIcon(int resource) {
        this.srcIcon = BitmapFactory.decodeResource(context.getResources(), resource);
    }

    /**
     * Draw an icon
     *
     * @param canvas Canvas to draw
     * @param cX     Center x coordinate
     * @param cY     Center y coordinate
     */
    public void draw(Canvas canvas, float cX, float cY) {
        // setSrcIcon must run before draw. Integer division halves the size first, so a 45-pixel
        // icon gives a 44-pixel rect (22 each side), and the bitmap is drawn scaled to fit it.
        rect.left = (int) (cX - srcIcon.getWidth() / 2);
        rect.right = (int) (cX + srcIcon.getWidth() / 2);
        rect.top = (int) (cY - srcIcon.getHeight() / 2);
        rect.bottom = (int) (cY + srcIcon.getHeight() / 2);

        canvas.drawBitmap(srcIcon, null, rect, null);
    }

    /**
     * The touch event occurs on this button
     */
    public boolean isInActionCheck(MotionEvent ev) {
        // Only the first pointer is tested, and the edges count as inside. The rect comes from the
        // last draw, so before any draw only the point 0,0 matches.
        if (ev.getX(0) < rect.left || ev.getX(0) > rect.right) {
            return false;
        } else if (ev.getY(0) < rect.top || ev.getY(0) > rect.bottom) {
            return false;
        } else {
            return true;
        }
    }

}
