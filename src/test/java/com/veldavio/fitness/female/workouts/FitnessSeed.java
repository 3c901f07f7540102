package com.veldavio.fitness.female.workouts;

import android.content.Context;

import com.veldavio.fitness.female.workouts.dbhelper.DemoDB;
import com.veldavio.fitness.female.workouts.utils.Constant;

/**
 * Seeds the plan as SplashScreen.storeData does on the first launch, with the same kind of calls
 * in the same order: the type, 30 days (rest days 6, 12, 18, 23, 27), then the 26 exercises.
 * Used by the tests and by Launch -Dseed=fitness.
 */
public class FitnessSeed {

    static final int[] IDS = {1, 3, 4, 2, 5, 6, 11, 7, 8, 9, 10, 24, 12, 13, 14, 15, 21, 16, 17, 19, 27, 26, 22, 25, 23, 18};
    static final String[] NAMES = {"Adductor Stretch", "Basic Crunches", "Bench Dips", "Bicycle", "Bicycle Crunches",
            "Butt Bridge", "Claps Over the Head", "Donkey Kick Left", "Donkey Kick Right", "Flutter Kicks", "High Knees",
            " Led Extensions ", "Leg Raise", "Leg Up Crunches", "Lunges", "Mountain Climbers", "Pile Squat", "Plank",
            "Plank With Leg Lift", "Side Plank", "Side leg Lift Right", "Side leg Lift left", "Straight-Arm Plank",
            "Swimmer and superman", "V Crunches", "Wall Push Up"};

    public static void seed(Context context) {
        DemoDB demoDB = new DemoDB(context);
        demoDB.addExerciseTypeDetailsFirsTime(Constant.MEDIUM, "Medium");
        for (int day = 1; day <= 30; day++) {
            if (day == 6 || day == 12 || day == 18 || day == 23 || day == 27) {
                demoDB.addDayWiseActivityDetails(day, 0, 2, 0, 0, 0);
                continue;
            }
            for (int position = 1; position <= (day < 14 ? 7 : 8); position++) {
                demoDB.addDayWiseActivityDetails(day, IDS[(day + 3 * position) % IDS.length], 2, 10 + day, position, 0);
            }
        }
        for (int i = 0; i < IDS.length; i++) {
            demoDB.addActivityInformationDetails(IDS[i], NAMES[i], "How to do " + NAMES[i].trim() + ".", 0, "", "");
        }
        demoDB.close();
    }
}
