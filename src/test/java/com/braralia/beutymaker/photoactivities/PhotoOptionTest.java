/*
 * Tests the beauty home's picture picking. setUp grants camera and storage permissions, mounts
 * storage and keeps the controller so the home can be rebuilt. Each editor button should start an
 * ACTION_GET_CONTENT picker for a result; pick answers it with a Uri and returns the activity the
 * home starts next, or null if only a toast came. PhotoFolderProvider, registered under the media
 * authority, serves the MediaStore rows from the folder set in its static field.
 */
package com.braralia.beutymaker.photoactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.braralia.beutyadapter.base.Global;
import com.brarono.body.photo.editor.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.PhotoFolderProvider;
import com.brarono.body.photo.editor.Fingers;

/** The beauty home opens a picture picked from the gallery in the beauty or the makeup editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoOptionTest {
    private Application app;
    /**
     * The controller is kept so a test can recreate the home and deliver a result to the new one.
     */
    private ActivityController<PhotoOption> controller;
    private PhotoOption home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(PhotoOption.class, new Intent(Intent.ACTION_MAIN)).setup();
        home = controller.get();
    }

    @Test
    public void beautyAndMakeupOpenThePickedPictureInTheirEditors() throws Exception {
        File photo = Fingers.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.png"), 640, 480, Color.RED, Color.BLUE);
        PhotoFolderProvider.folder = photo.getParentFile();
        // Registered under the MediaStore authority, the stub answers the content Uri below with
        // the files of the picture's folder.
        Robolectric.setupContentProvider(PhotoFolderProvider.class, "media");
        Uri inGallery = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);

        Fingers.tap(home, R.id.btnBeautyEditor);
        Intent editor = pick(inGallery);
        assertEquals(PhotoBeauty.class.getName(), editor.getComponent().getClassName());
        String copy = editor.getStringExtra("imagePath");
        // The editor gets a copy under BICHOOSER_FOLDER, not the gallery file, and its 640 width
        // shows it was not scaled.
        assertTrue(copy.startsWith(new File(Global.BICHOOSER_FOLDER).getPath()));
        assertEquals(640, BitmapFactory.decodeFile(copy).getWidth());

        Fingers.later(1000);
        Fingers.tap(home, R.id.btnBeautyMakeup);
        editor = pick(inGallery);
        assertEquals(PhotoMakeUp.class.getName(), editor.getComponent().getClassName());
        // The makeup editor gets the picture at its 480 height.
        assertEquals(480, BitmapFactory.decodeFile(editor.getStringExtra("imagePath")).getHeight());
    }

    @Test
    public void aPickedGifIsRefused() throws Exception {
        File gif = new File(Environment.getExternalStorageDirectory(), "moving.gif");
        // The file holds only the six-byte GIF header and has a .gif name.
        Files.write(gif.toPath(), "GIF89a".getBytes());
        Fingers.tap(home, R.id.btnBeautyEditor);
        // pick returns null because no activity was started; the wait ended on the toast.
        assertNull(pick(Uri.fromFile(gif)));
        // The toast text must match exactly, both dots included.
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureChosenWhileTheHomeIsRebuiltOpensInTheMakeupEditor() throws Exception {
        File photo = Fingers.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.png"), 640, 480, Color.RED, Color.BLUE);
        PhotoFolderProvider.folder = photo.getParentFile();
        Robolectric.setupContentProvider(PhotoFolderProvider.class, "media");
        Fingers.tap(home, R.id.btnBeautyMakeup);
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // Clearing the queue removes the picker's own start, so the next started activity is the
        // one the result leads to.
        shadowOf(app).clearNextStartedActivities();
        // the screen turns while the picker is open
        home = controller.recreate().get();
        // The result goes to the recreated home with the original picker intent; it must still
        // open the makeup editor that was chosen before the rebuild.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        Fingers.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(PhotoMakeUp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The person picks the picture in the device's picker; what the home then opens. */
    private Intent pick(Uri picture) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // The picker is also in the application's queue of started activities; clearing it means
        // getNextStartedActivity below returns only what the result started.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The wait ends on either outcome, an activity started or a toast shown, so pick can serve
        // both success and refusal.
        Fingers.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // getNextStartedActivity returns null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }
}
