package com.braralia.imagechooser.api;

/**
 * Told by ImageChooserManager, on its worker thread, what came of a choice.
 */
public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onImagesChosen(ChosenImages images);

    void onError(String reason);
}
