/*
 * Checks MainActivity as opened through Welcome's Gallery flow. It covers how a picked picture is
 * scaled and turned for display, and the toast and return to Welcome for an unreadable file. The
 * Share, Wallpaper, Crop, Edit and Back actions are checked by the intents they start, the
 * wallpaper they set and the dialogs they show. The About menu is checked on Main, on the editor
 * and on both effect screens.
 */
package com.galtelin.quandh.likepics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends FromWelcome {

    @Test
    public void landscapeIsSubsampledToTheScreenAndTurnedUpright() throws Exception {
        // Left half red and right half blue, so the direction of the turn can be read from the
        // result.
        Bitmap landscape = picture(800, 600, Color.BLUE);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 400; x++) {
                landscape.setPixel(x, y, Color.RED);
            }
        }
        Bitmap shown = shown(openPicture(landscape));
        // 300 wide and 400 high: the picture is halved on each side (800x600 to 400x300) and
        // turned a quarter clockwise, since the red left half ends up on top.
        assertEquals(300, shown.getWidth());
        assertEquals(400, shown.getHeight());
        // y 50 and y 350 lie in the top and bottom halves of the 400-high result.
        assertEquals(Color.RED, shown.getPixel(150, 50));
        assertEquals(Color.BLUE, shown.getPixel(150, 350));

        // A portrait picture is only halved, from 600x800 to 300x400, with no turn.
        Bitmap portrait = shown(openPicture(600, 800, Color.GREEN));
        assertEquals(300, portrait.getWidth());
        assertEquals(400, portrait.getHeight());
    }

    @Test
    public void unreadablePictureToastsAndOpensWelcome() throws Exception {
        File notPicture = external("broken.jpg");
        // Text bytes under a .jpg name; the file is still registered and picked like a picture.
        Files.write(notPicture.toPath(), "not a picture".getBytes());
        MainActivity main = open(notPicture);
        assertEquals("Load Photo Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        next(main, Welcome.class);
    }

    @Test
    public void shareSendsTheFileThroughAChooser() throws Exception {
        MainActivity main = openPicture(40, 60, Color.RED);
        main.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("file://" + external("picked.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperOkSetsTheShownBitmapAndCancelSetsNone() throws Exception {
        MainActivity main = openPicture(40, 60, Color.RED);
        WallpaperManager wallpapers = WallpaperManager.getInstance(main);
        main.findViewById(R.id.wallpaper_button).performClick();
        // NO sets no wallpaper; YES then sets one with the same pixels as the shown bitmap.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        main.findViewById(R.id.wallpaper_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(main).sameAs(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
    }

    @Test
    public void cropWithoutAppToastsAndWithOneMakesTheCropTheNewPicture() throws Exception {
        MainActivity main = openPicture(40, 60, Color.RED);
        main.findViewById(R.id.crop_button).performClick();
        assertEquals("Cannot find image crop app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ComponentName cropper = new ComponentName("org.example.crop", "org.example.crop.CropActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(cropper, new IntentFilter("com.android.camera.action.CROP", "image/*"));
        // With a crop app present, the storage check comes next, and unmounted storage also starts
        // nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        main.findViewById(R.id.crop_button).performClick();
        assertEquals("SD card is not mounted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.crop_button).performClick();
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(cropper, crop.getComponent());
        // The crop request names the picked file by path and asks for the output in
        // Utils.TEMP_PHOTO_FILE on external storage.
        assertEquals(Uri.fromFile(external("picked.png")), crop.getData());
        Uri output = crop.getParcelableExtra("output");
        assertEquals(external(Utils.TEMP_PHOTO_FILE).getPath(), output.getPath());

        // Acts as the crop app by writing its result, a green 20x30 picture, to the output file.
        write(new File(output.getPath()), picture(20, 30, Color.GREEN), Bitmap.CompressFormat.PNG);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // This result arrives while storage is unmounted, so no new MainActivity starts; the same
        // result with storage mounted opens one that shows the crop.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent("inline-data").putExtra("cropped", true));
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent("inline-data").putExtra("cropped", true));
        assertEquals(Color.GREEN, shown(next(main, MainActivity.class)).getPixel(10, 10));
        // The cropped file is also added to the MediaStore images table.
        assertTrue(registered(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(output.getPath()));
    }

    @Test
    public void editOpensTheEditorOnTheSamePicture() throws Exception {
        MainActivity main = openPicture(40, 60, Color.RED);
        main.findViewById(R.id.edit_button).performClick();
        EditActivity edit = next(main, EditActivity.class);
        assertEquals(40, shown(edit).getWidth());
        assertEquals(Color.RED, shown(edit).getPixel(5, 5));

        // Instrumentation calls the lifecycle methods directly on the Main that already exists.
        Instrumentation lifecycle = new Instrumentation();
        lifecycle.callActivityOnStop(main); // the editor covers Main, which lets go of the picture
        assertNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.image_view)).getDrawable()).getBitmap());
        lifecycle.callActivityOnRestart(main); // back on Main: the picture shows again and a later stop keeps it
        lifecycle.callActivityOnStop(main);
        assertEquals(Color.RED, shown(main).getPixel(5, 5));
    }

    @Test
    public void backOpensWelcome() throws Exception {
        MainActivity main = openPicture(40, 60, Color.RED);
        // Back goes straight to onKeyDown and is expected to start Welcome.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(main, Welcome.class);
    }

    static void assertAbout(Activity activity) {
        // Each screen must handle the About item of its options menu by showing a dialog.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.about_menu));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("About Me", shadowOf(about).getTitle());
        assertEquals(activity.getString(R.string.about), ((TextView) about.findViewById(R.id.TextView01)).getText().toString());
        // The title icon is found through the platform's left_icon id and is checked by its
        // top-left pixel, rgb(255, 214, 0).
        ImageView icon = about.findViewById(Resources.getSystem().getIdentifier("left_icon", "id", "android"));
        assertEquals(Color.rgb(255, 214, 0), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void aboutMenuOnMainEditAndBothEffectScreens() throws Exception {
        MainActivity main = openPicture(40, 60, Color.RED);
        assertAbout(main);
        main.findViewById(R.id.edit_button).performClick();
        EditActivity edit = next(main, EditActivity.class);
        assertAbout(edit);
        edit.findViewById(R.id.effect_button).performClick();
        assertAbout(next(edit, AutoEffectsActivity.class));
        // next reads the latest start recorded for the editor, so both effect screens can be
        // opened in turn from the same editor.
        edit.findViewById(R.id.advanced_effect_button).performClick();
        assertAbout(next(edit, AdvancedEffectsActivity.class));
    }
}
