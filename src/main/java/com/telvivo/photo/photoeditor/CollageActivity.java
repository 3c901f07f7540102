/*
 * Builds one square picture from the images whose MediaStore ids and orientations arrive in the
 * starting intent. onCreate sizes the frame to the screen width and puts down the first pattern,
 * then hands each photo to loadPhoto, which decodes it in the background; it lands in a grid cell
 * or becomes a sticker whenever it is ready, so photos can arrive in any order. The stickers list
 * is the state the other steps share: addSticker appends to it, onEdit leaves one sticker framed,
 * onDelete prunes removed ones, and saveCollage unframes them all before drawing the frame to a
 * file.
 */
package com.telvivo.photo.photoeditor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarono.body.photo.editor.R;
import com.telvivo.mylibs.ConfigLibs;
import com.telvivo.photo.photoeditor.emoticondialog.ConfigEmoticon;
import com.telvivo.photo.photoeditor.emoticondialog.ImageGridAdapter;
import com.telvivo.photo.photoeditor.gallery.GalleryUtility;
import com.telvivo.photo.photoeditor.resource.ConfigPattern;
import com.telvivo.photo.photoeditor.resource.ItfBitmap;
import com.telvivo.photo.photoeditor.resource.PatternObject;
import com.telvivo.photo.photoeditor.resource.ResourceGridAdapter;
import com.telvivo.photo.photoeditor.sticker.OnStickerActionListener;
import com.telvivo.photo.photoeditor.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the photos picked in GalleryActivity on a square: in a grid chosen by their count
 * (collage), or as movable stickers (scrapbook), over a background pattern. Stickers can be added
 * on top, and Save writes the square as a PNG into the save folder and shows it in PreiewActivity.
 */
public class CollageActivity extends BaseAppCompat implements View.OnClickListener, OnStickerActionListener {

	/**
	 * MediaStore ids of the picked images; photoOrientations holds each one's rotation at the same
	 * index, and loadPhoto reads both by that index.
	 */
	private long[] photoIds;
	private int[] photoOrientations;
	private boolean isScrapBook;
	/**
	 * Side of the square in pixels, also the base for the decode sizes and the sticker positions.
	 */
	private int size;
	private FrameLayout flCollage;
	/**
	 * Stickers in the order they were added to flCollage, which is also their drawing order, the
	 * last on top.
	 */
	private List<StickerView> stickers = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before size is read below, since SCREENWIDTH is only filled in here.
		ConfigLibs.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collage);
		Intent intent = getIntent();
		photoIds = intent.getLongArrayExtra(GalleryActivity.GALLERY_PHOTO_ID_LIST);
		photoOrientations = intent.getIntArrayExtra(GalleryActivity.GALLERY_PHOTO_ORIENTATION_LIST);
		isScrapBook = intent.getBooleanExtra(GalleryActivity.IS_SCRAP_BOOK, false);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(isScrapBook ? R.string.strScrapbook : R.string.strCollage);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
		}
		findViewById(R.id.btnPattern).setOnClickListener(this);
		findViewById(R.id.btnSticker).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);

		// The composition is a square as wide as the screen.
		size = ConfigLibs.SCREENWIDTH;
		// The layout params are changed in place before the first layout pass, so the frame is
		// measured as a size-by-size square from the start.
		flCollage = findViewById(R.id.flCollage);
		flCollage.getLayoutParams().width = size;
		flCollage.getLayoutParams().height = size;
		// The first image of the first pattern set is the starting background.
		setPattern(ConfigPattern.mPatternObjectList().get(0).listimages[0]);
		if (isScrapBook)
			placeScrapbook();
		else
			placeCollage();
	}

	/**
	 * Rows of the grid: as many as the square root of the count, rounded, the photos shared
	 * between them with the fuller rows on top (3 photos: 2 + 1, 5: 3 + 2, 7: 3 + 2 + 2).
	 */
	private void placeCollage() {
		LinearLayout llCollageGrid = findViewById(R.id.llCollageGrid);
		int count = photoIds.length;
		// Worked: 2 photos give sqrt 1.41, so 1 row; 6 photos give 2.45, so 2 rows of 3; 8 give
		// 2.83, so 3 rows.
		int rows = Math.round((float) Math.sqrt(count));
		int index = 0;
		for (int r = 0; r < rows; r++) {
			LinearLayout row = new LinearLayout(this);
			// Height 0 with weight 1 shares the square's height equally among the rows.
			llCollageGrid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			// Worked: 8 photos in 3 rows: 8 / 3 is 2 with remainder 2, so rows 0 and 1 take 3 each
			// and row 2 takes 2.
			int inRow = count / rows + (r < count % rows ? 1 : 0);
			for (int c = 0; c < inRow; c++, index++) {
				final ImageView cell = new ImageView(this);
				cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Width 0 with weight 1 splits the row's width equally among its cells.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
				params.setMargins(dp(4), dp(4), dp(4), dp(4));
				row.addView(cell, params);
				// The decode target is the cell's width; each callback holds its own final cell,
				// so photos land in the right place whatever order they finish in.
				loadPhoto(index, size / inRow, new ItfBitmap() {
					@Override
					public void onCompleted(Bitmap bitmap) {
						cell.setImageBitmap(bitmap);
					}
				});
			}
		}
	}

	/** Each photo becomes a sticker, centred in its own cell of a square grid and slightly turned. */
	private void placeScrapbook() {
		final int count = photoIds.length;
		// Worked: 5 photos give cols = ceil(2.24) = 3 and rows = (5 + 2) / 3 = 2.
		final int cols = (int) Math.ceil(Math.sqrt(count));
		final int rows = (count + cols - 1) / cols;
		for (int i = 0; i < count; i++) {
			final int index = i;
			loadPhoto(i, size / cols, new ItfBitmap() {
				@Override
				public void onCompleted(Bitmap bitmap) {
					// Centre of the photo's cell; with size 1080, 3 columns and 2 rows, index 4
					// sits in column 1 and row 1, so cx = 1080 * 1.5 / 3 = 540 and cy = 1080 * 1.5
					// / 2 = 810.
					float cx = size * (index % cols + 0.5f) / cols;
					float cy = size * (index / cols + 0.5f) / rows;
					// The longer side fills 80% of a column's width; photos turn -6 and +6 degrees
					// by turns.
					float scale = 0.8f * size / cols / Math.max(bitmap.getWidth(), bitmap.getHeight());
					addSticker(bitmap, cx, cy, scale, index % 2 == 0 ? -6 : 6);
				}
			});
		}
	}

	/** Decodes a photo off the main thread and hands it to callback, unless it cannot be read. */
	private void loadPhoto(final int index, final int maxSide, final ItfBitmap callback) {
		// The decode runs off the main thread; onPostExecute runs back on it, where the callbacks
		// touch views.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return GalleryUtility.getBitmap(CollageActivity.this, photoIds[index], photoOrientations[index], maxSide);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A photo that fails to decode leaves its cell empty or adds no sticker.
				if (bitmap != null)
					callback.onCompleted(bitmap);
			}
		}.execute();
	}

	private void addSticker(Bitmap bitmap, float cx, float cy, float scale, float degrees) {
		StickerView sticker = new StickerView(this);
		sticker.setBitmap(bitmap);
		// Placing it right after setBitmap clears the pending centring that setBitmap sets while
		// the new view has no width yet.
		sticker.setPosition(cx, cy, scale, degrees);
		sticker.setOnStickerActionListener(this);
		// The sticker covers the whole frame, since it draws its bitmap through its own matrix
		// anywhere in the parent.
		flCollage.addView(sticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		stickers.add(sticker);
		// The new sticker becomes the only framed one.
		onEdit(sticker);
	}

	/** The pattern fills the square, repeated. */
	private void setPattern(int resource) {
		BitmapDrawable pattern = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resource));
		// Tiled on both axes; as the frame's background it is also painted into the saved picture.
		pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		flCollage.setBackground(pattern);
	}

	/** A dialog with the sets in a row above the items of the chosen set. */
	private Dialog showPicker(int setColumns, int itemColumns) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_resource_collage);
		((GridView) dialog.findViewById(R.id.gridSet)).setNumColumns(setColumns);
		((GridView) dialog.findViewById(R.id.gridItem)).setNumColumns(itemColumns);
		// A plain background leaves no inset, so the grids get the whole width of the screen.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Full width at the bottom of the screen, as tall as its content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// Shown at once; callers then fill in the grids' adapters and dismiss the dialog on a
		// pick.
		dialog.show();
		return dialog;
	}

	private void showPatternDialog() {
		final List<PatternObject> sets = ConfigPattern.mPatternObjectList();
		// One column per set keeps all sets on a single row.
		final Dialog dialog = showPicker(sets.size(), 5);
		int[] icons = new int[sets.size()];
		for (int i = 0; i < icons.length; i++)
			icons[i] = sets.get(i).getThumbnail();
		// Each thumbnail cell is a sixth of the screen wide.
		int pw = ConfigLibs.SCREENWIDTH / 6;
		GridView gridSet = dialog.findViewById(R.id.gridSet);
		gridSet.setAdapter(new ResourceGridAdapter(this, icons, pw));
		GridView gridItem = dialog.findViewById(R.id.gridItem);
		final ResourceGridAdapter adapter = new ResourceGridAdapter(this, sets.get(0).getListimages(), pw);
		gridItem.setAdapter(adapter);
		gridSet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same adapter gets the new list, so the item click below reads items of the
				// set now shown.
				adapter.setListPatternAdapter(sets.get(position).getListimages()).notifyDataSetChanged();
			}
		});
		gridItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An item is a drawable resource id.
				setPattern((Integer) adapter.getItem(position));
				dialog.dismiss();
			}
		});
	}

	private void showStickerDialog() {
		final Dialog dialog = showPicker(6, 6);
		// The first image of each emoticon set stands for the set.
		int[] icons = new int[ConfigEmoticon.tabTitles.length];
		for (int i = 0; i < icons.length; i++)
			icons[i] = ConfigEmoticon.tabTitles[i][0];
		GridView gridSet = dialog.findViewById(R.id.gridSet);
		gridSet.setAdapter(new ImageGridAdapter(this, icons));
		GridView gridItem = dialog.findViewById(R.id.gridItem);
		final ImageGridAdapter adapter = new ImageGridAdapter(this, ConfigEmoticon.tabTitles[0]);
		gridItem.setAdapter(adapter);
		gridSet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setListEmoticonAdapter(ConfigEmoticon.tabTitles[position]).notifyDataSetChanged();
			}
		});
		gridItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) adapter.getItem(position));
				// A new sticker is a quarter of the square wide, in its middle.
				addSticker(bitmap, size / 2f, size / 2f, size / 4f / bitmap.getWidth(), 0);
				dialog.dismiss();
			}
		});
	}

	/** Writes the square, without the stickers' frames, to a PNG and opens it in PreiewActivity. */
	private void saveCollage() {
		// Frames and icons must be off before draw below, or they would be saved in the picture;
		// they stay off afterwards.
		for (StickerView sticker : stickers)
			sticker.setEdit(false);
		Bitmap bitmap = Bitmap.createBitmap(flCollage.getWidth(), flCollage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Any pixel the background leaves transparent comes out white in the PNG.
		canvas.drawColor(Color.WHITE);
		flCollage.draw(canvas);
		File folder = new File(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER);
		folder.mkdirs();
		// The time in milliseconds keeps each save's name distinct.
		File file = new File(folder, "Collage_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// A failed write shows a toast and skips the media scan and the preview.
			showToast(getString(R.string.strSaveFailed));
			return;
		}
		// The media scan lets gallery apps list the new file; the preview gets its path under
		// Config.URI_BURFER.
		updateMedia(file.getAbsolutePath());
		Intent intent = new Intent(this, PreiewActivity.class);
		intent.putExtra(Config.URI_BURFER, file.getAbsolutePath());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPattern:
			showPatternDialog();
			break;
		case R.id.btnSticker:
			showStickerDialog();
			break;
		case R.id.btnSave:
			saveCollage();
			break;
		default:
			break;
		}
	}

	/** The touched sticker is the one being edited. */
	@Override
	public void onEdit(StickerView view) {
		// Called by a touched sticker and by addSticker; passing a view no sticker matches would
		// unframe them all.
		for (StickerView sticker : stickers)
			sticker.setEdit(sticker == view);
	}

	@Override
	public void onDelete() {
		// Goes backwards so removals do not skip items; a sticker's delete icon detaches it before
		// calling onDelete, so a null parent marks it.
		for (int i = stickers.size() - 1; i >= 0; i--) {
			if (stickers.get(i).getParent() == null)
				stickers.remove(i);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's back arrow closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
