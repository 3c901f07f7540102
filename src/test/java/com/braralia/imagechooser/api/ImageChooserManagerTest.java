/*
 * Plants a short JPEG-headed file in a camera folder that PhotoFolderProvider serves under the
 * "media" authority, and a stale file in the chooser's own folder. It then drives an
 * ImageChooserManager through clearing old files, opening the picker, submitting a picked image
 * URI and submitting null. The listener records what it hears, and the asserts check that the copy
 * carries the same bytes and that the empty pick is reported as an error.
 */
package com.braralia.imagechooser.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.braralia.beutyadapter.base.Global;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.PhotoFolderProvider;

/** The chooser opens the picker and copies the picked picture into its own folder. */
@RunWith(RobolectricTestRunner.class)
public class ImageChooserManagerTest {
    /**
     * Slot 0 takes the copied file's path from onImageChosen and slot 1 the reason from onError,
     * so a success and a failure stay apart.
     */
    private final String[] told = new String[2];

    @Test
    public void copiesThePickedPictureAndReportsAPickWithoutOne() throws Exception {
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        gallery.mkdirs();
        // The first two bytes are the JPEG start-of-image marker. The copy is later compared byte
        // for byte with this array, so it must hold exactly these six bytes and not a re-encoded
        // picture.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
        Files.write(new File(gallery, "IMG_0001.jpg").toPath(), picture);
        // The provider gets its folder before it is registered under "media", the MediaStore
        // authority, so the images URI submitted below resolves to this folder.
        PhotoFolderProvider.folder = gallery;
        Robolectric.setupContentProvider(PhotoFolderProvider.class, "media");
        // A file already in the chooser's folder, which clearOldFiles is expected to delete.
        File old = new File(Global.BICHOOSER_FOLDER, "IMG_old.jpg");
        old.getParentFile().mkdirs();
        old.createNewFile();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 291 must match both the picker's launch and the later submit calls.
        ImageChooserManager chooser = new ImageChooserManager(activity, 291, true) {
            @Override
            public void onProcessedImages(ChosenImages images) {
            }
        };
        chooser.setImageChooserListener(new ImageChooserListener() {
            @Override
            public void onImageChosen(ChosenImage image) {
                told[0] = image.getFilePathOriginal();
            }

            @Override
            public void onImagesChosen(ChosenImages images) {
            }

            @Override
            public void onError(String reason) {
                told[1] = reason;
            }
        });
        // Clearing runs before any pick, so only the planted file can be affected, and the fresh
        // copy made afterwards is left alone.
        chooser.clearOldFiles();
        assertFalse(old.exists());
        chooser.choose();
        // The shadow records the launch instead of starting a picker: a GET_CONTENT for any image
        // type under code 291.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(291, picker.requestCode);

        // The URI is the external images table with row id 1 appended, which the provider answers
        // from the gallery folder.
        chooser.submit(291, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        // At most 500 rounds of 10 ms, about five seconds, idling the main looper each round so a
        // result posted to it is delivered.
        for (int i = 0; i < 500 && told[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(told[0]);
        // The copy lands in the chooser's folder with a .jpeg ending, although the source ends in
        // .jpg.
        assertTrue(told[0].startsWith(new File(Global.BICHOOSER_FOLDER).getAbsolutePath()));
        assertTrue(told[0].endsWith(".jpeg"));
        assertArrayEquals(picture, Files.readAllBytes(new File(told[0]).toPath()));

        // A null intent is a pick without a picture. It is asserted at once, with no waiting, so
        // onError has run by the time submit returns.
        chooser.submit(291, null);
        assertNotNull(told[1]);
    }
}
