/*
 * Checks the home screen, SplashScreen. In the first test both storage permissions are granted. It
 * waits until the first start has filled the ActivityInformation table with 26 rows, then taps
 * each home button and checks the screen started and, for the two gallery buttons, the mode left
 * in Utils.btnMode. Back must start MoreAppActivity and finish the home screen. The second test
 * starts without permissions, denies every permission the home screen requests, and checks that no
 * second request follows.
 */
package com.brarono.body.photo.editor.activities;

import static com.brarono.body.photo.editor.Fingers.tap;
import static com.brarono.body.photo.editor.Fingers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;
import com.moreapps.MoreAppActivity;
import com.telvivo.photo.photoeditor.GalleryActivity;
import com.veldavio.fitness.female.workouts.dbhelper.DemoDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** The home menu's buttons open their screens, and the first start seeds the fitness plan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashScreenTest {
    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen home = Robolectric.buildActivity(SplashScreen.class, new Intent(app, SplashScreen.class)).setup().get();
        // The seeding completes some time after setup returns, so the row count is polled until it
        // reaches 26.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new DemoDB(app).getCount("ActivityInformation") == 26;
            }
        });

        tap(home.findViewById(R.id.start));
        // Each getNextStartedActivity call removes the next intent from the queue, so every check
        // pairs with the tap just before it.
        assertEquals(Gallery.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Utils.BTN_BODYSHAPE, Utils.btnMode);
        tap(home.findViewById(R.id.imgBeautyMakeUp));
        assertEquals(Gallery.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Utils.BTN_BEAUTY_MAKEUP, Utils.btnMode);

        tap(home.findViewById(R.id.scrapbook));
        Intent collage = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), collage.getComponent().getClassName());
        // The scrapbook button opens the collage gallery and marks it with IS_SCRAPBOOK. The
        // default false means a missing extra fails the check.
        assertTrue(collage.getBooleanExtra(SplashScreen.IS_SCRAPBOOK, false));
        tap(home.findViewById(R.id.mywork));
        assertEquals(Edit_MyWork.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back does more than close: the home screen starts MoreAppActivity and then finishes.
        home.onBackPressed();
        assertEquals(MoreAppActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** Storage denied for good: the home stays usable and does not ask again and again. */
    @Test
    public void deniedStorageIsNotAskedForAgain() {
        Application app = RuntimeEnvironment.getApplication();
        SplashScreen home = Robolectric.buildActivity(SplashScreen.class, new Intent(app, SplashScreen.class)).setup().get();
        // The permission request is recorded as an activity started for a result on the
        // application's shadow. The permissions it names are denied so that later checks report
        // them as refused.
        Intent request = shadowOf(app).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(app).denyPermissions(names);
        // The result is built as the platform's permission screen would build it, with two DENIED
        // codes, so the test relies on the request naming two permissions.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // A null here means the home screen made no further request after the denial.
        assertNull(shadowOf(app).getNextStartedActivityForResult());
    }
}
