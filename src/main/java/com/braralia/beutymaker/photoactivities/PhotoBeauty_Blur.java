/*
 * Decodes the picture at screen width and makes one blurred copy at the start. On every touch or
 * bar change, paint() rebuilds the shown picture from that copy and the sharp source, so the
 * picture is never blurred twice. Touches are mapped from view to picture pixels, so the circle's
 * centre is always in picture coordinates. Done writes the last shown picture to the temp folder
 * and returns its file Uri.
 */
package com.braralia.beutymaker.photoactivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braralia.beutyadapter.base.Global;
import com.braralia.beutyadapter.base.ResizeImage;
import com.brarono.body.photo.editor.R;

import java.io.File;

/**
 * Focus blur: the picture is blurred but for a sharp circle, first on the face PhotoBeauty found.
 * A finger on the picture moves the circle, the bar sizes it. Done returns the picture (same size)
 * with result 400; back returns 0.
 */
public class PhotoBeauty_Blur extends AppCompatActivity {

    /**
     * srcBitmap stays sharp and blurredBitmap is made once. shownBitmap is rebuilt by each paint()
     * and is what Done saves.
     */
    private Bitmap srcBitmap, blurredBitmap, shownBitmap;
    private ImageView imgTool;
    private float centerX, centerY;
    /**
     * Bar position; the circle's radius grows from it in paint().
     */
    private int size = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity_tool);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        srcBitmap = new ResizeImage().getScaledBitamp(getIntent().getStringExtra("imagePath"), metrics.widthPixels);
        int w = srcBitmap.getWidth(), h = srcBitmap.getHeight();
        // The blur radius is a sixtieth of the short side, at least 1; a 1080 x 1440 picture gets
        // 18.
        blurredBitmap = blur(srcBitmap, Math.max(1, Math.min(w, h) / 60));
        // When PhotoBeauty.mRects is null or empty, the circle starts at the picture's centre
        // instead.
        if (PhotoBeauty.mRects != null && !PhotoBeauty.mRects.isEmpty()) {
            centerX = PhotoBeauty.mRects.exactCenterX();
            centerY = PhotoBeauty.mRects.exactCenterY();
        } else {
            centerX = w / 2f;
            centerY = h / 2f;
        }
        imgTool = (ImageView) findViewById(R.id.imgTool);
        ((TextView) findViewById(R.id.txtToolHeader)).setText(R.string.beauty_blur);
        findViewById(R.id.recycleToolColors).setVisibility(View.GONE);
        paint();

        imgTool.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // from the view to the picture, through the inverse of the shown transform
                Matrix inverse = new Matrix();
                imgTool.getImageMatrix().invert(inverse);
                // Padding is taken off first because the image matrix applies inside it.
                float[] point = {event.getX() - imgTool.getPaddingLeft(), event.getY() - imgTool.getPaddingTop()};
                inverse.mapPoints(point);
                centerX = point[0];
                centerY = point[1];
                paint();
                return true;
            }
        });
        ((SeekBar) findViewById(R.id.seekTool)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                size = progress;
                paint();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.linToolDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shownBitmap is never null here, since onCreate paints once before any tap.
                String path = new ResizeImage().saveBitmap(PhotoBeauty_Blur.this, Global.TEMP_FOLDER_NAME, shownBitmap);
                setResult(400, new Intent().setData(Uri.fromFile(new File(path))));
                finish();
            }
        });
    }

    /** bitmap blurred by three box blurs of the given radius across and down (near a Gaussian). */
    static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h], buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows into buffer, then blurs the columns of buffer back into pixels, so
        // pixels holds the result after every pass.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, 1, w);
            boxBlur(buffer, pixels, h, w, radius, w, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each line of in over 2 * radius + 1 pixels into out. A line has count pixels step
     * apart; lines start lineStep apart. Pixels past the ends repeat the end pixel.
     */
    private static void boxBlur(int[] in, int[] out, int count, int lines, int radius, int step, int lineStep) {
        // Runs a sliding sum: the window is summed once per line, then each step adds the entering
        // pixel and takes off the leaving one, so the cost per pixel does not grow with the
        // radius.
        int size = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + Math.min(Math.max(i, 0), count - 1) * step];
                // >>> keeps alpha unsigned, since an opaque pixel's top bit makes the int
                // negative.
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < count; i++) {
                // Integer division truncates each channel. Example with radius 1 and values 0, 30,
                // 60: the sums 30, 90 and 150 give 10, 30 and 50, with the ends repeating the edge
                // pixel.
                out[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
                int p = in[start + Math.min(i + radius + 1, count - 1) * step];
                int q = in[start + Math.max(i - radius, 0) * step];
                a += (p >>> 24) - (q >>> 24);
                r += ((p >> 16) & 0xFF) - ((q >> 16) & 0xFF);
                g += ((p >> 8) & 0xFF) - ((q >> 8) & 0xFF);
                b += (p & 0xFF) - (q & 0xFF);
            }
        }
    }

    /** The blurred picture with the sharp one showing through a soft-edged circle. */
    private void paint() {
        // The radius starts at 5% of the short side at bar 0; at bar 50, a short side of 1080
        // gives 1080 * 60 / 200 = 324.
        float radius = Math.min(srcBitmap.getWidth(), srcBitmap.getHeight()) * (10 + size) / 200f;
        shownBitmap = blurredBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps source pixels to the same places, so the circle shows the sharp picture
        // exactly over its blurred self; CLAMP repeats the edge pixels past the bitmap.
        paint.setShader(new BitmapShader(srcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Blurs the circle's edge with a quarter of its radius, 81 px for a radius of 324.
        paint.setMaskFilter(new BlurMaskFilter(radius / 4, BlurMaskFilter.Blur.NORMAL));
        new Canvas(shownBitmap).drawCircle(centerX, centerY, radius, paint);
        imgTool.setImageBitmap(shownBitmap);
    }
}
