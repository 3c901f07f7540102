/*
 * Exercises the collage flow end to end under Robolectric on a fixed 360 by 640 dp screen. setUp
 * writes three single-colour JPEGs into DCIM/Camera on the shadow external storage and exposes
 * that folder through the stub media provider. pick taps those photos in GalleryActivity and
 * builds CollageActivity from the intent the gallery started. Touches go through the root view in
 * window coordinates, and the main looper is drained after each, so clicks, dialogs and posted
 * work finish before the next step. save follows the save button to the preview intent and decodes
 * the PNG it names; the tests then check colours at fixed fractions of its side.
 */
package com.telvivo.photo.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.activities.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.PhotoFolderProvider;

/**
 * Three one-colour photos in the device's gallery, picked in GalleryActivity as a person does and
 * laid out by CollageActivity; the saved PNG is read back as PreiewActivity gets it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageActivityTest {
	/**
	 * One colour per photo, photo1 first. Saved as JPEG, the colours come back only approximately,
	 * hence the tolerance in near.
	 */
	private static final int[] COLOURS = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0};
	/**
	 * Shared by every event of one gesture; set on ACTION_DOWN.
	 */
	private long downTime;

	@Before
	public void setUp() throws Exception {
		// AsyncTask work runs at once on the calling thread, so draining the main looper is enough
		// to finish a load.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		for (int i = 0; i < COLOURS.length; i++) {
			Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
			photo.eraseColor(COLOURS[i]);
			FileOutputStream out = new FileOutputStream(new File(camera, "photo" + (i + 1) + ".jpg"));
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
		}
		// The stub provider is pointed at the folder before it is registered under the media
		// authority.
		PhotoFolderProvider.folder = camera;
		Robolectric.setupContentProvider(PhotoFolderProvider.class, "media");
	}

	@After
	public void tearDown() {
		// Clears the executor override set in setUp.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(View v, int action, float x, float y) {
		int[] at = new int[2];
		// The view's offset in its window turns view-local x and y into the coordinates the root
		// view expects; this also holds for views inside a dialog's own window.
		v.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		MotionEvent e = MotionEvent.obtain(downTime, now, action, at[0] + x, at[1] + y, 0);
		// Dispatching from the root lets the parents route and intercept the event as they would
		// for a real touch.
		v.getRootView().dispatchTouchEvent(e);
		e.recycle();
		// Draining the looper after each event lets posted clicks and redraws happen before the
		// next event.
		idle();
	}

	private void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A grid reports the tap once the pressed state has shown, and lays out what it brings. */
	private void tapItem(GridView grid, int position) {
		// position is an adapter position; subtracting the first visible one gives the child
		// index, so only items on screen can be tapped.
		tap(grid.getChildAt(position - grid.getFirstVisiblePosition()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Opens the gallery as the home screen does, picks photo1, photo2, photo3 and goes on. */
	private CollageActivity pick(boolean scrapBook) {
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
				new Intent().putExtra(SplashScreen.IS_SCRAPBOOK, scrapBook)).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		// This tap on entry 0 comes before the picks. The loop then taps 2, 1 and 0, which, with
		// the newest photo first, are photo1, photo2 and photo3 in that order.
		tapItem(grid, 0);
		// the newest photo comes first; the pictures here are as new as their names say
		for (int position = 2; position >= 0; position--)
			tapItem(grid, position);
		tap(gallery.findViewById(R.id.llBtnNext));
		// Next ends the gallery; CollageActivity is built from the intent the gallery started,
		// with whatever that intent carries.
		assertTrue(gallery.isFinishing());
		CollageActivity collage = Robolectric.buildActivity(CollageActivity.class,
				shadowOf(gallery).getNextStartedActivity()).setup().get();
		// Lets the collage finish its posted loading and layout before the test touches it.
		idle();
		return collage;
	}

	/** Saves as the person does and reads the picture that PreiewActivity is opened on. */
	private Bitmap save(CollageActivity collage) {
		tap(collage.findViewById(R.id.btnSave));
		Intent preview = shadowOf(collage).getNextStartedActivity();
		assertEquals(PreiewActivity.class.getName(), preview.getComponent().getClassName());
		// Config here is the app's own class, not the Robolectric annotation, which is written out
		// in full above the class.
		String path = preview.getStringExtra(Config.URI_BURFER);
		assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER + "/"));
		assertTrue(path.endsWith(".png"));
		return BitmapFactory.decodeFile(path);
	}

	private static boolean near(int expected, int actual) {
		// Allows under 10 per channel, alpha ignored: enough for JPEG loss and scaling, yet tight
		// enough to tell the three colours apart.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 10
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 10
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 10;
	}

	private static void assertNear(int expected, int actual) {
		assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), near(expected, actual));
	}

	private int centre(int mipmap, CollageActivity activity) {
		Bitmap b = BitmapFactory.decodeResource(activity.getResources(), mipmap);
		// The centre pixel of a resource stands for its colour, to compare with the spot where
		// that item should appear.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void collageSavesThePhotosInTheirGridWithThePickedPatternAndSticker() {
		CollageActivity collage = pick(false);

		tap(collage.findViewById(R.id.btnPattern));
		Dialog patterns = ShadowDialog.getLatestDialog();
		// Picks set 1, then item 4 within it; choosing an item must close the dialog.
		tapItem((GridView) patterns.findViewById(R.id.gridSet), 1);
		tapItem((GridView) patterns.findViewById(R.id.gridItem), 4);
		assertFalse(patterns.isShowing());
		tap(collage.findViewById(R.id.btnSticker));
		Dialog stickers = ShadowDialog.getLatestDialog();
		tapItem((GridView) stickers.findViewById(R.id.gridItem), 0);
		assertFalse(stickers.isShowing());

		Bitmap png = save(collage);
		int s = png.getWidth();
		// The saved collage is square.
		assertEquals(s, png.getHeight());
		// three photos: two on the top row, one across the bottom; the sticker in the middle
		assertNear(COLOURS[0], png.getPixel(s / 8, s / 4));
		assertNear(COLOURS[1], png.getPixel(s * 7 / 8, s / 4));
		assertNear(COLOURS[2], png.getPixel(s / 8, s * 3 / 4));
		assertNear(COLOURS[2], png.getPixel(s * 7 / 8, s * 3 / 4));
		assertNear(centre(R.mipmap.emoticon_smile1, collage), png.getPixel(s / 2, s / 2));
		// the picked pattern shows between the photos
		int pattern = centre(R.mipmap.heart5, collage), seen = 0;
		int[] pixels = new int[s * s];
		png.getPixels(pixels, 0, s, 0, 0, s, s);
		for (int pixel : pixels)
			if (near(pattern, pixel))
				seen++;
		// The pattern must cover more than ten pixels per row on average; for s = 720 that is over
		// 7,200 pixels.
		assertTrue(seen > s * 10);
	}

	@Test
	public void scrapbookSavesADraggedPhotoWhereItWasDropped() {
		CollageActivity scrapbook = pick(true);
		View square = scrapbook.findViewById(R.id.flCollage);
		// The square's width serves for both axes.
		int w = square.getWidth();
		// photo1 lies in the top-left quarter; the bottom-right quarter is free
		touch(square, MotionEvent.ACTION_DOWN, w / 4f, w / 4f);
		// Five steps of w/10 along the diagonal; with w = 720 the finger passes 252, 324, 396, 468
		// and 540, and it is lifted at 540.
		for (int i = 1; i <= 5; i++)
			touch(square, MotionEvent.ACTION_MOVE, w / 4f + w / 2f * i / 5, w / 4f + w / 2f * i / 5);
		touch(square, MotionEvent.ACTION_UP, w * 3 / 4f, w * 3 / 4f);

		Bitmap png = save(scrapbook);
		int s = png.getWidth();
		// The saved image may differ in size from the view, so positions are checked as fractions.
		// photo1 must now sit in the bottom-right quarter and no longer in the top-left; the other
		// two photos stay put.
		assertNear(COLOURS[0], png.getPixel(s * 3 / 4, s * 3 / 4));
		assertFalse(near(COLOURS[0], png.getPixel(s / 4, s / 4)));
		assertNear(COLOURS[1], png.getPixel(s * 3 / 4, s / 4));
		assertNear(COLOURS[2], png.getPixel(s / 4, s * 3 / 4));
	}
}
