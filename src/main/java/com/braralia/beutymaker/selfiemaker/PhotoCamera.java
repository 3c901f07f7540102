/*
 * Runs a camera screen that streams the live camera through a GPUImage filter on a GLSurfaceView
 * and turns one shot into a JPEG file handed to PhotoCamera_Preview. CameraLoader opens, sizes and
 * releases the device camera in step with onResume and onPause, and one GPUImage instance renders
 * whichever filter switchFilterTo last installed. A capture goes from the button or volume-down
 * through a countdown and a delayed CaptureRunnable to takePicture, saveImage and openPreview.
 * boolCapture, clickHandler, indexPause and indexResume are shared so that a pause cancels a
 * pending capture and a resume restarts its countdown. Thumbnail views get ids 0 to 20 at
 * creation, and every later findViewById(i) lookup depends on that.
 */
package com.braralia.beutymaker.selfiemaker;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braralia.beutyadapter.base.Global;
import com.braralia.catloadingview.CatLoadingView;
import com.braralia.imagechooser.api.ChosenImage;
import com.braralia.imagechooser.api.ChosenImages;
import com.braralia.imagechooser.api.ImageChooserListener;
import com.braralia.imagechooser.api.ImageChooserManager;
import com.brarono.body.photo.editor.R;
import com.photo.studiomaker.GPUImageFilterTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Camera screen: live GPUImage preview with selectable filters, an optional countdown before
 * capture, a square or rectangle frame choice, and a gallery pick that opens PhotoFilters_SavePic
 * instead.
 */
public class PhotoCamera extends AppCompatActivity implements ImageChooserListener {
    /**
     * Created anew each time a capture starts. onPause and resetFilters only touch it when
     * boolCapture is true, and the same handlers that set boolCapture also create it, so it is
     * never read before it exists.
     */
    Handler clickHandler;
    /**
     * One shared instance, so removeCallbacks(runnable) in onPause and resetFilters cancels
     * exactly the capture that was posted.
     */
    private Runnable runnable = new CaptureRunnable();
    /**
     * Static, so it is shared by every instance of this screen; showToast cancels it before
     * showing the next one.
     */
    private static Toast toast;
    /**
     * Set by each volume-down press and cleared by a runnable posted 10 seconds later.
     */
    boolean CapturePiconWork = false;
    /**
     * The filter currently installed on mGPUImage. openPreview copies it into the static
     * gpuImageFilter for the next screen.
     */
    private GPUImageFilter mFilter;
    /**
     * The view the countdown animates, set by countDown; onPause and resetFilters use it only
     * after a capture has started.
     */
    TextView animName = null;
    /**
     * Set true when a capture starts; no code in this class sets it back to false.
     */
    boolean boolCapture = false;
    /**
     * Held after decoding so that a storage permission granted later can still save it in
     * onRequestPermissionsResult.
     */
    Bitmap bitmapCapture = null;
    private ImageButton ibTimer, ibEffects, ibSwitchCamera, ibCapture, ibFilterRandom, ibDownArrow, ibSquare, inRect, ibAlbum;
    private LinearLayout linEffects, linTimer, linCameraUpper, linCameraDown, linHSCFilter;
    private ImageView imgDummyLine, imgBackground, imgOverLay;
    private View bgView, mView1, mView2, viewOver;
    private SeekBar seekBarTime;
    /**
     * Elapsed-realtime stamp of the last accepted camera switch; the switch button ignores presses
     * within 2500 ms of it.
     */
    private long lastSwitchTime = 0;
    ProgressDialog mProgressDialog;
    private RelativeLayout relCamera;
    private TextView txtCameraGPU, txtSeekBar;
    /** The pending hide of txtCameraGPU, cancelled when a newer filter name is shown. */
    private Runnable hideName;
    private CameraLoader cameraLoaders;
    GLSurfaceView mySurfaceView;
    private CameraHelper cameraHelper;
    private GPUImage mGPUImage;
    /**
     * Request codes matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PREVIEW = 100;
    private static final int REQUEST_STORAGE = 110;
    private static final int REQUEST_CAMERA = 111;
    /**
     * Static, so it survives the finish-and-restart that a failed capture does;
     * CameraLoader.onResume maps 0 to camera 1 and 1 to camera 0 when there are two cameras.
     */
    private static int valueSwitchCamera = 0;
    private Context myContex;
    /**
     * 0 after the square button and 1 after the rectangle button; sent to the preview as the
     * "flag" extra.
     */
    int indexFlag = 0;
    /**
     * determineBestSize takes the widest 4:3 picture size whose width is at most this value.
     */
    private static final int MAX_PICTURE_WIDTH = 1280;
    private String strSelectPath;
    private ImageChooserManager imageAlbumChooser;
    private int selectType;
    private String strFilePath;
    OrientationEventListener orientListner;
    /**
     * Static and written on every sensor update. openPreview passes the latest value as the
     * "rotation" extra.
     */
    private static int rotateValue = 0;
    int indexVertion;
    /**
     * Countdown length in seconds, taken from the timer seek bar; 0 means the capture is posted
     * with no delay and no countdown is shown.
     */
    private int clickTime = 0;
    /**
     * indexPause follows the number currently shown by the countdown; onPause copies it into
     * indexResume, and onResume restarts the countdown and the capture delay from that number.
     */
    int indexPause = 0, indexResume = 0;
    CatLoadingView mView = new CatLoadingView();
    boolean isloded = true;
    /**
     * Index 0 is checked in onCreate before asking for the camera; index 1 is checked before
     * saving a captured picture.
     */
    String[] permissionArray = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Static so PhotoCamera_Preview can read the filter that was live when the shot was taken.
     */
    static GPUImageFilter gpuImageFilter;
    /**
     * Index of the selected filter; it is both the thumbnail's view id and the index into
     * gpuFilterName.
     */
    int randomEffects = 0, myids;

    /**
     * Twenty-one thumbnails. Position i here, name i in gpuFilterName, effect number i passed to
     * Image_effect and the thumbnail's view id i all refer to the same filter, so the two arrays
     * must keep the same length and order.
     */
    private Integer[] filterEffects =
            {
                    R.drawable.camera_effects_00001, R.drawable.camera_effects_00002,
                    R.drawable.camera_effects_00003, R.drawable.camera_effects_00004,
                    R.drawable.camera_effects_00005, R.drawable.camera_effects_00006,
                    R.drawable.camera_effects_00007, R.drawable.camera_effects_00008,
                    R.drawable.camera_effects_00009, R.drawable.camera_effects_00010,
                    R.drawable.camera_effects_00011, R.drawable.camera_effects_00012,
                    R.drawable.camera_effects_00013, R.drawable.camera_effects_00014,
                    R.drawable.camera_effects_00015, R.drawable.camera_effects_00016,
                    R.drawable.camera_effects_00017, R.drawable.camera_effects_00018,
                    R.drawable.camera_effects_00019, R.drawable.camera_effects_00020,
                    R.drawable.camera_effects_00021
            };

    /**
     * Labels shown over the preview and under each thumbnail, parallel to filterEffects.
     */
    String[] gpuFilterName =
            {"NONE", "1977", "AMARO", "BRANNAN", "EARLYBIRD", "HEFE", "HUDSON", "INKWELL", "LOMO",
                    "LORD KELVIN", "NASHVILLE", "RISE", "SIERRA", "SUTRO", "TOASTER", "VALENCIAL",
                    "XPROLL", "MONOCHROME", "VIGNETTE", "GRAYSCALE", "SEPIA"
            };

    /**
     * Returns a uniform index from 0 to length minus 1; for the 21 thumbnails that is 0 to 20, so
     * the result can index both parallel arrays.
     */
    public static int getRandom(Integer[] array) {
        return new Random().nextInt(array.length);
    }

    /**
     * Builds the screen, wires every button, fills the filter strip and starts with filter 0 and
     * its name shown for 5 seconds. The camera itself is opened later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfie_camera_activity);
        myContex = this;
        // The request is asynchronous. Until it is granted, opening the camera in onResume fails,
        // the preview stays empty and a toast says so. A denial finishes the activity in
        // onRequestPermissionsResult.
        if (!hasPermission(permissionArray[0])) {
            ActivityCompat.requestPermissions(PhotoCamera.this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SDK level stored for later checks; hasPermission reads Build.VERSION directly instead.
        indexVertion = Build.VERSION.SDK_INT;
        ibTimer = (ImageButton) findViewById(R.id.ibTimer);
        ibEffects = (ImageButton) findViewById(R.id.ibEdit);
        ibSwitchCamera = (ImageButton) findViewById(R.id.ibSwitchCamera);
        ibCapture = (ImageButton) findViewById(R.id.ibCapture);
        ibFilterRandom = (ImageButton) findViewById(R.id.ibFilter);
        linEffects = (LinearLayout) findViewById(R.id.hscLinGPU);
        linHSCFilter = (LinearLayout) findViewById(R.id.linHSCFilter);
        ibDownArrow = (ImageButton) findViewById(R.id.inDownArrow);
        ibSquare = (ImageButton) findViewById(R.id.ibPhotoSquare);
        inRect = (ImageButton) findViewById(R.id.ibPhotoRectangle);
        ibAlbum = (ImageButton) findViewById(R.id.ibGallery);
        mySurfaceView = (GLSurfaceView) findViewById(R.id.cameraGLSurfaceView1);
        relCamera = (RelativeLayout) findViewById(R.id.relativeCamera);
        txtCameraGPU = (TextView) findViewById(R.id.txtCameraGPU);
        txtSeekBar = (TextView) findViewById(R.id.txtCameraCountDown);
        mView1 = findViewById(R.id.mView1);
        mView2 = findViewById(R.id.mView2);
        bgView = findViewById(R.id.mViewBack);
        seekBarTime = (SeekBar) findViewById(R.id.seekBarCameraTime);
        linTimer = (LinearLayout) findViewById(R.id.linSeekBarTime);
        linCameraUpper = (LinearLayout) findViewById(R.id.linCameraUpper);
        linCameraDown = (LinearLayout) findViewById(R.id.linCameraDown);
        imgDummyLine = (ImageView) findViewById(R.id.ivDummyView);
        cameraHelper = new CameraHelper(this);
        cameraLoaders = new CameraLoader();
        mGPUImage = new GPUImage(myContex);
        mGPUImage.setGLSurfaceView(mySurfaceView);
        // Enabled here and again on every onResume, and disabled in onPause, so rotateValue only
        // changes while the screen is in front.
        orientListner = new OrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        orientListner.enable();
        // Switching only makes sense with both a front and a back camera, so the button is hidden
        // if either is missing.
        if (cameraHelper.hasFrontCamera() == false || cameraHelper.hasBackCamera() == false) {
            ibSwitchCamera.setVisibility(View.GONE);
        }
        // Effect 0 is installed first; the name shown next matches index 0, and
        // HideGpuNameRunnable clears it after 5 seconds unless a newer name cancels it.
        Image_effect(0);
        txtCameraGPU.setVisibility(View.VISIBLE);
        txtCameraGPU.setText(gpuFilterName[0]);
        txtCameraGPU.setTextSize(30);
        hideName = new HideGpuNameRunnable();
        txtCameraGPU.postDelayed(hideName, 5000);
        // mViewBack covers the preview for the first second, then is hidden.
        bgView.postDelayed(new HideBackgroundRunnable(), 1000);
        ibTimer.setOnClickListener(new TimerClickListener());
        ibFilterRandom.setOnClickListener(new RandomFilterClickListener());
        ibSquare.setOnClickListener(new SquareClickListener());
        inRect.setOnClickListener(new RectangleClickListener());
        ibSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses within 2.5 seconds of the last accepted switch are dropped, so the
                // camera is not released and reopened while a previous open may still be settling.
                if (SystemClock.elapsedRealtime() - lastSwitchTime < 2500) {
                    return;
                } else {
                    lastSwitchTime = SystemClock.elapsedRealtime();
                    cameraLoaders.switchCamera();
                }
            }
        });
        ibCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks a capture as running so onPause will cancel and remember it; this sequence
                // is repeated for volume-down in onKeyDown.
                boolCapture = true;
                ibFilterRandom.setImageResource(R.drawable.selfie_camera_radom_filter);
                ibAlbum.setImageResource(R.drawable.selfie_camera_gallery);
                inRect.setImageResource(R.drawable.selfie_camera_rectangle);
                ibSquare.setImageResource(R.drawable.selfie_camera_square);
                ibTimer.setImageResource(R.drawable.selfie_camera_timer);
                // Every control stays disabled until the screen is left; only onResume or
                // resetFilters enable them again.
                disableall();
                linTimer.setVisibility(View.GONE);
                ibAlbum.setEnabled(false);
                countDown(txtSeekBar, clickTime);
                clickHandler = new Handler();
                // The delay matches the countdown: with clickTime 3 the display shows 3, 2, 1 at
                // one-second steps and the capture runs after 3000 ms.
                clickHandler.postDelayed(runnable, clickTime * 1000);
            }
        });
        ibDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the filter strip and brings back the normal controls, the same steps
                // onBackPressed takes while the strip is open.
                linHSCFilter.setVisibility(View.INVISIBLE);
                linCameraUpper.setVisibility(View.VISIBLE);
                linCameraDown.setVisibility(View.VISIBLE);
                imgDummyLine.setVisibility(View.VISIBLE);
                ibCapture.setEnabled(true);
            }
        });
        ibEffects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ibFilterRandom.setImageResource(R.drawable.selfie_camera_radom_filter);
                ibAlbum.setImageResource(R.drawable.selfie_camera_gallery);
                inRect.setImageResource(R.drawable.selfie_camera_rectangle);
                ibSquare.setImageResource(R.drawable.selfie_camera_square);
                ibTimer.setImageResource(R.drawable.selfie_camera_timer);
                linCameraUpper.setVisibility(View.GONE);
                linCameraDown.setVisibility(View.INVISIBLE);
                imgDummyLine.setVisibility(View.GONE);
                linTimer.setVisibility(View.GONE);
                linHSCFilter.setVisibility(View.VISIBLE);
                // Capture stays disabled while the filter strip is open.
                ibCapture.setEnabled(false);
                // Listeners are attached on each opening of the strip, replacing the previous
                // ones.
                setEffectClickListeners();
            }
        });
        ibAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });
        // Must run before markEffectThumbnail, which finds the thumbnail by the id assigned here.
        setIcon_Overlay();
        // Marks thumbnail 0 as selected, matching the filter installed above.
        markEffectThumbnail(randomEffects);
        // switchFilterTo replaces the current filter only if its class differs, so this has an
        // effect only when the filter in place at this point is of another class.
        switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.WHITE_BALANCE));
        mGPUImage.requestRender();
    }

    /**
     * Owns the single open Camera. myCamera is null whenever no camera is held, and
     * CaptureRunnable tests that to decide whether a capture can proceed.
     */
    private class CameraLoader {
        private int cameraNumber;
        private Camera myCamera;

        /**
         * Picks the camera id to open: any count other than two gives id 0; with two cameras,
         * valueSwitchCamera 0 gives id 1 and anything else gives id 0.
         */
        public void onResume() {
            if (cameraHelper.getNumberOfCameras() != 2) {
                cameraNumber = 0;
            } else if (valueSwitchCamera == 0) {
                cameraNumber = 1;
            } else {
                cameraNumber = 0;
            }
            setUpCamera(cameraNumber);
        }

        public void onPause() {
            releaseCamera();
        }

        /**
         * Releases the current camera before opening the next, since a device camera can only be
         * opened once. With two cameras the id goes 0 to 1 to 0; with one camera (0 + 1) % 1 keeps
         * it at 0.
         */
        public void switchCamera() {
            releaseCamera();
            cameraNumber = (cameraNumber + 1) % cameraHelper.getNumberOfCameras();
            // Records the choice in the static field so that onResume reopens this same camera.
            if (cameraNumber == 1) {
                valueSwitchCamera = 0;
            } else {
                valueSwitchCamera = 1;
            }
            setUpCamera(cameraNumber);
        }

        /**
         * Opens camera id if none is held, then sets a 4:3 preview size near 640x480, the picture
         * size from determineBestPictureSize, JPEG quality 100 and continuous-picture focus when
         * the device lists it, and finally hands the camera to GPUImage with the display
         * orientation and a mirror flag.
         */
        private void setUpCamera(int id) {
            try {
                final int MAX_OUT_HEIGHT = 480;
                final int MAX_OUT_WIDTH = 640;
                // If opening fails, myCamera stays null and getParameters throws a
                // NullPointerException, handled below like a failed size lookup.
                if (myCamera == null) {
                    myCamera = getCameraInstance(id);
                }
                Camera.Parameters parameters = cameraLoaders.myCamera.getParameters();
                Camera.Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), MAX_OUT_WIDTH, MAX_OUT_HEIGHT);
                Camera.Size pictureSize = determineBestPictureSize(parameters);
                parameters.setPreviewSize(size.width, size.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                parameters.setJpegQuality(100);
                // A raw parameter key passed through as a plain string setting.
                parameters.set("orientation", "portrait");
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                myCamera.setParameters(parameters);
                // The display orientation for this camera id, as computed by CameraHelper, is what
                // GPUImage uses to rotate the preview.
                final int orientation = cameraHelper.getCameraDisplayOrientation((Activity) myContex, cameraNumber);
                final CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                cameraHelper.getCameraInfo(cameraNumber, cameraInfo);
                // Front-facing cameras are mirrored horizontally so the preview behaves like a
                // mirror.
                final boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                if (myCamera != null) {
                    mGPUImage.setUpCamera(myCamera, orientation, flipHorizontal, false);
                }
            } catch (NullPointerException ex) {
                // No usable camera: it is let go and the user told, and a capture then restarts
                // the screen instead of using it.
                releaseCamera();
                showToast("Unable to open the camera");
            }
        }

        /**
         * Returns null instead of throwing when CameraHelper cannot open the camera; the stack
         * trace is logged.
         */
        private Camera getCameraInstance(final int id) {
            try {
                return cameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Clears the preview callback, stops the preview and releases the camera, then nulls the
         * reference. When nothing is open the first call throws a NullPointerException, which is
         * swallowed, so it can be called from onPause and switchCamera with or without a camera.
         */
        private void releaseCamera() {
            try {
                cameraLoaders.myCamera.setPreviewCallback(null);
                myCamera.stopPreview();
                myCamera.release();
                myCamera = null;
            } catch (NullPointerException ex) {
            }
        }
    }

    /**
     * First pass keeps only sizes whose width-to-height ratio is within 0.1 of
     * pMaxWidth/pMaxHeight and takes the one whose height is closest to pMaxHeight. Example with
     * target 640/480 = 1.333: 1280x720 (1.778) is skipped, 800x600 has height difference 120,
     * 640x480 has 0, so 640x480 wins. A null list returns null, which setUpCamera's
     * NullPointerException handler catches at size.width.
     */
    private Camera.Size getOptimalPreviewSize(final List<Camera.Size> pSizes, final int pMaxWidth, final int pMaxHeight) {
        /* sizes matching the requested aspect ratio first */
        final double ASPECT_TOLERANCE = 0.1;
        final double mTargetRatio = ((double) pMaxWidth) / pMaxHeight;
        if (pSizes == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double hdDiff = Double.MAX_VALUE;
        for (Camera.Size size : pSizes) {
            final double lMinRatio = ((double) size.width) / ((double) size.height);
            // Ties keep the earlier size, because only a strictly smaller height difference
            // replaces it.
            if (Math.abs(lMinRatio - mTargetRatio) <= ASPECT_TOLERANCE) {
                if (Math.abs(size.height - pMaxHeight) < hdDiff) {
                    optimalSize = size;
                    hdDiff = Math.abs(size.height - pMaxHeight);
                }
            }
        }

        if (optimalSize != null) {
            return optimalSize;
        }
        /* fall back to the size with the closest height */
        for (Camera.Size size : pSizes) {
            if (Math.abs(size.height - pMaxHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - pMaxHeight);
            }
        }
        return optimalSize;
    }

    private Camera.Size determineBestPictureSize(final Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPictureSizes(), MAX_PICTURE_WIDTH);
    }

    /**
     * Picks the widest size that is roughly 4:3 and no wider than MAX_PICTURE_WIDTH; if none
     * qualifies, the first supported size is returned whatever its shape.
     */
    public Camera.Size determineBestSize(final List<Camera.Size> sizes, final int widthThreshold) {
        Camera.Size bestSize = null;
        for (final Camera.Size currentSize : sizes) {
            // Integer division makes this loose: 1280x960 gives 320 == 320 and passes, 1280x720
            // gives 320 vs 240 and fails, and 1282x961 also gives 320 == 320 and passes.
            final boolean isDesiredRatio = currentSize.width / 4 == currentSize.height / 3;
            final boolean isBetterSize = (bestSize == null || currentSize.width > bestSize.width);
            // Example: from 2048x1536, 1280x960 and 640x480, the first is out of bounds and
            // 1280x960 beats 640x480 on width.
            final boolean isInBounds = currentSize.width <= MAX_PICTURE_WIDTH;
            if (isDesiredRatio && isInBounds && isBetterSize) {
                bestSize = currentSize;
            }
        }
        if (bestSize == null) {
            return sizes.get(0);
        }
        return bestSize;
    }

    /**
     * Resets the toolbar icons, picks a random filter, applies it, shows its name for 5 seconds
     * and moves the black selection mark to its thumbnail.
     */
    class RandomFilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ibFilterRandom.setImageResource(R.drawable.selfie_camera_radom_filter);
            ibAlbum.setImageResource(R.drawable.selfie_camera_gallery);
            inRect.setImageResource(R.drawable.selfie_camera_rectangle);
            ibSquare.setImageResource(R.drawable.selfie_camera_square);
            ibTimer.setImageResource(R.drawable.selfie_camera_timer);
            randomEffects = getRandom(filterEffects);
            Image_effect(randomEffects);
            txtCameraGPU.setVisibility(View.VISIBLE);
            txtCameraGPU.setText(gpuFilterName[randomEffects]);
            txtCameraGPU.setTextSize(30);
            // Cancelling the earlier hide first gives the new name its full 5 seconds instead of
            // vanishing when an older timer fires.
            txtCameraGPU.removeCallbacks(hideName);
            hideName = new HideRandomNameRunnable();
            txtCameraGPU.postDelayed(hideName, 5000);
            selectEffectThumbnail(randomEffects);
        }

        class HideRandomNameRunnable implements Runnable {
            @Override
            public void run() {
                txtCameraGPU.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the timer seek bar; the listener is replaced on every click, and the seek bar's
     * position sets clickTime.
     */
    class TimerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ibFilterRandom.setImageResource(R.drawable.selfie_camera_radom_filter);
            ibAlbum.setImageResource(R.drawable.selfie_camera_gallery);
            inRect.setImageResource(R.drawable.selfie_camera_rectangle);
            ibSquare.setImageResource(R.drawable.selfie_camera_square);
            ibTimer.setImageResource(R.drawable.selfie_camera_timer);
            linTimer.setVisibility(View.VISIBLE);
            seekBarTime.setOnSeekBarChangeListener(new TimerSeekBarListener());
        }

        class TimerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int defaultTiming = 1;
                int value = progress / defaultTiming;
                value *= defaultTiming;
                txtSeekBar.setText(String.valueOf(value));
                clickTime = Integer.parseInt(txtSeekBar.getText().toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        }
    }

    /**
     * Square frame: flag 0 and both masking bars hidden, so the whole preview is the frame; the
     * rectangle button is shown to allow switching back.
     */
    class SquareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ibFilterRandom.setImageResource(R.drawable.selfie_camera_radom_filter);
            ibAlbum.setImageResource(R.drawable.selfie_camera_gallery);
            inRect.setImageResource(R.drawable.selfie_camera_rectangle);
            ibSquare.setImageResource(R.drawable.selfie_camera_square);
            ibTimer.setImageResource(R.drawable.selfie_camera_timer);
            indexFlag = 0;
            ibSquare.setVisibility(View.INVISIBLE);
            inRect.setVisibility(View.VISIBLE);
            mView1.setVisibility(View.INVISIBLE);
            mView2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rectangle button: flag 1 and two bars, each (height - width) / 2 tall and full width. On a
     * 1080x1920 preview each bar is (1920 - 1080) / 2 = 420 px, leaving an uncovered 1080x1080
     * area between them. Sizes are read from relCamera at click time, after layout.
     */
    class RectangleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ibFilterRandom.setImageResource(R.drawable.selfie_camera_radom_filter);
            ibAlbum.setImageResource(R.drawable.selfie_camera_gallery);
            inRect.setImageResource(R.drawable.selfie_camera_rectangle);
            ibSquare.setImageResource(R.drawable.selfie_camera_square);
            ibTimer.setImageResource(R.drawable.selfie_camera_timer);
            indexFlag = 1;
            int mWidth = relCamera.getWidth();
            int mHeigh = relCamera.getHeight();
            ViewGroup.LayoutParams layoutParams = mView1.getLayoutParams();
            int mMinus = (mHeigh - mWidth) / 2;
            layoutParams.height = mMinus;
            layoutParams.width = mWidth;
            mView1.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams1 = mView2.getLayoutParams();
            layoutParams1.height = mMinus;
            layoutParams1.width = mWidth;
            mView2.setLayoutParams(layoutParams1);
            ibSquare.setVisibility(View.VISIBLE);
            inRect.setVisibility(View.INVISIBLE);
            mView1.setVisibility(View.VISIBLE);
            mView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the filter name posted in onCreate.
     */
    class HideGpuNameRunnable implements Runnable {
        @Override
        public void run() {
            txtCameraGPU.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the covering view one second after onCreate.
     */
    class HideBackgroundRunnable implements Runnable {
        @Override
        public void run() {
            bgView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles a tap on one thumbnail. effectIndex is the thumbnail's id, fixed when the listener
     * is built, and it drives the selection mark, the label and the filter.
     */
    class EffectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // findViewById(i) relies on setIcon_Overlay having given thumbnail i the id i; the
            // tapped one turns black and the rest white.
            for (int i = 0; i < filterEffects.length; i++) {
                ImageView img = (ImageView) findViewById(i);
                if (i == v.getId()) {
                    img.setBackgroundColor(Color.BLACK);
                } else {
                    img.setBackgroundColor(Color.WHITE);
                }
            }
            txtCameraGPU.setVisibility(View.VISIBLE);
            txtCameraGPU.setText(gpuFilterName[effectIndex]);
            txtCameraGPU.setTextSize(30);
            txtCameraGPU.removeCallbacks(hideName);
            hideName = new HideEffectNameRunnable();
            txtCameraGPU.postDelayed(hideName, 5000);
            // Indexes 0 and 17 to 20 are built directly from GPUImageFilterTools filter types,
            // while 1 to 16 go through Image_effect with the same number; anything else changes
            // nothing.
            switch (effectIndex) {
                case 0:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoCamera.this, GPUImageFilterTools.FilterType.WHITE_BALANCE));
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
                    switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoCamera.this, GPUImageFilterTools.FilterType.MONOCHROME));
                    mGPUImage.requestRender();
                    break;
                case 18:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoCamera.this, GPUImageFilterTools.FilterType.VIGNETTE));
                    mGPUImage.requestRender();
                    break;
                case 19:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoCamera.this, GPUImageFilterTools.FilterType.GRAYSCALE));
                    mGPUImage.requestRender();
                    break;
                case 20:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoCamera.this, GPUImageFilterTools.FilterType.SEPIA));
                    mGPUImage.requestRender();
                    break;
                default:
                    break;
            }
        }

        class HideEffectNameRunnable implements Runnable {
            @Override
            public void run() {
                txtCameraGPU.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The thumbnail this listener was built for.
         */
        ImageView img;
        int effectIndex;

        /**
         * The id read here is the filter index because setIcon_Overlay set it so.
         */
        EffectClickListener(ImageView img) {
            this.img = img;
            effectIndex = img.getId();
        }
    }

    /**
     * Shows i and fades it out over one second; when the fade ends, CountDownAnimationListener
     * calls this again with i - 1. For i = 3 the display runs 3, 2, 1 and then clears at 0, three
     * seconds in total. indexPause follows the number shown so a pause can resume from it.
     */
    private void countDown(TextView tv, int i) {
        animName = tv;
        if (i == 0) {
            animName.setText("");
        } else {
            animName.setText(String.valueOf(i));
            countDownAnimation = new AlphaAnimation(1, 0);
            countDownAnimation.setDuration(1000);
            indexPause = i;
            countDownAnimation.setAnimationListener(new CountDownAnimationListener(i));
            animName.startAnimation(countDownAnimation);
        }
    }

    /**
     * Replaced by a new animation at each step of the countdown.
     */
    Animation countDownAnimation;

    /**
     * Carries the number just shown so the next step can count down from it.
     */
    class CountDownAnimationListener implements Animation.AnimationListener {
        final int seconds;

        CountDownAnimationListener(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // This recursion is what advances the countdown; clearing the animation stops further
            // steps from starting here.
            countDown(animName, seconds - 1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Runs when the countdown delay ends. With no open camera it shows a toast and restarts the
     * screen with its own intent. Otherwise it takes the picture at once when continuous-picture
     * focus is set, or after one autofocus pass when it is not.
     */
    class CaptureRunnable implements Runnable {
        @Override
        public void run() {
            if (cameraLoaders.myCamera == null) {
                showToast("There is some problem in capturing the image, try again");
                finish();
                startActivity(getIntent());
                return;
            }
            // The focus mode read back here is the one setUpCamera set when the device supported
            // it.
            if (!cameraLoaders.myCamera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraLoaders.myCamera.autoFocus(new CaptureAutoFocusCallback());
            } else {
                try {
                    takePicture();
                } catch (RuntimeException e) {
                    showToast("There is some problem in capturing the image, try again");
                    finish();
                    startActivity(getIntent());
                }
            }
        }

        /**
         * Takes the picture whether autofocus succeeded or not; the success flag is not checked.
         */
        class CaptureAutoFocusCallback implements Camera.AutoFocusCallback {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                try {
                    takePicture();
                } catch (RuntimeException e) {
                    showToast("There is some problem in capturing the image, try again");
                    finish();
                    startActivity(getIntent());
                }
            }
        }
    }

    /**
     * Before the camera is reopened, restores the buttons or, when a timed capture was cancelled
     * by onPause, restarts the countdown and capture delay from the number that was showing. The
     * reposted runnable runs on the main thread only after this method returns, by which time
     * cameraLoaders.onResume has reopened the camera.
     */
    @Override
    public void onResume() {
        // With no timer the buttons are always re-enabled, even if a capture had started.
        if (clickTime <= 0) {
            enableall();
        } else {
            if (boolCapture) {
                disableall();
                txtSeekBar.setText(String.valueOf(indexResume));
                countDown(txtSeekBar, indexResume);
                clickHandler.postDelayed(runnable, indexResume * 1000);
            } else {
                enableall();
            }
        }
        super.onResume();
        orientListner.enable();
        cameraLoaders.onResume();
    }

    /**
     * Cancels a pending capture and its countdown and saves the number shown for onResume, then
     * releases the camera so other apps can open it while this screen is away.
     */
    @Override
    public void onPause() {
        if (boolCapture) {
            clickHandler.removeCallbacks(runnable);
            clickHandler.removeMessages(0);
            animName.clearAnimation();
            indexResume = indexPause;
        }
        cameraLoaders.onPause();
        orientListner.disable();
        super.onPause();
    }

    /**
     * Inflates one item per filter into the strip, labels it and gives its ImageView the id i.
     * Lookups by findViewById(0..20) elsewhere depend on these ids, so this must run before any of
     * them.
     */
    private void setIcon_Overlay() {
        for (int i = 0; i < filterEffects.length; i++) {
            viewOver = getLayoutInflater().inflate(R.layout.sub_item_effects, null);
            imgOverLay = (ImageView) viewOver.findViewById(R.id.imgOverlay);
            TextView t = (TextView) viewOver.findViewById(R.id.txtOverlay);
            t.setText(gpuFilterName[i]);
            t.setTextSize(8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            t.setLayoutParams(params);
            imgOverLay.setId(i);
            imgOverLay.setImageResource(filterEffects[i]);
            imgOverLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imgOverLay.setPadding(5, 5, 5, 5);
            linEffects.addView(viewOver);
        }
    }

    /**
     * Only blackens the chosen thumbnail's background; other thumbnails are not reset, so this
     * suits the initial state only.
     */
    private void markEffectThumbnail(int myid) {
        imgBackground = (ImageView) findViewById(myid);
        imgBackground.setBackgroundColor(Color.BLACK);
    }

    /**
     * Makes the chosen thumbnail black and the other twenty white, so exactly one appears
     * selected.
     */
    private void selectEffectThumbnail(int myid) {
        for (int i = 0; i < filterEffects.length; i++) {
            imgBackground = (ImageView) findViewById(i);
            if (myid == i) {
                imgBackground.setBackgroundColor(Color.BLACK);
            } else {
                imgBackground.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Gives each of the 21 thumbnails a new EffectClickListener bound to its own id.
     */
    private void setEffectClickListeners() {
        for (int i = 0; i < filterEffects.length; i++) {
            ImageView img = (ImageView) findViewById(i);
            img.setOnClickListener(new EffectClickListener(img));
        }
    }

    /**
     * GPUImageFilterTools builds the filter for effect num and passes it to the callback, which
     * installs it and redraws the preview.
     */
    public void Image_effect(int num) {
        GPUImageFilterTools myTool = new GPUImageFilterTools();
        myTool.Applyeffects(num, getApplicationContext(), new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
            @Override
            public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
                switchFilterTo(filter);
                mGPUImage.requestRender();
            }
        });
    }

    /**
     * Replaces the filter only when none is set yet or the new one is of a different class. A null
     * filter is ignored once one is set, and a second filter of the same class is dropped even if
     * its settings differ; for example WHITE_BALANCE followed by WHITE_BALANCE keeps the first
     * instance.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
        }
    }

    /**
     * Asks the camera for a JPEG. The callback decodes it at full size in ARGB_8888, switches the
     * surface to render only on request, and saves at once if storage permission is held;
     * otherwise it asks for it and the saving continues in onRequestPermissionsResult with
     * bitmapCapture.
     */
    private void takePicture() {
        cameraLoaders.myCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmapCapture = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                mySurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                if (hasPermission(permissionArray[1])) {
                    saveImage(bitmapCapture);
                } else {
                    ActivityCompat.requestPermissions((Activity) myContex, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                }
            }
        });
    }

    /**
     * With the filter strip open, back only closes it and re-enables capture; otherwise the icons
     * are reset and resetFilters cancels any pending capture and finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (linHSCFilter.getVisibility() == View.VISIBLE) {
            linCameraUpper.setVisibility(View.VISIBLE);
            linCameraDown.setVisibility(View.VISIBLE);
            imgDummyLine.setVisibility(View.VISIBLE);
            linHSCFilter.setVisibility(View.INVISIBLE);
            ibCapture.setEnabled(true);
        } else {
            ibSquare.setImageResource(R.drawable.selfie_camera_square);
            inRect.setImageResource(R.drawable.selfie_camera_rectangle);
            ibAlbum.setImageResource(R.drawable.selfie_camera_gallery);
            ibFilterRandom.setImageResource(R.drawable.selfie_camera_radom_filter);
            ibTimer.setImageResource(R.drawable.selfie_camera_timer);
            resetFilters();
        }
    }

    /**
     * Stores every orientation reading in the static rotateValue. The platform reports degrees
     * from 0 to 359, or ORIENTATION_UNKNOWN while the device is lying flat.
     */
    class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            rotateValue = orientation;
        }
    }

    /**
     * Hands the captured file to PhotoCamera_Preview with the frame flag, the last sensor
     * orientation and the camera id as extras, and the filter through the static field. Finishing
     * here means back from the preview does not return to this camera screen.
     */
    public void openPreview(String path) {
        gpuImageFilter = mFilter;
        Intent intent = new Intent(myContex, PhotoCamera_Preview.class);
        intent.putExtra("file_cap", path);
        intent.putExtra("flag", indexFlag);
        intent.putExtra("rotation", rotateValue);
        intent.putExtra("cameraId", cameraLoaders.cameraNumber);
        startActivity(intent);
        finish();
    }

    /**
     * When a capture is pending, cancels it, stops the countdown and leaves the countdown text
     * empty: "0" is set, then countDown(…, 0) clears it. The buttons are re-enabled and the screen
     * finishes.
     */
    public void resetFilters() {
        if (boolCapture) {
            clickHandler.removeCallbacks(runnable);
            clickHandler.removeMessages(0);
            animName.setAnimation(null);
            animName.setText("");
            txtSeekBar.setText("");
            txtSeekBar.setText(String.valueOf(0));
            countDown(txtSeekBar, 0);
        }
        enableall();
        finish();
    }

    /**
     * Writes the bitmap as JPEG quality 100 to Global.FOLDER_NAME + "temp.jpg", overwriting the
     * previous capture. The name is joined by plain concatenation, so the folder name must end
     * with a path separator for the file to land inside that folder.
     */
    private void saveImage(Bitmap mIcon) {
        String filepath = Global.FOLDER_NAME;
        File dir_image = new File(filepath);
        dir_image.mkdirs();
        String fileName = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            fileName = filepath + "temp" + ".jpg";
            File file = new File(fileName);
            FileOutputStream fout = new FileOutputStream(file);
            BufferedOutputStream osw = new BufferedOutputStream(fout);
            try {
                // A NullPointerException during compression is caught here, and the stream is
                // still closed by the finally block.
                mIcon.compress(Bitmap.CompressFormat.JPEG, 100, osw);
                osw.flush();
            } catch (NullPointerException e) {
            } finally {
                osw.close();
            }
            // Asks the media scanner to index the file; the completion callback does nothing.
            MediaScannerConnection.scanFile(myContex, new String[]{fileName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // Runs only when writing succeeded. A failed write restarts the screen, as a failed
            // capture does.
            openPreview(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("There is some problem in capturing the image, try again");
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Disables all eight toolbar buttons while a capture is running.
     */
    public void disableall() {
        ibSwitchCamera.setEnabled(false);
        ibCapture.setEnabled(false);
        ibTimer.setEnabled(false);
        inRect.setEnabled(false);
        ibSquare.setEnabled(false);
        ibFilterRandom.setEnabled(false);
        ibEffects.setEnabled(false);
        ibAlbum.setEnabled(false);
    }

    /**
     * Re-enables the same eight buttons that disableall turns off.
     */
    public void enableall() {
        ibSwitchCamera.setEnabled(true);
        ibCapture.setEnabled(true);
        ibTimer.setEnabled(true);
        inRect.setEnabled(true);
        ibSquare.setEnabled(true);
        ibFilterRandom.setEnabled(true);
        ibEffects.setEnabled(true);
        ibAlbum.setEnabled(true);
    }

    /**
     * Before API 23 permissions are granted at install time, so only newer systems are asked at
     * run time.
     */
    private boolean hasPermission(final String pPermission) {
        return !isAboveLollipop() || ContextCompat.checkSelfPermission(myContex, pPermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True from API 23 (Marshmallow) on, because LOLLIPOP_MR1 is API 22.
     */
    private boolean isAboveLollipop() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A denied or empty camera result finishes the screen, while a grant needs no action because
     * onResume runs again after the permission dialog and reopens the camera. A storage grant
     * saves the held capture; a denial finishes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();
                }
                return;
            }
            case REQUEST_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage(bitmapCapture);
                } else {
                    finish();
                }
                return;
            }
            // This case ends the switch without a return, so it only opens the preview on a grant.
            case REQUEST_PREVIEW: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(myContex, PhotoCamera_Preview.class));
                    finish();
                }
            }
        }
    }

    /**
     * Rejects null paths and GIFs, then opens PhotoFilters_SavePic only if the file's dimensions can
     * be read. UI work is posted to the UI thread whatever thread calls this.
     */
    private void verifyImagePath(final String path) {
        if (path == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Image format not supported..");
                }
            });
        } else if (dontaccept(path)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Image format not supported..");
                }
            });
        } else {
            // If the dimensions cannot be read, nothing is opened and no message is shown.
            if (verifyImageHeightAndWidth(path)) {
                runOnUiThread(new OpenFilterRunnable(path));
            }
        }
    }

    /**
     * Only the exact endings ".GIF" and ".gif" are refused; a mixed-case ".Gif" passes this check.
     */
    public boolean dontaccept(String url) {
        return url.endsWith(".GIF") || url.endsWith(".gif");
    }

    /**
     * Reads only the image header thanks to inJustDecodeBounds, so no pixels are loaded. It
     * returns true only when both reported dimensions are nonzero; if opening the file throws, the
     * error is logged and the fields keep the values they had before.
     */
    private boolean verifyImageHeightAndWidth(final String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        try (FileInputStream fis = new FileInputStream(path)) {
            BitmapFactory.decodeStream(fis, null, opt);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (opt.outWidth != 0) && (opt.outHeight != 0);
    }

    /**
     * Opens the filter editor for the chosen path. Unlike the capture path, this screen is not
     * finished, so back returns to the camera.
     */
    class OpenFilterRunnable implements Runnable {
        final String strPath;

        OpenFilterRunnable(final String pPath) {
            strPath = pPath;
        }

        @Override
        public void run() {
            Intent intent = new Intent(myContex, PhotoFilters_SavePic.class);
            intent.putExtra("imagePath", strPath);
            startActivity(intent);
            System.gc();
        }
    }

    /**
     * Closes the progress dialog shown in onActivityResult and keeps the path so onError can tell
     * a missing pick from an unreadable one.
     */
    @Override
    public void onImageChosen(final ChosenImage image) {
        dismissDialog();
        strSelectPath = image.getFilePathOriginal();
        verifyImagePath(strSelectPath);
    }

    @Override
    public void onImagesChosen(final ChosenImages images) {
    }

    /**
     * A null strSelectPath means no image has been chosen yet, so the message asks for one;
     * otherwise the chosen image is called unsupported.
     */
    @Override
    public void onError(final String pStrErr) {
        Log.d("failed image picking ", pStrErr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (strSelectPath == null) {
                    showToast("Please select the image");
                } else {
                    showToast("Image not supported");
                }
            }
        });
    }

    /**
     * Exceptions are ignored, which covers a dialog that was never created because showDialog has
     * not run.
     */
    private void dismissDialog() {
        try {
            mProgressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * 291 is the code chooseImage sets as selectType. The chooser is rebuilt if this instance no
     * longer holds one, the progress dialog is shown, and submit processes the result and reports
     * back through onImageChosen or onError.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 291) {
                if (imageAlbumChooser == null) {
                    reinitializeImageChooser();
                }
                showDialog();
                imageAlbumChooser.submit(requestCode, data);
            }
        }
    }

    /**
     * Rebuilds the chooser from the saved selectType and strFilePath so it can process a result
     * started by an earlier chooser.
     */
    private void reinitializeImageChooser() {
        imageAlbumChooser = new ImageChooserManager(this, selectType, true) {
            @Override
            public void onProcessedImages(final ChosenImages images) {
            }
        };
        imageAlbumChooser.setImageChooserListener(this);
        imageAlbumChooser.reinitialize(strFilePath);
    }

    /**
     * Cannot be cancelled by the user; it stays up until dismissDialog runs from onImageChosen or
     * onError.
     */
    private void showDialog() {
        mProgressDialog = new ProgressDialog(myContex, android.R.style.Theme_Holo_Light_Dialog);
        mProgressDialog.setTitle("Photo Selection");
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Starts the gallery pick with code 291, the value onActivityResult checks. The path that
     * choose returns is kept for reinitializeImageChooser, and any exception is only logged.
     */
    private void chooseImage() {
        selectType = 291;
        imageAlbumChooser = new ImageChooserManager(this, selectType, true) {
            @Override
            public void onProcessedImages(final ChosenImages images) {
            }
        };
        imageAlbumChooser.setImageChooserListener(this);
        imageAlbumChooser.clearOldFiles();
        try {
            strFilePath = imageAlbumChooser.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the previous toast makes quick messages replace one another instead of queueing.
     */
    private void showToast(final String pMessage) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), pMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Volume-down starts a capture and back goes through onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume-down starts the same capture as the button. CapturePiconWork locks out
            // repeats for 10 s, and a capture already started (boolCapture) is not repeated.
            if (CapturePiconWork || boolCapture) {
                Toast.makeText(this, "Capture photo in progress...", Toast.LENGTH_SHORT).show();
            } else {
                boolCapture = true;
                ibFilterRandom.setImageResource(R.drawable.selfie_camera_radom_filter);
                ibAlbum.setImageResource(R.drawable.selfie_camera_gallery);
                inRect.setImageResource(R.drawable.selfie_camera_rectangle);
                ibSquare.setImageResource(R.drawable.selfie_camera_square);
                ibTimer.setImageResource(R.drawable.selfie_camera_timer);
                disableall();
                linTimer.setVisibility(View.GONE);
                ibAlbum.setEnabled(false);
                countDown(txtSeekBar, clickTime);
                clickHandler = new Handler();
                clickHandler.postDelayed(runnable, clickTime * 1000);

            }
            // The lock is set on every volume-down press, including ones that were refused.
            CapturePiconWork = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CapturePiconWork = false;
                }
            }, 10000);

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            onBackPressed();
        }
        // Returning true marks every key as handled, so the system does not act on any key press
        // delivered here, including volume changes.
        return true;
    }
}
