/*
 * Shows the photo being edited and serves as the hub from which each editing tool opens. A tool
 * tap scales bitmap_main to the image view's measured size (kept in tinydb as "width" and
 * "Height") and hands the copy to a new tool fragment. setFragment then swaps that fragment in for
 * the whole activity content. The first tool tap shows the tool-tap interstitial if it has loaded
 * and opens the tool once the ad closes; later taps skip the ad. The share control writes the
 * bitmap to a cache PNG, publishes it through static fields and finishes with RESULT_OK, while the
 * back key goes through finishActivity and its own exit ad.
 */
package com.example.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.utilities.TinyDB;
import com.example.view.ZoomViewSingle;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.activities.Edit;
import com.brarono.body.photo.editor.activities.MainActivity;
import com.brarono.body.photo.editor.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnClickListener itself, so every tool button and the share image route to the one
 * onClick method, which tells them apart by view id.
 */
public class EditorFragment extends Fragment implements View.OnClickListener {
    /**
     * The photo being edited. The host must assign it before onCreateView runs, because that
     * method puts it straight into the image view. Each tool receives a view-sized scaled copy of
     * it, while sharing and SaveImage write it at full size.
     */
    public Bitmap bitmap_main;
    /**
     * Holds the external storage root while SaveImage writes a file. SaveImage also uses it as its
     * success flag, testing it after the write to pick the toast.
     */
    String imgroot;
    /**
     * Zoomable container around the image; onResume checks and resets its zoom each time the
     * screen returns.
     */
    ZoomViewSingle mZoomViewSingle;
    /**
     * Measured pixel size of the image view, not of the bitmap. The pre-draw listener fills both
     * fields and stores them in tinydb, and tool launches read the stored copies rather than these
     * fields.
     */
    int wBitmap, hBitmap;
    /**
     * App key-value store. This class writes the int keys "width" and "Height" (capital H) and the
     * boolean keys "image_saved" and "bitmapapplied", and reads "bitmapapplied" in finishActivity.
     */
    TinyDB tinydb;
    /**
     * Host activity, cast once in onCreateView; supplies the fragment manager, the cache directory
     * and the context for toasts, the media scanner and the exit ad.
     */
    EditorActivity editorActivity;
    ImageView bar_share_bttn;
    RelativeLayout savelay;
    ImageView imageView;
    boolean secreen1;
    /**
     * Exit interstitial, separate from the tool-tap one. onResume builds and loads a fresh
     * instance each time, and finishActivity shows it only if it has finished loading.
     */
    InterstitialAd mInterstitialAdEd;

    /**
     * Tool buttons; a click on any of them reaches onClick, which opens the matching tool
     * fragment.
     */
    ImageButton crop_edit, add_text_edit, flipping_edit, brightness_edit,
            contrast_edit, saturation_edit, gamma_edit, colorligh_edit,
            sticeredit, frame, filter, draw_edit, crop_shapes_edit;
    /**
     * Set to true only by a successful SaveImage write; finishActivity reads it.
     */
    boolean isSaved = false;
    ShowcaseView showCase;
    /**
     * Bound to the looper of the thread that created the fragment; the delayed runnables posted
     * here touch views and start fragment transactions, so they rely on that being the UI thread.
     */
    final Handler handler = new Handler();
    /** The tool a tap handed to setFragment while this screen was paused. */
    Fragment pending;
    /**
     * Made visible just before each delayed tool launch or share and hidden at the end of the same
     * runnable.
     */
    ProgressBar spinner;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base call must come first so the fragment's activity-created state is in place
        // before anything else runs.
        super.onActivityCreated(savedInstanceState);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Resources r = getResources();
        // Converts 12 dp to pixels and truncates with the int cast: density 2.0 gives 24 px,
        // density 1.5 gives 18 px, and density 2.625 gives 31.5, stored as 31.
        int margin = (int) (r.getDisplayMetrics().density * 12);

        // The same pixel margin goes on all four sides of the top-left aligned params.
        rlp.setMargins(margin, margin, margin, margin);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editor, container, false);
        // The cast throws ClassCastException if any activity other than EditorActivity hosts this
        // fragment; everything below that uses editorActivity depends on it.
        editorActivity = (EditorActivity) getActivity();
        Window window = getActivity().getWindow();
        // setStatusBarColor only takes effect when the translucent-status flag is cleared and the
        // draws-system-bar-backgrounds flag is set, so these two steps must stay before the colour
        // call.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Set on the activity window, not on this fragment's view, so the fullscreen flag stays in
        // force after a tool fragment replaces this screen.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ContextCompat resolves the colour resource on any API level, but setStatusBarColor
        // itself exists only from API 21.
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.black));
        // Starts loading the tool-tap ad now so it has time to arrive before the first tool button
        // is pressed; onClick checks isLoaded and falls back to the no-ad path if it is not ready.
        setInterstitial();

        savelay = (RelativeLayout) view.findViewById(R.id.imagelay_edit);
        // Must exist before the pre-draw listener and any tool tap run, since both read or write
        // it.
        tinydb = new TinyDB(editorActivity);

        // Shared by every delayed launch and by the share path; none of them checks whether
        // another launch is already running.
        spinner = (ProgressBar) view.findViewById(R.id.loading_bitmap);

        crop_edit = (ImageButton) view.findViewById(R.id.crop_editor);
        crop_edit.setOnClickListener(this);

        draw_edit = (ImageButton) view.findViewById(R.id.draw_editor);
        draw_edit.setOnClickListener(this);

        add_text_edit = (ImageButton) view.findViewById(R.id.add_text_editor);
        add_text_edit.setOnClickListener(this);

        brightness_edit = (ImageButton) view.findViewById(R.id.brightness_editor);
        brightness_edit.setOnClickListener(this);

        flipping_edit = (ImageButton) view.findViewById(R.id.flipping_editor);
        flipping_edit.setOnClickListener(this);

        contrast_edit = (ImageButton) view.findViewById(R.id.contrast_editor);
        contrast_edit.setOnClickListener(this);

        saturation_edit = (ImageButton) view.findViewById(R.id.saturation_editor);
        saturation_edit.setOnClickListener(this);

        gamma_edit = (ImageButton) view.findViewById(R.id.gamma_editor);
        gamma_edit.setOnClickListener(this);

        colorligh_edit = (ImageButton) view.findViewById(R.id.colorligh_editor);
        colorligh_edit.setOnClickListener(this);

        // The share control is a plain ImageView rather than an ImageButton, but it is routed to
        // the same onClick and handled in the bar_share branch.
        bar_share_bttn = (ImageView) view.findViewById(R.id.bar_share);
        bar_share_bttn.setOnClickListener(this);

        crop_shapes_edit = (ImageButton) view.findViewById(R.id.crop_shapes_editor);
        crop_shapes_edit.setOnClickListener(this);

        imageView = (ImageView) view.findViewById(R.id.img_editor);
        mZoomViewSingle = (ZoomViewSingle) view.findViewById(R.id.img_zoom);

        filter = (ImageButton) view.findViewById(R.id.filter);
        filter.setOnClickListener(this);
        sticeredit = (ImageButton) view.findViewById(R.id.sticer);
        sticeredit.setOnClickListener(this);

        frame = (ImageButton) view.findViewById(R.id.frame);
        frame.setOnClickListener(this);

        // Reads bitmap_main once; assigning a new bitmap to the field later does not refresh the
        // view by itself.
        imageView.setImageBitmap(bitmap_main);


        // A view's key listener only receives events while it holds focus, so the root is made
        // focusable in touch mode and asks for focus right away.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled; the matching ACTION_DOWN returns false below.
                // Consuming the up event stops the activity's default back handling from running
                // as well.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The back key leaves through finishActivity, which may show the exit ad
                        // and always clears bitmapapplied.
                        finishActivity();
                        return true;
                    }
                }
                return false;
            }
        });


        // The on-screen back control finishes the activity directly, skipping the exit ad and the
        // bitmapapplied reset that the back key goes through.
        view.findViewById(R.id.mBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The image view has no size until layout has run; a pre-draw listener fires after
        // measuring and before the first frame, when the measured size is known.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed before anything else, so this runs only once; left in place it would run
                // again before every frame and rewrite the stored size.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                hBitmap = imageView.getMeasuredHeight();
                wBitmap = imageView.getMeasuredWidth();
                // Tool launches read these stored values, not wBitmap and hBitmap. With a view
                // measured at 1080 x 1440, every tool receives a 1080 x 1440 copy, whatever the
                // photo's own aspect ratio is.
                tinydb.putInt("width", wBitmap);
                tinydb.putInt("Height", hBitmap);
                // Returning true lets this first frame draw; returning false would cancel it.
                return true;
            }
        });

        return view;

    }



    /**
     * Request object reused only by setInterstitial; each call replaces it.
     */
    AdRequest adRequests;
    /**
     * Tool-tap interstitial; set up by setInterstitial and checked with isLoaded in every tool
     * branch of onClick.
     */
    InterstitialAd interstitial;





    /**
     * Creates a new request and a new InterstitialAd on every call, replacing the previous object
     * together with any listener attached to it. Loading is asynchronous, so isLoaded stays false
     * until the ad arrives. Called from onCreateView and again whenever a first tool tap finds no
     * ad ready.
     */
    public void setInterstitial() {
        adRequests = new AdRequest.Builder().addTestDevice("10320A15A6A126B7BEF2315871DC3224").build();
        // The application context means the ad object does not hold the activity; getActivity()
        // must still be non-null here, which holds in onCreateView and in click handling.
        interstitial = new InterstitialAd(getActivity().getApplicationContext());
        // Ad unit id comes from a string resource, so it can change without touching this code.
        interstitial.setAdUnitId(getString(R.string.google_intrestial));
        interstitial.loadAd(adRequests);
    }





    /**
     * True until a tool tap has shown the interstitial. Only the show paths in onClick assign it,
     * and only to false, so after the first shown ad every later tool tap in this fragment
     * instance opens its tool directly.
     */
    boolean isloded = true;





    /**
     * Dispatches on view id. Each tool branch has the same three paths: a first tap with an ad
     * ready shows it and opens the tool from onAdClosed; a first tap with no ad requests a new one
     * and opens the tool after 300 ms; any tap after an ad was shown just opens the tool after 300
     * ms. Ids matching no branch do nothing.
     */
    @Override
    public void onClick(View view) {
        // Frame tool. The isloded check means at most one tool-tap ad is shown per fragment
        // instance.
        if (view.getId() == R.id.frame) {if (isloded) {
            // isLoaded is false while the request is in flight or after it failed, which sends
            // this tap to the no-ad path below.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                // Cleared as soon as the ad is shown, so no later tap reaches this path again,
                // even if this ad is never closed.
                isloded = false;
                // Attached after show(); onAdClosed still arrives because closing needs the user
                // and happens later. The tool opens only from there, so dismissing the ad is what
                // opens the frame tool.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // The spinner is shown first and the work delayed 300 ms so it can be
                        // drawn before the scaling and transaction run on the handler's thread.
                        spinner.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FramFregment frameFragment = new FramFregment();
                                // Scales to the stored view size with filter false, meaning
                                // nearest-neighbour sampling: a 4000 x 3000 photo with a stored
                                // 1080 x 1440 becomes a stretched 1080 x 1440 copy.
                                // createScaledBitmap throws IllegalArgumentException if either
                                // stored value is zero or negative.
                                frameFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                // setFragment posts once more, so the spinner is hidden on the
                                // next line before the transaction actually runs.
                                setFragment(frameFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Only the super call; this listener is attached to an ad that has already
                        // loaded.
                        super.onAdFailedToLoad(i);
                    }
                });
            } else {
                // Requests a fresh ad for a later tap, but this tool opens without waiting for it.
                // isloded stays true on this path, so the next tool tap tries the ad again.
                setInterstitial();
                spinner.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FramFregment frameFragment = new FramFregment();
                        frameFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                        setFragment(frameFragment);
                        spinner.setVisibility(View.INVISIBLE);
                    }
                }, 300);
            }
        }else{
            // Reached once an ad has been shown from a tool tap: no ad work, only the delayed
            // launch.
            spinner.setVisibility(View.VISIBLE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FramFregment frameFragment = new FramFregment();
                    frameFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                    setFragment(frameFragment);
                    spinner.setVisibility(View.INVISIBLE);
                }
            }, 300);
        }
        }
        else if (view.getId() == R.id.sticer) {
            // Sticker tool: the same three paths as the frame tool, ending in SticerFragment.
            if (isloded) {
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                    // From here on every tool tap in this instance takes the direct-launch path.
                    isloded = false;
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Same 300 ms spinner delay as the other tools, starting when the user
                            // closes the ad.
                            spinner.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SticerFragment sticerFragment = new SticerFragment();
                                    // The copy goes into SticerFragment's bitmap field, at the
                                    // size stored by the pre-draw listener.
                                    sticerFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                    setFragment(sticerFragment);
                                    spinner.setVisibility(View.INVISIBLE);

                                }
                            }, 300);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                    });
                } else {
                    // New ad request; this sticker tap opens its tool regardless of whether the
                    // request succeeds.
                    setInterstitial();
                    spinner.setVisibility(View.VISIBLE);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SticerFragment sticerFragment = new SticerFragment();
                            sticerFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(sticerFragment);
                            spinner.setVisibility(View.INVISIBLE);

                        }
                    }, 300);
                }

            }else{
                // Direct launch after the one tool-tap ad has been shown.
                spinner.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SticerFragment sticerFragment = new SticerFragment();
                        sticerFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                        setFragment(sticerFragment);
                        spinner.setVisibility(View.INVISIBLE);
                    }
                }, 300);}
            } else if (view.getId() == R.id.filter) {
                // Filter tool: the same three paths, ending in FilterFragment.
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
                                spinner.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FilterFragment filterFragment = new FilterFragment();
                                        // Nearest-neighbour copy at the stored view size, as for
                                        // the other tools.
                                        filterFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                        setFragment(filterFragment);
                                        spinner.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // Replaces the ad object; a load still in flight on the old one is
                        // abandoned with it.
                        setInterstitial();
                        spinner.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FilterFragment filterFragment = new FilterFragment();
                                filterFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(filterFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }
                }
                else{
                    // Direct launch; no ad is checked or requested on this path.
                    spinner.setVisibility(View.VISIBLE);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FilterFragment filterFragment = new FilterFragment();
                            filterFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(filterFragment);
                            spinner.setVisibility(View.INVISIBLE);
                        }
                    }, 300);}

                } else if (view.getId() == R.id.crop_editor) {
                    // Crop tool: the same three paths, but the crop tools take their copy in a
                    // field named bitmap_main rather than bitmap.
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
                                    spinner.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            CropFragment cropFragment = new CropFragment();
                                            // Only the scaled copy is handed over; this fragment's
                                            // own bitmap_main is left as it was.
                                            cropFragment.bitmap_main = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                            setFragment(cropFragment);
                                            spinner.setVisibility(View.INVISIBLE);
                                        }
                                    }, 300);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }
                            });
                        } else {
                            // Fresh ad request, then the crop tool opens after the usual delay.
                            setInterstitial();
                            spinner.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CropFragment cropFragment = new CropFragment();
                                    cropFragment.bitmap_main = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                    setFragment(cropFragment);
                                    spinner.setVisibility(View.INVISIBLE);
                                }
                            }, 300);
                        }

                    }else{
                        // Direct launch for the crop tool once isloded is false.
                        spinner.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CropFragment cropFragment = new CropFragment();
                                cropFragment.bitmap_main = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(cropFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }
            } else if (view.getId() == R.id.crop_shapes_editor) {
                // Crop-shapes tool: the same three paths, ending in CropShapesFragment through its
                // bitmap_main field.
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
                                spinner.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CropShapesFragment cropShapesFragment = new CropShapesFragment();
                                        // View-sized nearest-neighbour copy, as for the plain crop
                                        // tool.
                                        cropShapesFragment.bitmap_main = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                        setFragment(cropShapesFragment);
                                        spinner.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // Spinner first, then the delayed launch, as in every tool branch.
                        spinner.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CropShapesFragment cropShapesFragment = new CropShapesFragment();
                                cropShapesFragment.bitmap_main = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(cropShapesFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                        // Here the new ad is requested after the launch is posted rather than
                        // before; since the launch waits 300 ms either way, the tool opens the
                        // same.
                        setInterstitial();
                    }
                }else{
                    // Direct launch for crop shapes once the tool-tap ad has been shown.
                    spinner.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CropShapesFragment cropShapesFragment = new CropShapesFragment();
                            cropShapesFragment.bitmap_main = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(cropShapesFragment);
                            spinner.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }
                } else if (view.getId() == R.id.draw_editor) {

                // Draw tool: the same three paths, ending in PaintFragment.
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
                                spinner.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PaintFragment paintfragment = new PaintFragment();
                                        // PaintFragment gets a copy at the view size, not the
                                        // photo's full resolution.
                                        paintfragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                        setFragment(paintfragment);
                                        spinner.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // Fresh ad request, and the draw tool opens without waiting for it.
                        setInterstitial();
                        spinner.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PaintFragment paintfragment = new PaintFragment();
                                paintfragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(paintfragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }
                } else {
                    // Direct launch for the draw tool.
                    spinner.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PaintFragment paintfragment = new PaintFragment();
                            paintfragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(paintfragment);
                            spinner.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }
                } else if (view.getId() == R.id.add_text_editor) {

                // Text tool: the same three paths, ending in AddTextFragment.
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
                                spinner.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AddTextFragment addtextFragment = new AddTextFragment();
                                        // The text tool also works on the view-sized copy.
                                        addtextFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                        setFragment(addtextFragment);
                                        spinner.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // New ad request, then the delayed text tool launch.
                        setInterstitial();
                        spinner.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AddTextFragment addtextFragment = new AddTextFragment();
                                addtextFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(addtextFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }
                } else {
                    // Direct launch for the text tool.
                    spinner.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AddTextFragment addtextFragment = new AddTextFragment();
                            addtextFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(addtextFragment);
                            spinner.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }
                } else if (view.getId() == R.id.brightness_editor) {

                // Brightness tool: the same three paths, ending in BrightnessFragment.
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
                                spinner.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BrightnessFragment brightnessFragment = new BrightnessFragment();
                                        // The brightness tool receives the scaled copy in its
                                        // bitmap field.
                                        brightnessFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                        setFragment(brightnessFragment);
                                        spinner.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // New ad request; brightness opens after the delay regardless.
                        setInterstitial();
                        spinner.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BrightnessFragment brightnessFragment = new BrightnessFragment();
                                brightnessFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(brightnessFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }
                } else {
                    // Direct launch for brightness.
                    spinner.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BrightnessFragment brightnessFragment = new BrightnessFragment();
                            brightnessFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(brightnessFragment);
                            spinner.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }
                } else if (view.getId() == R.id.contrast_editor) {

                // Contrast tool: the same three paths, ending in ContrastFragment.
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
                                spinner.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ContrastFragment contrastFragment = new ContrastFragment();
                                        // The contrast tool receives the view-sized copy.
                                        contrastFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                        setFragment(contrastFragment);
                                        spinner.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // New ad request before the delayed contrast launch.
                        setInterstitial();
                        spinner.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ContrastFragment contrastFragment = new ContrastFragment();
                                contrastFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(contrastFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }
                }else{
                    // Direct launch for contrast.
                    spinner.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ContrastFragment contrastFragment = new ContrastFragment();
                            contrastFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(contrastFragment);
                            spinner.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }
                } else if (view.getId() == R.id.saturation_editor) {

                // Saturation tool: the same three paths, ending in SaturationFragment.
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
                                spinner.setVisibility(View.VISIBLE);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SaturationFragment saturationFragment = new SaturationFragment();
                                        // The saturation tool receives the view-sized copy.
                                        saturationFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                        setFragment(saturationFragment);
                                        spinner.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // New ad request before the delayed saturation launch.
                        setInterstitial();
                        spinner.setVisibility(View.VISIBLE);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SaturationFragment saturationFragment = new SaturationFragment();
                                saturationFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(saturationFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }
                }else{

                    // Direct launch for saturation.
                    spinner.setVisibility(View.VISIBLE);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SaturationFragment saturationFragment = new SaturationFragment();
                            saturationFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(saturationFragment);
                            spinner.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }
                } else if (view.getId() == R.id.gamma_editor) {

                // Gamma tool: the same three paths, ending in GammaFragment.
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
                                spinner.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GammaFragment gammaFragment = new GammaFragment();
                                        // The gamma tool receives the view-sized copy.
                                        gammaFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                        setFragment(gammaFragment);
                                        spinner.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // New ad request before the delayed gamma launch.
                        setInterstitial();
                        spinner.setVisibility(View.VISIBLE);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GammaFragment gammaFragment = new GammaFragment();
                                gammaFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(gammaFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }

                }else{
                    // Direct launch for gamma.
                    spinner.setVisibility(View.VISIBLE);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            GammaFragment gammaFragment = new GammaFragment();
                            gammaFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(gammaFragment);
                            spinner.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }

            } else if (view.getId() == R.id.colorligh_editor) {

                // Colour-light tool: the same three paths, ending in ColorLightFragment.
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
                                spinner.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ColorLightFragment colorlightFragment = new ColorLightFragment();
                                        // The colour-light tool receives the view-sized copy.
                                        colorlightFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                        setFragment(colorlightFragment);
                                        spinner.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // New ad request before the delayed colour-light launch.
                        setInterstitial();
                        spinner.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ColorLightFragment colorlightFragment = new ColorLightFragment();
                                colorlightFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(colorlightFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }
                }else{
                    // Direct launch for colour light.
                    spinner.setVisibility(View.VISIBLE);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ColorLightFragment colorlightFragment = new ColorLightFragment();
                            colorlightFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(colorlightFragment);
                            spinner.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }

            } else if (view.getId() == R.id.flipping_editor) {

                // Flip tool: the same three paths, ending in FlippingFragment.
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
                                spinner.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FlippingFragment flippingFragment = new FlippingFragment();
                                        // The flip tool receives the view-sized copy.
                                        flippingFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                        setFragment(flippingFragment);
                                        spinner.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // New ad request before the delayed flip launch.
                        setInterstitial();
                        spinner.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FlippingFragment flippingFragment = new FlippingFragment();
                                flippingFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                                setFragment(flippingFragment);
                                spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }
                }else{
                    // Direct launch for the flip tool.
                    spinner.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FlippingFragment flippingFragment = new FlippingFragment();
                            flippingFragment.bitmap = Bitmap.createScaledBitmap(bitmap_main, tinydb.getInt("width"), tinydb.getInt("Height"), false);
                            setFragment(flippingFragment);
                            spinner.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }

            } else if (view.getId() == R.id.bar_share)

            {
                // Sharing has no ad path; it uses the same spinner-then-300-ms pattern as the tool
                // launches.
                spinner.setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // A fixed name in the app's external cache directory, so each share
                            // overwrites the file from the previous one.
                            File file = new File(editorActivity.getExternalCacheDir(), "tempshare.png");
                            // try-with-resources closes the stream even if compress throws; the
                            // exception then reaches the outer catch.
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                // PNG is lossless, so the quality argument 100 has no effect; the
                                // full-size bitmap is written, not the view-sized copy the tools
                                // get.
                                bitmap_main.compress(Bitmap.CompressFormat.PNG, 100, out);
                                Log.d("bitmap", String.valueOf(bitmap_main));

                                out.flush();
                            }
                            // Both static fields now point to the same bitmap object as
                            // bitmap_main, so any later change to it, or recycling of it, is seen
                            // through all three.
                            MainActivity.mCurrentBitmap = bitmap_main;
                            Utils.bit = bitmap_main;

                            // The result goes to whichever activity started this one for a result;
                            // finish delivers it.
                            getActivity().setResult(Activity.RESULT_OK, new Intent(getActivity().getApplicationContext(), Edit.class));
                            getActivity().finish();
                        } catch (Exception e) {
                            // On any failure the activity stays open and only the stack trace is
                            // printed; the spinner is still hidden just below.
                            e.printStackTrace();
                        }

                        // Runs on success too, after finish has only been requested, so the
                        // fragment's views still exist here.
                        spinner.setVisibility(View.INVISIBLE);

                    }
                }, 300);

            }
    }

    /**
     * Writes bitmap_main as a PNG into a folder under the external storage root, asks the media
     * scanner to index it and records the save in tinydb and isSaved. It returns without a toast
     * or any tinydb change if the folder is missing and cannot be created.
     */
    private void SaveImage() {

        // Names are unique only to the second: two saves within the same second get the same name,
        // and FileOutputStream replaces the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Reassigned on every call, so a null left by an earlier failed save does not carry over
        // into this one.
        imgroot = Environment.getExternalStorageDirectory().toString();

        File myDir = new File(imgroot + "/Photo Studio Editor/");
        boolean isDirectoryCreated = myDir.exists();
        if (!isDirectoryCreated) {
            // mkdir creates only the last path level and returns false if the folder cannot be
            // made, which skips the whole write.
            isDirectoryCreated = myDir.mkdir();
        }
        if (isDirectoryCreated) {
            File file = new File(myDir, "Image-" + timeStamp + ".png");

            try {
                int h = bitmap_main.getHeight();
                int w = bitmap_main.getWidth();
                // Scaled to its own width and height with filtering, so the saved image keeps the
                // full size: 3000 x 2000 stays 3000 x 2000.
                Bitmap bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap_main, w, h, true));
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
                // Asks the media scanner to index the new file so gallery apps can list it; the
                // callback runs later and only logs the path and URI.
                MediaScannerConnection.scanFile(editorActivity, new String[]{
                        file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // a failed write is reported below as not saved
                imgroot = null;
            }

            // Runs after the try block. Unless the write threw, it sets image_saved, clears
            // bitmapapplied, and sets isSaved for finishActivity.
            if (imgroot != null) {
                tinydb.putBoolean("image_saved", true);
                tinydb.putBoolean("bitmapapplied", false);
                isSaved = true;
                Toast.makeText(editorActivity, editorActivity.getResources().getString(R.string.savedtogallery), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(editorActivity, editorActivity.getResources().getString(R.string.imagenotsaved), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the exit ad if it has loaded, finishes the host activity and clears bitmapapplied.
     * Whatever bitmapapplied and isSaved hold, each branch runs those same steps. It relies on
     * onResume having created mInterstitialAdEd; called before that, isLoaded would throw
     * NullPointerException.
     */
    private void finishActivity() {

        if (tinydb.getBoolean("bitmapapplied")) {
            if (isSaved) {
                if (mInterstitialAdEd.isLoaded()) {
                    // finish is requested right after show, without waiting for the ad to close.
                    mInterstitialAdEd.show();
                    editorActivity.finish();

                } else {

                    editorActivity.finish();
                }
                // finish does not stop this method, so the flag is still written after the finish
                // request.
                tinydb.putBoolean("bitmapapplied", false);
            } else {

                if (mInterstitialAdEd.isLoaded()) {
                    mInterstitialAdEd.show();
                    editorActivity.finish();

                } else {

                    editorActivity.finish();
                }
                tinydb.putBoolean("bitmapapplied", false);
            }
        } else {

            if (mInterstitialAdEd.isLoaded()) {
                mInterstitialAdEd.show();
                editorActivity.finish();
            } else {

                editorActivity.finish();
            }
            // Cleared on every exit through the back key, so the next editor session starts with
            // bitmapapplied false.
            tinydb.putBoolean("bitmapapplied", false);
        }
    }

    /**
     * Posts the transaction instead of committing inline. It replaces the whole activity content
     * view, including this fragment, with a fade. A tool that opens while this screen is paused
     * is kept for onResume; once this fragment has been replaced or the editor left, it is
     * dropped.
     */
    public void setFragment(final Fragment fragment) {
        // A new Handler on the calling thread; tool launches call this from runnables on the
        // fragment's handler, so the post lands on that same looper.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                // commit after the activity has saved its state throws IllegalStateException, so a
                // tap that lands while the screen is not resumed stores the tool instead of
                // committing.
                if (!isResumed()) {
                    pending = fragment;
                    return;
                }
                FragmentTransaction fragmentTransaction = editorActivity.getSupportFragmentManager().beginTransaction();
                // System fade animations for the incoming tool and the outgoing editor view.
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // No back-stack entry is added, so this screen does not come back from the tool
                // through the fragment manager's back stack.
                fragmentTransaction.replace(android.R.id.content, fragment);
                // commit is asynchronous: the swap happens on a later pass of the main loop, not
                // before this runnable returns.
                fragmentTransaction.commit();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The stored tool goes back through setFragment; its posted runnable runs after this
        // method returns, when isResumed is true, so it commits this time.
        if (pending != null) setFragment(pending);
        // resetZoom is called only when getZoom() reports more than 1, so the image comes back at
        // its base scale after the screen was away.
        if (mZoomViewSingle.getZoom() > 1)
            mZoomViewSingle.resetZoom();
        // A fresh exit ad on every resume, loaded with a plain request; the previous object is
        // dropped even if it had already loaded, and the tool-tap interstitial is left untouched.
        mInterstitialAdEd = new InterstitialAd(editorActivity);
        mInterstitialAdEd.setAdUnitId(editorActivity.getResources().getString(R.string.google_intrestial));
        mInterstitialAdEd.loadAd(new AdRequest.Builder().build());
    }
}
