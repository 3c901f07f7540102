/*
 * Lets the user brush a whitening effect onto a photo and returns the edited image to the caller
 * as an activity result. Two stacked touch views hold a bottom layer and a top layer. The bottom
 * is either the photo run through a GPUImage color-blending filter or the unfiltered photo. The
 * top layer, finalBitmap, starts as a copy of the photo, and strokes painted with a fully
 * transparent DST_IN paint cut holes in it so the bottom shows through. Switching between whiten
 * and erase first merges both layers into a new top layer, then swaps the bottom, so erasing
 * brings back original pixels. Done flattens the layers, writes them as a PNG into the temp folder
 * and returns its Uri.
 */
package com.braralia.beutymaker.photoactivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braralia.beutyadapter.base.Global;
import com.braralia.beutyadapter.base.ResizeImage;
import com.braralia.imagezoom.ImageViewTouch;
import com.braralia.imagezoom.ImageViewTouchAndDraw;
import com.brarono.body.photo.editor.R;
import com.photo.studiomaker.GPUImageFilterTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PhotoBeauty_White extends Activity implements View.OnTouchListener {

	/**
	 * finalBitmap is the editable top layer that canvas2 draws into; upperImage is the photo
	 * scaled to screen width; colorBitmap is that photo after the whitening filter.
	 */
	private Bitmap finalBitmap, upperImage, colorBitmap;
	public static Bitmap myBitmapWhite;
	private int bitmapHeight = 0;
	private int bitmapWidth = 0;

	private LinearLayout linWhiteZoom, linWhiteDone;
	private ImageView imgWhiten, imgWhiteZoom, imgWhiteErase;
	private TextView txtWhiten, txtWhiteZoom, txtWhiteErase,
			txtWhiteEdit;

	protected Path mPath;
	private Paint mPaint;
	private ImageViewTouch mView1;
	private ImageViewTouch mView2;
	private Context contex2;
	private Canvas canvas2;
	private int selectColor, unselectColor;
	private File myFile;
	private String strPath;
	/**
	 * Set by any touch or tool click. It decides whether Done renders and saves a new file, and
	 * whether the result code is resultWhiten or RESULT_CANCELED.
	 */
	private Boolean boolClick = false;
	/**
	 * Flag, Using initializing Bitmap
	 */
	private boolean boolFirstColor = false;

	/**
	 * 顯示的圖片上移動手指的座標
	 */
	protected float xSurfaceTouch;
	protected float ySurfaceTouch;

	private LinearLayout linWhiteErase;

	private LinearLayout linWhiten;
	private boolean boolZoom = false;

	Context myContex;
	
	/**
	 * Minimum finger movement, in view pixels, before touch_move adds a curve segment.
	 */
	protected final float TOUCH_TOLERANCE = 1F;
	/**
	 * Index passed to drawMode that puts the filtered photo under the top layer; index 2 puts the
	 * plain photo there.
	 */
	private int modeWhiten = 1;
	private int resultWhiten = 500;
	/**
	 * Scratch bitmap where combinedTopImage merges both layers before copying them into a new top
	 * layer.
	 */
	private Bitmap finalBitmaps;
	private Canvas myCanvas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beauty_activity_whiten);

		myContex = PhotoBeauty_White.this;
		strPath = getIntent().getStringExtra("imagePath");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		ResizeImage mResizeImage = new ResizeImage();
		// Scaled so that its width follows the screen width. The layer bitmaps created in this
		// class take this size and are all drawn at origin 0,0, so they line up pixel for pixel.
		upperImage = mResizeImage.getScaledBitamp(
				getIntent().getStringExtra("imagePath"), metrics.widthPixels);
		bitmapWidth = upperImage.getWidth();
		bitmapHeight = upperImage.getHeight();
		linWhiteZoom = (LinearLayout) findViewById(R.id.linWhiteZoom);
		linWhiten = (LinearLayout) findViewById(R.id.linWhiten);
		linWhiteErase = (LinearLayout) findViewById(R.id.linWhiteDone);
		mView1 = (ImageViewTouchAndDraw) findViewById(R.id.mViewWhite1);
		mView2 = (ImageViewTouchAndDraw) findViewById(R.id.mViewWhite2);
		linWhiteDone = (LinearLayout) findViewById(R.id.linDoneWhite);
		// Only the top view listens for touches; when zooming, onTouch forwards each event to
		// mView1 itself.
		mView2.setOnTouchListener(this);
		contex2 = this.getBaseContext();
		// Must exist before setUpDrawing, whose drawMode call puts it into mView1. Without it
		// the tool closes, and the beauty screen keeps its picture (result 0).
		colorBitmap = toColor(upperImage);
		if (colorBitmap == null) {
			finish();
			return;
		}
		setUpDrawing();
		findViewByIds();
		linWhiten.setOnClickListener(new WhitenClick());
		linWhiteErase.setOnClickListener(new EraseClick());
		linWhiteDone.setOnClickListener(new DoneClick());
		linWhiteZoom.setOnClickListener(new ZoomClick());

	}

	/**
	 * The activeWhitten methods tint the chosen tool's icon and label with selectColor and the
	 * other two with unselectColor. They change only appearance.
	 */
	private void activeWhittenErase() {
		imgWhiten.setColorFilter(unselectColor);
		txtWhiten.setTextColor(unselectColor);

		imgWhiteZoom.setColorFilter(unselectColor);
		txtWhiteZoom.setTextColor(unselectColor);

		imgWhiteErase.setColorFilter(selectColor);
		txtWhiteErase.setTextColor(selectColor);

	}

	private void activeWhittenZoom() {
		imgWhiten.setColorFilter(unselectColor);
		txtWhiten.setTextColor(unselectColor);

		imgWhiteZoom.setColorFilter(selectColor);
		txtWhiteZoom.setTextColor(selectColor);

		imgWhiteErase.setColorFilter(unselectColor);
		txtWhiteErase.setTextColor(unselectColor);

	}

	private void activeWhittenApply() {
		imgWhiten.setColorFilter(selectColor);
		txtWhiten.setTextColor(selectColor);

		imgWhiteZoom.setColorFilter(unselectColor);
		txtWhiteZoom.setTextColor(unselectColor);

		imgWhiteErase.setColorFilter(unselectColor);
		txtWhiteErase.setTextColor(unselectColor);

	}

	private void findViewByIds() {
		selectColor = getResources().getColor(R.color.bg_top);

		unselectColor = getResources().getColor(R.color.bg_handle);

		imgWhiteZoom = (ImageView) findViewById(R.id.imgWhiteZoom);
		imgWhiten = (ImageView) findViewById(R.id.imgWhiten);
		imgWhiteErase = (ImageView) findViewById(R.id.imgWhiteErase);

		txtWhiteZoom = (TextView) findViewById(R.id.txtWhiteZoom);
		txtWhiten = (TextView) findViewById(R.id.txtWhiten);
		txtWhiteErase = (TextView) findViewById(R.id.txtWhiteErase);
		txtWhiteEdit = (TextView) findViewById(R.id.txtHeaderWhite);
	}

	/**
	 * Hands the file at strTemp back to the caller and closes the screen. If no file exists there,
	 * nothing happens and the screen stays open.
	 */
	private void SendURL(String strTemp) {

		File imageFile = new File(strTemp); // path to file
		if (imageFile.exists()) {

			Intent resultIntent = new Intent();
			resultIntent.setData(Uri.fromFile(imageFile));
			if (boolClick) {
				setResult(resultWhiten, resultIntent);
			} else {
				setResult(RESULT_CANCELED, resultIntent);
			}
			boolClick = false;
			finish();

		}

	}

	class WhitenClick implements View.OnClickListener {

		public void onClick(View arg0) {
			activeWhittenApply();
			boolClick = true;
			boolZoom = false;
			// Merges the current strokes into the top layer, then places the filtered photo
			// underneath.
			drawMode(1, modeWhiten);

		}

	}

	class EraseClick implements View.OnClickListener {

		public void onClick(View arg0) {
			activeWhittenErase();
			boolClick = true;
			boolZoom = false;
			// Does the same merge but places the plain photo underneath, so new strokes reveal
			// unwhitened pixels.
			drawMode(1, 2);
		}

	}

	class DoneClick implements View.OnClickListener {

		public void onClick(View arg0) {
			// Without any edit, the original imagePath is sent back unchanged with
			// RESULT_CANCELED.
			if (boolClick) {
				finalBitmap = createFinalImage();
				strPath = saveBitmap(finalBitmap);
			}

			SendURL(strPath);

		}

	}

	class ZoomClick implements View.OnClickListener {

		public void onClick(View arg0) {
			activeWhittenZoom();

			// Zoom stays on until whiten or erase is clicked; this tool makes no drawMode call.
			if (!boolZoom) {
				boolZoom = true;
			}

		}

	}

	class MyScanView implements MediaScannerConnection.OnScanCompletedListener {

		public void onScanCompleted(String path, Uri uri) {
		}

	}

	/**
	 * Returns the nine entries in row-major order: indices 0 and 4 hold the x and y scale, and 2
	 * and 5 the x and y translation.
	 */
	public static float[] getMatrixValues(Matrix matrix) {
		float[] f = new float[9];
		matrix.getValues(f);
		return f;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Set for zoom gestures too, so a pan alone still makes Done save a new file.
		boolClick = true;

		// Implement touch
		((ImageViewTouchAndDraw) v).setScaleType(ImageView.ScaleType.MATRIX);
		Matrix matrix = null;
		if (boolZoom) {
			mView1.setScaleType(ImageView.ScaleType.MATRIX);
			try {
				((ImageViewTouchAndDraw) mView1)
						.setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
				((ImageViewTouchAndDraw) mView2)
						.setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
				// Both views get the same event, so their zoom and pan stay identical and the
				// layers stay aligned.
				mView1.onTouchEvent(event);
				return ((ImageViewTouchAndDraw) v).onTouchEvent(event);
			} catch (IllegalArgumentException e) {
				return false;
			}
		} else {
			matrix = new Matrix();
			Matrix viewMatrix = new Matrix(
					((ImageViewTouchAndDraw) v).getImageMatrix());
			matrix.reset();
			float[] position = getMatrixValues(viewMatrix);
			viewMatrix.invert(viewMatrix);
			float[] touch = getMatrixValues(viewMatrix);

			// The inverted matrix's scale entries equal 1/scale when the image matrix only scales
			// and translates. Rotation and skew entries are not read.
			float factor_x = touch[0];
			float factor_y = touch[4];

			float viewPostiontx = position[2];
			float viewPostionty = position[5];

			// map view coordinates onto the bitmap drawn by canvas2
			matrix.postTranslate(-viewPostiontx, -viewPostionty);
			// Worked example: with the image drawn at scale 2 and offset (100, 40), a touch at
			// (300, 240) maps to ((300-100)*0.5, (240-40)*0.5) = (100, 100) in the bitmap.
			matrix.postScale(factor_x, factor_y);

			// The mapping is set on the canvas, so path points stay in view coordinates and the
			// stroke width is scaled too. At scale 2, a 55 px stroke covers 27.5 bitmap pixels, so
			// the brush keeps its on-screen size at any zoom.
			canvas2.setMatrix(matrix);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(event.getX(), event.getY());

				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_UP:
				touch_up();
				break;

			}
			((ImageViewTouchAndDraw) v).setImageBitmap(finalBitmap);
			return true;
		}

	}

	/**
	 * A state other than 0 first merges both layers through combinedTopImage. It then loads the
	 * bottom chosen by index: 1 for colorBitmap, 2 for upperImage. Any other index merges but
	 * loads nothing.
	 */
	public void drawMode(int state, int index) {
		// Only the first call, from setUpDrawing, takes this branch. It just loads the views,
		// since there is nothing to bake yet.
		if (boolFirstColor) {
			boolFirstColor = false;
			switch (index) {
			case 1:
				((ImageViewTouchAndDraw) mView1).setImageBitmapReset(
						colorBitmap, true, null);

				((ImageViewTouchAndDraw) mView2).setImageBitmapReset(
						finalBitmap, true, null);
				break;
			case 2:
				((ImageViewTouchAndDraw) mView1).setImageBitmapReset(
						upperImage, true, null);
				((ImageViewTouchAndDraw) mView2).setImageBitmapReset(
						finalBitmap, true, null);
				break;
			}

		} else if (state != 0) {

			// Reads the bitmaps the views currently show, so strokes made against either bottom
			// layer are baked in before the bottom is swapped.
			combinedTopImage(
					((BitmapDrawable) ((ImageViewTouchAndDraw) mView1)
							.getDrawable()).getBitmap(),
					((BitmapDrawable) ((ImageViewTouchAndDraw) mView2)
							.getDrawable()).getBitmap());

			switch (index) {
			case 1:
				((ImageViewTouchAndDraw) mView1).setImageBitmap(colorBitmap);

				((ImageViewTouchAndDraw) mView2).setImageBitmap(finalBitmap);
				((ImageViewTouchAndDraw) mView2)
						.setOnTouchListener(this);
				break;
			case 2:
				((ImageViewTouchAndDraw) mView1).setImageBitmap(upperImage);
				((ImageViewTouchAndDraw) mView2).setImageBitmap(finalBitmap);
				((ImageViewTouchAndDraw) mView2)
						.setOnTouchListener(this);
				break;
			}

		}

	}

	public void setUpDrawing() {
		mPaint = new Paint();
		// Alpha 0 with DST_IN keeps destination pixels only in proportion to the paint's alpha, so
		// every stroke clears the top layer. The blur mask lowers coverage near the stroke edge,
		// which makes the cut fade out softly.
		mPaint.setAlpha(0);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// touch_start overrides this width with 55 at every new stroke.
		mPaint.setStrokeWidth(30);
		mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		mPaint.setFilterBitmap(false);

		mPath = new Path();
		finalBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		canvas2 = new Canvas();
		canvas2.setBitmap(finalBitmap);
		// The top layer starts as an exact copy of the photo, so nothing changes on screen until a
		// stroke clears part of it.
		canvas2.drawBitmap(upperImage, 0, 0, null);
		boolFirstColor = true;
		// With boolFirstColor set, state 0 takes drawMode's loading branch.
		drawMode(0, modeWhiten);
	}

	
	/**
	 * Runs the whole bitmap through the color-blending filter from GPUImageFilterTools. It returns
	 * null on any exception or out-of-memory error, and onCreate then closes the screen.
	 */
	public Bitmap toColor(Bitmap bmTemp) {
		try {
			GPUImage mGPUImageBefore = null;
			GPUImageFilterTools filterTool = new GPUImageFilterTools();

			mGPUImageBefore = new GPUImage(this);

			mGPUImageBefore.setFilter(filterTool.ApplyColorBlending(myContex));
			mGPUImageBefore.setImage(bmTemp);
			bmTemp = mGPUImageBefore.getBitmapWithFilterApplied(bmTemp);

		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}

		return bmTemp;
	}

	
	/**
	 * Starts a stroke at the touch point. Nothing is drawn until touch_move, so a tap without
	 * movement clears nothing.
	 */
	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		xSurfaceTouch = x;
		ySurfaceTouch = y;
		mPaint.setStrokeWidth(55);
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - xSurfaceTouch);
		float dy = Math.abs(y - ySurfaceTouch);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curves from the previous midpoint through the last touch to the new midpoint. For
			// example, last (10,10) and new (20,14) end the segment at (15,12), where the next one
			// begins.
			mPath.quadTo(xSurfaceTouch, ySurfaceTouch, (x + xSurfaceTouch) / 2,
					(y + ySurfaceTouch) / 2);
			// Only this short segment is drawn before the path restarts, so earlier segments are
			// never painted twice.
			canvas2.drawPath(mPath, mPaint);
			mPath.reset();
			mPath.moveTo((xSurfaceTouch + x) / 2, (ySurfaceTouch + y) / 2);
			xSurfaceTouch = x;
			ySurfaceTouch = y;
		}
	}

	private void touch_up() {
		mPath.reset();
	}

	/**
	 * Draws the current bottom layer and then the top layer onto a fresh bitmap; holes in the top
	 * let the bottom show, giving the flattened result.
	 */
	private Bitmap createFinalImage() {
		Bitmap fBitmap, tempBitmap;
		Canvas fCanvas;
		fBitmap = Bitmap.createBitmap(upperImage.getWidth(),
				upperImage.getHeight(), Bitmap.Config.ARGB_8888);

		tempBitmap = ((BitmapDrawable) ((ImageViewTouchAndDraw) mView1)
				.getDrawable()).getBitmap();
		fCanvas = new Canvas();
		fCanvas.setBitmap(fBitmap);
		fCanvas.drawBitmap(tempBitmap, 0, 0, null);
		fCanvas.drawBitmap(finalBitmap, 0, 0, null);
		return fBitmap;
	}

	/**
	 * Recycles each bitmap still held, including the static myBitmapWhite if it is set. Each
	 * System.gc call only requests a collection.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (finalBitmap != null && !finalBitmap.isRecycled()) {
			finalBitmap.recycle();
			finalBitmap = null;
			System.gc();
		}

		if (myBitmapWhite != null && !myBitmapWhite.isRecycled()) {
			myBitmapWhite.recycle();
			myBitmapWhite = null;
			System.gc();
		}

		if (finalBitmaps != null && !finalBitmaps.isRecycled()) {
			finalBitmaps.recycle();
			finalBitmaps = null;
			System.gc();
		}

		if (colorBitmap != null && !colorBitmap.isRecycled()) {
			colorBitmap.recycle();
			colorBitmap = null;
			System.gc();
		}
		if (upperImage != null && !upperImage.isRecycled()) {
			upperImage.recycle();
			upperImage = null;
			System.gc();
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
		Intent resultIntent = new Intent();
		// Reports a cancel to the caller, so it keeps its own picture.
		setResult(RESULT_CANCELED, resultIntent);
		boolClick = false;
		finish();
	}

	/**
	 * Writes the bitmap as a PNG named temp.png in Global.TEMP_FOLDER_NAME, replacing any earlier
	 * file, so each save overwrites the last. The path is also stored in strPath.
	 */
	public String saveBitmap(Bitmap bitmap) {
		String root = Global.TEMP_FOLDER_NAME;
		File dir = new File(root);
		dir.mkdirs();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 5;
		strPath = root + File.separator + "temp" + ".png";
		myFile = new File(strPath);
		if (myFile.exists()) {
			myFile.delete();
			try {
				myFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				myFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myFile));
			try {
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(
						Bitmap.CompressFormat.PNG,
						100,
						bos);
				bos.flush();
			} catch (NullPointerException e) {
			} finally {
				bos.close();
			}

			// Registers the new file with the media scanner; the MyScanView callback does nothing.
			MediaScannerConnection.scanFile(this,
					new String[] { myFile.toString() }, null,
					new MyScanView());

		} catch (Exception e) {
			e.printStackTrace();
			// SendURL then finds no file and keeps the tool open.
			myFile.delete();
		}
		// Returned even when writing failed, with the file deleted then.
		return strPath;
	}

	/**
	 * Flattens bmp1 under bmp2 into finalBitmaps, then copies the result into a newly created top
	 * layer and points canvas2 at it, so later strokes cut into the merged image.
	 */
	public void combinedTopImage(Bitmap bmp1, Bitmap bmp2) {
		// combined final bitmap

		if (finalBitmaps != null) {
			finalBitmaps.recycle();
			finalBitmaps = null;
		}
		finalBitmaps = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		myCanvas = new Canvas();
		myCanvas.setBitmap(finalBitmaps);
		myCanvas.drawBitmap(bmp1, 0, 0, null);
		myCanvas.drawBitmap(bmp2, 0, 0, null);

		// cut the previous before show to final

		if (finalBitmap != null){
			// The old top layer's pixels were already drawn into finalBitmaps above, so it can be
			// recycled before its replacement is created.
			finalBitmap.recycle();
			finalBitmap = null;

			finalBitmap = Bitmap.createBitmap(bitmapWidth,
					bitmapHeight, Bitmap.Config.ARGB_8888);

		}
		
		
		canvas2 = new Canvas();
		canvas2.setBitmap(finalBitmap);
		canvas2.drawBitmap(finalBitmaps, 0, 0, null);
	}

}
