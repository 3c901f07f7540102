package com.brarono.body.photo.editor.activities;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;

/**
 * GPUImage's bulge distortion with the aspect ratio open to its callers: Edit_Breast and Edit_Hip
 * set it from their bitmap, so the bulge stays round. A negative scale pinches.
 */
public class GPUImageBulgeDistortionFilter2 extends GPUImageBulgeDistortionFilter {

    public GPUImageBulgeDistortionFilter2(float radius, float scale, PointF center) {
        super(radius, scale, center);
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        super.setAspectRatio(aspectRatio);
    }
}
