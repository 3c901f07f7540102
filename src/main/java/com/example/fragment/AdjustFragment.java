/*
 * Base for the single-slider colour tools. Subclasses supply the seek bar's range and start, its
 * label, the ColorFilter for each position, and the toast text. On each seek change, this class
 * draws bitmap through filter(progress) into a fresh bitmap, shows it, and keeps it as
 * applied_bitmap. Apply posts a 300 ms delayed switch that hands applied_bitmap to a new
 * EditorFragment. Cancel and back hand over bitmap instead.
 */
package com.example.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utilities.TinyDB;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;

/**
 * A tool that previews bitmap through a colour filter that its seek bar sets, always from the
 * original so moving back and forth does not add up; apply hands the result to the editor, cancel
 * and back hand back the original. The caller must set bitmap before the view is created.
 */
public abstract class AdjustFragment extends Fragment implements View.OnClickListener {

    /**
     * bitmap is never drawn into; applied_bitmap is replaced by a new preview on every seek change
     * and is what apply hands on.
     */
    public Bitmap bitmap, applied_bitmap;

    ImageView image_edit;
    TextView apply_bttn, cancel_bttn, seek_prog_txt;
    SeekBar seekBar;
    ProgressBar spinner;
    EditorActivity editorActivity;
    final Handler handler = new Handler();
    TinyDB tinydb;

    /** The seek bar's top and where it starts. */
    abstract int max();

    /**
     * The starting position; it should lie between 0 and max().
     */
    abstract int start();

    /** The seek bar's position as it is shown beside it. */
    abstract String label(int progress);

    /** The filter at that position. */
    abstract ColorFilter filter(int progress);

    /** The message shown once applied. */
    abstract int appliedText();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_adjust, container, false);
        editorActivity = (EditorActivity) getActivity();
        tinydb = new TinyDB(editorActivity);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // The back key returns the unfiltered original, like cancel.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = bitmap;
                    setFragment(editorFragment);
                    return true;
                }
                return false;
            }
        });

        image_edit = (ImageView) rootView.findViewById(R.id.img_adjust);

        apply_bttn = (TextView) rootView.findViewById(R.id.apply_adjust);
        apply_bttn.setOnClickListener(this);

        cancel_bttn = (TextView) rootView.findViewById(R.id.cancel_adjust);
        cancel_bttn.setOnClickListener(this);

        spinner = (ProgressBar) rootView.findViewById(R.id.loading_adjust);

        seek_prog_txt = (TextView) rootView.findViewById(R.id.seek_prog_adjust);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_adjust);
        // setMax runs before setProgress so that a start above the seek bar's previous top is not
        // clamped to it.
        seekBar.setMax(max());
        seekBar.setProgress(start());
        // Tints the bar by multiplying with opaque yellow; the thumb uses SRC_IN, so it keeps its
        // shape but is filled yellow.
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(0xffffff00, PorterDuff.Mode.MULTIPLY));
        seekBar.getThumb().setColorFilter(0xffffff00, PorterDuff.Mode.SRC_IN);

        // The first preview is built by hand because setProgress ran before the listener was
        // attached, so onProgressChanged never fired for the start value.
        seek_prog_txt.setText(label(seekBar.getProgress()));
        applied_bitmap = filtered(seekBar.getProgress());
        image_edit.setImageBitmap(applied_bitmap);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change allocates a new full-size bitmap, and the previous preview is
                // dropped.
                applied_bitmap = filtered(progress);
                image_edit.setImageBitmap(applied_bitmap);
                seek_prog_txt.setText(label(progress));
            }
        });

        return rootView;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of bitmap, with bitmap drawn at the origin through
     * filter(progress). Example: BrightnessFragment at 60 adds (60 - 50) * 255 / 50 = 51 to each
     * channel.
     */
    private Bitmap filtered(int progress) {
        Paint paint = new Paint();
        paint.setColorFilter(filter(progress));
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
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
        if (v.getId() == R.id.apply_adjust) {
            // applied_bitmap already holds the preview for the current position, so nothing is
            // computed before the delayed swap.
            spinner.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = applied_bitmap;
                    setFragment(editorFragment);
                    spinner.setVisibility(View.INVISIBLE);
                    Toast.makeText(editorActivity, editorActivity.getResources().getString(appliedText()), Toast.LENGTH_SHORT).show();
                }
            }, 300);
            // The flag is written at click time, before the posted swap runs.
            tinydb.putBoolean("bitmapapplied", true);
        } else if (v.getId() == R.id.cancel_adjust) {
            // Cancel returns the original, so the previewed filter is dropped.
            EditorFragment editorFragment = new EditorFragment();
            editorFragment.bitmap_main = bitmap;
            setFragment(editorFragment);
        }
    }
}
