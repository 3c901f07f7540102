/*
 * Drives each tool of EditorActivity through touch events sent to its decor view. start() places a
 * 400 by 300 picture, half LEFT and half RIGHT, in MainActivity.mCurrentBitmap, and reads the size
 * the editor stored in TinyDB into w and h, which the pixel positions are scaled by. drag() sends
 * a down, five moves and an up in window coordinates. tap() is a drag of zero length followed by
 * 800 ms of main looper time, and seek() taps a point along a bar's track. Each test ends with
 * share(), which returns the bitmap handed back in MainActivity.mCurrentBitmap.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import com.brarono.body.photo.editor.Fingers;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.activities.MainActivity;
import com.example.utilities.TinyDB;
import com.photo.studiomaker.EditorActivity;
import com.telvivo.photo.photoeditor.sticker.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Each photo-editor tool as the body editor's MainActivity reaches it: EditorActivity started with
 * MainActivity.mCurrentBitmap set, the tool opened and used by taps, applied, and the edit handed
 * back with share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorToolsTest {

    /**
     * Channel values of 60 and 200 leave room for a tool to raise or lower them without clipping
     * at 0 or 255, as gammaLightens and redColourLight rely on.
     */
    static final int LEFT = Color.rgb(200, 60, 60), RIGHT = Color.rgb(60, 60, 200);
    Activity activity;
    /** The size every tool works at: the editor's picture as shown. */
    int w, h;

    @Before
    public void start() {
        // left half LEFT, right half RIGHT
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RIGHT);
        Canvas canvas = new Canvas(picture);
        // The clip limits drawColor to x below 200, the left half.
        canvas.clipRect(0, 0, 200, 300);
        canvas.drawColor(LEFT);
        MainActivity.mCurrentBitmap = picture;
        activity = Robolectric.buildActivity(EditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)).setup().get();
        // 100 ms of looper time lets the editor's posted start-up work run before its stored size
        // is read.
        idle(100);
        TinyDB tinydb = new TinyDB(activity);
        // The keys differ in case, "width" and "Height", and each must match the key the editor
        // writes.
        w = tinydb.getInt("width");
        h = tinydb.getInt("Height");
    }

    @After
    public void reset() {
        // saturationToGrey swaps the AsyncTask executor for an inline one; passing null drops that
        // override so no later test inherits it.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, float x, float y) {
        // Each event gets a current uptime and the touchscreen source. idle() after each one runs
        // whatever it posted before the next event is sent.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger from (fx1, fy1) to (fx2, fy2), given as fractions of the view. */
    private void drag(View v, float fx1, float fy1, float fx2, float fy2) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Events go to the decor view, so the fractions are offset by the view's window position.
        // For example, a 360-wide view at x 0 with fx 0.5 gives x 180.
        float x1 = at[0] + fx1 * v.getWidth(), y1 = at[1] + fy1 * v.getHeight();
        float x2 = at[0] + fx2 * v.getWidth(), y2 = at[1] + fy2 * v.getHeight();
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    private void tap(View v, float fx, float fy) {
        drag(v, fx, fy, fx, fy);
        // 800 ms is longer than the 700 ms apply delay described in the crop tests, so a tap lets
        // such delayed work complete.
        idle(800);
    }

    private void tap(int id) {
        tap(activity.findViewById(id), .5f, .5f);
    }

    /** A tap on a seek bar's track at a fraction of its length. */
    private void seek(int id, float f) {
        View bar = activity.findViewById(id);
        float inner = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Padding is left out so that f maps onto the track. A 300-wide bar with 16 padding on
        // each side has an inner 268, and f = 1 gives (16 + 268) / 300, about 0.947, the track's
        // right end.
        tap(bar, (bar.getPaddingLeft() + f * inner) / bar.getWidth(), .5f);
    }

    /** Share hands the edit back to MainActivity and closes the editor. */
    private Bitmap share() {
        tap(R.id.bar_share);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned bitmap is read only after the finish and the result code have been checked.
        return MainActivity.mCurrentBitmap;
    }

    private static void assertColor(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
        // Each channel, alpha included, may differ by up to 3; the message shows both colours in
        // hex.
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) <= 3
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 3
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3
                && Math.abs(Color.alpha(expected) - Color.alpha(actual)) <= 3);
    }

    @Test
    public void cropRectangle() {
        tap(R.id.crop_editor);
        View crop = ((android.view.ViewGroup) activity.findViewById(R.id.crop_rect_container)).getChildAt(0);
        // The top-left corner of the rectangle, a tenth in, dragged to the middle.
        drag(crop, .1f, .1f, .5f, .5f);
        tap(R.id.apply_croprect);
        Bitmap result = share();
        // The rectangle runs from a tenth to nine tenths of the picture, and after the drag it
        // spans from the middle to nine tenths. For example, w = 360 gives 324 - 180 = 144, within
        // 2.
        assertEquals(Math.round(w * .9f) - Math.round(w * .5f), result.getWidth(), 2);
        assertEquals(Math.round(h * .9f) - Math.round(h * .5f), result.getHeight(), 2);
        // The crop's centre lies at 0.7 of the width, inside the RIGHT half.
        assertColor(RIGHT, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    @Test
    public void cropToCircle() {
        tap(R.id.crop_shapes_editor);
        tap(R.id.crops_circle);
        tap(R.id.apply_crops);
        Bitmap result = share();
        assertEquals(result.getWidth(), result.getHeight());
        // Pixel (1, 1) lies outside the circle and must be fully transparent, while the centre is
        // fully opaque.
        assertEquals(0, Color.alpha(result.getPixel(1, 1)));
        assertEquals(255, Color.alpha(result.getPixel(result.getWidth() / 2, result.getHeight() / 2)));
    }

    @Test
    public void cropShapeCancelledWithinApplyDelay() {
        tap(R.id.crop_shapes_editor);
        tap(R.id.crops_circle);
        // apply, then cancel before the apply's 700 ms are up: the cancel stands
        Fingers.drag(activity.findViewById(R.id.apply_crops), .5f, .5f, .5f, .5f);
        // Fingers.drag was used above instead of tap, so no time has passed before cancel. The
        // cancel tap's own 800 ms then runs past the delay.
        tap(R.id.cancel_crops);
        // The corner is still LEFT and opaque, so no circle mask was applied.
        assertColor(LEFT, share().getPixel(1, 1));
    }

    @Test
    public void cropShapeAppliedAfterLeavingWithinApplyDelay() {
        // The test builds its own controller so it can pause, stop and resume; this replaces the
        // activity from start().
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)).setup();
        activity = editor.get();
        idle(100);
        tap(R.id.crop_shapes_editor);
        tap(R.id.crops_circle);
        // apply, then leave the app before the apply's 700 ms are up, and come back
        Fingers.drag(activity.findViewById(R.id.apply_crops), .5f, .5f, .5f, .5f);
        editor.pause().stop().saveInstanceState(new Bundle());
        // The 1000 ms while stopped outlasts the 700 ms delay, and the corner must still end up
        // transparent after resume.
        idle(1000);
        editor.start().resume();
        idle(1000);
        assertEquals(0, Color.alpha(share().getPixel(1, 1)));
    }

    @Test
    public void filterFitsTallPictureToScreen() {
        // a tall picture, but less so than the screen: fitted to the screen's height it would be
        // wider than the screen
        MainActivity.mCurrentBitmap = Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888);
        // Built again, because start() already made an editor with the 400 by 300 picture.
        activity = Robolectric.buildActivity(EditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)).setup().get();
        idle(100);
        tap(R.id.filter);
        View shown = activity.findViewById(R.id.mainGPUImage);
        // At 360 by 640 dp and xhdpi the screen is 720 by 1280 pixels. Fitting the 600 by 1000
        // picture to a height of 1280 would make it 768 wide.
        assertTrue(shown.getWidth() + " > screen", shown.getWidth() <= activity.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void filterGrayscale() {
        tap(R.id.filter);
        // The row is scrolled to the left edge of this view's parent so that the tap lands on the
        // view.
        View gray = activity.findViewById(19);
        ((HorizontalScrollView) activity.findViewById(R.id.hscLinGPU).getParent()).scrollTo(((View) gray.getParent()).getLeft(), 0);
        idle(100);
        tap(gray, .5f, .5f);
        tap(R.id.apply);
        int pixel = share().getPixel(5, 5);
        // Grey means all three channels are equal within 2.
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.green(pixel), Color.blue(pixel), 2);
    }

    @Test
    public void flipMirrors() {
        tap(R.id.flipping_editor);
        tap(R.id.hor_flip);
        tap(R.id.apply_flip);
        Bitmap result = share();
        assertEquals(w, result.getWidth());
        // After a horizontal flip the left edge shows RIGHT and the right edge LEFT, and the width
        // is unchanged.
        assertColor(RIGHT, result.getPixel(5, h / 2));
        assertColor(LEFT, result.getPixel(w - 5, h / 2));
    }

    @Test
    public void frame() {
        tap(R.id.frame);
        RecyclerView frames = (RecyclerView) activity.findViewById(R.id.addsticer);
        // The first frame in the list.
        tap(frames.getChildAt(0), .5f, .5f);
        tap(R.id.apply_addtxt);
        Bitmap result = share();
        assertColor(0xFFFFD700, result.getPixel(w / 2, 2));
        // A quarter across at mid height lies inside the frame, so it is still LEFT.
        assertColor(LEFT, result.getPixel(w / 4, h / 2));
    }

    @Test
    public void gammaLightens() {
        tap(R.id.gamma_editor);
        seek(R.id.seek_gamma, 1);
        // Red goes the same way: 255 * (200 / 255)^0.5 is about 225.8, which rounds to 226.
        tap(R.id.apply_gamma);
        // gamma 2: 60 -> 255 * (60 / 255)^0.5 = 124
        assertColor(Color.rgb(226, 124, 124), share().getPixel(5, 5));
    }

    @Test
    public void saturationToGrey() {
        // The inline executor runs the tool's AsyncTask on the calling thread, so its result
        // exists by the time apply is tapped; reset() removes it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        tap(R.id.saturation_editor);
        seek(R.id.seek_saturation, 0);
        tap(R.id.apply_saturation);
        int pixel = share().getPixel(5, 5);
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.green(pixel), Color.blue(pixel), 2);
    }

    @Test
    public void brightnessFull() {
        tap(R.id.brightness_editor);
        seek(R.id.seek_adjust, 1);
        tap(R.id.apply_adjust);
        assertColor(Color.WHITE, share().getPixel(5, 5));
    }

    @Test
    public void contrastNone() {
        tap(R.id.contrast_editor);
        seek(R.id.seek_adjust, 0);
        tap(R.id.apply_adjust);
        // (w - 5, 5) is in the RIGHT half; with contrast at 0, every channel goes to the middle
        // value 128.
        assertColor(Color.rgb(128, 128, 128), share().getPixel(w - 5, 5));
    }

    @Test
    public void redColourLight() {
        tap(R.id.colorligh_editor);
        seek(R.id.seek_adjust, 1);
        // (w - 5, 5) is RIGHT, so red goes from 60 to 60 + 102 = 162 while green and blue stay.
        tap(R.id.apply_adjust);
        // hue 360 is red: 40% of it (102) is added to red
        assertColor(Color.rgb(162, 60, 200), share().getPixel(w - 5, 5));
    }

    @Test
    public void paintUndoRedo() {
        tap(R.id.draw_editor);
        View drawing = activity.findViewById(R.id.drawing);
        drag(drawing, .2f, .5f, .8f, .5f);
        // The stroke along the middle row is undone and then redone, so it must be present after
        // apply.
        tap(R.id.paint_undo);
        tap(R.id.paint_redo);
        tap(R.id.apply_draw);
        Bitmap result = share();
        assertColor(Color.BLACK, result.getPixel(w / 2, h / 2));
        // (w / 4, h / 4) is off the stroke and still LEFT.
        assertColor(LEFT, result.getPixel(w / 4, h / 4));
    }

    @Test
    public void sticker() {
        tap(R.id.sticer);
        RecyclerView stickers = (RecyclerView) activity.findViewById(R.id.addsticer);
        // Tapping the first sticker in the list adds it.
        tap(stickers.getChildAt(0), .5f, .5f);
        // the new sticker, centred at its own size, shows the editor's icons: remove top left,
        // rotate bottom left, resize bottom right
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.sticker_layout);
        // The newest sticker is the layout's last child.
        StickerView sticker = (StickerView) layout.getChildAt(layout.getChildCount() - 1);
        Bitmap shown = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(shown));
        // The sticker's bitmap is centred in its view, so (left, top) is the bitmap's top-left
        // corner, where the remove icon sits.
        int left = (shown.getWidth() - sticker.getBitmap().getWidth()) / 2;
        int top = (shown.getHeight() - sticker.getBitmap().getHeight()) / 2;
        assertIcon(R.drawable.ic_remove, shown, left, top);
        assertIcon(R.drawable.ic_rotate1, shown, left, top + sticker.getBitmap().getHeight());
        assertIcon(R.drawable.ic_resize, shown, left + sticker.getBitmap().getWidth(), top + sticker.getBitmap().getHeight());
        tap(R.id.apply_addtxt);
        // the star of pack_0/sticker_1.png lands in the middle of the picture
        assertColor(0xFFFFC107, share().getPixel(w / 2, h / 2));
    }

    /** The icon's top, above its word, shows a third of its height above (x, y). */
    private void assertIcon(int icon, Bitmap shown, int x, int y) {
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), icon);
        // The icon is centred on (x, y) with its top edge at y - h / 2, so the pixel at y - h / 3
        // is the icon's row h / 6. For example, a 96-pixel icon is sampled at y - 32, which is its
        // row 16.
        assertColor(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 6),
                shown.getPixel(x, y - expected.getHeight() / 3));
    }

    @Test
    public void addRedText() {
        tap(R.id.add_text_editor);
        ((EditText) activity.findViewById(R.id.edit_addtext)).setText("HELLO HELLO");
        seek(R.id.seek_addtext_color, 1);
        tap(R.id.apply_text);
        Bitmap result = share();
        int red = 0;
        // Only exact RED counts. More than 10 such pixels on the middle row shows the text was
        // drawn in the colour at the track's end.
        for (int x = 0; x < w; x++) {
            if (result.getPixel(x, h / 2) == Color.RED) red++;
        }
        assertTrue(red > 10);
    }
}
