/*
 * Checks the crop screen from start to finish. A 400 by 600 photo in red and blue is handed over
 * through Utils.uri, the crop box's top-left corner is dragged from the photo's displayed corner
 * to its centre, and Done is tapped. The screen must then start MainActivity with a "path" extra
 * that names a file in the save folder, and must finish itself. That file must hold the
 * bottom-right quarter of the photo, blue near its own corner.
 */
package com.brarono.body.photo.editor.activities;

import static com.brarono.body.photo.editor.Fingers.drag;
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
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;
import com.telvivo.photo.photoeditor.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The box the person drags is cropped into the save folder and opened in the body editor. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Image_CropTest {
    @Test
    public void theDraggedBoxIsCroppedAndOpenedInTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Utils.uri = Uri.fromFile(picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg"),
                400, 600, Color.RED, Color.BLUE));
        Image_Crop crop = Robolectric.buildActivity(Image_Crop.class, new Intent(app, Image_Crop.class)).setup().get();

        // the box starts on the whole photo; its left-top corner is dragged to the photo's middle
        View box = ((FrameLayout) crop.findViewById(R.id.cropFrame)).getChildAt(0);
        // The photo is fitted inside the box with its aspect kept, then centred. For example, a
        // 720 by 900 box gives scale = min(1.8, 1.5) = 1.5, a 600 by 900 photo area, left = 60 and
        // top = 0.
        float w = box.getWidth(), h = box.getHeight(), scale = Math.min(w / 400, h / 600);
        float left = (w - 400 * scale) / 2, top = (h - 600 * scale) / 2;
        // drag takes fractions of the view, so the corner is divided by the box size. The target
        // 0.5, 0.5 is the photo's centre because the margins are equal on both sides.
        drag(box, left / w, top / h, 0.5f, 0.5f);
        tap(crop.findViewById(R.id.cropDone));

        Intent editor = shadowOf(crop).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        File cropped = new File(editor.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER), cropped.getParentFile());
        Bitmap b = BitmapFactory.decodeFile(cropped.getPath());
        // Half of 400 by 600, with two pixels of slack for rounding between view and photo
        // coordinates.
        assertEquals(200, b.getWidth(), 2);
        assertEquals(300, b.getHeight(), 2);
        assertTrue(near(Color.BLUE, b.getPixel(5, 5)));
        assertTrue(crop.isFinishing());
    }
}
