/*
 * The save itself happens in the editor; this screen only sends the request and reacts to the
 * reply through LocalBroadcastManager. The saved file's uri is kept across recreation, so a
 * recreated screen shows the picture again instead of asking for another save.
 */
package com.brarono.body.photo.editor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarono.body.photo.editor.R;
import com.telvivo.mylibs.ConfigLibs;
import com.telvivo.photo.photoeditor.BaseAppCompat;

/**
 * The editor's save screen: asks the editor to save its picture ("startSaveBitmap"), waits for the
 * saved file ("photoWasSaved" with its "uri"), then shows and shares it. Home returns RESULT_OK,
 * which closes the editor too; back returns to the editor.
 */
public class SavedPhoto extends BaseAppCompat implements View.OnClickListener {
    ImageView mImage, mShare;
    TextView mText;
    String mUri, mPath;

    BroadcastReceiver photoWasSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reply without a uri means the save failed; the screen says so and offers no share.
            mUri = intent.getStringExtra("uri");
            if (mUri == null) {
                mText.setText(R.string.hub_not_saved);
                return;
            }
            // The uri's path part is the file on disk, handed to updateMedia before it is shown.
            updateMedia(Uri.parse(mUri).getPath());
            show();
        }
    };

    void show() {
        // mPath is what share sends; it is set only here, in the same step that makes the share
        // button visible.
        mPath = Uri.parse(mUri).getPath();
        mImage.setImageBitmap(BitmapFactory.decodeFile(mPath));
        mText.setText(R.string.hub_saved);
        mShare.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_saved_photo);
        mImage = (ImageView) findViewById(R.id.savedImage);
        mShare = (ImageView) findViewById(R.id.savedShare);
        mText = (TextView) findViewById(R.id.savedText);
        mShare.setOnClickListener(this);
        findViewById(R.id.savedHome).setOnClickListener(this);
        findViewById(R.id.savedBack).setOnClickListener(this);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Registered before the request goes out so the reply has a receiver.
        manager.registerReceiver(photoWasSavedReceiver, new IntentFilter("photoWasSaved"));
        // Only a first start asks for a save; a recreated screen reuses the stored uri, and shows
        // nothing until a reply comes when the save had not answered yet.
        if (savedInstanceState == null) {
            manager.sendBroadcast(new Intent("startSaveBitmap"));
        } else if ((mUri = savedInstanceState.getString("uri")) != null) {
            show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uri", mUri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savedShare:
                shareImageAndText(mPath, getString(R.string.app_name), ConfigLibs.linkApp + getPackageName());
                break;
            case R.id.savedHome:
                // RESULT_OK tells the editor to close too; back leaves the default result.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.savedBack:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops later replies from reaching this finished screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(photoWasSavedReceiver);
    }
}
