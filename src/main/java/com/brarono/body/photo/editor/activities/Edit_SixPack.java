/*
 * Lets the user place sticker images over the photo held in MainActivity.mCurrentBitmap and set
 * each sticker's transparency, then returns the combined picture. After a 500 ms delay the photo
 * is scaled to fit toplay, and save_lay is sized to match it. addStickerView adds a StickerView1
 * to frame, records it in mViews and makes it the one sticker in edit mode, tracked in
 * mCurrentView. The transparency seek bar and the alpha button act only on mCurrentView. The ok
 * button snapshots save_lay into MainActivity.mCurrentBitmap and finishes with RESULT_OK.
 */
package com.brarono.body.photo.editor.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.adpater.Packs_Adapter;
import com.brarono.body.photo.editor.stickers.StickerView1;

import java.util.ArrayList;

public class Edit_SixPack extends Activity {

    ImageView back, ok, orgimg, stickers;
    public RelativeLayout save_lay, toplay;
    FrameLayout frame;
    LinearLayout alpha_lay;
    SeekBar alpha_seek;
    TextView alpha;
    /**
     * Entry names under the "packs" asset folder, passed unchanged to Packs_Adapter.
     */
    String[] packs;
    RecyclerView packs_list;
    Packs_Adapter adapter;
    RecyclerView.LayoutManager lm;
    ProgressDialog dialog;
    Bitmap bitmap;
    Handler handler = new Handler();
    /**
     * The sticker in edit mode, or null when none is; every handler that reads it checks for null
     * first.
     */
    StickerView1 mCurrentView;
    /**
     * Stickers in the order they were added; onTop moves one to the end of this list only, and
     * frame's own child order is not changed here.
     */
    ArrayList<View> mViews = new ArrayList<View>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sixpack);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        frame = (FrameLayout) findViewById(R.id.frame);
        toplay = (RelativeLayout) findViewById(R.id.toplay);
        save_lay = (RelativeLayout) findViewById(R.id.save_lay);

        ok = (ImageView) findViewById(R.id.ok);
        orgimg = (ImageView) findViewById(R.id.orgimg);
        back = (ImageView) findViewById(R.id.back);
        alpha = (TextView) findViewById(R.id.alpha);
        stickers = (ImageView) findViewById(R.id.stickers);
        alpha_lay = (LinearLayout) findViewById(R.id.alpha_lay);
        alpha_seek = (SeekBar) findViewById(R.id.alpha_seek);
        packs_list = (RecyclerView) findViewById(R.id.packs_list);

        // Progress 0 to 100 maps to a transparency of 0.0 to 1.0 in the seek listener below.
        alpha_seek.setMax(100);
        try {
            // If listing the assets fails, the exception is only printed and the strip is left
            // with no adapter or layout manager.
            packs = getAssets().list("packs");
            adapter = new Packs_Adapter(this, packs);
            packs_list.setAdapter(adapter);
            lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            packs_list.setLayoutManager(lm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leave sticker edit mode so the handles are not captured
                save_lay.performClick();
                try {
                    save_lay.postInvalidate();
                    // Turning the cache off and on discards any earlier cached image, so
                    // buildDrawingCache renders the stickers as they are now.
                    save_lay.setDrawingCacheEnabled(false);
                    save_lay.setDrawingCacheEnabled(true);
                    save_lay.buildDrawingCache();

                    // The result goes back through the static field; the result intent itself
                    // carries no image data.
                    MainActivity.mCurrentBitmap = Bitmap.createBitmap(save_lay.getDrawingCache());
                    setResult(RESULT_OK, new Intent(getApplicationContext(), MainActivity.class));
                    finish();

                } catch (Exception e) {
                    // On any failure nothing is stored and the activity stays open.
                    e.toString();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        dialog.show();
        // Reads toplay's width and height, which are only known after layout.
        // MainActivity.mCurrentBitmap must be non-null by the time this runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bitmap = MainActivity.mCurrentBitmap;
                bitmap = bitmapResize(bitmap, toplay);

                // save_lay is sized exactly to the scaled photo and centred, so the saved snapshot
                // covers the image area.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                save_lay.setLayoutParams(params);
                orgimg.setImageBitmap(bitmap);
                dialog.dismiss();
            }
        }, 500);


        alpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    // A transparency of 0.4 gives progress 40; setting it fires the seek listener,
                    // which writes 40 / 100 = 0.4 back, leaving the sticker unchanged.
                    alpha_seek.setProgress((int) (mCurrentView.getTrans() * 100));
                }
                packs_list.setVisibility(View.GONE);
                if (alpha_lay.getVisibility() == View.GONE) {
                    alpha_lay.setVisibility(View.VISIBLE);
                } else {
                    alpha_lay.setVisibility(View.GONE);
                }
            }
        });


        stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packs_list.getVisibility() == View.GONE) {
                    packs_list.setVisibility(View.VISIBLE);
                } else {
                    packs_list.setVisibility(View.GONE);
                }
            }
        });


        alpha_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mCurrentView != null) {
                    // The float cast comes before the division so that 35 gives 0.35 rather than
                    // integer 0.
                    mCurrentView.setTrans((float) progress / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        save_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image area closes the pack strip and takes the current sticker out
                // of edit mode.
                packs_list.setVisibility(View.GONE);
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });
        setLayout();
    }


    public void setLayout() {
        // Sizes are scaled from a 1080x1920 reference: on a 720x1280 screen 60 becomes 40 by 40.
        // back and ok share one params object.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 60 / 1080, getResources().getDisplayMetrics().heightPixels * 60 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params);
        ok.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 150 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickers.setLayoutParams(params1);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the pack strip; the next one leaves the activity.
        if (packs_list.getVisibility() == View.VISIBLE) {
            packs_list.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    // Scales the bitmap to fit inside the view while keeping its aspect ratio
    public Bitmap bitmapResize(Bitmap bitmap, View v) {
        int viewWidth = v.getWidth();
        int viewHeight = v.getHeight();
        int finalw, finalh;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth >= bitmapHeight) {
            // Multiplying before dividing keeps integer precision, and each result is truncated. A
            // 2000x1000 photo in a 1080x1500 view gives newh 540, so the result is 1080x540.
            int newh = (viewWidth * bitmapHeight) / bitmapWidth;
            if (newh > viewHeight) {
                // A 1000x1000 photo in a 1080x800 view gives newh 1080, which exceeds 800, so neww
                // = 1080 * 800 / 1080 = 800, giving 800x800.
                int neww = (viewWidth * viewHeight) / newh;
                finalh = viewHeight;
                finalw = neww;
            } else {
                finalh = newh;
                finalw = viewWidth;
            }
        } else {
            // A 1000x2000 photo in a 1080x1500 view gives neww 750, which fits, so the result is
            // 750x1500.
            int neww = (viewHeight * bitmapWidth) / bitmapHeight;
            if (neww > viewWidth) {
                int newh = (viewHeight * viewWidth) / neww;
                finalh = newh;
                finalw = viewWidth;
            } else {
                finalh = viewHeight;
                finalw = neww;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, finalw, finalh, true);
    }


    /**
     * Each sticker fills frame through MATCH_PARENT. The new sticker becomes the current one, and
     * the previous sticker leaves edit mode.
     */
    public void addStickerView(Bitmap bitmap) {
        final StickerView1 stickerView = new StickerView1(this);
        stickerView.SetStickBitmap(bitmap);
        stickerView.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The sticker is dropped from both mViews and frame, so neither keeps it.
                mViews.remove(stickerView);
                frame.removeView(stickerView);
                // Only the sticker in edit, the current one, shows a delete handle.
                mCurrentView = null;
            }

            @Override
            public void onEdit(StickerView1 stickerView) {
                // mCurrentView is null once the current sticker has been deleted.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                // Editing a sticker syncs the seek bar to its transparency and opens the
                // transparency panel.
                alpha_seek.setProgress((int) (mCurrentView.getTrans() * 100));
                alpha_lay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTop(StickerView1 stickerView) {
                int position = mViews.indexOf(stickerView);
                // A sticker that is already last in mViews is left in place.
                if (position == mViews.size() - 1) {
                    return;
                }
                View stickerTemp = mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        frame.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps at most one sticker in edit mode by switching the previous one off before marking the
     * new one.
     */
    private void setCurrentEdit(StickerView1 stickerView1) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView1;
        stickerView1.setInEdit(true);
    }
}
