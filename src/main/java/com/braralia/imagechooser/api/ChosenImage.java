package com.braralia.imagechooser.api;

/**
 * A picture the person chose, copied into the app's chooser folder.
 */
public class ChosenImage {
    private final String filePathOriginal;

    public ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
