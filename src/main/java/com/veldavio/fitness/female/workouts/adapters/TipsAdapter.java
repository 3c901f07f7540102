/*
 * Shows a list of tip strings in a RecyclerView, one text row per string, without click handling.
 * Each row inflates row_tipslayout and writes the string at its position into the tipsText view.
 */
package com.veldavio.fitness.female.workouts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarono.body.photo.editor.R;

import java.util.ArrayList;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.Myview>{

    Context context;
    ArrayList<String> tipslist;

    public TipsAdapter(Context context, ArrayList<String> tipslist) {
        this.context = context;
        this.tipslist = tipslist;
    }

    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Myview(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tipslayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Myview holder, int position) {

        // Holders are recycled, so the text is set on every bind to replace the tip shown before.
        holder.tipsText.setText(tipslist.get(position));


    }

    @Override
    public int getItemCount() {
        // The size is read from the list given to the constructor, so an empty list yields no
        // rows.
        return tipslist.size();
    }
    public class Myview extends RecyclerView.ViewHolder{

        TextView tipsText;

        public Myview(View itemView) {
            super(itemView);

            tipsText=itemView.findViewById(R.id.tipsText);

        }
    }
}
