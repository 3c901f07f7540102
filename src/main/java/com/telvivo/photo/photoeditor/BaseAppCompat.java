package com.telvivo.photo.photoeditor;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brarono.body.photo.editor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telvivo.mylibs.ConfigLibs;

import java.io.File;
import java.util.Random;

/**
 * Base of the app's screens: storage folder and permission, banner, sharing a saved picture,
 * the store page and the rate-us prompt.
 */
public class BaseAppCompat extends AppCompatActivity {
	public static final int REQUEST_STORE_PERMISSION = 100;
	private static final String FACEBOOK = "com.facebook.katana";
	private static final String INSTAGRAM = "com.instagram.android";

	/** Makes the folder, a path under external storage such as Config.PATH_FOLDER. */
	public void createFolderLoadData(String folder) {
		new File(Environment.getExternalStorageDirectory() + folder).mkdirs();
	}

	public void requestStorePermission() {
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_STORE_PERMISSION);
	}

	/** Puts a banner into the container and loads it; the listener hears whether it came. */
	public void addAdmobBaner(int containerId, String adUnitId, AdSize adSize, AdListener listener) {
		AdView adView = new AdView(this);
		adView.setAdSize(adSize);
		adView.setAdUnitId(adUnitId);
		adView.setAdListener(listener);
		((ViewGroup) findViewById(containerId)).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	public int dp(int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private Intent imageIntent(String imagePath, String text) {
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.putExtra(Intent.EXTRA_TEXT, text);
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return share;
	}

	/** Shares the picture with the text and link through the app the person picks. */
	public void shareImageAndText(String imagePath, String text, String link) {
		startActivity(Intent.createChooser(imageIntent(imagePath, text + "\n" + link), getString(R.string.share_via)));
	}

	/** Shares the picture straight to the given app, or through the chooser when it is not installed. */
	private void shareTo(String packageName, String imagePath, String link) {
		Intent share = imageIntent(imagePath, link);
		try {
			startActivity(new Intent(share).setPackage(packageName));
		} catch (ActivityNotFoundException e) {
			startActivity(Intent.createChooser(share, getString(R.string.share_via)));
		}
	}

	public void sentToFaceShare(String imagePath, String link) {
		shareTo(FACEBOOK, imagePath, link);
	}

	public void sentToInstaShare(String imagePath, String link) {
		shareTo(INSTAGRAM, imagePath, link);
	}

	/** Shares the app's store link as text. */
	public void shareTextLink(String appName, String packageName) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, appName);
		share.putExtra(Intent.EXTRA_TEXT, appName + "\n" + ConfigLibs.linkApp + packageName);
		startActivity(Intent.createChooser(share, getString(R.string.share_via)));
	}

	/** Opens the app's page in the store app, or in the browser without one. */
	public void showDetailApp(String packageName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigLibs.linkApp + packageName)));
		}
	}

	/** Asks the person to rate the app, on one visit in chance (every visit for 1). */
	public void showDialogRateRadom(int chance) {
		if (new Random().nextInt(chance) != 0)
			return;
		new AlertDialog.Builder(this).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDetailApp(getPackageName());
					}
				}).setNegativeButton(R.string.rate_later, null).show();
	}

	/** Tells the media store that the file at path was written or deleted. */
	public void updateMedia(String path) {
		MediaScannerConnection.scanFile(this, new String[] { path }, null, null);
	}
}
