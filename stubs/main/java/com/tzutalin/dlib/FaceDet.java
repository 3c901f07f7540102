/*
 * Stand-in for dlib-android's FaceDet (com.tzutalin.dlib): the native dlib library and its 100 MB
 * 68-point landmark model are not here, so no face is looked for. detect() reports one face placed
 * from the bitmap's size (centred, a little above the middle, half the shorter side wide) with its
 * 68 landmarks in dlib's order: 0-16 jaw from the picture's left, 17-21 and 22-26 eyebrows, 27-30
 * nose bridge, 31-35 nose bottom, 36-41 left eye and 42-47 right eye (each from its outer or inner
 * corner clockwise), 48-59 outer lips and 60-67 inner lips from the left corner.
 */
package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class FaceDet {
    /** Landmarks 17-67 as x, y in thousandths of the face box. */
    private static final int[] SHAPE = {
            // eyebrows
            120, 180, 200, 140, 280, 130, 360, 140, 440, 170,
            560, 170, 640, 140, 720, 130, 800, 140, 880, 180,
            // nose bridge, nose bottom
            500, 300, 500, 400, 500, 500, 500, 600,
            400, 660, 450, 680, 500, 690, 550, 680, 600, 660,
            // left eye, right eye
            210, 330, 270, 300, 330, 300, 390, 330, 330, 360, 270, 360,
            610, 330, 670, 300, 730, 300, 790, 330, 730, 360, 670, 360,
            // outer lips
            350, 800, 400, 770, 450, 755, 500, 765, 550, 755, 600, 770,
            650, 800, 600, 840, 550, 860, 500, 865, 450, 860, 400, 840,
            // inner lips
            370, 800, 450, 790, 500, 795, 550, 790, 630, 800, 550, 810, 500, 815, 450, 810};

    /** The model file is not read: there is no model here. */
    public FaceDet(String landmarkModelPath) {
    }

    public List<VisionDetRet> detect(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int size = Math.min(w, h) / 2;
        int left = (w - size) / 2, top = Math.max(0, (h - size) / 2 - size / 4);
        ArrayList<Point> landmarks = new ArrayList<>();
        for (int i = 0; i <= 16; i++) {
            // the jaw: a U from the left temple through the chin to the right temple
            double a = i * Math.PI / 16;
            landmarks.add(new Point(left + (int) (size * (0.5 - 0.48 * Math.cos(a))),
                    top + (int) (size * (0.2 + 0.8 * Math.sin(a)))));
        }
        for (int i = 0; i < SHAPE.length; i += 2)
            landmarks.add(new Point(left + size * SHAPE[i] / 1000, top + size * SHAPE[i + 1] / 1000));
        List<VisionDetRet> faces = new ArrayList<>();
        faces.add(new VisionDetRet(left, top, left + size, top + size, landmarks));
        return faces;
    }

    /** Frees the native detector and its model; here there is nothing to free. */
    public void release() {
    }
}
