package com.galtelin.quandh.likepics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import media.MediaProvider;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The tests' shared start: pictures on external storage, and the app opened from Welcome. */
@RunWith(RobolectricTestRunner.class)
public abstract class FromWelcome {
    @Before
    public void hostParts() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static File write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    static File external(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    static Uri register(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The files registered in the media stand-in, under the images table or one row's Uri. */
    static List<String> registered(Uri uri) {
        List<String> paths = new ArrayList<>();
        try (Cursor c = app().getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view)).getDrawable()).getBitmap();
    }

    static TheLikepics app() {
        return (TheLikepics) RuntimeEnvironment.getApplication();
    }

    /** Picks the file through Welcome's Gallery button, as the gallery app answers, and opens MainActivity. */
    static MainActivity open(File file) {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(R.id.gallery_button).performClick();
        Intent pick = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(welcome).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(register(file)));
        return next(welcome, MainActivity.class);
    }

    static MainActivity openPicture(Bitmap picture) throws IOException {
        return open(write(external("picked.png"), picture, Bitmap.CompressFormat.PNG));
    }

    static MainActivity openPicture(int width, int height, int color) throws IOException {
        return openPicture(picture(width, height, color));
    }

    static final int GREY_BLUE = Color.rgb(100, 150, 200);

    /** Opens EditActivity, through Main's Edit, on a 2x3 GREY_BLUE picture whose top-left pixel is red. */
    static EditActivity openEditor() throws IOException {
        Bitmap picture = picture(2, 3, GREY_BLUE);
        picture.setPixel(0, 0, Color.RED);
        MainActivity main = openPicture(picture);
        main.findViewById(R.id.edit_button).performClick();
        return next(main, EditActivity.class);
    }

    /** Clicks the view and waits for the work it hands to a thread behind a wait dialog. */
    static void act(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        awaitWaitDialog();
    }

    /** Waits until the work behind the latest wait dialog has posted back and closed it. */
    static void awaitWaitDialog() throws InterruptedException {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The colour that the ColorMatrix math gives for one opaque colour. */
    static int through(ColorMatrix cm, int color) {
        float[] m = cm.getArray();
        int[] out = new int[3];
        for (int row = 0; row < 3; row++) {
            float v = m[row * 5] * Color.red(color) + m[row * 5 + 1] * Color.green(color) + m[row * 5 + 2] * Color.blue(color) + m[row * 5 + 3] * 255 + m[row * 5 + 4];
            out[row] = Math.max(0, Math.min(255, Math.round(v)));
        }
        return Color.rgb(out[0], out[1], out[2]);
    }

    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual), (expected >> shift) & 255, (actual >> shift) & 255, 2);
        }
    }

    /** Builds the activity that {@code from} started last, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Presses and releases Back: the screen asks in a dialog and stays until it is answered. */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /** Presses a button of the latest dialog, as a user does. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's worker threads and tasks have posted what done waits for. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }
}
