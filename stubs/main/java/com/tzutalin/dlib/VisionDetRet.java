/*
 * Stand-in for dlib-android's VisionDetRet (com.tzutalin.dlib): one detected face, its box and its
 * landmarks. See FaceDet.
 */
package com.tzutalin.dlib;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Holds a face's box edges and landmark list; getFaceLandmarks returns the list given.
 */
public class VisionDetRet {
    private final int left, top, right, bottom;
    private final ArrayList<Point> landmarks;

    VisionDetRet(int left, int top, int right, int bottom, ArrayList<Point> landmarks) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.landmarks = landmarks;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public ArrayList<Point> getFaceLandmarks() {
        return landmarks;
    }
}
