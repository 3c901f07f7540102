/*
 * Opens PreiewActivity on files written into the app's picture folder on a shadow external
 * storage. It checks what the screen shows, what its share buttons start and how its ad slider
 * behaves over time. open passes the file path in the URI_BURFER extra and drains the main looper.
 * tap clicks a view and returns the intent that click started. The three tests cover a readable
 * PNG, a file that does not decode, and a slider with two ads.
 */
package com.telvivo.photo.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.brarono.body.photo.editor.R;
import com.telvivo.mylibs.AppDataApplication;
import com.telvivo.mylibs.json.AdsObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreiewActivityTest {
	private Application app;
	private File folder;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is set to an absolute path under target, so the files written here are
		// real files on disk.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard-test").toAbsolutePath());
		// PATH_FOLDER is appended straight to the storage path, the same way the save path is
		// built and checked in the collage test.
		folder = new File(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER);
		folder.mkdirs();
	}

	private PreiewActivity open(File picture) {
		PreiewActivity activity = Robolectric.buildActivity(PreiewActivity.class,
				new Intent(app, PreiewActivity.class).putExtra(Config.URI_BURFER, picture.getAbsolutePath())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Intent tap(PreiewActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Started activities are read from the application's record, which also holds those the
		// activity starts.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void showsTheSavedPictureAndSharesIt() throws Exception {
		File picture = new File(folder, "collage.png");
		// PNG is lossless, so exactly Color.RED can be expected after decoding.
		Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PreiewActivity activity = open(picture);

		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imPreview)).getDrawable()).getBitmap();
		// The shown bitmap may be scaled, so only its centre is read.
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

		Intent chooser = tap(activity, R.id.btnShare);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI must be readable through the content resolver and hold the same red
		// picture.
		try (InputStream in = app.getContentResolver().openInputStream(stream)) {
			assertEquals(Color.RED, BitmapFactory.decodeStream(in).getPixel(10, 10));
		}

		// Each of these two buttons aims its intent at a fixed package.
		assertEquals("com.facebook.katana", tap(activity, R.id.btnShareFace).getPackage());
		assertEquals("com.instagram.android", tap(activity, R.id.btnShareInsta).getPackage());
	}

	@Test
	public void aFileThatDoesNotDecodeShowsTheLauncherIcon() throws Exception {
		File broken = new File(folder, "broken.png");
		try (FileOutputStream out = new FileOutputStream(broken)) {
			// Plain text bytes that BitmapFactory cannot decode.
			out.write("not a picture".getBytes());
		}
		ImageView preview = open(broken).findViewById(R.id.imPreview);
		// getCreatedFromResId tells which resource the drawable was loaded from.
		assertEquals(R.mipmap.ic_launcher, shadowOf(preview.getDrawable()).getCreatedFromResId());
		// The unreadable file is left in place.
		assertTrue(broken.exists());
	}

	@Test
	public void theSliderTurnsEveryFiveSecondsAndStopsWithTheScreen() throws Exception {
		File broken = new File(folder, "slider.png");
		// An empty file; only the slider matters in this test.
		broken.createNewFile();
		((AppDataApplication) app).getAdsList().add(new AdsObject("one.app", "", true));
		((AppDataApplication) app).getAdsList().add(new AdsObject("two.app", "", true));
		// The two ads are added before the screen is built, so the pager has two pages and 1 -
		// first is always the other one.
		ActivityController<PreiewActivity> screen = Robolectric.buildActivity(PreiewActivity.class,
				new Intent(app, PreiewActivity.class).putExtra(Config.URI_BURFER, broken.getAbsolutePath())).setup();
		ViewPager slider = screen.get().findViewById(R.id.viewpagerImagePreview);
		int first = slider.getCurrentItem();
		// Five seconds of looper time should give exactly one turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1 - first, slider.getCurrentItem());

		// After destroy, five more seconds must leave the page where it was, so the turning stops
		// with the screen.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1 - first, slider.getCurrentItem());
	}
}
