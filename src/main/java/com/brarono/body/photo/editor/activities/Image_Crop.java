/*
 * Decodes the picked photo with its longer side at most MAX_SIDE pixels, turned by the media
 * store's orientation, and hands it to CropView. CropView fits the photo into the view and keeps a
 * crop box in view coordinates. On Done, crop maps the box back into bitmap pixels, cuts those
 * pixels out and writes them as a quality-100 JPEG named by the current time. A photo that can't
 * be read ends the screen with a message.
 */
package com.brarono.body.photo.editor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;
import com.telvivo.photo.photoeditor.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the photo picked into Utils.uri to the box the person drags, writes the crop into the save
 * folder and opens the body editor on it (MainActivity, extra "path"), which deletes the file once
 * it has read it.
 */
public class Image_Crop extends Activity {
    /** Longer side of the decoded photo at most; the editor caps it further. */
    static final int MAX_SIDE = 2048;
    Bitmap mBitmap;
    CropView mCropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_image_crop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBitmap = decode(Utils.uri);
        if (mBitmap == null) {
            Toast.makeText(this, "Error in loading the photo", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mCropView = new CropView(this, mBitmap);
        ((FrameLayout) findViewById(R.id.cropFrame)).addView(mCropView);
        findViewById(R.id.cropBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.cropDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    /**
     * Returns null on any failure, so a missing or unreadable uri ends the screen in onCreate.
     */
    Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size; the stream is opened again below because this
            // one has been read.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits: a 5000 x 3000 photo goes 5000,
            // 2500, then 1250 at inSampleSize 4, so it decodes near 1250 x 750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // the crop file carries no orientation, so the media store's is applied here
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.ORIENTATION}, null, null, null);
            // A zero orientation needs no copy; any other is applied as a rotation by that many
            // degrees, with filtering on.
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(cursor.getInt(0));
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (cursor != null) {
                cursor.close();
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    void crop() {
        Rect r = mCropView.getCrop();
        // getCrop clips the rectangle to the bitmap, so createBitmap gets only pixels inside it.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
        File folder = new File(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER);
        folder.mkdirs();
        File file = new File(folder, "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            Toast.makeText(this, "Error in saving the crop", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, MainActivity.class).putExtra("path", file.getAbsolutePath()));
        finish();
    }

    /** The photo fitted to the view with a crop box: a corner drag resizes it, a drag inside moves it. */
    static class CropView extends View {
        final Bitmap mBitmap;
        final Matrix mMatrix = new Matrix();
        /**
         * mImage is where the fitted photo lies on screen and bounds the box; mBox is the crop
         * box, in the same view coordinates.
         */
        final RectF mImage = new RectF(), mBox = new RectF();
        final Paint mDim = new Paint(), mFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * mTouch is how near, in pixels, a touch must be to a corner to grab it; mMin is the box's
         * smallest width and height. Both are dp sizes scaled by density.
         */
        final float mTouch, mMin;
        /** 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom, 4 the whole box, -1 nothing. */
        int mDrag = -1;
        float mLastX, mLastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            float density = getResources().getDisplayMetrics().density;
            mTouch = 32 * density;
            mMin = 48 * density;
            mDim.setColor(0x99000000);
            mFrame.setColor(Color.WHITE);
            mFrame.setStyle(Paint.Style.STROKE);
            mFrame.setStrokeWidth(2 * density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            RectF bitmapRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // Fits the bitmap centred with its aspect kept: a 2000 x 1000 bitmap in a 1000 x 1000
            // view scales by 0.5 and lies at 0,250 to 1000,750. Each size change puts the box back
            // over the whole image.
            mMatrix.setRectToRect(bitmapRect, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            mMatrix.mapRect(mImage, bitmapRect);
            mBox.set(mImage);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
            // Four strips dim the image outside the box: full-width ones above and below it, and
            // side ones only between its top and bottom so none overlap.
            canvas.drawRect(mImage.left, mImage.top, mImage.right, mBox.top, mDim);
            canvas.drawRect(mImage.left, mBox.bottom, mImage.right, mImage.bottom, mDim);
            canvas.drawRect(mImage.left, mBox.top, mBox.left, mBox.bottom, mDim);
            canvas.drawRect(mBox.right, mBox.top, mImage.right, mBox.bottom, mDim);
            canvas.drawRect(mBox, mFrame);
            float[] corners = {mBox.left, mBox.top, mBox.right, mBox.top, mBox.right, mBox.bottom, mBox.left, mBox.bottom};
            for (int i = 0; i < 8; i += 2) {
                canvas.drawCircle(corners[i], corners[i + 1], mTouch / 3, mFrame);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float[] corners = {mBox.left, mBox.top, mBox.right, mBox.top, mBox.right, mBox.bottom, mBox.left, mBox.bottom};
                    // A touch inside moves the box unless a corner is within mTouch on both axes;
                    // the corner test comes later so it wins, and when two corners are in reach
                    // the later one in the loop is taken.
                    mDrag = mBox.contains(x, y) ? 4 : -1;
                    for (int i = 0; i < 4; i++) {
                        if (Math.abs(x - corners[2 * i]) < mTouch && Math.abs(y - corners[2 * i + 1]) < mTouch) {
                            mDrag = i;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are from the last event, since mLastX and mLastY are set on every
                    // event, the down included.
                    float dx = x - mLastX, dy = y - mLastY;
                    if (mDrag == 4) {
                        // The move is clamped so the box stays inside the image: with the box 10
                        // px right of the image's left edge, a 30 px drag left moves it only 10.
                        dx = Math.max(mImage.left - mBox.left, Math.min(mImage.right - mBox.right, dx));
                        dy = Math.max(mImage.top - mBox.top, Math.min(mImage.bottom - mBox.bottom, dy));
                        mBox.offset(dx, dy);
                    } else if (mDrag >= 0) {
                        if (mDrag == 0 || mDrag == 3) {
                            // Each edge moves only between the image's edge and mMin from the
                            // opposite edge, so the box never turns over or leaves the image.
                            mBox.left = Math.max(mImage.left, Math.min(mBox.right - mMin, mBox.left + dx));
                        } else {
                            mBox.right = Math.min(mImage.right, Math.max(mBox.left + mMin, mBox.right + dx));
                        }
                        if (mDrag == 0 || mDrag == 1) {
                            mBox.top = Math.max(mImage.top, Math.min(mBox.bottom - mMin, mBox.top + dy));
                        } else {
                            mBox.bottom = Math.min(mImage.bottom, Math.max(mBox.top + mMin, mBox.bottom + dy));
                        }
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDrag = -1;
                    break;
            }
            mLastX = x;
            mLastY = y;
            return true;
        }

        /** The box in the bitmap's pixels. */
        Rect getCrop() {
            // Undoing the fit matrix turns the screen box into bitmap pixels; in the example above
            // the full box maps back to 0,0 to 2000,1000.
            Matrix inverse = new Matrix();
            mMatrix.invert(inverse);
            RectF box = new RectF();
            inverse.mapRect(box, mBox);
            Rect crop = new Rect();
            box.round(crop);
            // Rounding can push an edge one pixel past the bitmap, so the rectangle is clipped to
            // it.
            crop.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            return crop;
        }
    }
}
