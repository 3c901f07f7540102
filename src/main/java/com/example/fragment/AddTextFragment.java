/*
 * Shows bitmap in a frame sized to it and copies each edit of the EditText into an overlay
 * TextView. That TextView can be dragged inside the frame and takes its colour and size from two
 * seek bars. Apply snapshots the frame through its drawing cache, then after 300 ms hands the
 * snapshot to a new EditorFragment. Cancel and the back key hand over the untouched bitmap. Every
 * exit goes through setFragment, which replaces the activity's content.
 */
package com.example.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utilities.TinyDB;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;

/**
 * Writes a text over bitmap: the text typed below the picture shows on it, a finger drags it, one
 * seek bar picks its colour (0 white, then the hues) and another its size. Apply captures the
 * picture with the text at the size of bitmap. The caller must set bitmap before the view is
 * created.
 */
public class AddTextFragment extends Fragment implements View.OnClickListener {

    /**
     * bitmap is the input and is read in onCreateView; applied_bitmap is only filled by save()
     * when apply is pressed.
     */
    public Bitmap bitmap, applied_bitmap;
    FrameLayout textframe;
    TextView text_on_image;
    EditText edit_text;
    ProgressBar spinner;
    EditorActivity editorActivity;
    TinyDB tinydb;
    final Handler handler = new Handler();
    /**
     * Raw screen coordinates of the previous touch event on the text, so each move adds only the
     * step since that event.
     */
    float lastX, lastY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_text, container, false);
        editorActivity = (EditorActivity) getActivity();
        tinydb = new TinyDB(editorActivity);
        // The fullscreen flag is set on the activity's window, not on this fragment's view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The root view takes focus so that its key listener receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matching only ACTION_UP makes one back press trigger the switch once, not on
                // both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = bitmap;
                    setFragment(editorFragment);
                    return true;
                }
                return false;
            }
        });

        textframe = (FrameLayout) view.findViewById(R.id.addtext_frame);
        // The picture's size, so the capture holds the picture and nothing around it.
        textframe.getLayoutParams().width = bitmap.getWidth();
        textframe.getLayoutParams().height = bitmap.getHeight();
        ((ImageView) view.findViewById(R.id.img_addtext)).setImageBitmap(bitmap);
        spinner = (ProgressBar) view.findViewById(R.id.loading_addtext);
        view.findViewById(R.id.apply_text).setOnClickListener(this);
        view.findViewById(R.id.cancel_text).setOnClickListener(this);

        text_on_image = (TextView) view.findViewById(R.id.txt_addtext);
        text_on_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Kept inside the picture.
                    float x = v.getX() + event.getRawX() - lastX, y = v.getY() + event.getRawY() - lastY;
                    // If the text is wider than the frame, the min bound goes negative and
                    // Math.max pins it at 0. Example: with a 400 px frame and 120 px text, a
                    // target x of 350 becomes 280.
                    v.setX(Math.max(0, Math.min(textframe.getWidth() - v.getWidth(), x)));
                    v.setY(Math.max(0, Math.min(textframe.getHeight() - v.getHeight(), y)));
                }
                // These are updated on every action, including DOWN, so the first MOVE measures
                // from where the finger went down. Raw coordinates are used because the text view
                // itself moves, which would shift its own local coordinates between events.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });

        edit_text = (EditText) view.findViewById(R.id.edit_addtext);
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The overlay is replaced with the whole current text on every change, so it
                // always mirrors the field.
                text_on_image.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ((SeekBar) view.findViewById(R.id.seek_addtext_color)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is white; otherwise progress is the hue in degrees at full saturation
                // and value, so 120 gives pure green, and % 360 folds 360 back to hue 0.
                text_on_image.setTextColor(progress == 0 ? Color.WHITE : Color.HSVToColor(new float[]{progress % 360, 1.f, 1.f}));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ((SeekBar) view.findViewById(R.id.seek_addtext_size)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The one-argument setTextSize works in sp, so progress 0 gives 12 sp and each
                // step adds 1.
                text_on_image.setTextSize(12 + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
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

    /**
     * Captures the picture with the text on it, scaled to the size of bitmap.
     */
    public void save() {
        // The cache holds the frame as currently drawn: the picture plus the text at its dragged
        // position, colour and size.
        textframe.setDrawingCacheEnabled(true);
        textframe.buildDrawingCache();
        // The scaled result is taken before destroyDrawingCache frees the cache bitmap it is read
        // from.
        applied_bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(textframe.getDrawingCache(), bitmap.getWidth(), bitmap.getHeight(), true));
        textframe.destroyDrawingCache();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_text) {
            spinner.setVisibility(View.VISIBLE);
            // save() runs right away on the click; only the swap to the editor is posted 300 ms
            // later, and the spinner shows during that wait.
            save();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = applied_bitmap;
                    setFragment(editorFragment);
                    spinner.setVisibility(View.INVISIBLE);
                    Toast.makeText(editorActivity, editorActivity.getResources().getString(R.string.textapplied), Toast.LENGTH_SHORT).show();
                }
            }, 300);
            // The flag is written at click time, before the posted swap runs.
            tinydb.putBoolean("bitmapapplied", true);
        } else if (v.getId() == R.id.cancel_text) {
            // Cancel hands back the original bitmap, so the typed text is dropped.
            EditorFragment editorFragment = new EditorFragment();
            editorFragment.bitmap_main = bitmap;
            setFragment(editorFragment);
        }
    }
}
