/*
 * Shows the plan's days for one exercise type in a five-column grid and, on a tap, a dialog
 * listing that day's exercises. The type comes from the launching intent and is used for every
 * DemoDB read and write here. Marking a day done writes to DemoDB, reloads the day list and sets
 * RESULT_OK for the caller.
 */
package com.veldavio.fitness.female.workouts.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brarono.body.photo.editor.R;
import com.veldavio.fitness.female.workouts.adapters.DayWiseProgressAdapter;
import com.veldavio.fitness.female.workouts.dbhelper.DemoDB;
import com.veldavio.fitness.female.workouts.model.DayWiseProgress;
import com.veldavio.fitness.female.workouts.model.UserExercise;
import com.veldavio.fitness.female.workouts.utils.Constant;
import com.veldavio.fitness.female.workouts.utils.RecyclerItemClick;
import com.veldavio.fitness.female.workouts.utils.adBackScreenInterface;

import java.util.ArrayList;

/**
 * The plan's days; a tapped day shows its exercises and can be marked done.
 */
public class AllDayDetails extends AppCompatActivity implements adBackScreenInterface {

    DemoDB demoDB;
    int typeId;
    ArrayList<DayWiseProgress> days;
    RecyclerView dayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alldays_fitness);
        // Without the extra, the screen falls back to Constant.MEDIUM, the type every seeded day
        // has.
        typeId = getIntent().getIntExtra(getString(R.string.typeId), Constant.MEDIUM);
        demoDB = new DemoDB(this);
        days = demoDB.getDayWiseProgress(typeId);

        dayList = findViewById(R.id.dayList);
        dayList.setLayoutManager(new GridLayoutManager(this, 5));
        dayList.setAdapter(new DayWiseProgressAdapter(this, days, new RecyclerItemClick() {
            @Override
            public void onClick(int position) {
                // days is indexed by adapter position, so it must stay in the same order as the
                // grid.
                showDay(days.get(position));
            }
        }));
    }

    void showDay(final DayWiseProgress day) {
        StringBuilder text = new StringBuilder();
        for (UserExercise exercise : demoDB.getDayActivities(day.getDay(), typeId)) {
            text.append(getString(R.string.fitness_exercise_count, exercise.getExerciseName(),
                    exercise.getTotalTime())).append('\n');
        }
        // If no exercise rows join for the day, the builder stays empty and the rest-day text is
        // shown instead.
        if (text.length() == 0) {
            text.append(getString(R.string.fitness_rest_day));
        }
        // trim drops the newline appended after the last exercise.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.fitness_day, day.getDay()))
                .setMessage(text.toString().trim())
                .setNegativeButton(android.R.string.cancel, null);
        // The mark-done button appears only for a day not yet at DAY_DONE.
        if (day.getComplteDay() != DemoDB.DAY_DONE) {
            builder.setPositiveButton(R.string.fitness_mark_done, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    demoDB.setDayCompleted(day.getDay(), typeId);
                    // setDayCompleted sets every row of the day to DAY_DONE. The list is then
                    // refilled in place from DemoDB, so days again matches what the adapter is
                    // told to redraw.
                    days.clear();
                    days.addAll(demoDB.getDayWiseProgress(typeId));
                    dayList.getAdapter().notifyDataSetChanged();
                    // RESULT_OK tells a caller that started this screen for a result that a day's
                    // status changed.
                    setResult(RESULT_OK);
                }
            });
        }
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through MainActivity.BackPressedAd instead of finishing here; the activity
        // closes in BackScreen.
        MainActivity.BackPressedAd(this);
    }

    @Override
    public void BackScreen() {
        finish();
    }
}
