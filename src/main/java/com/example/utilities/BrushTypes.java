package com.example.utilities;

import android.graphics.Path;

/**
 * Outlines of the shaped brushes. Each method appends to the given path and never resets it, so a
 * point moved to before the call stays in the path.
 */
public class BrushTypes {

    /**
     * n circles side by side, centred on (x, y), spanning 2 * r in width.
     */
    public void addtype1(Path p, float x, float y, float r, int n) {
        float cr = r / n;
        for (int i = 0; i < n; i++) {
            p.addCircle(x - r + cr + 2 * cr * i, y, cr, Path.Direction.CW);
        }
    }

    /**
     * A rectangle.
     */
    public void addtype2(Path p, float left, float top, float right, float bottom) {
        p.addRect(left, top, right, bottom, Path.Direction.CW);
    }

    /**
     * A diamond touching the middle of each side of the box.
     */
    public void addtype3(Path p, float left, float top, float right, float bottom) {
        float cx = (left + right) / 2, cy = (top + bottom) / 2;
        p.moveTo(cx, top);
        p.lineTo(right, cy);
        p.lineTo(cx, bottom);
        p.lineTo(left, cy);
        p.close();
    }

    /**
     * A five-pointed star centred on (x, y), its outer radius 2.5 * size.
     */
    public void addtype5(float size, Path p, float x, float y) {
        float outer = 2.5f * size, inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double a = Math.PI * i / 5 - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float px = x + (float) (r * Math.cos(a)), py = y + (float) (r * Math.sin(a));
            if (i == 0) p.moveTo(px, py);
            else p.lineTo(px, py);
        }
        p.close();
    }

    /**
     * A smiley centred on (x, y): a face of radius 4.5 * size, two eyes and a mouth.
     */
    public void addtype7(float size, Path p, float x, float y) {
        p.addCircle(x, y, 4.5f * size, Path.Direction.CW);
        p.addCircle(x - 2 * size, y - 1.2f * size, size, Path.Direction.CW);
        p.addCircle(x + 2 * size, y - 1.2f * size, size, Path.Direction.CW);
        p.moveTo(x - 3 * size, y + 1.5f * size);
        p.quadTo(x, y + 4 * size, x + 3 * size, y + 1.5f * size);
    }
}
