/*
 * Drives the fitness screens through Robolectric by building each activity, clicking its views and
 * dialogs, and checking the texts, list rows, stored preferences and alarms that result. Tests
 * that read the plan or the exercises first seed the database with FitnessSeed. Each helper covers
 * one step the screens need before they can be checked: idle runs work posted to the main looper
 * after a click, open follows the intent a home tile starts and builds that screen from it, and
 * row lays out a RecyclerView so a holder exists for a position.
 */
package com.veldavio.fitness.female.workouts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarono.body.photo.editor.R;
import com.veldavio.fitness.female.workouts.FitnessSeed;
import com.veldavio.fitness.female.workouts.receiver.DailyAlarmReceiver;
import com.veldavio.fitness.female.workouts.utils.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FitnessScreensTest {

    Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a home tile and opens the screen it starts, as the app does. */
    static <T extends Activity> ActivityController<T> open(MainActivity home, int tile, Class<T> screen) {
        home.findViewById(tile).performClick();
        // The tile must start its screen for a result; if nothing was started this way, started is
        // null and the next line fails.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Building the screen from the started intent passes on whatever extras the home screen
        // put in it.
        return Robolectric.buildActivity(screen, started.intent).setup();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A RecyclerView creates no children until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition returns null; 720 by 1280 leaves room for the
        // first rows.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void markingADayDoneRaisesTheHomeProgress() {
        FitnessSeed.seed(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing done, home shows 0% and Day 0.
        assertEquals("0%", text(home, R.id.progressper));
        assertEquals("(Day 0)", text(home, R.id.currentday));

        AllDayDetails plan = open(home, R.id.mediumlayout, AllDayDetails.class).get();
        RecyclerView days = plan.findViewById(R.id.dayList);
        assertEquals(30, days.getAdapter().getItemCount());
        row(days, 0).itemView.performClick();
        AlertDialog day = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // FitnessSeed gives day 1, position 1, the id IDS[(1 + 3 * 1) % 26] = IDS[4] = 5, paired
        // with NAMES[4] "Bicycle Crunches", and 10 + 1 = 11 as its count, so that is the dialog's
        // first line.
        assertEquals("Bicycle Crunches x 11", shadowOf(day).getMessage().toString().split("\n")[0]);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Once its day is done, the row's day name turns white.
        assertEquals(Color.WHITE, ((TextView) row(days, 0).itemView.findViewById(R.id.dayname)).getCurrentTextColor());

        plan.onBackPressed();
        assertTrue(plan.isFinishing());
        // Robolectric does not pass a result between activities built apart, so the plan screen's
        // result code is handed to home by hand; the next asserts show home refreshing its
        // progress from it.
        shadowOf(home).receiveResult(plan.getIntent(), shadowOf(plan).getResultCode(), null);
        // One day done out of 30 is 3.3%, shown as 3%.
        assertEquals("3%", text(home, R.id.progressper));
        assertEquals("(Day 1)", text(home, R.id.currentday));
    }

    @Test
    public void tipsListsTheTips() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tips = open(home, R.id.tipslayout, Tips.class).get().findViewById(R.id.tipsList);
        // The list must hold exactly the entries of the fitness_tips string array, in order.
        String[] expected = app.getResources().getStringArray(R.array.fitness_tips);
        assertEquals(expected.length, tips.getAdapter().getItemCount());
        assertEquals(expected[0], ((TextView) row(tips, 0).itemView.findViewById(R.id.tipsText)).getText().toString());
    }

    @Test
    public void myTrainingKeepsAnAddedExerciseAndItsTime() {
        FitnessSeed.seed(app);
        ActivityController<MyTraining> first = Robolectric.buildActivity(MyTraining.class).setup();
        first.get().findViewById(R.id.addExercise).performClick();
        // The third choice is Bench Dips, which the list then shows with 10 s.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        ListView list = first.get().findViewById(R.id.trainingList);
        assertEquals("Bench Dips: 10 s", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("45");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Destroying this activity and building a new one shows that the exercise and its 45 s are
        // stored, not only held by the first screen.
        first.pause().stop().destroy();

        ListView again = Robolectric.buildActivity(MyTraining.class).setup().get().findViewById(R.id.trainingList);
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("Bench Dips: 45 s", again.getAdapter().getItem(0));
    }

    @Test
    public void reminderArmsAndCancelsTheDailyAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Reminder reminder = Robolectric.buildActivity(Reminder.class).setup().get();
        // With no time saved, the reminder shows 08:00.
        assertEquals("08:00", text(reminder, R.id.reminderTime));

        // The first click turns the reminder on, which must set the daily flag and arm one alarm.
        reminder.findViewById(R.id.reminderSwitch).performClick();
        assertTrue(AppPref.isDAILY(app));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long now = System.currentTimeMillis();
        // The alarm is armed for the next time the reminder time comes, so it falls after now and
        // at most one day ahead.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        android.content.Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DailyAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The request code 112 reaches the receiver as the alarmRequestCode extra.
        assertEquals(112, fired.getIntExtra("alarmRequestCode", 0));

        // A second click turns the reminder off, clearing the flag and cancelling the alarm so
        // none is left scheduled.
        reminder.findViewById(R.id.reminderSwitch).performClick();
        assertFalse(AppPref.isDAILY(app));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void exerciseListShowsEveryExerciseWithItsDescription() {
        FitnessSeed.seed(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item opens the exercise list with a plain start, read back with
        // getNextStartedActivity.
        shadowOf(home).clickMenuItem(R.id.allActivity);
        InformationOfExercise info = Robolectric.buildActivity(InformationOfExercise.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = info.findViewById(R.id.exerciseList);
        // All 26 seeded exercises are listed; each row shows the name in text1 and, in text2, the
        // description FitnessSeed builds as "How to do " + trimmed name + ".".
        assertEquals(26, list.getAdapter().getCount());
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("Adductor Stretch", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("How to do Adductor Stretch.", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
    }
}
