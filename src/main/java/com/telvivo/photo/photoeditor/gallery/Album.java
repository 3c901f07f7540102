package com.telvivo.photo.photoeditor.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * One bucket of the device's pictures: its images with their orientations (same index), the image
 * shown for the bucket, and the grid items shown when it is open.
 */
public class Album {
	public int ID;
	public String name;
	public int imageIdForThumb;
	public List<Integer> imageIdList = new ArrayList<>();
	public List<Integer> orientationList = new ArrayList<>();
	public List<GridViewItem> gridItems;
}
