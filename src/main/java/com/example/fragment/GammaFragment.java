/*
 * Applies gamma correction to a source bitmap through a 0 to 100 slider and hands the result to a
 * new EditorFragment. Every slider change redraws image_edit from the unchanged source, so
 * corrections never stack. Apply renders the view through save(), scales it to the source size and
 * replaces this screen after 300 ms, while cancel and back replace it at once with the source.
 */
package com.example.fragment;

import android.graphics.Bitmap;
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

import com.example.imageprocessing.gamma.GammaCorrectionTransformation;
import com.example.utilities.TinyDB;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;

public class GammaFragment extends Fragment implements View.OnClickListener{


    /**
     * bitmap is the source, set before the view is created. applied_bitmap is filled by save().
     */
    public Bitmap bitmap,applied_bitmap;

    ImageView image_edit;
    GammaCorrectionTransformation gammaCorrect;
    TextView apply_bttn, cancel_bttn,seek_prog_txt;
    SeekBar seekBar;
    ProgressBar spinner;
    EditorActivity editorActivity;
    final Handler handler = new Handler();
    TinyDB tinydb;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_gamma, container, false);
        editorActivity = (EditorActivity)getActivity();
       tinydb = new TinyDB(editorActivity);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The root view needs focus in touch mode for its key listener to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press gives a single replace. Returning true
                // consumes the back key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main=bitmap;
                    setFragment(editorFragment);
                    return true;
                }
                else
                    return false;

            }
        });

        image_edit=(ImageView)rootView.findViewById(R.id.img_gamma);

        apply_bttn = (TextView) rootView.findViewById(R.id.apply_gamma);
        apply_bttn.setOnClickListener(this);

        cancel_bttn = (TextView) rootView.findViewById(R.id.cancel_gamma);
        cancel_bttn.setOnClickListener(this);

        spinner = (ProgressBar) rootView.findViewById(R.id.loading_gamma);

        seek_prog_txt=(TextView)rootView.findViewById(R.id.seek_prog_gamma);
        seekBar=(SeekBar)rootView.findViewById(R.id.seek_gamma);
        // The range is 0 to 100, starting at 50. The first render below uses 50 directly, before
        // the listener is attached.
        seekBar.setMax(100);
        seekBar.setProgress(50);
        // The track and the thumb are tinted with the same colour.
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(0xffffff00, PorterDuff.Mode.MULTIPLY));
        seekBar.getThumb().setColorFilter(0xffffff00, PorterDuff.Mode.SRC_IN);

        seek_prog_txt.setText(seekBar.getProgress()+"%");
        gammaCorrect = new GammaCorrectionTransformation();

        image_edit.setImageBitmap( gammaCorrect.perform(bitmap, seekBar.getProgress()));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (progress == 0) {
                    progress=1;
                }
                // Recomputes from the source on every change, whether it comes from the user or
                // from code, and after the clamp above, so perform never receives 0 and the label
                // reads 1% at the far left.
                image_edit.setImageBitmap( gammaCorrect.perform(bitmap, progress));
                seek_prog_txt.setText(progress+"%");

            }
        });


        return rootView;
    }


    /**
     * Commits the replace at once. It checks no lifecycle state and does not clear handler, so an
     * apply already posted still makes its own replace when its 300 ms have passed.
     */
    public void setFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = editorActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_gamma) {
            spinner.setVisibility(View.VISIBLE);
            save();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = applied_bitmap;
                    setFragment(editorFragment);
                    spinner.setVisibility(View.INVISIBLE);
                    Toast.makeText(editorActivity,editorActivity.getResources().getString(R.string.gammaapplied),Toast.LENGTH_SHORT).show();
                }
            }, 300);
            // The flag is written at tap time, so it is stored even if a cancel or back follows
            // within the 300 ms.
            tinydb.putBoolean("bitmapapplied", true);
        }
        else if (v.getId() == R.id.cancel_gamma) {

            EditorFragment editorFragment = new EditorFragment();
            editorFragment.bitmap_main = bitmap;
            setFragment(editorFragment);

        }
    }



        public void save() {
        // save() renders image_edit as drawn and stretches it to the source size. The output then
        // has the source's dimensions, but its content is the view's rendering. For example, a
        // 1080x900 view over a 2000x1500 source yields 2000x1500.
        image_edit.setDrawingCacheEnabled(true);
        image_edit.buildDrawingCache();
        applied_bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(image_edit.getDrawingCache(), bitmap.getWidth(), bitmap.getHeight(), true));
        // Frees the cached rendering once it has been copied into applied_bitmap.
        image_edit.destroyDrawingCache();
    }
}
