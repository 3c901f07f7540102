/*
 * Picks its palette and title from the option once, in onCreate. Each colour tap, or each bar move
 * once a colour is set, runs paint(), which copies the unpainted source and draws one shape for
 * the option. Every shape is built from fixed indices into PhotoBeauty's static landmark list
 * through point() and outline(). EVEN_ODD paths with extra outlines cut holes where the colour
 * must not go. Done saves the last painted picture to the temp folder.
 */
package com.braralia.beutymaker.photoactivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braralia.beutyadapter.base.BeautyHelper;
import com.braralia.beutyadapter.base.ColorAdapter;
import com.braralia.beutyadapter.base.Global;
import com.braralia.beutyadapter.base.Landmark;
import com.braralia.beutyadapter.base.ResizeImage;
import com.brarono.body.photo.editor.R;
import com.example.utilities.RecyclerItemClickListener;

import java.io.File;
import java.util.List;

/**
 * Lip colour, blush or foundation, as PhotoBeauty's "isBlushChecked" extra says, painted where the
 * face landmarks PhotoBeauty found put the lips, the cheeks or the skin. A colour tap paints, the
 * bar sets how strong. Done returns the painted picture (same size) with result 200; back, or Done
 * with no colour chosen, returns 0.
 */
public class PhotoBeauty_Lip extends AppCompatActivity {

    /**
     * Read once from the intent; any value other than BLUSH or FOUNDATION, null included, means
     * lips.
     */
    private PhotoBeauty.Options option;
    private Bitmap srcBitmap, shownBitmap;
    private ImageView imgTool;
    private int[] palette;
    /**
     * 0 until a colour is tapped; palette colours are all opaque, so never 0.
     */
    private int color;
    private int strength = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity_tool);
        option = (PhotoBeauty.Options) getIntent().getSerializableExtra("isBlushChecked");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        srcBitmap = new ResizeImage().getScaledBitamp(getIntent().getStringExtra("imagePath"), metrics.widthPixels);
        imgTool = (ImageView) findViewById(R.id.imgTool);
        imgTool.setImageBitmap(srcBitmap);

        TextView header = (TextView) findViewById(R.id.txtToolHeader);
        if (option == PhotoBeauty.Options.BLUSH) {
            header.setText(R.string.beauty_blush);
            palette = BeautyHelper.colorPaletteBlush;
        } else if (option == PhotoBeauty.Options.FOUNDATION) {
            header.setText(R.string.beauty_foundation);
            palette = BeautyHelper.colorPaletteFoundation;
        } else {
            header.setText(R.string.beauty_lips);
            palette = BeautyHelper.colorPaletteLips;
        }

        RecyclerView colors = (RecyclerView) findViewById(R.id.recycleToolColors);
        colors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colors.setAdapter(new ColorAdapter(this, palette, false));
        colors.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the palette chosen above, which is the same array the
                // ColorAdapter shows.
                color = palette[position];
                paint();
            }
        }));
        ((SeekBar) findViewById(R.id.seekTool)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strength = progress;
                // With no colour yet, the bar only records the strength for the first paint.
                if (color != 0)
                    paint();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.linToolDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null if no colour was tapped or no face was found, so nothing is saved.
                if (shownBitmap != null) {
                    String path = new ResizeImage().saveBitmap(PhotoBeauty_Lip.this, Global.TEMP_FOLDER_NAME, shownBitmap);
                    setResult(200, new Intent().setData(Uri.fromFile(new File(path))));
                }
                finish();
            }
        });
    }

    /** The source picture with the chosen colour laid on at the chosen strength. */
    private void paint() {
        List<Landmark> face = PhotoBeauty.faceLandPoints;
        // Fewer than 68 points would break the fixed indices below, which reach 67.
        if (face == null || face.size() < 68) {
            Toast.makeText(this, "Could not find face...", Toast.LENGTH_SHORT).show();
            return;
        }
        shownBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(shownBitmap);
        // The jaw's width from landmark 0 to 16; the edge blurs below scale with it.
        float faceWidth = point(face, 16).x - point(face, 0).x;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Strength 100 gives the lips alpha 255; the other options set their own opacity.
        paint.setAlpha(255 * strength / 100);
        if (option == PhotoBeauty.Options.BLUSH) {
            // a soft round patch on each cheek, between the outer eye corner and the mouth corner
            float radius = point(face, 39).x - point(face, 36).x;
            // The radius is the eye's width, from corner 36 to 39. Across, each centre sits
            // halfway between an outer eye corner and a mouth corner; down, it sits halfway
            // between a lower lid point and that mouth corner. The left cheek uses 36, 41 and 48,
            // and the right uses 45, 46 and 54.
            cheek(canvas, radius, (point(face, 36).x + point(face, 48).x) / 2, (point(face, 41).y + point(face, 48).y) / 2);
            cheek(canvas, radius, (point(face, 45).x + point(face, 54).x) / 2, (point(face, 46).y + point(face, 54).y) / 2);
        } else if (option == PhotoBeauty.Options.FOUNDATION) {
            // the skin inside the jaw line and below the eyebrows, leaving out the eyes and lips
            Path skin = new Path();
            // EVEN_ODD makes each outline added inside the face ring a hole, so the eyes and lips
            // stay bare.
            skin.setFillType(Path.FillType.EVEN_ODD);
            skin.moveTo(point(face, 0).x, point(face, 0).y);
            for (int i = 1; i <= 16; i++)
                skin.lineTo(point(face, i).x, point(face, i).y);
            // Runs back along the eyebrows from 26 to 17, so the jaw and brows close into one
            // ring.
            for (int i = 26; i >= 17; i--)
                skin.lineTo(point(face, i).x, point(face, i).y);
            skin.close();
            outline(skin, face, 36, 41);
            outline(skin, face, 42, 47);
            outline(skin, face, 48, 59);
            // Foundation caps at alpha 160, which is 80 at strength 50.
            paint.setAlpha(160 * strength / 100);
            // A 300 px jaw blurs the edge by 10 px; max keeps the radius above zero, which
            // BlurMaskFilter needs.
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1, faceWidth / 30), BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(skin, paint);
        } else {
            // the lips: the outer lip line less the mouth's opening
            Path lips = new Path();
            lips.setFillType(Path.FillType.EVEN_ODD);
            outline(lips, face, 48, 59);
            outline(lips, face, 60, 67);
            // A sharper edge than foundation: 3 px for a 300 px jaw.
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1, faceWidth / 100), BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(lips, paint);
        }
        imgTool.setImageBitmap(shownBitmap);
    }

    private void cheek(Canvas canvas, float radius, float x, float y) {
        // The centre's opacity caps at 200, which is 100 at strength 50.
        int alpha = 200 * strength / 100;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient runs from the colour at that opacity in the centre to clear at the radius,
        // so the patch fades with no hard edge.
        paint.setShader(new RadialGradient(x, y, radius,
                Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)),
                Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawCircle(x, y, radius, paint);
    }

    /**
     * Shared by the three shapes; index is the landmark's number in the 68-point model.
     */
    static PointF point(List<Landmark> face, int index) {
        return face.get(index).getPosition();
    }

    /** Adds the closed outline through landmarks first to last. */
    static void outline(Path path, List<Landmark> face, int first, int last) {
        // moveTo starts a new sub-path, so each call adds a separate closed outline to path.
        path.moveTo(point(face, first).x, point(face, first).y);
        for (int i = first + 1; i <= last; i++)
            path.lineTo(point(face, i).x, point(face, i).y);
        path.close();
    }
}
