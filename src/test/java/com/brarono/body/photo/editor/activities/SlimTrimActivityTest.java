package com.brarono.body.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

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
public class SlimTrimActivityTest {

    /** The band between the two lines is squeezed; the parts left and right of it stay as they were. */
    @Test
    public void squeezesTheBandBetweenTheLines() {
        Bitmap photo = Fingers.picture(400, 600);
        Utils.bit = photo;
        Activity slim = Robolectric.buildActivity(SlimTrimActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SlimTrimActivity.class)).setup().get();
        Fingers.later(500);
        Fingers.tap(slim.findViewById(R.id.showcase));
        // the lines start at a third and a half of the picture: 133 and 200
        Fingers.drag(slim.findViewById(R.id.thumbLeft), .5f, .5f, .5f - 33f / 64, .5f);
        Fingers.drag(slim.findViewById(R.id.thumbRight), .5f, .5f, .5f + 100f / 64, .5f);
        Fingers.tap(slim.findViewById(R.id.btnSlim));
        View bar = slim.findViewById(R.id.seekBar1);
        Fingers.drag(bar, .1f, .5f, 1f, .5f);
        Fingers.tap(slim.findViewById(R.id.btnApply));

        assertEquals(Activity.RESULT_OK, shadowOf(slim).getResultCode());
        // the band [100, 300) lost 100 / 4 = 25 columns; the result starts 25 / 2 columns in
        Bitmap result = Utils.bit;
        assertEquals(400 - 25 - 12, result.getWidth());
        assertEquals(600, result.getHeight());
        assertEquals(photo.getPixel(90, 300), result.getPixel(90 - 12, 300));
        assertNotEquals(photo.getPixel(130, 300), result.getPixel(130 - 12, 300));
        assertEquals(photo.getPixel(310, 300), result.getPixel(310 - 37, 300));
    }

    /** Slim without moving the lines cuts the band where they are shown: a third and a half, 133 and 200. */
    @Test
    public void slimCutsAtTheLinesAsFirstShown() {
        Utils.bit = Fingers.picture(400, 600);
        Activity slim = Robolectric.buildActivity(SlimTrimActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SlimTrimActivity.class)).setup().get();
        Fingers.later(500);
        Fingers.tap(slim.findViewById(R.id.showcase));
        Fingers.tap(slim.findViewById(R.id.btnSlim));

        Bitmap band = ((BitmapDrawable) ((ImageView) slim.findViewById(R.id.ivCenter)).getDrawable()).getBitmap();
        assertEquals(200 - 133, band.getWidth());
    }
}
