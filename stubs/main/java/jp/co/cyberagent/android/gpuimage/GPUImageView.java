/*
 * Stand-in for GPUImage for Android (1.x package names). No OpenGL here: the view shows the image
 * filtered on the CPU (see GPUImageFilter) in an ImageView.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Shows an image through a filter; may be fed from any thread, as the GL view could. */
public class GPUImageView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private volatile Bitmap image;
    private volatile GPUImageFilter filter = new GPUImageFilter();

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        imageView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_INSIDE
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    private final Runnable render = new Runnable() {
        @Override
        public void run() {
            Bitmap source = image;
            if (source != null) {
                imageView.setImageBitmap(filter.apply(source));
            }
        }
    };

    /** Shows the image through the current filter (soon, on the main thread). */
    public void requestRender() {
        mainHandler.removeCallbacks(render);
        mainHandler.post(render);
    }

    /** The image with the filter applied, at the image's size. */
    public Bitmap capture() throws InterruptedException {
        return filter.apply(image);
    }

    /**
     * Writes capture() to folderName/fileName (folderName an absolute folder, or one under the
     * public Pictures folder), JPEG unless the name ends in .png, then calls the listener back on
     * the main thread with the file's Uri.
     */
    public void saveToPictures(String folderName, String fileName, final OnPictureSavedListener listener) {
        File folder = folderName.startsWith("/") ? new File(folderName)
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        final File file = new File(folder, fileName);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                capture().compress(fileName.toLowerCase().endsWith(".png")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPictureSaved(Uri.fromFile(file));
            }
        });
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }
}
