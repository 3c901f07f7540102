/*
 * Shows a full-screen loading indicator, then opens SplashScreen one second later and closes
 * itself. The delay is posted through a Handler created on the UI thread.
 */
package com.telvivo.photo.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.telvivo.mylibs.AppDataApplication;
import com.telvivo.mylibs.json.AdsObject;
import com.telvivo.mylibs.loadindicator.AVLoadingIndicatorView;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.activities.SplashScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen that shows a loading indicator for one second and then opens SplashScreen, the home menu.
 */
public class SplashActivityCollage extends BaseAppCompat {
	private static final String TAG = "SplashActivityCollage";
	private List<AdsObject> adsList = new ArrayList<>();
	private AppDataApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_collage);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		application = (AppDataApplication) getApplicationContext();

		if (getSupportActionBar() != null)
			getSupportActionBar().hide();
		AVLoadingIndicatorView avi = findViewById(R.id.avloadingIndicatorView);
		if (avi != null) {
			// Config.styleLoadingSplash selects which indicator animation is drawn.
			avi.setmIndicatorId(Config.styleLoadingSplash);
		}
		startMainActivity();
	}

	private void startMainActivity() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Handler handler = new Handler();
				// The Handler binds to the thread that creates it, and this code runs inside
				// runOnUiThread, so the delayed start runs on the main thread.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						startActivity(new Intent(SplashActivityCollage.this, SplashScreen.class));
						// Finishing here keeps back navigation from returning to the splash
						// screen.
						finish();
					}
				}, 1000);
			}
		});

	}
}
