package com.brarono.body.photo.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** What a person does to the app's screens in its tests: taps, drags, waiting; and test pictures. */
public final class Fingers {
    static long downTime;

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of the main looper's time pass. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger tap at the view's centre, then half a second, so no two taps make a double tap. */
    public static void tap(View v) {
        if (!v.isShown() || v.getWidth() == 0) throw new IllegalStateException("not on screen: " + v);
        drag(v, .5f, .5f, .5f, .5f);
        later(500);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger drag from (x1, y1) to (x2, y2), given as fractions of the view's size. */
    public static void drag(View v, float x1, float y1, float x2, float y2) {
        float[] a = at(v, x1, y1), b = at(v, x2, y2);
        touch(v, MotionEvent.ACTION_DOWN, a[0], a[1]);
        for (int i = 1; i <= 10 && (a[0] != b[0] || a[1] != b[1]); i++) {
            touch(v, MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10);
        }
        touch(v, MotionEvent.ACTION_UP, b[0], b[1]);
    }

    /**
     * The point at fractions (fx, fy) of v's box in its parent, in its window: where a person sees
     * it, even when it is turned or zoomed about its centre.
     */
    public static float[] at(View v, float fx, float fy) {
        View parent = (View) v.getParent();
        int[] at = new int[2];
        parent.getLocationInWindow(at);
        return new float[] {at[0] + v.getX() - parent.getScrollX() + fx * v.getWidth(),
                at[1] + v.getY() - parent.getScrollY() + fy * v.getHeight()};
    }

    public static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /** Runs the main looper until done holds, as background threads hand their results to it. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("waited 10 s in vain");
            Thread.sleep(10);
        }
    }

    /**
     * Waits until the screens' AsyncTasks are done and their results are shown. execute() hands
     * tasks one at a time from SERIAL_EXECUTOR, whose mActive holds a task from its hand-over until
     * it has run: a pool thread that has taken a task but not started it is not yet counted active.
     */
    public static void waitForBackground() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
        active.setAccessible(true);
        waitUntil(() -> {
            synchronized (AsyncTask.SERIAL_EXECUTOR) {
                return active.get(AsyncTask.SERIAL_EXECUTOR) == null && pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
        idle();
    }

    /** A picture whose every pixel differs from its neighbours: red grows to the right, green downwards. */
    public static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.setPixel(x, y, 0xFF000080 | (x * 255 / w) << 16 | (y * 255 / h) << 8);
            }
        }
        return b;
    }

    /** Writes a w x h picture (PNG or JPEG, by its name) whose left half is one colour and right half another. */
    public static File picture(File file, int w, int h, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        Paint p = new Paint();
        p.setColor(right);
        new Canvas(b).drawRect(w / 2f, 0, w, h, p);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        b.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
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
