/*
 * Checks DemoDB's progress for a type, both on an empty database and on rows added straight into
 * it, as each day is marked done.
 */
package com.veldavio.fitness.female.workouts.dbhelper;

import static org.junit.Assert.assertEquals;

import com.veldavio.fitness.female.workouts.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DemoDBTest {

    /** [days not yet done, percent done]: a day counts once every one of its rows is done. */
    @Test
    public void progressCountsWholeDaysOfTheType() {
        DemoDB db = new DemoDB(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(0, 0), db.getProgressOfTypeWithCompleteDay(Constant.MEDIUM));

        // Rows whose third argument is 2 make days 1 to 3 of the queried type; day 2 has only one
        // of its two rows done, so it does not count, and day 3 is a single rest row.
        db.addDayWiseActivityDetails(1, 21, 2, 20, 1, 0);
        db.addDayWiseActivityDetails(1, 14, 2, 15, 2, 0);
        db.addDayWiseActivityDetails(2, 5, 2, 12, 1, DemoDB.DAY_DONE);
        db.addDayWiseActivityDetails(2, 10, 2, 20, 2, 0);
        db.addDayWiseActivityDetails(3, 0, 2, 0, 0, 0);
        // This row, with 1 as its third argument, is a day of another type, counted only at the
        // type-1 query below.
        db.addDayWiseActivityDetails(1, 3, 1, 10, 1, 0);
        assertEquals(Arrays.asList(3, 0), db.getProgressOfTypeWithCompleteDay(Constant.MEDIUM));

        db.setDayCompleted(1, Constant.MEDIUM);
        // One day done out of three gives 33, so the percent is truncated.
        assertEquals(Arrays.asList(2, 33), db.getProgressOfTypeWithCompleteDay(Constant.MEDIUM));
        // Completing day 1 for MEDIUM leaves the type-1 row of day 1 not done.
        assertEquals(Arrays.asList(1, 0), db.getProgressOfTypeWithCompleteDay(1));

        db.setDayCompleted(2, Constant.MEDIUM);
        db.setDayCompleted(3, Constant.MEDIUM);
        assertEquals(Arrays.asList(0, 100), db.getProgressOfTypeWithCompleteDay(Constant.MEDIUM));
    }
}
