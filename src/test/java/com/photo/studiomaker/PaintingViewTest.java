/*
 * Drives PaintingView with synthetic touch events on a 200 by 100 layout and checks its drawing,
 * its history counter and its listener callbacks. setUp fixes brush type 0, size 10 and red. The
 * test's fields record the undo and redo availability and the click reports. pixelAt renders the
 * view into a fresh transparent bitmap, so 0 means nothing was drawn there and Color.RED means the
 * red brush was.
 */
package com.photo.studiomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaintingViewTest {

    PaintingView view;
    /**
     * Last values passed to updateUndo and updateRedo.
     */
    boolean canUndo, canRedo;
    int clicks;

    @Before
    public void setUp() {
        view = new PaintingView(RuntimeEnvironment.getApplication());
        // Gives the view the same 200 by 100 size as the bitmap in pixelAt, so view and bitmap
        // coordinates match.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        view.setbrushTypeView(0);
        view.setBrushSize(10);
        view.setColor(Color.RED);
        view.setOnPaintTouchListener(new PaintingView.OnPaintTouchListener() {
            @Override
            public void onPaintClickUpdate() {
                clicks++;
            }

            @Override
            public void updateUndo(boolean flag) {
                canUndo = flag;
            }

            @Override
            public void updateRedo(boolean flag) {
                canRedo = flag;
            }
        });
    }

    /** A horizontal finger stroke along y = 50. */
    private void stroke() {
        // Every event shares one timestamp; there are ten events: one down, eight moves from x 40
        // to 180, and one up.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        for (int x = 40; x <= 180; x += 20) {
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 180, 50, 0));
    }

    private int pixelAt(int x, int y) {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void strokeUndoRedo() {
        stroke();
        assertEquals(1, view.historyCount);
        assertEquals(Color.RED, pixelAt(100, 50));
        // (100, 10) lies 40 pixels above the line, well outside a size-10 brush.
        assertEquals(0, pixelAt(100, 10));
        assertTrue(canUndo);
        assertFalse(canRedo);

        view.undo();
        assertEquals(0, view.historyCount);
        assertEquals(0, pixelAt(100, 50));
        assertFalse(canUndo);
        assertTrue(canRedo);

        view.redo();
        assertEquals(1, view.historyCount);
        assertEquals(Color.RED, pixelAt(100, 50));

        // A new stroke after an undo drops what could be redone.
        view.undo();
        stroke();
        assertFalse(canRedo);
        // With the redo chain dropped, redo has nothing to restore and the count stays 1.
        view.redo();
        assertEquals(1, view.historyCount);
    }

    @Test
    public void eraserClearsStrokesAndClearEmpties() {
        stroke();
        view.setErase(true);
        // A 30-wide eraser covers the whole 10-wide red line.
        view.setBrushSize(30);
        stroke();
        // The erasing stroke counts as a history entry like any painted one.
        assertEquals(2, view.historyCount);
        assertEquals(0, pixelAt(100, 50));

        view.clearDrawing();
        assertEquals(0, view.historyCount);
        assertFalse(canUndo);
        assertFalse(canRedo);
    }

    @Test
    public void touchWhileAPanelIsOpenOnlyReportsTheClick() {
        view.isDraw = false;
        stroke();
        // Ten events yield exactly one click report and no history entry.
        assertEquals(1, clicks);
        assertEquals(0, view.historyCount);
    }

    @Test
    public void brushListPositionsSetLineDashAndShape() {
        // Each later call must undo what the earlier one set: 29 clears isLine, and 45 clears the
        // dash that 29 set.
        view.setbrushTypeView(7);
        assertTrue(view.isLine);
        view.setbrushTypeView(29);
        assertFalse(view.isLine);
        assertEquals(3, view.typepos);
        assertTrue(view.mDash != null);
        view.setbrushTypeView(45);
        assertEquals(7, view.typepos);
        assertTrue(view.mDash == null);
    }
}
