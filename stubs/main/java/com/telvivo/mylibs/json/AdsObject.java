/*
 * Stand-in for an entry of the cross-promotion list (a promoted app), which a promotion server
 * would send.
 */
package com.telvivo.mylibs.json;

public class AdsObject {
	private final String packagename;
	private final String image;
	private final boolean app;

	public AdsObject(String packagename, String image, boolean app) {
		this.packagename = packagename;
		this.image = image;
		this.app = app;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getImage() {
		return image;
	}

	public boolean isapp() {
		return app;
	}
}
