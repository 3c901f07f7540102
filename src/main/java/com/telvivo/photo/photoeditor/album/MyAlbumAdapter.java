/*
 * Binds album images to list rows showing name, creation time and thumbnail, with an overflow menu
 * for sharing or deleting. Tapping a row's overflow stores that row in pos, and the menu listener
 * and delete dialog then act on objects.get(pos). The adapter changes the list it was given, and
 * it relies on context being a BaseAppCompat for sharing and media updates.
 */
package com.telvivo.photo.photoeditor.album;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvivo.mylibs.ConfigLibs;
import com.telvivo.photo.photoeditor.BaseAppCompat;
import com.telvivo.photo.photoeditor.util.UtilLibs;
import com.brarono.body.photo.editor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAlbumAdapter extends RecyclerView.Adapter<MyAlbumAdapter.MyViewHolder> {

	private List<ImageModern> objects;
	private Context context;
	/**
	 * Index of the row whose overflow was last tapped. It stays -1 until the first tap, and the
	 * popup and dialog read it after that.
	 */
	private int pos = -1;

	public MyAlbumAdapter(Context context, List<ImageModern> list) {
		this.context = context;
		this.objects = list;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_image_item_collage, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		ImageModern album = objects.get(position);
		// replace removes every ".png" in the name, not just a trailing one.
		holder.mNameText.setText(album.getFileName().replace(".png", ""));
		// A createTime of 0 formats as the epoch, e.g. "1970-01-01 | 00:00" in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd | HH:mm");
		Date d = new Date();
		d.setTime(album.getCreateTime());
		holder.timeCreate.setText(sdf.format(d));
		// Disk caching is off, so a file rewritten at the same path loads fresh rather than from
		// an old cached copy.
		Glide.with(context).load(album.getFilePath()).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.mCoverImage);

		holder.overflow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is fixed when the row is bound. After a delete,
				// notifyDataSetChanged rebinds every row, so stored positions match the list
				// again.
				pos = position;
				showPopupMenu(holder.overflow);
			}
		});
	}

	/**
	 * Showing popup menu when tapping on 3 dots
	 */
	private void showPopupMenu(View view) {
		// inflate menu
		PopupMenu popup = new PopupMenu(context, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_myalbum_collage, popup.getMenu());
		popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
		popup.show();
	}

	/**
	 * Click listener for popup menu items
	 */
	private class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

		public MyMenuItemClickListener() {
		}

		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			switch (menuItem.getItemId()) {
			case R.id.delete_menu:
				showDialogDelete();
				return true;
			case R.id.share_menu:
				((BaseAppCompat) context).shareImageAndText(objects.get(pos).getFilePath(), context.getString(R.string.app_name), ConfigLibs.linkApp
						+ context.getPackageName());
				return true;
				default:
			}
			// Ids other than delete and share are reported as unhandled.
			return false;
		}
	}

	private void showDialogDelete() {
		new MaterialDialog.Builder(context).title(R.string.delete).content(R.string.delete_content).positiveText(R.string.ok)
				.negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// The file is deleted and the media store told before the row is removed,
						// because both steps still read the path through objects.get(pos).
						UtilLibs.deleteFile(objects.get(pos).getFilePath());
						((BaseAppCompat) context).updateMedia(objects.get(pos).getFilePath());
						// objects is the caller's own list, so the removal shows there too.
						objects.remove(pos);
						notifyDataSetChanged();
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public int getItemCount() {
		return objects.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView mNameText;
		private ImageView mCoverImage, overflow;
		private TextView timeCreate;

		private MyViewHolder(View view) {
			super(view);
			mNameText = view.findViewById(R.id.title);
			mCoverImage = view.findViewById(R.id.thumbnail);
			overflow = view.findViewById(R.id.overflow);
			timeCreate = view.findViewById(R.id.count);
		}
	}
}
