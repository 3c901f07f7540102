/*
 * Supplies a grid with one square icon cell per int in the array, loading each int into an
 * ImageView through Glide. Cells are inflated once and reused through a view holder kept in the
 * view's tag.
 */
package com.telvivo.photo.photoeditor.emoticondialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvivo.mylibs.ConfigLibs;
import com.brarono.body.photo.editor.R;

public class ImageGridAdapter extends BaseAdapter {
	private static final String TAG = "ImageGridAdapter";
	/**
	 * Each entry is handed straight to Glide's load, so it is read as a resource id; getCount and
	 * getItem index this array directly.
	 */
	private int[] listEmoticonAdapter;
	private Activity mActivity;
	LayoutInflater inflater;

	public ImageGridAdapter(Activity mActivity,
			int[] listEmoticonAdapter) {
		this.listEmoticonAdapter = listEmoticonAdapter;
		this.mActivity = mActivity;
		this.inflater = LayoutInflater.from(mActivity);
	}

	/**
	 * Only swaps the array and returns this for chaining; it does not call notifyDataSetChanged
	 * itself.
	 */
	public ImageGridAdapter setListEmoticonAdapter(int[] listEmoticonAdapter) {
		this.listEmoticonAdapter = listEmoticonAdapter;
		return this;
	}

	public int getCount() {
		return listEmoticonAdapter.length;
	}

	public Object getItem(int position) {
		return listEmoticonAdapter[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		// A recycled cell already carries its holder in its tag, so the lookup runs only on first
		// inflation.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.viewpager_image_collage,
					parent, false);
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each icon is a square one sixth of the screen width, for example 1080 / 6 = 180 pixels.
		params.height = ConfigLibs.SCREENWIDTH / 6;
		params.width = ConfigLibs.SCREENWIDTH / 6;
		params.gravity = Gravity.CENTER;
		holder.ivIcon.setLayoutParams(params);
		holder.ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Disk caching is turned off, so each load reads from the resource again.
		Glide.with(mActivity).load(listEmoticonAdapter[position])
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(holder.ivIcon);

		return convertView;
	}

	private class MyViewHolder {
		ImageView ivIcon;

		public MyViewHolder(View item) {
			ivIcon = item.findViewById(R.id.image_display);
		}
	}
}
