/*
 * Shows a bitmap under a translucent mask with one shaped window and lets the user drag and pinch
 * that window, then cuts the window out of the bitmap. setBitmapCrop must run first: it sets the
 * bitmap, the view size and the scale ratio. onTouchEvent updates the shared center x, y and the
 * radius. onDraw clamps them into the view and punches the shape through the mask. getCrop reads
 * the same center and radius to cut a square and mask it to the shape, and getPath picks the shape
 * from position.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.brarono.body.photo.editor.R;

public class CropShapesView extends AppCompatImageView {
    /**
     * Source image; getCrop reads pixels from it, so it must be set before cropping.
     */
    Bitmap crop_bitmap;
    private static final int MIN_RADIUS = 130;
    /**
     * Half the size of the crop window. onDraw keeps it between MIN_RADIUS and half the smaller
     * view side.
     */
    private float radius;
    /**
     * Window center in view pixels. A value of 0 means unset, and onDraw then centers it.
     */
    private float x;
    private float y;
    private Paint paint;
    private Paint paintstroke;
    PorterDuffXfermode porterDuffXfermode;
    /**
     * View size cached on the last onDraw.
     */
    int width;
    int height;
    /**
     * View pixels are multiplied by this to give bitmap pixels. setBitmapCrop fixes it at 1, so
     * the two match one to one.
     */
    private double ratio;

    /**
     * ZERO means no gesture, ONE a one-finger drag, TWO a two-finger pinch.
     */
    private enum STATE {ZERO, ONE, TWO}

    private STATE mode;


    /**
     * Point of the first touch. A drag only moves the window once the finger is 5 px or more from
     * here.
     */
    private double initX;
    private double initY;

    /**
     * Finger spacing when the second finger went down. Pinch changes are measured against it.
     */
    private double initDistance;

    /**
     * Shape selector for getPath: 1 bunny, 2 heart, 3 droplet, 4 circle, 5 rhombus, 6 triangle.
     */
    public int position;

    public CropShapesView(Context context) {
        super(context);
        init(context, null);
    }

    public CropShapesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CropShapesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.blackalpha75));
        paint.setStyle(Paint.Style.FILL);

        radius = MIN_RADIUS;
        mode = STATE.ZERO;
        paintstroke = new Paint();
        paintstroke.setAntiAlias(true);
        paintstroke.setColor(Color.WHITE);
        paintstroke.setStyle(Paint.Style.STROKE);
        paintstroke.setStrokeWidth(7);

        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    public void setBitmapCrop(Bitmap bitmap) {
        crop_bitmap = bitmap;
        setImageBitmap(crop_bitmap);

        ratio = 1;

        // Sizes the view to the bitmap divided by ratio, so touch coordinates line up with bitmap
        // pixels.
        setLayoutParams(new LinearLayout.LayoutParams((int) (crop_bitmap.getWidth() / ratio), (int) (crop_bitmap.getHeight() / ratio)));
    }


    public Bitmap getCrop() {

        Bitmap bitmap;

        int width = crop_bitmap.getWidth();
        int height = crop_bitmap.getHeight();

        // Example: bitmap 500 px wide, x=450, radius 130 gives left=320. Then 320+260 exceeds 500,
        // so cropWidth becomes 180. The box is clipped at the image edge rather than shifted.
        int left = (int) (x - radius < 0 ? 0 : x - radius);
        int top = (int) (y - radius < 0 ? 0 : y - radius);

        // crop size is computed from the unscaled offsets
        int cropWidth = (int) (left + 2 * radius > width ? width - left : 2 * radius);
        int cropHeight = (int) (top + 2 * radius > height ? height - top : 2 * radius);

        left *= ratio;
        top *= ratio;

        cropWidth *= ratio;
        cropHeight *= ratio;
        bitmap = Bitmap.createBitmap(crop_bitmap, left, top, cropWidth, cropHeight);

        // The square box is then masked down to the chosen shape.
        bitmap = getCroppedBitmap(bitmap);
        return bitmap;
    }

    /**
     * Paints the shape opaque into a transparent ARGB_8888 bitmap of the same size. SRC_IN then
     * copies source pixels only where the shape is, leaving the rest transparent. The shape is
     * centered on the bitmap and uses the current radius.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);


        canvas.drawPath(getPath(radius, bitmap.getWidth() / 2, bitmap.getHeight() / 2), paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        height = getHeight();
        width = getWidth();

        // The mask is drawn into an offscreen layer so that the DST_OUT cut below only clears the
        // mask, not the image that super.onDraw already drew.
        int last = canvas.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(porterDuffXfermode);

        // bypass illegal coordinate
        x = x == 0 ? width / 2 : x;
        x = x < radius ? radius : x;
        x = x > width - radius ? width - radius : x;

        y = y == 0 ? height / 2 : y;
        y = y < radius ? radius : y;
        y = y > height - radius ? height - radius : y;

        radius = x - radius < 0 ? x : radius;
        radius = x + radius > width ? width - x : radius;

        radius = y - radius < 0 ? y : radius;
        radius = y + radius > height ? height - y : radius;

        // Clamp order matters. MIN_RADIUS is applied first and the half-side limits last, so in a
        // view 200 px wide the radius ends at 100 even though that is below the minimum.
        radius = radius < MIN_RADIUS ? MIN_RADIUS : radius;
        radius = radius > width / 2 ? width / 2 : radius;
        radius = radius > height / 2 ? height / 2 : radius;

        canvas.drawCircle(x, y, radius, paintstroke);
        // Drawing the shape with DST_OUT clears the mask and outline wherever the shape lies,
        // exposing the image there.
        canvas.drawPath(getPath(radius, x, y), paint);

        // Clearing the xfermode keeps the next frame's full mask rectangle drawing normally.
        paint.setXfermode(null);
        canvas.restoreToCount(last);
    }

    /**
     * The last shape built. The draw methods replace it, and getPath returns it.
     */
    Path path;

    /**
     * Builds the shape chosen by position into path and returns it. For any other position, path
     * is left as it was, which is null before any shape has been built.
     */
    public Path getPath(float radius, float x, float y) {
        switch (position) {
            case 4:
                drawCircle(radius, x, y);
                invalidate();
                break;
            case 5:
                drawRhombus(radius, x, y);
                invalidate();
                break;
            case 2:
                drawHeart(radius, x, y);
                invalidate();
                break;
            case 3:
                drawDropLet(radius, x, y);
                invalidate();
                break;
            case 6:
                drawTriangle(radius, x, y);
                invalidate();
                break;
            case 1:
                drawBunny(radius, x, y);
                invalidate();
                break;

        }
        return path;
    }


    public void drawCircle(float radius, float x, float y) {
        path = new Path();
        path.reset();
        path.addCircle(x, y, radius, Path.Direction.CCW);
    }

    /**
     * Four cubic curves loop from the center. The side points sit at x±(radius−90) and the bottom
     * at y+(radius−50); radius 130 gives x±40 and y+80.
     */
    public void drawBunny(float radius, float x, float y){
        path = new Path();
        path.reset();
        path.moveTo(x, y);//start from middle

        path.cubicTo(x, y - radius, x - radius, y - radius, x - (radius - 90), y);


        // bottom left part
        path.cubicTo(x - (radius - 90), y, x - (radius - 50), y + (radius - 50), x, y + (radius - 50));

        //right bottom part
        path.cubicTo(x, y + (radius - 50), x + (radius - 50), y + (radius - 50), x + (radius - 90), y);

        //right top part
        path.cubicTo(x + radius, y - radius, x, y - radius, x, y);
    }

    public void drawDropLet(float radius, float x, float y) {
         /*define your points*/
        path = new Path();
        path.reset();

        // Starts at the top point. The sides and bottom use half of (radius+40): radius 130 puts
        // the sides at x±84.5 and the bottom at y+85, which gives a pointed top and a rounded
        // base.
        path.moveTo(x, y - radius); // top

        path.cubicTo(x, y - radius, x - ((radius + 40) - 1) / 2, y - ((radius + 40 - 1) / 2), x - (radius + 40 - 1) / 2, y);
        path.cubicTo(x - (radius + 40 - 1) / 2, y, x - (radius + 40 - 1) / 2, y + (radius + 40 - 1) / 2, x, y + (radius + 40) / 2);
        path.cubicTo(x, y + (radius + 40) / 2, x + (radius + 40 - 1) / 2, y + (radius + 40 - 1) / 2, x + (radius + 40 - 1) / 2, y);
        path.cubicTo(x + (radius + 40 - 1) / 2, y, x + (radius + 40 - 1) / 2, y - (radius + 40 - 1) / 2, x, y - radius);
    }

    public void drawTriangle(float radius, float x, float y) {
        // Half the base. Radius 130 gives a base from x−90 to x+90 at y+90 under an apex at y−130.
        float width = radius - 40;
        /*define your points*/
        path = new Path();
        path.moveTo(x, y - radius); // top
        path.lineTo(x - width, y + width); // bottom left
        path.lineTo(x + width, y + width); // bottom right
        path.lineTo(x, y - radius); // back to top
        path.close();
    }

    public void drawRhombus(float radius, float x, float y) {
        path = new Path();
        // The four corners lie one radius from the center: straight down, left, up and right.
        path.moveTo(x, y + radius);
        path.lineTo(x - radius, y);
        path.lineTo(x, y - radius);
        path.lineTo(x + radius, y);
        path.lineTo(x, y + radius);
        path.close();
    }

    public void drawHeart(float radius, float x, float y) {
        path = new Path();
        // Starts at the notch one third of a radius above the center and curves the left lobe down
        // to the tip at y+radius. moveTo then opens a second contour for the right lobe back to
        // the notch.
        path.moveTo(x, y - radius / 3);

        // left top part
        path.cubicTo(x - (radius + 15), y - (radius + 15), x - (radius + 35), y, x, y + radius);

        //bottom middle part
        path.moveTo(x, y + radius);

        // right bottom part
        path.cubicTo(x + (radius + 35), y, x + (radius + 15), y - (radius + 15), x, y - radius / 3);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking off the pointer index lets second-finger down and up events match the POINTER
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                mode = STATE.ONE;
                initX = event.getX();
                initY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == STATE.ONE) {
                    // Drag moves the center straight to the finger, not by an offset from the
                    // first touch point.
                    changePosition(event);
                }

                if (mode == STATE.TWO) {
                    // initDistance keeps its pointer-down value, so every move event while the
                    // fingers stay spread changes the radius again.
                    double distance = distance(event) - initDistance;
                    changeRadius(distance);
                }
                break;

            case MotionEvent.ACTION_UP:
                mode = STATE.ZERO;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = STATE.TWO;
                initDistance = distance(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mode = STATE.ZERO;
                break;
        }
        // Returning true takes the whole gesture, so move and up events keep arriving here.
        return true;
    }

    private void changeRadius(double value) {
        // Example: fingers 200 px apart that spread to 300 give 100, which adds 10 to the radius.
        // Changes under 10 px are ignored as jitter.
        if (Math.abs(value) < 10) {
            return;
        }
        radius += value / 10;
        invalidate();
    }

    private void changePosition(MotionEvent event) {

        double distance = Math.sqrt(Math.pow(event.getX() - initX, 2) + Math.pow(event.getY() - initY, 2));

        if (distance < 5) {
            return;
        }

        x = event.getX();
        y = event.getY();

        invalidate();
    }

    /**
     * Spacing of the first two pointers. Only called while two or more fingers are down.
     */
    private double distance(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return Math.sqrt(x * x + y * y);
    }

}
