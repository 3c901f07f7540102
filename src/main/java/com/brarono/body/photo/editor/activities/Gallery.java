/*
 * Reads every image row of the external media store into two parallel lists, ids and file paths,
 * with the most recently changed first, and shows the paths in a grid through GalleryAdapter. A
 * tap hands the chosen picture on in the form the next screen reads: a content uri in the shared
 * Utils.uri for the crop, or a file path extra "imagePath" for the two other editors.
 */
package com.brarono.body.photo.editor.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.braralia.beutymaker.photoactivities.PhotoBeauty;
import com.braralia.beutymaker.photoactivities.PhotoMakeUp;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.adpater.GalleryAdapter;
import com.brarono.body.photo.editor.utils.Utils;

import java.util.ArrayList;

/**
 * The device's photos, newest first. A tap opens the screen that the home button chose through
 * Utils.btnMode: the crop before the body editor, the beauty editor or the makeup screen.
 */
public class Gallery extends Activity {
    GridView grid;
    /**
     * photos and ids are filled in the same loop, so one grid position indexes both.
     */
    ArrayList<String> photos = new ArrayList<>();
    ArrayList<Long> ids = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_gallery);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is _ID and column 1 is DATA, in the order of the projection above.
                ids.add(cursor.getLong(0));
                photos.add(cursor.getString(1));
            }
            cursor.close();
        }
        // The empty-state view shows only when the query gave no rows or no cursor at all.
        findViewById(R.id.galleryEmpty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        grid = (GridView) findViewById(R.id.galleryGrid);
        grid.setAdapter(new GalleryAdapter(this, photos));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                open(position);
            }
        });
        findViewById(R.id.galleryBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void open(int position) {
        Intent intent;
        // Any mode other than the body and beauty modes goes to the makeup screen.
        if (Utils.btnMode == Utils.BTN_BODYSHAPE) {
            // as SplashScreen does with a picked image: the crop reads it from Utils.uri
            Utils.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids.get(position));
            intent = new Intent(this, Image_Crop.class);
        } else if (Utils.btnMode == Utils.BTN_BEAUTYEDITOR) {
            intent = new Intent(this, PhotoBeauty.class).putExtra("imagePath", photos.get(position));
        } else {
            intent = new Intent(this, PhotoMakeUp.class).putExtra("imagePath", photos.get(position));
        }
        startActivity(intent);
        // Finishing here means back from the next screen skips the gallery.
        finish();
    }
}
