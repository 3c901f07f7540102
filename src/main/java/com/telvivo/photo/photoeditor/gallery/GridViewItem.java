package com.telvivo.photo.photoeditor.gallery;

import android.content.Context;

/**
 * One cell of the picker grid: an album (title and picture count) or an image, the image shown in
 * the cell, and how many times that image is selected.
 */
public class GridViewItem {
	public String title;
	public String count;
	public boolean isFolder;
	public int imageIdForThumb;
	public int orientation;
	public int selectedItemCount = 0;

	public GridViewItem(Context context, String title, String count, boolean isFolder, int imageId, int orientation) {
		this.title = title;
		this.count = count;
		this.isFolder = isFolder;
		this.imageIdForThumb = imageId;
		this.orientation = orientation;
	}
}
