/*
 * Shows the sticker images under the packs asset folder in a RecyclerView and passes a tapped one
 * to the hosting editor screen as a bitmap. The field pos holds the last tapped position and
 * starts at -1, so no row is marked at first; onBindViewHolder shows the top_img overlay only on
 * that row. A tap updates pos, decodes the asset and hands it to Edit_SixPack.addStickerView. It
 * then rebinds every row so the overlay moves to the new selection.
 */
package com.brarono.body.photo.editor.adpater;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.activities.Edit_SixPack;
import com.brarono.body.photo.editor.stickers.RoundedImageView;

import java.io.InputStream;

public class Packs_Adapter extends RecyclerView.Adapter<Packs_Adapter.MyViewHolder>
{
    Context mContext;
    int pos = -1;
    String[] assetNames;

    public Packs_Adapter(Context mContext, String[] assetNames)
    {
        this.mContext = mContext;
        this.assetNames = assetNames;
    }

    @Override
    public Packs_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_adapter, parent, false);
        return new Packs_Adapter.MyViewHolder(view);
    }

    /**
     * Holds the views of one row: img for the sticker, bg_img behind it and top_img as the
     * selection overlay.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        public RoundedImageView img;
        public ImageView top_img, bg_img;
        RelativeLayout main_lay;

        public MyViewHolder(View view)
        {
            super(view);
            main_lay = (RelativeLayout) view.findViewById(R.id.main_lay);
            img = (RoundedImageView) view.findViewById(R.id.img);
            top_img = (ImageView) view.findViewById(R.id.top_img);
            bg_img = (ImageView) view.findViewById(R.id.bg_img);
        }
    }

    @Override
    public void onBindViewHolder(Packs_Adapter.MyViewHolder holder, final int position)
    {
        int sizes, margintop, marginle, imgsize;
        sizes = mContext.getResources().getDisplayMetrics().widthPixels;
        margintop = mContext.getResources().getDisplayMetrics().heightPixels;
        // Sizes scale from a 1080x1920 screen, where the frame is 140x140 with 10 px above and
        // below and the sticker is 125x125, centered in the frame.
        marginle = (sizes * 140) / 1080;
        margintop = (margintop * 140) / 1920;

        // top_img and bg_img share this one params object, so both frames always get the same size
        // and margins.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(marginle, margintop);
        margintop = mContext.getResources().getDisplayMetrics().heightPixels;
        margintop = (margintop * 10) / 1920;

        param.setMargins(0, margintop, 0, margintop);
        holder.top_img.setLayoutParams(param);
        holder.bg_img.setLayoutParams(param);

        sizes = mContext.getResources().getDisplayMetrics().widthPixels;
        margintop = mContext.getResources().getDisplayMetrics().heightPixels;
        imgsize = (sizes * 125) / 1080;
        margintop = (margintop * 125) / 1920;
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(imgsize, margintop);
        param1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.img.setLayoutParams(param1);

        Glide.with(mContext).load(Uri.parse("file:///android_asset/packs/" + assetNames[position]))
                .into(holder.img);

        holder.bg_img.setVisibility(View.VISIBLE);
        if (pos == position)
        {
            holder.top_img.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.top_img.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pos = position;
                // The context must be an Edit_SixPack; a failed open or cast is caught, and the
                // list is still refreshed afterwards.
                try (InputStream in = mContext.getAssets().open("packs/" + assetNames[position]))
                {
                    ((Edit_SixPack) mContext).addStickerView(BitmapFactory.decodeStream(in));
                } catch (Exception e)
                {
                    String error = e.toString();
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return assetNames.length;
    }
}
