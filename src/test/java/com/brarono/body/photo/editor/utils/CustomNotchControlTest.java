/*
 * Checks the three parts CustomNotchControl splits an image rectangle into after its lines are
 * dragged far outside it. drag() sends a down, a move and an up to onTouch. It moves along y for
 * type 301 and along x for type 302, with the other coordinate fixed at 300, which is inside the
 * rectangle on both axes. For each type, the parts must tile the rectangle in order with no gap or
 * overlap. Each part must be at least one pixel thick and must span the rectangle's full extent
 * across.
 */
package com.brarono.body.photo.editor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomNotchControlTest {

    private static void drag(CustomNotchControl notch, float from, float to, boolean vertical) {
        notch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, vertical ? 300 : from, vertical ? from : 300, 0));
        notch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, vertical ? 300 : to, vertical ? to : 300, 0));
        notch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, vertical ? 300 : to, vertical ? to : 300, 0));
    }

    /** The tall view cuts its bitmap by these parts: they must cover it in order, each at least a pixel. */
    @Test
    public void partsTileTheImageWhereverTheLinesAreDragged() {
        RectF img = new RectF(100, 50, 500, 650);
        for (int type : new int[]{301, 302}) {
            boolean vertical = type == 301;
            CustomNotchControl notch = new CustomNotchControl(RuntimeEnvironment.getApplication(), img, type);
            float start = vertical ? img.top : img.left, length = vertical ? img.height() : img.width();
            // For type 301 (start 50, length 600), the drags grab at 450 and throw to -1000, then
            // grab at 250 and throw to 5000. For type 302 the grab points are about 367 and 233
            // along x.
            drag(notch, start + length * 2 / 3, -1000, vertical);
            drag(notch, start + length / 3, 5000, vertical);
            RectF[] parts = notch.getImageParts();
            assertEquals(3, parts.length);
            float edge = start;
            for (RectF part : parts) {
                // edge holds the previous part's far side, so any gap or overlap between
                // neighbours fails here.
                assertEquals(edge, vertical ? part.top : part.left, 0);
                assertTrue(vertical ? part.height() >= 1 : part.width() >= 1);
                assertEquals(vertical ? img.left : img.top, vertical ? part.left : part.top, 0);
                assertEquals(vertical ? img.right : img.bottom, vertical ? part.right : part.bottom, 0);
                edge = vertical ? part.bottom : part.right;
            }
            // The last part must end exactly on the rectangle's far edge.
            assertEquals(vertical ? img.bottom : img.right, edge, 0);
        }
    }
}
