/*
 * Runs a photo editor screen that loads one image, keeps an unedited original and a working copy,
 * and records every kept edit as a numbered history file in app-private storage. The image path
 * comes from the intent extra "path". The image is decoded on a worker thread, capped at 1500 px
 * on its longest side, rotated per EXIF and made mutable, and then onCreated wires up the views on
 * the main thread. Tool buttons either open a tool screen for a result (request SET) or start the
 * in-place SkinColor tool, and many of them show a loaded interstitial ad first. Each kept result
 * goes through addMainState, which writes main_N.png. Undo and redo load those files through
 * CapturePhotoUtils and loadResponse, steered by mIdCurrent, mIdLast and mIdRequisite. After
 * recreation only these indices come from the Bundle, and the bitmaps are read back from
 * original.png and the current main file.
 */
package com.brarono.body.photo.editor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvivo.photo.photoeditor.Config;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.studiomaker.EditorActivity;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.adpater.MainMenuAdapter;
import com.brarono.body.photo.editor.controls.CapturePhotoUtils;
import com.brarono.body.photo.editor.controls.MenuInfo;
import com.brarono.body.photo.editor.controls.ScaleImage;
import com.brarono.body.photo.editor.effects.drawing.SkinColor;
import com.brarono.body.photo.editor.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, CapturePhotoUtils.PhotoLoadResponse {
    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * The open in-place tool, such as SkinColor. addMainState calls it with true and a back press
     * calls it with false. It is null after a tool-screen result.
     */
    BackPressed mCurrentInterface;
    public RelativeLayout mTopUtils;
    /**
     * mLoading covers the screen until onCreated hides it. Touches on mBefore switch the display
     * to the original, through onTouch.
     */
    public FrameLayout mLoading, mBefore;
    String mImagePath;
    /**
     * History indices. Index 0 is the original, which has no main file, and saved states start at
     * main_1.png. mIdCurrent is the state shown, mIdLast is the highest saved state, and
     * mIdRequisite is the state most recently asked for by undo or redo.
     */
    public int mIdCurrent, mIdLast, mIdRequisite;
    /**
     * mOriginalBitmap is the downscaled, rotated, mutable source image and is never drawn on. It
     * backs the before view and undo to state 0.
     */
    Bitmap mOriginalBitmap, showcurrent;
    /**
     * Static, so the tool classes can reach the working bitmap. SkinColor is handed it directly,
     * and Utils.bit is kept pointing at the same object.
     */
    public static Bitmap mCurrentBitmap;
    /**
     * Cap on the longest side in pixels. A 3000x2000 image is scaled by 0.5 to 1500x1000. A
     * 1200x800 image is kept as it is.
     */
    final float MAX_LENGTH_OF_IMAGE = 1500;
    ScaleImage mScaleImage;
    public ImageView mShare, mBack, mRedoButton, mUndoButton;
    /**
     * Request code for the SavedPhoto screen. RESULT_OK from it finishes this activity.
     */
    static final int SAVED_PHOTO = 326;
    File mGalleryFolder;
    Canvas mCanvas;
    public HorizontalScrollView mMenuHome;
    public MainMenuAdapter mAdapter;

    List<MenuInfo> mMenuInfo;

    AdRequest adRequests;

    InterstitialAd interstitial;


    ImageButton btn_Color, btn_Edit, btn_taller, btn_breast, btn_hips, btnSlim, btnAbs, btn_manual,
            btn_legs;


    /**
     * Request code shared by every tool screen. onActivityResult turns its RESULT_OK into a new
     * history state.
     */
    int SET = 1111;

    ShowcaseView showCase;

    /**
     * Starts true and is cleared the first time one of the hips, slim, abs, legs, colour, edit or
     * taller buttons shows an ad. After that those buttons open at once. Manual, breast and share
     * do not read it.
     */
    boolean isloded = true;

    /**
     * Queries the content resolver for the DATA column of the given uri. Returns the path from the
     * first row, or null when the query returns no rows.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String result = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        cursor.close();
        return result;
    }

    Uri mImageUri;

    /**
     * Binds the tool buttons and registers the save receiver. It then either loads a fresh image
     * when there is no saved state, or restores the history position. Both paths finish by posting
     * onCreated to the main thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainedit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        btn_manual = (ImageButton) findViewById(R.id.btn_manual);
        btn_breast = (ImageButton) findViewById(R.id.btn_breast);
        btn_hips = (ImageButton) findViewById(R.id.btn_hips);
        btnSlim = (ImageButton) findViewById(R.id.btnSlim);
        btnAbs = (ImageButton) findViewById(R.id.btnAbs);
        btn_legs = (ImageButton) findViewById(R.id.btn_legs);
        btn_Color = (ImageButton) findViewById(R.id.btn_Color);
        btn_Edit = (ImageButton) findViewById(R.id.btn_Edit);
        btn_taller = (ImageButton) findViewById(R.id.btn_taller);


        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Converts 12 dp to pixels. At a density of 3.0 the margin is 36 px.
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        p.setMargins(margin, margin, margin, margin);

        btn_manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With an ad ready, the ad is shown and the listener attached to it opens the
                // screen only once the ad is closed. Otherwise a new ad starts loading and the
                // screen opens straight away.
                if (interstitial != null && interstitial.isLoaded()) {

                    interstitial.show();

                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Edit.pos is set before each start of Edit_Manual. The legs button
                            // sets it to 1 for the same screen.
                            Edit.pos = 0;
                            startActivityForResult(new Intent(getApplicationContext(), Edit_Manual.class), SET);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                    });
                }else {
                    // Replaces the interstitial with a fresh one that starts loading, so a later
                    // tap may find an ad ready.
                    setInterstitial();
                    Edit.pos = 0;
                    startActivityForResult(new Intent(getApplicationContext(), Edit_Manual.class), SET);

                }
            }
        });


        btn_breast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (interstitial != null && interstitial.isLoaded()) {

                    interstitial.show();

                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivityForResult(new Intent(getApplicationContext(), Edit_Breast.class), SET);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                    });
                }else {
                    setInterstitial();
                    startActivityForResult(new Intent(getApplicationContext(), Edit_Breast.class), SET);

                }
            }
        });

        btn_hips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Once an ad has been shown from one of the buttons that read this flag, the else
                // branch opens the screen with no ad check and no reload.
                if (isloded) {
                    if (interstitial != null && interstitial.isLoaded()) {

                        interstitial.show();

                        interstitial.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                startActivityForResult(new Intent(getApplicationContext(), Edit_Hip.class), SET);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                        // Cleared only on the ad path. When no ad was ready, the flag stays true
                        // and the next tap checks again.
                        isloded = false;
                    } else {
                        setInterstitial();
                        startActivityForResult(new Intent(getApplicationContext(), Edit_Hip.class), SET);

                    }
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), Edit_Hip.class), SET);
                }

            }
        });

        btnSlim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (isloded) {
                    if (interstitial != null && interstitial.isLoaded()) {

                        interstitial.show();
                        interstitial.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();


                                startActivityForResult(new Intent(getApplicationContext(), SlimTrimActivity.class), SET);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });

                        isloded = false;

                    } else {
                        setInterstitial();
                        startActivityForResult(new Intent(getApplicationContext(), SlimTrimActivity.class), SET);

                    }
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), SlimTrimActivity.class), SET);
                }


            }
        });
        btnAbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (isloded) {
                    if (interstitial != null && interstitial.isLoaded()) {

                        interstitial.show();

                        interstitial.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                startActivityForResult(new Intent(getApplicationContext(), Edit_SixPack.class), SET);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                        isloded = false;

                    } else {
                        setInterstitial();
                        startActivityForResult(new Intent(getApplicationContext(), Edit_SixPack.class), SET);

                    }

                } else {
                    startActivityForResult(new Intent(getApplicationContext(), Edit_SixPack.class), SET);
                }

            }
        });
        btn_legs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (isloded) {
                    if (interstitial != null && interstitial.isLoaded()) {

                        interstitial.show();

                        interstitial.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Edit.pos = 1;
                                startActivityForResult(new Intent(getApplicationContext(), Edit_Manual.class), SET);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                        isloded = false;
                    } else {
                        setInterstitial();
                        Edit.pos = 1;
                        startActivityForResult(new Intent(getApplicationContext(), Edit_Manual.class), SET);

                    }
                } else {

                    Edit.pos = 1;
                    startActivityForResult(new Intent(getApplicationContext(), Edit_Manual.class), SET);
                }
            }
        });
        btn_Color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (isloded) {
                    if (interstitial != null && interstitial.isLoaded()) {

                        interstitial.show();

                        interstitial.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Unlike the other buttons, this one opens no screen. SkinColor
                                // edits mCurrentBitmap inside this activity and becomes
                                // mCurrentInterface, so back presses and addMainState reach it.
                                mCurrentInterface = new SkinColor(mCurrentBitmap, MainActivity.this, mScaleImage);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                        isloded = false;
                    } else {
                        setInterstitial();
                        mCurrentInterface = new SkinColor(mCurrentBitmap, MainActivity.this, mScaleImage);

                    }


                } else {
                    mCurrentInterface = new SkinColor(mCurrentBitmap, MainActivity.this, mScaleImage);
                }
            }
        });
        btn_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (isloded) {
                    if (interstitial != null && interstitial.isLoaded()) {

                        interstitial.show();

                        interstitial.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                startActivityForResult(new Intent(getApplicationContext(), EditorActivity.class), SET);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                        isloded = false;
                    } else {
                        setInterstitial();
                        startActivityForResult(new Intent(getApplicationContext(), EditorActivity.class), SET);
                    }

                } else {
                    startActivityForResult(new Intent(getApplicationContext(), EditorActivity.class), SET);
                }

            }
        });
        btn_taller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (isloded) {
                    if (interstitial != null && interstitial.isLoaded()) {

                        interstitial.show();

                        interstitial.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                startActivityForResult(new Intent(getApplicationContext(), Edit_Tall.class), SET);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });

                        isloded = false;
                    } else {
                        setInterstitial();
                        startActivityForResult(new Intent(getApplicationContext(), Edit_Tall.class), SET);
                    }
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), Edit_Tall.class), SET);
                }
            }
        });
        // Gallery folder used by saveImage. It falls back to the external storage root.
        mGalleryFolder = createFolders();

        // Matched by the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(startSaveReceiver,
                new IntentFilter("startSaveBitmap"));


        // No saved state means a fresh start. Otherwise the activity is being recreated and its
        // files are still present.
        if (savedInstanceState == null) {
            // Clears every .jpg and .png file left in the private files dir, such as history files
            // and original.png from an earlier session, before a new image is loaded.
            for (String file : this.getFilesDir().list()) {
                if (file.endsWith(".jpg") || file.endsWith(".png")) {
                    deleteFile(file);
                }
            }
            mImagePath = getIntent().getStringExtra("path");


            // Without a path there is nothing to edit, so the event is logged to Answers and the
            // screen closes.
            if (mImagePath == null) {
                Answers.getInstance().logCustom(new CustomEvent("Path is null"));
                finish();
                return;
            }
            // Decoding, scaling and rotating run off the main thread. Views are only touched
            // later, in onCreated, through the handler.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Bitmap src;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inMutable = true;
                    try {
                        ExifInterface exif = new ExifInterface(new File(mImagePath).getAbsolutePath());
                        // Maps the EXIF orientation tag to a rotation: 3 gives 180, 6 gives 90 and
                        // 8 gives 270. A missing tag reads as 1, and that or any other value
                        // leaves the image unrotated.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                        int rotationInDegrees = 0;
                        if (orientation == 3) {
                            rotationInDegrees = 180;
                        } else if (orientation == 6) {
                            rotationInDegrees = 90;
                        } else if (orientation == 8) {
                            rotationInDegrees = 270;
                        }


                        src = BitmapFactory.decodeFile(mImagePath, options);
                        if (src == null) {
                            finish();
                            return;
                        }
                        int width = src.getWidth(), height = src.getHeight();
                        // Scales both sides by the same ratio. A 4000x3000 photo gives r = 0.375
                        // and becomes 1500x1125, with the truncation applied by the int casts.
                        if (Math.max(width, height) > MAX_LENGTH_OF_IMAGE) {
                            float r = MAX_LENGTH_OF_IMAGE / Math.max(width, height);
                            width = (int) (width * r);
                            height = (int) (height * r);

                            mOriginalBitmap = Bitmap.createScaledBitmap(src, width, height, true);
                            // src is recycled only when a scaled copy has replaced it. In the else
                            // branch the same object becomes the original.
                            src.recycle();
                        } else {
                            mOriginalBitmap = src;
                        }

                        // width and height already hold the scaled size, so the whole bitmap is
                        // rotated. At 90 degrees, 1500x1125 becomes 1125x1500.
                        if (rotationInDegrees != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(rotationInDegrees);
                            Bitmap rotateBitmap = Bitmap.createBitmap(mOriginalBitmap, 0, 0, width, height, matrix, true);
                            mOriginalBitmap.recycle();

                            mOriginalBitmap = rotateBitmap;
                        }

                        if (mOriginalBitmap == null) {
                            finish();
                            return;
                        }

                        // The tools draw on these bitmaps, and createScaledBitmap or createBitmap
                        // may return an immutable one, so an ARGB_8888 copy is made and the other
                        // is recycled.
                        if (!mOriginalBitmap.isMutable()) {
                            Bitmap mutable = mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            mOriginalBitmap.recycle();
                            mOriginalBitmap = mutable;
                        }

                        // Deletes the source file only when its parent folder is exactly the
                        // external storage directory plus Config.PATH_FOLDER. Files picked from
                        // anywhere else are left alone.
                        File picture = new File(mImagePath);
                        if (picture.getParentFile().equals(new File(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER))) {
                            picture.delete();
                        }


                        // The working bitmap is a separate copy, so edits never reach
                        // mOriginalBitmap.
                        mCurrentBitmap = mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        // Writes original.png in JPEG format despite its name. Recreation decodes
                        // it with BitmapFactory, which reads the format from the data, not from
                        // the extension.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    FileOutputStream fileOutputs = openFileOutput("original.png", MODE_PRIVATE);
                                    mOriginalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputs);
                                    fileOutputs.close();
                                } catch (Exception e) {
                                    Log.d("My", "Error (save Original): " + e.getMessage());
                                }
                            }
                        }).start();

                        // Hands control to the main thread, because onCreated touches views. The
                        // handler was created on the main thread when the activity was
                        // constructed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onCreated();
                            }
                        });
                    } catch (IOException | OutOfMemoryError ex) {
                        // Logs the message of an IO or out-of-memory failure as an Answers custom
                        // event, then closes the screen.
                        CustomEvent customEvent = new CustomEvent("Primul catch");
                        customEvent.putCustomAttribute("Error",ex.getMessage());
                        Answers.getInstance().logCustom(customEvent);
                        finish();
                    }
                }
            }).start();
        } else {
            // mIdRequisite is aligned with mIdCurrent so that no undo or redo counts as pending
            // after recreation.
            mIdLast = savedInstanceState.getInt("mIdLast");
            mIdCurrent = savedInstanceState.getInt("mIdCurrent");
            mIdRequisite = mIdCurrent;


            new Thread(new Runnable() {

                @Override
                public void run() {
                    // delete leftover tool files until the first missing index
                    for (int i = 1; ; i++) {
                        // deleteFile returns false for a missing file. With tool_1 and tool_2
                        // present, both are deleted and the loop stops at 3, where neither
                        // extension exists.
                        if (!deleteFile("tool_" + i + ".jpg") && !deleteFile("tool_" + i + ".png")) {
                            break;
                        }
                    }

                    Bitmap src = null;
                    // If original.png cannot be opened, src stays null.
                    try (FileInputStream in = new FileInputStream(new File(getFilesDir(), "original.png"))) {
                        src = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final Bitmap finalBitmap = src;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOriginalBitmap = finalBitmap;
                            showcurrent = finalBitmap;
                            // Reloads the state that was on screen. At index 0 there is no
                            // main_0.png, so the IOException branch copies the original and keeps
                            // the indices at 0.
                            try (FileInputStream in = new FileInputStream(new File(getFilesDir(), "main_" + mIdCurrent + ".png"))) {
                                mCurrentBitmap = BitmapFactory.decodeStream(in);
                                // decodeStream returns null for unreadable data, which falls back
                                // to the original in the same way as a missing file.
                                if (mCurrentBitmap == null) {
                                    mCurrentBitmap = mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    mIdCurrent = mIdRequisite = 0;
                                } else if (!mCurrentBitmap.isMutable()) {
                                    Bitmap mutable = mCurrentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    mCurrentBitmap.recycle();
                                    mCurrentBitmap = mutable;
                                }

                            } catch (IOException e) {
                                mCurrentBitmap = mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                mIdCurrent = mIdRequisite = 0;
                                e.printStackTrace();
                            }
                            onCreated();
                        }
                    });
                }
            }).start();


            // Runs before the worker above finishes. onCreated assigns Utils.bit again once
            // mCurrentBitmap is loaded.
            Utils.bit = mCurrentBitmap;
        }


    }

    /**
     * Only the two indices go into the Bundle. The bitmaps come back from original.png and from
     * the main file written by addMainState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("mIdCurrent", mIdCurrent);
        savedInstanceState.putInt("mIdLast", mIdLast);
    }

    /**
     * On the local "startSaveBitmap" broadcast, a worker thread inserts the current bitmap through
     * CapturePhotoUtils.insertImage. It then broadcasts "photoWasSaved" with the returned value in
     * the "uri" extra.
     */
    BroadcastReceiver startSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "*******************HERE **************");
                    uri = CapturePhotoUtils.insertImage(mCurrentBitmap);
                    Intent intentNotify = new Intent("photoWasSaved");
                    intentNotify.putExtra("uri", uri);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentNotify);
                }
            });
            t.start();
        }
    };

    String uri;

    Handler handler = new Handler();

    /**
     * True until onCreated runs. onClick and onBackPressed ignore input while it is set, because
     * the views and bitmaps are not ready.
     */
    public boolean isBlocked = true;

    /**
     * The one point where both load paths meet, and it is always run through the main-thread
     * handler. It binds the views, shows mCurrentBitmap, unblocks input, hides the loader,
     * attaches the click and touch listeners, and starts loading the first ad.
     */
    public void onCreated() {
        mScaleImage = (ScaleImage) findViewById(R.id.mScaleImage);
        mLoading = (FrameLayout) findViewById(R.id.loading);
        mTopUtils = (RelativeLayout) findViewById(R.id.mTopUtils);
        mShare = (ImageView) findViewById(R.id.mShare);
        mBack = (ImageView) findViewById(R.id.mBack);
        mBefore = (FrameLayout) findViewById(R.id.mBefore);
        mMenuHome = (HorizontalScrollView) findViewById(R.id.menuHome);
        mUndoButton = (ImageView) findViewById(R.id.mUndoButton);
        mRedoButton = (ImageView) findViewById(R.id.mRedoButton);


        Utils.bit = mCurrentBitmap;
        mScaleImage.setImageBitmap(mCurrentBitmap);
        isBlocked = false;
        mLoading.setVisibility(View.GONE);
        mShare.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mUndoButton.setOnClickListener(this);
        mRedoButton.setOnClickListener(this);
        mBefore.setOnTouchListener(this);

        setInterstitial();
    }

    /**
     * Each call builds a new InterstitialAd and starts its load. Until that load ends, isLoaded()
     * on the field is false and the buttons take their no-ad branch.
     */
    public void setInterstitial() {
        adRequests = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.google_intrestial));
        interstitial.loadAd(adRequests);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops input events still queued on the root view "page" when the screen comes back.
        View v = findViewById(R.id.page);
        v.onCancelPendingInputEvents();
    }

    /**
     * Callback for an in-place tool. true means its result was kept through addMainState, and
     * false comes from a back press.
     */
    public interface BackPressed {
        public void onBackPressed(boolean isSave);
    }

    /**
     * Copies the working bitmap, draws mTempBitmap over it at the top-left without scaling, and
     * records the result as a new history state. Pixels line up only when both bitmaps are the
     * same size.
     */
    public void saveEffect(Bitmap mTempBitmap) {


        mCurrentBitmap = mCurrentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mCurrentBitmap);
        mCanvas.drawBitmap(mTempBitmap, 0, 0, null);


        addMainState();
    }

    public static String savedPath;

    boolean secreen1 = false;

    /**
     * Pushes the working bitmap as the next state and discards any redo branch. At state 2 with
     * mIdLast 4 after two undos, a new edit gives state 3, deletes main_3 and main_4, and sets
     * mIdLast and mIdRequisite to 3.
     */
    public void addMainState() {
        mIdCurrent++;
        for (int i = mIdCurrent; i <= mIdLast; i++) {
            deleteFile("main_" + i + ".png");
        }
        mIdRequisite = mIdLast = mIdCurrent;
        // The worker thread compresses this private copy, so later edits to mCurrentBitmap cannot
        // change what is written. The copy is recycled after a successful write.
        final Bitmap bitmap = mCurrentBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // true tells the open in-place tool its result was kept. A tool screen's result has none.
        if (mCurrentInterface != null) {
            mCurrentInterface.onBackPressed(true);
        }
        Utils.bit = mCurrentBitmap;

        // The name is fixed before the thread starts, so a later change to mIdCurrent cannot
        // change the file written.
        final String fileName = "main_" + mIdCurrent + ".png";
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    FileOutputStream fileOutputs = openFileOutput(fileName, MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputs);
                    fileOutputs.close();
                    bitmap.recycle();
                } catch (Exception e) {
                    Log.d("My", "Error (save Bitmap): " + e.getMessage());
                }
            }
        }).start();


    }

    /**
     * Returns a copy scaled to fit inside the view while keeping the aspect ratio. A 1500x1000
     * bitmap in a 1080x1920 view gives a height of 720 and a size of 1080x720. A 2000x1000 bitmap
     * in a 1080x400 view overflows at 540, so the width becomes 800 and the size 800x400.
     */
    public Bitmap bitmapResize(Bitmap bitmap, View view) {
        int frameWidth = view.getWidth();
        int frameHeight = view.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth >= bitmapHeight) {
            int newPhotoHeight = frameWidth * bitmapHeight / bitmapWidth;
            if (newPhotoHeight > frameHeight) {
                frameWidth = frameHeight * frameWidth / newPhotoHeight;
            } else {
                frameHeight = newPhotoHeight;
            }
        } else {
            int newPhotoWidth = frameHeight * bitmapWidth / bitmapHeight;
            if (newPhotoWidth > frameWidth) {
                frameHeight = frameWidth * frameHeight / newPhotoWidth;
            } else {
                frameWidth = newPhotoWidth;
            }
        }

        return Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true);
    }

    /**
     * Only RESULT_OK is acted on. A result from SavedPhoto closes the editor, and a result from a
     * tool screen is recorded as a history state.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SAVED_PHOTO) {
                finish();
            }

        }
        if (resultCode == RESULT_OK) {
            // Result of a tool screen, a new history state. Breast, hips and slim leave it only in
            // Utils.bit, the others in mCurrentBitmap: the bitmap still on screen is the old one.
            if (requestCode == SET) {
                if (mCurrentBitmap == ((BitmapDrawable) mScaleImage.getDrawable()).getBitmap()) {
                    mCurrentBitmap = Utils.bit;
                }
                // Cleared before addMainState, so that an earlier in-place tool is not called with
                // true for a tool-screen result.
                mCurrentInterface = null;
                addMainState();
                // Shows the new state. The file for it is written in the background by
                // addMainState.
                mScaleImage.setImageBitmap(mCurrentBitmap);


            }
        }

    }

    /**
     * Holding a finger shows the unedited original and lifting it, or a cancelled touch, shows the
     * edits again. Returning true keeps the ACTION_UP event coming.
     */
    public boolean onTouch(final View view, final MotionEvent motionEvent) {


        // Other actions, such as ACTION_MOVE, change nothing, so the original stays visible while
        // the finger moves.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScaleImage.setImageBitmap(mOriginalBitmap);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                mScaleImage.setImageBitmap(mCurrentBitmap);
                break;
        }
        return true;
    }

    /**
     * Returns a folder named after the app in external storage, creating it if needed. If the
     * storage directory is null or mkdirs fails, it returns the external storage root.
     */
    private File createFolders() {
        File mediaFileDir = null;
        // retrieving the external storage directory of the device
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            mediaFileDir = Environment.getExternalStorageDirectory();
        } else {
            mediaFileDir = Environment.getExternalStorageDirectory();
        }
        if (mediaFileDir == null) return Environment.getExternalStorageDirectory();

        File mediaFile = new File(mediaFileDir, getResources().getString(R.string.app_name));
        // checking for directory and creating it if not found
        if (!mediaFile.exists()) {
            if (!mediaFile.mkdirs()) {
                return Environment.getExternalStorageDirectory();
            }
        }

        return mediaFile;
    }

    /**
     * Writes what the image view currently shows as a JPEG at quality 100, named img_ plus the
     * current time in milliseconds. It records the file in mImageUri and savedPath and asks the
     * media scanner to index it. Any exception makes it return false.
     */
    private boolean saveImage() {
        File file = null;
        // creating the image file in the gallery folder and writing the frame bitmap to it
        if (mGalleryFolder != null && mGalleryFolder.exists()) {


            file = new File(mGalleryFolder, "img_"
                    + System.currentTimeMillis() + ".jpg");
        }

        try {

            Bitmap saveBitmap = getFrameBitmap();
            mImageUri = Uri.parse("file://" + file.getPath());
            savedPath = file.getPath();

            FileOutputStream out = new FileOutputStream(file);
            saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            MediaScannerConnection
                    .scanFile(
                            this,
                            new String[]{
                                    file.getAbsolutePath()
                            },
                            new String[]{
                                    "image/jpeg"
                            }, null
                    );

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Captures the view's rendered drawing, including its current zoom and pan, at view size
     * rather than at bitmap size. Bitmap.createBitmap copies the cache, so the result stays valid
     * after destroyDrawingCache.
     */
    public Bitmap getFrameBitmap() {
        mScaleImage.postInvalidate();
        mScaleImage.setDrawingCacheEnabled(true);
        mScaleImage.buildDrawingCache();
        Bitmap bmap = Bitmap.createBitmap(mScaleImage.getDrawingCache());
        mScaleImage.destroyDrawingCache();
        return bmap;
    }

    public void onClick(View v) {
        // Undo, redo, share and back do nothing until onCreated has run.
        if (isBlocked) {
            return;
        }

        switch (v.getId()) {
            case R.id.mRedoButton:
                if (mIdRequisite < mIdLast) {
                    // Arguments are evaluated left to right, so the call receives the old index,
                    // the incremented one, and the file name of the incremented one. From state 2
                    // with mIdLast 4, it asks for main_3.png. The activity is passed in as the
                    // PhotoLoadResponse, and loadResponse gets the bitmap.
                    CapturePhotoUtils.getBitmapFromDisk(mIdRequisite, ++mIdRequisite, "main_" + mIdRequisite + ".png", this, this);
                }
                break;
            case R.id.mBack:
                if (isBlocked) {
                    return;
                }
                finish();
                break;
            case R.id.mShare:


                // Share shows a ready ad first and opens SavedPhoto when the ad is closed.
                // Otherwise it starts a new ad load and opens SavedPhoto at once.
                if (interstitial != null && interstitial.isLoaded()) {

                    interstitial.show();

                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(MainActivity.this, SavedPhoto.class);
                            startActivityForResult(intent, SAVED_PHOTO);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                    });


                } else {
                    setInterstitial();
                    Intent intent = new Intent(MainActivity.this, SavedPhoto.class);
                    startActivityForResult(intent, SAVED_PHOTO);

                }

                break;
            case R.id.mUndoButton:
                // Above 1, the previous file is loaded, so state 3 asks for main_2.png. At 1, the
                // original is restored from memory because no main_0.png exists. At 0, nothing
                // happens.
                if (mIdRequisite > 1) {
                    CapturePhotoUtils.getBitmapFromDisk(mIdRequisite, --mIdRequisite, "main_" + mIdRequisite + ".png", this, this);
                } else {
                    if (mIdRequisite == 1) {
                        mIdRequisite = 0;
                        mIdCurrent = 0;
                        // The old working bitmap is recycled before being replaced with a fresh
                        // copy of the untouched original.
                        mCurrentBitmap.recycle();
                        mCurrentBitmap = mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Utils.bit = mCurrentBitmap;
                        mScaleImage.setImageBitmap(mCurrentBitmap);
                        // Resets the view's zoom so the restored image fits and is centred.
                        mScaleImage.resetToFitCenter();
                    }
                }
                break;


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the editor is really closing, removes every history file from 0 to mIdLast and the
        // saved original; a recreation reads them back. Then frees both bitmaps.
        if (isFinishing()) {
            for (int i = 0; i <= mIdLast; i++) {
                deleteFile("main_" + i + ".png");
            }
            deleteFile("original.png");
        }

        // Both bitmaps are recycled on every destroy, including recreation, because the recreated
        // activity decodes new ones from the files.
        if (mOriginalBitmap != null) {
            mOriginalBitmap.recycle();
        }

        if (mCurrentBitmap != null) {
            mCurrentBitmap.recycle();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startSaveReceiver);
    }

    /**
     * Ignored until loading ends. With the top bar visible, the default back behaviour runs.
     * Otherwise the press goes to mCurrentInterface with false, if one is set.
     */
    @Override
    public void onBackPressed() {
        Log.d("hello", "back");
        if (isBlocked) {
            return;
        } else {
            if (mTopUtils.getVisibility() == View.VISIBLE) {
                super.onBackPressed();
            } else {
                if (mCurrentInterface != null) {
                    mCurrentInterface.onBackPressed(false);
                }
            }
        }
    }


    /**
     * A null bitmap rolls mIdRequisite back to id. Otherwise the bitmap is applied only if it
     * still moves in the requested direction away from mIdCurrent. With mIdCurrent 3, undo gives
     * id 3 and idRequisite 2, and since 2 < 3 it becomes state 2. A response whose target is not
     * beyond mIdCurrent in that direction is ignored.
     */
    @Override
    public void loadResponse(Bitmap bitmap, int id, int idRequisite) {
        if (bitmap == null) {
            mIdRequisite = id;
        } else {
            if ((idRequisite > id && mIdCurrent < idRequisite) || (idRequisite < id && idRequisite < mIdCurrent)) {
                mCurrentBitmap.recycle();
                // Keeps the working bitmap mutable for the tools. An immutable result is copied to
                // ARGB_8888 and then recycled.
                if (bitmap.isMutable()) {
                    mCurrentBitmap = bitmap;
                } else {
                    mCurrentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    bitmap.recycle();
                }
                Utils.bit = mCurrentBitmap;
                mScaleImage.setImageBitmap(mCurrentBitmap);
                // The shown state and the requested state are made equal again, which clears the
                // pending request.
                mIdRequisite = mIdCurrent = idRequisite;
                mScaleImage.resetToFitCenter();
            }
        }
    }
}
