/*
 * Robolectric tests that click the Welcome activity's buttons and check which intent each starts,
 * what MainActivity shows after a gallery pick or a camera photo, and how a cancelled or
 * impossible capture leaves Welcome.
 */
package com.galtelin.quandh.likepics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WelcomeTest extends FromWelcome {

    @Test
    public void galleryPickOpensMainShowingThePicture() throws Exception {
        MainActivity main = openPicture(40, 60, Color.rgb(10, 200, 30));
        Bitmap bitmap = shown(main);
        // assertSame requires the application's selected bitmap and the one shown to be the same
        // object, not merely equal pictures.
        assertSame(app().getSelectedBitmap(), bitmap);
        assertEquals(40, bitmap.getWidth());
        // Pixel (5, 5) lies inside the 40 by 60 picture, so the exact colour must survive loading.
        assertEquals(Color.rgb(10, 200, 30), bitmap.getPixel(5, 5));
    }

    @Test
    public void cameraPhotoOpensMainAndCancelStaysOnWelcome() throws Exception {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(R.id.camera_button).performClick();
        Intent capture = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Android hands the camera the file's row from a media scan.
        File photo = new File(registered(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).get(0));
        // The capture target must sit in a "likepics" folder under external storage.
        assertEquals(external("likepics"), photo.getParentFile());

        // A cancelled capture, with null data, must start nothing and must not finish Welcome.
        shadowOf(welcome).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        // The photo is written only after the cancel, so the OK result reads a real 30-pixel-wide
        // JPEG; the result data stays null because the camera writes to the output Uri.
        write(photo, picture(30, 50, Color.WHITE), Bitmap.CompressFormat.JPEG);
        shadowOf(welcome).receiveResult(capture, Activity.RESULT_OK, null);
        MainActivity main = next(welcome, MainActivity.class);
        assertEquals(photo.getPath(), main.currentImagePath);
        assertEquals(30, shown(main).getWidth());
    }

    @Test
    public void cameraWithoutAPhotoFolderToastsAndStartsNothing() throws Exception {
        File storage = Environment.getExternalStorageDirectory(); // becomes a file, so no folder fits in it
        // With &&, createNewFile runs only if the delete succeeded, and the assertion fails if
        // either step fails.
        assertTrue(storage.delete() && storage.createNewFile());
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(R.id.camera_button).performClick();
        assertEquals("Cannot create the photo file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheStorePage() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(R.id.rate_button).performClick();
        Intent rate = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page is addressed by the app's own package id.
        assertEquals(Uri.parse("market://details?id=com.galtelin.quandh.likepics"), rate.getData());
    }
}
