/*
 * Shows the photo named by the "imagePath" intent extra in a GPUImageView scaled to the screen,
 * lets the user pick a filter from a row of 21 thumbnails, and saves the filtered result. The
 * thumbnails are built first and get view ids equal to their index. The click listeners then use
 * those ids to find them and to choose a filter. Tapping Done deletes the input file and saves the
 * render through GPUImageView, whose onPictureSaved callback moves the output into
 * Config.PATH_FOLDER and opens PreiewActivity, possibly after an interstitial ad. The fileName and
 * filePath fields carry the save target from saveImage to that callback.
 */
package com.braralia.beutymaker.selfiemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.photo.photoeditor.Config;
import com.braralia.beutyadapter.base.Global;
import com.telvivo.photo.photoeditor.PreiewActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brarono.body.photo.editor.R;
import com.photo.studiomaker.GPUImageFilterTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoFilters_SavePic extends Activity implements GPUImageView.OnPictureSavedListener {
    /**
     * Full path of the saved image after it is moved. saveImage sets it and onPictureSaved reads
     * it, scans it and passes it to the preview screen.
     */
    String filePath;
    /**
     * Timestamped name of the image being saved. saveImage sets it before saving starts so that
     * onPictureSaved can find the written file by name.
     */
    String fileName;
    private ImageView imageView;
    private LinearLayout effectsGallery;
    private View overlay_view = null;
    String[] filter_names;
    /**
     * Thumbnail drawables, parallel to filter_names: entry i shows filter i and filter_names[i]
     * labels it, so both arrays must keep the same length and order.
     */
    private Integer[] image_effects;
    private String imagePath;
    private GPUImageView mGPUImage;
    /**
     * Filter currently on mGPUImage. switchFilterTo compares a new filter against its class to
     * decide whether to replace it.
     */
    private GPUImageFilter mFilter;
    private TextView fil_name;
    /**
     * Pending task that hides fil_name, kept so that a later tap can cancel it before posting a
     * new one.
     */
    private Runnable hideName;
    private static String TAG = PhotoFilters_SavePic.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photofilter_savepic);
        mGPUImage = (GPUImageView) findViewById(R.id.mainGPUImage);

        imagePath = getIntent().getStringExtra("imagePath");

        Bitmap bmp = BitmapFactory.decodeFile(imagePath);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float devW = dm.widthPixels;
        float devH = dm.heightPixels;

        float bitmapW = bmp.getWidth();
        float bitmapH = bmp.getHeight();

        // ratioX is width over height and ratioY is its inverse. The branch below keeps one screen
        // dimension and derives the other from these, so the photo keeps its aspect ratio.
        float ratioX = bitmapW / bitmapH;
        float ratioY = bitmapH / bitmapW;

        // Because && binds tighter than ||, this fits to screen width when the bitmap is wider
        // than the screen, or when it is no taller than the screen and not narrow (ratioX above
        // 0.75 or ratioY at most 1.5); otherwise it fits to screen height. On a 1080x1920 screen a
        // 2000x1500 photo is wider, so it becomes 1080x810. A 600x1600 photo is neither wider nor
        // taller but has ratioY about 2.67, so it becomes 720x1920.
        if (bitmapW > devW || !(bitmapH > devH)
                && (ratioX > 0.75f || !(ratioY > 1.5f))) {
            devH = devW * ratioY;
        } else {
            devW = devH * ratioX;
        }
        // The result can be larger than the source, since a small photo is scaled up to fill the
        // chosen dimension; passing false skips bilinear filtering.
        bmp = Bitmap.createScaledBitmap(bmp, (int) devW, (int) devH, false);

        // The view is sized to the scaled bitmap so the two match exactly.
        mGPUImage.getLayoutParams().height = bmp.getHeight();
        mGPUImage.getLayoutParams().width = bmp.getWidth();
        mGPUImage.setImage(bmp);
        effectsGallery = (LinearLayout) findViewById(R.id.hscLinGPU);
        filter_names = new String[]{"NONE", "1977", "AMARO", "BRANNAN", "EARLYBIRD", "HEFE", "HUDSON", "INKWELL",
                "LOMO", "LORD KELVIN", "NASHVILLE", "RISE", "SIERRA", "SUTRO", "TOASTER", "VALENCIAL", "XPROLL", "MONOCHROME", "VIGNETTE", "GRAYSCALE", "SEPIA"};

        image_effects = new Integer[]{R.drawable.camera_effects_00001,
                R.drawable.camera_effects_00002, R.drawable.camera_effects_00003,
                R.drawable.camera_effects_00004, R.drawable.camera_effects_00005,
                R.drawable.camera_effects_00006, R.drawable.camera_effects_00007,
                R.drawable.camera_effects_00008, R.drawable.camera_effects_00009,
                R.drawable.camera_effects_00010, R.drawable.camera_effects_00011,
                R.drawable.camera_effects_00012, R.drawable.camera_effects_00013,
                R.drawable.camera_effects_00014, R.drawable.camera_effects_00015,
                R.drawable.camera_effects_00016, R.drawable.camera_effects_00017,
                R.drawable.camera_effects_00018, R.drawable.camera_effects_00019,
                R.drawable.camera_effects_00020, R.drawable.camera_effects_00021
        };
        fil_name = (TextView) findViewById(R.id.txtCameraGPU);
        setIcon_Overlay();
        setEffectClickListeners();
        findViewById(R.id.linHeaderGPUDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // The input file is removed before saving; the image that gets saved comes from
                // the bitmap already handed to mGPUImage. The scanner client then rescans the now
                // missing path so the media store can update its entry.
                if (new File(imagePath).exists()) {
                    new File(imagePath).delete();
                    new MyMediaScannerConnectionClient(getApplicationContext(), new File(imagePath), null);
                }
                saveImage();
            }
        });
    }

    /**
     * Inflates one thumbnail item per drawable into the horizontal gallery and labels each with
     * the filter_names entry at the same index.
     */
    private void setIcon_Overlay() {
        for (int i = 0; i < image_effects.length; i++) {
            // overlay_view and imageView are fields but are reassigned on every pass, so after the
            // loop they refer only to the last thumbnail.
            overlay_view = getLayoutInflater().inflate(
                    R.layout.sub_item_filter2, null);
            imageView = (ImageView) overlay_view.findViewById(R.id.imgOverlay);
            TextView txtOverlay = (TextView) overlay_view
                    .findViewById(R.id.txtOverlay);
            txtOverlay.setText(filter_names[i]);
            txtOverlay.setTextSize(8f);

            LinearLayout.LayoutParams overlayparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            txtOverlay.setLayoutParams(overlayparams);
            // Thumbnails take view ids 0 to 20 so setEffectClickListeners and onClick can look them
            // up with findViewById(i). This method must therefore run before
            // setEffectClickListeners.
            imageView.setId(i);
            imageView.setImageResource(image_effects[i]);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params2);
            imageView.setPadding(10, 10, 10, 10);
            effectsGallery.addView(overlay_view);
        }
    }

    /**
     * Attaches a listener to each thumbnail by looking it up by its index id. A thumbnail missing
     * from the content view would make findViewById return null here.
     */
    private void setEffectClickListeners() {
        for (int i = 0; i < image_effects.length; i++) {
            ImageView effectView = (ImageView) findViewById(i);
            effectView.setOnClickListener(new ImageEffectClickListener(
                    effectView));
        }
    }

    /**
     * Handles a tap on one thumbnail: the index read from the view id at construction picks both
     * the label and the filter.
     */
    class ImageEffectClickListener implements View.OnClickListener {
        ImageView imageView;
        int filterIndex;

        ImageEffectClickListener(ImageView v) {
            imageView = v;
            filterIndex = imageView.getId();
        }

        /**
         * Asks GPUImageFilterTools to build the filter for this index, and applies it with a
         * redraw from the callback it receives.
         */
        public void Image_effect(int index) {
            new GPUImageFilterTools().Applyeffects(index, PhotoFilters_SavePic.this.getApplicationContext(),
                    new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                        @Override
                        public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                            switchFilterTo(filter);
                            mGPUImage.requestRender();
                        }
                    });
        }

        private void switchFilterTo(final GPUImageFilter filter) {
            // A new filter replaces the current one only when none is set yet, or when it is
            // non-null and of a different class. Two choices built as the same filter class
            // therefore leave the first one on screen, and null is applied only while no filter is
            // set.
            if (mFilter == null
                    || (filter != null && !mFilter.getClass().equals(
                    filter.getClass()))) {
                mFilter = filter;
                mGPUImage.setFilter(mFilter);
            }
        }

        @Override
        public void onClick(View v) {
            // Gives the tapped thumbnail a black background and resets every other one to white,
            // scanning all index ids.
            for (int i = 0; i < image_effects.length; i++) {
                ImageView imageview = (ImageView) findViewById(i);
                if (i == v.getId()) {
                    imageview.setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    imageview.setBackgroundColor(Color.WHITE);
                }
            }
            fil_name.setVisibility(View.VISIBLE);
            // filterIndex selects the label, so filter_names needs an entry for every thumbnail
            // id.
            fil_name.setText(filter_names[filterIndex]);
            fil_name.setTextSize(30f);
            // The filter label is hidden again 5 seconds after it is shown. A hide still pending
            // from an earlier tap is cancelled first.
            fil_name.removeCallbacks(hideName);
            hideName = new HideFilterNameRunnable();
            fil_name.postDelayed(hideName, 5000);
            // Case 0 and cases 17 to 20 build a filter by type directly and then redraw, while
            // cases 1 to 16 go through Image_effect with the same index. An index outside 0 to 20
            // matches no case and leaves the filter unchanged.
            switch (filterIndex) {
                case 0:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoFilters_SavePic.this, GPUImageFilterTools.FilterType.WHITE_BALANCE));
                    mGPUImage.requestRender();
                    break;
                case 1:
                    Image_effect(1);
                    break;
                case 2:
                    Image_effect(2);
                    break;

                case 3:
                    Image_effect(3);
                    break;

                case 4:
                    Image_effect(4);
                    break;

                case 5:
                    Image_effect(5);
                    break;

                case 6:
                    Image_effect(6);
                    break;

                case 7:
                    Image_effect(7);
                    break;

                case 8:
                    Image_effect(8);
                    break;

                case 9:
                    Image_effect(9);
                    break;

                case 10:
                    Image_effect(10);
                    break;

                case 11:
                    Image_effect(11);
                    break;

                case 12:
                    Image_effect(12);
                    break;

                case 13:
                    Image_effect(13);
                    break;

                case 14:
                    Image_effect(14);
                    break;

                case 15:
                    Image_effect(15);
                    break;

                case 16:
                    Image_effect(16);
                    break;

                case 17:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoFilters_SavePic.this, GPUImageFilterTools.FilterType.MONOCHROME));
                    mGPUImage.requestRender();
                    break;

                case 18:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoFilters_SavePic.this, GPUImageFilterTools.FilterType.VIGNETTE));
                    mGPUImage.requestRender();
                    break;

                case 19:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoFilters_SavePic.this, GPUImageFilterTools.FilterType.GRAYSCALE));
                    mGPUImage.requestRender();
                    break;

                case 20:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoFilters_SavePic.this, GPUImageFilterTools.FilterType.SEPIA));
                    mGPUImage.requestRender();
                    break;
            }
        }

        class HideFilterNameRunnable implements Runnable {
            @Override
            public void run() {
                // INVISIBLE keeps the label's space in the layout, so the screen does not shift
                // when it hides.
                fil_name.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the timestamped name (BodyShape_, then the current milliseconds, then .jpg) and the
     * final path under Config.PATH_FOLDER. It then asks mGPUImage to write the render under
     * Global.PICTURES_FOLDER_NAME. This activity is the listener, so onPictureSaved runs once the
     * file is written.
     */
    private void saveImage() {
        fileName = "BodyShape_"
                + System.currentTimeMillis()
                + ".jpg";
        Log.e(TAG, "fileName : " + fileName);
        filePath = Environment.getExternalStorageDirectory() + Config.PATH_FOLDER + "/" + fileName;
        mGPUImage.saveToPictures(Global.PICTURES_FOLDER_NAME, fileName, this);
    }

    /**
     * Paths are joined by plain concatenation, so inputPath and outputPath must end with a
     * separator for the result to name a file inside those folders. The output folder is created
     * when missing, and a file of the same name there is overwritten.
     */
    private boolean moveFile(String inputPath, String inputFile, String outputPath) {
        try {
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // This copies in 1 KB chunks and deletes the source only after the copy finishes. Any
            // exception is logged and reported as false, and the source stays in place.
            InputStream in = new FileInputStream(inputPath + inputFile);
            OutputStream out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
            // delete the original file
            new File(inputPath + inputFile).delete();
            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", String.valueOf(fnfe1.getMessage()));
        } catch (Exception e) {
            Log.e("tag", String.valueOf(e.getMessage()));
        }
        return false;
    }

    @Override
    public void onPictureSaved(Uri uri) {
        // The saved file is moved from the folder saveToPictures wrote to into Config.PATH_FOLDER,
        // the location stored in filePath, before the share screen can open. A failed move is
        // reported and leaves it closed. Only the scan, of the moved file, runs asynchronously.
        if (!moveFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + Global.PICTURES_FOLDER_NAME, fileName, Environment
                .getExternalStorageDirectory() + Config.PATH_FOLDER + "/")) {
            Toast.makeText(this, "Unable to save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // filePath is the moved file's location, so the scan registers the image where the preview
        // will read it; the callback only logs.
        MediaScannerConnection.scanFile(PhotoFilters_SavePic.this, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(final String path, final Uri uri) {
                Log.e(TAG, "path : " + path);
                Log.e(TAG, "uri : " + uri);
            }
        });
        // The dialog stays up while an ad may load; each branch below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        // With a connection, the preview opens only after the interstitial closes or fails to
        // load, and a loaded ad is shown at once. Without a connection the preview opens
        // immediately. Each path passes filePath as the imagePath extra.
        if (isNetworkAvailable()) {

            final InterstitialAd mInterstitialAd = new InterstitialAd(getApplicationContext());
            mInterstitialAd.setAdUnitId(getString(R.string.google_intrestial));
            AdRequest adRequest1 = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            mInterstitialAd.loadAd(adRequest1);
            // onAdLoaded only shows the ad and drops the dialog, leaving it to onAdClosed to open
            // the preview.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitialAd.show();
                    progressDialog.dismiss();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    progressDialog.dismiss();
                    Intent i = new Intent(PhotoFilters_SavePic.this, PreiewActivity.class);
                    i.putExtra("imagePath", filePath);
                    startActivity(i);
                    System.gc();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    progressDialog.dismiss();
                    Intent i1 = new Intent(PhotoFilters_SavePic.this, PreiewActivity.class);
                    i1.putExtra("imagePath", filePath);
                    startActivity(i1);
                    System.gc();
                }
            });
        } else {
            progressDialog.dismiss();
            Intent i = new Intent(PhotoFilters_SavePic.this, PreiewActivity.class);
            i.putExtra("imagePath", filePath);
            startActivity(i);
            System.gc();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Scales bm to exactly newWidth by newHeight with a matrix, so the aspect ratio is not kept:
     * 400x300 to 200x150 uses factors 0.5 and 0.5. The input bitmap is recycled, so callers must
     * not use it afterwards.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * Scans one file through its own scanner connection. The connection opens in the constructor,
     * the scan is requested once it is connected, and the connection closes when the scan
     * completes, so creating the object is enough to start the whole cycle.
     */
    final class MyMediaScannerConnectionClient implements
            MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mConn;
        private String mFilename;
        private String mMimetype;

        public MyMediaScannerConnectionClient(Context ctx, File file,
                                              String mimetype) {
            this.mFilename = file.getAbsolutePath();
            this.mConn = new MediaScannerConnection(ctx, this);
            mConn.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            mConn.scanFile(mFilename, this.mMimetype);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mConn.disconnect();
        }

    }
}
