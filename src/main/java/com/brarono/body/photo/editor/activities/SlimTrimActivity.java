/*
 * A photo-slimming screen: the user drags two vertical thumbs to mark a band of the picture, then
 * narrows that band horizontally with a seek bar and saves the result. The picture comes in and
 * goes back out through the static Utils.bit, and Utils.w, Utils.h and Utils.slim are shared the
 * same way. setAll loads and scales the picture, sizes the cropper and places the thumbs, and the
 * touch listeners then move the cut positions held in static fields. btnSlim snapshots the shown
 * image and splits it into three strips; the seek bar squeezes the middle strip, and btnApply
 * snapshots the composed layout, trims it and finishes with RESULT_OK. onProgressChanged relies on
 * bmCenter and bmpRect, which btnSlim creates.
 */
package com.brarono.body.photo.editor.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;
import com.brarono.body.photo.editor.views.SingleFingerView;

/**
 * Acts as both the seek bar listener and the click listener, so one onClick, switching on the view
 * id, serves btnBack, btnClose, btnApply and btnSlim.
 */
public class SlimTrimActivity extends Activity implements
        OnSeekBarChangeListener, OnClickListener {
    /**
     * The picture being edited: taken from Utils.bit in setAll, then replaced by the snapshot of
     * ivBG when btnSlim is pressed.
     */
    Bitmap src;
    DisplayMetrics metrics;
    RelativeLayout rlCapture;
    String path;
    String currentTimeStamp;
    ImageView btnBack, btnSlim, btnClose, btnApply, ivCenter;
    int extra_margin;
    ImageView ivBG;
    RelativeLayout ivLeft, ivRight;
    ImageView leftLine, rightLine, showcase, more_slim;
    ImageView img, imageFace;
    /**
     * TLL and TLR hold the left thumb's margin and TRL the right thumb's, and btnSlim cuts at TLR
     * and TRL; FLL, FLR, FLTOP, FW and FH describe a face box. They are static, so values from an
     * earlier run of this activity stay until setAll and the pre-draw listener overwrite them.
     */
    public static int TLL, FLL = 50, FLR = 250, TRL = 180, TLR = 150, FH, FW, FLTOP;
    Bitmap bmCenter, bmpFace;
    /**
     * Upper limit, exclusive, for the right thumb's left margin in rightTouch.
     */
    int bmpW;
    SingleFingerView sfv;
    FrameLayout flSlider;
    /**
     * Offset between the raw touch point and the dragged view's margin, recorded on ACTION_DOWN;
     * all three touch listeners share it.
     */
    private int _xDelta, _yDelta;
    int fl_width, fl_height;
    RelativeLayout rlCropper, rlApply, rlSeekbar;
    LinearLayout llEditor;
    RelativeLayout.LayoutParams lp;
    SeekBar sb;
    /**
     * True from a successful btnSlim until back is pressed; it decides whether back returns to the
     * cropper or leaves the activity.
     */
    boolean isEditMode;
    /**
     * Full bounds of bmCenter, used as the source rectangle when the strip is squeezed.
     */
    Rect bmpRect;
    TextView tvHeader;
    /**
     * Drags a view inside a FrameLayout and records its position as the face box's left and top
     * edges.
     */
    OnTouchListener faceTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view
                            .getLayoutParams();
                    // Keeps the finger's grip offset: with a margin of 100 and a touch at raw x
                    // 130, the offset is 30, so moving to 180 gives a margin of 150.
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are applied only while the new left edge lies strictly between TLR and
                    // TRL; outside that range the view stays where it was.
                    if (X - _xDelta > TLR
                            && X - _xDelta < TRL) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                                .getLayoutParams();
                        FLL = X - _xDelta;
                        layoutParams.leftMargin = FLL;
                        // FLR is updated with FLL so that rightTouch's lower limit follows the
                        // box.
                        FLR = FLL + FW;
                        FLTOP = Y - _yDelta;
                        layoutParams.topMargin = FLTOP;
                        view.setLayoutParams(layoutParams);
                    }
                    break;
            }
            // Returning true consumes ACTION_DOWN, which is what keeps the following ACTION_MOVE
            // events coming to this listener.
            return true;
        }
    };


    /**
     * shortLength is the number of pixels removed from the middle strip's width, progress / 4;
     * btnApply and more_slim also use it to trim the capture.
     */
    int newW, newH, shortLength;
    int lastProg = -1;
    /**
     * Drags the left thumb; its margin becomes both TLL and TLR, the left cut position.
     */
    OnTouchListener leftTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    leftLine.setBackgroundResource(R.drawable.line);
                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view
                            .getLayoutParams();
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    leftLine.setBackgroundResource(R.drawable.line);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // keep the left thumb at least this far left of the face area
                    int leftOffset = 30;
                    // With FLL at 400 the margin must fall between 1 and 369; moves outside that
                    // range are ignored, not clamped.
                    if (X - _xDelta < FLL - leftOffset && X - _xDelta > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                                .getLayoutParams();
                        TLL = X - _xDelta;
                        layoutParams.leftMargin = TLL;
                        // TLR mirrors TLL, and btnSlim cuts at TLR.
                        TLR = TLL;
                        view.setLayoutParams(layoutParams);
                    }
                    break;
            }
            return true;
        }
    };
    /**
     * Drags the right thumb, whose margin becomes TRL, the right cut position.
     */
    OnTouchListener rightTouch = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    rightLine.setBackgroundResource(R.drawable.line);
                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view
                            .getLayoutParams();
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    rightLine.setBackgroundResource(R.drawable.line);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rightMargin = 6;
                    int x = X - _xDelta;
                    int width = ivRight.getWidth() + rightMargin;
                    // First clamps to the image's right edge: with ivBG 1080 wide and the thumb 40
                    // wide, x cannot exceed 1080 - 46 = 1034.
                    if (x > ivBG.getWidth() - width) {
                        x = ivBG.getWidth() - width;
                    }
                    // After clamping, a position at or below FLR - 20, or at or above bmpW, is
                    // ignored and the thumb stays put.
                    if (x > FLR - 20 && x < bmpW) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                                .getLayoutParams();
                        TRL = x;
                        layoutParams.leftMargin = TRL;
                        view.setLayoutParams(layoutParams);
                    }
                    break;
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so that the first layout already runs full
        // screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_slim_trim);
        // setAll must run first, because setLayout uses the button views that setAll looks up.
        setAll();
        setLayout();

    }

    /**
     * Sizes the header buttons against a 1080 x 1920 reference: on a screen 720 wide, 60 * 720 /
     * 1080 gives 40 px, and the margin 40 * 720 / 1080 gives 26 px after integer division.
     */
    public void setLayout() {

        int wb = (getResources().getDisplayMetrics().widthPixels) * 60 / 1080;
        int hb = (getResources().getDisplayMetrics().heightPixels) * 60 / 1920;
        RelativeLayout.LayoutParams lbp = new RelativeLayout.LayoutParams(wb, hb);
        lbp.addRule(RelativeLayout.CENTER_VERTICAL);
        int mar = (getResources().getDisplayMetrics().widthPixels) * 40 / 1080;
        lbp.setMargins(mar, 0, 0, 0);
        btnBack.setLayoutParams(lbp);
        // btnBack and btnClose share one LayoutParams object, so both get the same size and left
        // margin.
        btnClose.setLayoutParams(lbp);

        wb = (getResources().getDisplayMetrics().widthPixels) * 60 / 1080;
        hb = (getResources().getDisplayMetrics().heightPixels) * 60 / 1920;
        RelativeLayout.LayoutParams rbp = new RelativeLayout.LayoutParams(wb, hb);
        rbp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rbp.addRule(RelativeLayout.CENTER_VERTICAL);
        rbp.setMargins(0, 0, mar, 0);
        btnApply.setLayoutParams(rbp);
    }

    /**
     * Redraws the middle strip narrower by progress / 4 pixels and shifts the face overlay to
     * match.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        tvHeader.setText(progress + "%");
        // For example, progress 40 gives shortLength 10, so a strip 200 wide is redrawn 190 wide.
        shortLength = progress / 4;
        RectF imageRect = new RectF(0, 0, bmCenter.getWidth() - shortLength,
                bmCenter.getHeight());
        Bitmap output = Bitmap.createBitmap((int) imageRect.right,
                (int) imageRect.bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Passing the full bmpRect as source and the narrower imageRect as destination scales the
        // whole strip horizontally instead of cropping it.
        canvas.drawBitmap(bmCenter, bmpRect, imageRect, null);

        ivCenter.setImageBitmap(output);

        // The face overlay moves left by half the width removed: 200 - 190 = 10, so faceLeft
        // becomes FLL - 5.
        int faceLeft = FLL - (bmCenter.getWidth() - output.getWidth()) / 2;

        FrameLayout.LayoutParams l_prm = new FrameLayout.LayoutParams(FW, FH);
        l_prm.topMargin = FLTOP;
        l_prm.leftMargin = faceLeft;

        imageFace.setLayoutParams(l_prm);

        l_prm.leftMargin = faceLeft;
        l_prm.rightMargin = newH;

        lastProg = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Replaces the percentage shown while dragging with the fixed header text.
        tvHeader.setText("Spring");
    }

    /**
     * In edit mode, undoes the btnSlim view switch and stays in the activity; otherwise it
     * finishes and clears Utils.slim.
     */
    @Override
    public void onBackPressed() {
        if (isEditMode) {
            // setProgress calls onProgressChanged only if the value changes, and that call redraws
            // the strip at full width.
            sb.setProgress(0);
            btnApply.setVisibility(View.GONE);
            btnApply.setAlpha(0.5f);
            tvHeader.setText("Spring");
            isEditMode = false;
            rlApply.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);
            rlCropper.setVisibility(View.VISIBLE);
            flSlider.setVisibility(View.VISIBLE);
            ivBG.setVisibility(View.VISIBLE);
            rlSeekbar.setVisibility(View.GONE);
            llEditor.setVisibility(View.GONE);
            imageFace.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            Utils.slim = false;
        }
    }

    /**
     * Returns a copy of the bitmap cut to an ellipse with a softened edge.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        paint.setMaskFilter(new BlurMaskFilter(5, Blur.NORMAL));
        // The blurred red oval only serves as an alpha mask; its colour never shows in the result.
        canvas.drawOval(rectF, paint);

        paint.setMaskFilter(null);
        // SRC_IN keeps the bitmap's pixels only where the oval left alpha, so the blur fades the
        // picture out at the edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Keeps a FW x FH band running from newW to FW - newW, with edges softened by a blur of radius
     * 10, using the same mask-then-SRC_IN steps as getCircleBitmap.
     */
    private Bitmap reduceFaceSides(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(FW, FH,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        Rect rect = new Rect(newW, 0, FW - newW, FH);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        paint.setMaskFilter(new BlurMaskFilter(10, Blur.NORMAL));
        canvas.drawRect(rectF, paint);

        paint.setMaskFilter(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Bitmaps that already fit within Utils.w x Utils.h get an identity mapping; larger ones are
     * fitted into Utils.w by Utils.h minus the mar_pic dimension, keeping the aspect ratio.
     */
    public Bitmap scaleDownLargeImageWithAspectRatio(Bitmap bmp) {
        Matrix m = new Matrix();
        if ((bmp.getHeight() <= Utils.h) && (bmp.getWidth() <= Utils.w)) {
            m.setRectToRect(
                    new RectF(0, 0, bmp.getWidth(), bmp.getHeight()),
                    new RectF(0, 0, bmp.getWidth(), bmp.getHeight()),
                    ScaleToFit.CENTER);
        } else {
            m.setRectToRect(
                    new RectF(0, 0, bmp.getWidth(), bmp.getHeight()),
                    new RectF(0, 0, Utils.w, Utils.h
                            - getResources().getDimension(R.dimen.mar_pic)),
                    ScaleToFit.CENTER);
        }

        // createBitmap with a matrix builds a bitmap the size of the mapped rectangle, so only the
        // scale factor changes the size: a 2000 x 1000 image fitted to a width of 1080 becomes
        // 1080 x 540 when the width is the tighter limit.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                bmp.getHeight(), m, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnClose:
                onBackPressed();
                break;
            case R.id.btnApply:
                // Captures the composed strips as they are currently drawn in rlCapture.
                rlCapture.setDrawingCacheEnabled(true);
                Bitmap cropped = rlCapture.getDrawingCache();
                // Drops shortLength / 2 pixels from the left: with a capture 1080 wide and
                // shortLength 10, the crop starts at x 5 and is 1075 wide.
                Utils.bit = Bitmap.createBitmap(cropped, shortLength / 2, 0,
                        cropped.getWidth() - (shortLength / 2),
                        cropped.getHeight());
                rlCapture.setDrawingCacheEnabled(false);

                Utils.bit = scaleDownLargeImageWithAspectRatio(Utils.bit);
                Utils.slim = false;
                // The result is handed back in Utils.bit; the caller only gets RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btnSlim:
                // Snapshots ivBG at its displayed size, so the cut positions, which are in view
                // pixels, match the snapshot's coordinates.
                ivBG.setDrawingCacheEnabled(true);
                Utils.bit = Bitmap.createBitmap(ivBG.getDrawingCache());
                ivBG.setDrawingCacheEnabled(false);

                src = Utils.bit;
                try {
                    btnApply.setVisibility(View.VISIBLE);
                    btnApply.setAlpha(1);

                    rlApply.setVisibility(View.GONE);
                    flSlider.setVisibility(View.GONE);
                    btnBack.setVisibility(View.GONE);
                    btnClose.setVisibility(View.VISIBLE);
                    rlCropper.setVisibility(View.GONE);
                    llEditor.setVisibility(View.VISIBLE);
                    isEditMode = true;
                    rlSeekbar.setVisibility(View.VISIBLE);
                    // Cut positions come from the thumb margins: TLR for the left cut and TRL for
                    // the right cut.
                    int leftCut = TLR, rightCut = TRL;
                    leftCut = leftCut < 1 ? 1 : leftCut;
                    rightCut = rightCut < 1 ? 1 : rightCut;
                    // src is cut into three full-height vertical strips at x = TLR and x = TRL:
                    // [0, TLR), [TLR, TRL) and [TRL, src width). leftCut and rightCut hold these
                    // two x positions. The clamp to 1 keeps the left strip from
                    // having zero width. The center strip still needs TRL > TLR and the right
                    // strip needs TRL < src width, or createBitmap throws and the catch below
                    // runs.
                    Bitmap bitmapTop = Bitmap.createBitmap(src, 0, 0, leftCut,
                            src.getHeight());
                    bmCenter = Bitmap.createBitmap(src, leftCut, 0, rightCut
                            - leftCut, src.getHeight());
                    bmpRect = new Rect(0, 0, bmCenter.getWidth(),
                            bmCenter.getHeight());

                    Bitmap bitmapBottom = Bitmap.createBitmap(src, rightCut, 0,
                            src.getWidth() - rightCut, src.getHeight());

                    ImageView ivTop = (ImageView) findViewById(R.id.ivTop);
                    ivCenter = (ImageView) findViewById(R.id.ivCenter);
                    ImageView ivBottom = (ImageView) findViewById(R.id.ivBottom);
                    ivTop.setImageBitmap(bitmapTop);
                    ivCenter.setImageBitmap(bmCenter);
                    ivBottom.setImageBitmap(bitmapBottom);

                    // Clamping to at least 1 avoids a zero-size face crop, but the box must still
                    // lie inside Utils.bit or createBitmap throws.
                    FLL = FLL < 1 ? 1 : FLL;
                    FLR = FLR < 1 ? 1 : FLR;
                    FLTOP = FLTOP < 1 ? 1 : FLTOP;
                    FW = FW < 1 ? 1 : FW;
                    FH = FH < 1 ? 1 : FH;

                    bmpFace = Bitmap.createBitmap(Utils.bit, FLL, FLTOP,
                            FW, FH);

                    FrameLayout.LayoutParams l_prm = new FrameLayout.LayoutParams(FW, FH);

                    l_prm.topMargin = FLTOP;
                    l_prm.leftMargin = FLL;
                    imageFace.setVisibility(View.VISIBLE);
                    imageFace.setLayoutParams(l_prm);
                    // The overlay shows the face region with a soft elliptical edge above the
                    // strips.
                    imageFace.setImageBitmap(getCircleBitmap(bmpFace));

                } catch (Exception e) {
                    Toast.makeText(
                            this,
                            "error. Please Correct the bounds and try again",
                            Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Sets up the whole screen from Utils.bit; more_slim runs it again on the newly composed
     * image.
     */
    public void setAll() {
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        fl_height = metrics.heightPixels;
        fl_width = metrics.widthPixels;
        // Utils.w and Utils.h, written here, are the limits that
        // scaleDownLargeImageWithAspectRatio reads.
        Utils.w = fl_width;
        Utils.h = fl_height;
        Utils.slim = true;

        src = Utils.bit;

        rlCapture = (RelativeLayout) findViewById(R.id.rl_capture);
        rlSeekbar = (RelativeLayout) findViewById(R.id.rlSeekbar);

        extra_margin = Utils.w / 2 - (src.getWidth() / 2);
        tvHeader = (TextView) findViewById(R.id.screen_title);

        more_slim = (ImageView) findViewById(R.id.more_slim);
        btnSlim = (ImageView) findViewById(R.id.btnSlim);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnClose = (ImageView) findViewById(R.id.btnClose);
        btnApply = (ImageView) findViewById(R.id.btnApply);

        btnBack.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnSlim.setOnClickListener(this);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        bmpW = src.getWidth() - o.outWidth / 2;

        ivLeft = (RelativeLayout) findViewById(R.id.thumbLeft);
        ivRight = (RelativeLayout) findViewById(R.id.thumbRight);
        leftLine = (ImageView) findViewById(R.id.thumbLeft11);
        rightLine = (ImageView) findViewById(R.id.thumbLeft21);
        sfv = (SingleFingerView) findViewById(R.id.tiv);

        ivLeft.setOnTouchListener(leftTouch);
        ivRight.setOnTouchListener(rightTouch);
        FrameLayout.LayoutParams lpLeft = (FrameLayout.LayoutParams) ivLeft.getLayoutParams();
        // The left cut starts at the layout's margin; the pre-draw listener below replaces it once
        // ivBG is measured.
        TLL = lpLeft.leftMargin;
        TLR = TLL;
        flSlider = (FrameLayout) findViewById(R.id.flSlider);
        FrameLayout.LayoutParams lpRight = (FrameLayout.LayoutParams) ivRight.getLayoutParams();
        // FLL takes the right thumb's margin; while FW is still 0, as before any btnSlim, FLR
        // equals FLL.
        FLL = lpRight.leftMargin;
        FLR = FLL + FW;
        img = (ImageView) findViewById(R.id.image);
        ivBG = (ImageView) findViewById(R.id.imageView1);
        imageFace = (ImageView) findViewById(R.id.imageViewFace);

        Utils.bit = scaleDownLargeImageWithAspectRatio(Utils.bit);

        rlCropper = (RelativeLayout) findViewById(R.id.rl_cropper);
        // With a 1080 x 1920 screen and a 1080 x 1500 image, diff is 0 and percent 0, second_diff
        // is 420 and h_percent is 42000 / 1920 = 21.
        int diff = fl_width - Utils.bit.getWidth();
        int percent = (diff * 100 / fl_width);

        int second_diff = (fl_height - Utils.bit.getHeight());
        int h_percent = (second_diff * 100 / fl_height);
        Log.e("width", Utils.bit.getWidth() + "");
        Log.e("width", Utils.bit.getHeight() + "");
        // Portrait image: in that example the cropper becomes 1080 + 21 = 1101 wide and 1500 + 420
        // = 1920 tall, and img is pushed just below it.
        if (Utils.bit.getHeight() > Utils.bit.getWidth()) {
            lp = (android.widget.RelativeLayout.LayoutParams) rlCropper
                    .getLayoutParams();
            lp.width = Utils.bit.getWidth() + h_percent;
            lp.height = Utils.bit.getHeight() + second_diff;
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) img
                    .getLayoutParams();
            lp2.setMargins(0, (Utils.bit.getHeight() + second_diff), 0, 0);
            img.setLayoutParams(lp2);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlCropper.setLayoutParams(lp);
            ivBG.setImageBitmap(Utils.bit);
            // Waits 500 ms so that ivBG has been laid out; its size is 0 before layout, which
            // would collapse flSlider.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lpf = new RelativeLayout.LayoutParams(ivBG.getWidth(), ivBG
                            .getHeight());
                    lpf.addRule(RelativeLayout.CENTER_IN_PARENT);
                    flSlider.setLayoutParams(lpf);
                }
            }, 500);
        } else {
            lp = (android.widget.RelativeLayout.LayoutParams) rlCropper
                    .getLayoutParams();
            lp.width = Utils.bit.getWidth() + diff;
            lp.height = Utils.bit.getHeight() + percent;
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) img
                    .getLayoutParams();
            lp2.setMargins(0, (Utils.bit.getHeight() + percent), 0, 0);
            img.setLayoutParams(lp2);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlCropper.setLayoutParams(lp);
            ivBG.setImageBitmap(Utils.bit);
        }
        rlApply = (RelativeLayout) findViewById(R.id.rlApply);
        llEditor = (LinearLayout) findViewById(R.id.llEditor);
        sb = (SeekBar) findViewById(R.id.seekBar1);
        sb.setOnSeekBarChangeListener(this);
        // This runs once, because the listener removes itself before doing anything. By then ivBG
        // has been measured, so the thumbs can be placed at 1/3 and 1/2 of the image width, and
        // TLL, TLR and TRL take those positions, so btnSlim cuts where the lines are shown.
        ivBG.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                ivBG.getViewTreeObserver().removeOnPreDrawListener(this);

                int finalHeight = ivBG.getMeasuredHeight();
                int finalWidth = ivBG.getMeasuredWidth();

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivLeft
                        .getLayoutParams();
                // On an image 1080 wide the left thumb goes to 360 and the right thumb to 540.
                TLL = TLR = lp.leftMargin = finalWidth / 3;
                ivLeft.setLayoutParams(lp);
                lp = (FrameLayout.LayoutParams) ivRight
                        .getLayoutParams();
                TRL = lp.leftMargin = finalWidth / 2;
                ivRight.setLayoutParams(lp);
                // Returning true lets the current frame draw with the updated margins.
                return true;
            }
        });

        showcase = (ImageView) findViewById(R.id.showcase);
        showcase.setVisibility(View.VISIBLE);
        // The showcase view is shown on each setAll and hides on tap.
        showcase.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showcase.setVisibility(View.GONE);
            }
        });

        // Takes the squeezed result as a new starting image, so the user can slim again.
        more_slim.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Turning the cache off and on again drops any stale drawing cache, so the capture
                // reflects the current strips.
                rlCapture.setDrawingCacheEnabled(false);
                rlCapture.setDrawingCacheEnabled(true);
                Bitmap cropped = rlCapture.getDrawingCache();
                Utils.bit = Bitmap.createBitmap(cropped, shortLength / 2, 0,
                        cropped.getWidth() - (shortLength / 2),
                        cropped.getHeight());
                // Re-runs setAll on the new Utils.bit: the image is scaled, the cropper resized
                // and the thumbs placed again.
                setAll();
                showcase.setVisibility(View.GONE);
                // In edit mode this returns to the cropper showing the new image; if edit mode is
                // off it closes the activity instead.
                onBackPressed();
                // setAll sets Utils.slim to true, so it is cleared again here.
                Utils.slim = false;
            }
        });
    }


}
