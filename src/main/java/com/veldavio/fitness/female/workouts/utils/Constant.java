package com.veldavio.fitness.female.workouts.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.veldavio.fitness.female.workouts.receiver.DailyAlarmReceiver;

import java.util.Calendar;

public class Constant {

    /** The plan's exercise type; every day of the seeded plan has it. */
    public static final int MEDIUM = 2;
    /** Days in the plan. */
    public static final int TOTAL_EXERCISE_DAY = 30;
    /** Request code of the home's screens whose return refreshes the progress. */
    public static final int FROM_MAIN_CODE = 101;

    /** DailyAlarmReceiver's codes: 111 re-arms itself every 3 hours, 112 is the daily reminder. */
    public static final int REMIND_3HOUR_CODE = 111;
    public static final int REMIND_24_CODE = 112;

    /** Arms the 3-hour alarm (code 111) for three hours from now. */
    public static void remind3hour(Context context) {
        arm(context, REMIND_3HOUR_CODE, System.currentTimeMillis() + 3 * AlarmManager.INTERVAL_HOUR);
    }

    /** Arms the daily reminder (code 112) for the next time of day kept in AppPref. */
    public static void remind24(Context context) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, AppPref.getRemindHour(context));
        at.set(Calendar.MINUTE, AppPref.getRemindMinute(context));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        arm(context, REMIND_24_CODE, at.getTimeInMillis());
    }

    /** Cancels the daily reminder armed by remind24. */
    public static void cancelReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingAlarm(context, REMIND_24_CODE, 0));
    }

    static void arm(Context context, int code, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingAlarm(context, code, time));
    }

    static PendingIntent pendingAlarm(Context context, int code, long time) {
        Intent intent = new Intent(context, DailyAlarmReceiver.class);
        intent.putExtra("alarmRequestCode", code);
        intent.putExtra("alarmTime", time);
        return PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
