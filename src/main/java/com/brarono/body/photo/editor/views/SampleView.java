package com.brarono.body.photo.editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap through a mesh that a finger pushes: dragging moves the mesh points near the
 * finger along with it, fading out to nothing at a fifth of the bitmap's shorter side. The points
 * on the outline stay put, so the picture keeps its frame. The view is the bitmap's size.
 */
public class SampleView extends View {
    private static final int MESH_WIDTH = 32;
    private static final int MESH_HEIGHT = 32;
    private final Bitmap bitmap;
    private final float[] verts = new float[(MESH_WIDTH + 1) * (MESH_HEIGHT + 1) * 2];
    private final float radius;
    private float lastX, lastY;

    public SampleView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        int index = 0;
        for (int y = 0; y <= MESH_HEIGHT; y++) {
            for (int x = 0; x <= MESH_WIDTH; x++) {
                verts[index++] = (float) bitmap.getWidth() * x / MESH_WIDTH;
                verts[index++] = (float) bitmap.getHeight() * y / MESH_HEIGHT;
            }
        }
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmapMesh(bitmap, MESH_WIDTH, MESH_HEIGHT, verts, 0, null, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            push(x - lastX, y - lastY);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void push(float dx, float dy) {
        float r2 = radius * radius;
        for (int row = 1; row < MESH_HEIGHT; row++) {
            for (int col = 1; col < MESH_WIDTH; col++) {
                int i = (row * (MESH_WIDTH + 1) + col) * 2;
                float ox = verts[i] - lastX, oy = verts[i + 1] - lastY;
                float d2 = ox * ox + oy * oy;
                if (d2 < r2) {
                    float f = 1 - d2 / r2;
                    verts[i] += dx * f * f;
                    verts[i + 1] += dy * f * f;
                }
            }
        }
    }
}
