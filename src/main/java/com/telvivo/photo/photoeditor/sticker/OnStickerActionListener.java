package com.telvivo.photo.photoeditor.sticker;

/**
 * Sticker interaction (lifecycle) callback
 */
public interface OnStickerActionListener {

    /**
     * Triggered when sticker is clicked
     *
     * @param view view
     */
    void onEdit(StickerView view);

    /**
     * Delete
     */
    void onDelete();

}
