/*
 * Checks three bitmap transformations under Robolectric. Each one runs through perform(bitmap,
 * value) on a small hand-built bitmap, and the tests compare exact pixel values. The flip test
 * reads one corner per mode. The gamma and saturation tests use a single pixel and try values on
 * both sides of 50, the value where the output must equal the input.
 */
package com.example.imageprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.example.imageprocessing.flipping.FlippingTransformation;
import com.example.imageprocessing.gamma.GammaCorrectionTransformation;
import com.example.imageprocessing.saturation.SaturationTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformationsTest {

    /** 2x2: red, green on top; blue, white below. */
    private Bitmap square() {
        // ARGB_8888 keeps each colour exact, so whole pixel ints can be compared with
        // assertEquals.
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        b.setPixel(0, 0, Color.RED);
        b.setPixel(1, 0, Color.GREEN);
        b.setPixel(0, 1, Color.BLUE);
        b.setPixel(1, 1, Color.WHITE);
        return b;
    }

    @Test
    public void flipModes() {
        FlippingTransformation flip = new FlippingTransformation();
        Bitmap src = square();
        // Only the top-left pixel is read. Mode 1 brings the bottom row up (blue), mode 3 brings
        // the right column over (green), and modes 2 and 4 leave red where it was.
        assertEquals(Color.BLUE, flip.perform(src, 1).getPixel(0, 0));
        assertEquals(Color.RED, flip.perform(src, 2).getPixel(0, 0));
        assertEquals(Color.GREEN, flip.perform(src, 3).getPixel(0, 0));
        assertEquals(Color.RED, flip.perform(src, 4).getPixel(0, 0));
        // All four calls reuse the same source, and it must still hold its original pixels
        // afterwards.
        assertEquals(Color.RED, src.getPixel(0, 0));
    }

    @Test
    public void gammaKeepsMiddleAndAlphaAndMovesMidTones() {
        GammaCorrectionTransformation gamma = new GammaCorrectionTransformation();
        Bitmap src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.argb(255, 64, 128, 255));
        assertEquals(Color.argb(255, 64, 128, 255), gamma.perform(src, 50).getPixel(0, 0));
        int light = gamma.perform(src, 100).getPixel(0, 0);
        int dark = gamma.perform(src, 25).getPixel(0, 0);
        // The expected numbers fit a power curve on 0..1 values. 64/255 is about 0.25: its square
        // root, about 0.5, gives 128 at 100, and its square, about 0.063, gives 16 at 25. 255 maps
        // to itself either way.
        assertEquals(128, Color.red(light));
        assertEquals(255, Color.blue(light));
        assertEquals(16, Color.red(dark));
        assertEquals(255, Color.alpha(dark));
    }

    @Test
    public void saturationGreysAtZeroAndKeepsAtFifty() {
        SaturationTransformation saturation = new SaturationTransformation();
        Bitmap src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.rgb(200, 50, 50));
        int grey = saturation.perform(src, 0).getPixel(0, 0);
        // At 0 the three channels must match, whatever grey level comes out.
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        assertEquals(Color.rgb(200, 50, 50), saturation.perform(src, 50).getPixel(0, 0));
        int vivid = saturation.perform(src, 100).getPixel(0, 0);
        // The input's red-green gap is 150, so a gap above 150 shows that 100 pushes the channels
        // further apart.
        assertTrue(Color.red(vivid) - Color.green(vivid) > 150);
    }
}
