/*
 * Fixed ARGB colour lists for the colour rows of the tools. A tapped row position indexes straight
 * into the same array, so the order here is the order on screen. Every entry is opaque and
 * non-zero, so a colour of 0 can stand for none chosen.
 */
package com.braralia.beutyadapter.base;

/**
 * The colour palettes of the makeup and beauty tools (ARGB).
 */
public class BeautyHelper {

    public static int[] colorPaletteHairColor = {0xFF3B2314, 0xFF6A4E42, 0xFFA56B46, 0xFFB55239, 0xFFE6BE8A,
            0xFFD4AF37, 0xFF8E2B2B, 0xFF7B1FA2, 0xFF1565C0, 0xFF9E9E9E};

    public static int[] colorPaletteLips = {0xFFC2185B, 0xFFD32F2F, 0xFFB71C1C, 0xFFE57373, 0xFFAD1457,
            0xFF880E4F, 0xFFFF8A80, 0xFF8D6E63};

    public static int[] colorPaletteBlush = {0xFFF48FB1, 0xFFFF8A80, 0xFFEF9A9A, 0xFFF06292, 0xFFFFAB91,
            0xFFCE93D8};

    public static int[] colorPaletteFoundation = {0xFFFFE0BD, 0xFFFFD1A4, 0xFFEBC39A, 0xFFD9A877, 0xFFC68642,
            0xFF8D5524};

    public static int[] colorPaletteEyeLens = {0xFF1E88E5, 0xFF43A047, 0xFF8D6E63, 0xFF607D8B, 0xFF8E24AA,
            0xFF00ACC1};
}
