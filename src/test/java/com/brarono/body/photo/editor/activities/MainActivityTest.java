/*
 * Exercises the body editor, MainActivity, through its buttons and results. open() writes a 300 by
 * 400 crop to the save folder, starts the editor with that file as the "path" extra, and waits for
 * isBlocked to clear. shown() reads the bitmap held by the ScaleImage. The tests stand in for a
 * tool screen by putting a bitmap in Utils.bit and delivering RESULT_OK. They then check compare,
 * undo and redo, sharing, the home result, recreation and the missing-picture case. The static
 * controller lets a test recreate the editor that open() built last.
 */
package com.brarono.body.photo.editor.activities;

import static com.brarono.body.photo.editor.Fingers.at;
import static com.brarono.body.photo.editor.Fingers.near;
import static com.brarono.body.photo.editor.Fingers.picture;
import static com.brarono.body.photo.editor.Fingers.tap;
import static com.brarono.body.photo.editor.Fingers.touch;
import static com.brarono.body.photo.editor.Fingers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.controls.ScaleImage;
import com.brarono.body.photo.editor.utils.Utils;
import com.telvivo.photo.photoeditor.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** The body editor loads the crop, takes a tool's result, compares, undoes, redoes and saves. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    /** The controller of the editor that open() started last. */
    static ActivityController<MainActivity> controller;

    /** Opens the editor on a red and blue crop in the save folder, as Image_Crop does, once it has loaded. */
    public static MainActivity open() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File crop = picture(new File(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER, "crop_1.jpg"),
                300, 400, Color.RED, Color.BLUE);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("path", crop.getPath()));
        // setup() runs create, start and resume, but the picture is still loading after it
        // returns. isBlocked is therefore polled instead of being read once.
        final MainActivity editor = controller.setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !editor.isBlocked;
            }
        });
        return editor;
    }

    /** The picture the editor shows. */
    public static Bitmap shown(MainActivity editor) {
        // The cast assumes the ScaleImage holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ScaleImage) editor.findViewById(R.id.mScaleImage)).getDrawable()).getBitmap();
    }

    /**
     * Pixel (10, 200) lies near the crop's left edge: red in the original, green after the tool's
     * result.
     */
    @Test
    public void aToolsResultIsShownComparedUndoneAndRedone() throws Exception {
        final MainActivity editor = open();
        assertEquals(View.GONE, editor.findViewById(R.id.loading).getVisibility());
        assertTrue(near(Color.RED, shown(editor).getPixel(10, 200)));

        // The breast tool is started for a result, and the test plays its part instead of running
        // it.
        tap(editor.findViewById(R.id.btn_breast));
        ShadowActivity.IntentForResult tool = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Edit_Breast.class.getName(), tool.intent.getComponent().getClassName());
        // Edit_Breast leaves its result in Utils.bit
        Bitmap green = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        Utils.bit = green;
        // The result intent carries no data; the editor takes the picture from Utils.bit.
        // Afterwards mCurrentBitmap and Utils.bit must be the same object.
        shadowOf(editor).receiveResult(tool.intent, Activity.RESULT_OK, new Intent());
        assertTrue(near(Color.GREEN, shown(editor).getPixel(10, 200)));
        assertSame(MainActivity.mCurrentBitmap, Utils.bit);

        View before = editor.findViewById(R.id.mBefore);
        // Holding mBefore shows the unedited picture; lifting the finger restores the edit.
        float[] at = at(before, 0.5f, 0.5f);
        touch(before, MotionEvent.ACTION_DOWN, at[0], at[1]);
        assertTrue(near(Color.RED, shown(editor).getPixel(10, 200)));
        touch(before, MotionEvent.ACTION_UP, at[0], at[1]);
        assertTrue(near(Color.GREEN, shown(editor).getPixel(10, 200)));

        // Undo shows red at once. The test still waits for main_1.png in the files directory
        // before redo, and polls until redo's green appears.
        tap(editor.findViewById(R.id.mUndoButton));
        assertTrue(near(Color.RED, shown(editor).getPixel(10, 200)));
        assertSame(MainActivity.mCurrentBitmap, Utils.bit);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return BitmapFactory.decodeFile(new File(editor.getFilesDir(), "main_1.png").getPath()) != null;
            }
        });
        tap(editor.findViewById(R.id.mRedoButton));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return near(Color.GREEN, shown(editor).getPixel(10, 200));
            }
        });
        assertSame(MainActivity.mCurrentBitmap, Utils.bit);
    }

    @Test
    public void shareSavesThePictureAndHomeClosesTheEditor() throws Exception {
        MainActivity editor = open();
        // Share starts SavedPhoto for a result; that screen is then built by hand from the same
        // intent.
        tap(editor.findViewById(R.id.mShare));
        ShadowActivity.IntentForResult share = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SavedPhoto.class.getName(), share.intent.getComponent().getClassName());

        final SavedPhoto saved = Robolectric.buildActivity(SavedPhoto.class, share.intent).setup().get();
        // savedShare becoming visible is taken as the end of saving, after which mUri can be read.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return saved.findViewById(R.id.savedShare).isShown();
            }
        });
        File file = new File(Uri.parse(saved.mUri).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER), file.getParentFile());
        // (290, 200) is near the right edge of the 300 by 400 crop, the blue side.
        assertTrue(near(Color.BLUE, BitmapFactory.decodeFile(file.getPath()).getPixel(290, 200)));

        tap(saved.findViewById(R.id.savedHome));
        assertTrue(saved.isFinishing());
        // SavedPhoto's result code is passed back to the editor by hand, and the editor must then
        // finish.
        shadowOf(editor).receiveResult(share.intent, shadowOf(saved).getResultCode(), null);
        assertTrue(editor.isFinishing());
    }

    /** Turning the device keeps the edit and its undo: the history files outlive the old screen. */
    @Test
    public void aRecreatedEditorKeepsTheEdit() throws Exception {
        final MainActivity editor = open();
        tap(editor.findViewById(R.id.btn_breast));
        ShadowActivity.IntentForResult tool = shadowOf(editor).getNextStartedActivityForResult();
        Bitmap green = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        Utils.bit = green;
        shadowOf(editor).receiveResult(tool.intent, Activity.RESULT_OK, new Intent());
        // The history file is awaited before recreate, so the new instance finds the edit and its
        // undo step on disk.
        waitUntil(() -> BitmapFactory.decodeFile(new File(editor.getFilesDir(), "main_1.png").getPath()) != null);

        // recreate() replaces the instance through the same controller, which is why open() keeps
        // that controller in a static field.
        final MainActivity turned = controller.recreate().get();
        waitUntil(() -> !turned.isBlocked);
        assertTrue(near(Color.GREEN, shown(turned).getPixel(10, 200)));
        tap(turned.findViewById(R.id.mUndoButton));
        assertTrue(near(Color.RED, shown(turned).getPixel(10, 200)));
    }

    /** Started without a picture, the editor closes instead of failing on its loading thread. */
    @Test
    public void withoutAPictureTheEditorCloses() {
        // No "path" extra is given.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertTrue(editor.isFinishing());
    }
}
