/*
 * Sets Edit.pos and opens Edit_Manual through start. The first test drags across a large gradient,
 * taps ok and checks that MainActivity.mCurrentBitmap matches the shown picture's size and is
 * changed only near the drag. It also checks that the result survives the activity's teardown. The
 * second test checks that the tutorial chosen by pos 1 hides when its video completes and stays
 * hidden on a later start.
 */
package com.brarono.body.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;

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
public class Edit_ManualTest {

    /**
     * Edit.pos is set before the activity is built, so it is already in place when the activity is
     * created; the 500 ms then let the screen's posted work run.
     */
    private ActivityController<Edit_Manual> start(int pos) {
        Edit.pos = pos;
        ActivityController<Edit_Manual> c = Robolectric.buildActivity(Edit_Manual.class,
                new Intent(RuntimeEnvironment.getApplication(), Edit_Manual.class)).setup();
        Fingers.later(500);
        return c;
    }

    /** A drag pushes the picture under the finger; ok hands back the whole reshaped picture. */
    @Test
    public void dragReshapesTheWholePicture() {
        // A 1000 x 1400 picture is larger than the 720 x 1280 px screen.
        MainActivity.mCurrentBitmap = Fingers.picture(1000, 1400);
        ActivityController<Edit_Manual> c = start(0);
        Activity manual = c.get();
        VideoView video = manual.findViewById(R.id.videoView);
        // The video URI ends with the raw resource id, which ties pos 0 to tutorial_manual.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.tutorial_manual));
        View savelay = manual.findViewById(R.id.savelay);
        // Drags at mid-height from 30% to 60% of savelay's width.
        Fingers.drag(savelay, .3f, .5f, .6f, .5f);
        Fingers.tap(manual.findViewById(R.id.ok));

        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());
        Bitmap shown = ((BitmapDrawable) ((ImageView) manual.findViewById(R.id.origanal_image)).getDrawable()).getBitmap();
        Bitmap result = MainActivity.mCurrentBitmap;
        assertEquals(shown.getWidth(), result.getWidth());
        assertEquals(shown.getHeight(), result.getHeight());
        // Red grows to the right, so red above 240 at the last column means it comes from source
        // columns past about 941 of 1000 (240 * 1000 / 255). A cropped right edge would fail this.
        assertTrue("the picture fits the screen whole", Color.red(result.getPixel(result.getWidth() - 1, result.getHeight() - 1)) > 240);
        assertEquals(shown.getPixel(10, 10), result.getPixel(10, 10));
        // 55% of the width lies inside the dragged stretch from 30% to 60%, while (10, 10) lies
        // far from it.
        int x = (int) (result.getWidth() * .55f), y = result.getHeight() / 2;
        assertNotEquals(shown.getPixel(x, y), result.getPixel(x, y));
        // After teardown, Utils.bit must still be usable and carry the reshaped pixel, so the
        // handed-back picture outlives the activity.
        c.pause().stop().destroy();
        assertFalse(Utils.bit.isRecycled());
        assertEquals(result.getPixel(x, y), Utils.bit.getPixel(x, y));
    }

    /** The legs tutorial plays on the first visit until it ends, and not on later visits. */
    @Test
    public void legsTutorialPlaysUntilItEnds() {
        MainActivity.mCurrentBitmap = Fingers.picture(300, 400);
        Activity legs = start(1).get();
        View tutorial = legs.findViewById(R.id.tutorial_lay);
        VideoView video = legs.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.tutorial_legs));
        // The completion listener is called directly, with no player, as if the video had ended.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, tutorial.getVisibility());

        // A second activity with pos 1 starts with the tutorial already gone, so the first viewing
        // is remembered beyond one activity instance.
        assertEquals(View.GONE, start(1).get().findViewById(R.id.tutorial_lay).getVisibility());
    }
}
