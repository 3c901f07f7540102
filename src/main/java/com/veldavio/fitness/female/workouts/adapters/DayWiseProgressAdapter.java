/*
 * Binds a list of DayWiseProgress records to a RecyclerView, one row per day, showing a two-line
 * day label whose text color depends on the record's completion value. Each row's click is
 * forwarded as its adapter position to the RecyclerItemClick passed to the constructor. The list
 * is kept by reference, so later changes to it appear only after the adapter is notified.
 */
package com.veldavio.fitness.female.workouts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarono.body.photo.editor.R;
import com.veldavio.fitness.female.workouts.dbhelper.DemoDB;
import com.veldavio.fitness.female.workouts.model.DayWiseProgress;
import com.veldavio.fitness.female.workouts.utils.RecyclerItemClick;

import java.util.ArrayList;

public class DayWiseProgressAdapter extends RecyclerView.Adapter<DayWiseProgressAdapter.Myview>{

    Context context;
    ArrayList<DayWiseProgress> dayWiseProgressArrayList;
    RecyclerItemClick recyclerItemClick;

    public DayWiseProgressAdapter(Context context, ArrayList<DayWiseProgress> dayWiseProgressArrayList,
                                  RecyclerItemClick recyclerItemClick) {
        this.context = context;
        this.dayWiseProgressArrayList = dayWiseProgressArrayList;
        this.recyclerItemClick = recyclerItemClick;
    }

    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Myview(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_daywise_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(Myview holder, int position) {

        // The newline puts the word Day above the number, so day 5 renders as "Day" on one line
        // and "5" on the next.
        holder.dayname.setText("Day"+"\n"+dayWiseProgressArrayList.get(position).getDay());

        // A value equal to DemoDB.DAY_DONE and a value of 3 both give white text; any other value
        // falls through to R.color.my.
        if (dayWiseProgressArrayList.get(position).getComplteDay()==DemoDB.DAY_DONE){
            holder.dayname.setTextColor(context.getResources().getColor(R.color.white));
        }

        else if (dayWiseProgressArrayList.get(position).getComplteDay()==3){
            holder.dayname.setTextColor(context.getResources().getColor(R.color.white));
        }

        else {
            holder.dayname.setTextColor(context.getResources().getColor(R.color.my));
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read live from the list, so an empty list shows no rows.
        return dayWiseProgressArrayList.size();
    }
    public class Myview extends RecyclerView.ViewHolder{

        TextView dayname;

        public Myview(View itemView) {
            super(itemView);

            dayname=itemView.findViewById(R.id.dayname);

            // The listener is attached once per holder rather than on each bind, so
            // getAdapterPosition() is read at click time to report the row the holder currently
            // shows; during layout changes this can be RecyclerView.NO_POSITION (-1).
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    recyclerItemClick.onClick(getAdapterPosition());
                }
            });
        }
    }
}
