/*
 * A painting screen that lets the user draw over the image held in bitmap and then either apply
 * the drawing or leave without it. Strokes go to a PaintingView inside a zoomable view. The brush
 * is set from a hue strip and a saturation/value square (both writing currentColorHsv), a list of
 * brush types, size and opacity sliders, and eraser, random and rainbow toggles. Almost every
 * change goes through setBrushSizeIndicator, which redraws the panel preview and the opacity track
 * and then pushes size, color and alpha to the painting view and the toolbar icon. Closing a panel
 * records the color in a six-slot recent list. Apply snapshots the composed layout and replaces
 * this screen with an EditorFragment; cancel and back hand the editor the unchanged bitmap.
 */
package com.example.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.example.utilities.BrushTypes;
import com.example.utilities.BrushTypesArray;
import com.example.utilities.RecyclerItemClickListener;
import com.example.utilities.TinyDB;
import com.example.view.Brush_Type_List;
import com.example.view.Brush_Type_button;
import com.example.view.ColorPickerView;
import com.example.view.LastColorsView_1;
import com.example.view.LastColorsView_2;
import com.example.view.LastColorsView_3;
import com.example.view.LastColorsView_4;
import com.example.view.LastColorsView_5;
import com.example.view.LastColorsView_6;
import com.example.view.ZoomViewDraw;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.studiomaker.EditorActivity;
import com.photo.studiomaker.PaintingView;
import com.brarono.body.photo.editor.R;

import java.util.ArrayList;

/**
 * Listens to its own toolbar buttons through onClick and onLongClick. Receives onPaintClickUpdate,
 * updateUndo and updateRedo from the painting view, and isTwoFingers from the zoom view.
 */
public class PaintFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, PaintingView.OnPaintTouchListener, ZoomViewDraw.ZoomViewListener2
{
    /**
     * Shown each time the brush panel opens. Clicking it hides it and closes whatever panel is
     * open.
     */
    Button done;
    /**
     * Progress runs 0..100. setBrushSizeIndicator turns it into the 0..255 paint alpha kept in
     * color_opacity.
     */
    public SeekBar mSeekBar_opacity;
    /**
     * Each _1/_2 pair is given one shared LayoutParams object, so both images move together; only
     * the _2 image is tinted. mpaint_backs_imgview shows bitmap under the drawing.
     */
    ImageView viewCursor_1, viewCursor_2, viewTarget_1, viewTarget_2, mpaint_backs_imgview;
    private ImageView paint_backs_size_indicator_img;
    private RelativeLayout paint_backs_size_rel_lay;
    MaterialRippleLayout rip_brush_paint_lay_bttn, rip_clear_paint_bttn;
    PaintingView mPaintingView;
    private ZoomViewDraw mZoomView;
    private BrushTypeAdapter mBrushTypeAdapter;
    RecyclerView rc_brush_types_view;
    private ImageButton brush_paint_bttn, clear_paint_bttn,
            eraser_bttn, rainbow_bttn, random_bttn;
    private LinearLayout clear_paint_dialog_lay, brush_paint_dialog_lay;
    /**
     * Read from the preview area and the opacity slider each time the brush panel opens, and zero
     * until then. The preview and track bitmaps are created at these sizes, and
     * Bitmap.createBitmap rejects a width or height of zero.
     */
    private int brush_lay_width, brush_lay_height, height_seek_opc, width_seek_opc;
    private SeekBar mSeekBar_brush_seek_size;
    TextView seek_p_brush_size_txt;
    /**
     * Used only for the first label. The "20" in it has to match the starting value of brush_size.
     */
    String level_brush_size;
    private String sizetxt, emptytxt, emptycanvastxt;
    /**
     * brush_size stays within 1..100 through the slider clamp and the +/- buttons.
     * pos_selected_brush indexes both the mask array and the adapter rows.
     */
    private int brush_size = 20, pos_selected_brush;
    /**
     * Six recent-color slots, where -1 means empty. Opaque white is also -1 as an int, so white is
     * never recorded and a white slot would read as empty.
     */
    int lastcolor1, lastcolor2, lastcolor3, lastcolor4, lastcolor5, lastcolor6;
    /**
     * rainbow_shader_color holds the last color passed to setRainbowShader.
     */
    private int lastopqSize1, lastopqSize2, lastopqSize3, lastopqSize4, lastopqSize5, lastopqSize6, rainbow_shader_color;
    /**
     * Per-slot HSV components. Clicking a slot uses them to move the picker cursor and target back
     * to where that color was chosen.
     */
    private float lasthue1, lasthue2, lasthue3, lasthue4, lasthue5, lasthue6,
            lastval1, lastval2, lastval3, lastval4, lastval5, lastval6,
            lastsat1, lastsat2, lastsat3, lastsat4, lastsat5, lastsat6;
    /**
     * Scratch stacks for lastColorsStore: slot n's color is pushed here on each call and popped
     * into slot n+1 when the list shifts. The hue, sat, val and opacity stacks below work the same
     * way.
     */
    ArrayList<Integer> color_last1 = new ArrayList<>();
    ArrayList<Integer> color_last2 = new ArrayList<>();
    ArrayList<Integer> color_last3 = new ArrayList<>();
    ArrayList<Integer> color_last4 = new ArrayList<>();
    ArrayList<Integer> color_last5 = new ArrayList<>();
    private LinearLayout p_bottombtts_lay;
    ImageButton add_brush_size_bttn, remove_brush_size_bttn;
    private ImageButton paint_bttn_undo, paint_bttn_redo;
    TextView cancel_draw_bttn, apply_draw_bttn;
    private LastColorsView_1 lastColorsView_1;
    private LastColorsView_2 lastColorsView_2;
    private LastColorsView_3 lastColorsView_3;
    private LastColorsView_4 lastColorsView_4;
    private LastColorsView_5 lastColorsView_5;
    private LastColorsView_6 lastColorsView_6;
    /**
     * Oval thumb of the opacity slider. A new one is built each time the brush panel opens, so the
     * handlers that recolor it need that panel to have been opened first.
     */
    ShapeDrawable thumbdrawb_brush;
    /**
     * Paint alpha in 0..255, recomputed from the opacity slider on every setBrushSizeIndicator
     * call.
     */
    private int color_opacity = 255;
    /**
     * Picked color as hue 0..360 and saturation and value 0..1. It starts as three zeros, which
     * getColor turns into opaque black.
     */
    final float[] currentColorHsv = new float[3];
    /**
     * True until an interstitial has been shown once. After that, clear, brush and undo act at
     * once with no ad.
     */
    boolean isloded = true;
    RelativeLayout draw_alllayout_lay;
    FrameLayout masterpiece_lay;
    EditorActivity editorActivity;
    /**
     * bitmap must be set by the caller before the view is created: onCreateView displays it and
     * saveDraw scales to its size. applied_bitmap receives the snapshot made by saveDraw.
     */
    public Bitmap bitmap, applied_bitmap;
    Animation show_fTop, hide_toTop, hide_toBottom, enter_f_down_anim;
    AnimationSet animationSet;
    BrushTypes mBrushTypes;
    int newcolor;
    InterstitialAd interstitial;
    ArrayList<Float> hue_last1 = new ArrayList<>();
    ArrayList<Float> hue_last2 = new ArrayList<>();
    ArrayList<Float> hue_last3 = new ArrayList<>();
    ArrayList<Float> hue_last4 = new ArrayList<>();
    ArrayList<Float> hue_last5 = new ArrayList<>();
    ArrayList<Integer> opacity_last1 = new ArrayList<>();
    ArrayList<Integer> opacity_last2 = new ArrayList<>();
    ArrayList<Integer> opacity_last3 = new ArrayList<>();
    ArrayList<Integer> opacity_last4 = new ArrayList<>();
    ArrayList<Integer> opacity_last5 = new ArrayList<>();
    ArrayList<Float> sat_last1 = new ArrayList<>();
    ArrayList<Float> sat_last2 = new ArrayList<>();
    ArrayList<Float> sat_last3 = new ArrayList<>();
    ArrayList<Float> sat_last4 = new ArrayList<>();
    ArrayList<Float> sat_last5 = new ArrayList<>();
    /**
     * Source of the mask filter for each brush position, read by setpaintbttncolor.
     */
    BrushTypesArray typesArray = new BrushTypesArray();
    /**
     * Copied from the painting view by setbrushType and used only to draw the size preview.
     */
    private MaskFilter mMaskFilter;
    private DashPathEffect mDash;
    Brush_Type_button brush_paint_bttn_type;
    ArrayList<Float> val_last1 = new ArrayList<>();
    ArrayList<Float> val_last2 = new ArrayList<>();
    ArrayList<Float> val_last3 = new ArrayList<>();
    ArrayList<Float> val_last4 = new ArrayList<>();
    ArrayList<Float> val_last5 = new ArrayList<>();
    private ColorPickerView colorPickerView;
    View viewHue;
    ViewGroup viewContainer;
    TinyDB tinydb;
    ProgressBar loading_draw_prog;
    /**
     * Runs the delayed drawing re-enable and the delayed apply. setFragment removes every callback
     * posted to it.
     */
    final Handler handler = new Handler();
    /** The editor an apply handed to setFragment while this screen was paused. */
    Fragment pending;
    AdRequest adRequests;
    LinearLayout lay_clear_draw_paint_bttn, lay_clear_zoom_paint_bttn;
    /**
     * Last slot opacity converted back to the 0..100 slider scale.
     */
    int lastopacity;

    public PaintFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_paint, container, false);
        // The host activity must be an EditorActivity; the cast fails otherwise. It supplies
        // resources, context and the fragment manager used below.
        editorActivity = ((EditorActivity) getActivity());
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        show_fTop = AnimationUtils.loadAnimation(editorActivity, R.anim.enter_f_top);
        hide_toTop = AnimationUtils.loadAnimation(editorActivity, R.anim.leave_to_top);
        hide_toBottom = AnimationUtils.loadAnimation(editorActivity, R.anim.leave_to_down);
        enter_f_down_anim = AnimationUtils.loadAnimation(editorActivity, R.anim.enter_f_down);
        // Key-value store that supplies the draw area size below and receives the applied flag.
        tinydb = new TinyDB(editorActivity);
        done = v.findViewById(R.id.done);
        // Starts loading an interstitial early so the first clear, brush or undo tap can show it.
        setInterstitial();
        masterpiece_lay = v.findViewById(R.id.masterpiece);
        // Horizontal list of brush types. Tapping a row selects that brush through the item touch
        // listener added below.
        LinearLayoutManager layoutManager_brush_types = new LinearLayoutManager(editorActivity, LinearLayoutManager.HORIZONTAL, false);
        rc_brush_types_view = v.findViewById(R.id.rc_brush_types);
        rc_brush_types_view.setHasFixedSize(true);
        rc_brush_types_view.setLayoutManager(layoutManager_brush_types);
        mBrushTypeAdapter = new BrushTypeAdapter(editorActivity);
        rc_brush_types_view.setAdapter(mBrushTypeAdapter);
        loading_draw_prog = v.findViewById(R.id.loading_draw);
        paint_bttn_undo = v.findViewById(R.id.paint_undo);
        paint_bttn_undo.setOnClickListener(this);
        paint_bttn_redo = v.findViewById(R.id.paint_redo);
        paint_bttn_redo.setOnClickListener(this);
        rip_brush_paint_lay_bttn = v.findViewById(R.id.rip_brush_paint_lay);
        rip_clear_paint_bttn = v.findViewById(R.id.rip_clear_paint);
        cancel_draw_bttn = v.findViewById(R.id.cancel_draw);
        cancel_draw_bttn.setOnClickListener(this);
        apply_draw_bttn = v.findViewById(R.id.apply_draw);
        apply_draw_bttn.setOnClickListener(this);
        brush_paint_bttn = v.findViewById(R.id.brush_paint);
        brush_paint_bttn.setOnClickListener(this);
        clear_paint_bttn = v.findViewById(R.id.clear_paint);
        clear_paint_bttn.setOnClickListener(this);
        lay_clear_zoom_paint_bttn = v.findViewById(R.id.lay_clear_zoom_paint);
        lay_clear_zoom_paint_bttn.setOnClickListener(this);
        lay_clear_draw_paint_bttn = v.findViewById(R.id.lay_clear_draw_paint);
        lay_clear_draw_paint_bttn.setOnClickListener(this);
        clear_paint_dialog_lay = v.findViewById(R.id.clear_paint_dialog);
        brush_paint_dialog_lay = v.findViewById(R.id.brush_paint_dialog);
        mpaint_backs_imgview = v.findViewById(R.id.paint_backs_imgview);
        // Shows the input image under the drawing; bitmap has to be assigned before this runs.
        mpaint_backs_imgview.setImageBitmap(bitmap);
        draw_alllayout_lay = v.findViewById(R.id.draw_alllayout);
        // The draw area takes its pixel size from the values stored under "width" and "Height".
        RelativeLayout.LayoutParams drawAreaParams = new RelativeLayout.LayoutParams(tinydb.getInt("width"), tinydb.getInt("Height"));
        draw_alllayout_lay.setLayoutParams(drawAreaParams);
        paint_backs_size_rel_lay = v.findViewById(R.id.paint_backs_size_rel);
        paint_backs_size_indicator_img = v.findViewById(R.id.paint_backs_size_indicator);
        mZoomView = v.findViewById(R.id.layout_paint);
        mZoomView.setZoomViewListener2(this);
        p_bottombtts_lay = v.findViewById(R.id.p_bottombtts);
        mPaintingView = v.findViewById(R.id.drawing);
        mPaintingView.setOnPaintTouchListener(this);
        eraser_bttn = v.findViewById(R.id.eraser);
        eraser_bttn.setOnClickListener(this);
        eraser_bttn.setOnLongClickListener(this);
        random_bttn = v.findViewById(R.id.random);
        random_bttn.setOnClickListener(this);
        random_bttn.setOnLongClickListener(this);
        rainbow_bttn = v.findViewById(R.id.rainbow);
        rainbow_bttn.setOnClickListener(this);
        rainbow_bttn.setOnLongClickListener(this);
        mSeekBar_opacity = v.findViewById(R.id.v_alpha_slider);
        // Opacity starts at 100, which setBrushSizeIndicator turns into alpha 255.
        mSeekBar_opacity.setMax(100);
        mSeekBar_opacity.setProgress(100);
        mSeekBar_brush_seek_size = v.findViewById(R.id.brush_seek_size);
        // Tints the size slider's track and thumb with the app's dark primary color.
        mSeekBar_brush_seek_size.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(editorActivity.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY));
        mSeekBar_brush_seek_size.getThumb().setColorFilter(editorActivity.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        seek_p_brush_size_txt = v.findViewById(R.id.p_brush_size_txt);
        mSeekBar_brush_seek_size.setMax(100);
        sizetxt = editorActivity.getResources().getString(R.string.size);
        emptycanvastxt = editorActivity.getResources().getString(R.string.emptycanvas);
        emptytxt = editorActivity.getResources().getString(R.string.empty);
        // Label format is the localized "size" text, a form feed, the number and a percent sign.
        // The same format is used wherever the size changes.
        level_brush_size = sizetxt + "\f" + "20" + "%";
        seek_p_brush_size_txt.setText(level_brush_size);
        // The change listener is attached further down, so this setProgress does not reach
        // setBrushSizeIndicator, which would need the panel sizes that are still zero here.
        mSeekBar_brush_seek_size.setProgress(brush_size);
        mPaintingView.setBrushSize(brush_size);
        remove_brush_size_bttn = v.findViewById(R.id.remove_brush_size);
        remove_brush_size_bttn.setOnClickListener(this);
        remove_brush_size_bttn.setOnLongClickListener(this);
        add_brush_size_bttn = v.findViewById(R.id.add_brush_size);
        add_brush_size_bttn.setOnClickListener(this);
        add_brush_size_bttn.setOnLongClickListener(this);
        v.findViewById(R.id.done).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides itself and closes any open panel through the same path a tap on the canvas
                // uses.
                done.setVisibility(View.INVISIBLE);
                onPaintClickUpdate();
            }
        });
        rc_brush_types_view.addOnItemTouchListener(new RecyclerItemClickListener(editorActivity, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int pos)
            {
                // Switching brush type leaves eraser mode if it was on. The preview is then
                // redrawn with the painting view's color in random mode, or the picker color
                // otherwise.
                setbrushType(pos);
                if (mPaintingView.isRandomColor) setBrushSizeIndicator(mPaintingView.getPaintColor());
                else setBrushSizeIndicator(getColor());
                // Rebinds every row so the selected background moves to the new position.
                mBrushTypeAdapter.notifyDataSetChanged();
            }
        }));

        mSeekBar_brush_seek_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b)
            {
                // Zero is not allowed as a size. setProgress(1) calls this listener again with 1,
                // and that second pass sets brush_size and redraws the preview. For example,
                // dragging to 0 first shows "1%" and sets size 1, then the repeat call updates
                // brush_size to 1.
                if (progress != 0)
                {
                    String level = sizetxt + "\f" + String.valueOf(progress) + "%";
                    seek_p_brush_size_txt.setText(level);
                    brush_size = progress;
                    if (mPaintingView.isRandomColor) setBrushSizeIndicator(mPaintingView.getPaintColor());
                    else setBrushSizeIndicator(getColor());
                }
                else
                {
                    String level = sizetxt + "\f" + String.valueOf(1) + "%";
                    seek_p_brush_size_txt.setText(level);
                    mPaintingView.setBrushSize(1);
                    mSeekBar_brush_seek_size.setProgress(1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        // Recolors the opacity thumb while the slider is pressed. It returns false so the seek bar
        // still handles the drag.
        mSeekBar_opacity.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (!mPaintingView.isRandomColor)
                        {
                            // A white brush would give a white thumb on the white end of the
                            // track, so gray is used instead. In random mode the check still uses
                            // the picker color.
                            if (getColor() == Color.parseColor("#ffffff"))
                                thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                            else
                                thumbdrawb_brush.getPaint().setColor(getColor());

                            // Partly see-through thumb while pressed. The setColor on release
                            // resets the alpha too, because Paint.setColor includes the color's
                            // alpha.
                            thumbdrawb_brush.getPaint().setAlpha(200);
                            mSeekBar_opacity.setThumb(thumbdrawb_brush);
                        }
                        else
                        {
                            if (getColor() == Color.parseColor("#ffffff"))
                                thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                            else
                                thumbdrawb_brush.getPaint().setColor(mPaintingView.getPaintColorOnly());

                            thumbdrawb_brush.getPaint().setAlpha(200);
                            mSeekBar_opacity.setThumb(thumbdrawb_brush);
                        }
                        break;
                    // On release the thumb gets back its full color from setColor. The random
                    // branch takes only the color part of the painting view's paint.
                    case MotionEvent.ACTION_UP:
                        if (!mPaintingView.isRandomColor)
                        {
                            if (getColor() == Color.parseColor("#ffffff"))
                                thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                            else
                                thumbdrawb_brush.getPaint().setColor(getColor());

                            mSeekBar_opacity.setThumb(thumbdrawb_brush);
                        }
                        else
                        {
                            if (getColor() == Color.parseColor("#ffffff"))
                                thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                            else
                                thumbdrawb_brush.getPaint().setColor(mPaintingView.getPaintColorOnly());

                            mSeekBar_opacity.setThumb(thumbdrawb_brush);
                        }
                        break;
                }
                return false;
            }
        });

        mSeekBar_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b)
            {
                // Recomputes color_opacity from the new progress and pushes it to the painting
                // view through the preview redraw.
                if (mPaintingView.isRandomColor)
                    setBrushSizeIndicator(mPaintingView.getPaintColorOnly());
                else
                    setBrushSizeIndicator(getColor());

                // Moving the opacity slider leaves eraser mode and restores the selected brush
                // type.
                if(mPaintingView.erase){
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                    mPaintingView.setErase(false);
                    setbrushType(pos_selected_brush);
                    // redrawn without the eraser, as the call above ran while it was still on
                    setBrushSizeIndicator(mPaintingView.isRandomColor ? mPaintingView.getPaintColorOnly() : getColor());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        colorPickerView = v.findViewById(R.id.color_picker_viewSatBri);
        viewHue = v.findViewById(R.id.color_picker_viewHue);
        viewCursor_1 = v.findViewById(R.id.color_picker_cursor_1);
        viewCursor_2 = v.findViewById(R.id.color_picker_cursor_2);
        viewTarget_1 = v.findViewById(R.id.color_picker_target_1);
        viewTarget_2 = v.findViewById(R.id.color_picker_target_2);
        viewContainer = v.findViewById(R.id.color_picker_viewContainer);

        colorPickerView.setHue(getHue());

        // Maps a vertical touch on the hue strip to a hue and consumes down, move and up events.
        viewHue.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Clamps y to [0, height). For example, a 300 px strip touched at y=75 gives
                    // 360 - 1.2*75 = 270, and the top edge gives 360, which is wrapped to 0.
                    float y = event.getY();
                    if (y < 0.f) y = 0.f;
                    if (y > viewHue.getMeasuredHeight())
                    {
                        y = viewHue.getMeasuredHeight() - 0.001f;
                    }
                    float hue = 360.f - 360.f / viewHue.getMeasuredHeight() * y;
                    if (hue == 360.f) hue = 0.f;
                    setHue(hue);

                    // moveCursor also turns off random and rainbow, so picking a hue leaves those
                    // modes.
                    colorPickerView.setHue(getHue());
                    moveCursor();

                    // Picking a color leaves eraser mode.
                    if (mPaintingView.erase)
                    {
                        eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                        mPaintingView.setErase(false);
                        setbrushType(pos_selected_brush);
                    }

                    if (getColor() == Color.parseColor("#ffffff"))
                        thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                    else
                        thumbdrawb_brush.getPaint().setColor(getColor());

                    // Clears the rainbow shader on the thumb unless the picked color is exactly
                    // the marker color.
                    setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
                    mSeekBar_opacity.setThumb(thumbdrawb_brush);

                    setBrushSizeIndicator(getColor());
                    return true;
                }
                return false;
            }
        });

        // Maps a touch in the square to saturation on x and value on y. Both are clamped to the
        // view bounds.
        colorPickerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
                {
                    float x = event.getX();
                    float y = event.getY();
                    if (x < 0.f) x = 0.f;
                    if (x > colorPickerView.getMeasuredWidth())
                    {
                        x = colorPickerView.getMeasuredWidth();
                    }
                    if (y < 0.f) y = 0.f;
                    if (y > colorPickerView.getMeasuredHeight())
                    {
                        y = colorPickerView.getMeasuredHeight();
                    }

                    // For example, with a 200 px square, x=50 gives saturation 0.25 and y=50 gives
                    // value 1 - 0.25 = 0.75.
                    setSat(1.f / colorPickerView.getMeasuredWidth() * x);
                    setVal(1.f - 1.f / colorPickerView.getMeasuredHeight() * y);
                    // Moves the target, which also turns off random and rainbow.
                    moveTarget();

                    if (mPaintingView.erase)
                    {
                        eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                        mPaintingView.setErase(false);
                        setbrushType(pos_selected_brush);
                    }
                    if (getColor() == Color.parseColor("#ffffff"))
                        thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                    else
                        thumbdrawb_brush.getPaint().setColor(getColor());
                    setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
                    mSeekBar_opacity.setThumb(thumbdrawb_brush);
                    setBrushSizeIndicator(getColor());
                    return true;
                }
                return false;
            }
        });

        // Measured sizes are zero until the first layout, so cursor and target are placed once
        // after it. The listener then removes itself so later layouts do not move them again.
        colorPickerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        moveCursor();
                        moveTarget();
                        colorPickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        lastColorsView_1 = v.findViewById(R.id.lastcolor_1);
        lastColorsView_1.setOnClickListener(this);
        lastColorsView_2 = v.findViewById(R.id.lastcolor_2);
        lastColorsView_2.setOnClickListener(this);
        lastColorsView_3 = v.findViewById(R.id.lastcolor_3);
        lastColorsView_3.setOnClickListener(this);
        lastColorsView_4 = v.findViewById(R.id.lastcolor_4);
        lastColorsView_4.setOnClickListener(this);
        lastColorsView_5 = v.findViewById(R.id.lastcolor_5);
        lastColorsView_5.setOnClickListener(this);
        lastColorsView_6 = v.findViewById(R.id.lastcolor_6);
        lastColorsView_6.setOnClickListener(this);
        // All six slots start empty.
        lastcolor1 = -1;
        lastcolor2 = -1;
        lastcolor3 = -1;
        lastcolor4 = -1;
        lastcolor5 = -1;
        lastcolor6 = -1;
        lastopqSize1 = 0;
        lastopqSize2 = 0;
        lastopqSize3 = 0;
        lastopqSize4 = 0;
        lastopqSize5 = 0;
        lastopqSize6 = 0;
        // Selects brush 0 and copies its mask and dash before the toolbar icon is drawn from them
        // on the next line.
        setbrushType(0);
        setpaintbttncolor(getColor(), color_opacity, pos_selected_brush, mDash, mPaintingView.typepos, mPaintingView.isLine);

        // The view needs focus to receive the back key through this listener.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        // If a panel is open, back closes it. Otherwise back returns to the editor
                        // with the unchanged bitmap, leaving the drawing behind. The | evaluates
                        // both visibility checks, which have no side effects.
                        boolean flag_continue = (brush_paint_dialog_lay.getVisibility() == View.VISIBLE) | (clear_paint_dialog_lay.getVisibility() == View.VISIBLE);
                        if (flag_continue)
                        {
                            onPaintClickUpdate();
                            return true;
                        }
                        else
                        {
                            // A new editor gets the original bitmap, not applied_bitmap.
                            EditorFragment mEditorFragment = new EditorFragment();
                            mEditorFragment.bitmap_main = bitmap;
                            setFragment(mEditorFragment);
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        });
        return v;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Both branches are empty, and returning true consumes every long press, so holding these
        // buttons does nothing and no click follows.
        if (v.getId() == R.id.eraser || v.getId() == R.id.remove_brush_size || v.getId() == R.id.add_brush_size || v.getId() == R.id.random)
        {

        }
        else if (v.getId() == R.id.rainbow)
        {

        }
        return true;
    }

    /**
     * The color #62060f is the rainbow-mode marker: it alone gets the radial rainbow shader, and
     * any other color clears the shader. The last value passed in is kept in rainbow_shader_color,
     * so reopening the brush panel can restore the rainbow thumb.
     */
    private void setRainbowShader(int color, Paint paint)
    {
        rainbow_shader_color = color;

        // Exact int comparison, so only the marker itself turns the shader on.
        if (color == Color.parseColor("#62060f"))
        {
            // Centered on the thumb, with a radius of the thumb height minus 10. The seven colors
            // are spread evenly at sixths, and MIRROR repeats the bands past that radius.
            Shader shader = new RadialGradient(thumbdrawb_brush.getIntrinsicWidth() / 2, thumbdrawb_brush.getIntrinsicHeight() / 2, thumbdrawb_brush.getIntrinsicHeight() - 10,
                    new int[]{Color.parseColor("#FF0000"), Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"),
                            Color.parseColor("#00FF00"), Color.parseColor("#0000FF")
                            , Color.parseColor("#4B0082"), Color.parseColor("#9400D3")}, new float[]{0, 1.f / 6.f, 2.f / 6.f, 3.f / 6.f, 4.f / 6.f, 5.f / 6.f, 1}, Shader.TileMode.MIRROR);
            paint.setShader(shader);
        }
        else
        {
            paint.setShader(null);
        }
    }

    public void moveCursor()
    {
        // Inverse of the hue touch mapping. For example, a 300 px strip with hue 270 gives y = 300
        // - 225 = 75. Hue 0 would give the bottom edge, which is moved to the top so red sits at
        // 0.
        float y = viewHue.getMeasuredHeight() - (getHue() * viewHue.getMeasuredHeight() / 360.f);
        if (y == viewHue.getMeasuredHeight()) y = 0.f;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewCursor_1.getLayoutParams();
        // Margins center the cursor on the hue position and take off the container's top padding.
        layoutParams.leftMargin = (int) (viewHue.getLeft() - Math.floor(viewCursor_1
                .getMeasuredWidth() / 2));
        layoutParams.topMargin = (int) (viewHue.getTop() + y - Math.floor(viewCursor_1
                .getMeasuredHeight() / 2) - viewContainer.getPaddingTop());
        layoutParams.bottomMargin = -5;
        viewCursor_1.setLayoutParams(layoutParams);
        viewCursor_2.setLayoutParams(layoutParams);
        // The _2 cursor shows the pure hue (full saturation and value), and the target shows the
        // full picked color.
        viewCursor_2.setColorFilter(Color.HSVToColor(new float[]{getHue(), 1.f, 1.f}));
        viewTarget_2.setColorFilter(getColor());

        // Every cursor move ends random and rainbow mode, including the first placement after
        // layout.
        setRainbowRandomfalse();
    }

    public void moveTarget()
    {
        // Saturation runs left to right and value bottom to top. For example, saturation 0.25 and
        // value 0.75 in a 200 px square give x=50 and y=50.
        float x = getSat() * colorPickerView.getMeasuredWidth();
        float y = (1.f - getVal()) * colorPickerView.getMeasuredHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewTarget_1.getLayoutParams();
        // Centers the target on the point and takes off the container padding on both axes.
        layoutParams.leftMargin = (int) (colorPickerView.getLeft() + x -
                Math.floor(viewTarget_1.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
        layoutParams.topMargin = (int) (colorPickerView.getTop() + y -
                Math.floor(viewTarget_1.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());
        viewTarget_1.setLayoutParams(layoutParams);
        viewTarget_2.setLayoutParams(layoutParams);
        viewTarget_2.setColorFilter(getColor());
        setRainbowRandomfalse();
    }

    public int getColor()
    {
        // The result is always fully opaque; opacity is kept apart in color_opacity.
        return Color.HSVToColor(currentColorHsv);
    }

    private float getHue()
    {
        return currentColorHsv[0];
    }

    private float getSat()
    {
        return currentColorHsv[1];
    }

    private float getVal()
    {
        return currentColorHsv[2];
    }

    private void setHue(float hue)
    {
        currentColorHsv[0] = hue;
        // Only hue changes repaint the square. Saturation and value only move the target.
        colorPickerView.invalidate();
    }

    private void setSat(float sat)
    {
        currentColorHsv[1] = sat;
    }

    private void setVal(float val)
    {
        currentColorHsv[2] = val;
    }

    @Override
    public void isTwoFingers()
    {
        // A two-finger gesture on the zoom view drops the stroke in progress, so zooming or
        // panning leaves no line.
        mPaintingView.mPath.reset();
        mPaintingView.invalidate();
    }

    @Override
    public void onPaintClickUpdate()
    {
        // Each open panel shrinks and fades toward its own bottom-bar button and its button loses
        // the selected background.
        if (clear_paint_dialog_lay.getVisibility() == View.VISIBLE)
        {
            clear_paint_dialog_lay.startAnimation(setAnimDialog(2, rip_clear_paint_bttn.getX(), p_bottombtts_lay.getY()));
            clear_paint_dialog_lay.setVisibility(View.INVISIBLE);
            clear_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond);
        }
        if (brush_paint_dialog_lay.getVisibility() == View.VISIBLE)
        {
            brush_paint_dialog_lay.startAnimation(setAnimDialog(2, rip_brush_paint_lay_bttn.getX(), p_bottombtts_lay.getY()));
            brush_paint_dialog_lay.setVisibility(View.INVISIBLE);
            brush_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond);
        }
        // Every close records the picker color in the recent list, whether or not it changed.
        lastColorsStore();
        // In random mode the toolbar icon is redrawn with the painting view's current color.
        if (mPaintingView.isRandomColor)
            setpaintbttncolor(mPaintingView.getPaintColor(), color_opacity, pos_selected_brush, mDash, mPaintingView.typepos, mPaintingView.isLine);

        // Drawing resumes 100 ms later rather than at once. setFragment cancels this callback
        // together with any pending apply.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (!mPaintingView.isDraw) mPaintingView.isDraw = true;
            }
        }, 100);
    }

    @Override
    public void updateUndo(boolean flag)
    {
        // Called by the painting view when undo becomes available (true) or unavailable (false).
        if (flag) paint_bttn_undo.setImageResource(R.drawable.undo_active);
        else
        {
            paint_bttn_undo.setImageDrawable(ContextCompat.getDrawable(editorActivity, R.drawable.undo));
            // With nothing left to undo, eraser mode is switched off. The eraser button also
            // refuses to turn on with an empty history.
            if (mPaintingView.erase)
            {
                mPaintingView.setErase(false);
                setbrushType(pos_selected_brush);
                setBrushSizeIndicator(getColor());
                eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
            }
        }
    }

    @Override
    public void updateRedo(boolean flag)
    {
        // Called by the painting view when redo becomes available or unavailable.
        if (flag) paint_bttn_redo.setImageResource(R.drawable.redo_active);
        else paint_bttn_redo.setImageDrawable(ContextCompat.getDrawable(editorActivity, R.drawable.redo));
    }

    private void lastColorsStore()
    {
        // Shifts the six slots unless the color is already listed. For example, slots [A, B,
        // empty...] and new color C become [C, A, B, empty, empty, empty], and slot 6's old value
        // is dropped.
        newcolor = getColor();
        // Pushes slots 1 to 5 before deciding. The shift branch then pops exactly these values. On
        // the other paths they stay on the stacks, and later pops still take the newest push.
        color_last1.add(lastcolor1);
        color_last2.add(lastcolor2);
        color_last3.add(lastcolor3);
        color_last4.add(lastcolor4);
        color_last5.add(lastcolor5);
        sat_last1.add(lastsat1);
        sat_last2.add(lastsat2);
        sat_last3.add(lastsat3);
        sat_last4.add(lastsat4);
        sat_last5.add(lastsat5);
        val_last1.add(lastval1);
        val_last2.add(lastval2);
        val_last3.add(lastval3);
        val_last4.add(lastval4);
        val_last5.add(lastval5);
        hue_last1.add(lasthue1);
        hue_last2.add(lasthue2);
        hue_last3.add(lasthue3);
        hue_last4.add(lasthue4);
        hue_last5.add(lasthue5);
        opacity_last1.add(lastopqSize1);
        opacity_last2.add(lastopqSize2);
        opacity_last3.add(lastopqSize3);
        opacity_last4.add(lastopqSize4);
        opacity_last5.add(lastopqSize5);

        // -1 is both the empty marker and opaque white, so white is skipped.
        if (newcolor != -1)
        {
            // A color already in a slot only updates that slot's opacity. The first match wins,
            // and the order of the slots is kept.
            if (lastcolor1 == newcolor)
            {
                lastopqSize1 = color_opacity;
            }
            else if (lastcolor2 == newcolor)
            {
                lastopqSize2 = color_opacity;
            }
            else if (lastcolor3 == newcolor)
            {
                lastopqSize3 = color_opacity;
            }
            else if (lastcolor4 == newcolor)
            {
                lastopqSize4 = color_opacity;
            }
            else if (lastcolor5 == newcolor)
            {
                lastopqSize5 = color_opacity;
            }
            else if (lastcolor6 == newcolor)
            {
                lastopqSize6 = color_opacity;
            }
            else
            {
                // The new color and its HSV go into slot 1. Each following slot takes the value
                // its predecessor had before this call.
                lastcolor1 = newcolor;
                lastopqSize1 = color_opacity;
                lastsat1 = getSat();
                lastval1 = getVal();
                lasthue1 = getHue();

                lastcolor2 = color_last1.remove(color_last1.size() - 1);
                lastopqSize2 = opacity_last1.remove(opacity_last1.size() - 1);
                lastsat2 = sat_last1.remove(sat_last1.size() - 1);
                lastval2 = val_last1.remove(val_last1.size() - 1);
                lasthue2 = hue_last1.remove(hue_last1.size() - 1);

                lastcolor3 = color_last2.remove(color_last2.size() - 1);
                lastopqSize3 = opacity_last2.remove(opacity_last2.size() - 1);
                lastsat3 = sat_last2.remove(sat_last2.size() - 1);
                lastval3 = val_last2.remove(val_last2.size() - 1);
                lasthue3 = hue_last2.remove(hue_last2.size() - 1);

                lastcolor4 = color_last3.remove(color_last3.size() - 1);
                lastopqSize4 = opacity_last3.remove(opacity_last3.size() - 1);
                lastsat4 = sat_last3.remove(sat_last3.size() - 1);
                lastval4 = val_last3.remove(val_last3.size() - 1);
                lasthue4 = hue_last3.remove(hue_last3.size() - 1);

                lastcolor5 = color_last4.remove(color_last4.size() - 1);
                lastopqSize5 = opacity_last4.remove(opacity_last4.size() - 1);
                lastsat5 = sat_last4.remove(sat_last4.size() - 1);
                lastval5 = val_last4.remove(val_last4.size() - 1);
                lasthue5 = hue_last4.remove(hue_last4.size() - 1);

                lastcolor6 = color_last5.remove(color_last5.size() - 1);
                lastopqSize6 = opacity_last5.remove(opacity_last5.size() - 1);
                lastsat6 = sat_last5.remove(sat_last5.size() - 1);
                lastval6 = val_last5.remove(val_last5.size() - 1);
                lasthue6 = hue_last5.remove(hue_last5.size() - 1);
            }
        }
        // Refreshes all six swatches from the slot fields, whichever branch ran.
        lastColorsView_1.setLastColorsView1(lastcolor1, lastopqSize1, lastsat1, lastval1, lasthue1);
        lastColorsView_2.setLastColorsView2(lastcolor2, lastopqSize2, lastsat2, lastval2, lasthue2);
        lastColorsView_3.setLastColorsView3(lastcolor3, lastopqSize3, lastsat3, lastval3, lasthue3);
        lastColorsView_4.setLastColorsView4(lastcolor4, lastopqSize4, lastsat4, lastval4, lasthue4);
        lastColorsView_5.setLastColorsView5(lastcolor5, lastopqSize5, lastsat5, lastval5, lasthue5);
        lastColorsView_6.setLastColorsView6(lastcolor6, lastopqSize6, lastsat6, lastval6, lasthue6);
    }

    /**
     * Builds the toolbar brush icon from color, alpha (0..255), brush position, dash, shape type
     * and line flag. pos must be a valid index into the mask array.
     */
    private void setpaintbttncolor(int newcolor, int newopacity, int pos, DashPathEffect mDash, int typepos, boolean is_line)
    {
        brush_paint_bttn_type = new Brush_Type_button();
        MaskFilter filter = typesArray.getMask()[pos];
        // Only whether the mDash argument is null matters here. A dashed brush always gets this
        // fixed 4-on, 10-off pattern with phase 1.
        DashPathEffect dash = new DashPathEffect(new float[] { 4,10 }, 1);

        brush_paint_bttn_type.setColor(newcolor);
        brush_paint_bttn_type.setPaintAlpha(newopacity);
        brush_paint_bttn_type.setMFilter(filter);
        if(mDash != null) brush_paint_bttn_type.setDashEffect(dash);
        else  brush_paint_bttn_type.setDashEffect(null);
        brush_paint_bttn_type.setLine(is_line);
        brush_paint_bttn_type.typepos = typepos;

        // The rainbow icon uses the same seven colors along a fixed short gradient line that fits
        // the icon.
        if(mPaintingView.isRainbow)
        {
            Shader shader = new LinearGradient(15,40,55,30,
                    new int[]{ Color.parseColor("#FF0000"), Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"),
                            Color.parseColor("#00FF00"),Color.parseColor("#0000FF")
                            ,Color.parseColor("#4B0082"),Color.parseColor("#9400D3")},new float[] { 0, 1.f/6.f,2.f/6.f,3.f/6.f,4.f/6.f,5.f/6.f,1}, Shader.TileMode.MIRROR);
            brush_paint_bttn_type.setRainbow(shader);
        }
        else  brush_paint_bttn_type.setRainbow(null);

        // Eraser mode gets a different padding from the non-eraser icon, using the padding_icon
        // resource instead of padding_icon_med.
        if(mPaintingView.erase)
        {
            brush_paint_bttn_type.setErase(true);
            int padding_tbg = (int) editorActivity.getResources().getDimension(R.dimen.padding_icon);
            brush_paint_bttn.setPadding(padding_tbg, padding_tbg, padding_tbg, padding_tbg);
        }
        else
        {
            brush_paint_bttn_type.setErase(false);
            int padding_tbg = (int) editorActivity.getResources().getDimension(R.dimen.padding_icon_med);
            brush_paint_bttn.setPadding(padding_tbg, padding_tbg, padding_tbg, padding_tbg);
        }

        brush_paint_bttn.setImageDrawable(new BitmapDrawable(editorActivity.getResources(), brush_paint_bttn_type.Brushbttn(editorActivity)));
    }

    /**
     * Replaces the whole content area, removing this fragment. An apply still waiting is dropped,
     * so cancel or back within its delay wins and two applies replace once. A replace that comes
     * while this screen is paused is kept for onResume.
     */
    public void setFragment(Fragment fragment)
    {
        handler.removeCallbacksAndMessages(null);
        // A transaction committed after the state has been saved throws IllegalStateException, so
        // the replacement is put off instead.
        if (!isResumed())
        {
            pending = fragment;
            return;
        }
        FragmentManager fm = editorActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Replaces the activity's whole content view with a fade.
        ft.replace(android.R.id.content, fragment);
        ft.commit();
    }

    private void setBrushSizeIndicator(int mcolor)
    {
        // Converts slider 0..100 to alpha 0..255. For example, 50 gives round(127.5) = 128 and 100
        // gives 255.
        color_opacity = Math.round(mSeekBar_opacity.getProgress() / 100.0f * 255.0f);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mcolor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAlpha(color_opacity);
        // Integer division, so size 20 gives stroke 6. Sizes 1 and 2 give 0, which Android draws
        // as a hairline.
        paint.setStrokeWidth(brush_size / 3);
        mBrushTypes = new BrushTypes();
        Path mPath = new Path();

        // The preview is redrawn into a new bitmap of the measured preview area each time.
        Bitmap bitmap = Bitmap.createBitmap(brush_lay_width, brush_lay_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // In eraser mode the stroke uses CLEAR over a rainbow strip, so the preview shows a
        // transparent cut in the strip. Mask and dash are dropped.
        if (mPaintingView.erase)
        {
            paint.setMaskFilter(null);
            paint.setPathEffect(null);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FF0000"), Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"), Color.parseColor("#00FF00"), Color.parseColor("#0000FF"), Color.parseColor("#4B0082"), Color.parseColor("#9400D3")});
            gradient.setCornerRadius(5);
            gradient.setBounds(0, 0, brush_lay_width, brush_lay_height);
            gradient.draw(canvas);
        }
        else
        {
            paint.setMaskFilter(mMaskFilter);
            paint.setPathEffect(mDash);
            paint.setXfermode(null);
        }
        if(mPaintingView.isRainbow)
        {
            // The gradient spans from x=30 to width-30, the same span as the preview stroke.
            Shader shader = new LinearGradient(30,brush_lay_height/2,brush_lay_width-30,brush_lay_height/2,
                    new int[]{ Color.parseColor("#FF0000"), Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"),
                            Color.parseColor("#00FF00"),Color.parseColor("#0000FF")
                            ,Color.parseColor("#4B0082"),Color.parseColor("#9400D3")},new float[] { 0, 1.f/6.f,2.f/6.f,3.f/6.f,4.f/6.f,5.f/6.f,1}, Shader.TileMode.MIRROR);
            paint.setShader(shader);
        }
        else paint.setShader(null);

        // The stroke starts 30 px in from the left, centered vertically, and the lineTo after the
        // switch always ends it 30 px before the right edge.
        int zeroPointX = 30,  zeroPointY = brush_lay_height / 2;
        mPath.moveTo(zeroPointX, zeroPointY);
        // The line flag skips the shapes, leaving a straight line.
        if(!mPaintingView.isLine)
        {
            // typepos values outside 0..7 add nothing, so the preview is the plain line.
            switch (mPaintingView.typepos)
            {
                case 0:
                    // S-curve whose first control point is 5 px above the bottom and second 5 px
                    // below the top, at one quarter and three quarters of width-50. It ends where
                    // the final lineTo goes, so that segment has no length.
                    mPath.cubicTo((brush_lay_width - 50) / 4, brush_lay_height - 5, ((brush_lay_width - 50) / 4) * 3, (brush_lay_height + 5) - brush_lay_height, brush_lay_width - 30, brush_lay_height / 2);
                    break;
                case 1:
                    mBrushTypes.addtype1(mPath, brush_lay_width/2,  brush_lay_height / 2, brush_lay_width/2, 3);
                    break;
                case 2:
                    mBrushTypes.addtype2(mPath, 25, 22, brush_lay_width - 25, brush_lay_height - 22);
                    break;
                case 3:
                    mBrushTypes.addtype3(mPath, 25, 22, brush_lay_width - 25, brush_lay_height - 22);
                    break;
                case 4:
                    // Stroke capped at 10. The reset drops the start point, and the four cubics
                    // draw a closed loop around the center.
                    float cPointX = brush_lay_width/2,  cPointY = brush_lay_height/2;
                    if(brush_size <= 10) paint.setStrokeWidth(brush_size);
                    else paint.setStrokeWidth(10);

                    mPath.reset();
                    mPath.moveTo(cPointX  , cPointY); // centre
                    // Integer division sets the loop size. For example, brush_size 20 gives
                    // half-width (20+64)/2 = 42, top (20+44)/2 = 32 and bottom (20+70)/2 = 45. The
                    // final lineTo then adds a tail from the center to the right end.
                    mPath.cubicTo(cPointX, cPointY -(brush_size + 44)/2, cPointX - (brush_size + 70)/2, cPointY-(brush_size + 44)/2, cPointX - (brush_size + 64)/2, cPointY);
                    mPath.cubicTo(cPointX - (brush_size + 64)/2, cPointY , cPointX - (brush_size + 64)/2 , cPointY+  (brush_size + 44)/2,  cPointX ,cPointY +(brush_size + 70)/2);
                    mPath.cubicTo(cPointX , cPointY+ (brush_size + 70)/2 , cPointX +  (brush_size + 64)/2 ,  cPointY +(brush_size + 44)/2, cPointX + (brush_size + 64)/2, cPointY);
                    mPath.cubicTo(cPointX  + (brush_size + 70)/2 , cPointY -  (brush_size + 44)/2 ,cPointX ,cPointY - (brush_size + 44)/2, cPointX , cPointY );

                    break;
                case 5:
                    // Stroke width and helper size both come from brush_size/5. For example, 20
                    // gives 4.
                    paint.setStrokeWidth(brush_size / 5);
                    mBrushTypes.addtype5(brush_size / 5, mPath, brush_lay_width/2, brush_lay_height/2);

                    break;
                case 6:
                    // Stroke capped at 20. The loop's top point rises farther than its sides:
                    // brush_size 20 gives (20+45)/2 = 32 up and (20+15)/2 = 17 out.
                    if(brush_size <= 20) paint.setStrokeWidth(brush_size);
                    else paint.setStrokeWidth(20);

                     cPointX = brush_lay_width / 2;
                     cPointY = brush_lay_height / 2;

                    mPath.reset();
                    mPath.moveTo(cPointX , cPointY - (brush_size + 45)/2);
                    mPath.cubicTo(cPointX , cPointY - (brush_size + 45)/2, cPointX - (brush_size + 15) / 2, cPointY - (brush_size + 15) / 2, cPointX - (brush_size + 15) / 2, cPointY);
                    mPath.cubicTo(cPointX - (brush_size + 15) / 2, cPointY, cPointX - (brush_size + 15) / 2, cPointY + (brush_size + 15) / 2, cPointX, cPointY + (brush_size + 15) / 2);
                    mPath.cubicTo(cPointX, cPointY + (brush_size + 15) / 2, cPointX + (brush_size + 15) / 2, cPointY + (brush_size + 15) / 2, cPointX + (brush_size + 15) / 2, cPointY);
                    mPath.cubicTo(cPointX + (brush_size + 15) / 2, cPointY, cPointX + (brush_size + 15) / 2, cPointY - (brush_size + 15) / 2, cPointX, cPointY - (brush_size + 45) / 2);

                    break;
                case 7:
                    // Stroke capped at 15, and the helper gets brush_size/4.
                    if(brush_size <= 15) paint.setStrokeWidth(brush_size);
                    else paint.setStrokeWidth(15);
                    mBrushTypes.addtype7(brush_size / 4, mPath, brush_lay_width/2, brush_lay_height/2);

                    break;
            }
        }

        mPath.lineTo(brush_lay_width - 30, brush_lay_height / 2);

        canvas.drawPath(mPath, paint);
        paint_backs_size_indicator_img.setImageBitmap(bitmap);

        // Redraws the opacity track and thumb in the same color.
        setupSeekBarOpacity(mcolor);

        // Every size, color, opacity and type change ends here, so these three calls keep the
        // painting view in step with the preview.
        mPaintingView.setBrushSize(brush_size);
        mPaintingView.setColor(mcolor);
        mPaintingView.setPaintAlpha(color_opacity);
        // Redraws the toolbar icon with the same color, alpha and brush settings.
        setpaintbttncolor(mcolor, color_opacity, pos_selected_brush, mDash, mPaintingView.typepos, mPaintingView.isLine);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.clear_paint)
        {
            // While no ad has been shown yet, a ready interstitial is shown first and the panel
            // action runs only after it closes. If none is ready, a new one is requested and the
            // action runs at once.
            if (isloded)
            {
                if (interstitial != null && interstitial.isLoaded())
                {
                    interstitial.show();
                    isloded = false;
                    // Set after show(). The panel toggles only when the ad is dismissed.
                    interstitial.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdLoaded()
                        {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed()
                        {
                            super.onAdClosed();
                            // Opening the clear panel stops drawing; tapping again closes it
                            // through onPaintClickUpdate. The brush panel is closed in both cases.
                            if (clear_paint_dialog_lay.getVisibility() == View.INVISIBLE)
                            {
                                mPaintingView.isDraw = false;
                                clear_paint_dialog_lay.setVisibility(View.VISIBLE);
                                clear_paint_dialog_lay.startAnimation(setAnimDialog(1, rip_clear_paint_bttn.getX(), p_bottombtts_lay.getY()));
                                clear_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                            }
                            else onPaintClickUpdate();

                            if (brush_paint_dialog_lay.getVisibility() == View.VISIBLE)
                            {
                                brush_paint_dialog_lay.startAnimation(setAnimDialog(2, rip_brush_paint_lay_bttn.getX(), p_bottombtts_lay.getY()));
                                brush_paint_dialog_lay.setVisibility(View.INVISIBLE);
                                brush_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i)
                        {
                            super.onAdFailedToLoad(i);
                        }
                    });
                }
                else
                {
                    // A new ad is requested for the next tap, and the panel action runs at once.
                    setInterstitial();
                    if (clear_paint_dialog_lay.getVisibility() == View.INVISIBLE)
                    {
                        mPaintingView.isDraw = false;
                        clear_paint_dialog_lay.setVisibility(View.VISIBLE);
                        clear_paint_dialog_lay.startAnimation(setAnimDialog(1, rip_clear_paint_bttn.getX(), p_bottombtts_lay.getY()));
                        clear_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                    }
                    else onPaintClickUpdate();

                    if (brush_paint_dialog_lay.getVisibility() == View.VISIBLE)
                    {
                        brush_paint_dialog_lay.startAnimation(setAnimDialog(2, rip_brush_paint_lay_bttn.getX(), p_bottombtts_lay.getY()));
                        brush_paint_dialog_lay.setVisibility(View.INVISIBLE);
                        brush_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond);
                    }
                }
            }
            else
            {
                // With the ad already shown once, the panel toggles directly.
                if (clear_paint_dialog_lay.getVisibility() == View.INVISIBLE)
                {
                    mPaintingView.isDraw = false;
                    clear_paint_dialog_lay.setVisibility(View.VISIBLE);
                    clear_paint_dialog_lay.startAnimation(setAnimDialog(1, rip_clear_paint_bttn.getX(), p_bottombtts_lay.getY()));
                    clear_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                }
                else onPaintClickUpdate();

                if (brush_paint_dialog_lay.getVisibility() == View.VISIBLE)
                {
                    brush_paint_dialog_lay.startAnimation(setAnimDialog(2, rip_brush_paint_lay_bttn.getX(), p_bottombtts_lay.getY()));
                    brush_paint_dialog_lay.setVisibility(View.INVISIBLE);
                    brush_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond);
                }
            }
        }

        else if (v.getId() == R.id.lay_clear_zoom_paint)
        {
            // Zoom reset closes the panel and re-enables drawing at once, without the 100 ms
            // delay.
            clear_paint_dialog_lay.startAnimation(setAnimDialog(2, rip_clear_paint_bttn.getX(), p_bottombtts_lay.getY()));
            clear_paint_dialog_lay.setVisibility(View.INVISIBLE);
            clear_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond);
            mZoomView.zoomreset();
            mPaintingView.isDraw = true;
        }

        else if (v.getId() == R.id.lay_clear_draw_paint)
        {
            // With nothing drawn, a toast is shown and the panel stays open.
            if (mPaintingView.historyCount <= 0)
            {
                Toast.makeText(editorActivity, emptycanvastxt, Toast.LENGTH_SHORT).show();
                return;
            }

            clear_paint_dialog_lay.setVisibility(View.INVISIBLE);
            clear_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond);
            mPaintingView.isDraw = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(editorActivity);
            builder.setTitle(editorActivity.getResources().getString(R.string.clear_canvas));
            builder.setMessage(editorActivity.getResources().getString(R.string.clearallcanvas));
            builder.setPositiveButton(editorActivity.getResources().getString(R.string.clear), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    // Confirmed: the whole drawing is cleared. Cancelling the dialog changes
                    // nothing.
                    mPaintingView.clearDrawing();
                }
            });
            builder.setNegativeButton(editorActivity.getResources().getString(R.string.discard), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.show();
            // Called after show() because the dialog's title and divider views do not exist before
            // then.
            setAlertDialogStyle(dialog);
        }

        else if (v.getId() == R.id.brush_paint)
        {
            // Same ad gate as the clear button. The brush panel opens once the ad is closed, or at
            // once if no ad is ready.
            if (isloded)
            {
                if (interstitial != null && interstitial.isLoaded())
                {
                    interstitial.show();
                    isloded = false;
                    interstitial.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdLoaded()
                        {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed()
                        {
                            super.onAdClosed();
                            done.setVisibility(View.VISIBLE);
                            // New oval thumb, 5 px smaller than the slider height.
                            thumbdrawb_brush = new ShapeDrawable(new OvalShape());
                            thumbdrawb_brush.setIntrinsicWidth(mSeekBar_opacity.getHeight() - 5);
                            thumbdrawb_brush.setIntrinsicHeight(mSeekBar_opacity.getHeight() - 5);
                            if (getColor() == Color.parseColor("#ffffff"))
                                thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                            else
                                thumbdrawb_brush.getPaint().setColor(getColor());

                            // Keeps the rainbow thumb if the last setRainbowShader call used the
                            // marker.
                            if (rainbow_shader_color == Color.parseColor("#62060f"))
                                setRainbowShader(Color.parseColor("#62060f"), thumbdrawb_brush.getPaint());
                            else
                                setRainbowShader(getColor(), thumbdrawb_brush.getPaint());

                            mSeekBar_opacity.setThumb(thumbdrawb_brush);
                            // Measured here because setBrushSizeIndicator below creates bitmaps at
                            // these sizes. An INVISIBLE panel still takes part in layout, so its
                            // sizes are available before it is shown.
                            brush_lay_width = paint_backs_size_rel_lay.getWidth();
                            brush_lay_height = paint_backs_size_rel_lay.getHeight();
                            height_seek_opc = mSeekBar_opacity.getHeight();
                            width_seek_opc = mSeekBar_opacity.getWidth();
                            if (mPaintingView.isRandomColor)
                                setBrushSizeIndicator(mPaintingView.getPaintColor());
                            else
                                setBrushSizeIndicator(getColor());

                            // Scrolls the brush list so the selected type can be seen.
                            rc_brush_types_view.smoothScrollToPosition(pos_selected_brush);

                            // Opening stops drawing. If the panel is already open, this tap closes
                            // it, and any open clear panel is closed either way.
                            if (brush_paint_dialog_lay.getVisibility() == View.INVISIBLE)
                            {
                                mPaintingView.isDraw = false;
                                brush_paint_dialog_lay.setVisibility(View.VISIBLE);
                                brush_paint_dialog_lay.startAnimation(setAnimDialog(1, rip_brush_paint_lay_bttn.getX(), p_bottombtts_lay.getY()));
                                brush_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                            }
                            else onPaintClickUpdate();

                            if (clear_paint_dialog_lay.getVisibility() == View.VISIBLE)
                            {
                                clear_paint_dialog_lay.startAnimation(setAnimDialog(2, rip_clear_paint_bttn.getX(), p_bottombtts_lay.getY()));
                                clear_paint_dialog_lay.setVisibility(View.INVISIBLE);
                                clear_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i)
                        {
                            super.onAdFailedToLoad(i);
                        }
                    });
                }
                else
                {
                    setInterstitial();
                    done.setVisibility(View.VISIBLE);
                    // Same steps as after the ad: new thumb, keep the rainbow marker, measure,
                    // redraw, then toggle the panel.
                    thumbdrawb_brush = new ShapeDrawable(new OvalShape());
                    thumbdrawb_brush.setIntrinsicWidth(mSeekBar_opacity.getHeight() - 5);
                    thumbdrawb_brush.setIntrinsicHeight(mSeekBar_opacity.getHeight() - 5);
                    if (getColor() == Color.parseColor("#ffffff"))
                        thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                    else
                        thumbdrawb_brush.getPaint().setColor(getColor());

                    if (rainbow_shader_color == Color.parseColor("#62060f"))
                        setRainbowShader(Color.parseColor("#62060f"), thumbdrawb_brush.getPaint());
                    else
                        setRainbowShader(getColor(), thumbdrawb_brush.getPaint());

                    mSeekBar_opacity.setThumb(thumbdrawb_brush);
                    brush_lay_width = paint_backs_size_rel_lay.getWidth();
                    brush_lay_height = paint_backs_size_rel_lay.getHeight();
                    height_seek_opc = mSeekBar_opacity.getHeight();
                    width_seek_opc = mSeekBar_opacity.getWidth();
                    if (mPaintingView.isRandomColor)
                        setBrushSizeIndicator(mPaintingView.getPaintColor());
                    else
                        setBrushSizeIndicator(getColor());

                    rc_brush_types_view.smoothScrollToPosition(pos_selected_brush);

                    if (brush_paint_dialog_lay.getVisibility() == View.INVISIBLE)
                    {
                        mPaintingView.isDraw = false;
                        brush_paint_dialog_lay.setVisibility(View.VISIBLE);
                        brush_paint_dialog_lay.startAnimation(setAnimDialog(1, rip_brush_paint_lay_bttn.getX(), p_bottombtts_lay.getY()));
                        brush_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                    }
                    else onPaintClickUpdate();

                    if (clear_paint_dialog_lay.getVisibility() == View.VISIBLE)
                    {
                        clear_paint_dialog_lay.startAnimation(setAnimDialog(2, rip_clear_paint_bttn.getX(), p_bottombtts_lay.getY()));
                        clear_paint_dialog_lay.setVisibility(View.INVISIBLE);
                        clear_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond);
                    }
                }
            }
            else
            {
                // Same as after the ad, once the ad has been shown.
                done.setVisibility(View.VISIBLE);
                thumbdrawb_brush = new ShapeDrawable(new OvalShape());
                thumbdrawb_brush.setIntrinsicWidth(mSeekBar_opacity.getHeight() - 5);
                thumbdrawb_brush.setIntrinsicHeight(mSeekBar_opacity.getHeight() - 5);
                if (getColor() == Color.parseColor("#ffffff"))
                    thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                else
                    thumbdrawb_brush.getPaint().setColor(getColor());

                if (rainbow_shader_color == Color.parseColor("#62060f"))
                    setRainbowShader(Color.parseColor("#62060f"), thumbdrawb_brush.getPaint());
                else
                    setRainbowShader(getColor(), thumbdrawb_brush.getPaint());

                mSeekBar_opacity.setThumb(thumbdrawb_brush);
                brush_lay_width = paint_backs_size_rel_lay.getWidth();
                brush_lay_height = paint_backs_size_rel_lay.getHeight();
                height_seek_opc = mSeekBar_opacity.getHeight();
                width_seek_opc = mSeekBar_opacity.getWidth();
                if (mPaintingView.isRandomColor)
                    setBrushSizeIndicator(mPaintingView.getPaintColor());
                else
                    setBrushSizeIndicator(getColor());

                rc_brush_types_view.smoothScrollToPosition(pos_selected_brush);

                if (brush_paint_dialog_lay.getVisibility() == View.INVISIBLE)
                {
                    mPaintingView.isDraw = false;
                    brush_paint_dialog_lay.setVisibility(View.VISIBLE);
                    brush_paint_dialog_lay.startAnimation(setAnimDialog(1, rip_brush_paint_lay_bttn.getX(), p_bottombtts_lay.getY()));
                    brush_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond_selected);
                }
                else onPaintClickUpdate();

                if (clear_paint_dialog_lay.getVisibility() == View.VISIBLE)
                {
                    clear_paint_dialog_lay.startAnimation(setAnimDialog(2, rip_clear_paint_bttn.getX(), p_bottombtts_lay.getY()));
                    clear_paint_dialog_lay.setVisibility(View.INVISIBLE);
                    clear_paint_bttn.setBackgroundResource(R.drawable.buttons_backgrond);
                }
            }
        }

        else if (v.getId() == R.id.remove_brush_size)
        {
            // Lowers the size by 1 but not below 1. setProgress also fires the slider listener,
            // which does the same update, so the preview is redrawn twice.
            int progress = mSeekBar_brush_seek_size.getProgress();
            if (progress > 1)
            {
                --progress;
                mSeekBar_brush_seek_size.setProgress(progress);
                String level = sizetxt + "\f" + String.valueOf(progress) + "%";
                seek_p_brush_size_txt.setText(level);
                brush_size = progress;
                if (mPaintingView.isRandomColor) setBrushSizeIndicator(mPaintingView.getPaintColor());
                else setBrushSizeIndicator(getColor());
            }
        }

        else if (v.getId() == R.id.add_brush_size)
        {
            int progress = mSeekBar_brush_seek_size.getProgress();
            // Raises the size by 1 up to 100. The & evaluates both range checks, which have no
            // side effects.
            if ((progress >= 1) & (progress < 100))
            {
                ++progress;
                mSeekBar_brush_seek_size.setProgress(progress);
                String level = sizetxt + "\f" + String.valueOf(progress) + "%";
                seek_p_brush_size_txt.setText(level);
                brush_size = progress;
                if (mPaintingView.isRandomColor) setBrushSizeIndicator(mPaintingView.getPaintColor());
                else setBrushSizeIndicator(getColor());
            }
        }

        else if (v.getId() == R.id.lastcolor_1)
        {
            // An empty slot only shows a toast.
            if (lastcolor1 == -1) Toast.makeText(editorActivity, emptytxt, Toast.LENGTH_SHORT).show();
            else
            {
                // Alpha 0..255 back to the slider scale. For example, 128 gives round(50.2) = 50.
                // setProgress fires the opacity listener, which redraws with the current picker
                // color until the slot color is applied just after.
                lastopacity = Math.round(lastColorsView_1.getOpqsize1() / 255.0f * 100.0f);
                mSeekBar_opacity.setProgress(lastopacity);
                // The slot color is applied first. Its saved HSV then moves the picker's target
                // and cursor, and that move turns off random and rainbow.
                setBrushSizeIndicator(lastColorsView_1.getLastColor1());
                setSat(lastColorsView_1.sat);
                setVal(lastColorsView_1.val);
                moveTarget();
                setHue(lastColorsView_1.hue);
                colorPickerView.setHue(lastColorsView_1.hue);
                moveCursor();
                // A recent color also leaves eraser mode and redraws with the restored picker
                // color.
                if (mPaintingView.erase)
                {
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                    mPaintingView.setErase(false);
                    setbrushType(pos_selected_brush);
                    setBrushSizeIndicator(getColor());
                }
                // Thumb color follows the restored color, gray for white, and the rainbow shader
                // is cleared.
                if (getColor() == Color.parseColor("#ffffff"))
                    thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                else
                    thumbdrawb_brush.getPaint().setColor(getColor());
                setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
            }
        }

        else if (v.getId() == R.id.lastcolor_2)
        {
            // Same steps as slot 1, using slot 2's stored opacity, color and HSV.
            if (lastcolor2 == -1) Toast.makeText(editorActivity, emptytxt, Toast.LENGTH_SHORT).show();
            else
            {
                lastopacity = Math.round(lastColorsView_2.getOpqsize2() / 255.0f * 100.0f);
                mSeekBar_opacity.setProgress(lastopacity);
                setBrushSizeIndicator(lastColorsView_2.getLastColor2());
                setSat(lastColorsView_2.sat);
                setVal(lastColorsView_2.val);
                moveTarget();
                setHue(lastColorsView_2.hue);
                colorPickerView.setHue(lastColorsView_2.hue);
                moveCursor();
                if (mPaintingView.erase)
                {
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                    mPaintingView.setErase(false);
                    setbrushType(pos_selected_brush);
                    setBrushSizeIndicator(getColor());
                }
                if (getColor() == Color.parseColor("#ffffff"))
                    thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                else
                    thumbdrawb_brush.getPaint().setColor(getColor());
                setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
            }
        }

        else if (v.getId() == R.id.lastcolor_3)
        {
            // Same steps as slot 1, using slot 3's stored values.
            if (lastcolor3 == -1) Toast.makeText(editorActivity, emptytxt, Toast.LENGTH_SHORT).show();
            else
            {
                lastopacity = Math.round(lastColorsView_3.getOpqsize3() / 255.0f * 100.0f);
                mSeekBar_opacity.setProgress(lastopacity);
                setBrushSizeIndicator(lastColorsView_3.getLastColor3());
                setSat(lastColorsView_3.sat);
                setVal(lastColorsView_3.val);
                moveTarget();
                setHue(lastColorsView_3.hue);
                colorPickerView.setHue(lastColorsView_3.hue);
                moveCursor();
                if (mPaintingView.erase)
                {
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                    mPaintingView.setErase(false);
                    setbrushType(pos_selected_brush);
                    setBrushSizeIndicator(getColor());
                }
                if (getColor() == Color.parseColor("#ffffff"))
                    thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                else
                    thumbdrawb_brush.getPaint().setColor(getColor());

                setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
            }
        }

        else if (v.getId() == R.id.lastcolor_4)
        {
            // Same steps as slot 1, using slot 4's stored values.
            if (lastcolor4 == -1) Toast.makeText(editorActivity, emptytxt, Toast.LENGTH_SHORT).show();
            else
            {
                lastopacity = Math.round(lastColorsView_4.getOpqsize4() / 255.0f * 100.0f);
                mSeekBar_opacity.setProgress(lastopacity);
                setBrushSizeIndicator(lastColorsView_4.getLastColor4());
                setSat(lastColorsView_4.sat);
                setVal(lastColorsView_4.val);
                moveTarget();
                setHue(lastColorsView_4.hue);
                colorPickerView.setHue(lastColorsView_4.hue);
                moveCursor();
                if (mPaintingView.erase)
                {
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                    mPaintingView.setErase(false);
                    setbrushType(pos_selected_brush);
                    setBrushSizeIndicator(getColor());
                }
                if (getColor() == Color.parseColor("#ffffff"))
                    thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                else
                    thumbdrawb_brush.getPaint().setColor(getColor());
                setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
            }
        }

        else if (v.getId() == R.id.lastcolor_5)
        {
            // Same steps as slot 1, using slot 5's stored values.
            if (lastcolor5 == -1) Toast.makeText(editorActivity, emptytxt, Toast.LENGTH_SHORT).show();
            else
            {
                lastopacity = Math.round(lastColorsView_5.getOpqsize5() / 255.0f * 100.0f);
                mSeekBar_opacity.setProgress(lastopacity);
                setBrushSizeIndicator(lastColorsView_5.getLastColor5());
                setSat(lastColorsView_5.sat);
                setVal(lastColorsView_5.val);
                moveTarget();
                setHue(lastColorsView_5.hue);
                colorPickerView.setHue(lastColorsView_5.hue);
                moveCursor();
                if (mPaintingView.erase)
                {
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                    mPaintingView.setErase(false);
                    setbrushType(pos_selected_brush);
                    setBrushSizeIndicator(getColor());
                }
                if (getColor() == Color.parseColor("#ffffff"))
                    thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                else
                    thumbdrawb_brush.getPaint().setColor(getColor());
                setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
            }
        }

        else if (v.getId() == R.id.lastcolor_6)
        {
            // Same steps as slot 1, using slot 6's stored values.
            if (lastcolor6 == -1) Toast.makeText(editorActivity, emptytxt, Toast.LENGTH_SHORT).show();
            else
            {
                lastopacity = Math.round(lastColorsView_6.getOpqsize6() / 255.0f * 100.0f);
                mSeekBar_opacity.setProgress(lastopacity);
                setBrushSizeIndicator(lastColorsView_6.getLastColor6());
                setSat(lastColorsView_6.sat);
                setVal(lastColorsView_6.val);
                moveTarget();
                setHue(lastColorsView_6.hue);
                colorPickerView.setHue(lastColorsView_6.hue);
                moveCursor();
                if (mPaintingView.erase)
                {
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                    mPaintingView.setErase(false);
                    setbrushType(pos_selected_brush);
                    setBrushSizeIndicator(getColor());
                }
                if (getColor() == Color.parseColor("#ffffff"))
                    thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                else
                    thumbdrawb_brush.getPaint().setColor(getColor());
                setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
            }
        }

        else if (v.getId() == R.id.paint_undo)
        {
            // Same ad gate as clear and brush, so the undo runs after the ad is closed, or at once
            // if no ad is ready.
            if (isloded)
            {
                if (interstitial != null && interstitial.isLoaded())
                {
                    interstitial.show();
                    isloded = false;
                    interstitial.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdLoaded()
                        {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed()
                        {
                            super.onAdClosed();
                            mPaintingView.undo();
                        }

                        @Override
                        public void onAdFailedToLoad(int i)
                        {
                            super.onAdFailedToLoad(i);
                        }
                    });
                }
                else
                {
                    setInterstitial();
                    mPaintingView.undo();
                }
            }
            else mPaintingView.undo();
        }

        else if (v.getId() == R.id.paint_redo)
        {
            // Redo never waits for an ad.
            mPaintingView.redo();
        }

        else if (v.getId() == R.id.eraser)
        {
            // The eraser cannot be turned on with an empty history.
            if (mPaintingView.historyCount <= 0) Toast.makeText(editorActivity, emptycanvastxt, Toast.LENGTH_SHORT).show();
            else
            {
                if (mPaintingView.erase)
                {
                    // Turning the eraser off restores the selected brush type and redraws the
                    // preview in the picker color.
                    mPaintingView.setErase(false);
                    setbrushType(pos_selected_brush);
                    setBrushSizeIndicator(getColor());
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                }
                else
                {
                    // Turning it on ends line, random and rainbow modes, since the eraser preview
                    // uses none of them. The thumb loses its rainbow shader.
                    mPaintingView.setLine(false);
                    mPaintingView.setErase(true);
                    if (mPaintingView.isRandomColor)
                    {
                        mPaintingView.setRandomColors(false);
                        random_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                    }
                    if (mPaintingView.isRainbow)
                    {
                        mPaintingView.setRainbow(false);
                        rainbow_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                        if (getColor() == Color.parseColor("#ffffff"))
                            thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                        else
                            thumbdrawb_brush.getPaint().setColor(getColor());
                        setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
                        mSeekBar_opacity.setThumb(thumbdrawb_brush);
                    }
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond_selected);
                    // Redraws the preview in eraser mode, a transparent cut through a rainbow
                    // strip.
                    setBrushSizeIndicator(getColor());
                }
            }
        }

        else if (v.getId() == R.id.random)
        {
            if (mPaintingView.isRandomColor)
            {
                // Leaving random mode restores the brush type and the picker color.
                random_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                mPaintingView.setRandomColors(false);
                setbrushType(pos_selected_brush);
                setBrushSizeIndicator(getColor());
            }
            else
            {
                // Entering random mode clears the rainbow shader from the thumb and ends eraser
                // and rainbow modes. The preview still uses the picker color.
                setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
                if (mPaintingView.erase)
                {
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                    mPaintingView.setErase(false);
                    setbrushType(pos_selected_brush);
                }
                if (mPaintingView.isRainbow)
                {
                    rainbow_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                    mPaintingView.setRainbow(false);
                }
                mPaintingView.setRandomColors(true);
                random_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond_selected);
                setBrushSizeIndicator(getColor());
            }
        }

        else if (v.getId() == R.id.rainbow)
        {
            if (mPaintingView.isRainbow)
            {
                // Leaving rainbow mode gives the thumb back its plain color and redraws the
                // preview and brush type.
                rainbow_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                mPaintingView.setRainbow(false);
                if (getColor() == Color.parseColor("#ffffff"))
                    thumbdrawb_brush.getPaint().setColor(Color.GRAY);
                else
                    thumbdrawb_brush.getPaint().setColor(getColor());
                setRainbowShader(getColor(), thumbdrawb_brush.getPaint());
                mSeekBar_opacity.setThumb(thumbdrawb_brush);
                setBrushSizeIndicator(getColor());
                setbrushType(pos_selected_brush);
            }
            else
            {
                // The marker color puts the rainbow shader on the thumb and stores the marker in
                // rainbow_shader_color, so reopening the panel keeps it.
                setRainbowShader(Color.parseColor("#62060f"), thumbdrawb_brush.getPaint());
                mSeekBar_opacity.setThumb(thumbdrawb_brush);
                if (mPaintingView.erase)
                {
                    eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
                    mPaintingView.setErase(false);
                    setbrushType(pos_selected_brush);
                }
                if (mPaintingView.isRandomColor)
                {
                    mPaintingView.setRandomColors(false);
                    random_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                }
                // Rainbow is set before the redraw so the preview and track use the rainbow
                // shaders.
                mPaintingView.setRainbow(true);
                setBrushSizeIndicator(getColor());
                rainbow_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond_selected);
            }
        }

        else if (v.getId() == R.id.cancel_draw)
        {
            // Cancel hands the editor the unchanged bitmap, leaving the drawing behind.
            EditorFragment mEditorFragment = new EditorFragment();
            mEditorFragment.bitmap_main = bitmap;
            setFragment(mEditorFragment);
        }

        else if (v.getId() == R.id.apply_draw)
        {
            // Shows progress, snapshots the drawing, and swaps in the editor 300 ms later. A
            // cancel or back inside that delay clears this callback through setFragment.
            loading_draw_prog.setVisibility(View.VISIBLE);
            saveDraw();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    EditorFragment mEditorFragment = new EditorFragment();
                    mEditorFragment.bitmap_main = applied_bitmap;
                    setFragment(mEditorFragment);
                    loading_draw_prog.setVisibility(View.INVISIBLE);
                    Toast.makeText(editorActivity, editorActivity.getResources().getString(R.string.drawapplied), Toast.LENGTH_SHORT).show();
                }
            }, 300);
            // Set at once, before the delayed swap runs.
            tinydb.putBoolean("bitmapapplied", true);
        }
    }

    public void saveDraw()
    {
        // Renders the composed layout, image plus drawing, through its drawing cache.
        masterpiece_lay.setDrawingCacheEnabled(true);
        masterpiece_lay.buildDrawingCache();

        Bitmap b = masterpiece_lay.getDrawingCache();
        // Scaled to the input bitmap's size so the applied image has the same dimensions as the
        // one handed in.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, bitmap.getWidth(), bitmap.getHeight(), true);
        applied_bitmap = Bitmap.createBitmap(scaledBitmap);
        masterpiece_lay.destroyDrawingCache();
    }

    private void setAlertDialogStyle(AlertDialog a)
    {
        Resources resources = a.getContext().getResources();
        // Looks up the platform title view by resource name and makes its text black.
        int alertTitleId = resources.getIdentifier("android:id/alertTitle", null, null);
        TextView alertTitle = a.findViewById(alertTitleId);
        alertTitle.setTextColor(Color.BLACK);
        Resources activityResources = editorActivity.getResources();
        // Colors the title divider only if the platform dialog has one.
        int dividerId = activityResources.getIdentifier("titleDivider", "id", "android");
        View divider = a.findViewById(dividerId);
        if (divider != null) divider.setBackgroundColor(ContextCompat.getColor(editorActivity, R.color.colorPrimaryDark));
    }

    private AnimationSet setAnimDialog(int type, float w, float h)
    {
        // Type 1 grows the panel from zero and fades it in over 350 ms. Type 2 shrinks and fades
        // it out over 300 ms. Any other type returns whatever animationSet held before.
        if (type == 1)
        {
            animationSet = new AnimationSet(true);
            // Pivot is the center of the bottom-bar button (its x plus half the brush button's
            // width) at the top of the bottom bar, so the panel appears to come from its button.
            ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.ABSOLUTE, brush_paint_bttn.getWidth() / 2 + w,
                    Animation.ABSOLUTE, h);
            anim.setDuration(350);
            // Fill-after keeps the end state. For closing, the caller also sets the panel
            // INVISIBLE.
            anim.setFillAfter(true);
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(350);
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
            animationSet.addAnimation(anim);
            animationSet.addAnimation(alpha);
        }
        if (type == 2)
        {
            animationSet = new AnimationSet(true);
            ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, Animation.ABSOLUTE, brush_paint_bttn.getWidth() / 2 + w
                    , Animation.ABSOLUTE, h);
            anim.setDuration(300);
            anim.setFillAfter(true);
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0f);
            alpha.setDuration(300);
            alpha.setFillAfter(true);
            animationSet.addAnimation(anim);
            animationSet.addAnimation(alpha);
        }
        return animationSet;
    }

    /**
     * Ends random and rainbow modes and resets both buttons. It runs on every cursor or target
     * move.
     */
    private void setRainbowRandomfalse()
    {
        if (mPaintingView.isRandomColor)
        {
            mPaintingView.setRandomColors(false);
            random_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
        }
        if (mPaintingView.isRainbow)
        {
            mPaintingView.setRainbow(false);
            rainbow_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
        }
    }

    public void setbrushType(int pos)
    {
        // Changing type leaves eraser mode first, redrawing the preview through
        // setBrushSizeIndicator, so the panel sizes must already be measured.
        if (mPaintingView.erase)
        {
            mPaintingView.setErase(false);
            if (mPaintingView.isRandomColor) setBrushSizeIndicator(mPaintingView.getPaintColor());
            else setBrushSizeIndicator(getColor());
            eraser_bttn.setBackgroundResource(R.drawable.eraser_backgrond);
        }
        pos_selected_brush = pos;
        // The painting view sets its own mask and dash for the position, and they are copied only
        // after that call so the preview matches the canvas.
        mPaintingView.setbrushTypeView(pos);
        mMaskFilter = mPaintingView.mMaskFilter;
        mDash = mPaintingView.mDash;
    }

    private void setupSeekBarOpacity(int mcolor)
    {
        // Builds a bitmap for the opacity track: a 7 px stroke at mid-height from x=5 to width-4,
        // shaded toward the brush color.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mcolor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAlpha(255);
        paint.setStrokeWidth(7);
        // For white, the track fades from transparent to white and reaches white 100 px before
        // the right end.
        if (mcolor != Color.WHITE)
            paint.setShader(new LinearGradient(0, 0, width_seek_opc + 50, 0, Color.WHITE, mcolor, Shader.TileMode.CLAMP));

        else paint.setShader(new LinearGradient(0, 0, width_seek_opc - 100, 0, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));

        // In rainbow mode a rainbow gradient replaces whichever gradient was set above.
        if(mPaintingView.isRainbow) paint.setShader(new LinearGradient(0,0,width_seek_opc+50,0,
                new int[]{ Color.parseColor("#00FF0000"), Color.parseColor("#1AFF7F00"),
                        Color.parseColor("#40FFFF00"),Color.parseColor("#6600FF00")
                        ,Color.parseColor("#0000FF") ,Color.parseColor("#4B0082"),
                        Color.parseColor("#9400D3")},
                new float[] { 0, 1.f/6.f,2.f/6.f,3.f/6.f,4.f/6.f,5.f/6.f,1}, Shader.TileMode.MIRROR));

        if (getColor() == Color.parseColor("#ffffff"))
            thumbdrawb_brush.getPaint().setColor(Color.GRAY);
        else
            thumbdrawb_brush.getPaint().setColor(mcolor);
        // The thumb also gets the new color, gray for white.
        mSeekBar_opacity.setThumb(thumbdrawb_brush);

        Path strokesample_path = new Path();
        // Uses the slider size measured when the brush panel opened; both must be above zero.
        Bitmap bitmapseekbar = Bitmap.createBitmap(width_seek_opc, height_seek_opc, Bitmap.Config.ARGB_8888);
        Canvas canvasamp = new Canvas(bitmapseekbar);
        strokesample_path.moveTo(5, height_seek_opc / 2); // create a path to be draw by canvas
        strokesample_path.lineTo(width_seek_opc - 4, height_seek_opc / 2);
        canvasamp.drawPath(strokesample_path, paint);
        mSeekBar_opacity.setProgressDrawable(new BitmapDrawable(editorActivity.getResources(), bitmapseekbar));
    }

    /**
     * One row per mask filter from BrushTypesArray. Each row draws its own brush sample and
     * highlights the selected position.
     */
    private class BrushTypeAdapter extends RecyclerView.Adapter<BrushTypeAdapter.BrushTypeHolder>
    {
        private Context mContext;
        private BrushTypeHolder viewHolder;
        /**
         * Rows at these positions get the dashed 4-on, 10-off sample.
         */
        private ArrayList<Integer> dashpos = new ArrayList<>();
        BrushTypesArray typesArray = new BrushTypesArray();
        private MaskFilter[] filters = typesArray.getMask();

        BrushTypeAdapter(Context context)
        {
            mContext = context;
            dashpos.add(5);
            dashpos.add(11);
            dashpos.add(17);
            dashpos.add(23);
            dashpos.add(29);
        }

        @Override
        public BrushTypeHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.brush_type_item, parent, false);
            viewHolder = new BrushTypeHolder(layout);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BrushTypeHolder holder, int position)
        {
            int pos = holder.getAdapterPosition();
            MaskFilter maskFilter = filters[position];
            DashPathEffect dash = new DashPathEffect(new float[] { 4,10 }, 1);
            holder.mBrush_type_list = new Brush_Type_List();

            // Dash and mask are chosen by the row's adapter position.
            if(dashpos.contains(holder.getAdapterPosition())) holder.mBrush_type_list.setDashEffect(dash);
            else  holder.mBrush_type_list.setDashEffect(null);
            holder.mBrush_type_list.setMFilter(maskFilter);

            // Only the row matching pos_selected_brush gets the selected background.
            // notifyDataSetChanged on a tap moves it.
            if (pos_selected_brush == holder.getAdapterPosition())
            {
                holder.brush_type_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond_selected);
            }
            else
            {
                holder.brush_type_bttn.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
            }
            holder.brush_type_bttn.setImageDrawable(new BitmapDrawable(editorActivity.getResources(), holder.mBrush_type_list.drawBrush(mContext, pos)));
        }

        @Override
        public int getItemCount()
        {
            // The row count is the length of the mask array.
            return filters.length;
        }

        class BrushTypeHolder extends RecyclerView.ViewHolder
        {
            Brush_Type_List mBrush_type_list;
            ImageButton brush_type_bttn;
            BrushTypeHolder(View itemView)
            {
                super(itemView);
                brush_type_bttn = itemView.findViewById(R.id.brush_type_item);
            }
        }
    }

    public void setInterstitial()
    {
        // Builds a new request and a new interstitial on each call and starts loading. The ad unit
        // id comes from a string resource.
        adRequests = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // Uses the application context so the ad does not hold this activity's context.
        interstitial = new InterstitialAd(getActivity().getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.google_intrestial));
        interstitial.loadAd(adRequests);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Carries out a screen replacement that was put off while paused.
        if (pending != null) setFragment(pending);
    }
}
