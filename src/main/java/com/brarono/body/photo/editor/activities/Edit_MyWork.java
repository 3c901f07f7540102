/*
 * Shows a grid of the files in an external storage folder named by the R.string.picture resource,
 * with a banner ad above or below it. onCreate clears the static photo list, refills it with file
 * paths and hands it to GalleryAdapter. Tapping an item stores its index in the static pos and
 * opens MyworkShow.
 */
package com.brarono.body.photo.editor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.adpater.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;

public class Edit_MyWork extends Activity {
    GridView gridview;
    ImageView back;
    GalleryAdapter adapter;
    /**
     * The list is static, so it outlives this activity; onCreate clears it first so paths are not
     * added twice.
     */
    public static ArrayList<String> photo = new ArrayList<>();
    File[] listFile = null;
    String folder_name;
    TextView title;
    Typeface typeface;
    public static int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywork);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdView adView = (AdView) findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
        folder_name = getResources().getString(R.string.picture);
        gridview = (GridView) findViewById(R.id.gridview);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(typeface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title.setLetterSpacing(0.1f);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        photo.clear();
        getFromSdcard();
        adapter = new GalleryAdapter(Edit_MyWork.this, photo);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // pos indexes photo, so it only stays valid while the list is unchanged.
                pos = position;
                startActivity(new Intent(getApplicationContext(), MyworkShow.class));
            }
        });
        adapter.notifyDataSetChanged();
        setLayout();
    }

    public void setLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 60 / 1080, getResources().getDisplayMetrics().heightPixels * 60 / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only redraws the grid from the current list. The folder is not read again, so files
        // added meanwhile appear only after onCreate runs again.
        adapter.notifyDataSetChanged();
    }

    public void getFromSdcard() {
        // The folder sits directly under the external storage root; a missing folder or a plain
        // file leaves photo empty.
        File file = new File(Environment.getExternalStorageDirectory(), folder_name);
        if (file.isDirectory()) {
            listFile = file.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (listFile == null) {
                return;
            }
            // Paths are added back to front, so the grid shows them in the reverse of the order
            // listFiles returned, and that order is not guaranteed to be sorted.
            for (int i = listFile.length - 1; i >= 0; i--) {
                photo.add(listFile[i].getAbsolutePath());
            }
        }

    }
}
