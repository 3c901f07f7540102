/*
 * Binds a list of GridViewItem to fixed square cells of the picker grid. The list is public, so
 * the owner can change it or the items' selection counts and then notify the adapter. Cells are
 * recycled, so getView sets every shown field on each call; thumbnails are decoded right there, on
 * the thread that asks for the view.
 */
package com.telvivo.photo.photoeditor.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarono.body.photo.editor.R;

import java.util.List;

/**
 * Square cells of the picker grid: the thumbnail, the album title and picture count for an album,
 * and the badge with the number of times an image is selected.
 */
public class MyGridAdapter extends BaseAdapter {
	public List<GridViewItem> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Side in pixels of each square cell.
	 */
	private int size;

	public MyGridAdapter(Context context, List<GridViewItem> items, int size) {
		this.context = context;
		this.items = items;
		this.size = size;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item_collage, parent, false);
			// Set only when a cell is inflated; a recycled cell already has the square params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		GridViewItem item = items.get(position);
		ImageView imgThumb = convertView.findViewById(R.id.imgThumb);
		// Decoded on every bind, including for recycled cells; a missing thumbnail leaves the cell
		// blank.
		imgThumb.setImageBitmap(GalleryUtility.getThumbnailBitmap(context, item.imageIdForThumb, item.orientation));
		convertView.findViewById(R.id.llFolder).setVisibility(item.isFolder ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.title);
		((TextView) convertView.findViewById(R.id.tvCount)).setText(item.count);
		TextView tvSelectedItemCount = convertView.findViewById(R.id.tvSelectedItemCount);
		tvSelectedItemCount.setText(String.valueOf(item.selectedItemCount));
		// INVISIBLE rather than GONE keeps the badge's room in the layout while it is hidden.
		tvSelectedItemCount.setVisibility(item.selectedItemCount > 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
