/*
 * Lets the user place a frame image from the app's assets over the source bitmap and hands the
 * composed picture to a new EditorFragment. listFiles fills frameList with asset paths under
 * frame/. FramAdapter shows those paths as a horizontal strip, and tapping one puts that frame
 * into the frames view. Apply renders mainframelayout through save(), scales the result to the
 * source size and replaces this screen after 300 ms. Cancel and back replace it at once with the
 * source, and setFragment drops a waiting apply and holds a replace for onResume while the screen
 * is paused.
 */
package com.example.fragment;

import android.content.Context;
import android.content.res.AssetManager;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.utilities.TinyDB;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FramFregment extends Fragment implements View.OnClickListener {
    FrameLayout mainframelayout;
    RecyclerView famerecycler;
    /**
     * bitmap is the source, set before the view is created. applied_bitmap is filled by save().
     */
    Bitmap applied_bitmap, bitmap;
    Bitmap bitmap_main;
    ImageView imageViewmain;
    ImageView frames;
    private ArrayList<String> frameList;
    EditorActivity editorActivity;
    ProgressBar spinner;
    final Handler handler = new Handler();
    /** The editor an apply handed to setFragment while this screen was paused. */
    Fragment pending;
    TinyDB tinydb;

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fram_fregment, container, false);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        editorActivity = (EditorActivity) getActivity();
        tinydb = new TinyDB(editorActivity);
        // The root view needs focus in touch mode for its key listener to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press gives a single replace. Returning true
                // consumes the back key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap_main = bitmap;
                    setFragment(editorFragment);
                    return true;
                } else
                    return false;

            }
        });

        mainframelayout = (FrameLayout) rootView.findViewById(R.id.mainframelayout);
        // This must run before the adapter is built below, because FramAdapter keeps this same
        // list and getItemCount reads its size.
        listFiles("frame");

        imageViewmain = (ImageView) rootView.findViewById(R.id.img);
        imageViewmain.setImageBitmap(bitmap);

        frames = (ImageView) rootView.findViewById(R.id.imgframe);
        famerecycler = (RecyclerView) rootView.findViewById(R.id.addsticer);
        spinner = (ProgressBar) rootView.findViewById(R.id.spin);

        rootView.findViewById(R.id.apply_addtxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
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
                // The flag is written at tap time, so it is stored even when a cancel or back
                // within the 300 ms drops the delayed replace.
                tinydb.putBoolean("bitmapapplied", true);
            }
        });


        // Horizontal, non-reversed strip of frame thumbnails.
        LinearLayoutManager layoutManager = new LinearLayoutManager(editorActivity, LinearLayoutManager.HORIZONTAL, false);
        famerecycler.setLayoutManager(layoutManager);

        FramAdapter frameAdapter = new FramAdapter(getContext(), frameList);
        famerecycler.setAdapter(frameAdapter);


        rootView.findViewById(R.id.cancel_addtxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorFragment editorFragment = new EditorFragment();
                editorFragment.bitmap_main = bitmap;
                setFragment(editorFragment);

            }
        });

        return rootView;
    }


    public void save() {
        // save() renders the layout as drawn on screen and stretches it to the source size. The
        // output then has the source's dimensions, but its proportions follow the view. For
        // example, a 1080x1080 layout over a 3000x2000 source comes out 3000x2000, stretched wider
        // than it is tall. This step needs bitmap to be non-null.
        mainframelayout.setDrawingCacheEnabled(true);
        mainframelayout.buildDrawingCache();
        applied_bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(mainframelayout.getDrawingCache(), bitmap.getWidth(), bitmap.getHeight(), true));
        // Frees the cached rendering once it has been copied into applied_bitmap.
        mainframelayout.destroyDrawingCache();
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


    private void listFiles(String name) {
        // Each call makes a new list. If listing throws, the list stays empty and the strip shows
        // no items.
        frameList = new ArrayList<String>();
        frameList.clear();
        AssetManager assetManager = getResources().getAssets();
        String[] files = null;
        // get list of all files in the given asset directory
        try {
            files = assetManager.list(name);
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    // Paths are relative to the assets root, such as frame/a.png, so
                    // AssetManager.open accepts them unchanged.
                    frameList.add(name + "/" + files[i]);
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


        }
    }

    private class FramAdapter extends RecyclerView.Adapter<FramAdapter.FrameHolder> {
        Context mContext;
        ArrayList<String> framePaths;
        private FrameHolder viewHolder;

        FramAdapter(Context mContext, ArrayList<String> framePaths) {
            this.mContext = mContext;
            this.framePaths = framePaths;
        }

        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            viewHolder = new FrameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticeritem, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final FrameHolder holder, final int position) {
            // The thumbnail is decoded from assets on every bind, and try-with-resources closes
            // the stream even when decoding fails.
            try (InputStream in = mContext.getAssets().open(framePaths.get(position))) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Resets the photo view to the source, then loads the chosen frame into the
                    // overlay view. Only the most recently tapped frame is ever shown.
                    imageViewmain.setImageBitmap(bitmap);
                    try (InputStream in = mContext.getAssets().open(framePaths.get(position))) {
                        frames.setImageBitmap(BitmapFactory.decodeStream(in));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the fragment's frameList, which is the same list passed in as framePaths.
            return frameList.size();
        }

        class FrameHolder extends RecyclerView.ViewHolder {
            ImageView imageView;


            FrameHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.editorimg_font_text);
            }
        }
    }
}
