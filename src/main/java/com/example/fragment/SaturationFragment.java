/*
 * Shows a saturation preview of the bitmap handed in through the public bitmap field, with a 0 to
 * 100 seek bar choosing the strength. Each position where the seek bar is released is run through
 * SaturationTransformation on a background task, and the result replaces the preview image. Apply
 * snapshots the displayed preview at the source bitmap's size, writes an applied flag to TinyDB
 * and, after a short delay, replaces this screen with an EditorFragment that holds the snapshot.
 * Cancel and back hand EditorFragment the unchanged bitmap instead.
 */
package com.example.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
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

import com.example.imageprocessing.saturation.SaturationTransformation;
import com.example.utilities.TinyDB;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;

public class SaturationFragment extends Fragment implements View.OnClickListener {

    SeekBar seekBar;
    TextView seek_prog_txt;
    ImageView image_edit;
    EditorActivity editorActivity;
    /**
     * bitmap is the untouched input, which cancel and back pass on; applied_bitmap is filled only
     * by save().
     */
    public Bitmap bitmap,applied_bitmap;
    /**
     * Written by doInBackground on a worker thread and read in onPostExecute, which AsyncTask runs
     * after the background step has finished.
     */
    Bitmap bitmap_temp;
    /**
     * Strength passed to perform(); it starts at 50 to match the seek bar's initial position.
     */
    int progseek;
    SaturationTransformation saturation;
    TextView apply_bttn, cancel_bttn;
    ProgressBar spinner;
    TinyDB tinydb;
    /**
     * Used only to delay the screen replacement after apply.
     */
    final Handler handler =new Handler();

    public SaturationFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view =inflater.inflate(R.layout.fragment_saturation, container, false);
        editorActivity =(EditorActivity)getActivity();
        tinydb= new TinyDB(editorActivity);

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The root view must be focusable and focused to receive key events, otherwise the
        // back-key listener never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {

            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only key-up of back is handled, so one press causes a single replacement, and
                // returning true consumes it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {

                    EditorFragment editorFragment =new EditorFragment();
                    editorFragment.bitmap_main=bitmap;
                    setFragment(editorFragment);
                    return true;
                }
                return false;
            }
        });

        image_edit =view.findViewById(R.id.img_saturation);

        apply_bttn =view.findViewById(R.id.apply_saturation);
        apply_bttn.setOnClickListener(this);

        cancel_bttn =view.findViewById(R.id.cancel_saturation);
        cancel_bttn.setOnClickListener(this);

        spinner =view.findViewById(R.id.loading_saturation);

        seek_prog_txt=view.findViewById(R.id.seek_prog_saturation);

        seekBar=view.findViewById(R.id.seek_saturation);
        // A 0 to 100 range with a midpoint start, so the label first reads "50%".
        seekBar.setMax(100);
        seekBar.setProgress(50);

        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(0xFFFFFF00, PorterDuff.Mode.MULTIPLY));
        seekBar.getThumb().setColorFilter(0xFFFFFF00, PorterDuff.Mode.SRC_IN);

        seek_prog_txt.setText(seekBar.getProgress()+"%");
        progseek=50;
        // The first preview is computed right away at strength 50, so bitmap must already be set
        // here.
        setBitmap();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromuser) {
                // The label follows the drag live, but the costly transformation waits for release
                // in onStopTrackingTouch.
                seek_prog_txt.setText(i+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progseek=seekBar.getProgress();
                setBitmap();


            }
        });

        return view;
    }

    private void setBitmap() {
        // Every call starts a fresh task; its non-cancelable dialog blocks further input until the
        // preview is replaced.
        new GetBitmapTask().execute();
    }


    public void setFragment(Fragment fragment)
    {
        FragmentTransaction fragmentTransaction = editorActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out);
        // Replaces whatever sits in the activity's content root, not a container inside this
        // fragment's layout.
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.apply_saturation)
        {
            spinner.setVisibility(View.VISIBLE);
            // Runs synchronously before the delay, so applied_bitmap is already set when the
            // runnable reads it.
            save();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = applied_bitmap;
                    setFragment(editorFragment);
                    spinner.setVisibility(View.INVISIBLE);
                    Toast.makeText(editorActivity, editorActivity.getResources().getString(R.string.saturapplied), Toast.LENGTH_SHORT).show();
                }
            }, 300);

            // Written at click time, before the delayed replacement runs.
            tinydb.putBoolean("bitmapapplied",true);


        }
        else if (view.getId() == R.id.cancel_saturation)
        {
            EditorFragment editorFragment =new EditorFragment();
            editorFragment.bitmap_main=bitmap;
            setFragment(editorFragment);
        }
    }

    public void save()
    {

        // The capture is of the ImageView as drawn, then scaled to the source size; for example, a
        // 1080x1440 source yields a 1080x1440 result whatever the view's on-screen size.
        image_edit.setDrawingCacheEnabled(true);
        image_edit.buildDrawingCache();
        applied_bitmap = Bitmap
                .createBitmap(Bitmap.createScaledBitmap(image_edit.getDrawingCache(), bitmap.getWidth(), bitmap.getHeight(), true));
        image_edit.destroyDrawingCache();

    }

    private class GetBitmapTask extends AsyncTask<Void,Void,Void> {
        ProgressDialog prog;

        public void onPreExecute(){
            prog = new ProgressDialog(editorActivity);
            prog.setMessage("Processing");
            prog.setIndeterminate(false);
            prog.setMax(100);
            prog.setProgress(0);
            // With the spinner style the max and progress values are not displayed.
            prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            prog.setCancelable(false);
            prog.show();
        }
        public Void doInBackground(Void... voids) {

            saturation = new SaturationTransformation();
            // Reads the shared bitmap and progseek fields, so it uses whatever strength was last
            // released before the task started.
            bitmap_temp=saturation.perform(bitmap,progseek);
            return null;
        }
        public void onPostExecute(Void unused){
            super.onPostExecute(unused);
            image_edit.setImageBitmap(bitmap_temp);
            prog.dismiss();
        }
    }


}
