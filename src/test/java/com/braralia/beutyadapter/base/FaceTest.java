/*
 * Checks that Face, built from detector landmarks and the detector's face box, returns the
 * expected slices of that landmark list. The test turns the first detection's points into Landmark
 * objects, wraps them with the box in a Face, then compares the eye slices, the face rectangle and
 * the two jaw-side pairs against the list. The jaw checks use positions relative to landmark 30
 * and object identity, so they hold only if Face hands out the list's own objects.
 */
package com.braralia.beutyadapter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.tzutalin.dlib.FaceDet;
import com.tzutalin.dlib.VisionDetRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Face's slices of a detected face, as the makeup screen places glasses, eyebrows and earrings by them. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    @Test
    public void slicesTheEyesAndTheJawSidesOfTheFace() {
        // The first detection is taken with get(0), which throws if the detector returns no face,
        // so the test depends on at least one result.
        VisionDetRet found = new FaceDet("model").detect(Bitmap.createBitmap(720, 900, Bitmap.Config.ARGB_8888)).get(0);
        List<Landmark> landmarks = new ArrayList<>();
        for (Point p : found.getFaceLandmarks())
            landmarks.add(new Landmark(new PointF(p.x, p.y), landmarks.size()));
        int[] rect = {found.getLeft(), found.getTop(), found.getRight(), found.getBottom()};
        Face face = new Face(landmarks, rect);

        // subList's end is exclusive, so each eye is six points: 36 to 41 on the left and 42 to 47
        // on the right.
        assertEquals(landmarks.subList(36, 42), face.getLeftEyeLandmarks());
        assertEquals(landmarks.subList(42, 48), face.getRightEyeLandmarks());
        assertEquals(new Rect(rect[0], rect[1], rect[2], rect[3]), face.getFaceRect());
        // [0] below [1] on each side of the jaw, the left side left of the nose, the right side right of it
        List<Landmark> left = face.getLeftSlimLandmarks(), right = face.getRightSlimLandmarks();
        // The x of landmark 30 is the dividing line that the two jaw sides must fall on either
        // side of.
        float nose = landmarks.get(30).getPosition().x;
        assertTrue(left.get(0).getPosition().y > left.get(1).getPosition().y);
        assertTrue(right.get(0).getPosition().y > right.get(1).getPosition().y);
        assertTrue(left.get(1).getPosition().x < nose && right.get(1).getPosition().x > nose);
        // assertSame requires the very objects from the list, not equal copies, at slots 2 and 14.
        assertSame(landmarks.get(2), left.get(1));
        assertSame(landmarks.get(14), right.get(1));
    }
}
