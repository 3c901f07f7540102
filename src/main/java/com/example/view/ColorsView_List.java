/*
 * Draws a color swatch as a filled circle with a white outline in a square whose side comes from a
 * dimension resource. setColorView stores the fill color and asks for a redraw. onDraw then fills
 * either with that plain color or with a vertical multi-color gradient, depending on whether the
 * color equals one fixed value.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brarono.body.photo.editor.R;

public class ColorsView_List extends View {

    Context mContext;
    private Paint colorPaint;
    private Paint colorPaint2;

    /**
     * Fill color; it stays 0 until setColorView is called.
     */
    private int mColor;

    public ColorsView_List(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setStyle(Paint.Style.FILL);
        colorPaint.setColor(mColor);
        colorPaint.setShader(null);

        colorPaint2 = new Paint();
        colorPaint2.setAntiAlias(true);
        colorPaint2.setStyle(Paint.Style.STROKE);
        colorPaint2.setColor(Color.WHITE);
        colorPaint2.setStrokeWidth(4);

    }

    public ColorsView_List(Context context) {
        this(context, null);
    }

    public void setColorView(int color) {
        mColor = color;
        invalidate();
    }

    public void setShader(boolean shader) {
        if (shader) {
            int palette_color = (int) mContext.getResources().getDimension(R.dimen.button_flat_height);

            Shader shader1;
            // Both x values equal the side, so the gradient runs straight down from y=0 to y=side.
            // The seven stops sit evenly at 0, 1/6 … 1, so a 100 px side puts the middle stop at
            // y=50, and MIRROR reflects the colors below that.
            shader1 = new LinearGradient(palette_color, 0.0f, palette_color, palette_color, new int[]{
                    Color.parseColor("#FF0000"),
                    Color.parseColor("#FF7F00"),
                    Color.parseColor("#FFFF00"),
                    Color.parseColor("#00FF00"),
                    Color.parseColor("#0000FF"),
                    Color.parseColor("#4B0082"),
                    Color.parseColor("#9400D3"),
            }, new float[]{
                    0,
                    1.f / 6,
                    2.f / 6,
                    3.f / 6,
                    4.f / 6,
                    5.f / 6,
                    6.f / 6,
            }, Shader.TileMode.MIRROR);

            colorPaint.setShader(shader1);
        } else {
            colorPaint.setShader(null);
        }

        invalidate();
    }

    @Override

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 100 px dimension gives radius 50, so both circles center on (50,50) with
        // radius 40.
        int radius = (int) (mContext.getResources().getDimension(R.dimen.button_flat_height)) / 2;

        // The shader is chosen again on every draw, so the gradient follows the stored color.
        if (mColor==Color.parseColor("#62060f")){
            setShader(true);
        }else{
            setShader(false);
        }
        canvas.drawCircle(radius, radius, radius - 10, colorPaint2);
        // With a shader attached, the paint takes its colors from the shader and keeps only this
        // color's alpha.
        colorPaint.setColor(mColor);
        canvas.drawCircle(radius, radius, radius - 10, colorPaint);
    }
}
