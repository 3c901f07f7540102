/*
 * Tests the makeup editor on a 720x800 picture of a single LIGHT colour, built and settled in
 * setUp with the same dialog wait as the beauty editor. Tests pick a tab and an item from the
 * bottom list, flatten with linMakeUpDone1 and read pixels of the shown bitmap at points taken
 * from the static facePointLandMarks or rectView. stickers counts the StickerImageView children
 * still floating on the frame. The last test runs setUp under the failing model stream.
 */
package com.braralia.beutymaker.photoactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braralia.beutyadapter.base.Global;
import com.braralia.beutyadapter.base.StickerImageView;
import com.brarono.body.photo.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import com.brarono.body.photo.editor.Fingers;
import java.io.File;

/** Makeup stickers are laid on the found face, flattened into the picture and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoMakeUpTest {
    /**
     * Because the whole picture is LIGHT, any pixel that differs from it was drawn by the editor.
     */
    private static final int LIGHT = Color.rgb(210, 210, 210);
    private PhotoMakeUp makeup;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        makeup = Robolectric.buildActivity(PhotoMakeUp.class, new Intent().putExtra("imagePath",
                Fingers.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/face.png"), 720, 800, LIGHT, LIGHT).getPath())).setup().get();
        Fingers.waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Only StickerImageView children count, so the frame's other children do not change the
     * number.
     */
    private int stickers() {
        ViewGroup frame = (ViewGroup) makeup.findViewById(R.id.frameMakeUpBitmap);
        int count = 0;
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i) instanceof StickerImageView)
                count++;
        return count;
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) makeup.findViewById(R.id.imgMakeUpBitmap)).getDrawable()).getBitmap();
    }

    private void pick(int position) {
        Fingers.tapItem((RecyclerView) makeup.findViewById(R.id.recycleMakeUpBottom), position);
    }

    @Test
    public void glassesSitOnTheEyesAndAreSavedForTheFilterScreen() throws Exception {
        Fingers.tap(makeup, R.id.linMakeUpGoggles);
        pick(0);
        // Picking the first goggles item adds exactly one sticker, and linMakeUpDone1 then removes
        // it from the frame.
        assertEquals(1, stickers());
        Fingers.tap(makeup, R.id.linMakeUpDone1);
        assertEquals(0, stickers());
        // between the eyes' inner corners, at the eyes' height
        int x = (int) (PhotoMakeUp.facePointLandMarks.get(39).getPosition().x + PhotoMakeUp.facePointLandMarks.get(42).getPosition().x) / 2;
        int y = (int) PhotoMakeUp.facePointLandMarks.get(36).getPosition().y;
        // Red below 60 on a light picture means something dark is drawn between the inner eye
        // corners.
        assertTrue(Color.red(shown().getPixel(x, y)) < 60);

        Fingers.tap(makeup, R.id.linMakeUpDone);
        Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.braralia.beutymaker.selfiemaker.PhotoFilters_SavePic", save.getComponent().getClassName());
        // The saved file must live under Global.FOLDER_NAME.
        assertTrue(save.getStringExtra("imagePath").startsWith(Global.FOLDER_NAME));
        Bitmap saved = BitmapFactory.decodeFile(save.getStringExtra("imagePath"));
        // The dark pixel is found in the saved file at the same coordinates, so it is saved at the
        // shown size, and the bottom-left corner is still LIGHT.
        assertTrue(Color.red(saved.getPixel(x, y)) < 60);
        assertEquals(LIGHT, saved.getPixel(5, saved.getHeight() - 5));
    }

    @Test
    public void hairColourRecoloursTheChosenHair() throws Exception {
        // A hair style must be chosen before the colour tab's first swatch can recolour it.
        Fingers.tap(makeup, R.id.linMakeUpHairFashion);
        pick(0);
        Fingers.tap(makeup, R.id.linMakeUpHairColor);
        pick(0);
        Fingers.tap(makeup, R.id.linMakeUpDone1);
        // the hair is a near-white ring twice the face's width around it, now dark brown
        int x = PhotoMakeUp.rectView.left - PhotoMakeUp.rectView.width() / 2 + PhotoMakeUp.rectView.width() / 5;
        int y = (int) (PhotoMakeUp.rectView.top - PhotoMakeUp.rectView.height() / 1.5f + PhotoMakeUp.rectView.width() * 1.1f);
        int hair = shown().getPixel(x, y);
        // Dark brown means red below 90 but still above blue.
        assertTrue(Color.red(hair) < 90 && Color.red(hair) > Color.blue(hair));
    }

    @Test
    @Config(shadows = PhotoBeautyTest.FullStorage.class)
    public void aModelCopyThatBreaksOffLeavesNoModelForLaterVisits() {
        assertFalse(new File(makeup.getFilesDir(), "shape_detector.dat").exists());
    }
}
