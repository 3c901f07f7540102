package com.telvivo.photo.photoeditor.sticker;

/**
 * Mode of interaction (touch events) with sticker
 */
public interface ActionMode {
    /**
     * No action
     */
    int NONE = 0;

    /**
     * Translate
     */
    int TRANS = 1;

    /**
     * Rotate
     */
    int ROTATE = 2;

    /**
     * Scale (single pointer)
     */
    int ZOOM_SINGLE = 3;

    /**
     * Scale (multiple pointer)
     */
    int ZOOM_MULTI = 4;

    /**
     * Flip
     */
    int FLIP = 5;

}
