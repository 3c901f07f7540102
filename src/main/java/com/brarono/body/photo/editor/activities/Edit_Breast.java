/*
 * Applies a bulge distortion filter at two movable circle markers over a photo and hands the
 * result back through Utils.bit. After a 500 ms wait for layout, Utils.bit is fitted into toplay
 * and shown both in a GPUImageView and in orgimg for before/after comparison, and the two
 * StickerView markers are added. Tapping the image shows the pickpos overlay. Tapping that
 * overlay, or releasing either seek bar, filters at the first marker, then ChangeImage bakes that
 * result into the image and filters at the second marker. ok captures the GPU view into Utils.bit
 * and finishes with RESULT_OK.
 */
package com.brarono.body.photo.editor.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.stickers.StickerView;
import com.brarono.body.photo.editor.utils.Utils;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class Edit_Breast extends Activity {
    RelativeLayout relay, pickpos;
    /**
     * toplay's measured size, read after the layout delay; bitmapResize fits the image into it.
     */
    int w, h;

    GPUImageView gpu;
    /**
     * sourceBitmap is the fitted, unfiltered input; temp holds the capture taken after the first
     * marker's filter.
     */
    public static Bitmap sourceBitmap, temp;
    GPUImageBulgeDistortionFilter2 filter;
    /**
     * Stays 0.15 until the radius bar is moved, even though the bar starts at 0.
     */
    float mRadius = 0.15f;
    ProgressDialog dialog;
    SeekBar radius, scale;
    float mScale = 0.0f;
    Handler handler = new Handler();
    ImageView ok, showorg, orgimg, back;
    RelativeLayout toplay;
    String folder_name;

    TextView title;
    Typeface typeface;

    FrameLayout frame;

    StickerView stickerView1, stickerView2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_breast);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        folder_name = getResources().getString(R.string.app_name);
        gpu = (GPUImageView) findViewById(R.id.gpu);
        frame = (FrameLayout) findViewById(R.id.frame);
        scale = (SeekBar) findViewById(R.id.scale);
        radius = (SeekBar) findViewById(R.id.radius);
        toplay = (RelativeLayout) findViewById(R.id.toplay);
        relay = (RelativeLayout) findViewById(R.id.relay);
        pickpos = (RelativeLayout) findViewById(R.id.pickpos);
        ok = (ImageView) findViewById(R.id.ok);
        orgimg = (ImageView) findViewById(R.id.orgimg);
        showorg = (ImageView) findViewById(R.id.showorg);
        back = (ImageView) findViewById(R.id.back);
        // These maxima fix the filter ranges once the listeners divide them: radius 0 to 0.15
        // (progress/1000) and scale 0 to 0.30 (progress/100).
        radius.setMax(150);
        radius.setProgress(0);
        scale.setMax(30);
        scale.setProgress(0);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Utils.bit = gpu.capture();
                    // Utils.bit is replaced before finishing so Edit, which reads it in
                    // onActivityResult, shows the captured filtered image; the Intent itself
                    // carries no data.
                    Edit_Breast.this.setResult(RESULT_OK, new Intent(Edit_Breast.this.getApplicationContext(), Edit.class));
                    finish();

                } catch (Exception e) {
                    e.toString();
                }

            }
        });

        // Show the original image while the button is held down
        showorg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                orgimg.setVisibility(View.VISIBLE);
                // Every event except ACTION_UP, including the first ACTION_DOWN, leaves the
                // original visible; returning true keeps the rest of the gesture coming to this
                // listener.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    orgimg.setVisibility(View.GONE);
                return true;
            }
        });
        // Apply the bulge at the first sticker, then at the second one in the background task
        pickpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickpos.setVisibility(View.GONE);
                dialog.show();
                updateFilterCenter(stickerView1.getposx(), stickerView1.getposy());
                // ChangeImage starts 100 ms after the first filter is set, so its capture is taken
                // after that filter has had time to render.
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
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing either bar reruns the whole two-marker pass with the new values,
                // through pickpos's click handler.
                pickpos.performClick();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mRadius = (float) progress / 1000.0f;
            }
        });
        scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pickpos.performClick();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mScale = (float) progress / 100.0f;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The 500 ms wait lets toplay be measured before its size is read into w and h. The first
        // filter is centred on the image middle before the markers exist.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sourceBitmap = Utils.bit;
                h = toplay.getHeight();
                w = toplay.getWidth();
                sourceBitmap = bitmapResize(sourceBitmap);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                relay.setLayoutParams(param);
                pickpos.setLayoutParams(param);
                gpu.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                gpu.setImage(sourceBitmap);
                orgimg.setImageBitmap(sourceBitmap);
                x = sourceBitmap.getWidth() / 2;
                y = sourceBitmap.getHeight() / 2;
                updateFilterCenter(x, y);
                addStickers();
            }
        }, 500);

        setLayout();
    }

    /**
     * Uses the same 1080x1920 scaling as Edit: on 1440x2560, back and ok are 80x80 and showorg is
     * 100x100.
     */
    public void setLayout() {
        title = (TextView) findViewById(R.id.title);
        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
        title.setTypeface(typeface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title.setLetterSpacing(0.10f);
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width * 60 / 1080, height * 60 / 1920);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        back.setLayoutParams(param);
        ok.setLayoutParams(param);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(width * 75 / 1080, height * 75 / 1920);
        param1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        showorg.setLayoutParams(param1);
    }

    float x, y;

    // Centers a new bulge filter on the given view coordinates
    private void updateFilterCenter(float x1, float y1) {

        // A new filter replaces the old one on each call, so the second marker's effect adds to
        // the first only because ChangeImage bakes the first into the image. The centre is
        // normalised by the view size: a marker at (270, 400) in a 1080x1600 view gives (0.25,
        // 0.25). A 750x1500 bitmap passes an aspect ratio of 0.5.
        filter = new GPUImageBulgeDistortionFilter2(mRadius, mScale, new PointF(x1 / gpu.getWidth(), y1 / gpu.getHeight()));
        filter.setAspectRatio((float) sourceBitmap.getWidth() / sourceBitmap.getHeight());
        gpu.setFilter(filter);
        gpu.requestRender();


    }

    // Scales the bitmap to fit inside w x h, keeping its aspect ratio
    public Bitmap bitmapResize(Bitmap bitmap) {
        // Same fitting rule as in Edit, but against the fields w and h. Example: a 1000x2000
        // bitmap into 1080x1500 gives fitted = 750 ≤ 1080, so the result is 750x1500.
        int newWidth = w;
        int newHeight = h;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (bw >= bh) {
            int fitted = (bh * newWidth) / bw;
            if (fitted > newHeight) {
                // Example: 1500x1200 into 1080x800 gives fitted = 864 > 800, so newWidth =
                // 1080*800/864 = 1000, giving 1000x800.
                newWidth = (newWidth * newHeight) / fitted;
            } else {
                newHeight = fitted;
            }
        } else {
            int fitted = (bw * newHeight) / bh;
            if (fitted > newWidth) {
                newHeight = (newHeight * newWidth) / fitted;
            } else {
                newWidth = fitted;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Second half of the two-marker pass. onPreExecute covers the GPU view with orgimg and resets
     * its image to sourceBitmap, so each rerun starts from the unfiltered photo and does not stack
     * on earlier results. doInBackground captures the view with the first filter, makes that
     * capture the image and centres a new filter on the second marker. onPostExecute swaps the
     * views back and closes the dialog.
     */
    class ChangeImage extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            dialog.show();
            gpu.setImage(sourceBitmap);
            orgimg.setVisibility(View.VISIBLE);
            gpu.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            dialog.dismiss();
            orgimg.setVisibility(View.GONE);
            gpu.setVisibility(View.VISIBLE);

            super.onPostExecute(result);
        }

        @Override
        public String doInBackground(String... params) {
            try {
                temp = gpu.capture();
                gpu.setImage(temp);
                updateFilterCenter(stickerView2.getposx(), stickerView2.getposy());
            } catch (Exception e) {
                e.toString();
            }
            return null;
        }
    }

    /**
     * Both markers fill the frame and use the circle drawable. The setSize values differ by screen
     * width: 135/375 and 195 from 1080 px up, and two-thirds of those (90/250 and 130) below.
     */
    public void addStickers() {
        stickerView1 = new StickerView(this);
        stickerView1.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle));
        RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.addView(stickerView1, lpView);
        stickerView2 = new StickerView(this);
        stickerView2.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle));
        frame.addView(stickerView2, lpView);
        if (getResources().getDisplayMetrics().widthPixels >= 1080) {
            stickerView1.setSize(0.4f, 135, 195);
            stickerView2.setSize(0.4f, 375, 195);
        } else {
            stickerView1.setSize(0.4f, 90, 130);
            stickerView2.setSize(0.4f, 250, 130);
        }

    }
}
