/*
 * Renders a 70 by 70 button image showing the current brush: either the eraser icon, or a sample
 * shape for typepos followed by a short straight stroke. The setters only store state in fields
 * (color, alpha, shader, mask filter, dash, line and erase flags). Brushbttn reads all of that
 * state when it builds a fresh canvas, path and paint, so the setters must run before Brushbttn to
 * show in the image. setColor and setRainbow share selectedcolor and pShader, so whichever of them
 * is called last decides between a plain color and a pattern.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.example.utilities.BrushTypes;
import com.brarono.body.photo.editor.R;

public class Brush_Type_button {

    //drawing path
    private Path mPath;
    //custom bitmap
    private Bitmap buttonBitmap;
    //scaled eraser icon
    private Bitmap resizedBitmap;

    //drawing canvas
    private Canvas canvas;
    //paint
    private Paint brushPaint;

    BrushTypes mBrushTypes;
    private int backAlpha = 0;//background alpha
    private Bitmap icon, back;
    /**
     * When set, Brushbttn draws only the scaled icon and ignores shape, line flag, color and
     * shader.
     */
    private boolean isErasepaint = false; //flag for erasing
    /**
     * Set directly by callers; 0 to 7 select a sample shape, and any other value draws only the
     * straight stroke because the switch has no default.
     */
    public int typepos;
    private boolean isLinep = false; //flag for line brush
    private MaskFilter mMaskFilter;
    private DashPathEffect mDash;
    /**
     * Set by setRainbow and cleared by setColor.
     */
    private Shader pShader = null;//paint pattern
    private int paintAlpha = 255;
    private int selectedcolor = Color.BLACK;

    /**
     * Builds a new bitmap on every call. For example, with typepos 5 and both flags false, it
     * strokes the path built by addtype5 at width 8 and then the width 10 line.
     */
    public Bitmap Brushbttn(Context context) {
        buttonBitmap = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(buttonBitmap);

        //setup brush
        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(selectedcolor);
        // Must follow setColor, because setColor also sets alpha from the color value; this
        // replaces that alpha with paintAlpha.
        brushPaint.setAlpha(paintAlpha);
        brushPaint.setStrokeWidth(10f);
        brushPaint.setMaskFilter(mMaskFilter);
        brushPaint.setPathEffect(mDash);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setShader(pShader);

        mPath = new Path();
        mBrushTypes = new BrushTypes();

        // The icon is decoded and scaled on every call, even when the erase flag is off; passing
        // false to createScaledBitmap scales without smoothing.
        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.eraser_bttn);

        //resize image
        resizedBitmap = Bitmap.createScaledBitmap(icon, 70, 70, false);

        // Erase mode skips the paint entirely and returns just the icon.
        if (isErasepaint == true) {
            canvas.drawBitmap(resizedBitmap, 0, 0, null);

        } else {

            brushPaint.setPathEffect(mDash);
            brushPaint.setMaskFilter(mMaskFilter);

            // Cases 2, 3 and 5 do not reset the path here, so BrushTypes receives it with this
            // start point already in it.
            mPath.moveTo(15, 40f);/* you may use any x, y */
            if (isLinep == false) {
                switch (typepos) {
                    case 0:
                        brushPaint.setStrokeWidth(10f);
                        mPath.reset();
                        mPath.moveTo(15, 40f);/* you may use any x, y */
                        mPath.cubicTo(25f, 55f, 40f, 15f, 55f, 30f);
                        canvas.drawPath(mPath, brushPaint);
                        break;
                    case 1:
                        brushPaint.setStrokeWidth(7f);
                        mPath.reset();
                        // CW here against CCW in the list preview; the path is only stroked, so
                        // the winding does not change the image.
                        mPath.addCircle(35, 35, 18f, Path.Direction.CW);
                        canvas.drawPath(mPath, brushPaint);
                        break;
                    case 2:
                        brushPaint.setStrokeWidth(7f);
                        mBrushTypes.addtype2(mPath, 15, 25, 55, 45);
                        canvas.drawPath(mPath, brushPaint);
                        break;
                    case 3:
                        brushPaint.setStrokeWidth(7f);
                        mBrushTypes.addtype3(mPath, 20, 20, 50, 50);
                        canvas.drawPath(mPath, brushPaint);
                        break;
                    case 4:
                        brushPaint.setStrokeWidth(7f);
                        mPath.reset();
                        mPath.moveTo(35f, 27f);/* you may use any x, y */
                        mPath.cubicTo(35f, 17f, 15f, 17f, 15f, 27f);
                        mPath.cubicTo(15f, 27f, 10f, 37f, 35f, 52f);
                        mPath.cubicTo(35f, 52f, 60f, 37f, 55f, 27f);
                        mPath.cubicTo(55f, 17f, 35f, 17f, 35f, 27f);
                        canvas.drawPath(mPath, brushPaint);
                        break;
                    case 5:
                        brushPaint.setStrokeWidth(8f);
                        mBrushTypes.addtype5(8f, mPath, 35, 30);
                        canvas.drawPath(mPath, brushPaint);
                        break;
                    case 6:
                        brushPaint.setStrokeWidth(7f);
                        mPath.reset();
                        mPath.moveTo(35f, 15f);/* you may use any x, y */
                        mPath.cubicTo(35f, 15f, 23f, 28f, 23f, 40f);
                        mPath.cubicTo(23f, 40f, 23f, 52f, 35f, 52f);
                        mPath.cubicTo(35f, 52f, 47f, 52f, 47f, 40f);
                        mPath.cubicTo(47f, 40f, 47f, 28f, 35f, 15f);
                        canvas.drawPath(mPath, brushPaint);
                        break;
                    case 7:
                        brushPaint.setStrokeWidth(3f);
                        mPath.reset();
                        mPath.addCircle(35, 35, 23f, Path.Direction.CCW);
                        mPath.addCircle(25, 30, 5f, Path.Direction.CCW);
                        mPath.addCircle(45, 30, 5f, Path.Direction.CCW);
                        mPath.addCircle(25, 30, .2f, Path.Direction.CCW);
                        mPath.addCircle(45, 30, .2f, Path.Direction.CCW);
                        mPath.moveTo(20f, 42f);
                        mPath.cubicTo(20f, 42f, 35f, 60f, 50f, 42f);
                        canvas.drawPath(mPath, brushPaint);
                        break;
                }
            }
            // Drawn in every non-erase call, over any shape, including typepos values that have no
            // case.
            brushPaint.setStrokeWidth(10f);
            canvas.drawLine(15, 40f, 55, 30, brushPaint);
        }
        return buttonBitmap;

    }

    /**
     * A null shader clears the pattern but keeps selectedcolor, which stays white if an earlier
     * shader set it.
     */
    public void setRainbow(Shader shader) {
        pShader = shader;
        if (pShader != null) {
            selectedcolor = Color.WHITE; //set color to white for rainbow to show
        }
    }

    public void setMFilter(MaskFilter mfilter) {
        mMaskFilter = mfilter; //sets mask filter
    }

    public void setDashEffect(DashPathEffect dash) {
        mDash = dash;
    }

    /**
     * The line flag skips the shape switch, but the straight stroke is still drawn.
     */
    public void setLine(boolean flag) {

        isLinep = flag;
    }

    /**
     * Read at the next Brushbttn; when true it overrides every other setting.
     */
    public void setErase(boolean flag) {
        isErasepaint = flag;
    }

    /**
     * Only the RGB part of this color reaches the image, because Brushbttn overrides its alpha
     * with paintAlpha.
     */
    public void setColor(int color) {
        selectedcolor = color;
        //a plain color replaces any shader
        pShader = null;
    }

    /**
     * Paint.setAlpha expects 0 to 255; the value is read at the next Brushbttn call.
     */
    public void setPaintAlpha(int newAlpha) {
        paintAlpha = newAlpha;
    }

}
