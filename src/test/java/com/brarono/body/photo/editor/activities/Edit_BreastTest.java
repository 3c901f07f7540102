/*
 * Loads a 600 x 800 gradient into Utils.bit, opens Edit_Breast and drags the first marker 100 px
 * down. It then pulls the scale bar from its middle to its right end, waits for background work
 * and taps ok. The returned Utils.bit is compared with Edit_Breast.sourceBitmap far from the
 * markers, beside each marker's final spot and at the first marker's old spot.
 */
package com.brarono.body.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.brarono.body.photo.editor.Fingers;

/**
 * At xhdpi, 2 px per dp, the screen is 720 x 1280 px, which gives the marker positions in pixels
 * below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Edit_BreastTest {

    /** Releasing the scale bar swells the picture around both markers; ok hands it back. */
    @Test
    public void scaleBarSwellsAroundBothMarkers() throws Exception {
        // Every pixel of the gradient has its own colour, so any moved pixel shows as a change.
        Utils.bit = Fingers.picture(600, 800);
        Activity breast = Robolectric.buildActivity(Edit_Breast.class,
                new Intent(RuntimeEnvironment.getApplication(), Edit_Breast.class)).setup().get();
        // Half a second of looper time lets the screen's posted work run, so the frame has its
        // size before the drags divide by it.
        Fingers.later(500);
        // on this screen the markers sit at (90, 130) and (250, 130); the first one moves to (90, 230)
        View frame = breast.findViewById(R.id.frame);
        // Dividing by the frame's size turns pixel points into the fractions Fingers.drag expects:
        // (90, 130) to (90, 230).
        Fingers.drag(frame, 90f / frame.getWidth(), 130f / frame.getHeight(), 90f / frame.getWidth(), 230f / frame.getHeight());
        Fingers.drag(breast.findViewById(R.id.scale), .5f, .5f, 1f, .5f);
        Fingers.later(100);
        // Waits for the AsyncTasks and their shown results, so ok is not tapped before the swollen
        // picture is in place.
        Fingers.waitForBackground();
        Fingers.tap(breast.findViewById(R.id.ok));

        assertEquals(Activity.RESULT_OK, shadowOf(breast).getResultCode());
        Bitmap source = Edit_Breast.sourceBitmap;
        Bitmap result = Utils.bit;
        assertEquals(source.getWidth(), result.getWidth());
        assertEquals(frame.getWidth(), result.getWidth());
        // Point (500, 600) lies far from both markers and must keep its pixel.
        assertEquals(source.getPixel(500, 600), result.getPixel(500, 600));
        // 40 px right of the moved marker, at its new height of 230, the picture must change.
        assertNotEquals(source.getPixel(90 + 40, 230), result.getPixel(90 + 40, 230));
        assertNotEquals(source.getPixel(250 + 40, 130), result.getPixel(250 + 40, 130));
        // The first marker's old spot is unchanged, so the swelling follows where the marker now
        // sits.
        assertEquals(source.getPixel(90 + 40, 130), result.getPixel(90 + 40, 130));
    }
}
