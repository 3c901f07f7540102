package com.braralia.beutyadapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads pictures at the width they are shown at, and writes working copies.
 */
public class ResizeImage {

    /**
     * The picture at path, decoded as ARGB_8888 (the face detector needs it) and scaled to
     * targetWidth with its aspect kept. A large file is sampled down while decoding, so no more
     * than twice the pixels are read. Null when the file cannot be decoded.
     */
    public Bitmap getScaledBitamp(String path, int targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= targetWidth)
            sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null)
            return null;
        int height = Math.max(1, Math.round(decoded.getHeight() * (float) targetWidth / decoded.getWidth()));
        return Bitmap.createScaledBitmap(decoded, targetWidth, height, true);
    }

    /**
     * Writes bitmap as a PNG with a new name in folder (made if missing) and returns its path.
     */
    public String saveBitmap(Context context, String folder, Bitmap bitmap) {
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, "beauty_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
