/*
 * Shows an array of drawable ids as a row of square thumbnails built in code, one ImageView per
 * id. It keeps no selection, so the caller maps the tapped position back into its own array, such
 * as the thumbnail arrays that Global pairs with the full-size ones.
 */
package com.braralia.beutyadapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A row of sticker thumbnails (drawable ids). Taps reach the list's RecyclerItemClickListener.
 */
public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.Holder> {
    private final Context context;
    private final int[] drawables;

    /** The flag of the callers' form changes nothing here. */
    public StickersAdapter(Context context, int[] drawables, boolean flag) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 64 dp squares, with 4 dp used both as the margin outside and the padding inside, so the
        // picture itself gets 56 dp.
        int size = Global.dpToPx(context, 64), margin = Global.dpToPx(context, 4);
        ImageView image = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        image.setPadding(margin, margin, margin, margin);
        // FIT_CENTER keeps each thumbnail's aspect ratio inside that square.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(drawables[position]);
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
