package com.brarono.body.photo.editor.activities;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** A person on a tool screen: the test picture, finger taps and drags sent to the window, waiting. */
final class Finger {
    private static long downTime;

    /** A picture whose every pixel differs from its neighbours: red grows to the right, green downwards. */
    static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.setPixel(x, y, 0xFF000080 | (x * 255 / w) << 16 | (y * 255 / h) << 8);
            }
        }
        return b;
    }

    static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the screens' AsyncTasks are done and their results are shown. */
    static void waitForBackground() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View v) {
        drag(v, .5f, .5f, .5f, .5f);
    }

    /**
     * Down at (x1, y1), ten moves, up at (x2, y2); the points are fractions of the view's box in
     * its parent, where a person sees it even when it is turned.
     */
    static void drag(View v, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        ((View) v.getParent()).getLocationInWindow(at);
        float left = at[0] + v.getX(), top = at[1] + v.getY();
        float ax = left + x1 * v.getWidth(), ay = top + y1 * v.getHeight();
        float bx = left + x2 * v.getWidth(), by = top + y2 * v.getHeight();
        View root = v.getRootView();
        send(root, MotionEvent.ACTION_DOWN, ax, ay);
        for (int i = 1; i <= 10 && (ax != bx || ay != by); i++) {
            send(root, MotionEvent.ACTION_MOVE, ax + (bx - ax) * i / 10, ay + (by - ay) * i / 10);
        }
        send(root, MotionEvent.ACTION_UP, bx, by);
    }

    private static void send(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
