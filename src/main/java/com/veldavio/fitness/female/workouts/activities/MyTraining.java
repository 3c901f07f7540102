/*
 * Edits the user's own routine: exercises chosen from DemoDB's full list, each with a time, shown
 * one per row. The in-memory exercises list is the working copy. Every add, edit or removal
 * changes it, and then saveExercises rewrites the whole UserTraining table from it and rebuilds
 * the text rows. rows backs the list's ArrayAdapter, so showExercises refills it and notifies the
 * adapter.
 */
package com.veldavio.fitness.female.workouts.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brarono.body.photo.editor.R;
import com.veldavio.fitness.female.workouts.dbhelper.DemoDB;
import com.veldavio.fitness.female.workouts.model.UserExercise;
import com.veldavio.fitness.female.workouts.utils.adBackScreenInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's own routine: exercises picked from the plan's list, each with its time, kept in DemoDB.
 */
public class MyTraining extends AppCompatActivity implements adBackScreenInterface {

    DemoDB demoDB;
    ArrayList<UserExercise> exercises;
    /**
     * Display strings, one per entry of exercises at the same index, so a clicked row's position
     * selects the matching exercise.
     */
    ArrayList<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytraining_fitness);
        demoDB = new DemoDB(this);
        exercises = demoDB.getUserExercises();

        ListView trainingList = findViewById(R.id.trainingList);
        trainingList.setEmptyView(findViewById(R.id.trainingEmpty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        trainingList.setAdapter(adapter);
        trainingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editExercise(position);
            }
        });
        // This runs after the adapter is created, because showExercises calls notifyDataSetChanged
        // on it; calling it earlier would hit a null adapter.
        showExercises();

        findViewById(R.id.addExercise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addExercise();
            }
        });
    }

    void addExercise() {
        final ArrayList<HashMap<String, String>> all = demoDB.getAllActivityInformation();
        // names is parallel to all, so the index a dialog item reports picks the same row's name
        // and activityId.
        String[] names = new String[all.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = all.get(i).get("name");
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.fitness_add_exercise)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserExercise exercise = new UserExercise();
                        exercise.setExerciseName(all.get(which).get("name"));
                        // DemoDB hands activityId back as a string, so it is parsed before being
                        // stored on the exercise. The new entry goes to the end of the routine.
                        exercise.setActivityId(Integer.parseInt(all.get(which).get("activityId")));
                        exercises.add(exercise);
                        saveExercises();
                    }
                })
                .show();
    }

    void editExercise(final int position) {
        final EditText time = new EditText(this);
        // Digits only and at most four of them, so the parsed time lies between 0 and 9999, and
        // parseInt cannot overflow or meet a minus sign.
        time.setInputType(InputType.TYPE_CLASS_NUMBER);
        time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        time.setHint(R.string.fitness_time_seconds);
        time.setText(String.valueOf(exercises.get(position).getTotalTime()));
        new AlertDialog.Builder(this)
                .setTitle(exercises.get(position).getExerciseName())
                .setView(time)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field leaves the stored time unchanged rather than failing in
                        // parseInt.
                        if (time.length() > 0) {
                            exercises.get(position).setTotalTime(Integer.parseInt(time.getText().toString()));
                            saveExercises();
                        }
                    }
                })
                .setNeutralButton(R.string.fitness_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing an entry shifts later entries up by one. saveExercises then
                        // rewrites the table in the new order and rebuilds rows to match.
                        exercises.remove(position);
                        saveExercises();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    void saveExercises() {
        // The table is replaced before rows are rebuilt, so what the list shows is what was just
        // written.
        demoDB.saveUserExercises(exercises);
        showExercises();
    }

    void showExercises() {
        rows.clear();
        for (UserExercise exercise : exercises) {
            rows.add(getString(R.string.fitness_training_row, exercise.getExerciseName(), exercise.getTotalTime()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        MainActivity.BackPressedAd(this);
    }

    @Override
    public void BackScreen() {
        finish();
    }
}
