/*
 * Helpers for saving and showing images: an optional slide-in animation for a view, a timestamped
 * JPEG path in a likepics folder on external storage, and a MediaStore image row for a saved file.
 */
package com.galtelin.quandh.likepics;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;

public class Utils {
    private static final int TOP_IN_PARENT = 0;
    public static String TEMP_PHOTO_FILE = "tempphoto.png";
    public static final int MEDIA_TYPE_IMAGE = 1;

    // Position 0 gets no animation; any other position slides the view in from the bottom.
    public Animation SetLayoutAnimation(Activity ctx, View container, int childId) {
        Animation animation = null;
        if (childId != TOP_IN_PARENT) {
            animation = AnimationUtils.loadAnimation(ctx, R.anim.layout_bottom_to_top);
            container.startAnimation(animation);
            return animation;
        }
        return animation;
    }

    /**
     * Returns null when the folder neither exists nor can be created, and also for any type other
     * than MEDIA_TYPE_IMAGE; for example, type 1 at millisecond 1000 gives
     * .../likepics/IMG_1000.jpg.
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + "/likepics");
        // exists() is checked first because mkdirs() returns false when the directory is already
        // there.
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            File mediaFile = null;
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
            }
            return mediaFile;
        }
        return null;
    }

    /**
     * The name is used as both the display name and the bucket display name, and _data points at
     * the file's absolute path; any exception is printed and swallowed, so the caller gets no
     * failure signal.
     */
    public static void insertImageToDatabase(File imageFile, String name, ContentResolver cr) {
        try {
            ContentValues values = new ContentValues();
            values.put("_display_name", name);
            values.put("mime_type", "image/png");
            values.put("orientation", 0);
            values.put("bucket_id", "Likepics");
            values.put("bucket_display_name", name);
            values.put("_data", imageFile.getAbsolutePath());
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
