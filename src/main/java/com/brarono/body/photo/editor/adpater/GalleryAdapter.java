/*
 * Backs a list or grid whose cells each show one image from a list of path strings, loaded by
 * Glide and clipped to the shape of the photo_bg drawable. getView sizes each cell from the screen
 * width so three fit across, then asks Glide for a center-cropped bitmap. When the bitmap arrives,
 * getMask composites it with the mask and the result is set on the cell. getView and getMask
 * repeat the same width formula, so a change to the cell size must be made in both.
 */
package com.brarono.body.photo.editor.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.brarono.body.photo.editor.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter
{
    LayoutInflater inflater = null;
    private Context mContext;
    private ArrayList<String> image;

    public GalleryAdapter(Context mContext, ArrayList<String> image)
    {
        this.mContext = mContext;
        this.image = image;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return this.image.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position rather than the path, so callers index their own list with it.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Recycled rows come back through convertView, so only a fresh row is inflated.
            convertView = inflater.inflate(R.layout.gallery_adapter, null);
        }

        final ImageView img = (ImageView) convertView.findViewById(R.id.image);
        img.setScaleType(ImageView.ScaleType.FIT_XY);

        int marginle, margint, sizes;
        // At 1080 px width this gives side margins of 12, a bottom margin of 4 and a cell side of
        // 1080/3 - 24 = 336; other widths scale linearly.
        sizes = mContext.getResources().getDisplayMetrics().widthPixels;
        marginle = (sizes * 12) / 1080;
        margint = (sizes * 4) / 1080;
        sizes = (sizes / 3) - (marginle * 2);

        // The params are LinearLayout params, so they must match the type of the image's parent in
        // the row layout.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(sizes, sizes);
        param.setMargins(marginle, marginle, marginle, margint);
        img.setLayoutParams(param);

        sizes = mContext.getResources().getDisplayMetrics().widthPixels;
        // Padding is 2 px at 1080 px width.
        int pad = (sizes * 2) / 1080;
        img.setPadding(pad, pad, pad, pad);

        Glide.with(img.getContext()).load(image.get(position)).asBitmap().centerCrop().into(new BitmapImageViewTarget(img)
        {
            @Override
            protected void setResource(Bitmap bitmap)
            {
                img.setImageBitmap(getMask(bitmap));
            }
        });
        return convertView;
    }

    public Bitmap getMask(Bitmap destinationBitmap)
    {
        // The mask is decoded and scaled again on every call, to the same side as the cell (336 px
        // at 1080 px width).
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_bg);

        int marginle, sizes;
        sizes = mContext.getResources().getDisplayMetrics().widthPixels;
        marginle = (sizes * 12) / 1080;
        sizes = (sizes / 3) - (marginle * 2);
        bitmap = Bitmap.createScaledBitmap(bitmap, sizes, sizes, true);

        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo drawn first only where the mask is opaque, weighted by the mask's
        // alpha, and clears it elsewhere; the photo is drawn at its own size from the top-left
        // corner.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(destinationBitmap, 0, 0, null);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setXfermode(null);
        return resultBitmap;
    }
}
