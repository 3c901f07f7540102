package com.braralia.beutymaker.photoactivities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** A person's taps and drags on the beauty screens, their patience, and their pictures. */
final class Finger {

    interface Done {
        boolean yet();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass (up to 10 s of wall clock) while background work runs, until done. */
    static void waitFor(Done done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.yet(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static long down;

    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            down = now;
        MotionEvent event = MotionEvent.obtain(down, now, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    static void tap(View view) {
        drag(view, 0.5f, 0.5f, 0.5f, 0.5f);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger put down at (x1, y1), moved to (x2, y2) and lifted: fractions of the view's size. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        later(400); // a person's pace: no two taps make a double tap
        float ax = at[0] + x1 * view.getWidth(), ay = at[1] + y1 * view.getHeight();
        float bx = at[0] + x2 * view.getWidth(), by = at[1] + y2 * view.getHeight();
        touch(root, MotionEvent.ACTION_DOWN, ax, ay);
        if (ax != bx || ay != by)
            for (int i = 1; i <= 10; i++)
                touch(root, MotionEvent.ACTION_MOVE, ax + (bx - ax) * i / 10, ay + (by - ay) * i / 10);
        touch(root, MotionEvent.ACTION_UP, bx, by);
    }

    /** A picture on the SD card: w x h in one colour, its right half in another. */
    static File picture(String name, int w, int h, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Paint paint = new Paint();
        paint.setColor(right);
        new Canvas(bitmap).drawRect(w / 2, 0, w, h, paint);
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
