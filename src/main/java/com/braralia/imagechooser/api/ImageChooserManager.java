package com.braralia.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.braralia.beutyadapter.base.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the person pick a picture with the device's picker, then copies it into the chooser folder
 * (Global.BICHOOSER_FOLDER) on a worker thread and tells the listener its path. The activity
 * hands the picker's answer back through submit.
 */
public abstract class ImageChooserManager {
    private final Activity activity;
    private final int type;
    private String folder = Global.BICHOOSER_FOLDER;
    private ImageChooserListener listener;

    /** type is the request code the picker's answer comes back with. No thumbnails are made. */
    public ImageChooserManager(Activity activity, int type, boolean createThumbnails) {
        this.activity = activity;
        this.type = type;
    }

    /** For a choice of several pictures; one picture goes to the listener's onImageChosen. */
    public abstract void onProcessedImages(ChosenImages images);

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Deletes the copies of earlier choices. */
    public void clearOldFiles() {
        File[] files = new File(folder).listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
    }

    /** Opens the picker and returns the folder the choice will be copied to, for reinitialize. */
    public String choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, type);
        return folder;
    }

    /** Sets the folder again for a manager made anew after the activity was recreated. */
    public void reinitialize(String path) {
        if (path != null)
            folder = path;
    }

    public void submit(int requestCode, Intent data) {
        final Uri uri = data == null ? null : data.getData();
        if (requestCode != type || uri == null) {
            listener.onError("No picture was chosen");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(uri);
            }
        }).start();
    }

    private void copy(Uri uri) {
        try {
            String mime = activity.getContentResolver().getType(uri);
            String name = uri.getLastPathSegment();
            String extension = "jpg";
            if (mime != null && mime.startsWith("image/"))
                extension = mime.substring(6);
            else if (name != null && name.lastIndexOf('.') > 0)
                extension = name.substring(name.lastIndexOf('.') + 1);
            File dir = new File(folder);
            dir.mkdirs();
            File out = new File(dir, "IMG_" + System.currentTimeMillis() + "." + extension);
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                os.write(buffer, 0, read);
            in.close();
            os.close();
            listener.onImageChosen(new ChosenImage(out.getAbsolutePath()));
        } catch (Exception e) {
            listener.onError(e.toString());
        }
    }
}
