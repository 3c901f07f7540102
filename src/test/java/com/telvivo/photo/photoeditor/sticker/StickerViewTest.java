package com.telvivo.photo.photoeditor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A 100 px magenta sticker centred at (200, 200) in a 400 px square, moved, turned and deleted by touch. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private static final int MAGENTA = 0xFFFF00FF;

    private FrameLayout frame;
    private StickerView sticker;
    private final List<Object> events = new ArrayList<>();
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame, new FrameLayout.LayoutParams(400, 400));
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(MAGENTA);
        sticker = new StickerView(activity);
        sticker.setBitmap(bitmap);
        sticker.setOnStickerActionListener(new OnStickerActionListener() {
            @Override
            public void onEdit(StickerView view) {
                events.add(view);
            }

            @Override
            public void onDelete() {
                events.add("delete");
            }
        });
        frame.addView(sticker);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the person sees: the bounds of the sticker's colour in the frame as drawn. */
    private Rect drawn() {
        Bitmap screen = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(screen));
        Rect r = null;
        for (int y = 0; y < screen.getHeight(); y++)
            for (int x = 0; x < screen.getWidth(); x++)
                if (screen.getPixel(x, y) == MAGENTA) {
                    if (r == null)
                        r = new Rect(x, y, x + 1, y + 1);
                    else
                        r.union(x, y);
                }
        return r;
    }

    /** The sticker is drawn centred at (cx, cy), size pixels wide and high (its frame covers its edges). */
    private void assertDrawn(int cx, int cy, int size) {
        Rect r = drawn();
        assertEquals(cx, r.exactCenterX(), 2);
        assertEquals(cy, r.exactCenterY(), 2);
        assertEquals(size, r.width(), 4);
        assertEquals(size, r.height(), 4);
    }

    private void touch(int action, float x, float y) {
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, at[0] + x, at[1] + y, 0);
        frame.getRootView().dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down at (x1, y1), moved in five steps to (x2, y2) and lifted. */
    private void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++)
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void dragOnTheStickerMovesItAndATouchBesideItGoesToTheViewBelow() {
        assertDrawn(200, 200, 100);
        drag(200, 200, 280, 250);
        assertDrawn(280, 250, 100);
        assertSame(sticker, events.get(0));
        assertTrue(sticker.isEdit());

        final List<View> clicked = new ArrayList<>();
        View below = new View(frame.getContext());
        below.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v);
            }
        });
        frame.addView(below, 0, new FrameLayout.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, clicked.size());
        assertFalse(sticker.isEdit());
        assertDrawn(280, 250, 100);
    }

    @Test
    public void dragOnTheRotateCornerTurnsTheStickerAboutItsCentre() {
        drawn(); // seen first: the corner icons are where they were last drawn
        // bottom-left corner (150, 250) carried a quarter turn's half around the centre, to (129, 200)
        drag(150, 250, 200 - 70.7f, 200);
        // a touch beside it ends the editing, so that the corner icons no longer cover its tips
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertDrawn(200, 200, 141);
    }

    @Test
    public void tapOnTheDeleteCornerRemovesTheSticker() {
        drawn(); // seen first: the corner icons are where they were last drawn
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_UP, 150, 150);
        assertEquals(0, frame.getChildCount());
        assertEquals("delete", events.get(events.size() - 1));
        assertNull(drawn());
    }
}
