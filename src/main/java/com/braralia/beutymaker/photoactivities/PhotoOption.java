/*
 * Serves as the launcher screen that sends the user to the camera, beauty, makeup or saved-work
 * screens. Each entry point checks runtime permissions first. The beauty and makeup buttons start
 * an ImageChooserManager pick with request code 291 and set boolMakeUp to choose the target
 * screen. onActivityResult hands the result back to the chooser, and this activity, registered as
 * its listener, checks the chosen file and opens PhotoMakeUp or PhotoBeauty with its path. The
 * request code, chooser path and boolMakeUp survive recreation through the saved instance state,
 * and Back clears the chooser folder before asking to exit.
 */
package com.braralia.beutymaker.photoactivities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.braralia.beutyadapter.base.Global;
import com.brarono.body.photo.editor.activities.Edit_MyWork;
import com.braralia.beutymaker.selfiemaker.PhotoCamera;
import com.braralia.catloadingview.CatLoadingView;
import com.braralia.imagechooser.api.ChosenImage;
import com.braralia.imagechooser.api.ChosenImages;
import com.braralia.imagechooser.api.ImageChooserListener;
import com.braralia.imagechooser.api.ImageChooserManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brarono.body.photo.editor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoOption extends AppCompatActivity implements ImageChooserListener {
    public static Bitmap myBitmap;
    static ViewGroup.LayoutParams layoutParams;
    /**
     * Set in onCreate to the screen size less 4 dp in width and 109 dp in height, and static so
     * other screens can read them.
     */
    public static int bitmapWidth, bitmapHeight;
    public static final String name = "grand";
    private LayoutInflater layoutInflates;
    ProgressDialog progressDialog;
    private static final int index1 = 1;
    private static final int index50000 = 50000;
    private ImageChooserManager bitmapChooser;
    /**
     * SDK level recorded by deleteRecursive and passed to ScanFile.refreshAlbum, where it selects
     * how the gallery is refreshed.
     */
    int indexVertion;
    /**
     * chooserRequestCode and strPath are written in onSaveInstanceState and read back in onCreate.
     */
    private int chooserRequestCode, screenWidth, screenHeight;
    private String selectBitmapPath, strPath;
    float deviceWidth, deviceHeight;
    private static Toast toast;
    /**
     * Set by a camera, beauty or makeup tap and cleared by a runnable posted for one second later,
     * so taps in between are ignored.
     */
    private boolean boolClick = false;
    /**
     * Chooses the screen opened for a picked image: true opens PhotoMakeUp, false opens
     * PhotoBeauty.
     */
    private boolean boolMakeUp = false;
    private Context myContex;
    CatLoadingView mView = new CatLoadingView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.acticity_photooption);
        myContex=this;
        // A pick still open when the activity was recreated comes back to this new instance.
        if (savedInstanceState != null) {
            // The "index291" key holds whatever chooserRequestCode was at save time, which is 0 if
            // no pick had started.
            chooserRequestCode = savedInstanceState.getInt("index291");
            strPath = savedInstanceState.getString("strPath");
            boolMakeUp = savedInstanceState.getBoolean("boolMakeUp");
        }
        AdView mAdView = (AdView) this.findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Usable area is the full width less 4 dp and the full height less 109 dp, as converted by
        // Global.dpToPx.
        deviceWidth = dm.widthPixels-Global.dpToPx(this, 4);
        deviceHeight = dm.heightPixels -Global.dpToPx(this, 109);

        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);
        // Same values as deviceWidth and deviceHeight, kept in the static fields for other
        // screens.
        bitmapWidth=dm1.widthPixels-Global.dpToPx(this, 4);
        bitmapHeight= dm1.heightPixels-Global.dpToPx(this, 109);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics mertics = new DisplayMetrics();
        display.getMetrics(mertics);
        // Full screen size in pixels, without the dp margins above.
        screenWidth = mertics.widthPixels;
        screenHeight = mertics.heightPixels;

    }
    /**
     * A first tap opens PhotoCamera and blocks further taps for 1000 ms until BoolCamera clears
     * boolClick. When a permission is missing it is requested and the tap does nothing, so the
     * user must tap again after granting it.
     */
    public void BeautyCamera(View view) {
        if (!getCheckPermission())
            return;
        boolMakeUp=false;
        if (!boolClick) {
            boolClick = true;
            view.postDelayed(new BoolCamera(),1000);
            startCamera();
        }

    }
    /**
     * Starts an image pick whose result opens PhotoBeauty, with the same permission check and
     * one-second tap guard as BeautyCamera.
     */
    public void Beauty(View view) {
        if (!getCheckPermission())
            return;
        boolMakeUp=false;
        if (!boolClick) {
            boolClick = true;
            view.postDelayed(new BoolBeauty(),1000);
            selectImage();
        }
    }
    /**
     * Works like Beauty, but setting boolMakeUp to true makes the picked image open PhotoMakeUp.
     */
    public void Makeup(View view) {
        if (!getCheckPermission())
            return;
        boolMakeUp=true;
        if (!boolClick) {
            boolClick = true;
            view.postDelayed(new BoolMakeUp(),1000);
            selectImage();
        }
    }
    public void Bodyshape(View view) {
    }

    /**
     * Opens Edit_MyWork once all permissions are granted, with no tap guard.
     */
    public void Creation(View view) {
        if (!getCheckPermission())
            return;
            startActivity(new Intent(myContex, Edit_MyWork.class));
    }

    private void startCamera() {
        Intent i = new Intent(myContex, PhotoCamera.class);
        startActivity(i);
    }

    /**
     * Each of the three runnables only clears boolClick, and each button posts its own.
     */
    class BoolCamera implements Runnable{

        @Override
        public void run() {
            boolClick=false;
        }
    }
    class BoolBeauty implements Runnable{

        @Override
        public void run() {
            boolClick=false;

        }
    }
    class BoolMakeUp implements Runnable{

        @Override
        public void run() {
            boolClick=false;

        }
    }
    /**
     * Runs from onImageChosen. A null path or a .gif/.GIF name shows a format toast. Otherwise the
     * file's bounds are read, and the matching editor opens only when they are non-zero; when they
     * read as zero, nothing is shown. runOnUiThread keeps the toasts and the activity start on the
     * UI thread, whichever thread delivers the callback.
     */
    private void verifyImagePath(String strPaths) {
        if (strPaths == null) {
            runOnUiThread(new GetMessage());
        } else if (dontaccept(strPaths)) {
            runOnUiThread(new ImageChooseError());
        } else if (verifyImageHeightAndWidth(strPaths)) {
            runOnUiThread(new GetImagePath(strPaths));
        }
    }

    /**
     * Reports a chooser error. selectBitmapPath keeps the last chosen path, so "Please select the
     * image" appears only while no image has yet been chosen in this instance.
     */
    class GetError implements Runnable {
        @Override
        public void run() {
            dismissDialog();
            if(selectBitmapPath==null){
                showToast("Please select the image");
            }else {
                showToast("Image not supported");
            }
        }
    }
    private void startIntent(Intent intent) {
        startActivity(intent);
    }
    /**
     * Matches only those two exact cases: "a.gif" and "a.GIF" are rejected, but "a.Gif" passes.
     */
    public boolean dontaccept(String name) {
        return name.endsWith(".GIF") || name.endsWith(".gif");
    }

    /**
     * With inJustDecodeBounds set, only the header is parsed, so no pixel memory is allocated. If
     * the file cannot be opened, decoding never runs, and outWidth and outHeight keep their
     * default of 0, giving false.
     */
    private boolean verifyImageHeightAndWidth(String strs) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(strs)) {
            BitmapFactory.decodeStream(in, null,
                    options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (options.outWidth != 0 && options.outHeight != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Carries the checked path to PhotoMakeUp or PhotoBeauty under the "imagePath" extra.
     * boolMakeUp is read when the runnable runs, not when it is built.
     */
    class GetImagePath implements Runnable {
        String strPaths;

        GetImagePath(String strs) {
            strPaths = strs;
        }

        @Override
        public void run() {
            if(boolMakeUp) {
                Intent intent = new Intent(myContex, PhotoMakeUp.class);
                intent.putExtra("imagePath", strPaths);
                startIntent(intent);
            }else{
                Intent intent = new Intent(myContex, PhotoBeauty.class);
                intent.putExtra("imagePath", strPaths);
                startIntent(intent);
            }
        }
    }

    class GetMessage implements Runnable {
        @Override
        public void run() {
            showToast("Image format not supported..");
        }
    }

    class ImageChooseError implements Runnable {
        @Override
        public void run() {
            showToast("Image format not supported..");
        }
    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Closes the wait dialog opened in onActivityResult and stores the path for GetError's
        // message before checking it.
        dismissDialog();
        selectBitmapPath = image.getFilePathOriginal();
        verifyImagePath(selectBitmapPath);
    }

    @Override
    public void onError(String reason) {
        // Posted to the UI thread because it dismisses the dialog and shows a toast.
        runOnUiThread(new GetError());
    }

    private void dismissDialog() {
        // Exceptions are swallowed, so a call with no dialog shown, or with one already closed,
        // does nothing.
        try {
            progressDialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /**
     * Used when a result arrives but bitmapChooser is null. It rebuilds the chooser with the
     * stored request code and the path returned by choose(), both kept across recreation by
     * onSaveInstanceState, so submit can process the result.
     */
    private void reinitializeImageChooser() {
        bitmapChooser = new ImageChooserManager(this, chooserRequestCode, true) {
            @Override
            public void onProcessedImages(ChosenImages images) {
            }
        };
        bitmapChooser.setImageChooserListener(this);
        bitmapChooser.reinitialize(strPath);
    }

    private void showDialog() {
        // It cannot be cancelled by Back or by an outside touch, so it stays open until
        // dismissDialog runs from onImageChosen or GetError.
        progressDialog = new ProgressDialog(myContex, android.R.style.Theme_Holo_Light_Dialog);
        progressDialog.setTitle("Photo Selection");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void selectImage() {
        // The code is stored before choose() so that it, together with the returned path, can be
        // saved if the activity is recreated while the picker is open. Any exception from choose()
        // is only logged, and no pick starts.
        chooserRequestCode = 291;
        bitmapChooser = new ImageChooserManager(this, 291, true) {
            @Override
            public void onProcessedImages(ChosenImages images) {

            }
        };
        bitmapChooser.setImageChooserListener(this);
        bitmapChooser.clearOldFiles();
        try {
            strPath = bitmapChooser.choose();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 291 is handled, so a cancelled pick leaves the
        // screen unchanged. A null chooser means the activity was recreated, so the chooser is
        // rebuilt first, and the wait dialog opens before submit.
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == 291)) {
                if (bitmapChooser == null) {
                    reinitializeImageChooser();
                }
                showDialog();
                bitmapChooser.submit(requestCode, data);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putInt("index291", chooserRequestCode);
        outState.putString("strPath", strPath);
        outState.putBoolean("boolMakeUp", boolMakeUp);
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

    /**
     * The previous toast is cancelled, so quick messages replace each other instead of queuing.
     * The field is static, so this holds across instances too.
     */
    private void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first entry of grantResults decides whether the settings dialog is shown.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty results
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            permission_Dialog();
        }
    }

    /**
     * Full-screen dialog with two choices: Later just closes it, while Done closes it, opens this
     * app's system details page where permissions can be granted, and shows a reminder toast.
     */
    private void permission_Dialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        android.widget.Button Done = (android.widget.Button) dialog.findViewById(R.id.btnDone);
        android.widget.Button Late = (android.widget.Button) dialog.findViewById(R.id.btnLater);
        Late.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();

    }

    private boolean getCheckPermission() {
        // Below API 23, permissions are granted at install, so true is returned at once. Otherwise
        // every missing one of write storage, read storage and camera is requested in one call
        // with code 555, and false is returned. True comes only when all three are already
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        int write_external = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_external = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (write_external != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (read_external != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new
                            String[listPermissionsNeeded.size()]),
                    555);
            return false;
        }
        return true;
    }


    private void deleteFromGallery(String pathselect) {
        // Looks up the MediaStore row whose DATA column equals the path. On a match, the row is
        // deleted through its content URI. With no match, the file is deleted directly and
        // ScanFile.refreshAlbum refreshes the gallery using the level in indexVertion.
        String[] projection = {MediaStore.Images.Media._ID};
        String[] selsactionArgs = {pathselect};
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.DATA + " = ?", selsactionArgs, null);
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            File file = new File(pathselect);
            file.delete();
            ScanFile scanFile = new ScanFile(this);
            scanFile.refreshAlbum(this, pathselect, indexVertion);
        }
        c.close();
    }

    public void deleteRecursive(File fileOrDirectory) {
        // Works depth first: each child is removed, then its gallery entry, and the folder itself
        // last, since File.delete only removes an empty directory. indexVertion is set first so
        // that deleteFromGallery has the SDK level.
        indexVertion = Build.VERSION.SDK_INT;
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
                String strc = child.getPath().toString();
                deleteFromGallery(strc);
            }
        fileOrDirectory.delete();
    }

    @Override
    public void onBackPressed() {
        // The chooser folder is cleared before the exit prompt, whether or not the user then
        // confirms. super is not called, so the activity closes only through Yes in
        // appClosePrompt.
        File myDir = new File(Global.BICHOOSER_FOLDER);
        deleteRecursive(myDir);
        appClosePrompt();
    }

    /**
     * Yes finishes the activity, and No just closes the dialog.
     */
    public void appClosePrompt() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle("Exit!");
        exitDialog.setMessage("Do you want to exit this app?");
        exitDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        exitDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        exitDialog.create().show();
    }

}
