package com.brarono.body.photo.editor.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telvivo.photo.photoeditor.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the edited picture into the app's save folder and reads history states back from the
 * app's private files.
 */
public class CapturePhotoUtils {
    private static final String TAG = CapturePhotoUtils.class.getSimpleName();

    /** Hears a bitmap read by getBitmapFromDisk, on the main thread; null when it could not be read. */
    public interface PhotoLoadResponse {
        void loadResponse(Bitmap bitmap, int id, int idRequisite);
    }

    /**
     * Saves the bitmap as a JPEG in the save folder (external storage + Config.PATH_FOLDER) and
     * returns the file's uri as a string, or null when it could not be written.
     */
    public static String insertImage(Bitmap source) {
        File folder = new File(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER);
        folder.mkdirs();
        File file = new File(folder, "img_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            source.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return Uri.fromFile(file).toString();
        } catch (Exception e) {
            Log.d(TAG, "Error (insert image): " + e.getMessage());
            file.delete();
            return null;
        }
    }

    /**
     * Decodes the private file fileName off the main thread and hands it to response with the two
     * history indexes, which the caller uses to drop answers that came too late.
     */
    public static void getBitmapFromDisk(final int id, final int idRequisite, final String fileName, final Context context,
                                         final PhotoLoadResponse response) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(new File(context.getFilesDir(), fileName).getAbsolutePath());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.loadResponse(bitmap, id, idRequisite);
                    }
                });
            }
        }).start();
    }
}
