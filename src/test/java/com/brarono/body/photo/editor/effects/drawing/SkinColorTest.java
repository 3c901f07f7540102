/*
 * Drives the skin colour tool inside the body editor that MainActivityTest.open() starts. pixel()
 * turns a point given as fractions of the ScaleImage into bitmap coordinates, so colours can be
 * checked under the finger's path. openTool() scrolls the tool row and taps the tool. The test
 * brushes a band at mid height and applies it, then checks that the tool's controls are gone, the
 * result is both mCurrentBitmap and the shown bitmap, and mIdCurrent is 1. Next it brushes a
 * higher band and presses back, which must leave the applied bitmap and the editor in place.
 */
package com.brarono.body.photo.editor.effects.drawing;

import static com.brarono.body.photo.editor.Fingers.drag;
import static com.brarono.body.photo.editor.Fingers.near;
import static com.brarono.body.photo.editor.Fingers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.activities.MainActivity;
import com.brarono.body.photo.editor.activities.MainActivityTest;
import com.brarono.body.photo.editor.controls.ScaleImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The skin colour tool brushes a tone over the picture; apply keeps it, back drops it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SkinColorTest {
    @Test
    public void aBrushedToneIsKeptOnApplyAndDroppedOnBack() throws Exception {
        MainActivity editor = MainActivityTest.open();
        ScaleImage image = (ScaleImage) editor.findViewById(R.id.mScaleImage);
        // Both points are mapped before the tool opens. The brushed point lies on the drag path at
        // y 0.5; the untouched point is at y 0.2, where only the discarded stroke later goes.
        int[] brushed = pixel(image, 0.3f, 0.5f), untouched = pixel(image, 0.3f, 0.2f);

        openTool(editor);
        // mTopUtils is hidden while the tool is open and must be visible again once it closes, by
        // apply or by back.
        assertEquals(View.INVISIBLE, editor.mTopUtils.getVisibility());
        tap(editor.findViewById(R.id.skinTone3));
        drag(image, 0.2f, 0.5f, 0.4f, 0.5f);
        tap(editor.findViewById(R.id.skinApply));

        assertEquals(View.VISIBLE, editor.mTopUtils.getVisibility());
        // Apply removes the tool's controls from the layout, so their id no longer resolves.
        assertNull(editor.findViewById(R.id.skinApply));
        Bitmap tinted = MainActivity.mCurrentBitmap;
        // #C68642 laid at 0x66 over red
        assertTrue(near(Color.rgb(232, 54, 26), tinted.getPixel(brushed[0], brushed[1])));
        assertTrue(near(Color.RED, tinted.getPixel(untouched[0], untouched[1])));
        assertSame(tinted, MainActivityTest.shown(editor));
        assertEquals(1, editor.mIdCurrent);

        openTool(editor);
        drag(image, 0.2f, 0.2f, 0.4f, 0.2f);
        // Back closes only the tool here: the unapplied stroke is dropped and the editor stays
        // open.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.mTopUtils.getVisibility());
        assertSame(tinted, MainActivity.mCurrentBitmap);
        assertTrue(near(Color.RED, MainActivityTest.shown(editor).getPixel(untouched[0], untouched[1])));
        assertFalse(editor.isFinishing());
    }

    /** A person scrolls the tool row to the skin colour button and taps it. */
    static void openTool(MainActivity editor) {
        View button = editor.findViewById(R.id.btn_Color);
        ((HorizontalScrollView) editor.findViewById(R.id.menuHome)).scrollTo(button.getLeft(), 0);
        tap(button);
    }

    /** The picture's pixel under the point at fractions (fx, fy) of the view. */
    static int[] pixel(ScaleImage image, float fx, float fy) {
        Matrix inverse = new Matrix();
        image.getImageMatrix().invert(inverse);
        // For example, a 720 by 1000 view at (0.3, 0.5) gives (216, 500). With the picture scaled
        // by 2 and offset by (60, 100), the inverse maps that to (78, 200). The int casts then
        // truncate toward zero.
        float[] p = {fx * image.getWidth(), fy * image.getHeight()};
        inverse.mapPoints(p);
        return new int[] {(int) p[0], (int) p[1]};
    }
}
