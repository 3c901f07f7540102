/*
 * Stand-in for Google Mobile Ads (old API): no ad network here, so ads never load.
 */
package com.google.android.gms.ads;

/** Size of a banner; -1 is "the screen's width" and -2 "a height that suits it". */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
