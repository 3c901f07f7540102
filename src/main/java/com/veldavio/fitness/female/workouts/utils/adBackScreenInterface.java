package com.veldavio.fitness.female.workouts.utils;

/**
 * A screen that MainActivity.BackPressedAd returns to once the back-press ad is over.
 */
public interface adBackScreenInterface {
    void BackScreen();
}
