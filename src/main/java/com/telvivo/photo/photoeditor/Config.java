package com.telvivo.photo.photoeditor;

/**
 * Settings of the collage part: the folder under external storage where the app saves its
 * pictures, the intent extra that carries a saved picture's path, and the splash indicator style.
 */
public class Config {
	public static String PATH_FOLDER = "/BodyPhotoEditor";
	public static String URI_BURFER = "imagePath";
	public static int styleLoadingSplash = 1;
}
