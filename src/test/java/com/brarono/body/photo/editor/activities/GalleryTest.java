/*
 * Drives the gallery screen on a simulated device. Two 40 by 60 photos, one red and one blue, are
 * written to a camera folder, and a stub provider registered under the "media" authority serves
 * that folder. The gallery is then opened twice, with a different Utils.btnMode each time. The
 * first run checks that the grid lists both photos, and that a tap on cell 0 starts Image_Crop,
 * finishes the gallery and leaves Utils.uri on the blue photo. The second run checks that
 * PhotoBeauty receives the older photo's absolute path.
 */
package com.brarono.body.photo.editor.activities;

import static com.brarono.body.photo.editor.Fingers.near;
import static com.brarono.body.photo.editor.Fingers.picture;
import static com.brarono.body.photo.editor.Fingers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;

import com.braralia.beutymaker.photoactivities.PhotoBeauty;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubs.PhotoFolderProvider;

/** The device's photos, newest first; a tap hands the photo to the screen the home button chose. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest {
    @Test
    public void aTappedPhotoGoesToTheCropOrTheBeautyEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage must read as mounted before any path under its directory is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File older = picture(new File(camera, "IMG_1.jpg"), 40, 60, Color.RED, Color.RED);
        picture(new File(camera, "IMG_2.jpg"), 40, 60, Color.BLUE, Color.BLUE);
        // The folder is set on the stub before the stub is registered, so the gallery's queries to
        // that authority see both photos.
        PhotoFolderProvider.folder = camera;
        Robolectric.setupContentProvider(PhotoFolderProvider.class, "media");

        Utils.btnMode = Utils.BTN_BODYSHAPE;
        Gallery gallery = Robolectric.buildActivity(Gallery.class, new Intent(app, Gallery.class)).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.galleryGrid);
        assertEquals(2, grid.getAdapter().getCount());
        // The list is newest first, so IMG_2, written second, is cell 0 and IMG_1 is cell 1.
        tap(grid.getChildAt(0));
        assertEquals(Image_Crop.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
        Bitmap picked = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(Utils.uri));
        // (20, 30) is the centre of the 40 by 60 photo, so the picked URI must decode to the blue
        // one.
        assertTrue(near(Color.BLUE, picked.getPixel(20, 30)));

        Utils.btnMode = Utils.BTN_BEAUTYEDITOR;
        // A new gallery is built because the first one is already finishing.
        gallery = Robolectric.buildActivity(Gallery.class, new Intent(app, Gallery.class)).setup().get();
        tap(((GridView) gallery.findViewById(R.id.galleryGrid)).getChildAt(1));
        Intent beauty = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoBeauty.class.getName(), beauty.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), beauty.getStringExtra("imagePath"));
    }
}
