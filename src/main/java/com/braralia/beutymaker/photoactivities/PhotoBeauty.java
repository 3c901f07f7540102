/*
 * Hosts a face-editing hub: it scales the photo passed in under "imagePath" to screen width, saves
 * a temp copy, shows it, and runs dlib face detection on it in the background. The face box and
 * landmark points are stored in public static fields shared across the class. Each toolbar button
 * highlights its own icon and opens a tool screen with the current image path. onActivityResult
 * swaps in the edited image the tool returns and points strBitmapPath at it, so the next tool
 * starts from the latest edit. Done hands a fresh copy to the save screen, and back navigation
 * deletes the temp folder.
 */
package com.braralia.beutymaker.photoactivities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braralia.beutyadapter.base.Global;
import com.braralia.beutyadapter.base.Landmark;
import com.braralia.beutyadapter.base.ResizeImage;
import com.braralia.beutymaker.selfiemaker.PhotoFilters_SavePic;
import com.braralia.catloadingview.CatLoadingView;
import com.brarono.body.photo.editor.R;
import com.tzutalin.dlib.FaceDet;
import com.tzutalin.dlib.VisionDetRet;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoBeauty extends AppCompatActivity implements View.OnClickListener {


    /**
     * Landmarks of the detected faces, in the pixel space of the scaled myBitmaps; onCreate
     * replaces the list each time the screen is created, and onBackPressed clears it.
     */
    public static List<Landmark> faceLandPoints;
    /**
     * Last detected face box as left, top, right, bottom; mRects mirrors the same four values as a
     * Rect.
     */
    public static int[] mFaceRects;
    public static Rect mRects;

    public static final String name = "i10";
    /**
     * Absolute path of the landmark model in internal storage; set in doInBackground before
     * copyModelToFiles writes to it.
     */
    String strFile;
    private Rect mRect;
    private LinearLayout linBeautyBlemish, linBeautyLips, linBeautyEyes, linBeautyBlush, linBeautyWhite, linBeautyBlur, linBeautyFoundation, linDone;
    private Bitmap myBitmaps;
    private int selectColor, unSelectColor;
    private ImageView imgBeautyBlemish, imgBeautyEye, imgBeautyLips, imgBeautyBlush, imgBeautyBlur,
            imgBeautyWhite, imgBeautyFoundation, imgEditor;
    private TextView txtBeautyBlemish, txtBeautyEye, txtBeautyLips, txtBeautyBlush, txtBeautyBlur,
            txtBeautyWhite, txtBeautyEditor, txtBeautyFoundation;
    private Context myContex;
    ScanFile scanFile;
    private int height;
    public int vertionIndex;
    /**
     * Path handed to every tool screen: first the scaled temp copy made in onCreate, then the path
     * of each edited image returned.
     */
    private String strBitmapPath;

    public Uri bitmapUri = null;

    /**
     * Request codes for launching the tools; onActivityResult compares the returned result code
     * against these same values to decide whether an edited image came back.
     */
    private int requestEyes = 100, requestLipTool = 200, index300 = 300, requestBlur = 400, requestWhiten = 500;
    

    private List<Landmark> pointLeftEye = new ArrayList<>();
    private List<Landmark> pointRightEye = new ArrayList<>();
    private List<Landmark> pointSlimLeft = new ArrayList<>();
    private List<Landmark> pointSlimRIght = new ArrayList<>();
    CatLoadingView mView = new CatLoadingView();

    private static Toast toast;
    boolean isloded = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //--hide top bar--
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity);


        myContex = this;
        // Fresh shared containers per creation, so landmarks from an earlier visit are not mixed
        // into this one.
        PhotoBeauty.faceLandPoints = new ArrayList<>();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PhotoBeauty.mFaceRects = new int[4];
        PhotoBeauty.mRects = new Rect();
        scanFile = new ScanFile(myContex);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        vertionIndex = Build.VERSION.SDK_INT;

        ResizeImage reImage = new ResizeImage();
        strBitmapPath = getIntent().getStringExtra("imagePath");
        // The photo is scaled to the screen width before anything else uses it, so detection and
        // every tool work on the scaled pixels.
        myBitmaps = reImage.getScaledBitamp(strBitmapPath, screenWidth);
        // The path is rebound to the saved scaled copy, so the tools open that file rather than
        // the caller's original.
        strBitmapPath = reImage.saveBitmap(myContex, Global.TEMP_FOLDER_NAME, myBitmaps);

        imgEditor = (ImageView) findViewById(R.id.mainBitmap);
        linDone = (LinearLayout) findViewById(R.id.linMainDone);
        imgEditor.setImageBitmap(myBitmaps);
        // Must run before any active* method or onClick, since those use the views and colours
        // looked up here.
        findViewByIds();

        linBeautyBlemish = (LinearLayout) findViewById(R.id.linMainBlemish);
        linBeautyLips = (LinearLayout) findViewById(R.id.linMainColor);
        linBeautyEyes = (LinearLayout) findViewById(R.id.linMainEye);
        linBeautyBlush = (LinearLayout) findViewById(R.id.linMainBlush);
        linBeautyWhite = (LinearLayout) findViewById(R.id.linMainWhiten);
        linBeautyBlur = (LinearLayout) findViewById(R.id.linMainBlur1);
        linBeautyFoundation = (LinearLayout) findViewById(R.id.linMainFoundation);

        linBeautyBlemish.setOnClickListener(this);
        linBeautyLips.setOnClickListener(this);
        linBeautyEyes.setOnClickListener(this);
        linBeautyBlush.setOnClickListener(this);
        linBeautyWhite.setOnClickListener(this);
        linBeautyBlur.setOnClickListener(this);
        linBeautyFoundation.setOnClickListener(this);

        // Started only after myBitmaps is set, because doInBackground reads it.
        new FaceDetectTask().execute();
        linDone.setOnClickListener(new DoneClickListener());
    }


    //--------show toast message---------
    private void showToast(String str) {
        // Cancelling the previous toast keeps rapid calls from queueing messages one after
        // another.
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        toast.show();
    }

    //------findviewby id-------------
    private void findViewByIds() {
        // selectColor marks the active tool and unSelectColor all the others; the active* methods
        // apply one or the other to every icon and label.
        selectColor = getResources().getColor(R.color.bg_top);
        unSelectColor = getResources().getColor(R.color.bg_handle);

        imgBeautyBlemish = (ImageView) findViewById(R.id.imgMainBlemish);
        imgBeautyEye = (ImageView) findViewById(R.id.imgMainEye);
        imgBeautyLips = (ImageView) findViewById(R.id.imgMainColor);
        imgBeautyBlush = (ImageView) findViewById(R.id.imgMainBlush);
        imgBeautyBlur = (ImageView) findViewById(R.id.imgMainBlur1);
        imgBeautyWhite = (ImageView) findViewById(R.id.imgMainWhiten);
        imgBeautyFoundation = (ImageView) findViewById(R.id.imgMainFoundation);

        txtBeautyBlemish = (TextView) findViewById(R.id.txtMainBlemish);
        txtBeautyEye = (TextView) findViewById(R.id.txtMainEye);
        txtBeautyLips = (TextView) findViewById(R.id.txtMainColor);
        txtBeautyBlush = (TextView) findViewById(R.id.txtMainBlush);
        txtBeautyBlur = (TextView) findViewById(R.id.txtMainBlur1);
        txtBeautyWhite = (TextView) findViewById(R.id.txtMainWhiten);
        txtBeautyEditor = (TextView) findViewById(R.id.txtMainHeader);
        txtBeautyFoundation = (TextView) findViewById(R.id.txtMainFoundation);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any of the five tool codes counts as "edited image returned"; the old bitmap is recycled
        // first so two full-size bitmaps are not held at once.
        if (resultCode == index300 || resultCode == requestBlur || resultCode == requestLipTool || resultCode == requestEyes || resultCode == requestWhiten) {
            if (myBitmaps != null && !myBitmaps.isRecycled()) {
                myBitmaps.recycle();
                myBitmaps = null;
                System.gc();
            }
            // getEditedImage may return null when the result has no image, in which case that null
            // is what gets shown.
            myBitmaps = getEditedImage(data, resultCode, requestCode);
            imgEditor.setImageBitmap(myBitmaps);
        }

        // The current bitmap is shown again unchanged.
        if (resultCode == RESULT_CANCELED) {
            imgEditor.setImageBitmap(myBitmaps);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first; cleanup follows, and any exception in it is swallowed so
        // leaving the screen is never blocked.
        super.onBackPressed();
        try {
            // Empties the shared landmark list so later readers do not see this photo's points.
            PhotoBeauty.faceLandPoints.clear();
            if (myBitmaps != null && !myBitmaps.isRecycled()) {
                myBitmaps.recycle();
                myBitmaps = null;
                System.gc();
            }
            // Removes the temp folder that onCreate, the tools and Done wrote copies into.
            File file = new File(Global.TEMP_FOLDER_NAME);
            if (file.exists())
                DeleteRecursive(file);
        } catch (Exception e) {
        }
    }


    // delete tempraraly folder
    public void DeleteRecursive(File fileOrDirectory) {
        // Refreshed here because deleteFromGallery passes it to refreshAlbum.
        vertionIndex = Build.VERSION.SDK_INT;
        // Depth-first: children are removed before their directory, since File.delete fails on a
        // non-empty directory.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
                // The media store entry is dropped after the file itself, so the gallery does not
                // keep listing a deleted temp image.
                deleteFromGallery(child.getPath());
            }
        }
        fileOrDirectory.delete();
    }

    private void deleteFromGallery(String path) {
        // Looks up the media store row whose stored file path equals the given path exactly.
        String where = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{path};
        Uri filesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(filesUri, new String[]{MediaStore.Images.Media._ID}, where, selectionArgs, null);
        // When a row exists it is deleted by its id; otherwise the file is deleted directly and
        // the album is rescanned for that path.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(imageUri, null, null);
        } else {
            File imageFile = new File(path);
            imageFile.delete();
            new ScanFile(this).refreshAlbum(this, path, vertionIndex);
        }
        // Closed on both branches so the query cursor is released whichever path ran.
        cursor.close();
    }


    // load the edited image returned by a sub-editor
    private Bitmap getEditedImage(Intent data, int resultCOde, int requestIndex) {
        Bitmap bmp = null;
        try {
            // The tool returns its image as the intent's data URI; a null intent throws here and
            // is caught, so the method returns null.
            Uri uri = data.getData();
            if (uri != null) {
                bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                bitmapUri = uri;
                // Records the returned image's path so the next tool launched opens this edited
                // version.
                strBitmapPath = bitmapUri.getPath().toString();
            }
        } catch (Exception e) {
        }
        return bmp;
    }

    /**
     * Highlights only the whitening icon and label; each of the seven active* methods follows this
     * pattern, with exactly one icon and one label in selectColor.
     */
    private void activeWhitten() {
        imgBeautyBlemish.setColorFilter(unSelectColor);
        imgBeautyLips.setColorFilter(unSelectColor);
        imgBeautyBlush.setColorFilter(unSelectColor);
        imgBeautyBlur.setColorFilter(unSelectColor);
        imgBeautyFoundation.setColorFilter(unSelectColor);
        imgBeautyWhite.setColorFilter(selectColor);
        imgBeautyEye.setColorFilter(unSelectColor);

        txtBeautyBlemish.setTextColor(unSelectColor);
        txtBeautyLips.setTextColor(unSelectColor);
        txtBeautyEye.setTextColor(unSelectColor);
        txtBeautyBlush.setTextColor(unSelectColor);
        txtBeautyBlur.setTextColor(unSelectColor);
        txtBeautyFoundation.setTextColor(unSelectColor);
        txtBeautyWhite.setTextColor(selectColor);
    }

    private void activeBlur() {
        imgBeautyBlemish.setColorFilter(unSelectColor);
        imgBeautyLips.setColorFilter(unSelectColor);
        imgBeautyBlush.setColorFilter(unSelectColor);
        imgBeautyBlur.setColorFilter(selectColor);
        imgBeautyFoundation.setColorFilter(unSelectColor);
        imgBeautyWhite.setColorFilter(unSelectColor);
        imgBeautyEye.setColorFilter(unSelectColor);

        txtBeautyBlemish.setTextColor(unSelectColor);
        txtBeautyLips.setTextColor(unSelectColor);
        txtBeautyEye.setTextColor(unSelectColor);
        txtBeautyBlush.setTextColor(unSelectColor);
        txtBeautyBlur.setTextColor(selectColor);
        txtBeautyFoundation.setTextColor(unSelectColor);
        txtBeautyWhite.setTextColor(unSelectColor);
    }

    private void activeEyes() {
        imgBeautyBlemish.setColorFilter(unSelectColor);
        imgBeautyLips.setColorFilter(unSelectColor);
        imgBeautyBlush.setColorFilter(unSelectColor);
        imgBeautyBlur.setColorFilter(unSelectColor);
        imgBeautyFoundation.setColorFilter(unSelectColor);
        imgBeautyWhite.setColorFilter(unSelectColor);
        imgBeautyEye.setColorFilter(selectColor);

        txtBeautyBlemish.setTextColor(unSelectColor);
        txtBeautyLips.setTextColor(unSelectColor);
        txtBeautyEye.setTextColor(selectColor);
        txtBeautyBlush.setTextColor(unSelectColor);
        txtBeautyBlur.setTextColor(unSelectColor);
        txtBeautyFoundation.setTextColor(unSelectColor);
        txtBeautyWhite.setTextColor(unSelectColor);
    }

    private void activeBlush() {
        imgBeautyBlemish.setColorFilter(unSelectColor);
        imgBeautyLips.setColorFilter(unSelectColor);
        imgBeautyBlush.setColorFilter(selectColor);
        imgBeautyBlur.setColorFilter(unSelectColor);
        imgBeautyFoundation.setColorFilter(unSelectColor);
        imgBeautyWhite.setColorFilter(unSelectColor);
        imgBeautyEye.setColorFilter(unSelectColor);

        txtBeautyBlemish.setTextColor(unSelectColor);
        txtBeautyLips.setTextColor(unSelectColor);
        txtBeautyEye.setTextColor(unSelectColor);
        txtBeautyBlush.setTextColor(selectColor);
        txtBeautyBlur.setTextColor(unSelectColor);
        txtBeautyFoundation.setTextColor(unSelectColor);
        txtBeautyWhite.setTextColor(unSelectColor);
    }

    private void activeLips() {
        imgBeautyBlemish.setColorFilter(unSelectColor);
        imgBeautyLips.setColorFilter(selectColor);
        imgBeautyBlush.setColorFilter(unSelectColor);
        imgBeautyBlur.setColorFilter(unSelectColor);
        imgBeautyFoundation.setColorFilter(unSelectColor);
        imgBeautyWhite.setColorFilter(unSelectColor);
        imgBeautyEye.setColorFilter(unSelectColor);

        txtBeautyBlemish.setTextColor(unSelectColor);
        txtBeautyLips.setTextColor(selectColor);
        txtBeautyEye.setTextColor(unSelectColor);
        txtBeautyBlush.setTextColor(unSelectColor);
        txtBeautyBlur.setTextColor(unSelectColor);
        txtBeautyFoundation.setTextColor(unSelectColor);
        txtBeautyWhite.setTextColor(unSelectColor);
    }

    private void activeBlemish() {
        imgBeautyBlemish.setColorFilter(selectColor);
        imgBeautyLips.setColorFilter(unSelectColor);
        imgBeautyBlush.setColorFilter(unSelectColor);
        imgBeautyBlur.setColorFilter(unSelectColor);
        imgBeautyFoundation.setColorFilter(unSelectColor);
        imgBeautyWhite.setColorFilter(unSelectColor);
        imgBeautyEye.setColorFilter(unSelectColor);

        txtBeautyBlemish.setTextColor(selectColor);
        txtBeautyLips.setTextColor(unSelectColor);
        txtBeautyEye.setTextColor(unSelectColor);
        txtBeautyBlush.setTextColor(unSelectColor);
        txtBeautyBlur.setTextColor(unSelectColor);
        txtBeautyFoundation.setTextColor(unSelectColor);
        txtBeautyWhite.setTextColor(unSelectColor);
    }

    private void activeFoundation() {
        imgBeautyBlemish.setColorFilter(unSelectColor);
        imgBeautyLips.setColorFilter(unSelectColor);
        imgBeautyBlush.setColorFilter(unSelectColor);
        imgBeautyBlur.setColorFilter(unSelectColor);
        imgBeautyFoundation.setColorFilter(selectColor);
        imgBeautyWhite.setColorFilter(unSelectColor);
        imgBeautyEye.setColorFilter(unSelectColor);

        txtBeautyBlemish.setTextColor(unSelectColor);
        txtBeautyLips.setTextColor(unSelectColor);
        txtBeautyEye.setTextColor(unSelectColor);
        txtBeautyBlush.setTextColor(unSelectColor);
        txtBeautyBlur.setTextColor(unSelectColor);
        txtBeautyFoundation.setTextColor(selectColor);
        txtBeautyWhite.setTextColor(unSelectColor);
    }

    @Override
    public void onClick(View v) {
        // Lips, blush and foundation all open PhotoBeauty_Lip with request code 200, told apart
        // only by the Options value sent as "isBlushChecked"; eyes, whiten and blur each have
        // their own screen and code.
        switch (v.getId()) {
            case R.id.linMainBlemish:
                break;
            case R.id.linMainColor:
                activeLips();
                Intent intentColor = new Intent(PhotoBeauty.this, PhotoBeauty_Lip.class);
                intentColor.putExtra("imagePath", strBitmapPath);
                // The enum is passed as a Serializable extra, so the receiver reads it back as an
                // Options value.
                intentColor.putExtra("isBlushChecked", Options.LIPCOLOR);
                startActivityForResult(intentColor, requestLipTool);
                Log.d("imgbitmap",strBitmapPath);
                Log.d("isBlushChecked", String.valueOf(Options.LIPCOLOR));
                break;
            case R.id.linMainEye:
                activeEyes();
                Intent intentEye = new Intent(PhotoBeauty.this, PhotoBeauty_Eye.class);
                intentEye.putExtra("imagePath", strBitmapPath);
                startActivityForResult(intentEye, requestEyes);
                break;
            case R.id.linMainBlush:
                activeBlush();
                Intent intentBlush = new Intent(PhotoBeauty.this, PhotoBeauty_Lip.class);
                intentBlush.putExtra("imagePath", strBitmapPath);
                intentBlush.putExtra("isBlushChecked", Options.BLUSH);
                startActivityForResult(intentBlush, requestLipTool);
                break;
            case R.id.linMainWhiten:
                activeWhitten();
                Intent intentWhite = new Intent(PhotoBeauty.this, PhotoBeauty_White.class);
                intentWhite.putExtra("imagePath", strBitmapPath);
                startActivityForResult(intentWhite, requestWhiten);
                break;
            case R.id.linMainBlur1:
                activeBlur();
                Intent intentDocircle = new Intent(PhotoBeauty.this, PhotoBeauty_Blur.class);
                intentDocircle.putExtra("imagePath", strBitmapPath);
                startActivityForResult(intentDocircle, requestBlur);
                break;
            case R.id.linMainFoundation:
                activeFoundation();
                Intent intentFoundation = new Intent(PhotoBeauty.this, PhotoBeauty_Lip.class);
                intentFoundation.putExtra("imagePath", strBitmapPath);
                intentFoundation.putExtra("isBlushChecked", Options.FOUNDATION);
                startActivityForResult(intentFoundation, requestLipTool);
                break;
            default:
                break;
        }
    }

    /**
     * Which mode PhotoBeauty_Lip is opened in.
     */
    public enum Options {
        LIPCOLOR,
        BLUSH,
        FOUNDATION
    }


    /**
     * Runs face detection off the UI thread while a modal progress dialog is shown.
     */
    private class FaceDetectTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task is created, which is on the UI thread in onCreate; not cancelable,
         * so the user cannot dismiss it while detection runs.
         */
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(myContex)
                .setCancelable(false)
                .setMessage("Detecting Face...").build();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {

                // The model lives in the app's internal files folder; it is copied out of the raw
                // resources only if it is absent, so later runs reuse it.
                strFile = new File(getFilesDir().getAbsolutePath() + "/" + "shape_detector" + ".dat").toString();
                if (!new File(strFile).exists()) {
                    copyModelToFiles();
                }
                // The detector is built from the model file and released right after detecting, so
                // native resources are held only for one detection.
                FaceDet faceDet = new FaceDet(strFile);
                List<VisionDetRet> results = faceDet.detect(myBitmaps);
                faceDet.release();

                // With several faces, the box fields end up holding the last face, while the
                // landmarks of every face are appended to the same list.
                for (final VisionDetRet ret : results) {
                    PhotoBeauty.mFaceRects[0] = ret.getLeft();
                    PhotoBeauty.mFaceRects[1] = ret.getTop();
                    PhotoBeauty.mFaceRects[2] = ret.getRight();
                    PhotoBeauty.mFaceRects[3] = ret.getBottom();

                    PhotoBeauty.mRects.left = PhotoBeauty.mFaceRects[0];
                    PhotoBeauty.mRects.top = PhotoBeauty.mFaceRects[1];
                    PhotoBeauty.mRects.right = PhotoBeauty.mFaceRects[2];
                    PhotoBeauty.mRects.bottom = PhotoBeauty.mFaceRects[3];


                    List<Point> lstFacePoint = ret.getFaceLandmarks();
                    // Each point is indexed by its position within its own face, so with two faces
                    // the indexes restart at 0 for the second one.
                    for (int j = 0; j != lstFacePoint.size(); j++) {
                        PointF pointF = new PointF();
                        pointF.set(lstFacePoint.get(j).x, lstFacePoint.get(j).y);
                        PhotoBeauty.faceLandPoints.add(new Landmark(pointF, j));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Toast and dialog must be touched on the UI thread; onPostExecute still runs
                // after this and dismisses the dialog a second time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PhotoBeauty.this, "Could not find face...", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
            // If no face is found the result list is empty, nothing is stored, and no message is
            // shown; the message appears only when an exception is thrown.
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
        }

        class CouldFindFace implements Runnable{

            @Override
            public void run() {
                showToast("Could not find face...");
                dialog.dismiss();
            }
        }
        
    }

    /**
     * Copies the bundled landmark model to strFile, which must already be set.
     */
    private void copyModelToFiles() {
        InputStream inputStream = getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);

        FileOutputStream outputStream = null;
        try {

            outputStream = new FileOutputStream(strFile);

            // Streams in 4 KB chunks, so the whole model is never held in memory; a 10000-byte
            // model is written as 4096, 4096, then 1808 bytes.
            byte[] buff = new byte[4096];

            int read = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, read);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A partial model would be taken for the whole one on every later visit.
            new File(strFile).delete();
        } catch (Throwable t) {
            t.printStackTrace();
            new File(strFile).delete();
        } finally {

            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens the save screen with the bitmap currently shown.
     */
    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent1 = new Intent(PhotoBeauty.this, PhotoFilters_SavePic.class);
            // The save screen deletes the file it is given, so it gets a copy of the shown picture
            // and strBitmapPath stays for the tools.
            intent1.putExtra("imagePath", new ResizeImage().saveBitmap(myContex, Global.TEMP_FOLDER_NAME, myBitmaps));
            startActivity(intent1);
        }
    }

}
