/*
 * Shows the pictures in Edit_MyWork's static photo list in a pager and opens it at
 * Edit_MyWork.pos, so both must be set before this screen starts.
 */
package com.brarono.body.photo.editor.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.adpater.PagerAdapter;

/**
 * Pages through the saved pictures that Edit_MyWork listed, starting at the one tapped there.
 */
public class MyworkShow extends Activity {
    ViewPager pager;
    ImageView back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywork_show);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pager = (ViewPager) findViewById(R.id.showPager);
        back = (ImageView) findViewById(R.id.showBack);
        pager.setAdapter(new PagerAdapter(this, Edit_MyWork.photo));
        // Set after the adapter, since the pager can only move to a page its adapter holds.
        pager.setCurrentItem(Edit_MyWork.pos);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
