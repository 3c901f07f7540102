package com.photo.studiomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.utilities.BrushTypes;
import com.example.utilities.BrushTypesArray;

import java.util.ArrayList;
import java.util.Random;

/**
 * Transparent drawing surface laid over the photo. Each finger stroke becomes one entry of the
 * history, drawn with the brush settings it was started with; undo moves the last one to the redo
 * list. Brush types 1 to 7 stamp their shape along the stroke, type 0 draws a free line, line
 * brushes a straight line from where the finger went down. The eraser clears strokes only, never
 * the photo below.
 */
public class PaintingView extends View {

    public interface OnPaintTouchListener {
        /**
         * A finger went down on the drawing; panels over it should close.
         */
        void onPaintClickUpdate();

        void updateUndo(boolean canUndo);

        void updateRedo(boolean canRedo);
    }

    public boolean isRandomColor, erase, isLine, isRainbow;
    /**
     * False while a panel is open over the drawing: the touch that closes it draws nothing.
     */
    public boolean isDraw = true;
    public int typepos;
    /**
     * Number of strokes on the canvas.
     */
    public int historyCount;
    /**
     * The stroke being drawn.
     */
    public Path mPath = new Path();
    public MaskFilter mMaskFilter;
    public DashPathEffect mDash;

    private OnPaintTouchListener listener;
    private ArrayList<Path> paths = new ArrayList<>();
    private ArrayList<Paint> paints = new ArrayList<>();
    private ArrayList<Path> undonePaths = new ArrayList<>();
    private ArrayList<Paint> undonePaints = new ArrayList<>();
    private Paint mPaint;
    private BrushTypes brushTypes = new BrushTypes();
    private Random random = new Random();
    private float brushSize = 20, startX, startY, lastX, lastY;
    private int paintColor = Color.BLACK, paintAlpha = 255;
    private boolean drawing;

    public PaintingView(Context context) {
        this(context, null);
    }

    public PaintingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Mask filters are drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint = newPaint();
    }

    public void setOnPaintTouchListener(OnPaintTouchListener l) {
        listener = l;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setColor(int color) {
        paintColor = color;
    }

    public void setPaintAlpha(int alpha) {
        paintAlpha = alpha;
    }

    /**
     * The colour of the next stroke with its opacity.
     */
    public int getPaintColor() {
        return (paintColor & 0xffffff) | (paintAlpha << 24);
    }

    /**
     * The colour of the next stroke, opaque.
     */
    public int getPaintColorOnly() {
        return paintColor | 0xff000000;
    }

    public void setErase(boolean flag) {
        erase = flag;
    }

    public void setLine(boolean flag) {
        isLine = flag;
    }

    public void setRandomColors(boolean flag) {
        isRandomColor = flag;
    }

    public void setRainbow(boolean flag) {
        isRainbow = flag;
    }

    /**
     * Takes the settings of brush pos of the brush list: its mask filter, a dash for 5, 11, 17, 23
     * and 29, a straight line for 6 to 11, and the shape of its group.
     */
    public void setbrushTypeView(int pos) {
        mMaskFilter = new BrushTypesArray().getMask()[pos];
        mDash = pos < 30 && pos % 6 == 5 ? new DashPathEffect(new float[]{4, 10}, 1) : null;
        isLine = pos >= 6 && pos <= 11;
        if (pos < 12) typepos = 0;
        else if (pos < 30) typepos = pos / 6 - 1;
        else typepos = 4 + (pos - 30) / 5;
    }

    public void clearDrawing() {
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        mPath.reset();
        historyCount = 0;
        updateButtons();
        invalidate();
    }

    public void undo() {
        if (paths.isEmpty()) return;
        undonePaths.add(paths.remove(paths.size() - 1));
        undonePaints.add(paints.remove(paints.size() - 1));
        historyCount = paths.size();
        updateButtons();
        invalidate();
    }

    public void redo() {
        if (undonePaths.isEmpty()) return;
        paths.add(undonePaths.remove(undonePaths.size() - 1));
        paints.add(undonePaints.remove(undonePaints.size() - 1));
        historyCount = paths.size();
        updateButtons();
        invalidate();
    }

    private void updateButtons() {
        if (listener == null) return;
        listener.updateUndo(!paths.isEmpty());
        listener.updateRedo(!undonePaths.isEmpty());
    }

    private Paint newPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(brushSize);
        if (erase) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return paint;
        }
        if (isRandomColor) {
            paintColor = Color.HSVToColor(new float[]{random.nextInt(360), 1.f, 1.f});
        }
        paint.setColor(paintColor);
        paint.setAlpha(paintAlpha);
        paint.setMaskFilter(mMaskFilter);
        if (mDash != null) {
            paint.setPathEffect(new DashPathEffect(new float[]{brushSize, brushSize * 2}, 0));
        }
        if (isRainbow) {
            paint.setShader(new LinearGradient(0, 0, Math.max(1, getWidth()), 0,
                    new int[]{0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF, 0xFF4B0082, 0xFF9400D3},
                    null, Shader.TileMode.MIRROR));
        }
        if (!isLine && typepos > 0) {
            // Stamped shapes are outlines thinner than the brush.
            paint.setStrokeWidth(Math.max(1, brushSize / 5));
        }
        return paint;
    }

    /**
     * Adds the shape of the current type, about brushSize across, centred on (x, y).
     */
    private void stamp(float x, float y) {
        float s = brushSize;
        switch (typepos) {
            case 1:
                brushTypes.addtype1(mPath, x, y, s, 1);
                break;
            case 2:
                brushTypes.addtype2(mPath, x - s, y - s / 2, x + s, y + s / 2);
                break;
            case 3:
                brushTypes.addtype3(mPath, x - s, y - s, x + s, y + s);
                break;
            case 4:
                mPath.moveTo(x, y - s / 2);
                mPath.cubicTo(x, y - s, x - s, y - s, x - s, y - s / 3);
                mPath.cubicTo(x - s, y + s / 3, x, y + s / 2, x, y + s);
                mPath.cubicTo(x, y + s / 2, x + s, y + s / 3, x + s, y - s / 3);
                mPath.cubicTo(x + s, y - s, x, y - s, x, y - s / 2);
                break;
            case 5:
                brushTypes.addtype5(s / 2.5f, mPath, x, y);
                break;
            case 6:
                mPath.moveTo(x, y - s);
                mPath.cubicTo(x, y - s, x - s / 2, y - s / 3, x - s / 2, y + s / 3);
                mPath.cubicTo(x - s / 2, y + s, x + s / 2, y + s, x + s / 2, y + s / 3);
                mPath.cubicTo(x + s / 2, y - s / 3, x, y - s, x, y - s);
                break;
            case 7:
                brushTypes.addtype7(s / 4.5f, mPath, x, y);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onPaintClickUpdate();
                drawing = isDraw;
                if (!drawing) return true;
                mPaint = newPaint();
                mPath.reset();
                mPath.moveTo(x, y);
                startX = lastX = x;
                startY = lastY = y;
                if (!isLine && typepos > 0) stamp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) return true;
                if (isLine) {
                    mPath.reset();
                    mPath.moveTo(startX, startY);
                    mPath.lineTo(x, y);
                } else if (typepos > 0) {
                    // One stamp each brush width along the way.
                    if (Math.hypot(x - lastX, y - lastY) >= Math.max(4, brushSize)) {
                        stamp(x, y);
                        lastX = x;
                        lastY = y;
                    }
                } else {
                    mPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) return true;
                drawing = false;
                if (!isLine && typepos == 0) mPath.lineTo(x, y);
                if (isLine) {
                    mPath.reset();
                    mPath.moveTo(startX, startY);
                    mPath.lineTo(x, y);
                }
                paths.add(mPath);
                paints.add(mPaint);
                mPath = new Path();
                undonePaths.clear();
                undonePaints.clear();
                historyCount = paths.size();
                updateButtons();
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                mPath.reset();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes go to a layer of their own, so the eraser clears strokes and not the photo.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        if (drawing) canvas.drawPath(mPath, mPaint);
        canvas.restoreToCount(layer);
    }
}
