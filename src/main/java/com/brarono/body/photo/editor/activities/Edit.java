/*
 * Fits the shared bitmap in Utils.bit into the toplay area, shows it in a ScaleImage, and on the
 * ok button renders that view to a JPEG in an app-named folder on external storage, then opens
 * PreiewActivity with the file's path. An interstitial ad starts loading when the screen is
 * created. If it has loaded when ok is pressed, saving waits until the ad is closed; otherwise
 * saving happens at once. A result with request code SET and RESULT_OK makes onActivityResult fit
 * and show the current Utils.bit the same way onCreate does. setLayout sizes the controls as
 * fractions of the screen, measured against a 1080x1920 reference.
 */
package com.brarono.body.photo.editor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.controls.ScaleImage;
import com.brarono.body.photo.editor.utils.Utils;
import com.telvivo.photo.photoeditor.Config;
import com.telvivo.photo.photoeditor.PreiewActivity;

import java.io.File;
import java.io.FileOutputStream;

public class Edit extends AppCompatActivity {

    /**
     * Shows the fitted bitmap and is also the view whose drawing cache becomes the saved JPEG.
     */
    ScaleImage origanal_image;
    ImageView back, ok, btn_breast, btn_hips, btn_taller, btn_legs, slim, pack, btn_manual;
    public static int pos;
    Uri mImageUri;
    /**
     * Folder chosen once by createFolders; saveImage picks a file name inside it only when it is
     * non-null and exists.
     */
    File mGalleryFolder;
    String savedPath;
    RelativeLayout toplay;
    TextView title;
    AdRequest adRequests;
    InterstitialAd interstitial;
    Handler handler = new Handler();
    /**
     * Request code checked in onActivityResult; results with any other code leave the image as it
     * is.
     */
    int SET = 1111;
    Typeface typeface;
    public boolean isBlocked = true;
    boolean isloded = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Starting the ad load here gives it time, so isLoaded() may already be true by the time
        // ok is pressed.
        setInterstitial();
        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
        mGalleryFolder = createFolders();
        origanal_image = (ScaleImage) findViewById(R.id.origanal_image);
        ok = (ImageView) findViewById(R.id.ok);
        back = (ImageView) findViewById(R.id.back);
        btn_breast = (ImageView) findViewById(R.id.btn_breast);
        btn_hips = (ImageView) findViewById(R.id.btn_hips);
        btn_manual = (ImageView) findViewById(R.id.btn_manual);
        btn_taller = (ImageView) findViewById(R.id.btn_taller);
        btn_legs = (ImageView) findViewById(R.id.btn_legs);
        slim = (ImageView) findViewById(R.id.slim);
        pack = (ImageView) findViewById(R.id.pack);
        toplay = (RelativeLayout) findViewById(R.id.toplay);
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(typeface);
        // setLetterSpacing exists only from API 21 (Lollipop), so older versions keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title.setLetterSpacing(0.10f);
        }

        // Wait for the layout to be measured before fitting the bitmap into it
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The resized copy replaces Utils.bit itself, so onActivityResult and later
                // screens work from the fitted bitmap; the view then gets exactly the bitmap's
                // size and is centred.
                Utils.bit = bitmapResize(Utils.bit, toplay);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.bit.getWidth(), Utils.bit.getHeight());
                params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                origanal_image.setLayoutParams(params1);
                origanal_image.setImageBitmap(Utils.bit);

            }
        }, 500);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a loaded ad, saving and opening the preview move into onAdClosed, so the
                // preview appears only after the user dismisses the ad.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                    isloded = false;
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (saveImage()) {
                                Toast.makeText(getApplicationContext(), "Image Saved in" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(Edit.this, PreiewActivity.class);
                                // saveImage just set savedPath, so this passes the path of the
                                // file written a moment ago.
                                intent.putExtra(Config.URI_BURFER, savedPath);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Error in Image Saved", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);

                        }
                    });
                } else {
                    // No loaded ad (or none created), so the image is saved and the preview opened
                    // straight away.
                    if (saveImage()) {
                        Toast.makeText(getApplicationContext(), "Image Saved in" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Edit.this, PreiewActivity.class);
                        intent.putExtra(Config.URI_BURFER, savedPath);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error in Image Saved", Toast.LENGTH_SHORT).show();
                        // A failed save requests a fresh interstitial, so the next tap on ok can
                        // find one loaded.
                        setInterstitial();
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setLayout();
    }

    /**
     * Each call builds a new InterstitialAd and replaces the field, so the ok handler checks
     * whichever ad was requested last.
     */
    public void setInterstitial() {
        adRequests = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.google_intrestial));
        interstitial.loadAd(adRequests);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, the same as one that is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Scales against a 1080x1920 design. Example on 720x1280: back and ok become 40x40, and each
     * tool button becomes 70x99 with 30 px side margins. All seven tool buttons share the single
     * param1 object.
     */
    public void setLayout() {

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width * 60 / 1080, height * 60 / 1920);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        back.setLayoutParams(param);
        ok.setLayoutParams(param);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(width * 106 / 1080, height * 149 / 1920);
        param1.setMargins(width * 45 / 1080, 0, width * 45 / 1080, 0);
        param1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        btn_breast.setLayoutParams(param1);
        btn_hips.setLayoutParams(param1);
        btn_manual.setLayoutParams(param1);
        btn_taller.setLayoutParams(param1);
        btn_legs.setLayoutParams(param1);
        slim.setLayoutParams(param1);
        pack.setLayoutParams(param1);

    }

    // Scales the bitmap to fit inside the view, keeping its aspect ratio
    public Bitmap bitmapResize(Bitmap bitmap, View view) {
        // The view must already be laid out; a zero width or height would reach
        // createScaledBitmap, which rejects sizes of 0.
        int w = view.getWidth();
        int h = view.getHeight();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // A wide bitmap is tried at the full view width first. Example: 2000x1000 into 1080x1500
        // gives wt = 540 ≤ 1500, so the result is 1080x540.
        if (bw >= bh) {
            int wt = (bh * w) / bw;
            if (wt > h) {
                // Height overflowed, so the width shrinks instead. Example: 2000x1800 into
                // 1080x900 gives wt = 972 > 900, so w = 1080*900/972 = 1000, giving 1000x900.
                w = (w * h) / wt;
            } else {
                h = wt;
            }
        } else {
            // A tall bitmap is tried at the full view height first, then falls back to the full
            // width when the fitted width is too large.
            int wt = (bw * h) / bh;
            if (wt > w) {
                h = (h * w) / wt;
            } else {
                w = wt;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Utils.bit holds whatever the returning screen left there, so it is fitted to toplay
        // again before being shown.
        if (resultCode == RESULT_OK && requestCode == SET) {
            Utils.bit = bitmapResize(Utils.bit, toplay);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.bit.getWidth(), Utils.bit.getHeight());
            params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            origanal_image.setLayoutParams(params1);
            origanal_image.setImageBitmap(Utils.bit);
        }
    }

    /**
     * Writes the ScaleImage's rendered pixels as a JPEG at quality 100, named img_ plus the
     * current milliseconds, records the path in savedPath and mImageUri, and asks the media
     * scanner to index the file so galleries list it. Any exception is caught and returned as
     * false, so callers see only the boolean.
     */
    private boolean saveImage() {

        File image = null;
        if (mGalleryFolder != null) {
            if (mGalleryFolder.exists())
                image = new File(mGalleryFolder, "img_" + System.currentTimeMillis() + ".jpg");
        }
        try {
            Bitmap bitmap = getFrameBitmap();
            mImageUri = Uri.parse("file://" + image.getPath());
            savedPath = image.getPath();
            FileOutputStream outstr = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
            outstr.flush();
            outstr.close();
            MediaScannerConnection.scanFile(this, new String[]{image.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The cache is copied with createBitmap before destroyDrawingCache, because destroying the
     * cache releases the cache bitmap itself.
     */
    public Bitmap getFrameBitmap() {
        origanal_image.postInvalidate();
        origanal_image.setDrawingCacheEnabled(true);
        origanal_image.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(origanal_image.getDrawingCache());
        origanal_image.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Returns the app_name folder under external storage, creating it if it is missing. When the
     * folder can't be created, or the base directory is null, the external storage root is
     * returned instead.
     */
    private File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }
        if (baseDir == null)
            return Environment.getExternalStorageDirectory();
        File appFolder = new File(baseDir, getResources().getString(R.string.app_name));
        if (appFolder.exists())
            return appFolder;
        if (appFolder.mkdirs())
            return appFolder;
        return Environment.getExternalStorageDirectory();
    }
    /**
     * Listener type with a single callback that receives an exit flag.
     */
    public interface BackPressed {
        void onBackPressed(boolean isexit);
    }

}
