/*
 * Lets the user pick up to nine device images, grouped by album, and passes their ids and
 * orientations to CollageActivity. loadGalleryFolders reads MediaStore once and builds albumList.
 * Each real album in it holds one grid item per image, and a final synthetic entry holds one grid
 * item per album. The single grid adapter swaps between these lists as the user opens an album or
 * goes back. Picks go into a footer strip and into two parallel id and orientation lists that
 * share indices, so deleting a footer item removes the matching entries and lowers that image's
 * selection badge.
 */
package com.telvivo.photo.photoeditor;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.mylibs.ConfigLibs;
import com.telvivo.photo.photoeditor.gallery.Album;
import com.telvivo.photo.photoeditor.gallery.GalleryUtility;
import com.telvivo.photo.photoeditor.gallery.GridViewItem;
import com.telvivo.photo.photoeditor.gallery.MyGridAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.brarono.body.photo.editor.R;
import com.brarono.body.photo.editor.activities.SplashScreen;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseAppCompat implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "GalleryActivity";
    /**
     * When true, the first successful pick ends selection at once and opens the collage screen.
     */
    private boolean collageSingleMode = false;
    /**
     * True while the grid shows the album list, false while it shows one album's images;
     * onItemClick and backtrace branch on it.
     */
    private boolean isOnBucket = true;
    public boolean isScrapBook = false;
    /**
     * Ids of picked images in pick order; entry i matches footer child i in llListImageSelect and
     * entry i of selectedImageOrientationList.
     */
    private List<Integer> selectedImageIdList = new ArrayList<>();
    private List<Integer> selectedImageOrientationList = new ArrayList<>();

    public static final String GALLERY_PHOTO_ID_LIST = "photo_id_list";
    public static final String GALLERY_PHOTO_ORIENTATION_LIST = "photo_orientation_list";
    public static final String IS_SCRAP_BOOK = "is_scrap_book";
    public static final int COLLAGE_IMAGE_LIMIT = 9;

    private GridView mGridView;
    private TextView txtCount;
    private LinearLayout llListImageSelect;
    private List<Album> albumList;
    private MyGridAdapter adapter;
    private HorizontalScrollView hzFooter;
    private Toolbar toolbar;
    /**
     * Position in albumList of the album now open; onItemClick uses it to map a tapped cell back
     * to its image id and orientation.
     */
    private int selectedAlbumIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before anything else, ahead of setGridAdapter reading ConfigLibs.SCREENWIDTH.
        ConfigLibs.init(this);
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.gallery_activity_collage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent != null) {
            // The scrapbook flag is not used here; it is forwarded unchanged to CollageActivity.
            isScrapBook = intent.getBooleanExtra(SplashScreen.IS_SCRAPBOOK, false);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
        }

        toolbar.setTitle(getResources().getString(R.string.strAlbumSelect));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        initView();
    }

    private void initView() {

        llListImageSelect = findViewById(R.id.llListImageSelect);
        findViewById(R.id.llBtnNext).setOnClickListener(this);

        txtCount = findViewById(R.id.txtCount);
        // The counter starts as "(0/9)" and is rewritten after every footer addition or removal.
        txtCount.setText("(0/" + COLLAGE_IMAGE_LIMIT + ")");
        hzFooter = findViewById(R.id.hzFooter);

        // The banner becomes visible only after an ad loads and is hidden again if loading fails.
        addAdmobBaner(R.id.admobBanner, getResources().getString(R.string.google_banner),
                AdSize.SMART_BANNER, new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        findViewById(R.id.admobBanner).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        findViewById(R.id.admobBanner).setVisibility(View.GONE);
                    }

                });
        // Albums must be loaded first, because setGridAdapter reads the last albumList entry.
        loadGalleryFolders();
        setGridAdapter();
    }

    private void loadGalleryFolders() {
        albumList = new ArrayList<>();
        final String WHERE_CLAUSE = "1) GROUP BY 1,(2";
        // Newest modified first, so the first row seen for each bucket is its newest image, which
        // becomes the album thumbnail.
        final String ORDER_BY = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        // Kept parallel to albumList: the position of a bucket id here equals the position of its
        // album there.
        List<Integer> IDs = new ArrayList<>();// To keep IDs of albums to check details of each image
        ContentResolver contentResolver = getContentResolver();

        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.ImageColumns._ID, // 0
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, // 1
                        MediaStore.Images.ImageColumns.BUCKET_ID,// 2
                        MediaStore.Images.ImageColumns._ID,// 3
                        MediaStore.Images.ImageColumns.ORIENTATION // 4
                }, WHERE_CLAUSE, null, ORDER_BY);

        if (null != cursor) {
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);

            int orientationIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

            // A row whose bucket is already known is appended to that album; otherwise a new album
            // is started. For example, rows in buckets A, B, A give two albums, with A holding two
            // images.
            while (cursor.moveToNext()) {
                Album album = new Album();
                album.ID = cursor.getInt(bucketIdIndex);
                if (IDs.contains(album.ID)) {
                    Album existedAlbum = albumList.get(IDs.indexOf(album.ID));
                    existedAlbum.imageIdList.add(cursor.getInt(idIndex));
                    existedAlbum.orientationList.add(cursor.getInt(orientationIndex));
                } else {
                    String name = cursor.getString(nameIndex);
                    IDs.add(album.ID);
                    album.name = name;
                    album.imageIdForThumb = cursor.getInt(idIndex);
                    album.imageIdList.add(album.imageIdForThumb);
                    albumList.add(album);
                    album.orientationList.add(cursor.getInt(orientationIndex));
                }
            }
            // One album-level cell per album, showing its name, its image count as text, and the
            // thumbnail id and orientation of its first image.
            List<GridViewItem> gridItemsOnBucket = new ArrayList<>();
            for (int i = 0; i < albumList.size(); i++) {
                gridItemsOnBucket.add(new GridViewItem(this, albumList.get(i).name,
                        albumList.get(i).imageIdList.size() + "", true, albumList.get(i).imageIdForThumb,
                        albumList.get(i).orientationList.get(0)));
            }
            // The synthetic entry goes last, so real albums occupy indices 0 to size()-2; that is
            // why the loops here and in findItemById stop before the last index.
            albumList.add(new Album());
            albumList.get(albumList.size() - 1).gridItems = gridItemsOnBucket;
            for (int i = 0; i < albumList.size() - 1; i++)
                albumList.get(i).gridItems = createGridItemsOnClick(i);
            cursor.close();
        }
    }

    /**
     * Cells are built in the same order as imageIdList and orientationList, so grid position j
     * maps back to index j in both lists in onItemClick.
     */
    private List<GridViewItem> createGridItemsOnClick(int i) {
        List<GridViewItem> gridItems = new ArrayList<>();
        List<Integer> items = albumList.get(i).imageIdList;
        List<Integer> orientations = albumList.get(i).orientationList;
        for (int j = 0; j < items.size(); j++) {
            gridItems.add(new GridViewItem(this, "", "", false, items.get(j),
                    orientations.get(j)));
        }
        return gridItems;
    }

    private void setGridAdapter() {
        mGridView = findViewById(R.id.gridView);
        final int NUM_OF_COLUMNS = 3;

        // Width of each of the three cells after removing four 1dp gaps. For example, with a 1080
        // px screen and dp(1) returning 3, the result is (1080 - 12) / 3 = 356 px.
        int size = ((ConfigLibs.SCREENWIDTH) - (dp(1) * (NUM_OF_COLUMNS + 1))) / NUM_OF_COLUMNS;
        mGridView.setNumColumns(NUM_OF_COLUMNS);
        mGridView.setColumnWidth(size);
        // The grid opens on the album list held by the synthetic last entry.
        adapter = new MyGridAdapter(this, albumList.get(albumList.size() - 1).gridItems, size);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBtnNext:
                photosSelectFinished();
                break;

            case R.id.imgeDel:
                // The delete button sits two levels inside its footer item. The index is read
                // before removal, and it equals the image's position in both selection lists.
                View footerItem = (View) view.getParent().getParent();
                ViewGroup parent = (ViewGroup) footerItem.getParent();
                int index = parent.indexOfChild(footerItem);
                llListImageSelect.removeView(footerItem);
                txtCount.setText("(" + llListImageSelect.getChildCount() + "/" + COLLAGE_IMAGE_LIMIT + ")");
                // remove(int) removes by position, not by value, and returns the removed id.
                int removedImageId = selectedImageIdList.remove(index);
                selectedImageOrientationList.remove(index);
                Point p = findItemById(removedImageId);
                // found image still on bucket , minus selected item count
                if (p != null) {
                    albumList.get(p.x).gridItems.get(p.y).selectedItemCount--;
                    int count = albumList.get(p.x).gridItems.get(p.y).selectedItemCount;
                    // This is a reference comparison, so the on-screen badge is touched only when
                    // the adapter is currently showing this album's list. Otherwise only the
                    // stored count changes.
                    if (albumList.get(p.x).gridItems == adapter.items) {
                        // grid children are indexed from the first visible position
                        int childIndex = p.y - mGridView.getFirstVisiblePosition();
                        if (mGridView.getFirstVisiblePosition() <= p.y && p.y <= mGridView.getLastVisiblePosition()
                                && mGridView.getChildAt(childIndex) != null) {
                            TextView t = mGridView.getChildAt(childIndex).findViewById(R.id.tvSelectedItemCount);
                            t.setText(String.valueOf(count));
                            if (count <= 0 && t.getVisibility() == View.VISIBLE) {
                                t.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                break;
        }
    }

    // back to album list, return true when back to finish this activity, otherwise return false.
    private boolean backtrace() {
        if (isOnBucket) {
            finish();
            return true;
        } else {
            // Going back to the list restores the synthetic entry's cells and scrolls to the top.
            // Both callers ignore the return value.
            adapter.items = albumList.get(albumList.size() - 1).gridItems;
            adapter.notifyDataSetChanged();
            mGridView.smoothScrollToPosition(0);
            isOnBucket = true;
            toolbar.setTitle(getString(R.string.strAlbumSelect));
            return false;
        }
    }

    // return (album index , item index)
    private Point findItemById(long photoId) {
        // Only real albums are searched. The result is the first match, or null when no grid item
        // carries that id.
        for (int i = 0; i < albumList.size() - 1; i++) {
            List<GridViewItem> items = albumList.get(i).gridItems;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).imageIdForThumb == photoId) {
                    return new Point(i, j);
                }
            }
        }
        return null;
    }

    private void photosSelectFinished() {
        int count = selectedImageIdList.size();
        // An empty selection is refused with a toast and does not leave this screen.
        if (count == 0) {
            Toast.makeText(this, getString(R.string.strMinPhotoCount), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both lists are copied into primitive arrays for the intent extras, and the ids are
        // widened from int to long.
        long[] photoIds = new long[count];
        for (int i = 0; i < count; i++) {
            photoIds[i] = selectedImageIdList.get(i);
        }
        int[] photoOrientations = new int[count];
        for (int i = 0; i < count; i++) {
            photoOrientations[i] = selectedImageOrientationList.get(i);
        }
        startCollageActivity(photoIds, photoOrientations, isScrapBook);
    }

    private void startCollageActivity(long[] photoIds, int[] photoOrientations, boolean isScrapBook) {
        Intent intent = new Intent(GalleryActivity.this,
                CollageActivity.class);
        intent.putExtra(GALLERY_PHOTO_ID_LIST, photoIds);
        intent.putExtra(GALLERY_PHOTO_ORIENTATION_LIST, photoOrientations);
        intent.putExtra(GalleryActivity.IS_SCRAP_BOOK, isScrapBook);
        startActivity(intent);
        // This activity finishes, so backing out of the collage screen does not return to it.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        if (isOnBucket) {
            // In list mode the tapped position is an album index, because the album cells were
            // built in albumList order.
            adapter.items = albumList.get(index).gridItems;
            adapter.notifyDataSetChanged();
            mGridView.smoothScrollToPosition(0);
            isOnBucket = false;
            selectedAlbumIndex = index;
            toolbar.setTitle(albumList.get(index).name);
        } else {
            // The limit is checked against the footer child count, which stays equal to
            // selectedImageIdList's size.
            if (llListImageSelect.getChildCount() >= COLLAGE_IMAGE_LIMIT) {
                Toast.makeText(this, String.format(getString(R.string.strMaxPhotoCount), COLLAGE_IMAGE_LIMIT),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            View footerItem = View.inflate(this, R.layout.gallery_footer_item_collage, null);
            footerItem.findViewById(R.id.imgeDel).setOnClickListener(this);

            ImageView imgSelect = footerItem.findViewById(R.id.imgSelect);
            int photoId = albumList.get(selectedAlbumIndex).imageIdList.get(index);
            Bitmap bm = GalleryUtility.getThumbnailBitmap(this, photoId,
                    albumList.get(selectedAlbumIndex).orientationList.get(index));
            // When the thumbnail cannot be produced, nothing is recorded, which keeps the footer
            // and both lists in step.
            if (bm != null) {
                selectedImageIdList.add(photoId);
                selectedImageOrientationList.add(albumList.get(selectedAlbumIndex).orientationList.get(index));
                imgSelect.setImageBitmap(bm);
                llListImageSelect.addView(footerItem);
                // The 100 ms delay gives layout time to include the new footer item before the
                // strip scrolls to its right end.
                hzFooter.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hzFooter.fullScroll(View.FOCUS_RIGHT);
                    }
                }, 100L);
                txtCount.setText("(" + llListImageSelect.getChildCount() + "/" + COLLAGE_IMAGE_LIMIT + ")");
                // Nothing prevents picking the same image again; each pick adds another footer
                // item and raises the badge count shown on the tapped cell.
                adapter.items.get(index).selectedItemCount++;
                TextView t = view.findViewById(R.id.tvSelectedItemCount);
                t.setText("" + adapter.items.get(index).selectedItemCount);
                if (t.getVisibility() == View.INVISIBLE)
                    t.setVisibility(View.VISIBLE);
                if (collageSingleMode) {
                    photosSelectFinished();
                    collageSingleMode = false;
                }
            } else {
                showToast(getString(R.string.strImageNotAvailable));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves the same as the back key.
                backtrace();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back either closes the screen from the album list or returns from an open album to that
        // list.
        backtrace();
    }
}
