/*
 * Gives MainActivity.mCurrentBitmap a 600 x 800 gradient and opens Edit_SixPack. It opens the
 * stickers, picks the first pack item, drags from the frame's centre down to 80% of its height and
 * taps ok. The result must keep the shown picture's size, stay unchanged at its centre and differ
 * where the sticker was dropped.
 */
package com.brarono.body.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.brarono.body.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.brarono.body.photo.editor.Fingers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Edit_SixPackTest {

    /** A sticker picked from the packs and dragged down lands in the picture that ok hands back. */
    @Test
    public void pickedStickerIsFlattenedOntoThePicture() {
        MainActivity.mCurrentBitmap = Fingers.picture(600, 800);
        Activity abs = Robolectric.buildActivity(Edit_SixPack.class,
                new Intent(RuntimeEnvironment.getApplication(), Edit_SixPack.class)).setup().get();
        // Lets the screen's posted work run before the first tap.
        Fingers.later(500);
        Fingers.tap(abs.findViewById(R.id.stickers));
        RecyclerView packs = abs.findViewById(R.id.packs_list);
        // The packs list is filled once the stickers button has been tapped, so its first holder
        // exists here.
        Fingers.tap(packs.findViewHolderForAdapterPosition(0).itemView);
        // The finger starts at the frame's centre and ends at 80% of its height.
        Fingers.drag(abs.findViewById(R.id.frame), .5f, .5f, .5f, .8f);
        Fingers.tap(abs.findViewById(R.id.ok));

        assertEquals(Activity.RESULT_OK, shadowOf(abs).getResultCode());
        Bitmap shown = ((BitmapDrawable) ((ImageView) abs.findViewById(R.id.orgimg)).getDrawable()).getBitmap();
        Bitmap result = MainActivity.mCurrentBitmap;
        assertEquals(shown.getWidth(), result.getWidth());
        assertEquals(shown.getHeight(), result.getHeight());
        // y * 8 / 5 is 4/5 of the height; for a 1000-high picture, y = 500 and the sampled row is
        // 800.
        int x = result.getWidth() / 2, y = result.getHeight() / 2;
        assertEquals(shown.getPixel(x, y), result.getPixel(x, y));
        assertNotEquals(shown.getPixel(x, y * 8 / 5), result.getPixel(x, y * 8 / 5));
    }
}
