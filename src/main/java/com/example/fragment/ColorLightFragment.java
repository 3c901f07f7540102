package com.example.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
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
 * Lights bitmap with a coloured light: the seek bar picks the light's hue (1..360), and the light
 * adds up to 40% of that colour to every pixel; 0 is no light. The caller must set bitmap before
 * the view is created.
 */
public class ColorLightFragment extends Fragment implements View.OnClickListener {

    public Bitmap bitmap, applied_bitmap;

    ImageView image_edit;
    TextView apply_bttn, cancel_bttn, seek_prog_txt;
    SeekBar seekBar;
    ProgressBar spinner;
    EditorActivity editorActivity;
    final Handler handler = new Handler();
    TinyDB tinydb;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_colorlight, container, false);
        editorActivity = (EditorActivity) getActivity();
        tinydb = new TinyDB(editorActivity);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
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

        image_edit = (ImageView) rootView.findViewById(R.id.img_colorlight);

        apply_bttn = (TextView) rootView.findViewById(R.id.apply_colorlight);
        apply_bttn.setOnClickListener(this);

        cancel_bttn = (TextView) rootView.findViewById(R.id.cancel_colorlight);
        cancel_bttn.setOnClickListener(this);

        spinner = (ProgressBar) rootView.findViewById(R.id.loading_colorlight);

        seek_prog_txt = (TextView) rootView.findViewById(R.id.seek_prog_colorlight);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_colorlight);
        seekBar.setMax(360);
        seekBar.setProgress(0);
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(0xffffff00, PorterDuff.Mode.MULTIPLY));
        seekBar.getThumb().setColorFilter(0xffffff00, PorterDuff.Mode.SRC_IN);

        seek_prog_txt.setText(String.valueOf(seekBar.getProgress()));
        applied_bitmap = colorlight(bitmap, seekBar.getProgress());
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
                // Always from the original, so moving back and forth does not add up.
                applied_bitmap = colorlight(bitmap, progress);
                image_edit.setImageBitmap(applied_bitmap);
                seek_prog_txt.setText(String.valueOf(progress));
            }
        });

        return rootView;
    }

    private Bitmap colorlight(Bitmap src, int progress) {
        int light = progress == 0 ? 0 : Color.HSVToColor(new float[]{progress % 360, 1.f, 0.4f});
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(0xffffff, light));
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    public void setFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = editorActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_colorlight) {
            spinner.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = applied_bitmap;
                    setFragment(editorFragment);
                    spinner.setVisibility(View.INVISIBLE);
                    Toast.makeText(editorActivity, editorActivity.getResources().getString(R.string.lightapplied), Toast.LENGTH_SHORT).show();
                }
            }, 300);
            tinydb.putBoolean("bitmapapplied", true);
        } else if (v.getId() == R.id.cancel_colorlight) {
            EditorFragment editorFragment = new EditorFragment();
            editorFragment.bitmap_main = bitmap;
            setFragment(editorFragment);
        }
    }
}
