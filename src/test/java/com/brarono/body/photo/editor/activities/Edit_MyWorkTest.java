/*
 * Writes two solid 60 x 80 JPEGs, one red and one blue, into the save folder and opens
 * Edit_MyWork. The grid must list both, and tapping the second must start MyworkShow. That
 * activity is built by hand from the recorded intent, and its pager must open on item 1 and, once
 * loaded, draw that same picture.
 */
package com.brarono.body.photo.editor.activities;

import static com.brarono.body.photo.editor.Fingers.near;
import static com.brarono.body.photo.editor.Fingers.picture;
import static com.brarono.body.photo.editor.Fingers.tap;
import static com.brarono.body.photo.editor.Fingers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brarono.body.photo.editor.R;
import com.telvivo.photo.photoeditor.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** My Work lists the save folder; a tap opens the pager on that picture. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Edit_MyWorkTest {
    @Test
    public void myWorkPagesThroughTheSavedPicturesFromTheOneTapped() throws Exception {
        // External storage is reported as mounted before the folder is written and listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Plain string concatenation: the folder path is the storage path followed directly by
        // Config.PATH_FOLDER.
        File folder = new File(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER);
        // Each picture is one solid colour, so its pixels can be told apart even after JPEG
        // compression.
        picture(new File(folder, "img_1.jpg"), 60, 80, Color.RED, Color.RED);
        picture(new File(folder, "img_2.jpg"), 60, 80, Color.BLUE, Color.BLUE);

        Edit_MyWork work = Robolectric.buildActivity(Edit_MyWork.class,
                new Intent(RuntimeEnvironment.getApplication(), Edit_MyWork.class)).setup().get();
        GridView grid = (GridView) work.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping grid child 1 only records the started intent, which is read back below.
        tap(grid.getChildAt(1));

        Intent show = shadowOf(work).getNextStartedActivity();
        assertEquals(MyworkShow.class.getName(), show.getComponent().getClassName());
        MyworkShow pager = Robolectric.buildActivity(MyworkShow.class, show).setup().get();
        final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.showPager);
        assertEquals(2, viewPager.getAdapter().getCount());
        // Item 1 is the picture tapped in the grid.
        assertEquals(1, viewPager.getCurrentItem());
        // the page on screen shows the second picture of the list
        int expected = BitmapFactory.decodeFile(Edit_MyWork.photo.get(1)).getPixel(30, 40);
        // Pages get their pictures after setup, so the main looper runs until the page on screen
        // has one.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(viewPager) != null;
            }
        });
        Bitmap page = shown(viewPager);
        // near allows for JPEG drift; the sample is taken from the centre of the drawn page.
        assertTrue(near(expected, page.getPixel(page.getWidth() / 2, page.getHeight() / 2)));
    }

    /** The picture drawn by the pager's current page, or null while it loads. */
    static Bitmap shown(ViewPager pager) {
        // Pages sit side by side, so the one on screen is the page whose left edge equals the
        // pager's scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                Drawable d = ((ImageView) page.findViewById(R.id.imageView)).getDrawable();
                // A missing drawable, or one with no width, means the page has not loaded yet.
                if (d == null || d.getIntrinsicWidth() <= 0) return null;
                // Drawing the drawable at its own size into a new bitmap lets any kind of drawable
                // be sampled.
                Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, b.getWidth(), b.getHeight());
                d.draw(new android.graphics.Canvas(b));
                return b;
            }
        }
        // Returns null when no page lines up with the scroll, and waitUntil keeps polling.
        return null;
    }
}
