/*
 * Renders a 70 by 70 preview bitmap of one brush style from a list position. drawBrush maps the
 * position to a line flag and a shape group (typepos), then builds a fresh canvas, path and stroke
 * paint in the theme's primary dark color. It traces the group's sample shape and then draws a
 * short straight stroke over it. The mask filter and dash effect are read from fields, so
 * setMFilter and setDashEffect must run before drawBrush for the preview to use them. The path and
 * paint it built stay readable through the public fields afterwards.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;

import com.example.utilities.BrushTypes;
import com.brarono.body.photo.editor.R;

public class Brush_Type_List {

    /**
     * Rebuilt on each drawBrush call; after a call it holds the path traced for that preview.
     */
    public Path mPath;
    private Bitmap brushBitmap;
    private Canvas canvas;
    public Paint brushPaint;
    BrushTypes mBrushTypes;
    /**
     * Shape group picked by drawBrush; it keeps its previous value (0 at first) when pos is in 6
     * to 11 or outside 0 to 49, because no range below matches those positions.
     */
    public int typepos;
    /**
     * Overwritten by every drawBrush call from pos, so a setLine call made beforehand does not
     * survive it.
     */
    private boolean isLinep = false; //flag for line brush
    private MaskFilter mMaskFilter;
    private DashPathEffect mDash;


    /**
     * Returns a new bitmap on every call. For example, pos 14 gives typepos 1: a circle of radius
     * 18 at (35,35) with stroke 7, then the straight stroke on top. pos 8 sets the line flag,
     * skips the shape and leaves only the straight stroke.
     */
    public Bitmap drawBrush(Context context, int pos) {
        brushBitmap = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(brushBitmap);

        // The preview color comes from the app's color resources, not from any setter.
        int selectedcolor = ContextCompat.getColor(context, R.color.colorPrimaryDark);

        //brush paint
        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(selectedcolor);
        brushPaint.setStrokeWidth(10f);
        // Filter and dash are read from the fields at this point, so setters called after
        // drawBrush only affect the next call.
        brushPaint.setMaskFilter(mMaskFilter);
        brushPaint.setPathEffect(mDash);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);

        mPath = new Path();
        mBrushTypes = new BrushTypes();

        // Positions 6 to 11 have no shape group of their own; they set the line flag so the shape
        // switch is skipped. The & evaluates both comparisons but gives the same result as &&
        // here.
        if (pos <= 11 & pos >= 6) {//for type 6 to 11
            setLine(true);
        } else {
            setLine(false);
        }
        // Groups hold six positions up to 29 and five from 30 on; for example, 32 falls in 30 to
        // 34 and gives typepos 4.
        if (pos <= 5 & pos >= 0) {//for type 0 to 5
            typepos = 0;
        }
        if (pos <= 17 & pos >= 12) {//for type 12 to 17
            typepos = 1;
        }
        if (pos <= 23 & pos >= 18) {//for type 18 to 23
            typepos = 2;
        }
        if (pos <= 29 & pos >= 24) {//for type 24 to 29
            typepos = 3;
        }
        if (pos <= 34 & pos >= 30) {//for type 30 to 34
            typepos = 4;
        }
        if (pos <= 39 & pos >= 35) {//for type 35 to 39
            typepos = 5;
        }
        if (pos <= 44 & pos >= 40) {//for type 40 to 44
            typepos = 6;
        }
        if (pos <= 49 & pos >= 45) {//for type 45 to 49
            typepos = 7;
        }

        brushPaint.setPathEffect(mDash);
        brushPaint.setMaskFilter(mMaskFilter);

        // Cases 2, 3 and 5 hand the path to BrushTypes without resetting it here, so it still
        // carries this start point when the helper receives it.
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
                    // The winding direction has no visible effect because the path is only
                    // stroked, never filled.
                    mPath.addCircle(35, 35, 18f, Path.Direction.CCW);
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
                    // Four cubic segments close back at (35,27), giving an outline symmetric about
                    // x = 35.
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
                    // A thin stroke keeps the five circles and the curve apart inside the 70 pixel
                    // tile; the 0.2 radius circles show as dots at the centres of the two small
                    // circles.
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
        // Runs for every position, so each preview ends with a 10 pixel stroke from (15,40) to
        // (55,30) drawn over any shape.
        brushPaint.setStrokeWidth(10f);
        canvas.drawLine(15, 40f, 55, 30, brushPaint);

        return brushBitmap;
    }

    /**
     * Takes effect on the next drawBrush; null draws without a mask filter.
     */
    public void setMFilter(MaskFilter mfilter) {
        mMaskFilter = mfilter; //sets mask filter
    }

    /**
     * Same timing as setMFilter; null draws solid strokes.
     */
    public void setDashEffect(DashPathEffect dash) {
        mDash = dash;
    }

    /**
     * drawBrush calls this itself, replacing any value set from outside.
     */
    public void setLine(boolean flag) {
        isLinep = flag;
    }

}
