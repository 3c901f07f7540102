/*
 * Tests the selfie flow: PhotoCamera, the PhotoCamera_Preview review and the PhotoFilters_SavePic
 * filter-and-save screen. setUp grants permissions, mounts storage and sets up ShadowPictureCamera
 * with a back and a front camera whose picture is a generated JPEG with a red-ish top and dark
 * blue bottom. Tests share static state that outlives a test: ShadowPictureCamera's picture, busy
 * and taken fields, PhotoCamera.gpuImageFilter and PhotoFolderProvider.folder, so setUp and
 * tearDown reset the camera fields. Background work is awaited by polling the main looper or the
 * started activity queue.
 */
package com.braralia.beutymaker.selfiemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.braralia.beutyadapter.base.Global;
import com.braralia.beutymaker.photoactivities.PhotoBeauty;
import com.brarono.body.photo.editor.Fingers;
import com.brarono.body.photo.editor.R;
import com.telvivo.photo.photoeditor.PreiewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubs.PhotoFolderProvider;
import stubs.ShadowPictureCamera;

/** The selfie camera, the capture review and filter-and-save, driven by taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelfieCameraTest {
    /**
     * The two colours differ most in red, 200 against 20, so red and grey levels show after
     * rotations which half ended up where.
     */
    private static final int RED = Color.rgb(200, 60, 60);
    private static final int BLUE = Color.rgb(20, 20, 120);
    private Application app;
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdcard = Environment.getExternalStorageDirectory();
        ShadowPictureCamera.addBackAndFront();
        // The stub camera's picture is written into DCIM/Camera, which the gallery tests also
        // serve through the provider.
        ShadowPictureCamera.picture = photo(new File(sdcard, "DCIM/Camera/IMG_0001.jpg"));
        // taken is static, so it is reset here; the capture test loops until it becomes non-zero.
        ShadowPictureCamera.taken = 0;
    }

    @After
    public void tearDown() {
        ShadowPictureCamera.picture = null;
        // Resetting busy keeps one test's failing camera from leaking into the next.
        ShadowPictureCamera.busy = false;
    }

    @Test
    public void cameraTakesAFilteredSquarePictureAfterTheTimerAndOpensTheReview() throws Exception {
        PhotoCamera camera = Robolectric.buildActivity(PhotoCamera.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Fingers.tap(camera, R.id.ibSwitchCamera);
        // After the switch tap, the camera opened last has id 0, which the review intent must
        // carry as cameraId.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Fingers.tap(camera, R.id.ibEdit);
        // Filter thumbnails are looked up by numeric view id; 20 is the one the assertion below
        // expects to be sepia.
        View sepia = camera.findViewById(20);
        ((HorizontalScrollView) camera.findViewById(R.id.hscLinGPU).getParent()).scrollTo(((View) sepia.getParent()).getLeft(), 0);
        Fingers.tap(camera, 20);
        Fingers.tap(camera, R.id.inDownArrow);
        Fingers.tap(camera, R.id.ibPhotoRectangle);
        Fingers.tap(camera, R.id.ibTimer);
        SeekBar timer = (SeekBar) camera.findViewById(R.id.seekBarCameraTime);
        // Turns 20% of the track into a fraction of the whole SeekBar width: with width 600 and 30
        // padding on each side, (30 + 108) / 600 = 0.23.
        float fifth = (timer.getPaddingLeft() + 0.2f * (timer.getWidth() - timer.getPaddingLeft() - timer.getPaddingRight())) / timer.getWidth();
        Fingers.drag(timer, fifth, .5f, fifth, .5f);
        long shot = SystemClock.uptimeMillis();
        Fingers.tap(camera, R.id.ibCapture);
        // Idles 100 ms at a time, at most 500 times, so about 50 seconds of looper time, until the
        // stub camera has taken a picture.
        for (int i = 0; i < 500 && ShadowPictureCamera.taken == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // At least 2000 ms must pass between the capture tap and the picture, which proves the
        // timer delayed the shot.
        assertTrue(SystemClock.uptimeMillis() - shot >= 2000);

        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoCamera_Preview.class.getName(), review.getComponent().getClassName());
        Bitmap picture = BitmapFactory.decodeFile(review.getStringExtra("file_cap"));
        // The review picture keeps the stub picture's 640 width.
        assertEquals(640, picture.getWidth());
        assertEquals(1, review.getIntExtra("flag", 0));
        assertEquals(0, review.getIntExtra("cameraId", -1));
        // The filter chosen on the camera stays in the static field after the camera finishes, for
        // the review to use.
        assertTrue(PhotoCamera.gpuImageFilter instanceof GPUImageSepiaFilter);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void cameraThatCannotOpenSaysSoAndACaptureStartsTheScreenAgain() throws Exception {
        // busy makes opening the camera fail, which must show the toast during setup.
        ShadowPictureCamera.busy = true;
        PhotoCamera camera = Robolectric.buildActivity(PhotoCamera.class).setup().get();
        assertEquals("Unable to open the camera", ShadowToast.getTextOfLatestToast());
        Fingers.tap(camera, R.id.ibCapture);
        // With no open camera, a capture tap takes no picture but finishes the screen and starts
        // PhotoCamera again.
        assertEquals(0, ShadowPictureCamera.taken);
        assertTrue(camera.isFinishing());
        assertEquals(PhotoCamera.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraLetsTheOrientationSensorGoWhenItCloses() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the camera is built so it has a sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<PhotoCamera> camera = Robolectric.buildActivity(PhotoCamera.class).setup();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // Only after the full pause, stop and destroy must the listener list be empty.
        camera.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void cameraGalleryPickOpensTheFilterScreen() throws Exception {
        PhotoFolderProvider.folder = new File(sdcard, "DCIM/Camera");
        Robolectric.setupContentProvider(PhotoFolderProvider.class, "media");
        PhotoCamera camera = Robolectric.buildActivity(PhotoCamera.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fingers.tap(camera, R.id.ibGallery);
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        // 291 is the request code the camera must use for its gallery pick.
        assertEquals(291, pick.requestCode);
        shadowOf(app).clearNextStartedActivities();
        // The picked id is read from the provider's first row instead of being fixed, so it
        // matches what the stub serves.
        Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null);
        rows.moveToFirst();
        Uri chosen = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0));
        rows.close();
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        Intent filters = waitForStart();
        assertEquals(PhotoFilters_SavePic.class.getName(), filters.getComponent().getClassName());
        // The filter screen gets the picked picture at its 640 width.
        assertEquals(640, BitmapFactory.decodeFile(filters.getStringExtra("imagePath")).getWidth());
    }

    @Test
    public void reviewTurnsCropsMirrorsFiltersSavesRotatesAndOpensTheEditor() throws Exception {
        File capture = photo(new File(Global.FOLDER_NAME + "temp.jpg"));
        // The review uses the filter left in PhotoCamera.gpuImageFilter; grayscale is what the
        // grey checks below expect.
        PhotoCamera.gpuImageFilter = new GPUImageGrayscaleFilter();
        PhotoCamera_Preview review = Robolectric.buildActivity(PhotoCamera_Preview.class, new Intent()
                .putExtra("file_cap", capture.getPath()).putExtra("flag", 1)
                .putExtra("rotation", 0).putExtra("cameraId", 1)).setup().get();
        ImageView shown = (ImageView) review.findViewById(R.id.imgCameraPreview);
        // A drawable in the preview marks the end of the review's processing, so the saved file is
        // there by the next line.
        Fingers.waitUntil(() -> shown.getDrawable() != null);
        // savedBesides takes the first other .jpg in the capture's folder, so it needs the folder
        // to hold no other .jpg.
        File saved = savedBesides(capture);
        // the front camera's picture turned upright, cropped square, mirrored, in grey
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        int left = bitmap.getPixel(10, bitmap.getHeight() / 2);
        int right = bitmap.getPixel(bitmap.getWidth() - 10, bitmap.getHeight() / 2);
        // Left must be grey, red and blue within 6, and darker by more than 40 than the right, so
        // the two halves now sit side by side.
        assertTrue(Math.abs(Color.red(left) - Color.blue(left)) < 6 && Color.red(left) < Color.red(right) - 40);

        Fingers.tap(review, R.id.linCameraRotate);
        // Rotating rewrites the same saved file; after it the top is darker than the bottom.
        bitmap = BitmapFactory.decodeFile(saved.getPath());
        assertTrue(Color.red(bitmap.getPixel(bitmap.getWidth() / 2, 10))
                < Color.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 10)) - 40);

        Fingers.tap(review, R.id.linCameraEdit);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoBeauty.class.getName(), editor.getComponent().getClassName());
        assertEquals(saved.getPath(), editor.getStringExtra("imagePath"));
        assertTrue(saved.exists());
        // Opening the editor keeps the saved picture and removes the temp capture.
        assertFalse(capture.exists());
    }

    @Test
    public void reviewDeleteDropsTheCaptureAndReturnsToTheCamera() throws Exception {
        PhotoFolderProvider.folder = new File(sdcard, "DCIM/Camera");
        Robolectric.setupContentProvider(PhotoFolderProvider.class, "media");
        File capture = photo(new File(Global.FOLDER_NAME + "temp.jpg"));
        PhotoCamera.gpuImageFilter = new GPUImageGrayscaleFilter();
        PhotoCamera_Preview review = Robolectric.buildActivity(PhotoCamera_Preview.class, new Intent()
                .putExtra("file_cap", capture.getPath()).putExtra("flag", 0)).setup().get();
        Fingers.tap(review, R.id.linCameraDelete);
        // Delete starts the camera again, removes the capture and finishes the review.
        assertEquals(PhotoCamera.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(capture.exists());
        assertTrue(review.isFinishing());
    }

    @Test
    public void reviewDeleteAlsoDropsThePictureItSaved() throws Exception {
        PhotoFolderProvider.folder = new File(sdcard, "DCIM/Camera");
        Robolectric.setupContentProvider(PhotoFolderProvider.class, "media");
        File capture = photo(new File(Global.FOLDER_NAME + "temp.jpg"));
        PhotoCamera.gpuImageFilter = new GPUImageGrayscaleFilter();
        PhotoCamera_Preview review = Robolectric.buildActivity(PhotoCamera_Preview.class, new Intent()
                .putExtra("file_cap", capture.getPath())).setup().get();
        ImageView shown = (ImageView) review.findViewById(R.id.imgCameraPreview);
        Fingers.waitUntil(() -> shown.getDrawable() != null);
        // The file the review saved is named from its mFileName field inside Global.FOLDER_NAME.
        File saved = new File(Global.FOLDER_NAME + review.mFileName + ".jpg");
        assertTrue(saved.exists());
        Fingers.tap(review, R.id.linCameraDelete);
        // Delete also removes the file the review saved, not only the capture.
        assertFalse(saved.exists());
    }

    @Test
    public void filterScreenWithoutNetworkOpensTheShareScreenOnTheMovedPicture() throws Exception {
        // A null active network makes the device look offline to the filter screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File input = photo(new File(sdcard, "in.jpg"));
        Filters screen = Robolectric.buildActivity(Filters.class,
                new Intent().putExtra("imagePath", input.getPath())).setup().get();
        Fingers.tap(screen, R.id.linHeaderGPUDone);
        // shared is set only after sharedExisted, so once shared is non-null the flag can be read.
        Fingers.waitUntil(() -> screen.shared != null);
        assertTrue(screen.sharedExisted);
    }

    /** The filter screen, noting whether the picture it hands the share screen is there at that moment. */
    public static class Filters extends PhotoFilters_SavePic {
        /**
         * Path of the picture passed to the share screen; null until a start happens.
         */
        String shared;
        boolean sharedExisted;

        @Override
        public void startActivity(Intent intent) {
            // Existence is checked before the path is stored and before super.startActivity, so it
            // reflects the file at the moment of the hand-over.
            sharedExisted = new File(intent.getStringExtra("imagePath")).exists();
            shared = intent.getStringExtra("imagePath");
            super.startActivity(intent);
        }
    }

    @Test
    public void filterScreenSavesTheFilteredPictureInTheAppFolderAndShowsIt() throws Exception {
        File input = photo(new File(sdcard, "in.jpg"));
        Activity screen = Robolectric.buildActivity(PhotoFilters_SavePic.class,
                new Intent().putExtra("imagePath", input.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Thumbnail 19 is the one the grey check below expects.
        View grey = screen.findViewById(19);
        ((HorizontalScrollView) screen.findViewById(R.id.hscLinGPU).getParent()).scrollTo(((View) grey.getParent()).getLeft(), 0);
        Fingers.tap(screen, 19);
        Fingers.tap(screen, R.id.linHeaderGPUDone);

        Intent preview = waitForStart();
        assertEquals(PreiewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("imagePath"));
        // The result lands in BodyPhotoEditor on external storage.
        assertEquals(new File(sdcard, "BodyPhotoEditor"), saved.getParentFile());
        int pixel = BitmapFactory.decodeFile(saved.getPath()).getPixel(20, 20);
        // Pixel (20,20) lies in the red-ish top half; after the filter red and blue are within 6
        // and red stays above 60.
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 6 && Color.red(pixel) > 60);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // No copy with the PICTURES_FOLDER_NAME prefix may appear in the public Pictures folder.
        assertFalse(new File(pictures, Global.PICTURES_FOLDER_NAME + saved.getName()).exists());
    }

    /** A 640x480 JPEG: red-ish top half, dark blue bottom half. */
    private static File photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        Paint paint = new Paint();
        paint.setColor(RED);
        // The top 240 rows become RED and the bottom 240 stay BLUE.
        new Canvas(bitmap).drawRect(0, 0, 640, 240, paint);
        // Parent folders are created first so the stream can open files under DCIM/Camera or the
        // app folder.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    private static File savedBesides(File capture) {
        for (File f : capture.getParentFile().listFiles()) {
            if (!f.equals(capture) && f.getName().endsWith(".jpg")) {
                return f;
            }
        }
        // Fails the test when the folder holds no .jpg other than the capture.
        throw new AssertionError("nothing saved");
    }

    /** The next activity started, once background work has finished. */
    private Intent waitForStart() throws Exception {
        Fingers.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
