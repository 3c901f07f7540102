/*
 * Turns an int colour array into plain square views in a RecyclerView, one per entry, each built
 * in code with no layout file. The adapter keeps no selection, so the activity maps a tapped
 * position back into the same array.
 */
package com.braralia.beutyadapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of colour swatches (ARGB). Taps reach the list's RecyclerItemClickListener.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private final Context context;
    private final int[] colors;

    /** The flag of the callers' form changes nothing here. */
    public ColorAdapter(Context context, int[] colors, boolean flag) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are in dp and converted for the screen's density, giving 40 dp squares with 6 dp
        // on every side.
        int size = Global.dpToPx(context, 40), margin = Global.dpToPx(context, 6);
        View swatch = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        swatch.setLayoutParams(params);
        return new Holder(swatch);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The swatch is a bare View, so its background is all it shows.
        holder.itemView.setBackgroundColor(colors[position]);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
