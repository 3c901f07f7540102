/*
 * Stretches the photo in Utils.bit vertically and returns the result to MainActivity. tallview
 * shows the editable image, and custom_view2 shows the unstretched copy while the showorg button
 * is held. Both views are loaded in onGlobalLayout: the first call uses Utils.bit, and later calls
 * use the CustomCacheManager entry under CustomTallView.imgori. The seek bar sets tallview's
 * stretch factor. Saving copies tallview.getFinalBit() into Utils.bit and
 * MainActivity.mCurrentBitmap and finishes with RESULT_OK. onDestroy clears the cache and recycles
 * sourceBitmap.
 */
package com.brarono.body.photo.editor.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.CustomCacheManager;
import com.brarono.body.photo.editor.utils.CustomPref;
import com.brarono.body.photo.editor.utils.Utils;
import com.brarono.body.photo.editor.views.CustomSeekBar;
import com.brarono.body.photo.editor.views.CustomTallView;

public class Edit_Tall extends Activity implements
        ViewTreeObserver.OnGlobalLayoutListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set to true when a result is saved and never reset in this class.
     */
    public static boolean istall;
    private Bitmap sourceBitmap;
    ImageView storeimg, showorg, prv;
    private ImageView tallimg;
    ImageView imageView_Stretch;
    private CustomSeekBar llseek;
    private LinearLayout llbtm, llstrtch;
    /**
     * True only until the first global layout call from either view; the two listeners share this
     * one flag.
     */
    private boolean isload = true;
    private CustomTallView tallview;
    /**
     * Drawn without markers and made visible only while showorg is pressed.
     */
    private CustomTallView custom_view2;

    TextView title;
    Typeface typeface;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_tall);

        tallimg = (ImageView) findViewById(R.id.imageView_command);

        llstrtch = (LinearLayout) findViewById(R.id.layout_vericle_scalerange);

        llseek = (CustomSeekBar) findViewById(R.id.scale_verticle_range_bar);
        llbtm = (LinearLayout) findViewById(R.id.bottombar);
        tallview = (CustomTallView) findViewById(R.id.custom_view);
        custom_view2 = (CustomTallView) findViewById(R.id.custom_view2);
        storeimg = (ImageView) findViewById(R.id.imageView_Save);
        prv = (ImageView) findViewById(R.id.imageView_back);
        showorg = (ImageView) findViewById(R.id.showorg);
        imageView_Stretch = (ImageView) findViewById(R.id.imageView_Stretch);


        // Both views report every layout pass, and the listener is never removed. Each pass resets
        // both views to sourceBitmap, discarding a stretch that is still in progress.
        tallview.getViewTreeObserver().addOnGlobalLayoutListener(this);
        custom_view2.getViewTreeObserver().addOnGlobalLayoutListener(this);

        getMetrics(getResources());

        sourceBitmap = Utils.bit;

        llseek.setMax(50);
        // Max 50 with progress 25 is the neutral midpoint, a stretch factor of 1.0 (see
        // onProgressChanged).
        llseek.setProgress(25);
        llseek.setOnSeekBarChangeListener(Edit_Tall.this);
        custom_view2.drawMarkers(false);
        imageView_Stretch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first tap on this device sets the stretch type and clears the flag, then opens
                // the stretch panel as later taps do.
                if(CustomPref.getFirstTime(getApplicationContext(),"stretch")){
                    tallview.setStretchType(CustomTallView.tallver);
                    CustomPref.setFirstTime(getApplicationContext(),"stretch", false);
                    // The flag is now false, so this call takes the else branch and opens the
                    // panel.
                    onClick(v);
                }else{
                    tallimg.setVisibility(View.GONE);
                    llbtm.setVisibility(View.GONE);
                    llstrtch.setVisibility(View.VISIBLE);
                    storeimg.setVisibility(View.VISIBLE);
                    showorg.setVisibility(View.VISIBLE);
                    tallview.drawMarkers(true);
                    // The seek bar returns to 1.0 silently, before the stretch type is set and the
                    // original is restored.
                    resetProgressBar(llseek);
                    tallview.setStretchType(CustomTallView.tallver);
                    tallview.resetOriginal();
                }


            }
        });


        tallimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tallimg.setVisibility(View.GONE);
                tallview.drawMarkers(false);
                // The flag is cleared only once; later taps just hide the button and the markers.
                if (CustomPref.getFirstTime(getApplicationContext(), "verticle_seeekar")) {
                    CustomPref.setFirstTime(getApplicationContext(), "verticle_seeekar", false);
                }

            }
        });

        storeimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                istall = true;

                // Utils.bit is replaced with the stretched result before the activity closes.
                Utils.bit = tallview.getFinalBit();

                MainActivity.mCurrentBitmap = Utils.bit;
                setResult(RESULT_OK, new Intent(getApplicationContext(), MainActivity.class));
                finish();
                // Still runs after finish(), since finish() only schedules the activity to close.
                tallview.destroyDrawingCache();

            }
        });
        // Shows the original image while the button is held down, until it is released or the touch
        // is cancelled
        showorg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event, including down and move, shows the original.
                custom_view2.setVisibility(View.VISIBLE);
                tallview.setVisibility(View.INVISIBLE);

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    custom_view2.setVisibility(View.INVISIBLE);
                    tallview.setVisibility(View.VISIBLE);
                }

                // Returning true keeps the move, up and cancel events of the gesture coming to
                // this listener.
                return true;
            }
        });
        prv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        setLayout();


    }

    public void setLayout() {
        title = (TextView) findViewById(R.id.textHeader);
        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
        title.setTypeface(typeface);

        // setLetterSpacing is available only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title.setLetterSpacing(0.1f);
        }


        // Sizes are scaled from a 1080x1920 reference, the same way as the other edit screens; prv
        // and storeimg share one params object.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 60 / 1080, getResources().getDisplayMetrics().heightPixels * 60 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        prv.setLayoutParams(params);
        storeimg.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 75 / 1080, getResources().getDisplayMetrics().heightPixels * 75 / 1920);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        showorg.setLayoutParams(params1);

        // The stretch button is 530x130 at the reference size and uses LinearLayout params for its
        // parent.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 530 / 1080, getResources().getDisplayMetrics().heightPixels * 130 / 1920);
        imageView_Stretch.setLayoutParams(params2);
    }

    @Override
    public void onGlobalLayout() {
        // The first call keeps the bitmap taken from Utils.bit. Later calls replace sourceBitmap
        // with the cached image stored under CustomTallView.imgori.
        if (isload) {
            isload = false;
        } else {
            sourceBitmap = CustomCacheManager.getInstance().getBitmapFromMemCache(
                    CustomTallView.imgori);
        }
        tallview.setBitmap(sourceBitmap);
        custom_view2.setBitmap(sourceBitmap);

    }


    private void getMetrics(Resources res)

    {
        res.getDisplayMetrics();
    }


    @Override
    public void onDestroy() {
        CustomCacheManager.getInstance().clearMemoryCache();
        // The isRecycled check keeps the bitmap from being recycled twice; the field is cleared
        // afterwards.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
            System.gc();
        }

        super.onDestroy();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int seekprog, boolean arg2) {
        // Progress 0 to 50 becomes 75 to 125, so f runs from 0.75 to 1.25: 25 gives 1.0, 0 gives
        // 0.75 and 50 gives 1.25.
        final int n = seekprog + 75;
        switch (seekBar.getId()) {
            case R.id.scale_verticle_range_bar:
                float f = n / 100f;
                // With max 50 this range test always passes.
                if (f > 0 && f < 2) {
                    tallview.setStretchFactor(f);
                }
                Log.e("P", f + "");


            // The case falls through into an empty default, which has no effect.
            default:

        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {

    }

    private void resetProgressBar(SeekBar seekBar) {
        // Detaching the listener keeps setProgress(25) from calling setStretchFactor; the listener
        // is attached again at the end.
        seekBar.setOnSeekBarChangeListener(null);
        switch (seekBar.getId()) {
            case R.id.scale_verticle_range_bar:
                llseek.setMax(50);
                seekBar.setProgress(25);
                break;
            default:
                break;
        }
        seekBar.setOnSeekBarChangeListener(Edit_Tall.this);
    }

    @Override
    public void onBackPressed() {
        // A visible save button means the stretch panel is open. Back then closes it and restores
        // sourceBitmap, dropping the unsaved stretch.
        if(storeimg.getVisibility()==View.VISIBLE){
            tallview.drawMarkers(false);
            tallview.setBitmap(sourceBitmap);
            llstrtch.setVisibility(View.GONE);
            llbtm.setVisibility(View.VISIBLE);
            tallimg.setVisibility(View.GONE);
            showorg.setVisibility(View.GONE);
            storeimg.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
}
