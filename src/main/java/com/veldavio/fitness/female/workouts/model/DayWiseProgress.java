package com.veldavio.fitness.female.workouts.model;

/**
 * One day of the plan and its status (DemoDB.DAY_TODO or DemoDB.DAY_DONE).
 */
public class DayWiseProgress {
    int day;
    int complteDay;

    public DayWiseProgress(int day, int complteDay) {
        this.day = day;
        this.complteDay = complteDay;
    }

    public int getDay() {
        return day;
    }

    public int getComplteDay() {
        return complteDay;
    }
}
