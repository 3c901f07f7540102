/*
 * Holds one exercise entry (a name, a time value and an activity id) and lets it travel between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * three fields in the same order, and the copy constructor gives a separate object that can be
 * edited without changing the source.
 */
package com.veldavio.fitness.female.workouts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserExercise implements Parcelable {
    String exerciseName;
    /**
     * Only the no-argument constructor keeps this default of 10; the other two constructors
     * overwrite it.
     */
    int totalTime = 10;
    int activityId;

    /**
     * Reads the string, then the two ints, in the exact order writeToParcel writes them;
     * reordering one side alone would put values into the wrong fields.
     */
    protected UserExercise(Parcel in) {
        exerciseName = in.readString();
        totalTime = in.readInt();
        activityId = in.readInt();
    }

    public UserExercise() {
    }


    /**
     * Copies field by field; the name string reference is shared, which is harmless because Java
     * strings are immutable.
     */
    public UserExercise(UserExercise exercise) {

        this.exerciseName = exercise.exerciseName;
        this.totalTime = exercise.totalTime;
        this.activityId = exercise.activityId;
    }

    public static final Creator<UserExercise> CREATOR = new Creator<UserExercise>() {
        @Override
        public UserExercise createFromParcel(Parcel in) {
            return new UserExercise(in);
        }

        @Override
        public UserExercise[] newArray(int size) {
            return new UserExercise[size];
        }
    };

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }


    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exerciseName);
        dest.writeInt(totalTime);
        dest.writeInt(activityId);
    }
}
