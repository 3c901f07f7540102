/*
 * Shows a bitmap centred in a custom View and stretches bands of it vertically or horizontally.
 * setBitmap fits the picture into 75% of the view, caches it under the "original" key along with a
 * blank same-size bitmap under "temp", and builds a view-to-bitmap translation. setStretchType
 * then builds the notch and circle controls against that image rectangle, and touches are
 * forwarded to them. setStretchFactor reads the band rectangles from the notch control, maps them
 * into bitmap pixels and rebuilds the drawn bitmap from the cached original. Calls must come in
 * this order: layout, setBitmap, setStretchType, then factor changes.
 */
package com.brarono.body.photo.editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.CustomCacheManager;
import com.brarono.body.photo.editor.utils.CustomCircleControl;
import com.brarono.body.photo.editor.utils.CustomNotchControl;
import com.brarono.body.photo.editor.utils.CustomScalingUtils;

public class CustomTallView extends View {

    /**
     * View-space rectangle where the scaled bitmap sits; null until setBitmap runs.
     */
    private RectF imgrect;
    /**
     * The bitmap onDraw paints: the launcher icon at first, then the scaled picture, then each
     * stretch result.
     */
    private Bitmap bires;
    /**
     * View size recorded in onMeasure and onSizeChanged; both are zero before layout, so setBitmap
     * would then scale into a 0-by-0 box.
     */
    private int vwid, vhei;
    /**
     * Side in pixels of the square handed to the circle control.
     */
    private int circleSize = 200;
    /**
     * Band rectangles last read from the notch control, in view coordinates.
     */
    private RectF[] rectfarr;
    /**
     * Values for talltype; the field starts at 0, which matches none of them, so nothing is
     * stretched and no circle is drawn until setStretchType runs.
     */
    public static final int tallver = 301;
    public static final int tallhori = 302;
    public static final int eff1 = 303;
    private int talltype;
    private Paint tmppaintrect;
    /**
     * Last accepted factor, always within 0.75 to 1.25.
     */
    private float tallfactor;
    private Matrix matrix;
    /**
     * Cache keys for the unmodified scaled picture and for the blank bitmap of the same size.
     */
    public static final String imgori = "original";
    public static final String imgtmpname = "temp";
    private CustomCacheManager cachemgr;
    private CustomCircleControl circol;
    private CustomNotchControl notchobj;
    /**
     * When true, onDraw also paints the image border and the notch handles.
     */
    private boolean ismarker;

    public CustomTallView(Context context) {
        super(context);
        init(context);
    }

    public CustomTallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        vwid = getMeasuredWidth();
        vhei = getMeasuredHeight();
        setMeasuredDimension(vwid, vhei);
    }

    private void init(Context context) {
        bires = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);


        tmppaintrect = new Paint();
        tmppaintrect.setColor(getResources().getColor(R.color.top_bar));
        tmppaintrect.setStrokeWidth(5);
        tmppaintrect.setStyle(Paint.Style.STROKE);


        // Bitmaps are stored in and read back from this cache by key rather than kept in fields.
        cachemgr = CustomCacheManager.getInstance();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Centres the bitmap; a 750-wide bitmap in a 1000-wide view is drawn from x 125.
        if (bires != null)
            canvas.drawBitmap(bires, (getvwid() / 2) - bires.getWidth() / 2,
                    (getvhei() / 2) - bires.getHeight() / 2, null);

        if (imgrect != null && ismarker) {
            canvas.drawRect(imgrect, tmppaintrect);
        }

        if (talltype == eff1 && circol != null)
            circol.draw(canvas);

        if (notchobj != null && ismarker) {
            notchobj.drawHandler(canvas);

        }

        // The view's own drawing is called after the custom layers.
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        vwid = w;
        vhei = h;
    }

    public int getvwid() {
        return vwid;
    }

    public int getvhei() {
        return vhei;
    }

    public void setBitmap(Bitmap bitmap) {

        // Fits the picture into a box 75% of the view; a 1000 by 1600 view gives a 750 by 1200
        // box.
        bires = CustomScalingUtils.createScaledBitmap(bitmap, (int) (vwid * 0.75f),
                (int) (vhei * 0.75f), CustomScalingUtils.ScalingLogic.FIT);


        // Blank ARGB bitmap of the same size, cached under "temp"; the stretch task hands this
        // back.
        Bitmap tmpbip = Bitmap.createBitmap(bires.getWidth(), bires.getHeight(), Bitmap.Config.ARGB_8888);
        // Centres the image rectangle: view 1000 wide, bitmap 750 wide, so l = 125 and imgrect
        // spans 125 to 875.
        int l = (getWidth() / 2) - (bires.getWidth() / 2);
        int t = (getHeight() / 2) - (bires.getHeight() / 2);

        imgrect = new RectF(l, t, l + bires.getWidth(), t + bires.getHeight());

        // Each stretch starts from this cached copy, so repeated factors don't compound.
        cachemgr.addBitmapToMemoryCache(imgori, bires);
        cachemgr.addBitmapToMemoryCache(imgtmpname, tmpbip);

        // maps view coordinates into the coordinates of the displayed bitmap
        matrix = new Matrix();
        // With imgrect.left at 125, a view x of 300 becomes bitmap x 175.
        matrix.setTranslate(-imgrect.left, -imgrect.top);

    }

    /**
     * A first pass scales each rectangle's width (inner ones by factor) to size the output; a
     * second pass crops the same rectangles from the source and lays them side by side. Widths
     * 100, 200 and 100 at factor 1.2 give a 100 + 240 + 100 = 440 wide result, as tall as the
     * source.
     */
    public Bitmap getHorizontalStretchedPicture(Bitmap iWantToStretchMe,
                                                final RectF[] rectarr, float factor) {

        Bitmap strip = null;

        int height = iWantToStretchMe.getHeight();

        Matrix matx = new Matrix();

        // only the inner parts are stretched, the first and last part keep their size
        RectF[] rectFarr = new RectF[rectarr.length];
        for (int i = 0; i < rectarr.length; i++) {
            if (i != 0 && i < rectarr.length - 1)
                matx.setScale(factor, 1);
            else
                matx.setScale(1, 1);
            RectF src = rectarr[i];
            RectF dst = new RectF();
            matx.mapRect(dst, src);
            rectFarr[i] = dst;


        }

        float width = 0;
        for (RectF tmpit : rectFarr) {
            width = width + tmpit.width();
        }


        // The summed float width is truncated; an empty rectangle array gives width 0, and
        // createBitmap throws IllegalArgumentException for that.
        Bitmap targetBitmap = Bitmap.createBitmap((int) width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        // Clears to fully transparent pixels, so any area the strips don't cover stays
        // see-through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int lastleft = 0;
        for (int i = 0; i < rectFarr.length; i++) {
            if (i != 0 && i < rectFarr.length - 1)
                matx.setScale(factor, 1);
            else
                matx.setScale(1, 1);
            RectF srcrect = rectarr[i];
            // Crops and scales in one step with filtering; lastleft then advances by the strip's
            // real pixel width, which can differ from the float width through rounding.
            strip = Bitmap.createBitmap(iWantToStretchMe, (int) srcrect.left, (int) srcrect.top,
                    (int) srcrect.width(), (int) srcrect.height(),
                    matx, true);
            canvas.drawBitmap(strip, lastleft, 0, null);
            lastleft = lastleft + strip.getWidth();

        }

        // strip is reassigned on each pass, so only the last one is recycled here; the earlier
        // ones are left to garbage collection.
        if (strip != null && !strip.isRecycled()) {
            strip.recycle();

        }

        System.gc();

        return targetBitmap;
    }

    /**
     * Same two-pass scheme as the horizontal version, but along y: heights 300, 400 and 300 at
     * factor 0.8 give a 300 + 320 + 300 = 920 tall result, as wide as the source.
     */
    public Bitmap getVerticalStretchedPicture(Bitmap iWantToStretchMe, final RectF[] rectarr,
                                              float factor) {

        Bitmap strip = null;

        int width = iWantToStretchMe.getWidth();

        Matrix matx = new Matrix();

        int height = 0;
        RectF[] rectFarr = new RectF[rectarr.length];
        matx.setScale(1, factor);
        for (int i = 0; i < rectarr.length; i++) {
            if (i != 0 && i < rectarr.length - 1)
                matx.setScale(1, factor);
            else
                matx.setScale(1, 1);
            RectF src = rectarr[i];
            RectF dst = new RectF();
            matx.mapRect(dst, src);
            rectFarr[i] = dst;

        }

        for (RectF tmprect : rectFarr) {
            // Each height is truncated before it is added, whereas the horizontal version
            // truncates only the total.
            height = (int) tmprect.height() + height;
        }

        Bitmap targetBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int lasttop = 0;

        for (int i = 0; i < rectarr.length; i++) {
            if (i != 0 && i < rectarr.length - 1)
                matx.setScale(1, factor);
            else
                matx.setScale(1, 1);
            RectF srcrect = rectarr[i];
            strip = Bitmap.createBitmap(iWantToStretchMe, (int) srcrect.left, (int) srcrect.top,
                    (int) srcrect.width(), (int) srcrect.height(), matx, true);
            canvas.drawBitmap(strip, 0, lasttop, null);
            lasttop = lasttop + strip.getHeight();

        }

        if (strip != null && !strip.isRecycled()) {
            strip.recycle();

        }
        System.gc();

        return targetBitmap;
    }

    /**
     * Matches the vertical stretch, except that the canvas is not cleared first and each row
     * advances by the mapped float height rather than by the created strip's height.
     */
    public Bitmap getPageFoldPicture(Bitmap iWantToStretchMe, final RectF[] rectarr,
                                     float factor) {

        Bitmap strip = null;

        int width = iWantToStretchMe.getWidth();

        Matrix matx = new Matrix();

        int height = 0;
        RectF[] rectFarr = new RectF[rectarr.length];
        matx.setScale(1, factor);
        for (int i = 0; i < rectarr.length; i++) {
            if (i != 0 && i < rectarr.length - 1)
                matx.setScale(1, factor);
            else
                matx.setScale(1, 1);
            RectF src = rectarr[i];
            RectF dst = new RectF();
            matx.mapRect(dst, src);
            rectFarr[i] = dst;

        }

        for (RectF tmprect : rectFarr) {
            height = (int) tmprect.height() + height;
        }

        Bitmap targetBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        int lasttop = 0;

        for (int i = 0; i < rectarr.length; i++) {
            if (i != 0 && i < rectarr.length - 1)
                matx.setScale(1, factor);
            else
                matx.setScale(1, 1);
            RectF srcrect = rectarr[i];
            strip = Bitmap.createBitmap(iWantToStretchMe, (int) srcrect.left, (int) srcrect.top,
                    (int) srcrect.width(), (int) srcrect.height(), matx, true);
            canvas.drawBitmap(strip, 0, lasttop, null);
            lasttop = (int) (lasttop + rectFarr[i].height());

        }

        if (strip != null && !strip.isRecycled()) {
            strip.recycle();

        }
        System.gc();

        return targetBitmap;
    }

    public void setStretchFactor(float factor) {
        // A factor outside 0.75 to 1.25 only triggers a redraw and keeps the current picture: 1.3
        // is ignored, while 1.25 is applied.
        if (!(factor <= 1.25f && factor >= 0.75f)) {
            invalidate();
            return;
        }

        this.tallfactor = factor;

        // Always starts from the cached original, so 1.1 then 1.2 yields a 1.2 stretch, not 1.32.
        Bitmap tmpori = cachemgr.getBitmapFromMemCache(imgori);

        if (talltype == tallver) {
            // For either stretch type this needs notchobj and matrix, so setBitmap and then
            // setStretchType must already have run.
            rectfarr = notchobj.getImageParts();
            RectF[] rectFarr = new RectF[rectfarr.length];
            for (int i = 0; i < rectfarr.length; i++) {
                RectF dst = new RectF();
                // The notch rectangles are in view coordinates; the matrix shifts them into bitmap
                // pixels before they are cropped.
                matrix.mapRect(dst, rectfarr[i]);
                rectFarr[i] = dst;
            }

            bires = getVerticalStretchedPicture(tmpori, rectFarr, this.tallfactor);
        } else if (talltype == tallhori) {
            rectfarr = notchobj.getImageParts();
            RectF[] rectFarr = new RectF[rectfarr.length];
            for (int i = 0; i < rectfarr.length; i++) {
                RectF dst = new RectF();
                matrix.mapRect(dst, rectfarr[i]);
                rectFarr[i] = dst;
            }
            bires = getHorizontalStretchedPicture(tmpori, rectFarr, this.tallfactor);
        }

        invalidate();
    }


    /**
     * This rebuilds both controls from the current imgrect, so call it after setBitmap. The circle
     * is a square circleSize wide centred in the view: in a 1000-wide view it runs from 400 to
     * 600.
     */
    public void setStretchType(int type) {

        this.talltype = type;
        // Both controls are recreated, so earlier handle positions are discarded.
        notchobj = new CustomNotchControl(getContext(), imgrect, talltype);

        circol = new CustomCircleControl(getContext(), new Rect(
                (getWidth() / 2) - (circleSize / 2),
                (getHeight() / 2) - (circleSize / 2),
                (getWidth() / 2) + (circleSize / 2),
                (getHeight() / 2) + (circleSize / 2)), imgrect);

        invalidate();

    }

    public int getStretchType() {
        return talltype;
    }

    public RectF getimgrect() {
        return imgrect;
    }

    /**
     * Runs the stretch task on the cached original; its result replaces bires on the UI thread.
     */
    public void setBuldgeFactor(float imgfactor) {

        Bitmap tmpori = cachemgr.getBitmapFromMemCache(imgori);
        stretch s = new stretch();
        s.execute(tmpori);
    }

    /**
     * doInBackground maps the circle's centre from view into bitmap coordinates, e.g. centre (500,
     * 800) with imgrect at (125, 200) becomes (375, 600), and returns the bitmap cached under the
     * temp key.
     */
    class stretch extends AsyncTask<Bitmap, Void, Bitmap> {


        @Override
        public Bitmap doInBackground(Bitmap... params) {

            Matrix tmpmatrix = new Matrix();
            tmpmatrix.setTranslate(-imgrect.left, -imgrect.top);
            RectF tmpcircrectbuldge = circol.getRect();
            float[] tmpfl = new float[2];
            tmpfl[0] = tmpcircrectbuldge.centerX();
            tmpfl[1] = tmpcircrectbuldge.centerY();
            tmpmatrix.mapPoints(tmpfl);

            return cachemgr.getBitmapFromMemCache(imgtmpname);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // onPostExecute runs on the UI thread, so replacing bires and invalidating the view
            // are done there.
            bires = result;
            invalidate();

            super.onPostExecute(result);
        }

    }


    /**
     * Returns the cached original, not the stretched picture; getFinalBit returns that one.
     */
    public Bitmap getResultBitmap() {

        return cachemgr.getBitmapFromMemCache(imgori);
    }

    public Bitmap getFinalBit() {

        return bires;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The circle gets touches only in eff1 mode; the notch control gets them in every mode
        // once it exists.
        if (talltype == eff1 && circol != null) {
            circol.dispatchTouchEvent(event);
        }

        if (notchobj != null)
            notchobj.onTouch(event);


        invalidate();

        // Returning true keeps later events of the same gesture coming to this view.
        return true;
    }

    /**
     * Shows the cached original again; the stretch result in bires is dropped.
     */
    public void resetOriginal() {
        bires = cachemgr.getBitmapFromMemCache(imgori);
        invalidate();
    }

    public void saveChanges() {
        // Feeds the stretched picture back through setBitmap, so it is refitted to the view and
        // becomes the new cached original; setStretchType then rebuilds the controls against the
        // new imgrect.
        setBitmap(bires);
    }

    public void drawMarkers(boolean draw) {
        ismarker = draw;
        invalidate();
    }

}
