package com.braralia.beutyadapter.base;

import android.graphics.PointF;

/**
 * One face landmark: its place in the picture. Its number in the 68-point face model is its place
 * in the face's list, which the detector gives with it.
 */
public class Landmark {
    private final PointF position;

    public Landmark(PointF position, int index) {
        this.position = position;
    }

    public PointF getPosition() {
        return position;
    }
}
