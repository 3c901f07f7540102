package com.photo.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.telvivo.photo.photoeditor.sticker.OnStickerActionListener;
import com.telvivo.photo.photoeditor.sticker.StickerView;

/**
 * The photo with stickers over it: each added bitmap becomes a StickerView laid over the whole
 * layout, which a finger moves, turns, zooms, flips or deletes. Only the sticker being edited shows
 * its frame and corner icons; a touch off every sticker reaches the photo below.
 */
public class StickerLayout extends FrameLayout {

    private int zoomRes, removeRes, rotateRes;

    public StickerLayout(Context context) {
        super(context);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomRes(int resource) {
        zoomRes = resource;
    }

    public void setRemoveRes(int resource) {
        removeRes = resource;
    }

    public void setRotateRes(int resource) {
        rotateRes = resource;
    }

    public void addSticker(Bitmap bitmap) {
        StickerView sticker = new StickerView(getContext());
        sticker.setBitmap(bitmap);
        sticker.setIcons(zoomRes, removeRes, rotateRes);
        sticker.setOnStickerActionListener(new OnStickerActionListener() {
            @Override
            public void onEdit(StickerView view) {
                editOnly(view);
            }

            @Override
            public void onDelete() {
            }
        });
        // Laid over the photo at the layout's own size, which the photo gives it.
        addView(sticker, new LayoutParams(getWidth(), getHeight()));
        editOnly(sticker);
    }

    /**
     * Hides every sticker's frame and icons, so the layout shows the picture as it will be saved.
     */
    public void getPreview() {
        editOnly(null);
    }

    private void editOnly(StickerView sticker) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).setEdit(child == sticker);
            }
        }
    }
}
