package com.brarono.body.photo.editor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What a person does to the body hub's screens in its tests: taps, drags, waiting; and test pictures. */
public final class Fingers {
    static long downTime;

    /** A finger tap at the view's centre, sent to its window as the touch screen sends it. */
    public static void tap(View v) {
        if (!v.isShown() || v.getWidth() == 0) throw new IllegalStateException("not on screen: " + v);
        float[] c = at(v, 0.5f, 0.5f);
        touch(v, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(v, MotionEvent.ACTION_UP, c[0], c[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger drag inside v from (x1, y1) to (x2, y2), given as fractions of its size. */
    public static void drag(View v, float x1, float y1, float x2, float y2) {
        float[] a = at(v, x1, y1), b = at(v, x2, y2);
        touch(v, MotionEvent.ACTION_DOWN, a[0], a[1]);
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10);
        }
        touch(v, MotionEvent.ACTION_UP, b[0], b[1]);
    }

    /** The point at fractions (fx, fy) of v, in its window. */
    public static float[] at(View v, float fx, float fy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + fx * v.getWidth(), at[1] + fy * v.getHeight()};
    }

    public static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, as background threads hand their results to it. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("waited 10 s in vain");
            Thread.sleep(10);
        }
    }

    /** Writes a w x h JPEG whose left half is one colour and right half another. */
    public static File picture(File file, int w, int h, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(left);
        c.drawRect(0, 0, w / 2f, h, p);
        p.setColor(right);
        c.drawRect(w / 2f, 0, w, h, p);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /** True when the two colours differ by at most 24 in each channel (JPEG keeps them close). */
    public static boolean near(int a, int b) {
        for (int s = 0; s <= 16; s += 8) {
            if (Math.abs((a >> s & 0xff) - (b >> s & 0xff)) > 24) return false;
        }
        return true;
    }
}
