/*
 * Stand-in for the cross-promotion slider: a page per promoted app, its picture, and a tap opens
 * its store page. No promotion server is here, so the list it gets is empty.
 */
package com.telvivo.photo.photoeditor.pagerView;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvivo.mylibs.json.AdsObject;
import com.telvivo.photo.photoeditor.BaseAppCompat;

import java.util.List;

public class ImageSlideAdapter extends PagerAdapter {
	private final Activity activity;
	private final List<AdsObject> list;

	public ImageSlideAdapter(Activity activity, List<AdsObject> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final AdsObject ads = list.get(position);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(activity).load(ads.getImage()).into(image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseAppCompat) activity).showDetailApp(ads.getPackagename());
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
