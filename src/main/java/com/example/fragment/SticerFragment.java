/*
 * Lets the user place stickers from the asset folder pack_0 over an image and bake them into one
 * bitmap. Asset paths are listed once and shown in a horizontal RecyclerView; a tap decodes the
 * chosen asset and adds it to the static StickerLayout, and the first tap may wait behind an
 * interstitial ad. Apply captures StickerLayout at the source bitmap's size, sets a TinyDB flag
 * and, after 300 ms, hands the snapshot to a new EditorFragment, while cancel and back hand over
 * the untouched bitmap. Every screen change goes through setFragment, which also manages
 * replacements that arrive while the screen is paused.
 */
package com.example.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.utilities.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.stickers.StickerLayout;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SticerFragment extends Fragment implements View.OnClickListener {
    RecyclerView Sticerrecyclerview;
    /**
     * Filled by listFiles before the adapter is built; the adapter keeps this same list reference.
     */
    private ArrayList<String> stickerList;

    public SticerFragment() {
        // Required empty public constructor
    }
    /**
     * Static, so the adapter's click listeners and ad callbacks reach whichever layout
     * onCreateView assigned last.
     */
    public static StickerLayout stickerLayout;
    ProgressBar spinner;
    EditorActivity editorActivity;
    /**
     * bitmap is the input shown in imageView and passed on by cancel and back; applied_bitmap is
     * set only by save().
     */
    Bitmap bitmap_main,bitmap,applied_bitmap;
    RelativeLayout relativeLayout;
    AdRequest adRequests;
    InterstitialAd interstitial;
    ImageView imageView;
    TinyDB tinydb;
    /**
     * Stays true until the first interstitial is actually shown; after that, taps add stickers
     * without trying an ad.
     */
    boolean isloded = true;
    final Handler handler = new Handler();
    /** The editor an apply handed to setFragment while this screen was paused. */
    Fragment pending;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sticer, container, false);
        editorActivity = (EditorActivity)getActivity();
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tinydb = new TinyDB(editorActivity);

        spinner = view.findViewById(R.id.loading);

        stickerLayout = view.findViewById(R.id.sticker_layout);
        stickerLayout.setZoomRes(R.drawable.ic_resize);
        stickerLayout.setRemoveRes(R.drawable.ic_remove);
        stickerLayout.setRotateRes(R.drawable.ic_rotate1);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    EditorFragment editorFragment= new EditorFragment();
                    editorFragment.bitmap_main = bitmap;
                    setFragment(editorFragment);
                    return true;
                }
                return false;
            }
        });

        // Must run before the adapter is built below, because listFiles assigns a new list object.
        listFiles("pack_0");
        // Starts the first ad load early so it may already be loaded by the first sticker tap.
        setInterstitial();

        view.findViewById(R.id.apply_addtxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.VISIBLE);
                // Runs synchronously so applied_bitmap exists before the delayed runnable reads
                // it.
                save();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EditorFragment editorFragment = new EditorFragment();
                        editorFragment.bitmap_main = applied_bitmap;
                        setFragment(editorFragment);
                        spinner.setVisibility(View.INVISIBLE);

                    }
                }, 300);
                // Written at click time, not when the delayed replacement runs.
                tinydb.putBoolean("bitmapapplied",true);

            }
        });

        relativeLayout=view.findViewById(R.id.imagelay_flip);
        imageView=view.findViewById(R.id.img_flip);

        // Shows the input bitmap, so bitmap must be assigned before the view is created.
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                stickerLayout.getPreview();
                // Returning false leaves the touch unconsumed, so other handling of the event
                // still runs.
                return false;
            }
        });

        Sticerrecyclerview =view.findViewById(R.id.addsticer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(editorActivity, RecyclerView.HORIZONTAL, false);
        Sticerrecyclerview.setLayoutManager(linearLayoutManager);
        StickerAdapter stickerAdapter = new StickerAdapter(getContext(), stickerList);
        Sticerrecyclerview.setAdapter(stickerAdapter);

        view.findViewById(R.id.cancel_addtxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorFragment editorFragment= new EditorFragment();
                editorFragment.bitmap_main = bitmap;
                setFragment(editorFragment);
            }
        });
        return view;
    }
    public void save()
    {

        stickerLayout.getPreview();
        stickerLayout.setDrawingCacheEnabled(true);
        stickerLayout.buildDrawingCache();
        // Scaled to the source dimensions; for example, a 720x960 source yields a 720x960 result
        // however large the layout is on screen.
        applied_bitmap = Bitmap
                .createBitmap(Bitmap.createScaledBitmap(stickerLayout.getDrawingCache(), bitmap.getWidth(), bitmap.getHeight(), true));
        stickerLayout.destroyDrawingCache();

    }
    /**
     * An apply still waiting is dropped, so cancel or back within its delay wins and two applies
     * replace once. A replace that comes while this screen is paused is kept for onResume.
     */
    public void setFragment(Fragment fragment) {
        handler.removeCallbacksAndMessages(null);
        // While paused the replacement is stored instead of committed, because commit() after the
        // state has been saved throws IllegalStateException.
        if (!isResumed()) {
            pending = fragment;
            return;
        }
        FragmentTransaction fragmentTransaction = editorActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands a replacement deferred while paused back to setFragment once the screen is active
        // again.
        if (pending != null) setFragment(pending);
    }
    private void listFiles(String folder) {
        stickerList = new ArrayList<>();
        stickerList.clear();
        try {
            // AssetManager.list gives bare names, so each is prefixed to an openable path such as
            // "pack_0/a.png". On IOException the list stays empty and the strip shows nothing.
            String[] files = getResources().getAssets().list(folder);
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    stickerList.add(folder + "/" +files[i]);
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }


    }
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder>
    {
        Context mContext;
        ArrayList<String> stickerList;
        /**
         * Holds only the most recently created holder.
         */
        private StickerHolder viewHolder;
        @Override
        public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            viewHolder = new StickerHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticeritem, parent, false));
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(StickerHolder holder, final int position) {
            Bitmap bitmap;
            // Try-with-resources closes the stream; if opening fails nothing is set, so a recycled
            // holder keeps its previous image.
            try (InputStream inputStream = mContext.getAssets().open(stickerList.get(position))) {
                bitmap = BitmapFactory.decodeStream(inputStream);
                holder.imageView.setImageBitmap(bitmap);
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            // The listener is set again on each bind, so it captures the current position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)  {
                    if (isloded)
                    {
                        if  (interstitial != null && interstitial.isLoaded())
                        {
                            interstitial.show();
                            isloded=false;

                            // The sticker is added once the interstitial is closed
                            interstitial.setAdListener(new AdListener() {

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Bitmap bitmap;
                                    // Decodes the asset again from the position captured at bind
                                    // time, once the ad closes.
                                    try (InputStream inputStream = mContext.getAssets().open(stickerList.get(position))) {
                                        bitmap = BitmapFactory.decodeStream(inputStream);
                                        stickerLayout.addSticker(bitmap);
                                    }
                                    catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);

                                }
                            });

                        }
                        else
                        {
                            // No ad is ready: a fresh load starts for a later tap and the sticker
                            // is added at once; isloded stays true, so the next tap tries the ad
                            // again.
                            setInterstitial();

                            Bitmap bitmap;
                            try (InputStream inputStream = mContext.getAssets().open(stickerList.get(position))) {
                                bitmap = BitmapFactory.decodeStream(inputStream);
                                stickerLayout.addSticker(bitmap);
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        Bitmap bitmap;
                        try (InputStream inputStream = mContext.getAssets().open(stickerList.get(position))) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            stickerLayout.addSticker(bitmap);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                }
            });


        }

        @Override
        public int getItemCount() {
            // The size of the list passed in at construction, which is empty when the asset
            // listing failed.
            return stickerList.size();
        }
        class StickerHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            StickerHolder(View itemView)

            {
                super(itemView);
                // Looks up the thumbnail view once per holder, so binding does not repeat the
                // search.
                imageView = itemView.findViewById(R.id.editorimg_font_text);

            }
        }
        StickerAdapter(Context context, ArrayList<String> stickerlist) {
            mContext = context;
            stickerList = stickerlist;

        }
    }
    public void setInterstitial()
    {
        // Each call builds a new request and a new InterstitialAd, replacing the earlier instance;
        // the ad unit id comes from a string resource.
        adRequests = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        interstitial = new InterstitialAd(getActivity().getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.google_intrestial));
        interstitial.loadAd(adRequests);
    }
    @Override
    public void onClick(View view)
    {
        view.getId();
    }
}
