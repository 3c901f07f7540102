/*
 * Shows the workout tips from the fitness_tips string array in a vertical list, one tip per row.
 * Back presses go through MainActivity.BackPressedAd, and BackScreen finishes the screen.
 */
package com.veldavio.fitness.female.workouts.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brarono.body.photo.editor.R;
import com.veldavio.fitness.female.workouts.adapters.TipsAdapter;
import com.veldavio.fitness.female.workouts.utils.adBackScreenInterface;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The workout tips, one a row.
 */
public class Tips extends AppCompatActivity implements adBackScreenInterface {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_fitness);
        RecyclerView tipsList = findViewById(R.id.tipsList);
        tipsList.setLayoutManager(new LinearLayoutManager(this));
        // Arrays.asList only gives a fixed-size view over the resource array; copying it into an
        // ArrayList gives the adapter its own resizable list.
        tipsList.setAdapter(new TipsAdapter(this,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.fitness_tips)))));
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
