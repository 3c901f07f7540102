/*
 * Pairs one thumbnail resource id with an array of image ids. The array is stored by reference,
 * not copied. Setters return this, so calls can be chained.
 */
package com.telvivo.photo.photoeditor.resource;

public class PatternObject {
	public int thumbnail;
	public int[] listimages;

	public PatternObject(int thumbnail, int[] listimages) {
		this.thumbnail = thumbnail;
		this.listimages = listimages;
	}

	public int getThumbnail() {
		return thumbnail;
	}

	public PatternObject setThumbnail(int thumbnail) {
		this.thumbnail = thumbnail;
		return this;
	}

	public int[] getListimages() {
		return listimages;
	}

	public PatternObject setListimages(int[] listimages) {
		this.listimages = listimages;
		return this;
	}
}
