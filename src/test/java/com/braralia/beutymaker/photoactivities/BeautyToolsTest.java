/*
 * Drives each beauty tool end to end: open starts the beauty editor on a generated picture, taps a
 * tool button and builds whichever activity the editor asked to start for a result. done taps that
 * tool's Done button, checks its result code, feeds the result back to the editor and returns the
 * editor's shown bitmap. open stores beauty and started, and done reads both, so open must run
 * first in each test. Pixels are read at midpoints of landmark pairs from the static
 * PhotoBeauty.faceLandPoints and compared with the starting colours.
 */
package com.braralia.beutymaker.photoactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.brarono.body.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import com.brarono.body.photo.editor.Fingers;
import android.os.Environment;
import java.io.File;

/**
 * Each beauty tool, opened from the beauty editor, changes the picture where the face
 * landmarks say, and the editor shows the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BeautyToolsTest {
    /**
     * Most tests pass SKIN as both picture colours, so any pixel that still equals it exactly was
     * not touched by the tool.
     */
    private static final int SKIN = Color.rgb(200, 160, 130);
    private PhotoBeauty beauty;
    private ShadowActivity.IntentForResult started;

    /**
     * The tool class comes from the component name in the editor's start intent, so the test
     * builds the screen the editor chose and not one it names itself.
     */
    private Activity open(int left, int right, int tool) throws Exception {
        beauty = PhotoBeautyTest.start(Fingers.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/face.png"), 720, 900, left, right));
        Fingers.tap(beauty, tool);
        started = shadowOf(beauty).getNextStartedActivityForResult();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent);
        // Gives the tool the editor as its caller, as it would have if the editor had started it
        // for a result, before setup runs the tool's lifecycle.
        shadowOf(controller.get()).setCallingActivity(beauty.getComponentName());
        return controller.setup().get();
    }

    /** Taps the tool's Done and hands its answer to the editor; the editor's picture then. */
    private Bitmap done(Activity tool, int done, int code) {
        Fingers.tap(tool, done);
        assertTrue(tool.isFinishing());
        // Each tool must finish with the request code the editor used for it as its result code:
        // 200 for the colour tools, 100 for eyes, 400 for blur and 500 for whitening.
        assertEquals(code, shadowOf(tool).getResultCode());
        // The editor gets the original request intent, the code and the tool's result intent, so
        // its result handling runs as if the tool had returned.
        shadowOf(beauty).receiveResult(started.intent, code, shadowOf(tool).getResultIntent());
        Fingers.idle();
        // The cast assumes the editor shows its picture in mainBitmap as a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) beauty.findViewById(R.id.mainBitmap)).getDrawable()).getBitmap();
    }

    private static PointF at(int landmark) {
        return PhotoBeauty.faceLandPoints.get(landmark).getPosition();
    }

    /**
     * Reads the pixel at the truncated midpoint of two points, for example (100,200) and (121,210)
     * give (110,205).
     */
    private static int pixel(Bitmap bitmap, PointF a, PointF b) {
        return bitmap.getPixel((int) ((a.x + b.x) / 2), (int) ((a.y + b.y) / 2));
    }

    /**
     * Picks a swatch by adapter position in the tool's colour list.
     */
    private static void tapColor(Activity tool, int position) {
        Fingers.tapItem((RecyclerView) tool.findViewById(R.id.recycleToolColors), position);
    }

    @Test
    public void lipColourPaintsTheLipsOnly() throws Exception {
        Activity lips = open(SKIN, SKIN, R.id.linMainColor);
        tapColor(lips, 1);
        Bitmap shown = done(lips, R.id.linToolDone, 200);
        int lip = pixel(shown, at(50), at(61));
        // Green must fall more than 30 below SKIN's 160, so below 130, at the midpoint of
        // landmarks 50 and 61.
        assertTrue(Color.green(lip) < Color.green(SKIN) - 30);
        // The corner at (5,5) lies away from the face and must stay exactly SKIN.
        assertEquals(SKIN, shown.getPixel(5, 5));
        // The midpoint of 40 and 48, the point the blush test colours, must stay untouched by the
        // lip tool.
        assertEquals(SKIN, pixel(shown, at(40), at(48)));
    }

    @Test
    public void blushColoursTheCheeksNotTheLips() throws Exception {
        Activity blush = open(SKIN, SKIN, R.id.linMainBlush);
        tapColor(blush, 0);
        Bitmap shown = done(blush, R.id.linToolDone, 200);
        // Blue must rise above 140, SKIN's 130 plus 10, at both points.
        assertTrue(Color.blue(pixel(shown, at(40), at(48))) > Color.blue(SKIN) + 10);
        assertTrue(Color.blue(pixel(shown, at(47), at(54))) > Color.blue(SKIN) + 10);
        assertEquals(SKIN, pixel(shown, at(50), at(61)));
    }

    @Test
    public void foundationTintsTheSkinInsideTheJaw() throws Exception {
        Activity foundation = open(SKIN, SKIN, R.id.linMainFoundation);
        tapColor(foundation, 5);
        Bitmap shown = done(foundation, R.id.linToolDone, 200);
        // Passing landmark 29 twice reads the pixel at that landmark; its red must fall below 190.
        assertTrue(Color.red(pixel(shown, at(29), at(29))) < Color.red(SKIN) - 10);
        // The bottom-left corner lies outside the jaw and keeps SKIN exactly.
        assertEquals(SKIN, shown.getPixel(5, shown.getHeight() - 5));
    }

    @Test
    public void eyeColourTintsBothIrises() throws Exception {
        Activity eyes = open(SKIN, SKIN, R.id.linMainEye);
        tapColor(eyes, 0);
        Bitmap shown = done(eyes, R.id.linToolDone, 100);
        // The midpoints of 37 and 40 and of 43 and 46 must reach a blue above 170, SKIN's 130 plus
        // 40.
        assertTrue(Color.blue(pixel(shown, at(37), at(40))) > Color.blue(SKIN) + 40);
        assertTrue(Color.blue(pixel(shown, at(43), at(46))) > Color.blue(SKIN) + 40);
        assertEquals(SKIN, pixel(shown, at(40), at(48)));
    }

    @Test
    public void focusBlurKeepsTheTappedCircleSharpAndBlursTheRest() throws Exception {
        Activity blur = open(Color.BLACK, Color.WHITE, R.id.linMainBlur1);
        ImageView picture = (ImageView) blur.findViewById(R.id.imgTool);
        // the person taps the picture's row 700, below the face the circle starts on
        float[] shownAt = new float[9];
        picture.getImageMatrix().getValues(shownAt);
        // Image matrix value 4 is the y scale and value 5 the y translation, so this turns picture
        // row 700 into a fraction of the view's height. For example, with no padding, scale 0.5,
        // translation 40 and a 640 high view: (0 + 40 + 350) / 640 is about 0.61.
        float y = (picture.getPaddingTop() + shownAt[5] + 700 * shownAt[4]) / picture.getHeight();
        // A drag that starts and ends at the same point acts as a tap at the centre column and
        // that row.
        Fingers.drag(picture, 0.5f, y, 0.5f, y);
        Bitmap shown = done(blur, R.id.linToolDone, 400);
        // the picture: black left half, white right half
        int edge = shown.getWidth() / 2;
        // Six pixels either side of the edge at row 700 the halves stay near pure black and white,
        // so the tapped circle is sharp.
        assertTrue(Color.red(shown.getPixel(edge - 6, 700)) < 20);
        assertTrue(Color.red(shown.getPixel(edge + 6, 700)) > 235);
        // At row 100 the halves mix: the black side rises above 40 and the white side drops below
        // 215.
        assertTrue(Color.red(shown.getPixel(edge - 6, 100)) > 40);
        assertTrue(Color.red(shown.getPixel(edge + 6, 100)) < 215);
    }

    @Test
    public void whiteningBrushLightensWhereItPaints() throws Exception {
        int grey = Color.rgb(100, 100, 100);
        Activity white = open(grey, grey, R.id.linMainWhiten);
        Fingers.tap(white, R.id.linWhiten);
        // Whitening is first chosen with linWhiten, then painted by a level drag across the middle
        // of the paint view from 20% to 80% of its width.
        Fingers.drag(white.findViewById(R.id.mViewWhite2), 0.2f, 0.5f, 0.8f, 0.5f);
        // The whitening tool has its own Done button and answers with 500.
        Bitmap shown = done(white, R.id.linDoneWhite, 500);
        // The centre, on the painted stroke, must rise above red 120 from 100, while row 10 far
        // above the stroke stays the starting grey.
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 120);
        assertEquals(grey, shown.getPixel(shown.getWidth() / 2, 10));
    }
}
