/*
 * Lets the user place a bulge distortion at two draggable markers on the photo in Utils.bit, then
 * returns the edited image through Utils.bit. A delayed start fits that photo into toplay, shows
 * it in the GPUImage view and in orgimg, and places the markers near its center. Tapping the image
 * shows pickpos. Tapping pickpos, or releasing either seek bar, filters at the left marker, bakes
 * that result into the image in ChangeImage, then filters at the right marker. mRadius and mScale
 * are read each time the filter is rebuilt.
 */
package com.brarono.body.photo.editor.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;
import com.brarono.body.photo.editor.views.OnDragTouchListener;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class Edit_Hip extends Activity {
    GPUImageView gpu;
    SeekBar scale, radius;
    RelativeLayout toplay, relay, pickpos;
    ImageView ok, back, orgimg, showorg, leftpos, rightpos;
    String folder_name;
    ProgressDialog dialog;
    TextView title;
    Typeface typeface;
    /**
     * b is the fitted original that every ChangeImage round starts from; temp holds the capture
     * with the left bulge applied.
     */
    public static Bitmap b, temp;
    float centerX, centerY;
    int viewWidth, viewHeight;
    Handler handler = new Handler();
    GPUImageBulgeDistortionFilter2 filter;

    /**
     * Filter strength inputs read by updateFilterCenter. The radius listener maps progress 0..30
     * to 0.10..0.40 and the scale listener maps 0..60 to -0.30..0.30, so a scale of 0 here matches
     * the scale bar's initial progress of 30.
     */
    float mRadius = 0.1f;
    float mScale = .0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_hip);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        folder_name = getResources().getString(R.string.app_name);
        gpu = (GPUImageView) findViewById(R.id.gpu);
        scale = (SeekBar) findViewById(R.id.scale);
        radius = (SeekBar) findViewById(R.id.radius);
        toplay = (RelativeLayout) findViewById(R.id.toplay);
        relay = (RelativeLayout) findViewById(R.id.relay);
        pickpos = (RelativeLayout) findViewById(R.id.pickpos);
        ok = (ImageView) findViewById(R.id.ok);
        back = (ImageView) findViewById(R.id.back);
        orgimg = (ImageView) findViewById(R.id.orgimg);
        showorg = (ImageView) findViewById(R.id.showorg);
        leftpos = (ImageView) findViewById(R.id.leftpos);
        rightpos = (ImageView) findViewById(R.id.rightpos);

        radius.setMax(30);
        radius.setProgress(10);
        scale.setMax(60);
        scale.setProgress(30);
        dialog = new ProgressDialog(Edit_Hip.this);
        dialog.setMessage("Loading");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // capture() returns what the view renders now: the left bulge already baked
                    // into the image plus the live filter at the right marker.
                    Utils.bit = gpu.capture();
                    setResult(RESULT_OK, new Intent(getApplicationContext(), Edit.class));
                    finish();
                } catch (Exception e) {
                    e.toString();
                }
            }
        });
        // The original stays shown for every event until ACTION_UP or ACTION_CANCEL. Returning true
        // keeps this view receiving the gesture so the UP event arrives.
        showorg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                orgimg.setVisibility(View.VISIBLE);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    orgimg.setVisibility(View.GONE);
                }
                return true;
            }
        });
        leftpos.setOnTouchListener(new OnDragTouchListener(leftpos));
        rightpos.setOnTouchListener(new OnDragTouchListener(rightpos));
        pickpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickpos.setVisibility(View.GONE);
                dialog.show();
                // The filter center is the left marker's top-left position plus fixed offsets of
                // 60 and 100 pixels; for example, a marker at (300, 400) gives (360, 500).
                updateFilterCenter(leftpos.getX() + 60, leftpos.getY() + 100);
                // ChangeImage captures the image with the left-marker filter set just above, so
                // that update must happen before the task runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ChangeImage().execute();
                    }
                }, 100);

            }
        });

        gpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickpos.setVisibility(View.VISIBLE);
            }
        });

        radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mRadius = ((float) i + 10f) / 100f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar reapplies both bulges with the new value, through the same
                // path as a pickpos tap.
                pickpos.performClick();
            }
        });

        scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Example: progress 45 gives (45 - 30) / 100 = 0.15 and progress 10 gives -0.20,
                // so the middle of the bar means a scale of 0.
                mScale = ((float) i - 30f) / 100f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pickpos.performClick();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // This runs after a delay because a view reports zero width and height until its first
        // layout pass, and bitmapResize needs toplay's real size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                b = Utils.bit;
                viewHeight = toplay.getHeight();
                viewWidth = toplay.getWidth();
                b = bitmapResize(b);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relay.setLayoutParams(layoutParams);
                pickpos.setLayoutParams(layoutParams);
                gpu.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                gpu.setImage(b);
                orgimg.setImageBitmap(b);
                centerX = b.getWidth() / 2;
                centerY = b.getHeight() / 2;
                // Screens at least 1080 pixels wide get larger marker offsets. In both cases
                // rightpos starts at the center, and leftpos sits to its left, both above the
                // center.
                if (getResources().getDisplayMetrics().widthPixels >= 1080) {
                    leftpos.setX(centerX - 90);
                    rightpos.setX(centerX);
                    leftpos.setY(centerY - 75);
                    rightpos.setY(centerY - 75);
                } else {
                    leftpos.setX(centerX - 60);
                    rightpos.setX(centerX);
                    leftpos.setY(centerY - 50);
                    rightpos.setY(centerY - 50);
                }
                updateFilterCenter(centerX, centerY);
            }
        }, 500);
        setLayout();
    }

    public void setLayout() {
        title = (TextView) findViewById(R.id.title);
        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
        title.setTypeface(typeface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title.setLetterSpacing(0.1f);
        }
        // Sizes are scaled from a 1080 by 1920 reference screen; on a 720 by 1280 screen this
        // gives 40 by 40 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 60 / 1080, getResources().getDisplayMetrics().heightPixels * 60 / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(layoutParams);
        ok.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 75 / 1080, getResources().getDisplayMetrics().heightPixels * 75 / 1920);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        showorg.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 79 / 1080, getResources().getDisplayMetrics().heightPixels * 285 / 1920);
        leftpos.setLayoutParams(layoutParams2);
        rightpos.setLayoutParams(layoutParams2);
        rightpos.setRotation(180);
    }

    /**
     * Builds a new filter on each call from the current mRadius and mScale, so seek bar changes
     * only show on the next call. The center is converted from view pixels to a fraction of gpu's
     * size; for example, x 360 on a 720-pixel-wide view gives 0.5. Needs b set and gpu laid out
     * first.
     */
    private void updateFilterCenter(final float pix, final float piy) {
        filter = new GPUImageBulgeDistortionFilter2(mRadius, mScale, new PointF(pix / gpu.getWidth(), piy / gpu.getHeight()));
        filter.setAspectRatio((float) b.getWidth() / b.getHeight());
        gpu.setFilter(filter);
        gpu.requestRender();
    }

    /**
     * Fits the bitmap inside viewWidth by viewHeight, keeping its aspect ratio and scaling up or
     * down. Both sizes must be above zero, because createScaledBitmap rejects a zero width or
     * height.
     */
    public Bitmap bitmapResize(Bitmap bitmap) {

        int newWidht = viewWidth, newheight = viewHeight;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth >= bitmapHeight) {
            int bh = (bitmapHeight * newWidht) / bitmapWidth;
            if (bh > newheight) {
                // Example: a 1200 by 1000 bitmap in a 1080 by 800 view gives bh 900, which is too
                // tall. The width shrinks to 1080 * 800 / 900 = 960, so the result is 960 by 800.
                newWidht = (newWidht * newheight) / bh;
            } else {
                newheight = bh;
            }
        } else {
            int bw = (bitmapWidth * newheight) / bitmapHeight;
            if (bw > newWidht) {
                newheight = (newheight * newWidht) / bw;
            } else {
                newWidht = bw;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, newWidht, newheight, true);
    }

    /**
     * One pickpos round: the main thread resets the view to b, a worker thread captures it with
     * the left-marker filter, and then the right-marker filter is set on top.
     */
    class ChangeImage extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            dialog.show();
            // Restoring b makes each round start from the unfiltered photo, so repeated taps do
            // not stack bulges.
            gpu.setImage(b);
            // orgimg covers gpu, which stays visible: a hidden GL view renders nothing, and
            // capture() in doInBackground waits for a render.
            orgimg.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String s) {
            dialog.dismiss();
            orgimg.setVisibility(View.GONE);
            gpu.setVisibility(View.VISIBLE);
            super.onPostExecute(s);
        }

        @Override
        public String doInBackground(String... strings) {

            try {
                // The capture holds the left bulge; setting it as the image keeps that bulge once
                // the filter moves to the right marker.
                temp = gpu.capture();
                gpu.setImage(temp);
                updateFilterCenter(rightpos.getX(), rightpos.getY() + 100);
            } catch (Exception e) {
                e.toString();
            }
            return null;
        }
    }
}
