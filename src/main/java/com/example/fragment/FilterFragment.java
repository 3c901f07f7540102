/*
 * Shows one bitmap, scaled to fit the screen, in a GPUImage view and lets the user pick one of 21
 * filters from a horizontal strip of thumbnails. A thumbnail's index is at once its view id, its
 * label in filter_names, its drawable in image_effects and the case that
 * EffectClickListener.onClick runs. For indexes 1 to 20, the first tap while an interstitial ad is
 * ready shows that ad, and the filter is applied when it closes. Filters pass through
 * switchFilterTo, which keeps the current one in mFilter. Apply captures the rendered view and
 * hands it to a new EditorFragment through setFragment, while Back and Cancel hand over the
 * scaled, unfiltered bitmap.
 */
package com.example.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.photo.photoeditor.Config;
import com.example.utilities.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.studiomaker.EditorActivity;
import com.photo.studiomaker.GPUImageFilterTools;
import com.brarono.body.photo.editor.R;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * As the OnPictureSavedListener it receives the result of saveToPictures in onPictureSaved. As a
 * plain OnClickListener its onClick switch has only a default branch, so clicks routed to the
 * fragment itself change nothing; thumbnail taps go to EffectClickListener instead.
 */
public class FilterFragment extends Fragment implements GPUImageView.OnPictureSavedListener, View.OnClickListener {
    /**
     * Built once when the class loads: the external storage root, then Config.PATH_FOLDER, then a
     * fixed subfolder ending in a slash. It is passed as the folder to saveToPictures and as the
     * path to the media scanner in onPictureSaved.
     */
    public static String FOLDER_NAME = Environment.getExternalStorageDirectory() + Config.PATH_FOLDER + "/BodyEditorPictures/";
    /**
     * applied_bitmap is written both by the Apply button's capture and by save(), so it holds
     * whichever of the two ran last.
     */
    public Bitmap bitmap_main, applied_bitmap;
    public GPUImageView mGPUImage;
    /**
     * Set by casting the host activity in onCreateView, so the fragment can only be hosted by an
     * EditorActivity; setFragment uses its support fragment manager for every hand-over.
     */
    EditorActivity editorActivity;
    View rootView;
    /**
     * Parallel to filter_names: entry i is the thumbnail drawable for filter i. setIcon_Overlay
     * loops over this array's length and indexes filter_names with the same i, so both arrays must
     * keep the same length.
     */
    private Integer[] image_effects;
    private LinearLayout effectsGallery;
    /**
     * imageView and overlay_view are reused as scratch slots by setIcon_Overlay; after it finishes
     * they refer to the last thumbnail built.
     */
    private ImageView imageView;
    private View overlay_view;
    private TextView fil_name;
    /**
     * The input image. It must be set by the caller before onCreateView runs, because its width
     * and height are read there. onCreateView then replaces it with a copy scaled to the screen,
     * and that unfiltered copy is what Back and Cancel return.
     */
    Bitmap bitmap;
    /**
     * The filter now on mGPUImage, or null before the first pick. switchFilterTo compares against
     * its class to decide whether to replace it.
     */
    private GPUImageFilter mFilter;
    String[] filter_names;
    FrameLayout gpuframe;
    private String imagePath;
    /**
     * Starts true and turns false the first time an interstitial is shown. Once false, every later
     * tap skips the ad path and applies its filter at once, for the rest of this fragment's life.
     */
    boolean isloded = true;
    /**
     * Both are replaced on every call to setInterstitial, so the ad object checked by a tap is
     * always the one from the latest call.
     */
    InterstitialAd interstitial;
    AdRequest adRequests;
    TinyDB tinydb;
    /**
     * strFileName receives the timestamp name built in saveBitmaps.
     */
    String strFileName, fileName;

    /**
     * Builds the screen in a fixed order: key handling, ad preload, scaling of bitmap, the
     * GPUImage view, the thumbnail strip and its listeners, then the Apply and Cancel buttons. It
     * reads bitmap before anything else sets it, so the caller must supply it first.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_filter, container, false);
        // The fullscreen flag is set on the host window, not on this fragment's views, so it stays
        // in force after this fragment is replaced; nothing in this class clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mGPUImage = (GPUImageView) rootView.findViewById(R.id.mainGPUImage);
        editorActivity = (EditorActivity) getActivity();
        tinydb = new TinyDB(getActivity());
        // The root must be focusable in touch mode and hold focus, or the key listener below never
        // receives the Back key on a touch device.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled, because one press of Back delivers both a down and an
                // up event; acting on both would start two replacements. Returning true consumes
                // the key, and false leaves every other key to default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorFragment = new EditorFragment();
                    // Hands back the scaled, unfiltered bitmap, so any filter picked here is
                    // dropped.
                    editorFragment.bitmap_main = bitmap;
                    setFragment(editorFragment);
                    return true;
                } else {

                    return false;
                }
            }
        });

        // The ad starts loading as soon as the screen is built, so it may be ready by the time the
        // user taps a thumbnail.
        setInterstitial();


        // The display metrics give the screen size in pixels, which the fit below compares against
        // the bitmap's size.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenwidth = displaymetrics.widthPixels;
        int screenheight = displaymetrics.heightPixels;
        // Read as float so the two ratios below are not integer divisions; as ints, 1500 / 2000
        // would give 0.
        float bitmapwidth = bitmap.getWidth();
        float bitmapheight = bitmap.getHeight();
        // wwratio is width over height and hhratio its inverse; for a 2000x1500 bitmap they are
        // 1.333 and 0.75.
        float wwratio = bitmapwidth / bitmapheight;
        float hhratio = bitmapheight / bitmapwidth;
        float finvalwidth, finvalheight;
        // fit the bitmap either to the screen width or to the screen height, keeping its aspect ratio
        if (hhratio * screenwidth <= screenheight) {
            // Width fit, whenever the height it gives fits the screen. On a 1080x1920 screen, a
            // 2000x1500 bitmap becomes 1080 wide and 0.75 * 1080 = 810 high.
            finvalwidth = screenwidth;
            finvalheight = hhratio * finvalwidth;


        } else {
            // Height fit, used when a width fit would overflow. On a 1080x1920 screen a 1000x3000
            // bitmap has hhratio 3, and 3 * 1080 = 3240 is taller than 1920, so the height becomes
            // 1920 and the width 0.333 * 1920 = 640.
            finvalheight = screenheight;
            finvalwidth = wwratio * finvalheight;

        }

        // The float sizes are truncated to whole pixels by the cast, so 809.9 becomes 809. With
        // filter set to false the scaling samples pixels without smoothing. The field now refers
        // to the scaled copy, and every later use of bitmap sees that size.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) finvalwidth, (int) finvalheight, false);


        // The layout params exist because the view was inflated from XML inside a parent. Changing
        // them before the first layout pass makes the view exactly the scaled bitmap's pixel size,
        // with no extra call needed.
        mGPUImage.getLayoutParams().height = bitmap.getHeight();
        mGPUImage.getLayoutParams().width = bitmap.getWidth();
        gpuframe = (FrameLayout) rootView.findViewById(R.id.gpuframe);
        mGPUImage.setImage(bitmap);
        effectsGallery = (LinearLayout) rootView.findViewById(R.id.hscLinGPU);


        // Labels indexed by thumbnail id: 21 entries, index 0 to 20. EffectClickListener shows
        // filter_names[effectIndex], and the switch in its onClick uses the same index, so
        // inserting or moving a name shifts every case after it.
        filter_names = new String[]{"NONE", "1977", "AMARO", "BRANNAN", "EARLYBIRD", "HEFE", "HUDSON", "INKWELL", "LOMO", "LORD KELVIN", "NASHVILLE", "RISE",
                "SIERRA", "SUTRO", "TOASTER", "VALENCIAL", "XPROLL", "MONOCHROME", "VIGNETTE", "GRAYSCALE", "SEPIA"};

        image_effects = new Integer[]{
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
                R.drawable.camera_effects_00021};

        // The large label that briefly shows the picked filter's name; EffectClickListener makes
        // it visible and HideNameRunnable hides it again.
        fil_name = (TextView) rootView.findViewById(R.id.txtCameraGPU);

        // Order matters. setIcon_Overlay gives each thumbnail the id of its index and adds it to
        // the tree. setEffectClickListeners then finds those views by id, so it must run second.
        setIcon_Overlay();
        setEffectClickListeners();
        // Apply captures what mGPUImage has rendered, with the current filter, and hands that
        // bitmap to a new EditorFragment.
        rootView.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // capture() can throw InterruptedException; in that case the catch prints the
                    // stack trace, no transaction is started, the flag below is not written and
                    // the user stays on this screen.
                    applied_bitmap = mGPUImage.capture();
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = applied_bitmap;
                    setFragment(editorFragment);
                    // The flag is written after commit, which only queues the transaction, so it
                    // is stored before the new fragment is actually shown.
                    tinydb.putBoolean("bitmapapplied", true);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }

            }


        });
        // Cancel behaves like the Back key: the scaled, unfiltered bitmap goes back to a new
        // EditorFragment.
        rootView.findViewById(R.id.cancel_crop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditorFragment editorFragment = new EditorFragment();
                editorFragment.bitmap_main = bitmap;
                setFragment(editorFragment);

            }


        });

        return rootView;
    }

    /**
     * Names the file after the current time in milliseconds, a 13-digit count followed by .jpg, so
     * two saves in different milliseconds get different names. The result arrives later through
     * onPictureSaved on this fragment.
     */
    private void saveBitmaps() {
        strFileName = System.currentTimeMillis() + ".jpg";
        mGPUImage.saveToPictures(FOLDER_NAME, strFileName, this);
    }

    /**
     * Asks the media scanner to scan the FOLDER_NAME path, with no MIME types; the uri argument is
     * not used, and the completion callback below does nothing.
     */
    @Override
    public void onPictureSaved(Uri uri) {
        MediaScannerConnection.scanFile(getActivity(), new String[]{FOLDER_NAME}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }

                });
    }


    /**
     * Renders gpuframe into its drawing cache, scales that to the size of bitmap with smoothing,
     * and keeps the copy in applied_bitmap. The copy is taken before destroyDrawingCache releases
     * the cache bitmap. A frame of another size is stretched: a 1080x1500 frame becomes 1080x810
     * for a 1080x810 bitmap.
     */
    public void save( ) {
        gpuframe.setDrawingCacheEnabled(true);
        gpuframe.buildDrawingCache();
        applied_bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(gpuframe.getDrawingCache(), bitmap.getWidth(), bitmap.getHeight(), true));
        gpuframe.destroyDrawingCache();
    }

    /**
     * Adds one thumbnail item per entry of image_effects to the strip. Each item is inflated with
     * a null parent, so the layout params on its XML root are dropped and addView gives it the
     * strip's defaults.
     */
    private void setIcon_Overlay() {
        for (int i = 0; i < image_effects.length; i++) {
            overlay_view = getLayoutInflater().inflate(
                    R.layout.sub_item_filter2, null);

            imageView = (ImageView) overlay_view.findViewById(R.id.imgOverlay);
            TextView textView = (TextView) overlay_view
                    .findViewById(R.id.txtOverlay);
            textView.setText(filter_names[i]);
            // setTextSize with one float argument is in scaled pixels, so the label is 8 sp.
            textView.setTextSize(8);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));


            // The view id is the index itself, 0 to 20; EffectClickListener reads its effectIndex
            // back from this id, and both lookups by id depend on it.
            imageView.setId(i);
            imageView.setImageResource(image_effects[i]);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Padding is in raw pixels, 10 on each side, so the thumbnail's visual margin changes
            // with screen density.
            imageView.setPadding(10, 10, 10, 10);
            effectsGallery.addView(overlay_view);
        }

    }

    /**
     * Finds each thumbnail by its index id and gives it its own EffectClickListener. findViewById
     * returns the first view in the tree with that id, so no other view in the fragment's layout
     * may use the ids 0 to 20.
     */
    private void setEffectClickListeners() {

        for (int i = 0; i < image_effects.length; i++) {
            ImageView imageView = (ImageView) rootView.findViewById(i);
            imageView.setOnClickListener(new EffectClickListener(imageView));

        }

    }

    /**
     * Scans one file in three steps: it connects when constructed, starts the scan once the
     * service reports the connection, and disconnects once that scan completes.
     */
    final class MyMediaScannerConnectionClient
            implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mConn;
        private String mFilename;
        private String mMimetype;

        public MyMediaScannerConnectionClient(Context ctx,
                                              File file, String mimetype) {
            // Stores the absolute path because scanFile is called later, from the connection
            // callback, not from here.
            mFilename = file.getAbsolutePath();
            mConn = new MediaScannerConnection(ctx, this);
            // connect() is asynchronous; scanFile may only be called after
            // onMediaScannerConnected, which is why the scan is started there.
            mConn.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            mConn.scanFile(mFilename, mMimetype);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnecting after the single scan releases the connection to the scanner service.
            mConn.disconnect();
        }
    }


    /**
     * Builds a fresh InterstitialAd and starts loading it. Each call replaces both fields, so the
     * previous ad object and any listener set on it are no longer referenced from here. The ad
     * object is given the application context, and the ad unit id comes from a string resource.
     */
    public void setInterstitial() {
        // The request carries a test device id; the string is passed through unchanged.
        adRequests = new AdRequest.Builder().addTestDevice("10320A15A6A126B7BEF2315871DC3224").build();

        interstitial = new InterstitialAd(getActivity().getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.google_intrestial));
        interstitial.loadAd(adRequests);
    }

    /**
     * Replaces whatever sits in the activity's root content view with the given fragment, with a
     * fade in and fade out. The transaction is not added to the back stack, so the system Back key
     * will not return to this screen. commit() only queues the change, and committing after the
     * activity has saved its state throws IllegalStateException.
     */
    public void setFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = editorActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * One instance per thumbnail. It reads its index from the view's id at construction, so
     * setIcon_Overlay must have set the ids before setEffectClickListeners creates these.
     */
    class EffectClickListener implements View.OnClickListener {
        ImageView effectView;
        int effectIndex;

        EffectClickListener(ImageView view) {
            effectView = view;
            effectIndex = effectView.getId();
        }

        /**
         * Gives the index to GPUImageFilterTools.Applyeffects and, when it reports a filter
         * through the listener, switches to that filter and asks for a new frame. The parameter
         * shadows the field of the same name, so the value passed in, not the field, chooses the
         * effect.
         */
        public void Image_effect(int effectIndex) {

            GPUImageFilterTools filterTools = new GPUImageFilterTools();
            filterTools.Applyeffects(effectIndex, getActivity().getApplicationContext(), new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                @Override
                public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
                    switchFilterTo(filter);
                    mGPUImage.requestRender();
                }

            });
        }


        /**
         * Replaces the filter only if none is set yet, or if the new one is of a different class.
         * A second filter of the same class is ignored even if its settings differ, and a null
         * filter is ignored once one is set; with no filter set yet, a null is stored and passed
         * to setFilter.
         */
        private void switchFilterTo(GPUImageFilter filter) {
            if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
                mFilter = filter;
                mGPUImage.setFilter(mFilter);
            }
        }

        @Override
        public void onClick(View v) {

            // Re-colours every thumbnail: the tapped one gets a black background and all others
            // white, so only one stays marked. The lookup goes through the activity's whole view
            // tree, not rootView.
            for (int i = 0; i < image_effects.length; i++) {
                ImageView thumbnail = (ImageView) getActivity().findViewById(i);
                // v.getId() and effectIndex hold the same value, since effectIndex was read from
                // this view's id.
                if (i == v.getId())
                    thumbnail.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
                else
                    thumbnail.setBackgroundColor(Color.WHITE);
            }
            // Shows the name at 30 sp and hides it 5000 ms later. Earlier posted runnables are not
            // cancelled, so after taps at 0 s and 3 s the first runnable hides the label at 5 s,
            // only 2 s after the second tap.
            fil_name.setVisibility(View.VISIBLE);
            fil_name.setText(filter_names[effectIndex]);
            fil_name.setTextSize(30);
            fil_name.postDelayed(new HideNameRunnable(), 5000);


            // Case 0 applies its filter at once. Cases 1 to 16 pass through the ad gate and then
            // Image_effect with their index. Cases 17 to 20 pass through the same gate but build a
            // filter by type directly. Any other index matches no case and leaves the filter
            // unchanged.
            switch (effectIndex) {
                case 0:
                    // Index 0, labelled NONE, is given the WHITE_BALANCE filter type and never
                    // triggers an ad.
                    switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.WHITE_BALANCE));
                    mGPUImage.requestRender();
                    break;
                case 1:

                    // Ad gate: if no ad has been shown yet and one is loaded, show it, clear
                    // isloded and defer the filter to onAdClosed. If none is loaded, start a new
                    // load and apply the filter now; isloded stays true, so the next tap tries
                    // again.
                    if (isloded) {
                        if (interstitial != null && interstitial.isLoaded()) {
                            interstitial.show();
                            isloded = false;
                            // The listener is attached just after show(); onAdClosed only fires
                            // once the user dismisses the ad, so it is in place by then.
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();

                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // The filter is applied only when the ad is dismissed, so the
                                    // picture stays unchanged while the ad is on screen.
                                    Image_effect(1);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // A failed load does nothing beyond the superclass call; the
                                    // next tap with isloded still true starts a new load through
                                    // setInterstitial.
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            // Starts loading a new ad object for the next tap; this tap does not
                            // wait for it and applies its filter straight away.
                            setInterstitial();
                            Image_effect(1);
                        }
                    } else {
                        // After the one ad has been shown, taps go straight to the filter.
                        Image_effect(1);
                    }

                    break;
                // Same ad gate as case 1, ending in Image_effect(2).
                case 2:

                    if (isloded) {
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
                                    Image_effect(2);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(2);
                        }
                    } else {
                        Image_effect(2);
                    }

                    break;
                // Same ad gate, ending in Image_effect(3).
                case 3:

                    if (isloded) {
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
                                    Image_effect(3);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(3);
                        }
                    } else {
                        Image_effect(3);
                    }

                    break;
                // Same ad gate, ending in Image_effect(4); cases 5 to 16 below repeat it with
                // their own index.
                case 4:
                    if (isloded) {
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
                                    Image_effect(4);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(4);
                        }
                    } else {
                        Image_effect(4);
                    }
                    break;
                case 5:
                    if (isloded) {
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
                                    Image_effect(5);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(5);
                        }
                    } else {
                        Image_effect(5);
                    }
                    break;
                case 6:
                    if (isloded) {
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
                                    Image_effect(6);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(6);
                        }
                    } else {
                        Image_effect(6);
                    }
                    break;
                case 7:
                    if (isloded) {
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
                                    Image_effect(7);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(7);
                        }
                    } else {
                        Image_effect(7);
                    }
                    break;
                // Same ad gate, ending in Image_effect(8).
                case 8:
                    if (isloded) {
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
                                    Image_effect(8);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(8);
                        }
                    } else {
                        Image_effect(8);
                    }
                    break;
                case 9:
                    if (isloded) {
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
                                    Image_effect(9);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(9);
                        }
                    } else {
                        Image_effect(9);
                    }
                    break;
                case 10:
                    if (isloded) {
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
                                    Image_effect(10);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(10);
                        }
                    } else {
                        Image_effect(10);
                    }
                    break;
                // Same ad gate, ending in Image_effect(11).
                case 11:
                    if (isloded) {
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
                                    Image_effect(11);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(11);
                        }
                    } else {
                        Image_effect(11);
                    }
                    break;
                case 12:
                    if (isloded) {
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
                                    Image_effect(12);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(12);
                        }
                    } else {
                        Image_effect(12);
                    }
                    break;
                case 13:
                    if (isloded) {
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
                                    Image_effect(13);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(13);
                        }
                    } else {
                        Image_effect(13);
                    }
                    break;
                case 14:
                    if (isloded) {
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
                                    Image_effect(14);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(14);
                        }
                    } else {
                        Image_effect(14);
                    }
                    break;
                // Same ad gate, ending in Image_effect(15).
                case 15:
                    if (isloded) {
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
                                    Image_effect(15);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(15);
                        }
                    } else {
                        Image_effect(15);
                    }
                    break;
                // Last case routed through Image_effect; cases 17 to 20 below build their filters
                // by type instead.
                case 16:
                    if (isloded) {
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
                                    Image_effect(16);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            Image_effect(16);
                        }
                    } else {
                        Image_effect(16);
                    }
                    break;
                // Same ad gate, but the filter is built here as the MONOCHROME type rather than
                // through Image_effect.
                case 17:
                    if (isloded) {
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
                                    // Applied when the ad is dismissed, as with the indexed cases.
                                    switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.MONOCHROME));
                                    mGPUImage.requestRender();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.MONOCHROME));
                            mGPUImage.requestRender();
                        }
                    } else {
                        switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.MONOCHROME));
                        mGPUImage.requestRender();
                    }
                    break;
                // Same ad gate with the VIGNETTE type. Here onAdLoaded applies the filter as well
                // as onAdClosed; if both run, switchFilterTo ignores the second VIGNETTE because
                // its class matches the current filter, so the result is the same.
                case 18:

                    if (isloded) {
                        if (interstitial != null && interstitial.isLoaded()) {
                            interstitial.show();
                            isloded = false;
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.VIGNETTE));
                                    mGPUImage.requestRender();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.VIGNETTE));
                                    mGPUImage.requestRender();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.VIGNETTE));
                            mGPUImage.requestRender();

                        }
                    } else {
                        switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.VIGNETTE));
                        mGPUImage.requestRender();

                    }

                    break;
                // Same ad gate with the GRAYSCALE type; only onAdClosed applies it in the ad path.
                case 19:
                    if (isloded) {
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
                                    switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.GRAYSCALE));
                                    mGPUImage.requestRender();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.GRAYSCALE));
                            mGPUImage.requestRender();
                        }
                    } else {
                        switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.GRAYSCALE));
                        mGPUImage.requestRender();
                    }
                    break;
                // Same ad gate with the SEPIA type; like case 18, both onAdLoaded and onAdClosed
                // apply it, and switchFilterTo ignores the repeat.
                case 20:
                    if (isloded) {
                        if (interstitial != null && interstitial.isLoaded()) {
                            interstitial.show();
                            isloded = false;
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.SEPIA));
                                    mGPUImage.requestRender();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.SEPIA));
                                    mGPUImage.requestRender();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            setInterstitial();
                            switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.SEPIA));
                            mGPUImage.requestRender();
                        }
                    } else {
                        switchFilterTo(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.SEPIA));
                        mGPUImage.requestRender();
                    }

                    break;
            }
        }

        /**
         * Posted by each tap with a 5000 ms delay. INVISIBLE keeps the label's space in the
         * layout, so hiding it does not shift the views around it.
         */
        class HideNameRunnable implements Runnable {

            @Override
            public void run() {
                fil_name.setVisibility(View.INVISIBLE);
            }

        }
    }

}
