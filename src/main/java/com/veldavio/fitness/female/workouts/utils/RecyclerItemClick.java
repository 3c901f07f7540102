package com.veldavio.fitness.female.workouts.utils;

/**
 * Row taps of a RecyclerView adapter, by adapter position.
 */
public interface RecyclerItemClick {
    void onClick(int position);
}
