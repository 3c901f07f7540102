/*
 * Lets the user edit MainActivity.mCurrentBitmap through a SampleView and saves the result back.
 * On first use of each mode, chosen by Edit.pos (0 or 1), it plays a tutorial video and records in
 * SharedPreferences that the video was seen once playback completes; the how button replays it at
 * any time. A delayed step fits the bitmap to savelay's parent and adds the SampleView. Done
 * snapshots savelay into mCurrentBitmap and Utils.bit and returns RESULT_OK.
 */
package com.brarono.body.photo.editor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;
import com.brarono.body.photo.editor.views.SampleView;

public class Edit_Manual extends Activity {
    Bitmap bitmap;
    RelativeLayout savelay, tutorial_lay;
    ImageView origanal_image, showorg, done, back;
    TextView title;
    Typeface typeface;
    VideoView videoView;
    Handler handler = new Handler();
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Both flags default to true, so a tutorial keeps showing until its completion listener writes
     * false.
     */
    boolean first_manual, first_leg;
    String path;
    ImageView how;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_manual);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        savelay = (RelativeLayout) findViewById(R.id.savelay);
        tutorial_lay = (RelativeLayout) findViewById(R.id.tutorial_lay);
        origanal_image = (ImageView) findViewById(R.id.origanal_image);
        showorg = (ImageView) findViewById(R.id.showorg);
        how = (ImageView) findViewById(R.id.how);
        done = (ImageView) findViewById(R.id.ok);
        back = (ImageView) findViewById(R.id.back);
        videoView = (VideoView) findViewById(R.id.videoView);
        // The video area is scaled from a 720 by 1280 reference; a 1080 by 1920 screen gives 750
        // by 1002 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 500 / 720, getResources().getDisplayMetrics().heightPixels * 668 / 1280);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(layoutParams);
        sharedpreferences = getSharedPreferences("BS_CHANGE", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        first_manual = sharedpreferences.getBoolean("first_manual", true);
        first_leg = sharedpreferences.getBoolean("first_leg", true);
        // Each flag is written only when its video plays to the end, so leaving the screen earlier
        // shows the tutorial again next time. Edit.pos values other than 0 and 1 show no tutorial.
        if (Edit.pos == 0 && first_manual) {
            tutorial_lay.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tutorial_manual));
            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    tutorial_lay.setVisibility(View.GONE);
                    editor.putBoolean("first_manual", false);
                    // commit() saves on the calling thread, so the flag is stored before this
                    // listener returns.
                    editor.commit();
                }
            });
        }
        if (Edit.pos == 1 && first_leg) {
            tutorial_lay.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tutorial_legs));
            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    tutorial_lay.setVisibility(View.GONE);
                    editor.putBoolean("first_leg", false);

                    editor.commit();
                }
            });
        }

        how.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tutorial_lay.setVisibility(View.VISIBLE);
                // Any pos other than 0 plays the legs video here, unlike the first-run check,
                // which needs exactly 1. Replays leave both flags unchanged.
                if (Edit.pos == 0) {
                    path = "android.resource://" + getPackageName() + "/" + R.raw.tutorial_manual;
                } else {
                    path = "android.resource://" + getPackageName() + "/" + R.raw.tutorial_legs;
                }
                videoView.setVideoURI(Uri.parse(path));
                videoView.start();
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        tutorial_lay.setVisibility(View.GONE);

                    }
                });
            }
        });

        // Delayed like the other editors, so savelay's parent has a size to fit the bitmap into.
        // savelay then takes the fitted bitmap's own pixel size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mCurrentBitmap must already be set when this screen opens, and the parent must
                // have a nonzero size for the fit.
                bitmap = bitmapResize(MainActivity.mCurrentBitmap, (View) savelay.getParent());
                origanal_image.setImageBitmap(bitmap);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                savelay.setLayoutParams(layoutParams);
                // The editing view works on the fitted bitmap, whose size now matches savelay.
                savelay.addView(new SampleView(Edit_Manual.this, bitmap));
            }
        }, 500);
        // Holding the button shows the original, and ACTION_UP hides it again; returning true
        // keeps the rest of the gesture on this button.
        showorg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                origanal_image.setVisibility(View.VISIBLE);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    origanal_image.setVisibility(View.GONE);
                }
                return true;
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the cache off and on again drops any earlier cache, so buildDrawingCache
                // renders savelay's current content, edits included.
                savelay.setDrawingCacheEnabled(false);
                savelay.setDrawingCacheEnabled(true);
                savelay.buildDrawingCache();
                // Copied because the drawing-cache bitmap stays owned by the view and is replaced
                // or freed when the cache changes. Utils.bit holds the same copy.
                MainActivity.mCurrentBitmap = Bitmap.createBitmap(savelay.getDrawingCache());
                Utils.bit = MainActivity.mCurrentBitmap;
                // The intent carries only the result code; the bitmap travels through the static
                // fields set above.
                setResult(RESULT_OK, new Intent(getApplicationContext(), Edit.class));
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setLayout();
    }

    public void setLayout() {
        title = (TextView) findViewById(R.id.title);
        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
        title.setTypeface(typeface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title.setLetterSpacing(0.1f);
        }
        // Uses the same 1080 by 1920 reference scaling as the other editors: 60 pixels on that
        // screen, proportionally more or less elsewhere.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 60 / 1080, getResources().getDisplayMetrics().heightPixels * 60 / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(layoutParams);
        done.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 75 / 1080, getResources().getDisplayMetrics().heightPixels * 75 / 1920);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        showorg.setLayoutParams(layoutParams1);
        how.setLayoutParams(layoutParams1);
    }

    /**
     * Fits the bitmap into the given view's current size, keeping its aspect ratio. Example: a
     * 3000 by 4000 photo in a 1080 by 1600 parent gives bw 1200, which is too wide, so the height
     * becomes 1600 * 1080 / 1200 = 1440 and the result is 1080 by 1440. A zero-size view makes
     * createScaledBitmap throw.
     */
    public Bitmap bitmapResize(Bitmap bitmap, View view) {

        int newWidht = view.getWidth(), newheight = view.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth >= bitmapHeight) {
            int bh = (bitmapHeight * newWidht) / bitmapWidth;
            if (bh > newheight) {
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
}
