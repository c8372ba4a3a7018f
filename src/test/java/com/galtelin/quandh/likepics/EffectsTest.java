/*
 * Opens AutoEffectsActivity and AdvancedEffectsActivity from the editor and waits for their
 * thumbnail galleries to fill. It taps one effect, checks the preview in the screen's image view,
 * then leaves in each of four ways. It then checks whether the application object's committed
 * bitmap took the effect. A last test starts both screens with no picture, and again with only the
 * original set.
 */
package com.galtelin.quandh.likepics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Gallery;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EffectsTest extends FromWelcome {

    /** Opens the effect screen from the editor and waits for its gallery to fill. */
    static <T extends Activity> T openEffects(int button, Class<T> type, int thumbnails) throws Exception {
        EditActivity edit = openEditor();
        edit.findViewById(button).performClick();
        T effects = next(edit, type);
        Gallery gallery = effects.findViewById(R.id.effect_gallery);
        // The gallery fills after the screen opens, so the count is polled; reaching it also fixes
        // how many effects are offered.
        waitFor(() -> gallery.getAdapter().getCount() == thumbnails);
        return effects;
    }

    static void tap(Activity effects, int position) {
        Gallery gallery = effects.findViewById(R.id.effect_gallery);
        // No child view is passed, and the position also serves as the item id.
        gallery.performItemClick(null, position, position);
    }

    /** Leaves by Apply, Cancel, or Back's YES or NO; reports whether the effect was to be stored. */
    static boolean leave(Activity effects, int way) {
        if (way < 2) {
            effects.findViewById(way == 0 ? R.id.apply_button : R.id.cancel_button).performClick();
        } else {
            back(effects);
            press(way == 2 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        }
        next(effects, EditActivity.class);
        // Apply (0) and Back answered YES (2) keep the effect; Cancel and Back answered NO drop
        // it.
        return way == 0 || way == 2;
    }

    @Test
    public void autoEffectsPreviewAndStoreTheChosenMatrix() throws Exception {
        for (int way = 0; way < 4; way++) {
            // 17 is also the number of matrix methods in AutoEffects, and Ghost is the tenth of
            // them in declaration order, which is index 9.
            AutoEffectsActivity effects = openEffects(R.id.effect_button, AutoEffectsActivity.class, 17);
            Gallery gallery = effects.findViewById(R.id.effect_gallery);
            assertEquals("Ghost", ((TextView) gallery.getAdapter().getView(9, null, gallery).findViewById(R.id.item_name)).getText());
            // GhostMatrix negates each channel: (100, 150, 200) becomes (155, 105, 55).
            int ghost = through(AutoEffects.GhostMatrix(), GREY_BLUE);
            tap(effects, 9);
            assertColor(ghost, shown(effects).getPixel(1, 1));
            boolean stored = leave(effects, way);
            assertColor(stored ? ghost : GREY_BLUE, app().getSelectedBitmap().getPixel(1, 1));
        }
    }

    @Test
    public void advancedEffectsMultiplyTheTextureOverTheDesertPicture() throws Exception {
        for (int way = 0; way < 4; way++) {
            AdvancedEffectsActivity effects = openEffects(R.id.advanced_effect_button, AdvancedEffectsActivity.class, 31);
            int texture = BitmapFactory.decodeResource(effects.getResources(), R.drawable.effect_carpet).getPixel(0, 0);
            // DesertMatrix on (100, 150, 200) gives (130, 155, 120): red plus 30, green times 0.9
            // plus 20, blue times 0.6.
            int desert = through(AutoEffects.DesertMatrix(), GREY_BLUE);
            // A multiply blend: each channel of the desert colour times the texture's top-left
            // pixel's channel, over 255.
            int blend = Color.rgb(Color.red(desert) * Color.red(texture) / 255, Color.green(desert) * Color.green(texture) / 255,
                    Color.blue(desert) * Color.blue(texture) / 255);
            // Position 3 is expected to lay the carpet texture over the desert colours.
            tap(effects, 3);
            assertColor(blend, shown(effects).getPixel(1, 1));
            boolean stored = leave(effects, way);
            assertColor(stored ? blend : GREY_BLUE, app().getSelectedBitmap().getPixel(1, 1));
        }
    }

    @Test
    public void effectScreensWithoutAPictureReturnToWelcomeAndWithTheOriginalAloneUseIt() {
        for (Class<? extends Activity> type : java.util.List.of(AutoEffectsActivity.class, AdvancedEffectsActivity.class)) {
            // With no bitmap in the application object, the screen shows a toast, finishes and
            // starts Welcome.
            Activity effects = Robolectric.buildActivity(type).setup().get();
            assertEquals("Exception occurred", ShadowToast.getTextOfLatestToast());
            assertTrue(effects.isFinishing());
            next(effects, Welcome.class);

            // With only the original set, the screen stays open and the selected bitmap is filled
            // from the original.
            app().setSelectedOrigBitmap(picture(2, 3, GREY_BLUE));
            effects = Robolectric.buildActivity(type).setup().get();
            assertFalse(effects.isFinishing());
            assertEquals(GREY_BLUE, app().getSelectedBitmap().getPixel(1, 1));
            // Both are cleared so that the next screen class in the loop also starts without a
            // picture.
            app().setSelectedOrigBitmap(null);
            app().setSelectedBitmap(null);
        }
    }
}
