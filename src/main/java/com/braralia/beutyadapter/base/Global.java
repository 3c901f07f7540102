package com.braralia.beutyadapter.base;

import android.content.Context;
import android.os.Environment;

import com.brarono.body.photo.editor.R;
import com.telvivo.photo.photoeditor.Config;

/**
 * Folders and sticker sets shared by the beauty and selfie screens. Every folder ends with "/".
 */
public class Global {

    /** Where the app saves its pictures: the one save folder that My Work lists. */
    public static String FOLDER_NAME = Environment.getExternalStorageDirectory() + Config.PATH_FOLDER + "/";
    /** Working copies of the picture being edited; emptied when the beauty editor closes. */
    public static String TEMP_FOLDER_NAME = Environment.getExternalStorageDirectory() + "/.BodyPhotoEditor/temp/";
    /** A folder name under the public Pictures folder (GPUImageView.saveToPictures takes a name). */
    public static String PICTURES_FOLDER_NAME = "BodyPhotoEditor/";
    /** Where the image chooser copies a picked picture. */
    public static String BICHOOSER_FOLDER = Environment.getExternalStorageDirectory() + "/.BodyPhotoEditor/bichooser/";

    // Makeup stickers: the full-size pictures and the thumbnails the lists show, in the same order.
    public static int[] goggles = {R.drawable.makeup_goggles_1, R.drawable.makeup_goggles_2, R.drawable.makeup_goggles_3};
    public static int[] goggleThumb = goggles;
    public static int[] EyeBrow = {R.drawable.makeup_eyebrow_1, R.drawable.makeup_eyebrow_2, R.drawable.makeup_eyebrow_3};
    public static int[] EyebrowThumb = EyeBrow;
    public static int[] hairStyle = {R.drawable.makeup_hair_1, R.drawable.makeup_hair_2, R.drawable.makeup_hair_3};
    public static int[] hairThumb = hairStyle;
    public static int[] crown = {R.drawable.makeup_crown_1, R.drawable.makeup_crown_2, R.drawable.makeup_crown_3};
    public static int[] crownThumb = crown;
    public static int[] hairband = {R.drawable.makeup_hairband_1, R.drawable.makeup_hairband_2, R.drawable.makeup_hairband_3};
    public static int[] hairBandThumb = hairband;
    public static int[] Bindi = {R.drawable.makeup_bindi_1, R.drawable.makeup_bindi_2, R.drawable.makeup_bindi_3};
    public static int[] BindiThumb = Bindi;
    public static int[] necklace = {R.drawable.makeup_necklace_1, R.drawable.makeup_necklace_2, R.drawable.makeup_necklace_3};
    public static int[] neckThumb = necklace;
    public static int[] rings = {R.drawable.makeup_earring_1, R.drawable.makeup_earring_2, R.drawable.makeup_earring_3};
    public static int[] earThumb = rings;

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
