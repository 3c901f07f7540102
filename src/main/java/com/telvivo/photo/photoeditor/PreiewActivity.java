/*
 * Shows a finished image whose file path arrives in the launching intent, with share buttons, a
 * slider of promoted apps and a banner ad. onCreate sets up the full-screen window and toolbar,
 * then calls loadContent to decode the image and enlarge it if it is narrow. It then wires the
 * share buttons and sizes the promo area before initDataAds fills the slider. When at least one
 * promotion is left after filtering, runnable builds a Handler loop that turns the pager every
 * five seconds, and onDestroy removes it. Back returns to SplashScreen as a fresh task.
 */
package com.telvivo.photo.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivo.mylibs.AppDataApplication;
import com.telvivo.mylibs.ConfigLibs;
import com.telvivo.mylibs.json.AdsObject;
import com.telvivo.photo.photoeditor.pagerView.ImageSlideAdapter;
import com.telvivo.photo.photoeditor.pagerView.LinePageIndicator;
import com.telvivo.photo.photoeditor.util.UtilLibs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.activities.SplashScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreiewActivity extends BaseAppCompat implements View.OnClickListener {
	private static final String TAG = "MainActivityCollage";

	/**
	 * Filled from the intent in loadContent and passed unchanged to every share action in onClick.
	 */
	private String path = "";
	private static final long ANIM_VIEWPAGER_DELAY = 5 * 1000l;
	
	private Handler handler;
	private Runnable animateViewPager;
	private ViewPager mViewPager;
	public LinePageIndicator mIndicator;
	boolean stopSliding = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called ahead of super.onCreate and before any of the ConfigLibs.SCREENWIDTH reads below.
		ConfigLibs.init(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_prewiew_collage);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
		}
		toolbar.setTitle(getResources().getString(R.string.strFlow));
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		loadContent();
		ImageView mImShareInsta = findViewById(R.id.btnShareInsta);
		if (mImShareInsta != null)
			mImShareInsta.setOnClickListener(this);
		ImageView mImShareFace = findViewById(R.id.btnShareFace);
		if (mImShareFace != null)
			mImShareFace.setOnClickListener(this);
		ImageView mImShare = findViewById(R.id.btnShare);
		if (mImShare != null)
			mImShare.setOnClickListener(this);
		TextView mTvPathSave = findViewById(R.id.tvPathSave);
		String mTextPath = getResources().getString(R.string.strFolder) + Config.PATH_FOLDER;

		if (mTvPathSave != null)
			mTvPathSave.setText(mTextPath);

		RelativeLayout mLayoutRzAds = findViewById(R.id.rlMyAds);
		if (mLayoutRzAds != null) {
			// The multiply runs before the integer divide, so little is lost to rounding: a 1080
			// px wide screen gives 500 * 1080 / 1024 = 527 px.
			mLayoutRzAds.getLayoutParams().height = 500 * ConfigLibs.SCREENWIDTH / 1024;
		}
		
		initDataAds();
	}

	@Override
	public void onBackPressed() {
		// Unlike the toolbar's home button, which only finishes, back clears the whole task and
		// restarts at SplashScreen.
		Intent it = new Intent(this, SplashScreen.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// The slider stops with the screen, so the handler holds it no longer.
		if (handler != null)
			handler.removeCallbacks(animateViewPager);
		super.onDestroy();
	}

	private void initDataAds(){
		mViewPager = findViewById(R.id.viewpagerImagePreview);
		mIndicator = findViewById(R.id.indicatorPreview);
		AppDataApplication mApplication = (AppDataApplication) getApplicationContext();
		List<AdsObject> adsList = new ArrayList<>();
		List<AdsObject> listTmp = mApplication.getAdsList();
		// When the application holds no ad list, handler is never created, which is why onDestroy
		// checks it for null.
		if (listTmp != null && listTmp.size() > 0) {
			for (AdsObject mad : listTmp) {
				// Keeps only entries marked as apps whose package differs from this app's own.
				if(!mad.getPackagename().equals(getPackageName())){
					if (mad.isapp())
						adsList.add(mad);
				}
			}
			mIndicator.setVisibility(View.VISIBLE);
			if(adsList.size()>0){
				// A single page needs no indicator, so it is hidden while the pager stays visible.
				if(adsList.size() == 1)
					mIndicator.setVisibility(View.GONE);
				// The order is reshuffled each time the screen is created.
				Collections.shuffle(adsList);
				mViewPager.setAdapter(new ImageSlideAdapter(this, adsList));
				mIndicator.setViewPager(mViewPager);
				// runnable only builds the loop, so the first post must follow it here, or the
				// pager never moves.
				runnable(adsList.size());
				handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
				
			} else {
				mIndicator.setVisibility(View.GONE);
				mViewPager.setVisibility(View.GONE);
			} 
			
		}

		AdView adView = this.findViewById(R.id.adview);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		showDialogRateRadom( 1);
	}
	
	/**
	 * size is captured when the loop is built, so the wrap point stays fixed even if the adapter
	 * later changes.
	 */
	public void runnable(final int size) {
	    handler = new Handler();
	    animateViewPager = new Runnable() {
	        public void run() {
	            if (!stopSliding) {
	                // The last page wraps to the first without animation: with 3 pages the order
	                // is 0, 1, 2, 0.
	                if (mViewPager.getCurrentItem() == size - 1) {
	                	mViewPager.setCurrentItem(0);
	                } else {
	                	mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
	                }
	                // Reschedules itself every 5 seconds until the screen is destroyed.
	                handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
	            }
	        }
	    };
	}
	
	private void loadContent() {
		
		ImageView mImPreview = findViewById(R.id.imPreview);
		Intent intent = getIntent();
		if (intent != null)
			path = intent.getStringExtra(Config.URI_BURFER);
		File file = new File(path);
		if (file.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

			if (myBitmap != null) {
				// spareWidth is the screen width minus the bitmap width. The image is enlarged only
				// when it is narrower than half the screen. For example, with a 1080 px screen and
				// a 400 px image, spareWidth = 680, and both sides grow by 680.
				int spareWidth = ConfigLibs.SCREENWIDTH - myBitmap.getWidth();
				Bitmap resizedBitmap = null;
				if (myBitmap.getWidth() < spareWidth) {
					resizedBitmap = UtilLibs.getResizedBitmap(myBitmap, myBitmap.getHeight()+spareWidth, myBitmap.getWidth()+spareWidth);
				}
				mImPreview.setImageBitmap(myBitmap.getWidth() < spareWidth ? resizedBitmap : myBitmap);
			} else {
				// A file that exists but cannot be decoded shows the launcher icon instead.
				mImPreview.setImageResource(R.mipmap.ic_launcher);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShare:
			Log.e(TAG, "Check3");
			shareImageAndText(path, getPackageName(),  
					ConfigLibs.linkApp + getPackageName());
			break;
		case R.id.btnShareFace:
			Log.e(TAG, "Check2");
			sentToFaceShare(path, ConfigLibs.linkApp + getPackageName());
			break;
		case R.id.btnShareInsta:
			Log.e(TAG, "Check1");
			sentToInstaShare(path, ConfigLibs.linkApp + getPackageName());
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main_collage, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_share:
			shareTextLink(getResources().getString(R.string.app_name), getPackageName());
			return true;
		case R.id.action_rate:
			showDetailApp(getPackageName());
			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
