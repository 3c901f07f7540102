/*
 * Feeds an int array of drawable ids to an AdapterView as square images of side PW. getView reuses
 * recycled rows through a holder kept in the view's tag, sizes the image view, and asks Glide to
 * load the id with full disk caching. getCount and getItem read the current array directly.
 */
package com.telvivo.photo.photoeditor.resource;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brarono.body.photo.editor.R;

public class ResourceGridAdapter extends BaseAdapter {

	private static final String TAG = "ImageGridAdapter";

	private int[] listImage;
	private LayoutInflater inflater;

	private Activity mActivity;
	private int PW;

	private ProgressBar mProgressBar;

	/**
	 * PW sets both the width and the height of every cell image, in the pixel units LayoutParams
	 * uses.
	 */
	public ResourceGridAdapter(Activity mActivity, int[] listImage, int PW) {
		this.listImage = listImage;
		this.mActivity = mActivity;
		this.inflater = LayoutInflater.from(mActivity);
		this.PW = PW;
	}

	/**
	 * Replaces only the array reference and returns this for chaining. getCount and getView read
	 * the new array on their next call.
	 */
	public ResourceGridAdapter setListPatternAdapter(int[] listImage) {
		this.listImage = listImage;
		return this;
	}

	@Override
	public int getCount() {
		return listImage.length;
	}

	@Override
	public Object getItem(int position) {
		return listImage[position];
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder;
		// A new row stores its holder as the tag, and a recycled row reads it back, which avoids
		// repeating findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.resource_item_collage, parent, false);
			mViewHolder = new MyViewHolder(convertView);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = PW;
		params.height = PW;
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mViewHolder.ivIcon.setLayoutParams(params);


		mViewHolder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(mActivity).load(listImage[position]).diskCacheStrategy(DiskCacheStrategy.ALL).into(mViewHolder.ivIcon);

		return convertView;
	}

	private class MyViewHolder {
		ImageView ivIcon;

		public MyViewHolder(View v) {
			ivIcon = v.findViewById(R.id.image_display);
			// Each new holder overwrites the adapter-wide mProgressBar, so it points at the bar of
			// the most recently inflated row.
			mProgressBar = v.findViewById(R.id.progressBar);
		}
	}

}
