/*
 * Loads a 600 x 800 gradient into Utils.bit and opens Edit_Hip. It drags the left and right
 * markers 100 px apart, moves the scale bar to its left end, waits for background work and taps
 * ok. The returned Utils.bit is then compared with Edit_Hip.b: the corner keeps its pixel, and
 * points 30 px inward from each marker's filter point change.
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Edit_HipTest {

    /** With the scale bar at its left end the picture is pinched at the inner edge of each dragged marker. */
    @Test
    public void scaleBarPinchesAtBothMarkers() throws Exception {
        Utils.bit = Fingers.picture(600, 800);
        Activity hip = Robolectric.buildActivity(Edit_Hip.class,
                new Intent(RuntimeEnvironment.getApplication(), Edit_Hip.class)).setup().get();
        // Lets the screen's posted work run so the markers have their places and sizes before they
        // are read.
        Fingers.later(500);
        // the markers move 100 px apart; the filters sit 60 px into the left one, at the right one's edge
        View left = hip.findViewById(R.id.leftpos), right = hip.findViewById(R.id.rightpos);
        // Positions are read before the drags and shifted by the 100 px moves. For example, a left
        // marker at x = 200 gives lx = 200 - 100 + 60 = 160.
        int lx = (int) left.getX() - 100 + 60, rx = (int) right.getX() + 100, y = (int) right.getY() + 100;
        // Half a width minus 100 px, as a fraction, moves the finger exactly 100 px left of the
        // marker's centre; the right marker gets the mirror move.
        Fingers.drag(left, .5f, .5f, .5f - 100f / left.getWidth(), .5f);
        Fingers.drag(right, .5f, .5f, .5f + 100f / right.getWidth(), .5f);
        // From the bar's middle to its left end.
        Fingers.drag(hip.findViewById(R.id.scale), .5f, .5f, 0f, .5f);
        Fingers.later(100);
        Fingers.waitForBackground();
        Fingers.tap(hip.findViewById(R.id.ok));

        assertEquals(Activity.RESULT_OK, shadowOf(hip).getResultCode());
        Bitmap source = Edit_Hip.b;
        Bitmap result = Utils.bit;
        assertEquals(source.getWidth(), result.getWidth());
        assertEquals(source.getPixel(5, 5), result.getPixel(5, 5));
        // lx + 30 and rx - 30 lie inside the span between the markers, where the pinch must show.
        assertNotEquals(source.getPixel(lx + 30, y), result.getPixel(lx + 30, y));
        assertNotEquals(source.getPixel(rx - 30, y), result.getPixel(rx - 30, y));
    }
}
