/*
 * Drives EditActivity's tools through the UI on openEditor's 2x3 picture and checks two bitmaps in
 * the application object. getSelectedOrigBitmap is the preview that each tool action changes.
 * getSelectedBitmap is the committed picture: Apply copies the preview into it, and Cancel
 * restores the preview from it. Work that runs behind a wait dialog is awaited with act or
 * awaitWaitDialog before any pixel is read. Save, Discard and Back are checked by the file
 * written, its MediaStore row and what the next MainActivity shows.
 */
package com.galtelin.quandh.likepics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditActivityTest extends FromWelcome {

    /**
     * The size checks show whether width and height were swapped; the red pixel shows where the
     * picture's top-left corner went.
     */
    static void assertRedAt(Bitmap bitmap, int width, int height, int x, int y) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(x, y));
    }

    @Test
    public void rotateTurnsApplyCommitsCancelRestores() throws Exception {
        EditActivity edit = openEditor();
        edit.findViewById(R.id.rotate_button).performClick();
        // A clockwise turn moves the red corner of the 2-wide, 3-high picture to (2, 0) of a 3x2
        // one, and the committed bitmap stays 2x3 until Apply.
        act(edit, R.id.rotate90_button);
        assertRedAt(app().getSelectedOrigBitmap(), 3, 2, 2, 0);
        assertRedAt(app().getSelectedBitmap(), 2, 3, 0, 0);
        edit.findViewById(R.id.apply_button).performClick();
        assertRedAt(app().getSelectedBitmap(), 3, 2, 2, 0);

        edit.findViewById(R.id.rotate_button).performClick();
        // Turns within one session build on the preview. Counter-clockwise undoes the committed
        // turn, giving 2x3 with red at (0, 0), and the half turn then moves red to the
        // bottom-right (1, 2).
        act(edit, R.id.rotate_90_button);
        assertRedAt(app().getSelectedOrigBitmap(), 2, 3, 0, 0);
        act(edit, R.id.rotate180_button);
        assertRedAt(app().getSelectedOrigBitmap(), 2, 3, 1, 2);
        // Cancel resets the preview from the committed 3x2 picture, dropping both turns of this
        // session.
        edit.findViewById(R.id.cancel_button).performClick();
        assertRedAt(app().getSelectedOrigBitmap(), 3, 2, 2, 0);
        assertRedAt(app().getSelectedBitmap(), 3, 2, 2, 0);
    }

    @Test
    public void flipMirrorsApplyCommitsCancelDrops() throws Exception {
        EditActivity edit = openEditor();
        edit.findViewById(R.id.flip_button).performClick();
        // Mirroring left to right moves red from (0, 0) to (1, 0) in the 2x3 picture.
        act(edit, R.id.flip_horizontal_button);
        edit.findViewById(R.id.apply_button).performClick();
        assertRedAt(app().getSelectedBitmap(), 2, 3, 1, 0);

        edit.findViewById(R.id.flip_button).performClick();
        act(edit, R.id.flip_vertical_button);
        // The upside-down mirror works on the committed picture with red at (1, 0), so red reaches
        // (1, 2); Cancel then leaves the committed picture unchanged.
        assertRedAt(app().getSelectedOrigBitmap(), 2, 3, 1, 2);
        edit.findViewById(R.id.cancel_button).performClick();
        assertRedAt(app().getSelectedBitmap(), 2, 3, 1, 0);
    }

    /** Opens the tool, moves its slider to progress and releases it, then applies. */
    static void slide(EditActivity edit, int tool, int seekbar, int progress) throws Exception {
        edit.findViewById(tool).performClick();
        SeekBar bar = edit.findViewById(seekbar);
        // setProgress does not call onStopTrackingTouch, so the release is sent to the listener by
        // hand; the brightness test shows that the preview is made only on release.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        awaitWaitDialog();
        edit.findViewById(R.id.apply_button).performClick();
    }

    @Test
    public void brightnessPreviewsOnReleaseAndApplyCommits() throws Exception {
        EditActivity edit = openEditor();
        edit.findViewById(R.id.brightness_button).performClick();
        SeekBar bar = edit.findViewById(R.id.brightness_seekbar);
        // The slider starts at 100, its neutral point: other positions scale the channels by
        // progress/100.
        assertEquals(100, bar.getProgress());
        bar.setProgress(150);
        // Apply after a move that was never released commits nothing, so the pixel is still
        // GREY_BLUE.
        edit.findViewById(R.id.apply_button).performClick();
        assertEquals(GREY_BLUE, app().getSelectedBitmap().getPixel(1, 1));

        slide(edit, R.id.brightness_button, R.id.brightness_seekbar, 150);
        // Progress 150 scales every channel by 1.5: (100, 150, 200) becomes (150, 225, 300), and
        // blue is clamped to 255.
        assertColor(Color.rgb(150, 225, 255), app().getSelectedBitmap().getPixel(1, 1));
    }

    @Test
    public void contrastAppliesTheContrastMatrix() throws Exception {
        EditActivity edit = openEditor();
        slide(edit, R.id.contrast_button, R.id.contrast_seekbar, 50);
        // Contrast 50 maps each channel c to 1.5c − 64, which leaves 128 fixed: 100 → 86, 150 →
        // 161, 200 → 236.
        assertColor(Color.rgb(86, 161, 236), app().getSelectedBitmap().getPixel(1, 1));
    }

    @Test
    public void saturationAppliesTheSaturationMatrix() throws Exception {
        EditActivity edit = openEditor();
        slide(edit, R.id.saturation_button, R.id.saturation_seekbar, 100);
        // The expected colour comes from through applied to EditActivity's own SaturationMatrix,
        // so this checks that progress 100 selects that matrix and that its result is committed.
        assertColor(through(EditActivity.SaturationMatrix(100), GREY_BLUE), app().getSelectedBitmap().getPixel(1, 1));
    }

    /** Save closes its wait dialog on a toast and the editor stays on the committed picture. */
    static void assertSaveFails(EditActivity edit, Uri picked, int committed) throws Exception {
        // Reset so that an earlier toast cannot satisfy the text check below.
        ShadowToast.reset();
        act(edit, R.id.save_button);
        assertEquals("Save Photo Failed", ShadowToast.getTextOfLatestToast());
        // A failed save starts no screen and leaves the selected Uri and the committed pixel as
        // they were.
        assertNull(shadowOf(edit).peekNextStartedActivity());
        assertEquals(picked, app().getSelectedUri());
        assertEquals(committed, app().getSelectedBitmap().getPixel(1, 1));
    }

    @Test
    public void saveWritesAPngRegistersItAndMainShowsIt() throws Exception {
        EditActivity edit = openEditor();
        slide(edit, R.id.contrast_button, R.id.contrast_seekbar, 50);
        int committed = app().getSelectedBitmap().getPixel(1, 1);
        Uri picked = app().getSelectedUri();
        // The PNG is expected in a likepics folder directly under external storage; storage is
        // that root.
        File folder = external("likepics");
        File storage = folder.getParentFile();
        assertTrue(folder.createNewFile()); // a file where the folder goes: the PNG cannot be opened
        assertSaveFails(edit, picked, committed);
        // storage itself a file: no folder can be made
        assertTrue(folder.delete() && external("picked.png").delete() && storage.delete() && storage.createNewFile());
        // picked.png had to be deleted before the root because File.delete fails on a folder that
        // still holds a file.
        assertSaveFails(edit, picked, committed);
        // With the root back and empty, save has to create likepics itself.
        assertTrue(storage.delete() && storage.mkdir());
        edit.findViewById(R.id.save_button).performClick();
        // The next screen starts only after the background save, so its start marks success.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        // After saving, the selected Uri names the new file by path instead of the picked
        // MediaStore row.
        File saved = new File(app().getSelectedUri().getPath());
        assertEquals(external("likepics"), saved.getParentFile());
        // PNG is lossless, so the decoded pixel equals the committed one exactly.
        assertEquals(committed, BitmapFactory.decodeFile(saved.getPath()).getPixel(1, 1));
        assertTrue(registered(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(saved.getPath()));
        assertEquals(committed, shown(next(edit, MainActivity.class)).getPixel(1, 1));
    }

    @Test
    public void discardAndBackSaveOnYesAndDropOnNo() throws Exception {
        // Covers all four pairs of exit (the Discard button or Back) and answer.
        for (boolean back : new boolean[] {false, true}) {
            for (int answer : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                EditActivity edit = openEditor();
                edit.findViewById(R.id.flip_button).performClick();
                act(edit, R.id.flip_horizontal_button);
                edit.findViewById(R.id.apply_button).performClick();
                if (back) {
                    back(edit);
                } else {
                    edit.findViewById(R.id.discard_button).performClick();
                }
                // YES saves the mirrored picture; NO drops it, and Main shows the picked picture.
                press(answer);
                waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
                int topRight = shown(next(edit, MainActivity.class)).getPixel(1, 0);
                // After the mirror, the top-right pixel is the red corner; the unsaved picture has
                // GREY_BLUE there.
                assertEquals(answer == DialogInterface.BUTTON_POSITIVE ? Color.RED : GREY_BLUE, topRight);
            }
        }
    }
}
