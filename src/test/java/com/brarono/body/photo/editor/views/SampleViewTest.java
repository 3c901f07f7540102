/*
 * Checks the drag warp of SampleView on a 200 by 200 bitmap whose red channel holds each pixel's x
 * and whose blue channel holds its y, so a shown colour tells where that pixel came from. The view
 * is measured and laid out by hand. It is then fed a finger moving from (100, 100) to (140, 100)
 * in ten steps of 4 and drawn into a new bitmap. The checks cover its width, the content carried
 * under the finger and two unchanged edge pixels.
 */
package com.brarono.body.photo.editor.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SampleViewTest {

    /** A drag pushes the pixels under the finger along; the picture's outline stays where it was. */
    @Test
    public void dragPushesPixelsAndKeepsTheOutline() {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Shift binds tighter than |, so x lands in red and y in blue, with green left at
                // 0.
                picture.setPixel(x, y, 0xFF000000 | x << 16 | y);
            }
        }
        SampleView view = new SampleView(RuntimeEnvironment.getApplication(), picture);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int x = 104; x <= 140; x += 4) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 140, 100, 0));
        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));

        assertEquals(200, view.getMeasuredWidth());
        // what lay under the finger at the start (red 100) is under it at the end
        assertEquals(100, (shown.getPixel(140, 100) >> 16 & 0xFF), 3);
        assertEquals(picture.getPixel(0, 100), shown.getPixel(0, 100));
        assertEquals(picture.getPixel(199, 199), shown.getPixel(199, 199));
    }
}
