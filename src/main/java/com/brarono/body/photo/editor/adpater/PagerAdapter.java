/*
 * Supplies the pages of a ViewPager, one per image path, each inflated from page_adapter and
 * filled by Glide. Glide loads with a cross-fade, full disk caching and photo_bg as the fallback
 * when a load fails. The inflated root is added to the container and also returned as the page
 * key, which isViewFromObject and destroyItem cast back to RelativeLayout.
 */
package com.brarono.body.photo.editor.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brarono.body.photo.editor.R;

import java.util.ArrayList;

public class PagerAdapter extends android.support.v4.view.PagerAdapter
{
    Context mContext;
    LayoutInflater layoutInflater;
    ArrayList<String> images;

    public PagerAdapter(Context context, ArrayList<String> images)
    {
        this.mContext = context;
        this.images = images;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Inflated without attaching so it can be added below, since the pager expects
        // instantiateItem itself to add the page to the container.
        View view = layoutInflater.inflate(R.layout.page_adapter, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        Glide.with(mContext).load(images.get(position)).
                crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.photo_bg).into(imageView);
        container.addView(view);
        // Setting any click listener makes the image clickable, so taps on it are consumed by this
        // no-op handler.
        imageView.setOnClickListener(new EmptyClickListener());
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((RelativeLayout) object);
    }

    class EmptyClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {

        }
    }
}
