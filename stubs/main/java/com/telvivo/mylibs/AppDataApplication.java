/*
 * Stand-in for the cross-promotion part of the application class: the list of promoted apps
 * comes from a promotion server that is not here, so it stays empty.
 */
package com.telvivo.mylibs;

import android.app.Application;

import com.telvivo.mylibs.json.AdsObject;

import java.util.ArrayList;
import java.util.List;

public class AppDataApplication extends Application {
	private final List<AdsObject> adsList = new ArrayList<>();

	public List<AdsObject> getAdsList() {
		return adsList;
	}
}
