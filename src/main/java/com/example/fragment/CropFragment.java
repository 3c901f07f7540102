/*
 * Hosts a CropRectView the size of bitmap_main, centred in a container. The view draws the picture
 * with the area outside rect dimmed, and it edits rect from touches given in bitmap pixel
 * coordinates. Apply cuts rect out with getCrop at click time and, 300 ms later, hands the piece
 * to a new EditorFragment. Cancel and back hand over bitmap_main unchanged. Corner drags keep each
 * side of rect at least MIN_SIZE long and clamp the finger to the bitmap.
 */
package com.example.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.utilities.TinyDB;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;

/**
 * Crops bitmap_main to a rectangle. The rectangle starts a tenth in from each edge; a finger near a
 * corner drags that corner, a finger inside moves the whole rectangle. The caller must set
 * bitmap_main before the view is created.
 */
public class CropFragment extends Fragment implements View.OnClickListener {

    /**
     * The input picture; it is never cut in place, so back and cancel can return it unchanged.
     */
    public Bitmap bitmap_main;
    /**
     * Filled from getCrop when apply is clicked and handed to the editor by the posted runnable.
     */
    Bitmap bitmapApplied;
    CropRectView cropRectView;
    ProgressBar spinner_crop;
    EditorActivity editorActivity;
    TinyDB tinydb;
    final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        editorActivity = (EditorActivity) getActivity();
        tinydb = new TinyDB(editorActivity);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = bitmap_main;
                    setFragment(editorFragment);
                    return true;
                }
                return false;
            }
        });

        // The view takes the bitmap's own size, so its coordinates are the bitmap's pixels.
        cropRectView = new CropRectView(editorActivity, bitmap_main);
        ((FrameLayout) view.findViewById(R.id.crop_rect_container)).addView(cropRectView,
                new FrameLayout.LayoutParams(bitmap_main.getWidth(), bitmap_main.getHeight(), Gravity.CENTER));

        // The spinner is shown on apply and hidden by the posted runnable.
        spinner_crop = (ProgressBar) view.findViewById(R.id.loading_croprect);
        view.findViewById(R.id.apply_croprect).setOnClickListener(this);
        view.findViewById(R.id.cancel_croprect).setOnClickListener(this);
        return view;
    }

    /**
     * Replaces everything in the activity's content area with a fade; commit schedules the
     * transaction rather than running it at once.
     */
    public void setFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = editorActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_croprect) {
            spinner_crop.setVisibility(View.VISIBLE);
            // The crop is cut at click time, so touches during the 300 ms wait do not change what
            // is handed on.
            bitmapApplied = cropRectView.getCrop();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = bitmapApplied;
                    setFragment(editorFragment);
                    spinner_crop.setVisibility(View.INVISIBLE);
                    Toast.makeText(editorActivity, editorActivity.getResources().getString(R.string.cropbttn_apply), Toast.LENGTH_SHORT).show();
                }
            }, 300);
            // The flag is written at click time, before the posted swap runs.
            tinydb.putBoolean("bitmapapplied", true);
        } else if (v.getId() == R.id.cancel_croprect) {
            // Cancel hands back the uncropped picture.
            EditorFragment editorFragment = new EditorFragment();
            editorFragment.bitmap_main = bitmap_main;
            setFragment(editorFragment);
        }
    }

    /**
     * The picture with the crop rectangle over it: outside the rectangle is dimmed.
     */
    static class CropRectView extends AppCompatImageView {
        /**
         * MIN_SIZE is the shortest side a corner drag may leave, in bitmap pixels; HANDLE is the
         * distance from a corner within which a press grabs that corner.
         */
        private static final float MIN_SIZE = 50, HANDLE = 60;
        Bitmap bitmap;
        /**
         * Kept in view coordinates, which equal bitmap pixels here, so getCrop can use it
         * directly.
         */
        RectF rect;
        Paint dim = new Paint(), border = new Paint();
        /**
         * The corner being dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), 4 for
         * the whole rectangle, -1 for none.
         */
        int drag = -1;
        /**
         * Coordinates of the previous event, used for the step of a whole-rectangle move.
         */
        float lastX, lastY;

        CropRectView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            setImageBitmap(bitmap);
            // FIT_XY stretches the image over the whole view; since the view has the bitmap's
            // size, this maps one view pixel to one bitmap pixel.
            setScaleType(ScaleType.FIT_XY);
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            // Example: a 1000 x 800 bitmap starts with rect (100, 80, 900, 720).
            rect = new RectF(w / 10, h / 10, w - w / 10, h - h / 10);
            dim.setColor(ContextCompat.getColor(context, R.color.blackalpha75));
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(4);
        }

        Bitmap getCrop() {
            // Each edge is rounded to a whole pixel, and that region is copied into a new bitmap.
            return Bitmap.createBitmap(bitmap, Math.round(rect.left), Math.round(rect.top),
                    Math.round(rect.width()), Math.round(rect.height()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w = getWidth(), h = getHeight();
            // The four bands are the top and bottom strips across the full width, then the left
            // and right strips between them, so no area is dimmed twice.
            canvas.drawRect(0, 0, w, rect.top, dim);
            canvas.drawRect(0, rect.bottom, w, h, dim);
            canvas.drawRect(0, rect.top, rect.left, rect.bottom, dim);
            canvas.drawRect(rect.right, rect.top, w, rect.bottom, dim);
            canvas.drawRect(rect, border);
            // Each corner gets a 12 px ring drawn with the border paint.
            for (float[] c : corners()) {
                canvas.drawCircle(c[0], c[1], 12, border);
            }
        }

        private float[][] corners() {
            return new float[][]{{rect.left, rect.top}, {rect.right, rect.top},
                    {rect.right, rect.bottom}, {rect.left, rect.bottom}};
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A press inside the rectangle first selects a whole move. The loop then lets
                    // any corner within HANDLE override it, with the later index winning, so a
                    // corner is grabbed even from just outside the rectangle. Example: with rect
                    // (100, 80, 900, 720), a press at (130, 100) is 36 px from the top-left
                    // corner, which gives drag 0.
                    drag = rect.contains(x, y) ? 4 : -1;
                    float[][] corners = corners();
                    for (int i = 0; i < 4; i++) {
                        if (Math.hypot(x - corners[i][0], y - corners[i][1]) < HANDLE) drag = i;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float w = bitmap.getWidth(), h = bitmap.getHeight();
                    if (drag == 4) {
                        // The step is clamped so the rectangle stays inside the bitmap. Example:
                        // with left 100, right 900, width 1000 and a finger step of +150, dx
                        // becomes 100, so the right edge stops at 1000.
                        float dx = Math.max(-rect.left, Math.min(w - rect.right, x - lastX));
                        float dy = Math.max(-rect.top, Math.min(h - rect.bottom, y - lastY));
                        rect.offset(dx, dy);
                    } else if (drag >= 0) {
                        // The finger is clamped to the bitmap before it sets an edge.
                        x = Math.max(0, Math.min(w, x));
                        y = Math.max(0, Math.min(h, y));
                        // Corners 0 and 3 own the left edge, 1 and 2 the right; 0 and 1 own the
                        // top, 2 and 3 the bottom. Capping against the opposite edge stops a
                        // corner from crossing it. Example: with right 900, a finger at x 880 sets
                        // left to 850.
                        if (drag == 0 || drag == 3) rect.left = Math.min(x, rect.right - MIN_SIZE);
                        else rect.right = Math.max(x, rect.left + MIN_SIZE);
                        if (drag == 0 || drag == 1) rect.top = Math.min(y, rect.bottom - MIN_SIZE);
                        else rect.bottom = Math.max(y, rect.top + MIN_SIZE);
                    }
                    // The view redraws on every move, even when nothing is being dragged.
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting clears the selection, so later moves change nothing until the next
                    // press.
                    drag = -1;
                    break;
            }
            // These are stored after every event, including DOWN, so the first move's step starts
            // from the press point.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
