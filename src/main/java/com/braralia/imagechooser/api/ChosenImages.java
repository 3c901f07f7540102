package com.braralia.imagechooser.api;

/**
 * Several chosen pictures at once; the screens choose one picture at a time, so it holds none.
 */
public class ChosenImages {
}
