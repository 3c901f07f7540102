/*
 * Stand-in for the cross-promotion "more apps" screen: there is no promotion server here, so it
 * has nothing to show and closes at once.
 */
package com.moreapps;

import android.app.Activity;
import android.os.Bundle;

public class MoreAppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
