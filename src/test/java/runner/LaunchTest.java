package runner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.brarono.body.photo.editor.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as a person uses it: Launch follows the screens the app opens and hands results back. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String[] PROPERTIES = {"activity", "seed", "steps", "screens"};

    @After
    public void clear() {
        for (String p : PROPERTIES) System.clearProperty(p);
    }

    @Test
    public void followsAnActivityStartedForResultAndHandsBackItsResult() throws Exception {
        System.setProperty("activity", "com.veldavio.fitness.female.workouts.activities.MainActivity");
        System.setProperty("seed", "fitness");
        System.setProperty("screens", "target/launch-test-screens");
        // open the 30-day plan, mark day 1 done, come back to the fitness home
        System.setProperty("steps", "tap:mediumlayout,item:dayList:0,tap:button1,back");
        Launch launch = new Launch();
        launch.launch();

        assertEquals(Arrays.asList("MainActivity"), Arrays.asList(launch.stackNames().replaceAll("[\\[\\] ]", "").split(",")));
        Activity home = launch.top().activity();
        // the home heard the plan's result and read the progress again
        assertEquals("3%", ((TextView) home.findViewById(R.id.progressper)).getText().toString());
    }
}
