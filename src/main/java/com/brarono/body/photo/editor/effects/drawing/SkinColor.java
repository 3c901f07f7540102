package com.brarono.body.photo.editor.effects.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.activities.MainActivity;
import com.brarono.body.photo.editor.controls.ScaleImage;

/**
 * The editor's skin colour tool, open in place of the editor's bars: the person picks a tone and
 * brushes it over the skin. Apply hands the brushed layer to MainActivity.saveEffect, a new undo
 * state; back or cancel leaves the picture as it was.
 */
public class SkinColor implements MainActivity.BackPressed, View.OnClickListener, View.OnTouchListener {
    /** Brush width in dp on screen; the tone is laid on at this opacity (0-255). */
    static final int BRUSH_DP = 30, TONE_ALPHA = 0x66;
    static final int[] TONES = {R.id.skinTone1, R.id.skinTone2, R.id.skinTone3, R.id.skinTone4};
    final MainActivity mActivity;
    final ScaleImage mScaleImage;
    final Bitmap mSource, mTint, mPreview;
    final Canvas mTintCanvas, mPreviewCanvas;
    final Paint mBrush = new Paint(Paint.ANTI_ALIAS_FLAG);
    final View mMenu;
    float mLastX, mLastY;

    public SkinColor(Bitmap bitmap, MainActivity activity, ScaleImage scaleImage) {
        mActivity = activity;
        mScaleImage = scaleImage;
        mSource = bitmap;
        mTint = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mPreview = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mTintCanvas = new Canvas(mTint);
        mPreviewCanvas = new Canvas(mPreview);
        mBrush.setStyle(Paint.Style.STROKE);
        mBrush.setStrokeCap(Paint.Cap.ROUND);
        mBrush.setStrokeJoin(Paint.Join.ROUND);
        // strokes replace the layer's pixels, so brushing a spot twice does not darken it
        mBrush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        ViewGroup page = (ViewGroup) activity.mTopUtils.getParent();
        mMenu = LayoutInflater.from(activity).inflate(R.layout.hub_skin_color, page, false);
        page.addView(mMenu);
        for (int id : TONES) {
            mMenu.findViewById(id).setOnClickListener(this);
        }
        mMenu.findViewById(R.id.skinApply).setOnClickListener(this);
        mMenu.findViewById(R.id.skinCancel).setOnClickListener(this);
        chooseTone(mMenu.findViewById(TONES[0]));

        activity.mTopUtils.setVisibility(View.INVISIBLE);
        activity.mMenuHome.setVisibility(View.INVISIBLE);
        scaleImage.setImageBitmap(mPreview);
        scaleImage.setOnTouchListener(this);
    }

    void chooseTone(View tone) {
        for (int id : TONES) {
            mMenu.findViewById(id).setAlpha(id == tone.getId() ? 1f : 0.4f);
        }
        mBrush.setColor(((ColorDrawable) tone.getBackground()).getColor());
        mBrush.setAlpha(TONE_ALPHA);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skinApply) {
            mActivity.saveEffect(mTint);
        } else if (v.getId() == R.id.skinCancel) {
            onBackPressed(false);
        } else {
            chooseTone(v);
        }
    }

    /** Brushes the tone along the finger, in the picture's pixels, and shows the result. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Matrix inverse = new Matrix();
        mScaleImage.getImageMatrix().invert(inverse);
        float[] p = {event.getX(), event.getY(), BRUSH_DP * v.getResources().getDisplayMetrics().density, 0};
        inverse.mapPoints(p, 0, p, 0, 1);
        inverse.mapVectors(p, 2, p, 2, 1);
        mBrush.setStrokeWidth(Math.abs(p[2]));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTintCanvas.drawPoint(p[0], p[1], mBrush);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mTintCanvas.drawLine(mLastX, mLastY, p[0], p[1], mBrush);
        }
        mLastX = p[0];
        mLastY = p[1];
        mPreviewCanvas.drawBitmap(mSource, 0, 0, null);
        mPreviewCanvas.drawBitmap(mTint, 0, 0, null);
        mScaleImage.invalidate();
        return true;
    }

    /** Closes the tool; after apply the editor already holds the tinted picture as its current one. */
    @Override
    public void onBackPressed(boolean isSave) {
        mScaleImage.setOnTouchListener(null);
        ((ViewGroup) mMenu.getParent()).removeView(mMenu);
        mActivity.mTopUtils.setVisibility(View.VISIBLE);
        mActivity.mMenuHome.setVisibility(View.VISIBLE);
        mScaleImage.setImageBitmap(MainActivity.mCurrentBitmap);
    }
}
