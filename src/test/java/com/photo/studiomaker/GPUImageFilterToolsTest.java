/*
 * Builds the same 21-filter strip the editing screens show and applies each filter to plain
 * one-colour bitmaps. strip collects, in a fixed order, one white-balance filter, the sixteen
 * filters that Applyeffects hands back through its listener, and four filters made by type, so
 * tests can address entries by index. One test requires every entry to differ both in class and in
 * the colour it gives a flat photo. The other checks that the first entry nearly keeps the colours
 * and that entry 7 makes them grey.
 */
package com.photo.studiomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The strips as the screens build them: 0 WHITE_BALANCE, 1-16 Applyeffects, 17-20 types. */
    private List<GPUImageFilter> strip() {
        // The list is final because the anonymous listener below adds to it.
        final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        filters.add(GPUImageFilterTools.createFilterForType(context, GPUImageFilterTools.FilterType.WHITE_BALANCE));
        for (int i = 1; i <= 16; i++) {
            // Applyeffects delivers its filter only through the callback; if it skipped the call
            // or called twice for some index, the size check of 21 would fail.
            new GPUImageFilterTools().Applyeffects(i, context, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
                @Override
                public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
                    filters.add(filter);
                }
            });
        }
        filters.add(GPUImageFilterTools.createFilterForType(context, GPUImageFilterTools.FilterType.MONOCHROME));
        filters.add(GPUImageFilterTools.createFilterForType(context, GPUImageFilterTools.FilterType.VIGNETTE));
        filters.add(GPUImageFilterTools.createFilterForType(context, GPUImageFilterTools.FilterType.GRAYSCALE));
        filters.add(GPUImageFilterTools.createFilterForType(context, GPUImageFilterTools.FilterType.SEPIA));
        return filters;
    }

    @Test
    public void everyStripEntryHasItsOwnClassAndLook() {
        List<GPUImageFilter> filters = strip();
        // 1 + 16 + 4 entries.
        assertEquals(21, filters.size());
        Set<Class<?>> classes = new HashSet<Class<?>>();
        Set<Integer> looks = new HashSet<Integer>();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // With one flat colour, the pixel at (0,0) stands for a filter's effect; the set of these
        // pixels must reach 21, so no two filters may produce the same value.
        photo.eraseColor(Color.rgb(200, 120, 60));
        for (GPUImageFilter filter : filters) {
            classes.add(filter.getClass());
            looks.add(filter.apply(photo).getPixel(0, 0));
        }
        assertEquals(21, classes.size());
        assertEquals(21, looks.size());
    }

    @Test
    public void noneKeepsTheColoursAndInkwellTurnsThemGrey() {
        List<GPUImageFilter> filters = strip();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        int color = Color.rgb(200, 120, 60);
        photo.eraseColor(color);
        // The white-balance entry at its starting settings must keep each channel within 2 of the
        // input, read at the centre pixel.
        assertClose(color, filters.get(0).apply(photo).getPixel(20, 20));
        // Index 7 is the seventh filter Applyeffects handed back.
        int ink = filters.get(7).apply(photo).getPixel(20, 20);
        assertTrue(Color.red(ink) == Color.green(ink) && Color.green(ink) == Color.blue(ink));
    }

    private static void assertClose(int expected, int actual) {
        // Alpha is not compared; the failure message is the actual pixel in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }
}
