/*
 * Holds the workout data in one SQLite database: exercise details, exercise types, the day-by-day
 * plan rows and the user's routine. Seeding inserts plan rows one by one, and reads turn cursors
 * into model lists. A plan day's status is the lowest completed value among its rows, so marking a
 * day done means updating all of them. The user's routine is saved by wiping and rewriting its
 * table in one transaction, and its autoincrement ids keep the saved order.
 */
package com.veldavio.fitness.female.workouts.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldavio.fitness.female.workouts.model.DayWiseProgress;
import com.veldavio.fitness.female.workouts.model.UserExercise;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The 30-day plan: the exercises (ActivityInformation), the exercise types, the day-by-day plan
 * and the user's own training. SplashScreen.storeData seeds the first three on the first launch.
 */
public class DemoDB extends SQLiteOpenHelper {

    static final String DB_NAME = "workouts.db";
    static final int DB_VERSION = 1;

    static final String ACTIVITY_INFORMATION = "ActivityInformation";
    static final String EXERCISE_TYPE = "ExerciseType";
    static final String DAY_WISE_ACTIVITY = "DayWiseActivity";
    static final String USER_TRAINING = "UserTraining";

    /** Status of a day's rows in DayWiseActivity.completed (DayWiseProgressAdapter shows 2 as done). */
    public static final int DAY_TODO = 0;
    public static final int DAY_DONE = 2;

    public DemoDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this only when the database file is first created; later launches
     * reuse the tables as they are.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ACTIVITY_INFORMATION + " (activityId INTEGER PRIMARY KEY,"
                + " name TEXT, description TEXT, image INTEGER, text1 TEXT, text2 TEXT)");
        db.execSQL("CREATE TABLE " + EXERCISE_TYPE + " (typeId INTEGER PRIMARY KEY, typeName TEXT)");
        // One row per exercise slot of a day and type: position orders the slots within a day, and
        // completed holds DAY_TODO or DAY_DONE.
        db.execSQL("CREATE TABLE " + DAY_WISE_ACTIVITY + " (day INTEGER, activityId INTEGER,"
                + " typeId INTEGER, count INTEGER, position INTEGER, completed INTEGER)");
        // AUTOINCREMENT ids only grow, so ordering by id returns the routine in the order it was
        // last saved.
        db.execSQL("CREATE TABLE " + USER_TRAINING + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " exerciseName TEXT, totalTime INTEGER, activityId INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getCount(String tableName) {
        // Counts the rows of any table named above via DatabaseUtils.queryNumEntries; the long
        // result is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), tableName);
    }

    public void addActivityInformationDetails(int activityId, String name, String description,
                                              int image, String text1, String text2) {
        ContentValues values = new ContentValues();
        values.put("activityId", activityId);
        values.put("name", name);
        values.put("description", description);
        values.put("image", image);
        values.put("text1", text1);
        values.put("text2", text2);
        // activityId is the primary key, and SQLiteDatabase.insert returns -1 instead of throwing
        // on a clash, so a repeated id keeps the first row.
        getWritableDatabase().insert(ACTIVITY_INFORMATION, null, values);
    }

    public void addDayWiseActivityDetails(int day, int activityId, int typeId, int count,
                                          int position, int completed) {
        ContentValues values = new ContentValues();
        values.put("day", day);
        values.put("activityId", activityId);
        values.put("typeId", typeId);
        values.put("count", count);
        values.put("position", position);
        values.put("completed", completed);
        // This is a plain insert with no key check; each call adds one exercise slot to the plan.
        getWritableDatabase().insert(DAY_WISE_ACTIVITY, null, values);
    }

    /** Stores the type the first time only; a type already there keeps its row. */
    public void addExerciseTypeDetailsFirsTime(int typeId, String typeName) {
        ContentValues values = new ContentValues();
        values.put("typeId", typeId);
        values.put("typeName", typeName);
        getWritableDatabase().insertWithOnConflict(EXERCISE_TYPE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Every day of the type's plan with its status: DAY_DONE once all its rows are done. */
    public ArrayList<DayWiseProgress> getDayWiseProgress(int typeId) {
        ArrayList<DayWiseProgress> days = new ArrayList<>();
        // MIN lets one unfinished row hold the whole day back: completed values 2, 2 and 0 give 0,
        // which is DAY_TODO. A day with no rows for the type is absent from the result.
        Cursor c = getReadableDatabase().rawQuery("SELECT day, MIN(completed) FROM " + DAY_WISE_ACTIVITY
                + " WHERE typeId = ? GROUP BY day ORDER BY day", new String[]{String.valueOf(typeId)});
        while (c.moveToNext()) {
            days.add(new DayWiseProgress(c.getInt(0), c.getInt(1)));
        }
        c.close();
        return days;
    }

    /**
     * [0] the days of the type's plan not yet done, [1] the percent of its days done (0 to 100).
     * An empty plan answers [0, 0].
     */
    public ArrayList<Integer> getProgressOfTypeWithCompleteDay(int typeId) {
        ArrayList<DayWiseProgress> days = getDayWiseProgress(typeId);
        int done = 0;
        for (DayWiseProgress day : days) {
            if (day.getComplteDay() == DAY_DONE) {
                done++;
            }
        }
        ArrayList<Integer> progress = new ArrayList<>();
        progress.add(days.size() - done);
        // Integer division rounds down: 7 of 30 days done gives [23, 23], since 700 / 30 is 23.
        // The isEmpty check avoids dividing by zero.
        progress.add(days.isEmpty() ? 0 : done * 100 / days.size());
        return progress;
    }

    /** The day's exercises in order; each one's count (reps or seconds) is in totalTime. A rest day has none. */
    public ArrayList<UserExercise> getDayActivities(int day, int typeId) {
        ArrayList<UserExercise> exercises = new ArrayList<>();
        // The inner join drops any plan row whose activityId has no ActivityInformation row. Names
        // are trimmed, as in getAllActivityInformation.
        Cursor c = getReadableDatabase().rawQuery("SELECT a.name, d.count, d.activityId FROM "
                + DAY_WISE_ACTIVITY + " d JOIN " + ACTIVITY_INFORMATION + " a ON a.activityId = d.activityId"
                + " WHERE d.day = ? AND d.typeId = ? ORDER BY d.position",
                new String[]{String.valueOf(day), String.valueOf(typeId)});
        while (c.moveToNext()) {
            exercises.add(userExercise(c.getString(0).trim(), c.getInt(1), c.getInt(2)));
        }
        c.close();
        return exercises;
    }

    public void setDayCompleted(int day, int typeId) {
        ContentValues values = new ContentValues();
        values.put("completed", DAY_DONE);
        // This updates every row of the day, so the MIN in getDayWiseProgress becomes DAY_DONE. An
        // unknown day or type changes nothing.
        getWritableDatabase().update(DAY_WISE_ACTIVITY, values, "day = ? AND typeId = ?",
                new String[]{String.valueOf(day), String.valueOf(typeId)});
    }

    /** Every exercise, by name: maps with "activityId", "name" and "description". */
    public ArrayList<HashMap<String, String>> getAllActivityInformation() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT activityId, name, description FROM "
                + ACTIVITY_INFORMATION + " ORDER BY TRIM(name) COLLATE NOCASE", null);
        while (c.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            // activityId is returned as text; MyTraining parses it back with Integer.parseInt.
            row.put("activityId", c.getString(0));
            row.put("name", c.getString(1).trim());
            row.put("description", c.getString(2).trim());
            list.add(row);
        }
        c.close();
        return list;
    }

    public ArrayList<UserExercise> getUserExercises() {
        ArrayList<UserExercise> exercises = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT exerciseName, totalTime, activityId FROM "
                + USER_TRAINING + " ORDER BY id", null);
        while (c.moveToNext()) {
            exercises.add(userExercise(c.getString(0), c.getInt(1), c.getInt(2)));
        }
        c.close();
        return exercises;
    }

    /** Replaces the user's training with the given routine, in its order. */
    public void saveUserExercises(ArrayList<UserExercise> exercises) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the reinserts share one transaction: if any step throws, endTransaction
        // runs without setTransactionSuccessful, rolls back, and the old routine stays.
        db.beginTransaction();
        try {
            // Every old row goes first, so the table ends up holding exactly the given list; an
            // empty list leaves it empty.
            db.delete(USER_TRAINING, null, null);
            for (UserExercise exercise : exercises) {
                ContentValues values = new ContentValues();
                values.put("exerciseName", exercise.getExerciseName());
                values.put("totalTime", exercise.getTotalTime());
                values.put("activityId", exercise.getActivityId());
                db.insert(USER_TRAINING, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds a UserExercise from one cursor row's name, time or count, and activityId;
     * getDayActivities and getUserExercises both use it.
     */
    static UserExercise userExercise(String name, int time, int activityId) {
        UserExercise exercise = new UserExercise();
        exercise.setExerciseName(name);
        exercise.setTotalTime(time);
        exercise.setActivityId(activityId);
        return exercise;
    }
}
