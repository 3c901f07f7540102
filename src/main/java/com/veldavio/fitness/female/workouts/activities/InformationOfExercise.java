/*
 * Lists every exercise from DemoDB with its description, in two-line rows sorted by name. Back
 * presses go through MainActivity.BackPressedAd, and BackScreen finishes the screen.
 */
package com.veldavio.fitness.female.workouts.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brarono.body.photo.editor.R;
import com.veldavio.fitness.female.workouts.dbhelper.DemoDB;
import com.veldavio.fitness.female.workouts.utils.adBackScreenInterface;

/**
 * Every exercise of the plan with its description.
 */
public class InformationOfExercise extends AppCompatActivity implements adBackScreenInterface {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercises_fitness);
        ListView exerciseList = findViewById(R.id.exerciseList);
        // The from-keys must match the map keys that DemoDB.getAllActivityInformation puts: name
        // fills the first line and description the second.
        exerciseList.setAdapter(new SimpleAdapter(this, new DemoDB(this).getAllActivityInformation(),
                android.R.layout.simple_list_item_2, new String[]{"name", "description"},
                new int[]{android.R.id.text1, android.R.id.text2}));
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
