/*
 * Arms the daily reminder with Constant.remind24, fires it through Robolectric's alarm shadow, and
 * checks what the receiver does depending on the AppPref daily flag. While the flag is on it posts
 * notification 1001 and arms the next alarm; once the flag is off it posts nothing and arms
 * nothing.
 */
package com.veldavio.fitness.female.workouts.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.veldavio.fitness.female.workouts.utils.AppPref;
import com.veldavio.fitness.female.workouts.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DailyAlarmReceiverTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the application's AlarmManager lets each test read back the scheduled alarms
     * and fire one.
     */
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The armed daily alarm (code 112) reaches the manifest's receiver, which posts 1001 and re-arms. */
    @Test
    public void dailyAlarmPostsTheNotificationWhileTheReminderIsOn() {
        AppPref.setDAILY(app, true);
        Constant.remind24(app);
        // Firing sends the alarm's PendingIntent; idling the main looper makes the receiver run
        // before the asserts.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("It's time for your daily workouts.", shadowOf(notifications).getNotification(1001)
                .extras.getString(android.app.Notification.EXTRA_TEXT));
        // After posting, the receiver has armed the next daily alarm.
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void dailyAlarmPostsNothingOnceTheReminderIsOff() {
        AppPref.setDAILY(app, true);
        Constant.remind24(app);
        // The flag is cleared after arming and before firing, so the receiver must read it when it
        // runs, not when the alarm was set.
        AppPref.setDAILY(app, false);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(notifications).getNotification(1001));
        // No alarm is left scheduled afterwards, so the receiver armed no new one.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
