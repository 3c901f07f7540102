package com.braralia.beutyadapter.base;

import android.graphics.Rect;

import java.util.Arrays;
import java.util.List;

/**
 * A face found in a picture: its box and its 68 landmarks in the face model's order (0-16 the jaw
 * line from the picture's left, 36-41 the left eye from its outer corner, 42-47 the right eye from
 * its inner corner). The eye lists keep that order. The slim lists are the sides of the jaw from
 * below the ear upwards, so [0] lies below [1] and [1] is at the ear lobe.
 */
public class Face {
    private final List<Landmark> landmarks;
    private final Rect faceRect;

    public Face(List<Landmark> landmarks, int[] rect) {
        this.landmarks = landmarks;
        this.faceRect = new Rect(rect[0], rect[1], rect[2], rect[3]);
    }

    public List<Landmark> getLeftEyeLandmarks() {
        return landmarks.subList(36, 42);
    }

    public List<Landmark> getRightEyeLandmarks() {
        return landmarks.subList(42, 48);
    }

    public List<Landmark> getLeftSlimLandmarks() {
        return Arrays.asList(landmarks.get(3), landmarks.get(2), landmarks.get(1));
    }

    public List<Landmark> getRightSlimLandmarks() {
        return Arrays.asList(landmarks.get(13), landmarks.get(14), landmarks.get(15));
    }

    public Rect getFaceRect() {
        return faceRect;
    }
}
