/*
 * Shows a shape-crop screen for the bitmap in bitmap_main, lets the user pick one of six shapes,
 * and returns to an EditorFragment with either the cropped result or the untouched input.
 * onCreateView scales the input to the width and height stored in TinyDB, hands the copy to
 * CropShapesView and marks the bunny shape as selected. onClick then writes the chosen shape
 * number into the view's position field and swaps button backgrounds so exactly one shape button
 * is highlighted. The first shape tap that finds an interstitial ad ready shows it and delays the
 * selection until the ad closes. The back key, cancel and the delayed apply all leave through
 * setFragment, which clears the shared handler and, while the screen is paused, parks the target
 * fragment until onResume.
 */
package com.example.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utilities.TinyDB;
import com.example.view.CropShapesView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;

/**
 * All six shape buttons, apply and cancel register this fragment as their listener, and onClick
 * tells them apart by view id.
 */
public class CropShapesFragment extends Fragment implements View.OnClickListener {

    /**
     * Read by onCreateView, so it has to be set before the view is created; back and cancel hand
     * this same reference on unchanged.
     */
    public Bitmap bitmap_main;
    ImageButton crops_heart_bttn, crops_droplet_bttn, crops_circle_bttn, crops_rhombus_bttn, crops_traingle_bttn, crops_bunny_bttn;
    TextView apply_crop, cancel_crop;
    ProgressBar spinner_crop;
    CropShapesView cropShapesView;
    EditorActivity editorActivity;
    TinyDB tinydb;
    /**
     * Holds the crop taken at the moment apply is tapped, so the runnable that runs 700 ms later
     * hands on that crop and not a later selection.
     */
    Bitmap bitmapApplied;
    /**
     * Target size of the scaled copy shown in the view, read from the TinyDB keys "width" and
     * "Height" exactly as spelled here.
     */
    int wBitmap, hBitmap;
    AdRequest adRequests;
    InterstitialAd interstitial;
    /**
     * One handler shared by the apply delay and setFragment, bound to the looper of the thread
     * that constructs the fragment; since setFragment clears everything queued on it, any runnable
     * posted here can be dropped by a later navigation.
     */
    final Handler handler = new Handler();
    /** The editor an apply handed to setFragment while this screen was paused. */
    Fragment pending;

    /**
     * Starts true and is only ever set to false, right after an ad is shown; from then on shape
     * taps skip the ad path for the rest of this fragment instance's life.
     */
    boolean isloded = true;

    /**
     * Runs on each view creation, so every recreated view also starts a fresh interstitial load
     * and resets the selection to bunny.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_crop_shapes, container, false);

        // The cast ties this fragment to EditorActivity; the reference is kept for the fragment
        // manager in setFragment and as the toast context in the apply runnable.
        editorActivity = ((EditorActivity) getActivity());
        tinydb = new TinyDB(getActivity());
        // Sets the fullscreen flag on the activity's window, not on this view; nothing here clears
        // it when the fragment is replaced.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The root view must be focusable and hold focus for its key listener to see the back key;
        // if a child took focus, key events would go to that child instead.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP keeps a single press from firing twice, since each
                // press sends a down and an up event. Returning true consumes the up event, so the
                // activity's own back handling does not run as well.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back behaves like cancel: the editor receives the original, uncropped
                        // bitmap.
                        EditorFragment editorFragment = new EditorFragment();
                        editorFragment.bitmap_main = bitmap_main;
                        setFragment(editorFragment);
                        return true;
                    }
                }
                return false;
            }
        });


        // Starting the load here gives the ad time to arrive before the first shape tap.
        setInterstitial();

        // Example: with 1000 and 750 stored, a 2000x1500 input is shown as a 1000x750 copy.
        wBitmap = tinydb.getInt("width");
        hBitmap = tinydb.getInt("Height");

        cropShapesView = (CropShapesView) view.findViewById(R.id.crop_circle_photo);
        // filter false gives nearest-neighbour scaling; a stored width or height of 0 makes
        // createScaledBitmap throw IllegalArgumentException.
        cropShapesView.setBitmapCrop(Bitmap.createScaledBitmap(bitmap_main, wBitmap, hBitmap, false));

        crops_circle_bttn = (ImageButton) view.findViewById(R.id.crops_circle);
        crops_circle_bttn.setOnClickListener(this);

        crops_heart_bttn = (ImageButton) view.findViewById(R.id.crops_heart);
        crops_heart_bttn.setOnClickListener(this);

        crops_droplet_bttn = (ImageButton) view.findViewById(R.id.crops_droplet);
        crops_droplet_bttn.setOnClickListener(this);

        crops_bunny_bttn = (ImageButton) view.findViewById(R.id.crops_bunny);
        crops_bunny_bttn.setOnClickListener(this);

        crops_rhombus_bttn = (ImageButton) view.findViewById(R.id.crops_rhombus);
        crops_rhombus_bttn.setOnClickListener(this);

        crops_traingle_bttn = (ImageButton) view.findViewById(R.id.crops_traingle);
        crops_traingle_bttn.setOnClickListener(this);

        apply_crop = (TextView) view.findViewById(R.id.apply_crops);
        apply_crop.setOnClickListener(this);

        cancel_crop = (TextView) view.findViewById(R.id.cancel_crops);
        cancel_crop.setOnClickListener(this);

        // Shown by apply and hidden again inside apply's delayed runnable.
        spinner_crop = (ProgressBar) view.findViewById(R.id.loading_crops);

        // Shape positions: 1 bunny, 2 heart, 3 droplet, 4 circle, 5 rhombus, 6 triangle
        cropShapesView.position = 1;
        // Highlights the bunny button to match position 1 set just above and clears the other
        // five. Every shape case below keeps the same pairing of position number and highlighted
        // button.
        crops_bunny_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
        SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_circle_bttn, crops_rhombus_bttn, crops_traingle_bttn);

        return view;
    }

    /**
     * Each call builds a new request and a new InterstitialAd, replacing whatever object
     * interstitial held before. The load is asynchronous, so isLoaded stays false until it
     * completes.
     */
    public void setInterstitial() {
        adRequests = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        // Built on the application context rather than the activity.
        interstitial = new InterstitialAd(getActivity().getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.google_intrestial));
        interstitial.loadAd(adRequests);
    }


    /**
     * Each of the six shape cases follows the same three-way choice. The circle case is commented
     * in full; the others differ only in the position number and in which button they highlight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crops_circle:

                // Until an ad has been shown, a tap either shows the ready ad or, if none is
                // ready, restarts the load and selects at once.
                if (isloded) {
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                        // Cleared right after show(), so the ad path runs at most once for this
                        // fragment.
                        isloded = false;

                        // The listener is attached after show(), and only its onAdClosed applies
                        // the selection, so the shape changes once the ad is dismissed. Example:
                        // tapping circle while bunny is selected shows the ad; when the user
                        // closes it, position becomes 4 and the circle button is highlighted.
                        // onAdFailedToLoad selects nothing.
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // The guard skips all work when circle is already selected, so
                                // tapping the current shape changes nothing.
                                if (cropShapesView.position != 4) {
                                    cropShapesView.position = 4;
                                    crops_circle_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                                    SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int error) {
                                super.onAdFailedToLoad(error);
                            }
                        });

                    } else {
                        // A tap that finds the ad not ready replaces the load in progress with a
                        // new one, then selects immediately without waiting for it.
                        setInterstitial();
                        if (cropShapesView.position != 4) {
                            cropShapesView.position = 4;
                            crops_circle_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                            SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                        }
                    }
                } else {
                    // Once an ad has been shown, shape taps just select.
                    if (cropShapesView.position != 4) {
                        cropShapesView.position = 4;
                        crops_circle_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                        SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                    }
                }

                break;

            // Same flow as the circle case, with position 2 and the heart button.
            case R.id.crops_heart:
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

                                if (cropShapesView.position != 2) {
                                    cropShapesView.position = 2;
                                    crops_heart_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                                    SetBackgroundBttn(crops_circle_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int error) {
                                super.onAdFailedToLoad(error);
                            }
                        });

                    } else {
                        setInterstitial();
                        if (cropShapesView.position != 2) {
                            cropShapesView.position = 2;
                            crops_heart_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                            SetBackgroundBttn(crops_circle_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                        }
                    }
                } else {
                    if (cropShapesView.position != 2) {
                        cropShapesView.position = 2;
                        crops_heart_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                        SetBackgroundBttn(crops_circle_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                    }
                }

                break;

            // Same flow as the circle case, with position 3 and the droplet button.
            case R.id.crops_droplet:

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

                                if (cropShapesView.position != 3) {
                                    cropShapesView.position = 3;
                                    crops_droplet_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                                    SetBackgroundBttn(crops_heart_bttn, crops_circle_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int error) {
                                super.onAdFailedToLoad(error);
                            }
                        });

                    } else {
                        setInterstitial();
                        if (cropShapesView.position != 3) {
                            cropShapesView.position = 3;
                            crops_droplet_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                            SetBackgroundBttn(crops_heart_bttn, crops_circle_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                        }
                    }
                } else {
                    if (cropShapesView.position != 3) {
                        cropShapesView.position = 3;
                        crops_droplet_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                        SetBackgroundBttn(crops_heart_bttn, crops_circle_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                    }
                }

                break;

            // Same flow as the circle case, with position 1 and the bunny button. Since bunny
            // starts selected, a first bunny tap with an ad ready shows the ad, and the later
            // close changes nothing.
            case R.id.crops_bunny:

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

                                if (cropShapesView.position != 1) {
                                    cropShapesView.position = 1;
                                    crops_bunny_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                                    SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_circle_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int error) {
                                super.onAdFailedToLoad(error);
                            }
                        });

                    } else {
                        setInterstitial();
                        if (cropShapesView.position != 1) {
                            cropShapesView.position = 1;
                            crops_bunny_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                            SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_circle_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                        }
                    }
                } else {
                    if (cropShapesView.position != 1) {
                        cropShapesView.position = 1;
                        crops_bunny_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                        SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_circle_bttn, crops_rhombus_bttn, crops_traingle_bttn);
                    }
                }

                break;

            // Same flow as the circle case, with position 5 and the rhombus button.
            case R.id.crops_rhombus:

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

                                if (cropShapesView.position != 5) {
                                    cropShapesView.position = 5;
                                    crops_rhombus_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                                    SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_circle_bttn, crops_traingle_bttn);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int error) {
                                super.onAdFailedToLoad(error);
                            }
                        });

                    } else {
                        setInterstitial();
                        if (cropShapesView.position != 5) {
                            cropShapesView.position = 5;
                            crops_rhombus_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                            SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_circle_bttn, crops_traingle_bttn);
                        }
                    }
                } else {
                    if (cropShapesView.position != 5) {
                        cropShapesView.position = 5;
                        crops_rhombus_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                        SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_circle_bttn, crops_traingle_bttn);
                    }
                }

                break;

            // Same flow as the circle case, with position 6 and the triangle button.
            case R.id.crops_traingle:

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

                                if (cropShapesView.position != 6) {
                                    cropShapesView.position = 6;
                                    crops_traingle_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                                    SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_circle_bttn);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int error) {
                                super.onAdFailedToLoad(error);
                            }
                        });

                    } else {
                        setInterstitial();
                        if (cropShapesView.position != 6) {
                            cropShapesView.position = 6;
                            crops_traingle_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                            SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_circle_bttn);
                        }
                    }
                } else {
                    if (cropShapesView.position != 6) {
                        cropShapesView.position = 6;
                        crops_traingle_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                        SetBackgroundBttn(crops_heart_bttn, crops_droplet_bttn, crops_bunny_bttn, crops_rhombus_bttn, crops_circle_bttn);
                    }
                }

                break;

            case R.id.apply_crops:
                // getCrop runs synchronously right after this on the main thread, so the spinner
                // is only drawn once onClick has returned, during the 700 ms wait.
                spinner_crop.setVisibility(View.VISIBLE);
                // Taken now, at tap time; a shape tapped during the delay changes the view but not
                // the bitmap that is applied.
                bitmapApplied = cropShapesView.getCrop();

                // The swap waits 700 ms on the shared handler. A back press or cancel in that
                // window calls setFragment, which removes this runnable, so the crop is discarded
                // and the original goes on instead.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        EditorFragment editorFragment = new EditorFragment();
                        editorFragment.bitmap_main = bitmapApplied;
                        setFragment(editorFragment);

                        // If the screen was paused when this runs, setFragment has only parked the
                        // editor, but the spinner is still hidden and the toast still shown here.
                        spinner_crop.setVisibility(View.INVISIBLE);

                        Toast.makeText(editorActivity, editorActivity.getResources().getString(R.string.cropbttn_apply), Toast.LENGTH_SHORT).show();
                    }
                }, 700);

                // Stored immediately at tap time, before the delayed swap, so the flag is true
                // even if back or cancel then drops the apply runnable.
                tinydb.putBoolean("bitmapapplied", true);

                break;

            case R.id.cancel_crops:

                // Cancel hands on the bitmap_main reference itself, not the scaled copy shown in
                // the view.
                EditorFragment editorFragmentCancel = new EditorFragment();
                editorFragmentCancel.bitmap_main = bitmap_main;
                setFragment(editorFragmentCancel);

                break;
        }
    }

    /**
     * Each shape case passes the five buttons other than its own, in any order, and all five get
     * the unselected background.
     */
    private void SetBackgroundBttn(ImageButton button1, ImageButton button2, ImageButton button3, ImageButton button4, ImageButton button5) {
        // Only backgrounds change here; each caller sets the position field itself.
        button1.setBackgroundResource(R.drawable.buttons_backgrond);
        button2.setBackgroundResource(R.drawable.buttons_backgrond);
        button3.setBackgroundResource(R.drawable.buttons_backgrond);
        button4.setBackgroundResource(R.drawable.buttons_backgrond);
        button5.setBackgroundResource(R.drawable.buttons_backgrond);
    }

    /**
     * Replaces whatever fills android.R.id.content in the activity with a fade. commit() is
     * asynchronous, so the swap happens on a later main-thread pass. An apply still waiting is
     * dropped, so cancel or back within its delay wins and two applies replace once. A replace
     * that comes while this screen is paused is kept for onResume.
     */
    public void setFragment(Fragment fragmentimg) {
        // Passing null removes every callback and message queued on the handler, including apply
        // runnables that have not run yet. When called from inside an apply runnable, only the
        // other queued ones are dropped, because the running one has already left the queue.
        handler.removeCallbacksAndMessages(null);
        // Example: the user taps apply and leaves the app within 700 ms; the runnable fires while
        // paused, the editor is stored in pending, and onResume commits it. This also avoids a
        // commit after state has been saved, which throws IllegalStateException.
        if (!isResumed()) {
            pending = fragmentimg;
            return;
        }
        // No back-stack entry is added, so the fragment manager cannot pop back to this screen.
        FragmentTransaction fragmentTransaction = editorActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(android.R.id.content, fragmentimg);
        fragmentTransaction.commit();
    }

    /**
     * Finishes a replace that was parked while the screen was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Sends the parked editor back through setFragment, which once more clears the handler
        // before committing.
        if (pending != null) setFragment(pending);
    }
}
