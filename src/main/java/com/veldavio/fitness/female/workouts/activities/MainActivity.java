/*
 * Runs the home screen of a women's workout app. It shows the medium plan's progress from the
 * local database, opens the plan, tips and training screens, and shows a full-screen ad before it
 * moves on when one is ready. onCreate calls init first to bind the views and open the database,
 * then wires the clicks, loads a banner and fills in the progress. Progress is read again whenever
 * a screen opened with FROM_MAIN_CODE returns. Static members let other code show an interstitial
 * on back navigation and then run a stored callback.
 */
package com.veldavio.fitness.female.workouts.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brarono.body.photo.editor.R;
import com.veldavio.fitness.female.workouts.dbhelper.DemoDB;
import com.veldavio.fitness.female.workouts.utils.AppPref;
import com.veldavio.fitness.female.workouts.utils.Constant;
import com.veldavio.fitness.female.workouts.utils.adBackScreenInterface;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    //ad
    public static Context mainContext;
    /**
     * Static interstitial read only by BackPressedAd; while it is null, back navigation goes
     * straight to the stored callback.
     */
    public static InterstitialAd admob_interstitial;
    /**
     * Callback kept statically so BackScreen can run it after the back-press ad logic decides.
     */
    public static adBackScreenInterface mAdBackScreenInterface;

    Toolbar toolbar;
    DemoDB demoDB;

    TextView currentday;


    /**
     * Two-element result from the database: index 0 feeds the day label and index 1 is the percent
     * shown in the bar.
     */
    ArrayList<Integer> progressWithDayComplete;
    TextView progressper;
    ProgressBar dayprogressbar;
    LinearLayout mediumlayout,tipslayout,mytraining;
    /**
     * Store listing address built in onCreate from the package name and opened by the rating
     * dialog.
     */
    String playStoreUrl="";
    String title=" Home Workout for women App";

    /**
     * Instance interstitial used by the three tiles, separate from the static admob_interstitial;
     * setInterstitialAd replaces it with a new object on each call.
     */
    InterstitialAd interstitial;
    AdRequest adRequests;
    ImageView mBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_fitness);
        mBack=findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        //ad
        mainContext = getApplicationContext();

        // Built from getPackageName, so the link matches the installed app id.
        playStoreUrl="https://play.google.com/store/apps/details?id="+getPackageName();
        // init must run before setupView and setprogress, because both use the views and the
        // demoDB it assigns.
        init();
        Window window = getWindow();
        // Translucent status is cleared and system bar backgrounds are enabled so that
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));
        // interstiatial ads
        setInterstitialAd();

        setupView();

        //add banner ad
        AdView adView = findViewById(R.id.adview);
        // The banner request has no test device, unlike the interstitial request.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Runs last, once init has bound the progress views.
        setprogress();
    }


    //ad
    public static void BackPressedAd(adBackScreenInterface mAdBackScreenInterface) {
        // The callback is stored before the checks so every path ends at the same BackScreen
        // target.
        MainActivity.mAdBackScreenInterface = mAdBackScreenInterface;
        if (admob_interstitial == null) {
            BackScreen();
        } else {
            // The ad shows only if it has finished loading; if show throws, BackScreen still runs
            // and back navigation is not lost.
            if (admob_interstitial.isLoaded()) {
                try {
                    admob_interstitial.show();
                } catch (Exception e) {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        }
    }
    /**
     * Does nothing when no callback is stored; an exception thrown by the callback is swallowed.
     */
    public static void BackScreen() {
        if (MainActivity.mAdBackScreenInterface != null) {
            try {
                MainActivity.mAdBackScreenInterface.BackScreen();
            } catch (Exception e) {

            }
        }
    }



    public void setInterstitialAd() {

        // Each call builds a new request that carries a test device id, then creates and loads a
        // fresh InterstitialAd.
        adRequests = new AdRequest.Builder().addTestDevice("10320A15A6A126B7BEF2315871DC3224").build();
              interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.google_intrestial));
        // Loading is asynchronous, so isLoaded stays false until it finishes and an early tap
        // takes the no-ad branch.
        interstitial.loadAd(adRequests);


    }



    public void setprogress()
    {
        // Needs demoDB from init; the plan type read is Constant.MEDIUM.
        progressWithDayComplete = demoDB.getProgressOfTypeWithCompleteDay(Constant.MEDIUM);
        dayprogressbar.setProgress(progressWithDayComplete.get(1));

        progressper.setText(String.valueOf(progressWithDayComplete.get(1)) + "%");
                // Days left are subtracted from the plan length: with a 30-day plan and 28 in
                // index 0, the label reads "(Day 2)".
                int mCurrentday=Constant.TOTAL_EXERCISE_DAY-progressWithDayComplete.get(0);
                // With index 0 at zero or below, the result reaches or passes the plan length and
                // the label is cleared.
                if(mCurrentday>=Constant.TOTAL_EXERCISE_DAY){
                    currentday.setText("");
                }else {
                    currentday.setText( "(Day " +mCurrentday + ")");
                }
    }

    private void setupView() {
        // Each of the three tiles follows one pattern: with a loaded ad, it schedules show and
        // attaches a listener whose onAdClosed opens the target; otherwise it reloads an ad and
        // opens the target at once.
        mediumlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitial != null && interstitial.isLoaded()) {

                    // show runs 3500 ms after the tap; in this branch navigation happens only in
                    // onAdClosed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Show the loaded ad after a short delay
                            interstitial.show();
                        }
                    }, 3500);

                    // The listener is attached right after posting, before the delayed show runs,
                    // so it is in place when the ad closes.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Started for a result with FROM_MAIN_CODE so onActivityResult
                            // refreshes the progress on return.
                            Intent i = new Intent(MainActivity.this, AllDayDetails.class);
                            // Tells the day-list screen which plan type to show; the key comes
                            // from a string resource.
                            i.putExtra(getString(R.string.typeId),Constant.MEDIUM);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(i,Constant.FROM_MAIN_CODE);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                    });


                } else {

                    Log.d("herre",String.valueOf(interstitial));
                    // Starts a new load so a later tap may find a ready ad.
                    setInterstitialAd();
                    Intent i = new Intent(MainActivity.this, AllDayDetails.class);
                    i.putExtra(getString(R.string.typeId),Constant.MEDIUM);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(i,Constant.FROM_MAIN_CODE);
                }
            }
        });

        // Tips opens with startActivity and no request code, so coming back does not refresh
        // progress.
        tipslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitial != null && interstitial.isLoaded()) {

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Show the loaded ad after a short delay
                            interstitial.show();
                        }
                    }, 3500);

                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent i = new Intent(MainActivity.this, Tips.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                    });


                } else {

                    Log.d("herre",String.valueOf(interstitial));
                    setInterstitialAd();
                    Intent i = new Intent(MainActivity.this, Tips.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });

        // Same as the medium tile but opens MyTraining, again with FROM_MAIN_CODE so progress
        // refreshes on return.
        mytraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (interstitial != null && interstitial.isLoaded()) {

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Show the loaded ad after a short delay
                            interstitial.show();
                        }
                    }, 3500);

                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent i = new Intent(MainActivity.this, MyTraining.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(i,Constant.FROM_MAIN_CODE);

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                    });


                } else {

                    Log.d("herre",String.valueOf(interstitial));
                    setInterstitialAd();
                    Intent i = new Intent(MainActivity.this, MyTraining.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(i,Constant.FROM_MAIN_CODE);
                }
            }
        });
    }

    private void init() {

        // One-way flag: it is set to true when false and never cleared here.
        if (!AppPref.isFirstLaunch(MainActivity.this)) {
            AppPref.setFirstLaunch(MainActivity.this, true);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the title text the action bar would draw over the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        demoDB = new DemoDB(this);

        mediumlayout=findViewById(R.id.mediumlayout);
        tipslayout=findViewById(R.id.tipslayout);
        mytraining=findViewById(R.id.mytraining);
        dayprogressbar=findViewById(R.id.dayprogressbar);
        progressper=findViewById(R.id.progressper);
        currentday=findViewById(R.id.currentday);

        // A maximum of 100 lets index 1 of the progress list be used as a percent.
        dayprogressbar.setMax(100);
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode,  Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so progress is reloaded even when the child screen was
        // cancelled.
        if(requestCode == Constant.FROM_MAIN_CODE)
        {
            setprogress();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id)
        {
            case R.id.reminder:
                // CLEAR_TOP: if Reminder is already in the task, the activities above it are
                // closed.
                startActivity(new Intent(this,Reminder.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.allActivity:
               Intent i = new Intent(this,InformationOfExercise.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
        }
        // Handled items still pass to super, and its return value is used.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first back press asks once for a rating and keeps the activity open. Later presses
        // close it normally.
        if (AppPref.getIsRateUsShown(MainActivity.this)) {
            super.onBackPressed();
        } else {
            // The flag is saved before the dialog shows, so dismissing it or tapping later still
            // counts as shown.
            AppPref.setIsRateUsShown(MainActivity.this, true);
            new AlertDialog.Builder(this).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the store listing with ACTION_VIEW; the dialog does not close
                            // this activity.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
                        }
                    }).setNegativeButton(R.string.rate_later, null).show();
        }
    }

}
