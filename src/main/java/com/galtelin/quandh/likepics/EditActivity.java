/*
 * Edits one image held by the TheLikepics application object, which keeps two bitmaps: a committed
 * "selected" bitmap and a working "selected original" bitmap that each tool previews into.
 * Choosing a tool uses InflateLayout to swap the bottom toolbar for a tool panel and the top
 * save/discard bar for an apply/cancel bar. Apply copies the working bitmap into the committed one
 * through WriteBitmap, and Cancel copies the committed one back through CancelAction. Rotate and
 * flip transform the working bitmap, so repeated presses stack; brightness, contrast and
 * saturation redraw the committed bitmap through a ColorMatrix each time a slider is released.
 * Saving writes the committed bitmap to a PNG file on a background thread and then returns to
 * MainActivity.
 */
package com.galtelin.quandh.likepics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Acts as its own listener for every toolbar button and for the three tool seek bars. The seek
 * bars share progressValue, which onProgressChanged writes and onStopTrackingTouch reads.
 */
public class EditActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    TheLikepics app;
    ImageView img;
    /**
     * Set true by a rotate, flip or colour preview and reset to false whenever a tool panel opens,
     * so WriteBitmap commits only when the open tool actually changed the working bitmap.
     */
    boolean processedFlag = false;
    /**
     * Last progress reported by whichever seek bar moved; one field serves all three tools because
     * only one panel is open at a time.
     */
    private int progressValue;
    /**
     * Selectors passed to flip; any other value leaves the matrix at identity, so flip then only
     * copies the bitmap.
     */
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;
    /**
     * Set true just before another activity is started, so onStop releases the bitmaps. A stop for
     * any other reason, such as the home key, leaves them in place.
     */
    private boolean allowToStop = false;
    Utils utils = new Utils();
    /**
     * Used both as the addView index in ll_edit_parent and as the position handed to
     * utils.SetLayoutAnimation; 0 places a bar first among the parent's children.
     */
    private static final int TOP_IN_PARENT = 0, BOTTOM_IN_PARENT = 3;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An RGBA_8888 window with dithering shows the 32-bit edited bitmaps without reducing
        // their colour depth.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.edit);

        this.app = (TheLikepics) getApplication();
        allowToStop = false;
        System.gc();
        img = (ImageView) findViewById(R.id.image_view);
        // Runs before any panel is added so the image view shows the current picture and both app
        // bitmaps exist; if only the original is set, a copy of it becomes the committed bitmap
        // too.
        CancelAction();

        LinearLayout ll_edit_parent = (LinearLayout) findViewById(R.id.ll_edit_parent);
        LayoutInflater layoutinf = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View new_view = layoutinf.inflate(R.layout.sub_ll_tools, null);
        // The toolbar is added only when the layout does not already contain ll_tools, so two
        // copies never coexist.
        if (ll_edit_parent.findViewById(R.id.ll_tools) == null) {
            utils.SetLayoutAnimation(this, new_view, BOTTOM_IN_PARENT);
            ll_edit_parent.addView(new_view);
        }

        new_view = layoutinf.inflate(R.layout.sub_ll_done, null);
        if (ll_edit_parent.findViewById(R.id.ll_done) == null) {
            // Index 0 puts the save/discard bar ahead of every other child of ll_edit_parent.
            ll_edit_parent.addView(new_view, TOP_IN_PARENT);
        }

        ((ImageButton) findViewById(R.id.save_button)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.discard_button)).setOnClickListener(this);

        ((Button) findViewById(R.id.advanced_effect_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.effect_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.rotate_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.flip_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.brightness_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.contrast_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.saturation_button)).setOnClickListener(this);

    }

    /**
     * Stores a mutable ARGB_8888 copy of the working bitmap as the committed one, so a later edit
     * to either bitmap never changes the other.
     */
    private void LoadBitmap() {

        app.setSelectedBitmap(app.getSelectedOrigBitmap().copy(Bitmap.Config.ARGB_8888, true));

    }

    private void Effect() {
        // Marks the coming stop as intended, so onStop releases the image while the effects screen
        // is in front.
        allowToStop = true;
        Intent launchEffects = new Intent(EditActivity.this, AutoEffectsActivity.class);
        startActivity(launchEffects);
    }

    private void AdvancedEffect() {
        allowToStop = true;
        Intent launchEffects = new Intent(EditActivity.this, AdvancedEffectsActivity.class);
        startActivity(launchEffects);
    }

    private void Rotate() {

        // The same apply and cancel buttons are reused by every tool, so their listeners are bound
        // again here to close this tool's panel rather than the last one opened.
        InflateLayout(R.layout.sub_ll_apply_cancel, R.id.ll_edit_parent, R.id.ll_done, R.id.ll_apply_cancel, TOP_IN_PARENT);
        InflateLayout(R.layout.sub_ll_detail_rotate, R.id.ll_edit_parent, R.id.ll_tools, R.id.ll_detail_rotate, BOTTOM_IN_PARENT);
        // Cleared so that Apply pressed without any rotation commits nothing.
        processedFlag = false;
        ((ImageButton) findViewById(R.id.apply_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InflateLayout(R.layout.sub_ll_tools, R.id.ll_edit_parent, R.id.ll_detail_rotate, R.id.ll_tools, BOTTOM_IN_PARENT);
                InflateLayout(R.layout.sub_ll_done, R.id.ll_edit_parent, R.id.ll_apply_cancel, R.id.ll_done, TOP_IN_PARENT);

                // Commits only if a rotation ran; the rotated working bitmap then becomes the
                // committed one.
                WriteBitmap();

            }
        });

        ((ImageButton) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InflateLayout(R.layout.sub_ll_tools, R.id.ll_edit_parent, R.id.ll_detail_rotate, R.id.ll_tools, BOTTOM_IN_PARENT);
                InflateLayout(R.layout.sub_ll_done, R.id.ll_edit_parent, R.id.ll_apply_cancel, R.id.ll_done, TOP_IN_PARENT);

                // Drops every rotation made since the panel opened by copying the committed bitmap
                // back over the working one.
                CancelAction();
            }
        });

        ((TextView) findViewById(R.id.title_textview)).setText(R.string.rotate_tool);

        ((ImageButton) findViewById(R.id.rotate90_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press rotates the already rotated working bitmap, so two 90-degree presses
                // give 180 degrees in total.
                RotateAction(90);

            }
        });

        ((ImageButton) findViewById(R.id.rotate_90_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RotateAction(-90);
            }
        });

        ((ImageButton) findViewById(R.id.rotate180_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RotateAction(180);
            }
        });

    }

    /**
     * Builds a new filtered bitmap from src through a rotation matrix and stores it as the app's
     * working bitmap. A 90 or -90 degree turn swaps the sides, for example 800x600 becomes
     * 600x800, while 180 degrees keeps them.
     */
    public void rotate(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // The view skips drawing while its bitmap is swapped; postInvalidate then schedules a
        // redraw with the new one.
        img.setWillNotDraw(true);
        this.app.setSelectedOrigBitmap(Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true));// returns the new
                                                                                                                        // rotated bitmap
        img.setImageBitmap(this.app.getSelectedOrigBitmap());
        img.setWillNotDraw(false);
        img.postInvalidate();

    }

    public void RotateAction(final float degrees) {
        // Shows an indeterminate wait dialog. The worker thread only posts the rotation back to
        // the UI thread, where the bitmap and view are updated and the dialog is closed.
        final ProgressDialog dialog = ProgressDialog.show(EditActivity.this, "", "Please wait...", true);
        Thread backgroundThread = new Thread(new Runnable() {
            public void run() {

                EditActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        rotate(EditActivity.this.app.getSelectedOrigBitmap(), degrees);
                        // Set after the rotation so a later Apply copies the result into the
                        // committed bitmap.
                        processedFlag = true;
                        dialog.dismiss();
                    }
                });
            }
        });
        backgroundThread.start();
    }

    private void Flip() {
        // Same panel swap as Rotate; the shared apply and cancel buttons are bound again for the
        // flip panel.
        InflateLayout(R.layout.sub_ll_apply_cancel, R.id.ll_edit_parent, R.id.ll_done, R.id.ll_apply_cancel, TOP_IN_PARENT);
        InflateLayout(R.layout.sub_ll_detail_flip, R.id.ll_edit_parent, R.id.ll_tools, R.id.ll_detail_flip, BOTTOM_IN_PARENT);
        processedFlag = false;
        ((ImageButton) findViewById(R.id.apply_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InflateLayout(R.layout.sub_ll_tools, R.id.ll_edit_parent, R.id.ll_detail_flip, R.id.ll_tools, BOTTOM_IN_PARENT);
                InflateLayout(R.layout.sub_ll_done, R.id.ll_edit_parent, R.id.ll_apply_cancel, R.id.ll_done, TOP_IN_PARENT);

                // Commits the flipped working bitmap if a flip ran.
                WriteBitmap();

            }
        });

        ((ImageButton) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InflateLayout(R.layout.sub_ll_tools, R.id.ll_edit_parent, R.id.ll_detail_flip, R.id.ll_tools, BOTTOM_IN_PARENT);
                InflateLayout(R.layout.sub_ll_done, R.id.ll_edit_parent, R.id.ll_apply_cancel, R.id.ll_done, TOP_IN_PARENT);

                // Discards all flips made since the panel opened.
                CancelAction();
            }
        });

        ((TextView) findViewById(R.id.title_textview)).setText(R.string.flip_tool);

        ((ImageButton) findViewById(R.id.flip_horizontal_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirrors the current working bitmap, so pressing twice restores the original
                // orientation.
                FlipAction(FLIP_HORIZONTAL);

            }
        });

        ((ImageButton) findViewById(R.id.flip_vertical_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlipAction(FLIP_VERTICAL);
            }
        });
    }

    /**
     * Mirrors src by scaling one axis by -1, then replaces the working bitmap and refreshes the
     * view in the same way as rotate.
     */
    public void flip(Bitmap src, int type) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        // if vertical
        if (type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if (type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
        }

        img.setWillNotDraw(true);
        this.app.setSelectedOrigBitmap(Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true));// returns the new
                                                                                                                        // flipped bitmap
        img.setImageBitmap(this.app.getSelectedOrigBitmap());
        img.setWillNotDraw(false);
        img.postInvalidate();
    }

    /**
     * Uses the same dialog and UI-thread posting as RotateAction.
     */
    private void FlipAction(final int operation) {
        final ProgressDialog dialog = ProgressDialog.show(EditActivity.this, "", "Please wait...", true);
        Thread backgroundThread = new Thread(new Runnable() {
            public void run() {

                EditActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        flip(EditActivity.this.app.getSelectedOrigBitmap(), operation);
                        processedFlag = true;
                        dialog.dismiss();
                    }
                });
            }
        });
        backgroundThread.start();
    }

    /**
     * Multiplies red, green and blue by brt and leaves alpha unchanged; with brt 1.5 a channel of
     * 100 becomes 150, and results above 255 clamp. ColorMatrix reads only the first 20 values, so
     * the last row of this 25-entry array has no effect.
     */
    public static ColorMatrix BrightnessMatrix(float brt) {
        float[] colorArray = new float[] { brt, 0, 0, 0, 0, 0, brt, 0, 0, 0, 0, 0, brt, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 };
        ColorMatrix cm = new ColorMatrix(colorArray);
        return cm;

    }

    private void Brightness() {
        InflateLayout(R.layout.sub_ll_apply_cancel, R.id.ll_edit_parent, R.id.ll_done, R.id.ll_apply_cancel, TOP_IN_PARENT);
        InflateLayout(R.layout.sub_ll_detail_brightness, R.id.ll_edit_parent, R.id.ll_tools, R.id.ll_detail_brightness, BOTTOM_IN_PARENT);

        // Cleared so that Apply with no slider release commits nothing.
        processedFlag = false;
        ((ImageButton) findViewById(R.id.apply_button)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InflateLayout(R.layout.sub_ll_tools, R.id.ll_edit_parent, R.id.ll_detail_brightness, R.id.ll_tools, BOTTOM_IN_PARENT);
                InflateLayout(R.layout.sub_ll_done, R.id.ll_edit_parent, R.id.ll_apply_cancel, R.id.ll_done, TOP_IN_PARENT);
                // Commits the brightness preview if one was drawn.
                WriteBitmap();

            }
        });

        ((ImageButton) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InflateLayout(R.layout.sub_ll_tools, R.id.ll_edit_parent, R.id.ll_detail_brightness, R.id.ll_tools, BOTTOM_IN_PARENT);
                InflateLayout(R.layout.sub_ll_done, R.id.ll_edit_parent, R.id.ll_apply_cancel, R.id.ll_done, TOP_IN_PARENT);
                // Restores the committed bitmap, dropping the preview.
                CancelAction();
            }
        });

        ((TextView) findViewById(R.id.title_textview)).setText(R.string.brightness_tool);

        ((SeekBar) findViewById(R.id.brightness_seekbar)).setOnSeekBarChangeListener(this);

    }

    /**
     * Turns a slider value into a factor of value/100 + 1 and shifts each channel by 128 * (1 -
     * factor), so mid grey 128 stays fixed. For value 50 the factor is 1.5 and the shift is -64,
     * so 200 becomes 236 and 100 becomes 86; value 0 gives the identity.
     */
    public static ColorMatrix ContrastMatrix(float value) {
        float contrast = (value / 100.0f) + 1;
        float translate = 128.0f * (1.0f - contrast);
        float[] colorArray = new float[] { contrast, 0, 0, 0, translate, 0, contrast, 0, 0, translate, 0, 0, contrast, 0, translate, 0, 0, 0,
                1, 0 };
        ColorMatrix cm = new ColorMatrix(colorArray);

        return cm;
    }

    private void Contrast() {
        InflateLayout(R.layout.sub_ll_apply_cancel, R.id.ll_edit_parent, R.id.ll_done, R.id.ll_apply_cancel, TOP_IN_PARENT);
        InflateLayout(R.layout.sub_ll_detail_contrast, R.id.ll_edit_parent, R.id.ll_tools, R.id.ll_detail_contrast, BOTTOM_IN_PARENT);

        // Cleared for the same reason as in Brightness.
        processedFlag = false;
        ((ImageButton) findViewById(R.id.apply_button)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InflateLayout(R.layout.sub_ll_tools, R.id.ll_edit_parent, R.id.ll_detail_contrast, R.id.ll_tools, BOTTOM_IN_PARENT);
                InflateLayout(R.layout.sub_ll_done, R.id.ll_edit_parent, R.id.ll_apply_cancel, R.id.ll_done, TOP_IN_PARENT);
                // Commits the contrast preview if one was drawn.
                WriteBitmap();

            }
        });

        ((ImageButton) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InflateLayout(R.layout.sub_ll_tools, R.id.ll_edit_parent, R.id.ll_detail_contrast, R.id.ll_tools, BOTTOM_IN_PARENT);
                InflateLayout(R.layout.sub_ll_done, R.id.ll_edit_parent, R.id.ll_apply_cancel, R.id.ll_done, TOP_IN_PARENT);
                // Restores the committed bitmap, dropping the preview.
                CancelAction();
            }
        });

        ((TextView) findViewById(R.id.title_textview)).setText(R.string.contrast_tool);

        ((SeekBar) findViewById(R.id.contrast_seekbar)).setOnSeekBarChangeListener(this);

    }

    /**
     * Blends each pixel with its grey level using the luminance weights below, with intScale =
     * value/100 + 1. Value 0 gives the identity. At intScale 0 every channel becomes 0.2127R +
     * 0.7152G + 0.0722B. Above 1, colours move away from grey: value 100 gives red out = 1.787R -
     * 0.715G - 0.072B.
     */
    public static ColorMatrix SaturationMatrix(float value) {
        float rwgt = 0.212671f;
        float gwgt = 0.71516f;
        float bwgt = 0.072169f;

        float intScale = (value / 100.0f) + 1;

        // A channel's weight is the same in every output row, which is why b and c hold the red
        // term without intScale; only the diagonal terms a, e and i add intScale.
        float a = (1 - intScale) * rwgt + intScale;
        float b = (1 - intScale) * rwgt;
        float c = (1 - intScale) * rwgt;

        float d = (1 - intScale) * gwgt;
        float e = (1 - intScale) * gwgt + intScale;
        float f = (1 - intScale) * gwgt;

        float g = (1 - intScale) * bwgt;
        float h = (1 - intScale) * bwgt;
        float i = (1 - intScale) * bwgt + intScale;

        // Row one is a, d, g, so red out = a*R + d*G + g*B; rows two and three use b, e, h and c,
        // f, i in the same way.
        float[] colorArray = new float[] { a, d, g, 0, 0, b, e, h, 0, 0, c, f, i, 0, 0, 0, 0, 0, 1, 0 };
        ColorMatrix cm = new ColorMatrix(colorArray);
        return cm;
    }

    private void Saturation() {
        InflateLayout(R.layout.sub_ll_apply_cancel, R.id.ll_edit_parent, R.id.ll_done, R.id.ll_apply_cancel, TOP_IN_PARENT);
        InflateLayout(R.layout.sub_ll_detail_saturation, R.id.ll_edit_parent, R.id.ll_tools, R.id.ll_detail_saturation, BOTTOM_IN_PARENT);

        // Cleared for the same reason as in Brightness.
        processedFlag = false;
        ((ImageButton) findViewById(R.id.apply_button)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InflateLayout(R.layout.sub_ll_tools, R.id.ll_edit_parent, R.id.ll_detail_saturation, R.id.ll_tools, BOTTOM_IN_PARENT);
                InflateLayout(R.layout.sub_ll_done, R.id.ll_edit_parent, R.id.ll_apply_cancel, R.id.ll_done, TOP_IN_PARENT);
                // Commits the saturation preview if one was drawn.
                WriteBitmap();
            }
        });

        ((ImageButton) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InflateLayout(R.layout.sub_ll_tools, R.id.ll_edit_parent, R.id.ll_detail_saturation, R.id.ll_tools, BOTTOM_IN_PARENT);
                InflateLayout(R.layout.sub_ll_done, R.id.ll_edit_parent, R.id.ll_apply_cancel, R.id.ll_done, TOP_IN_PARENT);
                // Restores the committed bitmap, dropping the preview.
                CancelAction();
            }
        });

        ((TextView) findViewById(R.id.title_textview)).setText(R.string.saturation_tool);

        ((SeekBar) findViewById(R.id.saturation_seekbar)).setOnSeekBarChangeListener(this);

    }

    @Override
    protected void onStop() {
        // Only after an intended hand-off to another activity are the view's image cleared and the
        // working bitmap released; otherwise the edit state survives the stop.
        if (allowToStop) {
            if (img != null) {
                // Detaches the bitmap from the view before the working bitmap is passed to
                // app.recycleOrigBitmap.
                img.setImageBitmap(null);
            }
            ResetBitmap();
        }
        System.gc();
        super.onStop();
    }

    private void ResetBitmap() {
        // app.recycleOrigBitmap is called only when both bitmaps exist.
        if (app.getSelectedBitmap() != null && app.getSelectedOrigBitmap() != null) {
            app.recycleOrigBitmap();
            System.gc();
        }

    }

    /**
     * Brings the two app bitmaps back into line. With no committed bitmap yet, the working bitmap
     * is shown and copied into the committed slot. Otherwise the committed bitmap is shown and a
     * fresh copy of it replaces the working one, dropping any uncommitted preview.
     */
    private void CancelAction() {
        System.gc();
        if (app.getSelectedBitmap() == null) {
            img.setImageBitmap(app.getSelectedOrigBitmap());
            LoadBitmap();
        } else {
            img.setImageBitmap(app.getSelectedBitmap());

            // Copy selected bitmap to selected original bitmap
            app.setSelectedOrigBitmap(app.getSelectedBitmap().copy(Bitmap.Config.ARGB_8888, true));

        }

    }

    /**
     * Commits a separate mutable copy of the working bitmap, so later previews drawn into the
     * working slot leave the committed picture unchanged.
     */
    private void WriteBitmap() {
        if (processedFlag) {
            // Copy selected original bitmap to selected bitmap
            app.setSelectedBitmap(app.getSelectedOrigBitmap().copy(Bitmap.Config.ARGB_8888, true));
        }

    }

    /**
     * Writes bitmap as a PNG to the file from Utils.getOutputMediaFile(Utils.MEDIA_TYPE_IMAGE),
     * registers it with Utils.insertImageToDatabase, and records its Uri and flag on the app. The
     * file work runs off the UI thread; dismissing the dialog, releasing the bitmap and navigating
     * to MainActivity are posted back to it. If no file could be written, the dialog closes on a
     * toast instead.
     */
    private void BuildNewFile(final Bitmap bitmap) {
        final ProgressDialog dialog = ProgressDialog.show(EditActivity.this, "", "Please wait...", true);
        Thread backgroundThread = new Thread(new Runnable() {
            public void run() {
                File file = Utils.getOutputMediaFile(Utils.MEDIA_TYPE_IMAGE);
                if (file != null) {
                    try {
                        OutputStream outStream = new FileOutputStream(file);
                        try {
                            // PNG is lossless, so the quality argument of 100 does not change the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            outStream.flush();
                        } finally {
                            outStream.close();
                        }
                        Utils.insertImageToDatabase(file, file.getName(), getContentResolver());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        file = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        file = null;
                    }
                }
                if (file != null) {
                    app.setSelectedUri(Uri.fromFile(file));
                    app.setFlag(true);

                    EditActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // The view lets go of the committed bitmap before it is recycled, here
                            // on the UI thread, after compress has finished reading it.
                            img.setImageBitmap(null);
                            app.recycleBitmap();
                            // Set before startActivity so the onStop that follows the launch
                            // releases the working bitmap.
                            allowToStop = true;
                            Intent launchMain = new Intent(EditActivity.this, MainActivity.class);
                            startActivity(launchMain);
                            finish();
                        }
                    });
                } else {
                    // Nothing was saved: the editor stays open on the committed bitmap.
                    EditActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(EditActivity.this, "Save Photo Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        backgroundThread.start();

    }

    /**
     * Scales each colour channel by its own factor and leaves alpha unchanged; for example (1,
     * 0.5, 1) halves green.
     */
    public static ColorMatrix RGBMatrix(float r, float g, float b) {

        float[] colorArray = new float[] { r, 0, 0, 0, 0, 0, g, 0, 0, 0, 0, 0, b, 0, 0, 0, 0, 0, 1, 0, };
        ColorMatrix cm = new ColorMatrix(colorArray);
        return cm;

    }

    /**
     * Replaces one child panel of Parent with another. OldLayout is hidden; NewLayout is inflated
     * from LayoutTemplate and inserted at index position, or, if an earlier swap already added it,
     * animated and shown again. Reusing the existing panel keeps its seek bar position and avoids
     * a second view with the same id.
     */
    public void InflateLayout(int LayoutTemplate, int Parent, int OldLayout, int NewLayout, int position) {

        LinearLayout LayoutParent = (LinearLayout) findViewById(Parent);
        LayoutInflater layoutinf = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View new_view = layoutinf.inflate(LayoutTemplate, null);

        ((LinearLayout) findViewById(OldLayout)).setVisibility(View.GONE);
        if (LayoutParent.findViewById(NewLayout) == null)
        {
            utils.SetLayoutAnimation(this, new_view, position);
            LayoutParent.addView(new_view, position);

        } else {
            LinearLayout temp_new_layout = (LinearLayout) findViewById(NewLayout);
            utils.SetLayoutAnimation(this, temp_new_layout, position);
            temp_new_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Save and discard both end by returning to MainActivity; they prompt or write only when a
     * committed bitmap exists.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.discard_button:
            // Discard asks whether to save. Yes writes the committed bitmap the way Save does; No
            // takes it off the view, passes it to app.recycleBitmap and leaves without writing.
            if (app.getSelectedBitmap() != null) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("LikePics");
                alert.setMessage("Do you want to save your changes?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        BuildNewFile(app.getSelectedBitmap());
                    }

                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        img.setImageBitmap(null);
                        app.recycleBitmap();
                        dialog.cancel();
                        allowToStop = true;
                        Intent launchMain = new Intent(EditActivity.this, MainActivity.class);
                        startActivity(launchMain);
                        finish();
                    }

                });
                alert.show();

            } else {
                // With nothing committed there is nothing to save or release, so the activity just
                // leaves.
                allowToStop = true;
                Intent launchMain = new Intent(EditActivity.this, MainActivity.class);
                startActivity(launchMain);
                finish();
            }
            break;

        case R.id.save_button:
            if (app.getSelectedBitmap() != null) {
                // The save flow finishes the activity itself once the file is written.
                BuildNewFile(app.getSelectedBitmap());

            } else {
                allowToStop = true;
                Intent launchMain = new Intent(EditActivity.this, MainActivity.class);
                startActivity(launchMain);
                finish();
            }
            break;

        case R.id.effect_button:
            Effect();
            break;

        case R.id.advanced_effect_button:
            AdvancedEffect();
            break;

        case R.id.rotate_button:
            Rotate();
            break;

        case R.id.flip_button:
            Flip();
            break;

        case R.id.brightness_button:
            Brightness();
            break;
        case R.id.contrast_button:
            Contrast();
            break;

        case R.id.saturation_button:
            Saturation();
            break;

        default:
            break;
        }

    }

    /**
     * Only records the value for the three tool seek bars; the effect is drawn on release.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {
        case R.id.brightness_seekbar:
            progressValue = progress;

            break;

        case R.id.contrast_seekbar:
            progressValue = progress;

            break;
        case R.id.saturation_seekbar:
            progressValue = progress;

            break;
        default:
            break;
        }

    }

    /**
     * Nothing is needed when a drag starts.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Draws src through a ColorMatrixColorFilter into a new ARGB_8888 bitmap of the same size,
     * which becomes the working bitmap and is shown. The source passed in is always the committed
     * bitmap, so each slider release replaces the previous preview instead of stacking on it.
     */
    public void ApplyEffects(Bitmap src, ColorMatrix colorMatrix) {
        ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(colormatrixcolorfilter);
        img.setWillNotDraw(true);
        this.app.setSelectedOrigBitmap(Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888));
        Canvas canvas = new Canvas(this.app.getSelectedOrigBitmap());
        canvas.drawBitmap(src, 0, 0, paint);
        img.setImageBitmap(this.app.getSelectedOrigBitmap());
        img.setWillNotDraw(false);
        img.postInvalidate();
    }

    /**
     * Applies the open tool's matrix when the thumb is released, using the value stored by
     * onProgressChanged. As in RotateAction, the work is posted back to the UI thread behind a
     * wait dialog.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
        case R.id.brightness_seekbar:
            final ProgressDialog dialog = ProgressDialog.show(EditActivity.this, "", "Please wait...", true);
            Thread backgroundThread = new Thread(new Runnable() {
                public void run() {
                    EditActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (app.getSelectedBitmap() != null) {
                                // Brightness takes progress/100 as a direct multiplier, so 100
                                // gives 1.0 and leaves the image unchanged; contrast and
                                // saturation take the raw value and divide by 100 themselves.
                                ApplyEffects(app.getSelectedBitmap(), BrightnessMatrix(progressValue / 100.0f));
                                // Set only when a committed bitmap existed, so with none a later
                                // Apply commits nothing.
                                processedFlag = true;
                            }
                            dialog.dismiss();
                        }
                    });
                }
            });
            backgroundThread.start();
            break;

        case R.id.contrast_seekbar:
            final ProgressDialog contrastDialog = ProgressDialog.show(EditActivity.this, "", "Please wait...", true);
            Thread contrastThread = new Thread(new Runnable() {
                public void run() {
                    EditActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (app.getSelectedBitmap() != null) {
                                // Draws from the committed bitmap, so releasing the slider at 0
                                // previews the unchanged picture.
                                ApplyEffects(app.getSelectedBitmap(), ContrastMatrix(progressValue));
                                processedFlag = true;
                            }
                            contrastDialog.dismiss();
                        }
                    });
                }
            });
            contrastThread.start();
            break;
        case R.id.saturation_seekbar:
            final ProgressDialog saturationDialog = ProgressDialog.show(EditActivity.this, "", "Please wait...", true);
            Thread saturationThread = new Thread(new Runnable() {
                public void run() {
                    EditActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (app.getSelectedBitmap() != null) {
                                ApplyEffects(app.getSelectedBitmap(), SaturationMatrix(progressValue));
                                processedFlag = true;
                            }
                            saturationDialog.dismiss();

                        }
                    });
                }
            });
            saturationThread.start();
            break;
        default:
            break;
        }

    }

    /**
     * Back always leaves the screen. With a committed bitmap the dialog offers to save it (YES) or
     * release it (NO); without one the activity returns to MainActivity at once.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (app.getSelectedBitmap() != null) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("LikePics");
                alert.setMessage("Your changes will be saved");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {

                            BuildNewFile(app.getSelectedBitmap());

                        } catch (Exception e) {
                            // Concatenating with "" turns a null exception message into the text
                            // "null" instead of throwing.
                            Toast.makeText(EditActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        img.setImageBitmap(null);
                        app.recycleBitmap();
                        dialog.cancel();
                        allowToStop = true;
                        Intent launchMain = new Intent(EditActivity.this, MainActivity.class);
                        startActivity(launchMain);
                        finish();
                    }
                });
                alert.show();

            } else {
                allowToStop = true;
                Intent launchMain = new Intent(EditActivity.this, MainActivity.class);
                startActivity(launchMain);
                finish();
            }
            // Back is consumed here, so the default handling does not finish the activity before
            // the dialog is answered.
            return true;
        }

        // Every other key is passed on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Dialog dialog;
        switch (item.getItemId()) {
        // requestWindowFeature must come before setContentView, because a window feature cannot be
        // requested once content has been set.
        case R.id.about_menu:
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            dialog.setContentView(R.layout.aboutdialog);
            dialog.setTitle("About Me");
            dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.smiley_wink);
            dialog.setCancelable(true);
            TextView text = (TextView) dialog.findViewById(R.id.TextView01);
            text.setText(R.string.about);
            dialog.show();
            break;
        }
        // Returns true for every item, including those the switch does not handle.
        return true;

    }
}
