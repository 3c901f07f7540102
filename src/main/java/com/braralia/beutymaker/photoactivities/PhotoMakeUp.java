/*
 * Lets a user decorate a face photo with stickers. onCreate scales the picture from the imagePath
 * extra to the screen width and shows it. A background task then runs dlib face detection and
 * stores eye landmarks, face-side landmarks and the face box in fields. Each category tab in
 * onClick recolors the tab row, swaps the sticker list and runs one location method that fills
 * shared position and size fields. StickerItemClick reads those fields to add StickerImageView
 * overlays to the photo frame. The done tab flattens the frame into finalBitmap, writes it as a
 * PNG and opens the save screen with its path.
 */
package com.braralia.beutymaker.photoactivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braralia.beutyadapter.base.BeautyHelper;
import com.braralia.beutyadapter.base.ColorAdapter;
import com.braralia.beutyadapter.base.Face;
import com.braralia.beutyadapter.base.Global;
import com.braralia.beutyadapter.base.Landmark;
import com.example.utilities.RecyclerItemClickListener;
import com.braralia.beutyadapter.base.ResizeImage;
import com.braralia.beutyadapter.base.StickerImageView;
import com.braralia.beutyadapter.base.StickersAdapter;
import com.braralia.beutymaker.selfiemaker.PhotoFilters_SavePic;
import com.braralia.catloadingview.CatLoadingView;
import com.brarono.body.photo.editor.R;
import com.tzutalin.dlib.FaceDet;
import com.tzutalin.dlib.VisionDetRet;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoMakeUp extends AppCompatActivity implements View.OnClickListener {

    /**
     * The single sticker placed last. The hair color branch of StickerItemClick updates this same
     * view, so it must be set by a style pick first.
     */
    StickerImageView stickerImageView;
    private FrameLayout frameLayout1;
    /**
     * The photo scaled to the screen width. Face detection runs on this bitmap, so landmark
     * coordinates are in its pixel space.
     */
    private Bitmap srcBitmap;
    String strFilePath;
    private RecyclerView stickerRecycle;
    private StickersAdapter stickAdapter;
    private ImageView srcImg;
    private Context myContex;
    /**
     * These are reset in onCreate and then filled by FaceDetectTask. mRects and rectView hold the
     * box of the last face in the results (left, top, right, bottom). facePointLandMarks gets the
     * landmarks of every face found, in order.
     */
    public static Rect rectView;
    public static int[] mRects;
    public static List<Landmark> facePointLandMarks;
    private Rect mainRects;
    /**
     * Padding handed to each new StickerImageView. Every location method sets it to 120, except
     * gethairLocation, which sets 0.
     */
    int paddingView;
    private RelativeLayout relativeBottomView;
    private LinearLayout linSunglasses, linEyeBrow, linHairLayouts, linCrown, linBindis;
    private LinearLayout linNecklace, linHairBand, linMakeup, linEar, linClose;
    private LinearLayout linSave;
    private HorizontalScrollView hscSticker;
    private ImageView imgSunglasses, imgHairColors, imgEyeBrow, imgCrown, imgHairBand, imgNecklace, imgbindi, imgEar;
    private TextView txtSunglasses, txtHairColors, txtEyeBrows, txtCrown, txtHairBand, txtNecklace, txtbindi, txtEar;
    private TextView txtHairPatterns, txtHair, txtHeaders;
    private RelativeLayout relMakeup;
    /**
     * Starts as the same object as srcBitmap. saveSticker replaces it with a snapshot of the
     * frame, and saveBitmap writes whatever it holds.
     */
    private Bitmap finalBitmap = null;
    /**
     * Drawable ids of the active category. A tapped list position indexes this array, while the
     * adapter shows a parallel thumbnail array, so both arrays must keep the same order.
     */
    private int[] stickerArray;
    /**
     * Tab colors: selectColor marks the active tab and unSelectColor dims the rest. Both are
     * loaded in findViewByIds.
     */
    private int selectColor, unSelectColor;
    private AlertDialog alertDIalog;
    /**
     * Landmark lists returned by Face. They stay empty until detection succeeds, so any location
     * method called before then throws on its first get.
     */
    private List<Landmark> pointLeftEye = new ArrayList<>(), pointRIghtSlim = new ArrayList<>(), pointRightEye = new ArrayList<>(), pointLeftSlim = new ArrayList<>();
    /**
     * Sticker geometry shared by all location methods. Each method overwrites stickWeight and
     * stickHeight, so the values used always come from the tab tapped last.
     */
    private int eyeBrowIndexX, eyeBrowIndexY, stickWeight, stickHeight;
    private int eyeBrowIndexX1, eyeBrowIndexY1;
    private int eyeIndexX, eyeIndexY;
    private int earPositionLeftY, earPositionRIghtX, earPostionLeftX, earPositionRightY;
    private boolean boolEarring;
    /**
     * Static, so a new message cancels a toast still showing, even one from an earlier instance.
     */
    private static Toast toast;
    private int bitmapCount = 1000;
    public static boolean boolEyeBrowSelect;
    /**
     * Set while the done tab is waiting out its one-second window; ClassDoneClick clears it.
     */
    private boolean boolDoneClick = false;
    CatLoadingView mView = new CatLoadingView();
    /**
     * boolHairPattern true means the list shows stickers, and false means it shows the hair color
     * palette, which sends taps to the recolor branch.
     */
    boolean isloded = true, boolHairPattern = true;
    /**
     * The last sticker drawable, scaled to stickWeight by stickHeight. The close and done tabs
     * recycle it and set it to null.
     */
    Bitmap myBitmap = null;
    private ColorAdapter colorAdapters;
    /**
     * boolSelectHair becomes true only when a sticker is picked while the hair style list is up,
     * and it gates the hair color tab. boolHairPatterns marks that the hair style list is shown.
     */
    Boolean boolSelectHair = false, boolHairPatterns;
    public static boolean boolEyeSelect;

    /**
     * boolEyeBrowSelect is static, so a new instance clears the eyebrow mode left by an earlier
     * one.
     */
    public PhotoMakeUp() {
        boolEyeBrowSelect = false;
    }

    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, so the no-title flag is set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        myContex = this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ResizeImage resizeImage = new ResizeImage();
        // The picture is scaled to the screen's pixel width before any view is built, because
        // findViewByIds sizes the frame from this bitmap.
        srcBitmap = resizeImage.getScaledBitamp(getIntent().getStringExtra("imagePath"), metrics.widthPixels);
        finalBitmap = srcBitmap;
        setContentView(R.layout.makeup_activity);
        findViewByIds();
        // The static detection results are cleared here, before the task starts, because
        // doInBackground appends to the landmark list and writes into the arrays.
        facePointLandMarks = new ArrayList<>();
        mRects = new int[4];
        rectView = new Rect();
        // Started last, since it reads srcBitmap and writes into the objects created just above.
        new PhotoMakeUp.FaceDetectTask().execute();
    }

    /**
     * Runs none of the setup in the one-argument onCreate. Only that method loads the photo and
     * starts detection.
     */
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Binds the views, registers this activity as click listener for the tabs, and sets up the
     * sticker list, starting with the goggles category.
     */
    private void findViewByIds() {
        frameLayout1 = (FrameLayout) findViewById(R.id.frameMakeUpBitmap);
        frameLayout1.setOnClickListener(this);
        srcImg = (ImageView) findViewById(R.id.imgMakeUpBitmap);
        srcImg.setImageBitmap(srcBitmap);

        // The frame gets the bitmap's exact pixel size. Landmark coordinates from the bitmap can
        // then be used directly as child positions inside the frame.
        ViewGroup.LayoutParams layout = frameLayout1.getLayoutParams();
        layout.width = srcBitmap.getWidth();
        layout.height = srcBitmap.getHeight();
        frameLayout1.setLayoutParams(layout);
        selectColor = getResources().getColor(R.color.bg_top);
        unSelectColor = getResources().getColor(R.color.bg_handle);
        linHairColors = (LinearLayout) findViewById(R.id.linMakeUpHairColor);
        linHairPatterns = (LinearLayout) findViewById(R.id.linMakeUpHair1);
        linHairPattern = (LinearLayout) findViewById(R.id.linearMakeUpHairStyle);
        linSunglasses = (LinearLayout) findViewById(R.id.linMakeUpGoggles);
        linBindis = (LinearLayout) findViewById(R.id.linMakeUpBindi);
        linEyeBrow = (LinearLayout) findViewById(R.id.linMakeUpEyeBrow);
        linHairLayouts = (LinearLayout) findViewById(R.id.linMakeUpHairFashion);
        linCrown = (LinearLayout) findViewById(R.id.linMakeUpHairCrown);
        linNecklace = (LinearLayout) findViewById(R.id.linMakeUpNecklace);
        linHairBand = (LinearLayout) findViewById(R.id.linMakeupHairRing);
        linMakeup = (LinearLayout) findViewById(R.id.linMakeUpDone);
        linEar = (LinearLayout) findViewById(R.id.linMakeUpEaring);
        linSunglasses.setOnClickListener(this);
        linBindis.setOnClickListener(this);
        linEyeBrow.setOnClickListener(this);
        linHairLayouts.setOnClickListener(this);
        linCrown.setOnClickListener(this);
        linNecklace.setOnClickListener(this);
        linHairBand.setOnClickListener(this);
        linMakeup.setOnClickListener(this);
        linEar.setOnClickListener(this);
        linHairColors.setOnClickListener(this);
        linHairPatterns.setOnClickListener(this);
        imgSunglasses = (ImageView) findViewById(R.id.imgMakeupSunglasses);
        imgEyeBrow = (ImageView) findViewById(R.id.imgMakeUpEyebrow);
        imgHairColors = (ImageView) findViewById(R.id.imgMakeupHair);
        imgHairBand = (ImageView) findViewById(R.id.imgMakeupHairBand);
        imgCrown = (ImageView) findViewById(R.id.imgMakeupCrown);
        imgNecklace = (ImageView) findViewById(R.id.imgMakeupNecklace);
        imgbindi = (ImageView) findViewById(R.id.imgMakeUpBindi);
        imgEar = (ImageView) findViewById(R.id.imgMakeupEaring);
        txtSunglasses = (TextView) findViewById(R.id.txtMakeupSunglasses);
        txtEyeBrows = (TextView) findViewById(R.id.txtMakeUpEyebrow);
        txtHair = (TextView) findViewById(R.id.txtMakeupHair);
        txtHairBand = (TextView) findViewById(R.id.txtMakeupHairBand);
        txtCrown = (TextView) findViewById(R.id.txtMakeupCrown);
        txtNecklace = (TextView) findViewById(R.id.txtMakeupNecklace);
        txtbindi = (TextView) findViewById(R.id.txtMakeUpBindi);
        txtHeaders = (TextView) findViewById(R.id.textviewMakeUpHeader);
        txtEar = (TextView) findViewById(R.id.txtMakeupEaring);
        txtHairColors = (TextView) findViewById(R.id.txtMakeUpHairColor);
        txtHairPatterns = (TextView) findViewById(R.id.txtMakeUpHair1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycle = (RecyclerView) findViewById(R.id.recycleMakeUpBottom);
        stickerRecycle.setLayoutManager(linearLayoutManager);
        // The first list uses the goggle drawables themselves as thumbnails. Later tabs pass
        // separate thumbnail arrays.
        stickerArray = Global.goggles;
        stickAdapter = new StickersAdapter(myContex, stickerArray, true);
        stickerRecycle.setAdapter(stickAdapter);
        // One listener serves both the sticker and color lists, and StickerItemClick tells them apart
        // by the mode flags.
        stickerRecycle.addOnItemTouchListener(new RecyclerItemClickListener(myContex, new StickerItemClick()));
        linClose = (LinearLayout) findViewById(R.id.linMakeUpClose);
        linClose.setOnClickListener(this);
        linSave = (LinearLayout) findViewById(R.id.linMakeUpDone1);
        linSave.setOnClickListener(this);
        relativeBottomView = (RelativeLayout) findViewById(R.id.relMakeUpBottom);
        relMakeup = (RelativeLayout) findViewById(R.id.relMakeUpBitmap);
        // A tap on the area around the photo puts every sticker in its disabled state.
        relMakeup.setOnClickListener(new ClassDisableAll());
        hscSticker = (HorizontalScrollView) findViewById(R.id.hscMakeUpBottom);
    }

    class ClassDisableAll implements View.OnClickListener {
        public void onClick(View v) {
            disableall();
        }
    }

    /**
     * Opens the next screen only when the saved file exists, since saveBitmap returns its path
     * even when writing failed (it deletes the file then).
     */
    private void shareImage(String imagePath) {
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            Intent socialIntent = new Intent(this, PhotoFilters_SavePic.class);
            socialIntent.putExtra("imagePath", imagePath);
            startActivity(socialIntent);
        } else
            showToast("Please try again.");
    }

    /**
     * The file name is the current time in milliseconds, and parent folders are created first.
     * Write errors are logged and the partial file is deleted, so shareImage does not open it.
     */
    private String saveBitmap() {
        String path = Global.FOLDER_NAME + String.valueOf(System.currentTimeMillis()) + ".png";
        // mkdirs creates the whole parent folder chain and does nothing if it already exists.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(path)) {
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            new File(path).delete();
        }
        return path;
    }

    /**
     * Merges the stickers into the photo. The frame's drawing cache holds the image view plus
     * every sticker child at the frame's size. That image becomes the new base picture, and then
     * the overlays are removed.
     */
    private void saveSticker() {
        // Runs before the capture, so every sticker is drawn in its disabled state.
        disableall();
        frameLayout1.refreshDrawableState();
        frameLayout1.setDrawingCacheEnabled(true);
        // The cache is copied before destroyDrawingCache, which releases the original.
        finalBitmap = Bitmap.createBitmap(frameLayout1.getDrawingCache());
        // The flattened image replaces the view's picture, so later captures and saves include the
        // stickers merged so far.
        srcImg.setImageBitmap(finalBitmap);
        frameLayout1.destroyDrawingCache();
        removeSticker();
        removeSticker();
    }

    /**
     * Marks the hair band tab, icon and label, with selectColor and dims the other seven tabs.
     * Each active* method below follows the same pattern for its own tab. The image and text views
     * pair by tab, and imgHairColors goes with txtHair.
     */
    private void activeHairband() {
        imgSunglasses.setColorFilter(unSelectColor);
        imgEyeBrow.setColorFilter(unSelectColor);
        imgNecklace.setColorFilter(unSelectColor);
        imgbindi.setColorFilter(unSelectColor);
        imgCrown.setColorFilter(unSelectColor);
        imgHairColors.setColorFilter(unSelectColor);
        imgHairBand.setColorFilter(selectColor);
        imgEar.setColorFilter(unSelectColor);
        txtEar.setTextColor(unSelectColor);
        txtHairBand.setTextColor(selectColor);
        txtSunglasses.setTextColor(unSelectColor);
        txtEyeBrows.setTextColor(unSelectColor);
        txtNecklace.setTextColor(unSelectColor);
        txtbindi.setTextColor(unSelectColor);
        txtCrown.setTextColor(unSelectColor);
        txtHair.setTextColor(unSelectColor);
    }

    private void activeEyeBrow() {
        imgSunglasses.setColorFilter(unSelectColor);
        imgEyeBrow.setColorFilter(selectColor);
        imgNecklace.setColorFilter(unSelectColor);
        imgbindi.setColorFilter(unSelectColor);
        imgCrown.setColorFilter(unSelectColor);
        imgHairColors.setColorFilter(unSelectColor);
        imgHairBand.setColorFilter(unSelectColor);
        imgEar.setColorFilter(unSelectColor);
        txtEar.setTextColor(unSelectColor);
        txtHairBand.setTextColor(unSelectColor);
        txtSunglasses.setTextColor(unSelectColor);
        txtEyeBrows.setTextColor(selectColor);
        txtNecklace.setTextColor(unSelectColor);
        txtbindi.setTextColor(unSelectColor);
        txtCrown.setTextColor(unSelectColor);
        txtHair.setTextColor(unSelectColor);
    }

    private void activeBindi() {
        imgSunglasses.setColorFilter(unSelectColor);
        imgEyeBrow.setColorFilter(unSelectColor);
        imgNecklace.setColorFilter(unSelectColor);
        imgbindi.setColorFilter(selectColor);
        imgCrown.setColorFilter(unSelectColor);
        imgHairColors.setColorFilter(unSelectColor);
        imgHairBand.setColorFilter(unSelectColor);
        imgEar.setColorFilter(unSelectColor);
        txtEar.setTextColor(unSelectColor);
        txtHairBand.setTextColor(unSelectColor);
        txtSunglasses.setTextColor(unSelectColor);
        txtEyeBrows.setTextColor(unSelectColor);
        txtNecklace.setTextColor(unSelectColor);
        txtbindi.setTextColor(selectColor);
        txtCrown.setTextColor(unSelectColor);
        txtHair.setTextColor(unSelectColor);
    }

    private void activeGlasses() {
        imgSunglasses.setColorFilter(selectColor);
        imgNecklace.setColorFilter(unSelectColor);
        imgbindi.setColorFilter(unSelectColor);
        imgEyeBrow.setColorFilter(unSelectColor);
        imgCrown.setColorFilter(unSelectColor);
        imgHairColors.setColorFilter(unSelectColor);
        imgHairBand.setColorFilter(unSelectColor);
        imgEar.setColorFilter(unSelectColor);
        txtEar.setTextColor(unSelectColor);
        txtSunglasses.setTextColor(selectColor);
        txtEyeBrows.setTextColor(unSelectColor);
        txtNecklace.setTextColor(unSelectColor);
        txtbindi.setTextColor(unSelectColor);
        txtCrown.setTextColor(unSelectColor);
        txtHair.setTextColor(unSelectColor);
        txtHairBand.setTextColor(unSelectColor);
    }

    private void activeHair() {
        imgSunglasses.setColorFilter(unSelectColor);
        imgEyeBrow.setColorFilter(unSelectColor);
        imgNecklace.setColorFilter(unSelectColor);
        imgbindi.setColorFilter(unSelectColor);
        imgCrown.setColorFilter(unSelectColor);
        imgHairColors.setColorFilter(selectColor);
        imgHairBand.setColorFilter(unSelectColor);
        imgEar.setColorFilter(unSelectColor);
        txtEar.setTextColor(unSelectColor);
        txtHairBand.setTextColor(unSelectColor);
        txtSunglasses.setTextColor(unSelectColor);
        txtEyeBrows.setTextColor(unSelectColor);
        txtNecklace.setTextColor(unSelectColor);
        txtbindi.setTextColor(unSelectColor);
        txtCrown.setTextColor(unSelectColor);
        txtHair.setTextColor(selectColor);
    }

    private void activewCrown() {
        imgSunglasses.setColorFilter(unSelectColor);
        imgEyeBrow.setColorFilter(unSelectColor);
        imgNecklace.setColorFilter(unSelectColor);
        imgbindi.setColorFilter(unSelectColor);
        imgCrown.setColorFilter(selectColor);
        imgHairColors.setColorFilter(unSelectColor);
        imgHairBand.setColorFilter(unSelectColor);
        imgEar.setColorFilter(unSelectColor);
        txtEar.setTextColor(unSelectColor);
        txtHairBand.setTextColor(unSelectColor);
        txtSunglasses.setTextColor(unSelectColor);
        txtEyeBrows.setTextColor(unSelectColor);
        txtNecklace.setTextColor(unSelectColor);
        txtbindi.setTextColor(unSelectColor);
        txtCrown.setTextColor(selectColor);
        txtHair.setTextColor(unSelectColor);
    }

    private void activenecklace() {
        imgSunglasses.setColorFilter(unSelectColor);
        imgEyeBrow.setColorFilter(unSelectColor);
        imgNecklace.setColorFilter(selectColor);
        imgCrown.setColorFilter(unSelectColor);
        imgbindi.setColorFilter(unSelectColor);
        imgHairColors.setColorFilter(unSelectColor);
        imgHairBand.setColorFilter(unSelectColor);
        imgEar.setColorFilter(unSelectColor);
        txtEar.setTextColor(unSelectColor);
        txtHairBand.setTextColor(unSelectColor);
        txtSunglasses.setTextColor(unSelectColor);
        txtEyeBrows.setTextColor(unSelectColor);
        txtNecklace.setTextColor(selectColor);
        txtCrown.setTextColor(unSelectColor);
        txtbindi.setTextColor(unSelectColor);
        txtHair.setTextColor(unSelectColor);
    }

    private void activeEars() {
        imgSunglasses.setColorFilter(unSelectColor);
        imgEyeBrow.setColorFilter(unSelectColor);
        imgNecklace.setColorFilter(unSelectColor);
        imgbindi.setColorFilter(unSelectColor);
        imgCrown.setColorFilter(unSelectColor);
        imgHairColors.setColorFilter(unSelectColor);
        imgHairBand.setColorFilter(unSelectColor);
        imgEar.setColorFilter(selectColor);
        txtEar.setTextColor(selectColor);
        txtHairBand.setTextColor(unSelectColor);
        txtSunglasses.setTextColor(unSelectColor);
        txtEyeBrows.setTextColor(unSelectColor);
        txtNecklace.setTextColor(unSelectColor);
        txtbindi.setTextColor(unSelectColor);
        txtCrown.setTextColor(unSelectColor);
        txtHair.setTextColor(unSelectColor);
    }

    /**
     * Switches only the two hair sub-tab labels, color and style, and leaves the main tab row
     * unchanged.
     */
    private void activeHairColor() {
        txtHairColors.setTextColor(selectColor);
        txtHairPatterns.setTextColor(unSelectColor);
    }

    private void activeHairPattern() {
        txtHairColors.setTextColor(unSelectColor);
        txtHairPatterns.setTextColor(selectColor);
    }

    /**
     * linHairPattern is the hair sub-tab row. It is visible only after the hair style tab, and
     * every other category tab hides it.
     */
    LinearLayout linHairColors, linHairPattern, linHairPatterns;

    /**
     * Fills eyeBrowIndexX/Y for the left eye list and eyeBrowIndexX1/Y1 for the right. Both
     * stickers are as wide as the span between the two side landmarks at index 1 and half as tall.
     * Example: side points at x=100 and x=300 give 200x100. Each sticker is centered on the
     * midpoint of its list's points 0 and 3 and on point 2's y. Left points 0 and 3 at x=120 and
     * x=180 put its left edge at 150-100=50. Each eye list needs at least four points.
     */
    private void getEyebroLocation() {
        paddingView = 120;
        float eyeBrowy = pointLeftEye.get(2).getPosition().y;
        float eyeLefty = pointLeftEye.get(1).getPosition().y;
        float eyeLeftX = pointLeftEye.get(0).getPosition().x;
        float eyeLeftXRight = pointLeftEye.get(3).getPosition().x;
        float indexX = (eyeLeftXRight + eyeLeftX) / 2.0f;
        float eyeSlimRightX = pointRIghtSlim.get(1).getPosition().x;
        float eyeSlimLeftX = pointLeftSlim.get(1).getPosition().x;
        stickHeight = (int) (eyeBrowy - eyeLefty);
        stickWeight = (int) (eyeSlimRightX - eyeSlimLeftX);
        stickHeight = stickWeight / 2;
        eyeBrowIndexX = (int) (indexX - (stickWeight / 2));
        eyeBrowIndexY = (int) (eyeBrowy - stickHeight / 2);
        float indexX1 = (pointRightEye.get(3).getPosition().x + pointRightEye.get(0).getPosition().x) / 2.0f;
        float eye2LeftY = pointRightEye.get(1).getPosition().y;
        float eye2Righty = pointRightEye.get(2).getPosition().y;
        float eyeSlim2RightX = pointRIghtSlim.get(1).getPosition().x;
        float eyeSlim2LeftX = pointLeftSlim.get(1).getPosition().x;
        stickHeight = (int) (eye2Righty - eye2LeftY);
        stickWeight = (int) (eyeSlim2RightX - eyeSlim2LeftX);
        stickHeight = stickWeight / 2;
        eyeBrowIndexX1 = (int) (indexX1 - (stickWeight / 2));
        eyeBrowIndexY1 = (int) (eye2Righty - stickHeight / 2);
    }

    /**
     * Places one sticker, such as goggles, centered between left eye point 3 and right eye point
     * 0. Its size is the side-landmark span by half that span, and it is vertically centered on
     * left eye point 0. Example: a span of 200 and a midpoint of x=200 give a 200x100 sticker at
     * x=100. The left eye list must hold at least six points, because point 5 is read.
     */
    private void getEyeLocation() {
        paddingView = 120;
        float eyeLeftX = pointLeftEye.get(3).getPosition().x;
        float eyeRightX = pointRightEye.get(0).getPosition().x;
        float eyeBrowy = pointLeftEye.get(5).getPosition().y;
        float eyeLefty = pointLeftEye.get(1).getPosition().y;
        float indexX = (eyeLeftX + eyeRightX) / 2.0f;
        float eyeSlimRightX = pointRIghtSlim.get(1).getPosition().x;
        float eyeSlimLeftX = pointLeftSlim.get(1).getPosition().x;
        stickHeight = (int) (eyeBrowy - eyeLefty);
        stickWeight = (int) (eyeSlimRightX - eyeSlimLeftX);
        stickHeight = stickWeight / 2;
        eyeIndexX = (int) (indexX - (stickWeight / 2));
        eyeIndexY = (int) (pointLeftEye.get(0).getPosition().y - stickHeight / 2);
    }

    /**
     * Uses the same width, height and horizontal center as getEyeLocation, but centers vertically
     * on left eye point 1. It writes the same eyeIndexX/Y fields, which the bindi tab then uses.
     */
    private void getBindiLocation() {
        paddingView = 120;
        float eyeLeftXRight = pointLeftEye.get(3).getPosition().x;
        float eyeRightX1 = pointRightEye.get(0).getPosition().x;
        float eyeBrowy = pointLeftEye.get(1).getPosition().y;
        float indexX = (eyeLeftXRight + eyeRightX1) / 2.0f;
        float eyeSlimRightX = pointRIghtSlim.get(1).getPosition().x;
        float eyeSlimLeftX = pointLeftSlim.get(1).getPosition().x;
        stickHeight = (int) (pointLeftEye.get(2).getPosition().y - eyeBrowy);
        stickWeight = (int) (eyeSlimRightX - eyeSlimLeftX);
        stickHeight = stickWeight / 2;
        eyeIndexX = (int) (indexX - (stickWeight / 2));
        eyeIndexY = (int) (pointLeftEye.get(1).getPosition().y - stickHeight / 2);
    }

    /**
     * Height is left side point 0's y minus point 1's y, and width is 10/14 of that. Example: 140
     * gives a width of 100. Each earring is centered on its side's point 1 x. The left one is
     * raised by height/3.5 (40 in the example) and the right one by height/3 in integer math (46).
     */
    private void getEarLocation() {
        paddingView = 120;
        float earLeftx = pointLeftSlim.get(0).getPosition().y;
        float earrighty = pointLeftSlim.get(1).getPosition().y;
        stickHeight = (int) (pointLeftSlim.get(0).getPosition().y - pointLeftSlim.get(1).getPosition().y);
        stickWeight = (int) (stickHeight * 10 / 14f);
        earPostionLeftX = (int) (pointLeftSlim.get(1).getPosition().x - stickWeight / 2);
        earPositionLeftY = (int) ((int) pointLeftSlim.get(1).getPosition().y - stickHeight / 3.5f);
        earPositionRIghtX = (int) (pointRIghtSlim.get(1).getPosition().x - stickWeight / 2);
        earPositionRightY = (int) ((int) pointRIghtSlim.get(1).getPosition().y - stickHeight / 3);
    }

    /**
     * Necklace width is the side-landmark span, and height is 7/5 of it. Example: 200 gives 280.
     * The left edge sits on left side point 1, and the top sits height/2.5 below it (112 here).
     */
    private void getNecklaceLocation() {
        paddingView = 120;
        float eyeSlimx1 = pointRIghtSlim.get(1).getPosition().x;
        float eyeSlimx = pointLeftSlim.get(1).getPosition().x;
        stickWeight = (int) (eyeSlimx1 - eyeSlimx);
        stickHeight = stickWeight * 7 / 5;
        eyeIndexX = (int) pointLeftSlim.get(1).getPosition().x;
        eyeIndexY = (int) ((int) pointLeftSlim.get(1).getPosition().y + stickHeight / 2.5f);
    }

    /**
     * The hair sticker is a square twice the face box width, centered on the box, with its top
     * raised by two thirds of the box height. Example: box left 100, width 200, height 240, top
     * 150 gives a 400x400 sticker at (0, -10). Padding is 0 here only.
     */
    private void gethairLocation() {
        paddingView = 0;
        stickWeight = (int) (mainRects.width() * 2f);
        stickHeight = stickWeight;
        eyeIndexX = mainRects.left + mainRects.width() / 2 - stickWeight / 2;
        eyeIndexY = (int) (mainRects.top - (mainRects.height() / 1.5f));
    }

    /**
     * Shared by the crown and hair band tabs. Width is 1.2 times the face box width, and height is
     * 17/40 of that. Example: box width 200 gives 240x102. The sticker is moved left by width/8
     * (30) and ends at the top of the face box.
     */
    private void gethairbandLocation() {
        paddingView = 120;
        stickWeight = (int) (mainRects.width() * 1.2f);
        stickHeight = stickWeight * 17 / 40;
        eyeIndexX = (int) (mainRects.left - (stickWeight / 8.0f));
        eyeIndexY = mainRects.top - stickHeight;
    }

    /**
     * Routes a tapped list item by mode. boolEyeBrowSelect places two eyebrow stickers, boolEarring
     * places two earrings, and otherwise one sticker is placed. Position, size and padding come
     * from whichever location method onClick ran last, so a category tab must be chosen before any
     * item.
     */
    class StickerItemClick implements RecyclerItemClickListener.OnItemClickListener {
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public void onItemClick(View view, int position) {
            // Existing stickers are removed first, so picking another brow style swaps the pair.
            // Both views share one scaled bitmap.
            if (boolEyeBrowSelect) {
                boolSelectHair = false;
                removeSticker();
                removeSticker();
                myBitmap = convertToBitmap(getResources().getDrawable(stickerArray[position]), stickWeight, stickHeight);
                StickerImageView leftSticker = new StickerImageView(myContex, eyeBrowIndexX, eyeBrowIndexY, myBitmap, paddingView);
                frameLayout1.addView(leftSticker);
                leftSticker.setImageBitmap(myBitmap);
                // Static flag that stays set after a brow pick. Nothing in this class clears it.
                boolEyeSelect = true;
                StickerImageView rightSticker = new StickerImageView(myContex, eyeBrowIndexX1, eyeBrowIndexY1, myBitmap, paddingView);
                rightSticker.setImageBitmap(myBitmap);
                frameLayout1.addView(rightSticker);
            } else if (boolEarring) {
                boolSelectHair = false;
                removeSticker();
                removeSticker();
                myBitmap = convertToBitmap(getResources().getDrawable(stickerArray[position]), stickWeight, stickHeight);
                StickerImageView leftSticker = new StickerImageView(myContex, earPostionLeftX, earPositionLeftY, myBitmap, paddingView);
                StickerImageView rightSticker = new StickerImageView(myContex, earPositionRIghtX, earPositionRightY, myBitmap, paddingView);
                leftSticker.setImageBitmap(myBitmap);
                rightSticker.setImageBitmap(myBitmap);
                frameLayout1.addView(leftSticker);
                frameLayout1.addView(rightSticker);
            } else {
                // Sticker list shown. The pick counts as a hair style only when the hair style
                // list is active, and only then is the hair color tab unlocked.
                if (boolHairPattern) {
                    if (boolHairPatterns) {
                        boolSelectHair = true;
                    } else {
                        boolSelectHair = false;
                    }
                    myBitmap = convertToBitmap(getResources().getDrawable(stickerArray[position]), stickWeight, stickHeight);
                    // Kept in stickerImageView so a later color tap can update this view instead
                    // of building a new one.
                    stickerImageView = new StickerImageView(myContex, eyeIndexX, eyeIndexY, myBitmap, paddingView);
                    stickerImageView.setImageBitmap(myBitmap);
                    // Existing stickers are disabled before the new one is added.
                    disableall();
                } else {
                    // Recolors the current hair sticker. This branch is reached only after a style
                    // pick has set boolSelectHair, so stickerImageView and myBitmap are already
                    // set. The crop of the picked sticker is one pixel smaller each way, e.g. a
                    // 300x300 sticker gives 299x299, however many colors are tapped.
                    Bitmap myNewBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth() - 1, myBitmap.getHeight() - 1);
                    Paint paint = new Paint();
                    // LightingColorFilter multiplies each channel by the palette color's channel
                    // over 255 and then adds 1 to blue. Example: a white pixel with palette red
                    // 0x80 becomes red 128. Each tap starts again from the unfiltered myBitmap, so
                    // colors do not stack.
                    paint.setColorFilter(new LightingColorFilter(BeautyHelper.colorPaletteHairColor[position], 1));
                    stickerImageView.setImageBitmap(myNewBitmap);
                    Canvas c = new Canvas(myNewBitmap);
                    c.drawBitmap(myNewBitmap, 0, 0, paint);
                }
                // removeSticker runs on each sticker already in the frame before stickerImageView
                // is added, in both the pick and recolor paths.
                removeSticker();
                frameLayout1.addView(stickerImageView);
            }
        }
    }

    /**
     * Only StickerImageView children are visited, so the photo's own ImageView is left untouched.
     */
    public void disableall() {
        for (int i = 0; i < frameLayout1.getChildCount(); i++) {
            if (frameLayout1.getChildAt(i) instanceof StickerImageView) {
                ((StickerImageView) frameLayout1.getChildAt(i)).disableAll();
            }
        }
    }

    public void removeSticker() {
        for (int i = 0; i < frameLayout1.getChildCount(); i++) {
            if (frameLayout1.getChildAt(i) instanceof StickerImageView) {
                ((StickerImageView) frameLayout1.getChildAt(i)).removeSticker();
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of exactly the requested size with the drawable stretched to
     * fill it. A zero or negative size makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);
        return mutableBitmap;
    }

    // Copies the bundled dlib landmark model from raw resources to strFilePath.
    private void copyModelToFiles() {
        InputStream in = getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strFilePath);
            // Copies in 4 KB chunks until read reports no more bytes.
            byte[] buff = new byte[1024 * 4];
            int read = 0;
            while ((read = in.read(buff)) > 0) {
                fos.write(buff, 0, read);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A partial model would be taken for the whole one on every later visit.
            new File(strFilePath).delete();
        } finally {
            // Both streams are closed here on success and on failure. A close error is only
            // logged.
            try {
                if (in != null) {
                    in.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Each tab sets boolEyeBrowSelect and boolEarring to choose the StickerItemClick branch. Only
     * the hair style tabs leave boolHairPatterns true. The location method must run here because item
     * clicks reuse the fields it fills.
     */
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // A tap on the photo frame itself deselects every sticker.
                case R.id.frameMakeUpBitmap:
                    disableall();
                    break;
                case R.id.linMakeUpGoggles:
                    // Each category case resets the hair flags, loads its own drawable and
                    // thumbnail arrays, and highlights its tab. Its location method then computes
                    // the geometry that the next item tap uses. The bottom panel is shown and the
                    // category strip hidden.
                    boolHairPatterns = false;
                    linHairPattern.setVisibility(View.GONE);
                    boolHairPattern = true;
                    stickerArray = Global.goggles;
                    stickAdapter = new StickersAdapter(myContex, Global.goggleThumb, true);
                    stickerRecycle.setAdapter(stickAdapter);
                    activeGlasses();
                    getEyeLocation();
                    boolEyeBrowSelect = false;
                    boolEarring = false;
                    relativeBottomView.setVisibility(View.VISIBLE);
                    hscSticker.setVisibility(View.INVISIBLE);
                    break;
                case R.id.linMakeUpEyeBrow:
                    boolHairPatterns = false;
                    linHairPattern.setVisibility(View.GONE);
                    boolHairPattern = true;
                    stickerArray = Global.EyeBrow;
                    stickAdapter = new StickersAdapter(myContex, Global.EyebrowThumb, true);
                    stickerRecycle.setAdapter(stickAdapter);
                    activeEyeBrow();
                    // The brow flag is set after getEyebroLocation, so an exception from missing
                    // landmarks leaves the earlier mode in place.
                    getEyebroLocation();
                    boolEyeBrowSelect = true;
                    boolEarring = false;
                    relativeBottomView.setVisibility(View.VISIBLE);
                    hscSticker.setVisibility(View.INVISIBLE);
                    break;
                case R.id.linMakeUpHairFashion:
                    activeHairPattern();
                    boolHairPatterns = true;
                    linHairPattern.setVisibility(View.VISIBLE);
                    boolHairPattern = true;
                    stickerArray = Global.hairStyle;
                    stickAdapter = new StickersAdapter(myContex, Global.hairThumb, true);
                    stickerRecycle.setAdapter(stickAdapter);
                    activeHair();
                    // gethairLocation needs mainRects from detection, so this tab throws until a
                    // face has been found.
                    gethairLocation();
                    boolEyeBrowSelect = false;
                    boolEarring = false;
                    relativeBottomView.setVisibility(View.VISIBLE);
                    hscSticker.setVisibility(View.INVISIBLE);
                    break;
                case R.id.linMakeUpHairCrown:
                    boolHairPatterns = false;
                    linHairPattern.setVisibility(View.GONE);
                    boolHairPattern = true;
                    stickerArray = Global.crown;
                    stickAdapter = new StickersAdapter(myContex, Global.crownThumb, true);
                    stickerRecycle.setAdapter(stickAdapter);
                    activewCrown();
                    // The crown shares the hair band geometry, placed just above the face box.
                    gethairbandLocation();
                    boolEyeBrowSelect = false;
                    boolEarring = false;
                    relativeBottomView.setVisibility(View.VISIBLE);
                    hscSticker.setVisibility(View.INVISIBLE);
                    break;
                case R.id.linMakeupHairRing:
                    boolHairPatterns = false;
                    linHairPattern.setVisibility(View.GONE);
                    boolHairPattern = true;
                    stickerArray = Global.hairband;
                    stickAdapter = new StickersAdapter(myContex, Global.hairBandThumb, true);
                    stickerRecycle.setAdapter(stickAdapter);
                    activeHairband();
                    gethairbandLocation();
                    boolEyeBrowSelect = false;
                    boolEarring = false;
                    relativeBottomView.setVisibility(View.VISIBLE);
                    hscSticker.setVisibility(View.INVISIBLE);
                    break;
                case R.id.linMakeUpBindi:
                    boolHairPatterns = false;
                    linHairPattern.setVisibility(View.GONE);
                    boolHairPattern = true;
                    stickerArray = Global.Bindi;
                    stickAdapter = new StickersAdapter(myContex, Global.BindiThumb, true);
                    stickerRecycle.setAdapter(stickAdapter);
                    activeBindi();
                    getBindiLocation();
                    boolEyeBrowSelect = false;
                    boolEarring = false;
                    relativeBottomView.setVisibility(View.VISIBLE);
                    hscSticker.setVisibility(View.INVISIBLE);
                    break;
                case R.id.linMakeUpNecklace:
                    boolHairPatterns = false;
                    linHairPattern.setVisibility(View.GONE);
                    boolHairPattern = true;
                    stickerArray = Global.necklace;
                    stickAdapter = new StickersAdapter(myContex, Global.neckThumb, true);
                    stickerRecycle.setAdapter(stickAdapter);
                    activenecklace();
                    getNecklaceLocation();
                    boolEyeBrowSelect = false;
                    boolEarring = false;
                    relativeBottomView.setVisibility(View.VISIBLE);
                    hscSticker.setVisibility(View.INVISIBLE);
                    break;
                case R.id.linMakeUpHairColor:
                    // Switching the list to the palette sets boolHairPattern false, so item taps
                    // go to the recolor branch. The palette positions index
                    // BeautyHelper.colorPaletteHairColor, the same array the adapter shows.
                    if (boolSelectHair) {
                        activeHairColor();
                        boolHairPattern = false;
                        colorAdapters = new ColorAdapter(myContex, BeautyHelper.colorPaletteHairColor, false);
                        stickerRecycle.setAdapter(colorAdapters);
                    } else {
                        showToast("select hair pattern first");
                    }
                    break;
                case R.id.linMakeUpHair1:
                    // Returns from colors to styles without computing the location again. It
                    // relies on the geometry left by the earlier hair style tab.
                    activeHairPattern();
                    boolHairPatterns = true;
                    boolHairPattern = true;
                    stickerArray = Global.hairStyle;
                    stickAdapter = new StickersAdapter(myContex, Global.hairThumb, true);
                    stickerRecycle.setAdapter(stickAdapter);
                    break;
                // boolEarring true sends item clicks to the two-earring branch, which uses the ear
                // positions computed below.
                case R.id.linMakeUpEaring:
                    boolHairPatterns = false;
                    linHairPattern.setVisibility(View.GONE);
                    boolHairPattern = true;
                    stickerArray = Global.rings;
                    stickAdapter = new StickersAdapter(myContex, Global.earThumb, true);
                    stickerRecycle.setAdapter(stickAdapter);
                    activeEars();
                    boolEyeBrowSelect = false;
                    boolEarring = true;
                    getEarLocation();
                    relativeBottomView.setVisibility(View.VISIBLE);
                    hscSticker.setVisibility(View.INVISIBLE);
                    break;
                case R.id.linMakeUpClose:
                    // Discards the stickers without merging them into the photo, then returns to
                    // the category strip.
                    boolHairPatterns = false;
                    boolSelectHair = false;
                    removeSticker();
                    removeSticker();
                    relativeBottomView.setVisibility(View.GONE);
                    hscSticker.setVisibility(View.VISIBLE);
                    if (myBitmap != null) {
                        myBitmap.recycle();
                        myBitmap = null;
                    }
                    break;
                case R.id.linMakeUpDone:
                    boolSelectHair = false;
                    boolHairPatterns = false;
                    // The stickers are merged into the photo before saving, so the PNG includes
                    // them.
                    saveSticker();
                    String imgPath = saveBitmap();
                    // ClassDoneClick resets boolDoneClick 1000 ms later, so repeated taps within a
                    // second open the share screen only once. The flatten and save above still run
                    // on every tap.
                    if (!boolDoneClick) {
                        boolDoneClick = true;
                        v.postDelayed(new ClassDoneClick(), 1000);
                        shareImage(imgPath);
                        if (myBitmap != null) {
                            myBitmap.recycle();
                            myBitmap = null;
                        }
                    }
                    break;
                // Merges the current stickers into the photo but stays on this screen.
                case R.id.linMakeUpDone1:
                    boolHairPatterns = false;
                    boolSelectHair = false;
                    saveSticker();
                    relativeBottomView.setVisibility(View.GONE);
                    hscSticker.setVisibility(View.VISIBLE);
                    if (myBitmap != null) {
                        myBitmap.recycle();
                        myBitmap = null;
                    }
                    break;
                case R.id.relMakeUpCloseDone:
                    boolHairPatterns = false;
                    relativeBottomView.setVisibility(View.GONE);
                    hscSticker.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception ex) {
            showToast("Could not find face...");
            showToast("Could not find face...");
        }
    }

    /**
     * Runs dlib face detection off the UI thread while a cancel-proof progress dialog is shown. On
     * success it fills the landmark lists and face box that the location methods read.
     */
    public class FaceDetectTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task is constructed, which onCreate does on the UI thread.
         */
        AlertDialog dialog = new SpotsDialog.Builder().setContext(myContex).setCancelable(false).setMessage("Detecting Face...").build();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The model file lives in the app's private files folder and is copied from
                // resources only when absent, so later runs skip the copy.
                strFilePath = new File(getFilesDir().getAbsolutePath() + "/shape_detector.dat").toString();
                if (!(new File(strFilePath)).exists()) {
                    copyModelToFiles();
                }
                List<VisionDetRet> results;
                FaceDet mFaceDet = new FaceDet(strFilePath);
                results = mFaceDet.detect(srcBitmap);
                // Releases the detector's native resources once results are in hand.
                mFaceDet.release();
                // Every face's landmarks are appended, each numbered from 0, but the box keeps
                // only the last face's values. Face then receives the combined list and that box.
                for (final VisionDetRet ret : results) {
                    mRects[0] = ret.getLeft();
                    mRects[1] = ret.getTop();
                    mRects[2] = ret.getRight();
                    mRects[3] = ret.getBottom();
                    rectView.left = mRects[0];
                    rectView.top = mRects[1];
                    rectView.right = mRects[2];
                    rectView.bottom = mRects[3];
                    ArrayList<Point> landmarks = ret.getFaceLandmarks();
                    for (int i = 0; i != landmarks.size(); ++i) {
                        PointF landMarkPoint = new PointF();
                        landMarkPoint.set(landmarks.get(i).x, landmarks.get(i).y);
                        facePointLandMarks.add(new Landmark(landMarkPoint, i));
                    }
                }

                Face myFace = new Face(facePointLandMarks, mRects);
                pointLeftEye = myFace.getLeftEyeLandmarks();
                pointRightEye = myFace.getRightEyeLandmarks();
                pointLeftSlim = myFace.getLeftSlimLandmarks();
                pointRIghtSlim = myFace.getRightSlimLandmarks();
                mainRects = myFace.getFaceRect();

            } catch (Exception ex) {
                ex.printStackTrace();
                // The toast and dismiss must run on the UI thread, because this catch runs on the
                // worker thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(PhotoMakeUp.this, "Could not find face...", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
            return null;
        }

        class CouldNotFindFace implements Runnable {
            public void run() {
                showToast("Could not find face...");
                dialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
        }
    }

    /**
     * Posted one second after a done tap to let the next tap open the share screen again.
     */
    class ClassDoneClick implements Runnable {
        public void run() {
            boolDoneClick = false;
        }
    }


}
