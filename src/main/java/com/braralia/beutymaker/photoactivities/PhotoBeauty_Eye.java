/*
 * Loads the picture at screen width and keeps it as srcBitmap. Each colour tap, or each bar move
 * once a colour is set, runs paint(), which starts from a fresh copy, so lenses never stack.
 * paint() reads the landmarks and face rectangle that PhotoBeauty holds in static fields and draws
 * one lens per eye with lens(). Done saves the last painted picture to the temp folder.
 */
package com.braralia.beutymaker.photoactivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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
import com.braralia.beutyadapter.base.Face;
import com.braralia.beutyadapter.base.Global;
import com.braralia.beutyadapter.base.Landmark;
import com.braralia.beutyadapter.base.ResizeImage;
import com.brarono.body.photo.editor.R;
import com.example.utilities.RecyclerItemClickListener;

import java.io.File;
import java.util.List;

/**
 * Eye colour: a coloured lens laid on the iris of each eye PhotoBeauty's face landmarks found, kept
 * inside the eye's outline. A colour tap paints, the bar sets how strong. Done returns the picture
 * (same size) with result 100; back, or Done with no colour chosen, returns 0.
 */
public class PhotoBeauty_Eye extends AppCompatActivity {

    private Bitmap srcBitmap, shownBitmap;
    private ImageView imgTool;
    /**
     * 0 until a colour is tapped; every palette colour is opaque and so non-zero.
     */
    private int color;
    /**
     * Bar position, read as a percentage of the lens's top opacity.
     */
    private int strength = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity_tool);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        srcBitmap = new ResizeImage().getScaledBitamp(getIntent().getStringExtra("imagePath"), metrics.widthPixels);
        imgTool = (ImageView) findViewById(R.id.imgTool);
        imgTool.setImageBitmap(srcBitmap);
        ((TextView) findViewById(R.id.txtToolHeader)).setText(R.string.beauty_eyes);

        RecyclerView colors = (RecyclerView) findViewById(R.id.recycleToolColors);
        colors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colors.setAdapter(new ColorAdapter(this, BeautyHelper.colorPaletteEyeLens, false));
        colors.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same array that the ColorAdapter shows.
                color = BeautyHelper.colorPaletteEyeLens[position];
                paint();
            }
        }));
        ((SeekBar) findViewById(R.id.seekTool)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strength = progress;
                // Before any colour is chosen, moving the bar only stores the strength.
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
                // Stays null if no colour was tapped or no face was found, so nothing is saved.
                if (shownBitmap != null) {
                    String path = new ResizeImage().saveBitmap(PhotoBeauty_Eye.this, Global.TEMP_FOLDER_NAME, shownBitmap);
                    setResult(100, new Intent().setData(Uri.fromFile(new File(path))));
                }
                finish();
            }
        });
    }

    private void paint() {
        // Fewer than 68 points would break the fixed landmark indices that Face uses.
        if (PhotoBeauty.faceLandPoints == null || PhotoBeauty.faceLandPoints.size() < 68) {
            Toast.makeText(this, "Could not find face...", Toast.LENGTH_SHORT).show();
            return;
        }
        Face face = new Face(PhotoBeauty.faceLandPoints, PhotoBeauty.mFaceRects);
        // Each paint starts from the unpainted source, so a new colour or strength replaces the
        // last one.
        shownBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(shownBitmap);
        lens(canvas, face.getLeftEyeLandmarks());
        lens(canvas, face.getRightEyeLandmarks());
        imgTool.setImageBitmap(shownBitmap);
    }

    /** The iris: a disc as high as the open eye at the eye's centre, clipped to the eyelids. */
    private void lens(Canvas canvas, List<Landmark> eye) {
        Path lids = new Path();
        float x = 0, y = 0;
        // Builds the eye outline through the six points in order and averages them into the lens
        // centre (x, y).
        for (int i = 0; i < eye.size(); i++) {
            float px = eye.get(i).getPosition().x, py = eye.get(i).getPosition().y;
            if (i == 0)
                lids.moveTo(px, py);
            else
                lids.lineTo(px, py);
            x += px / eye.size();
            y += py / eye.size();
        }
        lids.close();
        // eye points 1, 2 are the upper lid and 4, 5 the lower lid
        float radius = Math.max(1, (eye.get(5).getPosition().y + eye.get(4).getPosition().y
                - eye.get(1).getPosition().y - eye.get(2).getPosition().y) / 4 + 1);
        // The radius above is half the mean gap between the lids plus 1: lids at y 100 and 100
        // over 110 and 110 give (220 - 200) / 4 + 1 = 6.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Opacity tops out at 230 of 255; strength 50 gives 115.
        paint.setAlpha(230 * strength / 100);
        // The edge blur is a quarter of the radius, kept at least 1 since BlurMaskFilter needs a
        // radius above zero.
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, radius / 4), BlurMaskFilter.Blur.NORMAL));
        canvas.save();
        // The clip keeps the disc inside the lids, and save and restore keep the clip from
        // reaching the second eye.
        canvas.clipPath(lids);
        canvas.drawCircle(x, y, radius, paint);
        canvas.restore();
    }
}
