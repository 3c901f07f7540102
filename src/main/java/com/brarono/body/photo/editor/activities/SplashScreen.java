/*
 * Acts as the app's hub screen. It asks for storage permissions, loads a banner ad and an
 * interstitial ad, and wires seven image buttons to other screens: the Gallery screen in three
 * modes, the collage or scrapbook gallery, the saved-work screen and the workout section. Every
 * button follows one pattern: it disables itself, then either shows a loaded interstitial and
 * navigates from the ad's close callback, or navigates at once and starts loading a new
 * interstitial. All buttons share the interstitial field, and each setInterstitial call replaces
 * it. On a fresh launch with an empty workout table, onCreate starts a background task that seeds
 * the exercise type, the day plans and the exercise descriptions.
 */
package com.brarono.body.photo.editor.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvivo.photo.photoeditor.BaseAppCompat;
import com.telvivo.photo.photoeditor.Config;
import com.telvivo.photo.photoeditor.GalleryActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.moreapps.MoreAppActivity;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.utils.Utils;
import com.veldavio.fitness.female.workouts.activities.MainActivity;
import com.veldavio.fitness.female.workouts.dbhelper.DemoDB;
import com.veldavio.fitness.female.workouts.utils.Constant;

/**
 * Extends BaseAppCompat, from which createFolderLoadData and requestStorePermission are inherited,
 * since neither is defined in this class.
 */
public class SplashScreen extends BaseAppCompat {
	/**
	 * Intent extra key for the boolean that startGalleryActivity sends to GalleryActivity: true
	 * from the scrapbook button, false from the collage button. It is public and static, so other
	 * classes can use the same key.
	 */
	public static String IS_SCRAPBOOK = "scrap_book";
	/**
	 * Request code matched in onActivityResult; a result with any other code is ignored there.
	 */
	int RESULT_LOAD_IMAGE = 111;

	ImageView start, mywork, fitness, collage, scrapbook, imgBeautyEditor,
			imgBeautyMakeUp;
	/**
	 * Request built by setInterstitial for the current interstitial; the banner in onCreate builds
	 * its own local request.
	 */
	AdRequest adRequests;
	/**
	 * Interstitial shared by every button listener. It is null only until setInterstitial first
	 * runs in onCreate, and each later setInterstitial call swaps in a new object.
	 */
	InterstitialAd interstitial;
	/**
	 * Requested as a pair in onCreate and in onRequestPermissionsResult. The order matters:
	 * onRequestPermissionsResult inspects index 0 of the result, which is READ_EXTERNAL_STORAGE
	 * only while it stays first in this array.
	 */
	String permision[] = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Workout database helper, created near the end of onCreate and used by the seeding methods,
	 * which run on the background thread that storeData starts.
	 */
	DemoDB demoDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Full-screen flags hide the status bar for this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Runtime permission checks exist only from API 23; on older versions the manifest
		// permissions are granted at install time, so this block is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(
							this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// Both permissions are requested when either one is missing. Request code 100 is
				// never compared in onRequestPermissionsResult, which reacts the same way to any
				// code.
				requestPermissions(permision, 100);
			}
		}
		// Each of these ids must exist in activity_main; a missing one leaves its field null, and
		// the setOnClickListener call below then throws.
		start = (ImageView) findViewById(R.id.start);
		mywork = (ImageView) findViewById(R.id.mywork);
		fitness = (ImageView) findViewById(R.id.fitness);
		collage = (ImageView) findViewById(R.id.collage);
		scrapbook = (ImageView) findViewById(R.id.scrapbook);
		imgBeautyEditor = (ImageView) findViewById(R.id.imgBeautyEditor);
		imgBeautyMakeUp = (ImageView) findViewById(R.id.imgBeautyMakeUp);
		// The banner loads on its own with no listener, so a failed banner load has no effect on
		// the buttons or the interstitial.
		AdView mAdView = (AdView) findViewById(R.id.adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Starts the first interstitial load so that an ad may be ready by the time a button is
		// tapped.
		setInterstitial();

		// All seven listeners share this pattern. Disabling the button blocks repeat taps while
		// the ad or the navigation is pending. With a loaded interstitial, the ad is shown and the
		// next screen opens only from onAdClosed; otherwise the screen opens right away and
		// setInterstitial starts a fresh load. The view parameter is final so that the callback
		// can re-enable it.
		fitness.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					// This listener replaces any listener set by an earlier tap, because the same
					// interstitial object is reused until setInterstitial creates a new one. The
					// shown path never calls setInterstitial, so a new load starts only on a later
					// tap that takes the direct branch.
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							startActivity(new Intent(SplashScreen.this,
									MainActivity.class));
							// On this path only the close callback re-enables the button; the load
							// and failure callbacks leave it disabled.
							v.setEnabled(true);
						}

						@Override
						public void onAdFailedToLoad(int arg0) {
							super.onAdFailedToLoad(arg0);
						}
					});
				} else {
					// Direct path: navigate first, then replace the interstitial with a fresh
					// load, then re-enable the button.
					startActivity(new Intent(SplashScreen.this,
							MainActivity.class));
					// Because the reload happens here, a slow or failed load is retried on every
					// tap that finds no ad ready.
					setInterstitial();
					v.setEnabled(true);
				}

			}
		});

		// Collage and scrapbook differ only in the flag passed to startGalleryActivity, which
		// becomes the IS_SCRAPBOOK extra.
		collage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// startGalleryActivity may ask for the storage permission instead of
							// opening the gallery; the button is re-enabled in either case.
							startGalleryActivity(false);
							v.setEnabled(true);
						}

						@Override
						public void onAdFailedToLoad(int arg0) {
							super.onAdFailedToLoad(arg0);
						}
					});
				} else {
					startGalleryActivity(false);
					setInterstitial();
					v.setEnabled(true);
				}

			}

		});

		// Same flow as the collage button, but it passes true, so GalleryActivity receives the
		// scrapbook flag.
		scrapbook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							startGalleryActivity(true);
							v.setEnabled(true);
						}

						@Override
						public void onAdFailedToLoad(int arg0) {
							super.onAdFailedToLoad(arg0);
						}
					});
				} else {
					startGalleryActivity(true);
					setInterstitial();
					v.setEnabled(true);
				}

			}
		});

		// The start, beauty-editor and make-up buttons all open the same Gallery screen and differ
		// only in the value they write to the static Utils.btnMode.
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// The mode is written before startActivity, so it is already set when
							// the Gallery screen starts.
							Utils.btnMode = Utils.BTN_BODYSHAPE;
							startActivity(new Intent(SplashScreen.this,
									Gallery.class));
							v.setEnabled(true);
						}

						@Override
						public void onAdFailedToLoad(int arg0) {
							super.onAdFailedToLoad(arg0);
						}
					});
				} else {
					Utils.btnMode = Utils.BTN_BODYSHAPE;
					startActivity(new Intent(SplashScreen.this, Gallery.class));
					setInterstitial();
					v.setEnabled(true);
				}

			}
		});

		// Opens the saved-work screen under the same ad pattern; no mode or extra is set.
		mywork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// The intent is built from the application context, but only its
							// target class matters for an explicit intent, and this activity's own
							// startActivity launches it.
							startActivity(new Intent(getApplicationContext(),
									Edit_MyWork.class));
							v.setEnabled(true);
						}

						@Override
						public void onAdFailedToLoad(int arg0) {
							super.onAdFailedToLoad(arg0);
						}
					});
				} else {
					startActivity(new Intent(getApplicationContext(),
							Edit_MyWork.class));
					setInterstitial();
					v.setEnabled(true);
				}

			}
		});

		imgBeautyEditor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// Writing the mode just before launch overwrites any mode left behind
							// by an earlier button.
							Utils.btnMode = Utils.BTN_BEAUTYEDITOR;
							startActivity(new Intent(SplashScreen.this,
									Gallery.class));
							v.setEnabled(true);
						}

						@Override
						public void onAdFailedToLoad(int arg0) {
							super.onAdFailedToLoad(arg0);
						}
					});
				} else {
					Utils.btnMode = Utils.BTN_BEAUTYEDITOR;
					startActivity(new Intent(SplashScreen.this, Gallery.class));
					setInterstitial();
					v.setEnabled(true);
				}

			}
		});

		imgBeautyMakeUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// Same flow as the other Gallery buttons, with the make-up mode set
							// before launch.
							Utils.btnMode = Utils.BTN_BEAUTY_MAKEUP;
							startActivity(new Intent(SplashScreen.this,
									Gallery.class));
							v.setEnabled(true);
						}

						@Override
						public void onAdFailedToLoad(int arg0) {
							super.onAdFailedToLoad(arg0);
						}
					});
				} else {
					Utils.btnMode = Utils.BTN_BEAUTY_MAKEUP;
					startActivity(new Intent(SplashScreen.this, Gallery.class));
					setInterstitial();
					v.setEnabled(true);
				}

			}
		});

		// Created after the listeners are set; the seeding check below needs it.
		demoDB = new DemoDB(this);
		// Seed the workout tables on first launch. A recreated screen has already started it.
		if (savedInstanceState == null && demoDB.getCount("ActivityInformation") == 0) {
			storeData();
		}
	}

	/**
	 * Opens GalleryActivity with the given scrapbook flag. From API 23 it checks only
	 * WRITE_EXTERNAL_STORAGE. If that permission is missing, it calls the inherited
	 * requestStorePermission and does not open the gallery, so the person must tap again after
	 * granting it. Whenever the gallery does open, createFolderLoadData runs with
	 * Config.PATH_FOLDER first.
	 */
	private void startGalleryActivity(final boolean isScrapbook) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only the write permission is checked here, although onCreate requests both read and
			// write.
			if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				createFolderLoadData(Config.PATH_FOLDER);
				Intent intent = new Intent(SplashScreen.this, GalleryActivity.class);
				intent.putExtra(IS_SCRAPBOOK, isScrapbook);
				startActivity(intent);
			} else {
				requestStorePermission();
			}
		} else {
			// Below API 23 the same folder setup and launch run with no permission check.
			createFolderLoadData(Config.PATH_FOLDER);
			Intent intent = new Intent(SplashScreen.this, GalleryActivity.class);
			intent.putExtra(IS_SCRAPBOOK, isScrapbook);
			startActivity(intent);
		}
	}

	/**
	 * Runs the three seeding steps in order on a background thread, so the long series of inserts
	 * stays off the main thread. Nothing is reported back: onPostExecute only calls the
	 * superclass. As an anonymous inner class, the task keeps a reference to this activity until
	 * doInBackground returns.
	 */
	private void storeData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			public Void doInBackground(Void... params) {
				// Order of the writes: the exercise type, then the day plans, then the exercise
				// descriptions.
				storeExerciseType();
				storeDayWiseActivityInformation();
				storeActivityInformation();
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * Writes one description row per exercise id, 26 rows in all, covering ids 1 to 27 except 20.
	 * The calls are not in id order, so insertion order differs from id order. Every non-zero id
	 * used in storeDayWiseActivityInformation has a row here, and a day row that names a new id
	 * needs a matching call here. The fourth argument is 0 on every call, and the last two
	 * arguments are empty or single-space strings.
	 */
	private void storeActivityInformation() {
		demoDB.addActivityInformationDetails(1, "Adductor Stretch",
				"Bend your trunk forward to bring the outside of your shoulder towards the inside of your lead knee.Now lunge forward so your hips slide forward.You should feel a stretch along the inside of your upper leg(on the forward leg).Hold the stretch for 2 - 3 seconds then release. ",
				0, " ", " ");
		demoDB.addActivityInformationDetails(3,
				"Basic Crunches",
				"Lie flat on your mat with knees bent and feet on the mat. Hands at the base of your head and elbows pointed out.\nUsing your abdominals bring your head and shoulders off the mat and come up into a crunch, then lower with control.",
				0, "", "");
		demoDB.addActivityInformationDetails(
				4,
				"Bench Dips",
				"This movement is performed with a bench and a foot stool.\nPlace a bench behind yourself and rest on it with your hands. Place your legs straight out in front of you. You may also place them at an elevated level as shown above.\nBegin with arms in a fully. Slowly bend at your elbows keeping the rest of your body straight. Be sure to keep your elbows back and close together. 'Dip' down until your arms form a 90 degree angle and you feel a stretch in the triceps.\nSlowly extend your arms raising your body back up. Pause and contract your triceps muscles at the top. Pause and repeat the movement.\n",
				0, "", "");
		demoDB.addActivityInformationDetails(2, "Bicycle",
				"Begin laying on your back, legs in the air. Move your legs alternatively.",
				0, "", "");
		demoDB.addActivityInformationDetails(5,
				"Bicycle Crunches",
				"Lie flat on the floor with your lower back pressed to the ground (pull your navel in to also target your deep abs).\nPut your hands behind your head, then bring your knees in towards your chest and lift your shoulder blades off the ground, but be sure not to pull on your neck.\nStraighten your right leg out to about a 45-degree angle to the ground while turning your upper body to the left, bringing your right elbow towards the left knee. Make sure your rib cage is moving and not just your elbows.\nNow switch sides and do the same motion on the other side to complete one rep.",
				0, "", "");
		demoDB.addActivityInformationDetails(6, "Butt Bridge",
				"Lie on your back with your knees bent, feet flat and hip width. Lower your pelvis 2 inches from the floor. Squeeze your glutes and lift your pelvis back to bridge position.",
				0, "", "");
		demoDB.addActivityInformationDetails(11,
				"Claps Over the Head",
				"From there, rotate your arms so your palms face down. To start the exercise, raise your arms overhead whilst rotating your hands so that your palms face each other when your arms are above your head, so that you can clap them together.",
				0, "", "");
		demoDB.addActivityInformationDetails(7, "Donkey Kick Left",
				"Begin on the floor, in an all fours position with your knees set underneath your hips and your hands at shoulder width.\nMaintain a neutral back and engage your core throughout.\nThen, keeping a 90d egree bend in your left knee, pick it up just off the floor and lift it out behind you.\nThe aim is to get your knee to the same height as your hips and back and your left footset up above left right knee.\nDon 't over-arch your lower back to do this, keep you back in a safe neutral position.\nThen lower the left knee down towards the floor under your left hip without resting it down and repeat this smooth controlled kick back movement with the left leg for the required duration.",
				0, "", "");
		demoDB.addActivityInformationDetails(8, "Donkey Kick Right",
				"Begin on the floor, in an all fours position with your knees set underneath your hips and your hands at shoulder width.\nMaintain a neutral back and engage your core throughout.\nThen, keeping a 90d egree bend in your right knee, pick it up just off the floor and lift it out behind you.\nThe aim is to get your knee to the same height as your hips and back and your right footset up above your right knee.\nDon 't over-arch your lower back to do this, keep you back in a safe neutral position.\nThen lower the right knee down towards the floor under your right hip without resting it down and repeat this smooth controlled kick back movement with the right leg for the required duration.",
				0, "", "");
		demoDB.addActivityInformationDetails(
				9,
				"Flutter Kicks",
				"On a flat bench lie facedown with the hips on the edge of the bench, the legs straight with toes high off the floor and with the arms on top of the bench holding on to the front edge.\nSqueeze your glutes and hamstrings and straighten the legs until they are level with the hips. This will be your starting position.\nStart the movement by lifting the left leg higher than the right leg.\nThen lower the left leg as you lift the right leg.\nContinue alternating in this manner until you have done the recommended amount of repetitions for each leg. ",
				0, "", "");
		demoDB.addActivityInformationDetails(
				10,
				"High Knees",
				"Start standing with feet hip-distance apart.\nLift up right knee as high as it will go and raise the opposite arm, then switch quickly so left knee is up before right foot lands. Continue pulling knees up quirky for as long as desired.",
				0, "", "");
		demoDB.addActivityInformationDetails(24, " Led Extensions ",
				" Sit with your knee bent.Extend your legs, arms pull forward.",
				0, " ", " ");
		demoDB.addActivityInformationDetails(12,
				"Leg Raise",
				"Lay down with your hands to your sides for support.\nRaise your legs so they are off the ground, keeping the abdominals tight.\nSlowly raise your legs 90 degrees, contracting the abdominal muscles.\nSlowly return to starting position. Do not touch the floor with your feet.",
				0, "", "");
		demoDB.addActivityInformationDetails(
				13,
				"Leg Up Crunches",
				"You can perform straight-leg crunches by lying face up on the floor with your legs straight and then moving your upper body as you would for a standard bent-knee crunch. Alternatively, lie on your back, raise your legs so they're perpendicular to the floor and then perform the standard crunching motion with your torso",
				0, "", "");
		demoDB.addActivityInformationDetails(
				14,
				"Lunges",
				"Push your chest out and take a large step forward with one leg, lowering your rear knee toward the ground while keeping your front shin as vertical as possible. Use the front leg to push yourself back to the starting position.",
				0, "", "");
		demoDB.addActivityInformationDetails(
				15,
				"Mountain Climbers",
				"Start in the push-up position with your arms completely straight and directly beneath your shoulders. Your body should form a straight line from your shoulders to your ankles. Squeeze your abs, lift one foot off the floor and bring your knee up towards your chest while keeping your body in as straight of a line as possible. Return to the starting position and repeat the movement with your opposite leg.",
				0, "", "");
		demoDB.addActivityInformationDetails(
				21,
				"Pile Squat",
				"Drop your hips and sit back until your thighs are parallel with the floor. Pause, then drive through the heels and lift body upwards back to the starting position, squeezing the glutes at the top of the movement. This works the thighs, hips buttocks, quads, hamstrings and lower body.",
				0, "", "");
		demoDB.addActivityInformationDetails(
				16,
				"Plank",
				"Lie on the floor with elbows directly beneath your shoulders and legs fully extended. Raise your torso into the air until it makes a straight line from your shoulders to your ankles. Tighten your stomach, squeeze your butt.",
				0, "", "");
		demoDB.addActivityInformationDetails(
				17,
				"Plank With Leg Lift",
				"Position yourself on your elbows and toes, body facing the ground. Without moving your body, lift one leg toward the ceiling. Pause with the leg in this position for a few seconds. Lower your leg back to the ground.",
				0, "", "");
		demoDB.addActivityInformationDetails(
				19,
				"Side Plank",
				"Lie on your side. Position yourself on your bottom elbow and the side of your foot. Lift your hips in the air, forming a straight line between your ankles, hips, and shoulders. Brace your abs and squeeze your glutes.",
				0, "", "");
		demoDB.addActivityInformationDetails(27,
				"Side leg Lift Right",
				"Lie on your left side on top of a yoga mat or other soft surface.\nBrace your core and make sure your body is in a straight line.Keep your left hand on the ground and your right hand on your hip.\nSlowly lift the right leg into the air, keeping it straight during the exercise.\nSlowly lower your right leg.\n",
				0, "", "");
		demoDB.addActivityInformationDetails(26,
				"Side leg Lift left",
				"Lie on your right side on top of a yoga mat or other soft surface.\nBrace your core and make sure your body is in a straight line.Keep your right hand on the ground and your left hand on your hip.\nSlowly lift the left leg into the air, keeping it straight during the exercise.\nSlowly lower your left leg.\n",
				0, "", "");
		demoDB.addActivityInformationDetails(
				22,
				"Straight-Arm Plank",
				"Get into a push-up position on the floor with arms directly beneath your shoulders and hips forming a straight line from your shoulders to your feet. Brace core and hold for the recommended time.",
				0, "", "");
		demoDB.addActivityInformationDetails(
				25,
				"Swimmer and superman",
				"Start off on the floor lying face down with your arms stretched out overhead. Lift your upper body into a back arch by lifting your chest away from the floor and contracting your glutes and back muscles.\nKeep your chin tucked so that you are looking towards the floor.\nFrom here, lift your right arm up away from the floor and at the same time lift your left leg away from the floor. Aim to lift both limbs approximately one foot off the floor.\nThen as you lower your right arm, lift your left arm. Similarly for the legs, as you lower the left leg, lift your right in a controlled swimming-like motion.\nMake sure you keep your glutes engaged during this exercise and don't overlift your legs as this can cause you to overarch your lower back. ",
				0, "", "");
		demoDB.addActivityInformationDetails(
				23,
				"V Crunches",
				"Lift your upper back off the floor, reaching your hands toward your feet. Lower your legs toward the floor while reaching your arms overhead, keeping your shoulders off the mat and lower back pressed into the mat. Repeat the crunch motion to complete one rep.",
				0, "", "");
		demoDB.addActivityInformationDetails(
				18,
				"Wall Push Up",
				"Face a wall in a standing position.\nKick your feet up so you're in a handstand position against a wall.\nSqueeze your abs, glutes and thigh muscles.\nLower yourself toward the ground as far as possible.\nPush back up and repeat.",
				0, "", "");
	}

	/**
	 * Writes the workout plan as calls of six integers. The first argument runs from 1 to 30 and
	 * groups the calls into days. The second is an exercise id from storeActivityInformation, and
	 * the fifth is the position within that day. The third argument is 2 and the sixth is 0 on
	 * every call. Example: the first call, (1, 21, 2, 20, 1, 0), puts exercise 21 (Pile Squat) at
	 * position 1 of day 1, with a fourth value of 20.
	 */
	private void storeDayWiseActivityInformation() {
		// Each day with exercises up to day 13 has seven rows, at positions 1 to 7.
		demoDB.addDayWiseActivityDetails(1, 21, 2, 20, 1, 0);
		demoDB.addDayWiseActivityDetails(1, 14, 2, 15, 2, 0);
		demoDB.addDayWiseActivityDetails(1, 3, 2, 14, 3, 0);
		demoDB.addDayWiseActivityDetails(1, 7, 2, 15, 4, 0);
		demoDB.addDayWiseActivityDetails(1, 8, 2, 15, 5, 0);
		demoDB.addDayWiseActivityDetails(1, 18, 2, 12, 6, 0);
		demoDB.addDayWiseActivityDetails(1, 16, 2, 40, 7, 0);
		demoDB.addDayWiseActivityDetails(2, 5, 2, 12, 1, 0);
		demoDB.addDayWiseActivityDetails(2, 10, 2, 20, 2, 0);
		demoDB.addDayWiseActivityDetails(2, 14, 2, 14, 3, 0);
		demoDB.addDayWiseActivityDetails(2, 26, 2, 15, 4, 0);
		demoDB.addDayWiseActivityDetails(2, 27, 2, 15, 5, 0);
		demoDB.addDayWiseActivityDetails(2, 13, 2, 15, 6, 0);
		demoDB.addDayWiseActivityDetails(2, 12, 2, 16, 7, 0);
		demoDB.addDayWiseActivityDetails(3, 11, 2, 30, 1, 0);
		demoDB.addDayWiseActivityDetails(3, 26, 2, 20, 2, 0);
		demoDB.addDayWiseActivityDetails(3, 27, 2, 20, 3, 0);
		demoDB.addDayWiseActivityDetails(3, 10, 2, 16, 4, 0);
		demoDB.addDayWiseActivityDetails(3, 3, 2, 30, 5, 0);
		demoDB.addDayWiseActivityDetails(3, 25, 2, 45, 6, 0);
		demoDB.addDayWiseActivityDetails(3, 19, 2, 35, 7, 0);
		demoDB.addDayWiseActivityDetails(4, 13, 2, 18, 1, 0);
		demoDB.addDayWiseActivityDetails(4, 14, 2, 18, 2, 0);
		demoDB.addDayWiseActivityDetails(4, 24, 2, 25, 3, 0);
		demoDB.addDayWiseActivityDetails(4, 6, 2, 20, 4, 0);
		demoDB.addDayWiseActivityDetails(4, 16, 2, 20, 5, 0);
		demoDB.addDayWiseActivityDetails(4, 7, 2, 18, 6, 0);
		demoDB.addDayWiseActivityDetails(4, 8, 2, 18, 7, 0);
		demoDB.addDayWiseActivityDetails(5, 21, 2, 22, 1, 0);
		demoDB.addDayWiseActivityDetails(5, 18, 2, 15, 2, 0);
		demoDB.addDayWiseActivityDetails(5, 14, 2, 15, 3, 0);
		demoDB.addDayWiseActivityDetails(5, 19, 2, 25, 4, 0);
		demoDB.addDayWiseActivityDetails(5, 12, 2, 20, 5, 0);
		demoDB.addDayWiseActivityDetails(5, 10, 2, 15, 6, 0);
		demoDB.addDayWiseActivityDetails(5, 16, 2, 45, 7, 0);
		// Days 6, 12, 18, 23 and 27 each get a single row with exercise id 0 and position 0
		// instead of a list of exercises.
		demoDB.addDayWiseActivityDetails(6, 0, 2, 0, 0, 0);
		demoDB.addDayWiseActivityDetails(7, 7, 2, 16, 1, 0);
		demoDB.addDayWiseActivityDetails(7, 8, 2, 16, 2, 0);
		demoDB.addDayWiseActivityDetails(7, 10, 2, 14, 3, 0);
		demoDB.addDayWiseActivityDetails(7, 14, 2, 12, 4, 0);
		demoDB.addDayWiseActivityDetails(7, 11, 2, 25, 5, 0);
		demoDB.addDayWiseActivityDetails(7, 25, 2, 50, 6, 0);
		demoDB.addDayWiseActivityDetails(7, 24, 2, 16, 7, 0);
		demoDB.addDayWiseActivityDetails(8, 3, 2, 20, 1, 0);
		demoDB.addDayWiseActivityDetails(8, 14, 2, 15, 2, 0);
		demoDB.addDayWiseActivityDetails(8, 26, 2, 20, 3, 0);
		demoDB.addDayWiseActivityDetails(8, 27, 2, 20, 4, 0);
		demoDB.addDayWiseActivityDetails(8, 24, 2, 15, 5, 0);
		demoDB.addDayWiseActivityDetails(8, 15, 2, 16, 6, 0);
		demoDB.addDayWiseActivityDetails(8, 22, 2, 40, 7, 0);
		demoDB.addDayWiseActivityDetails(9, 22, 2, 40, 1, 0);
		demoDB.addDayWiseActivityDetails(9, 21, 2, 25, 2, 0);
		demoDB.addDayWiseActivityDetails(9, 4, 2, 15, 3, 0);
		demoDB.addDayWiseActivityDetails(9, 15, 2, 20, 4, 0);
		demoDB.addDayWiseActivityDetails(9, 16, 2, 20, 5, 0);
		demoDB.addDayWiseActivityDetails(9, 3, 2, 20, 6, 0);
		demoDB.addDayWiseActivityDetails(9, 9, 2, 22, 7, 0);
		demoDB.addDayWiseActivityDetails(10, 11, 2, 26, 1, 0);
		demoDB.addDayWiseActivityDetails(10, 13, 2, 16, 2, 0);
		demoDB.addDayWiseActivityDetails(10, 12, 2, 25, 3, 0);
		demoDB.addDayWiseActivityDetails(10, 18, 2, 12, 4, 0);
		demoDB.addDayWiseActivityDetails(10, 17, 2, 15, 5, 0);
		demoDB.addDayWiseActivityDetails(10, 15, 2, 20, 6, 0);
		demoDB.addDayWiseActivityDetails(10, 6, 2, 20, 7, 0);
		demoDB.addDayWiseActivityDetails(12, 0, 2, 0, 0, 0);
		demoDB.addDayWiseActivityDetails(13, 11, 2, 30, 1, 0);
		demoDB.addDayWiseActivityDetails(13, 9, 2, 15, 2, 0);
		demoDB.addDayWiseActivityDetails(13, 13, 2, 14, 3, 0);
		demoDB.addDayWiseActivityDetails(13, 26, 2, 15, 4, 0);
		demoDB.addDayWiseActivityDetails(13, 27, 2, 15, 5, 0);
		demoDB.addDayWiseActivityDetails(13, 4, 2, 16, 6, 0);
		demoDB.addDayWiseActivityDetails(13, 22, 2, 10, 7, 0);
		// From day 14 on, each day with exercises has eight rows, at positions 1 to 8.
		demoDB.addDayWiseActivityDetails(14, 17, 2, 26, 1, 0);
		demoDB.addDayWiseActivityDetails(14, 18, 2, 15, 2, 0);
		demoDB.addDayWiseActivityDetails(14, 26, 2, 22, 3, 0);
		demoDB.addDayWiseActivityDetails(14, 6, 2, 22, 4, 0);
		demoDB.addDayWiseActivityDetails(14, 11, 2, 20, 5, 0);
		demoDB.addDayWiseActivityDetails(14, 12, 2, 20, 6, 0);
		demoDB.addDayWiseActivityDetails(14, 10, 2, 18, 7, 0);
		demoDB.addDayWiseActivityDetails(14, 19, 2, 40, 8, 0);
		demoDB.addDayWiseActivityDetails(15, 10, 2, 25, 1, 0);
		demoDB.addDayWiseActivityDetails(15, 7, 2, 12, 2, 0);
		demoDB.addDayWiseActivityDetails(15, 8, 2, 12, 3, 0);
		demoDB.addDayWiseActivityDetails(15, 21, 2, 25, 4, 0);
		demoDB.addDayWiseActivityDetails(15, 18, 2, 15, 5, 0);
		demoDB.addDayWiseActivityDetails(15, 15, 2, 20, 6, 0);
		demoDB.addDayWiseActivityDetails(15, 25, 2, 55, 7, 0);
		demoDB.addDayWiseActivityDetails(15, 19, 2, 30, 8, 0);
		demoDB.addDayWiseActivityDetails(16, 1, 2, 30, 1, 0);
		demoDB.addDayWiseActivityDetails(16, 18, 2, 16, 2, 0);
		demoDB.addDayWiseActivityDetails(16, 7, 2, 25, 3, 0);
		demoDB.addDayWiseActivityDetails(16, 8, 2, 25, 4, 0);
		demoDB.addDayWiseActivityDetails(16, 12, 2, 25, 5, 0);
		demoDB.addDayWiseActivityDetails(16, 23, 2, 20, 6, 0);
		demoDB.addDayWiseActivityDetails(16, 2, 2, 20, 7, 0);
		demoDB.addDayWiseActivityDetails(16, 16, 2, 45, 8, 0);
		demoDB.addDayWiseActivityDetails(17, 11, 2, 25, 1, 0);
		demoDB.addDayWiseActivityDetails(17, 27, 2, 18, 2, 0);
		demoDB.addDayWiseActivityDetails(17, 23, 2, 15, 3, 0);
		demoDB.addDayWiseActivityDetails(17, 4, 2, 17, 4, 0);
		demoDB.addDayWiseActivityDetails(17, 3, 2, 15, 5, 0);
		demoDB.addDayWiseActivityDetails(17, 6, 2, 18, 6, 0);
		demoDB.addDayWiseActivityDetails(17, 22, 2, 8, 7, 0);
		demoDB.addDayWiseActivityDetails(17, 2, 2, 20, 8, 0);
		demoDB.addDayWiseActivityDetails(18, 0, 2, 0, 0, 0);
		demoDB.addDayWiseActivityDetails(19, 15, 2, 12, 1, 0);
		demoDB.addDayWiseActivityDetails(19, 10, 2, 16, 2, 0);
		demoDB.addDayWiseActivityDetails(19, 26, 2, 25, 3, 0);
		demoDB.addDayWiseActivityDetails(19, 27, 2, 25, 4, 0);
		demoDB.addDayWiseActivityDetails(19, 23, 2, 18, 5, 0);
		demoDB.addDayWiseActivityDetails(19, 21, 2, 16, 6, 0);
		demoDB.addDayWiseActivityDetails(19, 12, 2, 18, 7, 0);
		demoDB.addDayWiseActivityDetails(19, 22, 2, 45, 8, 0);
		demoDB.addDayWiseActivityDetails(20, 1, 2, 30, 1, 0);
		demoDB.addDayWiseActivityDetails(20, 17, 2, 15, 2, 0);
		demoDB.addDayWiseActivityDetails(20, 2, 2, 20, 3, 0);
		demoDB.addDayWiseActivityDetails(20, 4, 2, 17, 4, 0);
		demoDB.addDayWiseActivityDetails(20, 25, 2, 50, 5, 0);
		demoDB.addDayWiseActivityDetails(20, 5, 2, 26, 6, 0);
		demoDB.addDayWiseActivityDetails(20, 24, 2, 20, 7, 0);
		demoDB.addDayWiseActivityDetails(20, 22, 2, 35, 8, 0);
		demoDB.addDayWiseActivityDetails(21, 11, 2, 22, 1, 0);
		demoDB.addDayWiseActivityDetails(21, 7, 2, 20, 2, 0);
		demoDB.addDayWiseActivityDetails(21, 8, 2, 20, 3, 0);
		demoDB.addDayWiseActivityDetails(21, 13, 2, 25, 4, 0);
		demoDB.addDayWiseActivityDetails(21, 14, 2, 15, 5, 0);
		demoDB.addDayWiseActivityDetails(21, 10, 2, 24, 6, 0);
		demoDB.addDayWiseActivityDetails(21, 2, 2, 12, 7, 0);
		demoDB.addDayWiseActivityDetails(21, 6, 2, 18, 8, 0);
		demoDB.addDayWiseActivityDetails(22, 15, 2, 18, 1, 0);
		demoDB.addDayWiseActivityDetails(22, 19, 2, 30, 2, 0);
		demoDB.addDayWiseActivityDetails(22, 3, 2, 20, 3, 0);
		demoDB.addDayWiseActivityDetails(22, 10, 2, 15, 4, 0);
		demoDB.addDayWiseActivityDetails(22, 23, 2, 18, 5, 0);
		demoDB.addDayWiseActivityDetails(22, 18, 2, 22, 6, 0);
		demoDB.addDayWiseActivityDetails(22, 1, 2, 15, 7, 0);
		demoDB.addDayWiseActivityDetails(22, 9, 2, 20, 8, 0);
		demoDB.addDayWiseActivityDetails(23, 0, 2, 0, 0, 0);
		demoDB.addDayWiseActivityDetails(24, 9, 2, 12, 1, 0);
		demoDB.addDayWiseActivityDetails(24, 7, 2, 22, 2, 0);
		demoDB.addDayWiseActivityDetails(24, 8, 2, 22, 3, 0);
		demoDB.addDayWiseActivityDetails(24, 17, 2, 15, 4, 0);
		demoDB.addDayWiseActivityDetails(24, 5, 2, 15, 5, 0);
		demoDB.addDayWiseActivityDetails(24, 12, 2, 25, 6, 0);
		demoDB.addDayWiseActivityDetails(24, 26, 2, 25, 7, 0);
		demoDB.addDayWiseActivityDetails(24, 27, 2, 25, 8, 0);
		demoDB.addDayWiseActivityDetails(25, 1, 2, 25, 1, 0);
		demoDB.addDayWiseActivityDetails(25, 9, 2, 15, 2, 0);
		demoDB.addDayWiseActivityDetails(25, 19, 2, 25, 3, 0);
		demoDB.addDayWiseActivityDetails(25, 11, 2, 30, 4, 0);
		demoDB.addDayWiseActivityDetails(25, 17, 2, 25, 5, 0);
		demoDB.addDayWiseActivityDetails(25, 23, 2, 20, 6, 0);
		demoDB.addDayWiseActivityDetails(25, 21, 2, 25, 7, 0);
		demoDB.addDayWiseActivityDetails(25, 5, 2, 20, 8, 0);
		demoDB.addDayWiseActivityDetails(26, 4, 2, 15, 1, 0);
		demoDB.addDayWiseActivityDetails(26, 6, 2, 25, 2, 0);
		demoDB.addDayWiseActivityDetails(26, 13, 2, 18, 3, 0);
		demoDB.addDayWiseActivityDetails(26, 23, 2, 27, 4, 0);
		demoDB.addDayWiseActivityDetails(26, 25, 2, 24, 5, 0);
		demoDB.addDayWiseActivityDetails(26, 9, 2, 20, 6, 0);
		demoDB.addDayWiseActivityDetails(26, 17, 2, 20, 7, 0);
		demoDB.addDayWiseActivityDetails(26, 15, 2, 25, 8, 0);
		demoDB.addDayWiseActivityDetails(27, 0, 2, 0, 0, 0);
		demoDB.addDayWiseActivityDetails(28, 1, 2, 25, 1, 0);
		demoDB.addDayWiseActivityDetails(28, 22, 2, 30, 2, 0);
		demoDB.addDayWiseActivityDetails(28, 24, 2, 18, 3, 0);
		demoDB.addDayWiseActivityDetails(28, 9, 2, 22, 4, 0);
		demoDB.addDayWiseActivityDetails(28, 3, 2, 18, 5, 0);
		demoDB.addDayWiseActivityDetails(28, 2, 2, 22, 6, 0);
		demoDB.addDayWiseActivityDetails(28, 18, 2, 30, 7, 0);
		demoDB.addDayWiseActivityDetails(28, 25, 2, 45, 8, 0);
		demoDB.addDayWiseActivityDetails(29, 1, 2, 30, 1, 0);
		demoDB.addDayWiseActivityDetails(29, 17, 2, 18, 2, 0);
		demoDB.addDayWiseActivityDetails(29, 6, 2, 25, 3, 0);
		demoDB.addDayWiseActivityDetails(29, 5, 2, 22, 4, 0);
		demoDB.addDayWiseActivityDetails(29, 7, 2, 25, 5, 0);
		demoDB.addDayWiseActivityDetails(29, 8, 2, 25, 6, 0);
		demoDB.addDayWiseActivityDetails(29, 14, 2, 25, 7, 0);
		demoDB.addDayWiseActivityDetails(29, 3, 2, 22, 8, 0);
		demoDB.addDayWiseActivityDetails(30, 5, 2, 30, 1, 0);
		demoDB.addDayWiseActivityDetails(30, 7, 2, 30, 2, 0);
		demoDB.addDayWiseActivityDetails(30, 8, 2, 30, 3, 0);
		demoDB.addDayWiseActivityDetails(30, 22, 2, 30, 4, 0);
		demoDB.addDayWiseActivityDetails(30, 25, 2, 25, 5, 0);
		demoDB.addDayWiseActivityDetails(30, 9, 2, 25, 6, 0);
		demoDB.addDayWiseActivityDetails(30, 10, 2, 35, 7, 0);
		demoDB.addDayWiseActivityDetails(30, 15, 2, 30, 8, 0);
		// Day 11 is written last, after day 30, so its rows come after all the others in insertion
		// order. Its seven rows repeat the first seven rows of day 20 exactly.
		demoDB.addDayWiseActivityDetails(11, 1, 2, 30, 1, 0);
		demoDB.addDayWiseActivityDetails(11, 17, 2, 15, 2, 0);
		demoDB.addDayWiseActivityDetails(11, 2, 2, 20, 3, 0);
		demoDB.addDayWiseActivityDetails(11, 4, 2, 17, 4, 0);
		demoDB.addDayWiseActivityDetails(11, 25, 2, 50, 5, 0);
		demoDB.addDayWiseActivityDetails(11, 5, 2, 26, 6, 0);
		demoDB.addDayWiseActivityDetails(11, 24, 2, 20, 7, 0);

	}

	/**
	 * Inserts one exercise type row that pairs Constant.MEDIUM with the label Medium; storeData is
	 * its only caller in this class.
	 */
	private void storeExerciseType() {
		demoDB.addExerciseTypeDetailsFirsTime(Constant.MEDIUM, "Medium");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each call builds a new request and a new InterstitialAd and starts an asynchronous load,
	 * dropping the previous ad object and any listener set on it. isLoaded stays false until the
	 * load completes, so a tap soon after this call takes the direct path. The ad unit id comes
	 * from the google_intrestial string resource.
	 */
	public void setInterstitial() {
		adRequests = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdUnitId(getString(R.string.google_intrestial));
		interstitial.loadAd(adRequests);
	}

	/**
	 * Handles an image-pick result. For RESULT_LOAD_IMAGE with RESULT_OK and data, the chosen URI
	 * goes into the static Utils.uri and Image_Crop opens, so the URI reaches that screen through
	 * shared state rather than an intent extra. A cancelled result does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// All three conditions are needed: a different request code belongs to another caller, and
		// a null data intent has no URI to read.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			// Get the Image from data

			Utils.uri = data.getData();
			startActivity(new Intent(SplashScreen.this, Image_Crop.class));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// This branch mirrors the version check in onCreate, because runtime requests are made
		// only from API 23.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only grantResults[0], the read permission, is checked. An empty result, which
			// happens when the request is interrupted, does not trigger a new request. A denied
			// read asks for both permissions again, unless the person chose not to be asked again.
			if (grantResults.length > 0
					&& grantResults[0] != PackageManager.PERMISSION_GRANTED
					&& shouldShowRequestPermissionRationale(permissions[0])) {
				// The repeat request reuses code 100, so a further denial returns here and asks
				// again for as long as the rationale flag stays true.
				requestPermissions(permision, 100);
			}
		}

	}

	/**
	 * Both branches finish this screen, and the default back handling is never called. When
	 * Utils.isInternetAvailable reports a connection, MoreAppActivity starts first, so it appears
	 * as this screen closes.
	 */
	@Override
	public void onBackPressed() {
		if (Utils.isInternetAvailable(this)) {
			startActivity(new Intent(SplashScreen.this, MoreAppActivity.class));
			finish();
		} else {
			finish();
		}
	}
}
