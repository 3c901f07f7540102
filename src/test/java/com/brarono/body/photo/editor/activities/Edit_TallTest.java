/*
 * Fills Utils.bit and MainActivity.mCurrentBitmap with one 400 x 800 gradient, then opens
 * Edit_Tall. The first test stretches, saves and checks the new height and that rows above and
 * below the band keep their pixels, shifted where needed. The second presses back. Both tear the
 * activity down and check that the picture left behind is not recycled.
 */
package com.brarono.body.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;
import com.brarono.body.photo.editor.views.CustomTallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.brarono.body.photo.editor.Fingers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Edit_TallTest {

    private ActivityController<Edit_Tall> start() {
        // Both fields hold the same bitmap, so the tests can tell whether either ends up pointing
        // at a new one.
        Utils.bit = MainActivity.mCurrentBitmap = Fingers.picture(400, 800);
        return Robolectric.buildActivity(Edit_Tall.class,
                new Intent(RuntimeEnvironment.getApplication(), Edit_Tall.class)).setup();
    }

    /** The middle band between the notches grows by the bar's factor; the rest keeps its height. */
    @Test
    public void stretchMakesTheMiddleBandTaller() {
        ActivityController<Edit_Tall> c = start();
        Activity tall = c.get();
        // The stretch tool is chosen first; then the bar goes from its middle to its right end,
        // and save is tapped.
        Fingers.tap(tall.findViewById(R.id.imageView_Stretch));
        Fingers.drag(tall.findViewById(R.id.scale_verticle_range_bar), .5f, .5f, 1f, .5f);
        Fingers.tap(tall.findViewById(R.id.imageView_Save));

        assertEquals(Activity.RESULT_OK, shadowOf(tall).getResultCode());
        Bitmap original = ((CustomTallView) tall.findViewById(R.id.custom_view2)).getFinalBit();
        Bitmap result = Utils.bit;
        assertSame(result, MainActivity.mCurrentBitmap);
        // the picture is fitted to 384 x 768; its middle third, 256 high, becomes 1.25 times as high
        assertEquals(384, result.getWidth());
        // The band of 256 rows grows by 1.25 to 320, adding 64: 768 + 64 = 832.
        assertEquals(768 + 64, result.getHeight());
        // Row 100 lies above the band, which starts at 256, so it keeps its place.
        assertEquals(original.getPixel(200, 100), result.getPixel(200, 100));
        // Row 700 lies below the band, which ends at 512, so it moves down by the 64 added rows.
        assertEquals(original.getPixel(200, 700), result.getPixel(200, 700 + 64));
        // Teardown must not recycle the saved result.
        c.pause().stop().destroy();
        assertFalse(result.isRecycled());
    }

    /** Back leaves the editor's picture as it was, usable. */
    @Test
    public void backKeepsTheEditorsPicture() {
        ActivityController<Edit_Tall> c = start();
        Bitmap before = Utils.bit;
        // Back, then a full teardown, must leave the very same bitmap in
        // MainActivity.mCurrentBitmap, still usable.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        assertSame(before, MainActivity.mCurrentBitmap);
        assertFalse(before.isRecycled());
    }
}
