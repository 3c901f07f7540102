package com.example.utilities;

import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;

/**
 * The mask filter of each of the 50 brushes in the brush list. Brushes 0 to 29 come in groups of
 * six (plain, soft, solid glow, outer glow, embossed, dashed); brushes 30 to 49 in groups of five
 * without the dashed one. null means no filter.
 */
public class BrushTypesArray {

    public MaskFilter[] getMask() {
        MaskFilter[] masks = new MaskFilter[50];
        for (int i = 0; i < masks.length; i++) {
            int kind = i < 30 ? i % 6 : (i - 30) % 5;
            switch (kind) {
                case 1:
                    masks[i] = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
                    break;
                case 2:
                    masks[i] = new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID);
                    break;
                case 3:
                    masks[i] = new BlurMaskFilter(8, BlurMaskFilter.Blur.OUTER);
                    break;
                case 4:
                    masks[i] = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
                    break;
                default:
                    masks[i] = null;
            }
        }
        return masks;
    }
}
