/*
 * Shows a source bitmap and lets the user flip it vertically or horizontally, then hands a result
 * to a new EditorFragment. Each flip button keeps its own mode counter and redraws image_edit from
 * the unchanged source bitmap. The screen therefore shows one flip of the source at a time, never
 * a vertical and a horizontal flip combined. Apply takes the displayed bitmap through save() and
 * replaces this screen after a 300 ms delay, while cancel and back replace it at once with the
 * source. Every replace goes through setFragment, and the first flip tap that finds an
 * interstitial loaded shows it and flips only after it closes.
 */
package com.example.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imageprocessing.flipping.FlippingTransformation;
import com.example.utilities.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;

public class FlippingFragment extends Fragment implements View.OnClickListener {

    ImageView image_edit;
    ImageButton flip_ver, flip_hor;
    FlippingTransformation flippingTrans;
    /**
     * Mode counters passed to perform. Both start at 0; value_ver then alternates 1, 2, 1 and
     * value_hor alternates 3, 4, 3 on successive taps.
     */
    private int value_ver, value_hor;
    TextView apply_bttn, cancel_bttn;
    /**
     * bitmap is the source, set by the caller before the view is created. applied_bitmap is filled
     * by save() and handed on by apply.
     */
    public Bitmap bitmap, applied_bitmap;
    ProgressBar spinner;
    EditorActivity editorActivity;
    /**
     * Main-thread handler used only for the delayed apply, so clearing it in setFragment cancels
     * that apply and nothing else.
     */
    final Handler handler = new Handler();
    /** The editor an apply handed to setFragment while this screen was paused. */
    Fragment pending;
    AdRequest adRequests;
    InterstitialAd interstitial;
    /**
     * True until an interstitial has been shown once. After that, both flip buttons skip the ad
     * and flip straight away.
     */
    boolean isloded = true;
    TinyDB tinydb;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flipping, container, false);
        editorActivity = (EditorActivity) getActivity();
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tinydb = new TinyDB(editorActivity);
        // The root view needs focus in touch mode for its key listener to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press gives a single replace. Returning true
                // stops the activity from also handling back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = bitmap;
                    setFragment(editorFragment);
                    return true;
                } else
                    return false;

            }
        });
        // Starts loading the first interstitial here so it may be ready by the first flip tap.
        setInterstitial();
        image_edit = (ImageView) rootView.findViewById(R.id.img_flip);

        apply_bttn = (TextView) rootView.findViewById(R.id.apply_flip);
        apply_bttn.setOnClickListener(this);

        cancel_bttn = (TextView) rootView.findViewById(R.id.cancel_flip);
        cancel_bttn.setOnClickListener(this);


        spinner = (ProgressBar) rootView.findViewById(R.id.loading_flip);

        flip_ver = (ImageButton) rootView.findViewById(R.id.ver_flip);
        flip_ver.setOnClickListener(this);

        flip_hor = (ImageButton) rootView.findViewById(R.id.hor_flip);
        flip_hor.setOnClickListener(this);

        // Shows the source unflipped until a flip button is tapped.
        image_edit.setImageBitmap(bitmap);
        flippingTrans = new FlippingTransformation();

        return rootView;
    }

    /**
     * An apply still waiting is dropped, so cancel or back within its delay wins and two applies
     * replace once. A replace that comes while this screen is paused is kept for onResume.
     */
    public void setFragment(Fragment fragment) {
        handler.removeCallbacksAndMessages(null);
        if (!isResumed()) {
            pending = fragment;
            return;
        }
        FragmentTransaction fragmentTransaction = editorActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pending != null) setFragment(pending);
    }

    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.apply_flip) {
            spinner.setVisibility(View.VISIBLE);
            // save() takes the bitmap image_edit shows now. The delayed replacement comes after
            // it.
            save();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = applied_bitmap;
                    setFragment(editorFragment);
                    spinner.setVisibility(View.INVISIBLE);
                    Toast.makeText(editorActivity, editorActivity.getResources().getString(R.string.flipapplied), Toast.LENGTH_SHORT).show();
                }
            }, 300);
            // The flag is written at tap time, not in the runnable, so it is stored even when a
            // cancel or back within the 300 ms drops the delayed replace.
            tinydb.putBoolean("bitmapapplied", true);
        } else if (v.getId() == R.id.cancel_flip) {

            EditorFragment editorFragment = new EditorFragment();
            editorFragment.bitmap_main = bitmap;
            setFragment(editorFragment);
        } else if (v.getId() == R.id.ver_flip) {
            // Both flip buttons share one interstitial, and whichever button is tapped first while
            // it is loaded shows it.
            if (isloded) {
                if (interstitial != null && interstitial.isLoaded()) {

                    interstitial.show();
                    isloded = false;
                    // The listener is set after show(), and the flip waits for onAdClosed, so
                    // image_edit keeps its old bitmap while the ad is on screen.
                    interstitial.setAdListener(new AdListener() {
                        public void onAdLoaded() {

                            super.onAdLoaded();
                        }

                        public void onAdClosed() {
                            super.onAdClosed();

                            // Toggle: from 0 or 2 go to mode 1, from 1 go to mode 2, so taps give
                            // 1, 2, 1. perform always starts from the source bitmap, not from what
                            // is displayed.
                            if (value_ver != 1) {
                                value_ver = 1;
                                image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_ver));
                            } else {
                                value_ver = 2;
                                image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_ver));
                            }
                        }

                        public void onAdFailedToLoad(int errorCode) {

                            super.onAdFailedToLoad(errorCode);
                        }
                    });

                } else {
                    // No ad is ready, so this starts a fresh load for a later tap and flips
                    // immediately.
                    setInterstitial();

                    if (value_ver != 1) {
                        value_ver = 1;
                        image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_ver));
                    } else {
                        value_ver = 2;
                        image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_ver));
                    }


                }
            } else {

                // An ad has already been shown, so this only flips.
                if (value_ver != 1) {
                    value_ver = 1;
                    image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_ver));
                } else {
                    value_ver = 2;
                    image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_ver));
                }

            }


        } else if (v.getId() == R.id.hor_flip) {
            // Same flow as the vertical button, using value_hor and modes 3 and 4.
            if (isloded) {
                if (interstitial != null && interstitial.isLoaded()) {

                    interstitial.show();
                    isloded = false;
                    interstitial.setAdListener(new AdListener() {
                        public void onAdLoaded() {

                            super.onAdLoaded();
                        }

                        public void onAdClosed() {
                            super.onAdClosed();

                            // From 0 or 4 go to mode 3, from 3 go to mode 4.
                            if (value_hor != 3) {
                                value_hor = 3;
                                image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_hor));
                            } else {
                                value_hor = 4;
                                image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_hor));
                            }
                        }

                        public void onAdFailedToLoad(int errorCode) {

                            super.onAdFailedToLoad(errorCode);
                        }
                    });

                } else {
                    setInterstitial();

                    if (value_hor != 3) {
                        value_hor = 3;
                        image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_hor));
                    } else {
                        value_hor = 4;
                        image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_hor));
                    }


                }
            } else {
                if (value_hor != 3) {
                    value_hor = 3;
                    image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_hor));
                } else {
                    value_hor = 4;
                    image_edit.setImageBitmap(flippingTrans.perform(bitmap, value_hor));
                }

            }
        }


    }

    public void setInterstitial() {
        // Each call builds a new request and a new InterstitialAd and replaces the field, so a
        // listener set on the earlier instance stays with that instance.
        adRequests = new AdRequest.Builder().addTestDevice("10320A15A6A126B7BEF2315871DC3224").build();
        this.interstitial = new InterstitialAd(getActivity().getApplicationContext());
        this.interstitial.setAdUnitId(getString(R.string.google_intrestial));
        this.interstitial.loadAd(adRequests);
    }

    /**
     * Takes the bitmap image_edit shows, the flip of the source bitmap at its own size, not a
     * capture of the view. Output dimensions therefore match the input whatever the view size.
     * For example, a 1080x900 view showing a 2000x1500 photo yields 2000x1500.
     */
    public void save() {
        applied_bitmap = ((BitmapDrawable) image_edit.getDrawable()).getBitmap();
    }
}
