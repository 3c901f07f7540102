/*
 * Stores a color with a separate opacity plus its saturation, value and hue, and returns them
 * through getters. On each draw it fills a circle with that color at the given opacity, inside a
 * square sized by a dimension resource.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brarono.body.photo.editor.R;

public class LastColorsView_3 extends View {

    Context mContext;
    private Paint lastcolorPaint;

    private int opqSize;
    /**
     * These components are only stored and returned; no drawing uses them.
     */
    public float sat;
    public float val;
    public float hue;
    private int color;



    public LastColorsView_3(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        lastcolorPaint = new Paint();
        lastcolorPaint.setAntiAlias(true);
        lastcolorPaint.setStyle(Paint.Style.FILL);
        lastcolorPaint.setColor(color);

    }

    public LastColorsView_3(Context context) {
        this(context, null);
    }

    public void setLastColorsView3(int color, int size, float mSat, float mVal, float mHue) {
        this.color = color;
        opqSize = size;
        this.sat = mSat;
        this.val = mVal;
        this.hue = mHue;
        invalidate();
    }
    public int getLastColor3() {
        return color;
    }
    public int getOpqsize3(){
        return opqSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A 60 px dimension centers the circle on (30,30) with a 10 px inset, giving radius 20.
        float radius = (mContext.getResources().getDimension(R.dimen.button_size_dialog)) / 2;

        lastcolorPaint.setColor(color) ;
        // Applied after setColor, which would otherwise overwrite the alpha; expected range is 0
        // to 255.
        lastcolorPaint.setAlpha(opqSize) ;

        canvas.drawCircle(radius, radius, radius - 10, lastcolorPaint);
    }
}
