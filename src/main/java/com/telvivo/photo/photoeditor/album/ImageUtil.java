package com.telvivo.photo.photoeditor.album;

import java.util.ArrayList;

/**
 * Orders album images in place, newest first, by bubble sort on createTime. Equal times never
 * swap, so ties keep their order; null or empty lists are left untouched.
 */
public class ImageUtil {

	public static void sort(ArrayList<ImageModern> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			for (int j = 1; j < (list.size() - i); j++) {

				if (list.get(j - 1).getCreateTime() < list.get(j).getCreateTime()) {

					ImageModern temp = list.get(j - 1);
					list.set(j - 1, list.get(j));
					list.set(j, temp);

				}
			}
		}
	}

}
