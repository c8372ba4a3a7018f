package com.galtelin.quandh.likepics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class WelcomeTest extends FromWelcome {

    static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPickOpensMainShowingThePicture() throws Exception {
        MainActivity main = openPicture(40, 60, Color.rgb(10, 200, 30));
        Bitmap bitmap = shown(main);
        assertSame(app().getSelectedBitmap(), bitmap);
        assertEquals(40, bitmap.getWidth());
        assertEquals(Color.rgb(10, 200, 30), bitmap.getPixel(5, 5));
    }
}
