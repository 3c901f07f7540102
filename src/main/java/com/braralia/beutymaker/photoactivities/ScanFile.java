/*
 * Deletes image files and folders and keeps the device's MediaStore gallery in step.
 * removeFromAlbum is the core step: it removes the gallery row that matches a path or, when no row
 * matches, deletes the file and asks refreshGallery for a rescan. deleteBichooserRecursiveFile and
 * removeAllSelected walk directories and pass each path to it, the latter only for names with an
 * image extension. refreshAlbum does the same rescan as refreshGallery, but with a context and SDK
 * level supplied by the caller.
 */
package com.braralia.beutymaker.photoactivities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ScanFile {
    private Context myContex;
    public ScanFile(Context myContex){
        this.myContex=myContex;

    }


    /**
     * Case must match exactly: "a.jpg" and "a.JPG" pass, while "a.Jpg" and "a.gif" do not.
     */
    private boolean accept(String name) {
        return name.endsWith(".jpeg")||name.endsWith(".jpg")||name.endsWith(".JPEG")||name.endsWith(".JPG")||name.endsWith(".BMP")||name.endsWith(".bmp")|| name.endsWith(".png")||name.endsWith(".PNG");
    }
    /**
     * For a directory, each child goes through removeAllSelected and then removeFromAlbum, and the
     * directory is deleted afterwards; File.delete fails if anything is left in it. A single file
     * is deleted first and its gallery row removed after.
     */
    public void deleteBichooserRecursiveFile(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                removeAllSelected(child);
                String strc = child.getPath().toString();
                removeFromAlbum(strc);
            }
            fileOrDirectory.delete();
            return;
        }
        fileOrDirectory.delete();
        String strc = fileOrDirectory.getPath().toString();
        removeFromAlbum(strc);
    }
    public void removeFromAlbum(String pathselect) {
        String[] projection = {MediaStore.Images.Media._ID};
        String[] selsactionArgs = {pathselect};
        ContentResolver contentResolver = myContex.getContentResolver();
        // The "?" placeholder binds the path as an argument, so characters in it are not read as
        // part of the query.
        Cursor c = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.DATA + " = ?",
                selsactionArgs,
                null);
        // Only the first matching row is deleted. With no row, the file is deleted directly, and
        // the running SDK level chooses how the gallery is refreshed.
        if (c.moveToFirst())
        {
            long id = c.getLong(
                    c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id);
            contentResolver.delete(deleteUri, null, null);
        }
        else
        {
            File file=new File(pathselect);
            file.delete();
            refreshGallery(pathselect, Build.VERSION.SDK_INT);
        }
        c.close();
    }
    /**
     * Recurses only into children whose path ends in an image extension. For example, "pics/a.jpg"
     * is deleted and unlisted, while a subfolder "pics/sub" and a file "notes.txt" are left alone.
     */
    public void removeAllSelected(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (accept(child.getAbsolutePath())) {
                    removeAllSelected(child);
                    String strc = child.getPath().toString();
                    removeFromAlbum(strc);
                }
            }
        } else {
            if (accept(fileOrDirectory.getAbsolutePath())) {
                fileOrDirectory.delete();
                String strc = fileOrDirectory.getPath().toString();
                removeFromAlbum(strc);
            }
        }
    }
    /**
     * Scan completion is ignored.
     */
    class ScanClass implements MediaScannerConnection.OnScanCompletedListener{

        @Override
        public void onScanCompleted(String s, Uri uri) {

        }
    }
    public void refreshGallery(String s, int i) {
        File file = new File(s);
        // A path that no longer exists gets no refresh.
        if (file.exists()) {
            // From API level 19 on, apps may not send ACTION_MEDIA_MOUNTED, so newer levels scan the
            // single file instead. JELLY_BEAN_MR2 (18) and below rescan all of external storage.
            if (i > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                MediaScannerConnection.scanFile(myContex, new String[]{file.toString()}, null, new ScanClass());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                intent.setData(contentUri);
                myContex.sendBroadcast(intent);
            }

            // Ensure that the thumbnails in the gallery update correctly
            if (i <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                myContex.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
            }
        }
    }
    class ScanComplate implements MediaScannerConnection.OnScanCompletedListener{
        @Override
        public void onScanCompleted(String s, Uri uri) {

        }
    }
    /**
     * Works the same as refreshGallery, with the caller supplying the context and SDK level. For
     * example, index 28 scans the single file, while index 18 rescans all of external storage.
     */
    public void refreshAlbum(Context context,String strpath, int index) {
        File filed = new File(strpath);
        if(filed.exists())
        {
            if (index > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                MediaScannerConnection.scanFile(context, new String[]{filed.toString()}, null, new ScanView());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(filed);
                intent.setData(uri);
                context.sendBroadcast(intent);
            }
            if (index <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
    }
    class ScanView implements MediaScannerConnection.OnScanCompletedListener{

        @Override
        public void onScanCompleted(String s, Uri uri) {

        }
    }
}
