/*
 * Shows a just-captured photo after rotating, cropping, mirroring and filtering it, or, when no
 * capture path arrives, opens an image chooser and forwards the chosen file to PhotoBeauty. With a
 * "file_cap" extra, onCreate scales that file to screen width and runs ClassCamera, which builds
 * the corrected bitmap in the background. On the UI thread it then applies
 * PhotoCamera.gpuImageFilter, displays the result and saves it as FOLDER_NAME + mFileName +
 * ".jpg". The bottom bar then rotates that image, opens it in PhotoBeauty, or deletes the files
 * and MediaStore rows and returns to PhotoCamera. Without a capture, chooseAlbum starts request
 * 291, and onActivityResult passes its result to the chooser, whose listener callbacks check the
 * path before forwarding it.
 */
package com.braralia.beutymaker.selfiemaker;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braralia.beutyadapter.base.Global;
import com.braralia.beutyadapter.base.ResizeImage;
import com.braralia.beutymaker.photoactivities.PhotoBeauty;
import com.braralia.beutymaker.photoactivities.ScanFile;
import com.braralia.catloadingview.CatLoadingView;
import com.braralia.imagechooser.api.ChosenImage;
import com.braralia.imagechooser.api.ChosenImages;
import com.braralia.imagechooser.api.ImageChooserListener;
import com.braralia.imagechooser.api.ImageChooserManager;
import com.brarono.body.photo.editor.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PhotoCamera_Preview extends AppCompatActivity implements
        ImageChooserListener, View.OnClickListener {

    DisplayMetrics dm;
    int indexVertion;
    ImageView myImageView;
    Intent myIntent;
    LinearLayout linShare;
    Bitmap mBitmapEffects;
    ProgressDialog progressDialog;

    Bitmap
            bitmapRotate = null;

    private int unselectColor;
    private int selectColor;

    private LinearLayout linRemove, linRotate, linEditor;
    private ImageView imgRemove, imgRotate, imgEditor;
    private TextView txtRemove, txtRotate, txtEditor;
    private Context myContex;
    private boolean boolClick = false;
    Bitmap finalFlipBitmap = null, flipBitmap = null;

    /**
     * Value 1 makes ClassCamera rotate by 270 instead of 90 in the default case and mirror the
     * frame horizontally.
     */
    int cameraId = 0;
    Bitmap mBitmapFilterFinal = null;
    /**
     * Random per activity instance, so saveImage, shareImagePath and the delete button all refer
     * to one jpg that no other preview reuses.
     */
    String mFileName = UUID.randomUUID().toString();
    Bitmap myBitmap = null;
    int myCount = 0;
    CatLoadingView mView = new CatLoadingView();

    boolean isloded = true;

    /**
     * Device orientation in degrees from the "rotation" extra; ClassCamera maps it to a fixed
     * rotation angle.
     */
    int rotateValue = 0;
    /**
     * Value 1 crops a centred square in ClassCamera; value 0 keeps the whole frame.
     */
    int selectFlags = 0;
    String strCamera = null, strEditorPath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selfie_camera_activity_shown);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        myContex = this;

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ResizeImage resizeImage = new ResizeImage();

        findViewByIds();

        myImageView = (ImageView) findViewById(R.id.imgCameraPreview);
        linShare = (LinearLayout) findViewById(R.id.linCameraBottom);

        myIntent = getIntent();
        // Each extra replaces its default only when it is nonzero or non-null, so an explicit 0
        // behaves the same as a missing extra.
        if (myIntent.getIntExtra("flag", 0) != 0)
            this.selectFlags = myIntent.getIntExtra("flag", 0);
        if (myIntent.getIntExtra("rotation", 0) != 0)
            this.rotateValue = myIntent.getIntExtra("rotation", 0);
        if (myIntent.getIntExtra("cameraId", 0) != 0)
            this.cameraId = myIntent.getIntExtra("cameraId", 0);
        if (myIntent.getStringExtra("file_cap") != null)
            strCamera = myIntent.getStringExtra("file_cap");

        // The presence of a capture path picks the mode: preview and process it, or fall back to
        // choosing from the album.
        if (strCamera != null) {
            linShare.setVisibility(View.VISIBLE);
            // myBitmap must be set before execute(), because doInBackground reads it as the source
            // for every later step.
            myBitmap = resizeImage.getScaledBitamp(strCamera, dm.widthPixels);
            new ClassCamera().execute();
        } else
            chooseAlbum();
    }

    /**
     * Opens PhotoBeauty on the jpg that saveImage wrote under mFileName; this activity is left
     * running underneath.
     */
    private void shareImagePath() {
        String strPath = Global.FOLDER_NAME + mFileName + ".jpg";
        Intent iBeauty = new Intent(this, PhotoBeauty.class);
        iBeauty.putExtra("imagePath", strPath);
        startActivity(iBeauty);
        System.gc();
    }

    private void findViewByIds() {
        // selectColor tints the tapped button's icon and label, and unselectColor tints the other
        // two; the active* methods apply this.
        selectColor = getResources().getColor(R.color.bg_top);
        unselectColor = getResources().getColor(R.color.bg_handle);
        linRemove = (LinearLayout) findViewById(R.id.linCameraDelete);
        linRotate = (LinearLayout) findViewById(R.id.linCameraRotate);
        linEditor = (LinearLayout) findViewById(R.id.linCameraEdit);

        imgRemove = (ImageView) findViewById(R.id.imgCameraDelete);
        imgRotate = (ImageView) findViewById(R.id.imgCameraRotate);
        imgEditor = (ImageView) findViewById(R.id.imgCameraEdit);

        txtRemove = (TextView) findViewById(R.id.txtCameraDelete);
        txtRotate = (TextView) findViewById(R.id.txtCameraRotate);
        txtEditor = (TextView) findViewById(R.id.txtCameraEdit);

        linRemove.setOnClickListener(this);
        linRotate.setOnClickListener(this);
        linEditor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.linCameraDelete:
                // boolClick blocks repeat taps for 2000 ms so delete or edit cannot start a second
                // activity while the first is launching. Delete also removes the jpg saveImage
                // wrote.
                if (!boolClick) {
                    boolClick = true;
                    v.postDelayed(new DeleteClickReset(), 2000);
                    activeDelete();
                    DeleteRecursive(new File(Global.FOLDER_NAME + mFileName + ".jpg"));
                    deleteImage();
                }
                break;
            // Rotate has no tap guard, so each tap turns the shown image a further 90 degrees and
            // rewrites the jpg.
            case R.id.linCameraRotate:
                activeRotate();
                rotateImage();
                break;
            case R.id.linCameraEdit:
                if (!boolClick) {
                    boolClick = true;
                    v.postDelayed(new EditClickReset(), 2000);
                    activeEdit();
                    editImage();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Removes the app files directory, the capture file and any editor file, but not the saved jpg
     * that PhotoBeauty is about to open. Deletion errors are only logged, so the editor still
     * opens.
     */
    private void editImage() {
        try {
            DeleteRecursive(new File(myContex.getFilesDir().getPath()));
            if (strCamera != null)
                DeleteRecursive(new File(strCamera));
            if (strEditorPath != null)
                DeleteRecursive(new File(strEditorPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareImagePath();

    }

    /**
     * Works on mBitmapEffects, which saveImage does not recycle, so repeated rotations keep a live
     * bitmap to turn and display.
     */
    private void rotateImage() {
        myCount = 1;
        mBitmapEffects = rotateImage(mBitmapEffects, 90);
        myImageView.setImageBitmap(mBitmapEffects);
        saveImage(mBitmapEffects);
        if (strEditorPath != null)
            DeleteRecursive(new File(strEditorPath));
    }

    /**
     * activeDelete, activeRotate and activeEdit each paint one button with selectColor and the
     * other two with unselectColor.
     */
    private void activeDelete() {
        imgRemove.setColorFilter(selectColor);
        imgRotate.setColorFilter(unselectColor);
        imgEditor.setColorFilter(unselectColor);
        txtRemove.setTextColor(selectColor);
        txtRotate.setTextColor(unselectColor);
        txtEditor.setTextColor(unselectColor);
    }

    private void activeRotate() {
        imgRemove.setColorFilter(unselectColor);
        imgRotate.setColorFilter(selectColor);
        imgEditor.setColorFilter(unselectColor);
        txtRemove.setTextColor(unselectColor);
        txtRotate.setTextColor(selectColor);
        txtEditor.setTextColor(unselectColor);
    }

    private void activeEdit() {
        imgRemove.setColorFilter(unselectColor);
        imgRotate.setColorFilter(unselectColor);
        imgEditor.setColorFilter(selectColor);
        txtRemove.setTextColor(unselectColor);
        txtRotate.setTextColor(unselectColor);
        txtEditor.setTextColor(selectColor);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; deleteImage then cleans up the files and starts
        // PhotoCamera.
        super.onBackPressed();
        deleteImage();
    }

    /**
     * Depth-first delete: each path is removed from disk and from MediaStore, then rescanned so
     * the gallery drops it. indexVertion stores the SDK level that deleteFromGallery passes to
     * ScanFile.
     */
    public void DeleteRecursive(File fileOrDirectory) {
        indexVertion = Build.VERSION.SDK_INT;
        if (fileOrDirectory.isDirectory()) {
            // Children go first so that the directory is empty by the time delete() is called on
            // it.
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
                deleteFromGallery(child.getPath());
            }
        }
        fileOrDirectory.delete();
        deleteFromGallery(fileOrDirectory.getPath());
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{fileOrDirectory.getPath().toString()}, null,
                new DeleteScanListener());
    }

    /**
     * Finds the Images row whose DATA column equals the path and deletes that row by its id URI.
     * If no row matches, it deletes the file itself and asks ScanFile to refresh the album.
     */
    private void deleteFromGallery(String path) {

        // The Audio DATA and Video _ID constants resolve to the same "_data" and "_id" column
        // names as the Images table, so the query works against the Images URI.
        String libWhere = MediaStore.Audio.Media.DATA + " = ?";
        ContentResolver cr = getContentResolver();
        Cursor c = null;
        String[] libArgsParams = {
                path
        };
        c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Video.Media._ID
                },
                libWhere,
                libArgsParams,
                null);
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            cr.delete(deleteUri, null, null);
        } else {
            File fdelete = new File(path);
            fdelete.delete();
            new ScanFile(this).refreshAlbum(getApplicationContext(), path, indexVertion);
        }
        c.close();
    }

    /**
     * postRotate with a positive angle turns clockwise; for 90 degrees a 1080x1920 source becomes
     * 1920x1080. Filtering is on to smooth the resampled pixels.
     */
    public Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Always writes to the same name, FOLDER_NAME + mFileName + ".jpg", so each rotation
     * overwrites the previous save. shareImagePath opens this same file.
     */
    private void saveImage(Bitmap bitmap) {
        File imgTempFile = null;
        FileOutputStream fout = null;
        OutputStream out = null;
        String strPath = Global.FOLDER_NAME;
        File temp = new File(strPath);
        // The folder must exist before FileOutputStream opens the jpg, or the open throws and the
        // toast is shown.
        temp.mkdirs();

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            imgTempFile = new File(strPath + mFileName + ".jpg");
            fout = new FileOutputStream(imgTempFile);
            out = new BufferedOutputStream(fout);
            try {
                // Quality 100 keeps the most JPEG detail, because this file becomes the input that
                // PhotoBeauty edits.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (NullPointerException npe) {
            } finally {
                out.close();
            }
            // The scan registers the new jpg with MediaStore, so deleteFromGallery can later find
            // it by its DATA path.
            MediaScannerConnection.scanFile(this,
                    new String[]{imgTempFile.getPath()}, null, new ClassScan());
        } catch (IOException e) {
            showToast("Unable to save the image");
        }

        // Frees the intermediate bitmaps from ClassCamera once the result is on disk. On later
        // calls these are already recycled, and recycleBitmap skips them.
        recycleBitmap(myBitmap);
        recycleBitmap(bitmapRotate);
        recycleBitmap(flipBitmap);
        recycleBitmap(finalFlipBitmap);
        recycleBitmap(mBitmapFilterFinal);
    }

    /**
     * no_flip returns the same object without a copy; HORIZONTAL mirrors left to right, and
     * createBitmap moves the mirrored pixels back to the origin.
     */
    public Bitmap flip(Bitmap src, Direction type) {

        Matrix matrix = new Matrix();

        if (type == Direction.no_flip) {
            return src;
        } else if (type == Direction.HORIZONTAL) {
            matrix.preScale(-1, 1);
        }

        Bitmap dstBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
        return dstBmp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291 is the selectType set by chooseAlbum. The chooser is rebuilt if it is gone, and the
        // progress dialog stays up until onImageChosen or onError dismisses it.
        if (resultCode == RESULT_OK
                && (requestCode == 291)) {
            if (bitmapChooser == null) {
                reinitializeImageChooser();
            }
            showDialog();
            bitmapChooser.submit(requestCode, data);
        }


        // Any cancelled request other than code 3 goes back to PhotoCamera and closes this screen.
        if (resultCode == RESULT_CANCELED && requestCode != 3) {
            Intent iCanceled = new Intent(this, PhotoCamera.class);
            startActivity(iCanceled);
            finish();
        }
    }

    /**
     * A null path or a GIF gives a toast. Other paths go forward only if their header reports a
     * size; a file that fails that check gets no message. runOnUiThread keeps the toasts and
     * startActivity on the main thread whatever thread the callback came from.
     */
    private void verifyImagePath(final String strPath) {

        if (strPath == null) {
            runOnUiThread(new ImageNotSupporteds());
        } else if (dontaccept(strPath)) {
            runOnUiThread(new ImageNotSupported());
        } else if (verifyImageHeightAndWidth(strPath))
            runOnUiThread(new RunFile(strPath));
    }

    class ImageNotSupporteds implements Runnable {
        @Override
        public void run() {
            showToast("Image format not supported..");
        }
    }

    class ImageNotSupported implements Runnable {
        @Override
        public void run() {
            showToast("Image format not supported..");
        }
    }

    /**
     * Carries the checked path into PhotoBeauty and finishes this activity, so Back does not
     * return to an empty preview.
     */
    class RunFile implements Runnable {
        final String strPaths;

        RunFile(String strP) {
            this.strPaths = strP;

        }

        @Override
        public void run() {
            Intent iPhotoB = new Intent(myContex,
                    PhotoBeauty.class);
            iPhotoB.putExtra("imagePath", strPaths);
            startActivity(iPhotoB);
            finish();
            System.gc();
        }
    }

    /**
     * Static, so it is shared by every instance; showToast cancels the previous toast so a new
     * message replaces it instead of queueing behind it.
     */
    private static Toast toast;

    private void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), text,
                Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * Only the exact suffixes ".gif" and ".GIF" match, so a path ending ".Gif" goes on to the size
     * check.
     */
    public boolean dontaccept(String strPath) {
        return (strPath.endsWith(".GIF") || strPath
                .endsWith(".gif"));
    }

    private boolean verifyImageHeightAndWidth(String strPath) {
        BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
        // Decodes only the image header, so no pixel memory is allocated; the path is accepted
        // when both reported dimensions are nonzero.
        bfoOptions.inJustDecodeBounds = true;

        try (FileInputStream fis = new FileInputStream(strPath)) {
            BitmapFactory.decodeStream(fis,
                    null, bfoOptions);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bfoOptions.outWidth != 0 && bfoOptions.outHeight != 0;

    }

    @Override
    public void onImageChosen(final ChosenImage image) {

        dismissDialog();

        // Stored before checking, so onError can tell "no image chosen" apart from "chosen but not
        // supported".
        strSelectBitmapPath = image.getFilePathOriginal();
        verifyImagePath(strSelectBitmapPath);

    }

    @Override
    public void onImagesChosen(ChosenImages images) {
    }

    /**
     * The progress dialog is dismissed here as well, since a failed choice never reaches
     * onImageChosen.
     */
    @Override
    public void onError(String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (strSelectBitmapPath == null) {
                    showToast("Please select the image");
                } else
                    showToast("Image not supported");
            }
        });
    }

    public enum Direction {
        no_flip, HORIZONTAL
    }

    private void dismissDialog() {
        // Exceptions are swallowed, which covers calls made before showDialog has ever created
        // progressDialog.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    private ImageChooserManager bitmapChooser;
    private int selectType;
    private String strPathFile, strSelectBitmapPath;

    /**
     * Rebuilds the chooser and points it at strPathFile, the path returned by choose(), so it can
     * finish a result that arrives after the manager was lost.
     */
    private void reinitializeImageChooser() {
        bitmapChooser = new ImageChooserManager(this,
                selectType, true) {
            @Override
            public void onProcessedImages(ChosenImages images) {
            }
        };
        bitmapChooser.setImageChooserListener(this);
        bitmapChooser.reinitialize(strPathFile);
    }

    private void showDialog() {

        // Not cancelable and not closed by touches outside it, so only dismissDialog removes it.
        progressDialog = new ProgressDialog(myContex);
        progressDialog.setTitle("Downloading file");
        progressDialog.setMessage("please wait.");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void chooseAlbum() {
        // This request code must match the 291 tested in onActivityResult, or the chosen image is
        // never processed.
        selectType = 291;
        bitmapChooser = new ImageChooserManager(
                this, selectType, true) {
            @Override
            public void onProcessedImages(ChosenImages images) {
            }
        };
        bitmapChooser.setImageChooserListener(this);
        bitmapChooser.clearOldFiles();
        try {
            // The returned path is kept for reinitializeImageChooser.
            strPathFile = bitmapChooser.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips null and already-recycled bitmaps, so saveImage and deleteImage can both be called on
     * the same fields more than once.
     */
    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null) {
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /**
     * Deletes the capture file, the editor file and the app files directory, recycles the
     * intermediate bitmaps and returns to PhotoCamera. On any exception it still returns, so the
     * user is never left on this screen.
     */
    private void deleteImage() {
        try {
            if (strCamera != null)
                DeleteRecursive(new File(strCamera));
            if (strEditorPath != null)
                DeleteRecursive(new File(strEditorPath));
            DeleteRecursive(new File(myContex.getFilesDir().getPath()));
            recycleBitmap(myBitmap);
            recycleBitmap(bitmapRotate);
            recycleBitmap(flipBitmap);
            recycleBitmap(finalFlipBitmap);
            recycleBitmap(mBitmapFilterFinal);
            Intent iBack = new Intent(this, PhotoCamera.class);
            startActivity(iBack);
            finish();
        } catch (Exception e) {
            Intent iBack = new Intent(this, PhotoCamera.class);
            startActivity(iBack);
            finish();
        }
    }

    /**
     * Pixel work runs in doInBackground; onPostExecute then filters, shows and saves the result on
     * the UI thread while a non-cancelable dialog blocks input.
     */
    class ClassCamera extends AsyncTask<Void, Void, Bitmap> {

        ProgressDialog progressDialogs;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialogs = new ProgressDialog(PhotoCamera_Preview.this);
            progressDialogs.setMessage("Please wait..");
            progressDialogs.setCanceledOnTouchOutside(false);
            progressDialogs.setIndeterminate(false);
            progressDialogs.setCancelable(false);
            progressDialogs.show();
        }

        @Override
        public Bitmap doInBackground(Void... unused) {

            // Orientation ranges map to angles: (45,135] gives 180, (135,225] gives 270 and
            // (225,315] gives 0. Anything else, such as 0 or 350, gives 270 for camera 1 and 90
            // otherwise. For example, rotateValue 90 turns the frame 180 degrees.
            if (rotateValue <= 315 && rotateValue > 45) {
                if (rotateValue > 45 && rotateValue <= 135) {
                    bitmapRotate = rotateImage(myBitmap, 180);
                } else if (rotateValue > 135 && rotateValue <= 225) {
                    bitmapRotate = rotateImage(myBitmap, 270);
                } else if (rotateValue > 225 && rotateValue <= 315) {
                    bitmapRotate = rotateImage(myBitmap, 0);
                }
            } else {

                if (cameraId == 1) {
                    bitmapRotate = rotateImage(myBitmap, 270);
                } else {
                    bitmapRotate = rotateImage(myBitmap, 90);
                }
            }

            // DENSITY_NONE stops drawing code from scaling the bitmap for screen density.
            bitmapRotate.setDensity(Bitmap.DENSITY_NONE);

            // Crops a centred square whose side is the shorter edge. For 1920x1080, x =
            // (1920-1080)/2 = 420 and the width becomes 1920-840 = 1080; a 1080x1920 frame is cut
            // the same way along y. When the difference is odd, integer division drops the half
            // pixel.
            if (selectFlags == 1) {
                if (bitmapRotate.getWidth() > bitmapRotate.getHeight()) {
                    mBitmapFilterFinal = Bitmap.createBitmap(bitmapRotate,
                            (bitmapRotate.getWidth() - bitmapRotate.getHeight())
                                    / 2,
                            0,
                            (bitmapRotate.getWidth() - (bitmapRotate
                                    .getWidth() - bitmapRotate
                                    .getHeight())),
                            bitmapRotate.getHeight());
                } else {
                    mBitmapFilterFinal = Bitmap.createBitmap(bitmapRotate, 0, (bitmapRotate
                            .getHeight() - (bitmapRotate.getWidth()))
                            / 2, bitmapRotate.getWidth(), bitmapRotate
                            .getHeight()
                            - (bitmapRotate.getHeight() - (bitmapRotate
                            .getWidth())));
                }

            } else if (selectFlags == 0) {
                mBitmapFilterFinal = Bitmap.createBitmap(bitmapRotate, 0, 0, bitmapRotate.getWidth(), bitmapRotate.getHeight());
            }

            // Camera 1 is mirrored left to right; any other camera keeps the frame as it is.
            if (cameraId == 1) {
                flipBitmap = flip(mBitmapFilterFinal, Direction.HORIZONTAL);
            } else {
                flipBitmap = flip(mBitmapFilterFinal, Direction.no_flip);
            }

            // copyThroughFile recycles the bitmap it is given and returns a new one. After a
            // no_flip, that recycled bitmap is also mBitmapFilterFinal.
            finalFlipBitmap = copyThroughFile(flipBitmap);
            return finalFlipBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // start effect
            GPUImage mGPUImage = new GPUImage(PhotoCamera_Preview.this);
            // PhotoCamera.gpuImageFilter is a static field, so the filter applied is whatever
            // PhotoCamera last stored there.
            mGPUImage.setImage(bitmap);
            mGPUImage.setFilter(PhotoCamera.gpuImageFilter);
            mBitmapEffects = mGPUImage.getBitmapWithFilterApplied();
            // end effect
            myImageView.setImageBitmap(mBitmapEffects);

            // Saving also recycles the intermediate bitmaps, so this must come after the filtered
            // bitmap has been produced from them.
            saveImage(mBitmapEffects);
            // if loading dialog is active
            if (progressDialogs != null && progressDialogs.isShowing()) {
                progressDialogs.dismiss();
            }

        }
    }

    /**
     * Copies the pixels into a memory-mapped temp file, recycles the source, then builds a new
     * bitmap of the same size and config and reads the pixels back. If an exception occurs before
     * the recycle, the original bitmap is returned unchanged.
     */
    public static Bitmap copyThroughFile(Bitmap bitmap) {

        try {
            File rooDir = new File(Global.TEMP_FOLDER_NAME);
            if (!rooDir.exists()) {
                rooDir.mkdirs();
            }

            File file = new File(Global.TEMP_FOLDER_NAME + "temp.tmp");
            RandomAccessFile f = new RandomAccessFile(file, "rw");

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Bitmap.Config bitmapConfig = bitmap.getConfig();

            FileChannel ch = f.getChannel();
            // The mapping is rowBytes × height bytes; a 1080x1080 ARGB_8888 bitmap has 4320 row
            // bytes, which maps 4,665,600 bytes.
            MappedByteBuffer mb = ch.map(FileChannel.MapMode.READ_WRITE, 0,
                    bitmap.getRowBytes() * bitmapHeight);

            bitmap.copyPixelsToBuffer(mb);
            bitmap.recycle();
            System.gc();

            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    bitmapConfig);
            // copyPixelsToBuffer advanced the buffer position, so it is reset before reading the
            // pixels back.
            mb.position(0);
            bitmap.copyPixelsFromBuffer(mb);

            ch.close();
            f.close();
            // The temp file is removed only after the channel and file are closed and the pixels
            // have been read back.
            file.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    class ClassScan implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String string, Uri myUri) {
        }
    }

    class DeleteClickReset implements Runnable {
        @Override
        public void run() {
            // Reopens the delete and edit buttons 2000 ms after a tap; the same flag guards both.
            boolClick = false;
        }
    }

    class EditClickReset implements Runnable {
        @Override
        public void run() {
            boolClick = false;
        }
    }

    class DeleteScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
