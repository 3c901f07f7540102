/*
 * Reads and writes the fitness settings in one private SharedPreferences file, with a default for
 * every key that has never been written. Writes use apply, which updates memory at once and saves
 * to disk in the background.
 */
package com.veldavio.fitness.female.workouts.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The fitness part's settings: first launch, rate-us shown, the daily reminder and its time.
 */
public class AppPref {

    static final String PREF_NAME = "fitness_pref";
    static final String FIRST_LAUNCH = "first_launch";
    static final String RATE_US_SHOWN = "rate_us_shown";
    static final String DAILY = "daily_reminder";
    static final String REMIND_HOUR = "remind_hour";
    static final String REMIND_MINUTE = "remind_minute";

    static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFirstLaunch(Context context) {
        // Returns true until setFirstLaunch stores false.
        return get(context).getBoolean(FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context, boolean value) {
        get(context).edit().putBoolean(FIRST_LAUNCH, value).apply();
    }

    public static boolean getIsRateUsShown(Context context) {
        return get(context).getBoolean(RATE_US_SHOWN, false);
    }

    public static void setIsRateUsShown(Context context, boolean value) {
        get(context).edit().putBoolean(RATE_US_SHOWN, value).apply();
    }

    public static boolean isDAILY(Context context) {
        // The reminder is off until set to true.
        return get(context).getBoolean(DAILY, false);
    }

    public static void setDAILY(Context context, boolean value) {
        get(context).edit().putBoolean(DAILY, value).apply();
    }

    public static int getRemindHour(Context context) {
        // Until a time is saved, the reminder is at 08:00, from these two defaults.
        return get(context).getInt(REMIND_HOUR, 8);
    }

    public static int getRemindMinute(Context context) {
        return get(context).getInt(REMIND_MINUTE, 0);
    }

    /**
     * Hour and minute go into one edit, so both change in the same commit.
     */
    public static void setRemindTime(Context context, int hour, int minute) {
        get(context).edit().putInt(REMIND_HOUR, hour).putInt(REMIND_MINUTE, minute).apply();
    }
}
