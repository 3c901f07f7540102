/*
 * Tests the beauty editor from the picture it is started on to the screens it opens. start builds
 * PhotoBeauty with an imagePath extra and waits until a dialog has been shown and dismissed;
 * BeautyToolsTest reuses it. The first test taps every tool button and checks the activity,
 * request code, options extra and working picture for each, then the save copy and the cleanup on
 * back. FullStorage replaces raw resource reads with a stream that fails, to check that a broken
 * model copy leaves no file behind.
 */
package com.braralia.beutymaker.photoactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.braralia.beutyadapter.base.Global;
import com.brarono.body.photo.editor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowResources;
import com.brarono.body.photo.editor.Fingers;

/** The beauty editor finds the face, opens each tool on its working picture, and saves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoBeautyTest {

    /** Starts the editor on a picture as the home does, and waits while it looks for the face. */
    static PhotoBeauty start(File picture) throws Exception {
        // Storage is marked mounted before the activity is built, because setup runs the editor's
        // lifecycle at once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhotoBeauty beauty = Robolectric.buildActivity(PhotoBeauty.class,
                new Intent().putExtra("imagePath", picture.getPath())).setup().get();
        // The wait needs a dialog to exist and no longer be showing; if the editor showed no
        // dialog, this condition would never become true.
        Fingers.waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return beauty;
    }

    @Test
    public void findsTheFaceOpensEachToolOnTheWorkingPictureAndSavesACopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The 1440x1600 input is twice the 720 working width, so the working picture should come
        // out 720x800.
        PhotoBeauty beauty = start(Fingers.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/big.png"), 1440, 1600, Color.LTGRAY, Color.DKGRAY));
        assertEquals(68, PhotoBeauty.faceLandPoints.size());

        // The four arrays are read in parallel: entry i of each describes one button.
        int[] tools = {R.id.linMainColor, R.id.linMainBlush, R.id.linMainFoundation, R.id.linMainEye,
                R.id.linMainWhiten, R.id.linMainBlur1};
        Class<?>[] screens = {PhotoBeauty_Lip.class, PhotoBeauty_Lip.class, PhotoBeauty_Lip.class,
                PhotoBeauty_Eye.class, PhotoBeauty_White.class, PhotoBeauty_Blur.class};
        int[] codes = {200, 200, 200, 100, 500, 400};
        // The three colour tools share PhotoBeauty_Lip and code 200 and differ only by this extra;
        // for the other tools a null entry expects no such extra, since getSerializableExtra then
        // gives null.
        PhotoBeauty.Options[] options = {PhotoBeauty.Options.LIPCOLOR, PhotoBeauty.Options.BLUSH,
                PhotoBeauty.Options.FOUNDATION, null, null, null};
        for (int i = 0; i < tools.length; i++) {
            Fingers.tap(beauty, tools[i]);
            // getNextStartedActivityForResult removes the request it returns, so each pass reads
            // the request made by its own tap.
            ShadowActivity.IntentForResult tool = shadowOf(beauty).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), tool.intent.getComponent().getClassName());
            assertEquals(codes[i], tool.requestCode);
            assertEquals(options[i], tool.intent.getSerializableExtra("isBlushChecked"));
            // the working picture is the screen-wide one the landmarks were found on
            assertEquals(720, BitmapFactory.decodeFile(tool.intent.getStringExtra("imagePath")).getWidth());
        }

        // the save screen gets a copy, and deleting it leaves the tools their picture
        Fingers.tap(beauty, R.id.linMainDone);
        // The save screen is started without a result, so it is read from the application's queue
        // of started activities.
        Intent save = shadowOf(app).getNextStartedActivity();
        assertEquals("com.braralia.beutymaker.selfiemaker.PhotoFilters_SavePic", save.getComponent().getClassName());
        File copy = new File(save.getStringExtra("imagePath"));
        // 800 is the 1600 input height at the 720 working width, so the copy keeps the working
        // size and not the original one.
        assertEquals(800, BitmapFactory.decodeFile(copy.getPath()).getHeight());
        copy.delete();
        Fingers.tap(beauty, R.id.linMainEye);
        // The eye tool's path still exists after the copy was deleted, so the copy and the working
        // picture are separate files.
        assertTrue(new File(shadowOf(beauty).getNextStartedActivityForResult().intent.getStringExtra("imagePath")).exists());

        beauty.onBackPressed();
        // Leaving the editor must remove the whole temp folder.
        assertFalse(new File(Global.TEMP_FOLDER_NAME).exists());
    }

    /** Storage that runs out while the landmark model is copied: the copy breaks off after 100 bytes. */
    @Implements(Resources.class)
    public static class FullStorage extends ShadowResources {
        /**
         * Every raw resource opened while this shadow is active gives the same failing stream,
         * whatever its id.
         */
        @Implementation
        protected InputStream openRawResource(int id) {
            return new InputStream() {
                int written;

                @Override
                public int read() throws IOException {
                    // written counts calls: calls with written 0 to 99 return a zero byte, and on
                    // the 101st call written is 100, so it throws.
                    if (written++ >= 100) throw new IOException("No space left on device");
                    return 0;
                }
            };
        }
    }

    @Test
    @Config(shadows = FullStorage.class)
    public void aModelCopyThatBreaksOffLeavesNoModelForLaterVisits() throws Exception {
        PhotoBeauty beauty = start(Fingers.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/face.png"), 720, 800, Color.LTGRAY, Color.DKGRAY));
        // After the failed copy, no partial shape_detector.dat may remain in the files folder.
        assertFalse(new File(beauty.getFilesDir(), "shape_detector.dat").exists());
    }
}
