/*
 * The colour effects of AutoEffectsActivity, one fixed ColorMatrix each, in the order of its
 * FilterName captions, and ApplyEffects, which draws a bitmap through one of them. Each matrix
 * is in ColorMatrix's 4x5 row order: red, green, blue and alpha out, each as R, G, B, A and an
 * offset in 0..255.
 */
package com.galtelin.quandh.likepics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class AutoEffects {

    /**
     * Returns a new mutable ARGB_8888 bitmap of src's size holding src drawn through cm; src
     * itself is left untouched, so one source serves every effect.
     */
    public Bitmap ApplyEffects(Bitmap src, ColorMatrix cm) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }

    // Warm: more red, less blue.
    public static ColorMatrix AutumnMatrix() {
        return EditActivity.RGBMatrix(1.2f, 1.0f, 0.6f);
    }

    public static ColorMatrix AutoContrastMatrix() {
        return EditActivity.ContrastMatrix(50);
    }

    // Dark grey: the grey level at 60%.
    public static ColorMatrix BlackCloudMatrix() {
        ColorMatrix cm = DesaturateMatrix();
        cm.postConcat(EditActivity.RGBMatrix(0.6f, 0.6f, 0.6f));
        return cm;
    }

    // Nearly black: every channel at 30%.
    public static ColorMatrix BlackoutMatrix() {
        return EditActivity.RGBMatrix(0.3f, 0.3f, 0.3f);
    }

    // Grey: every channel becomes the luminance.
    public static ColorMatrix DesaturateMatrix() {
        return EditActivity.SaturationMatrix(-100);
    }

    // Sand: red and green lifted, blue lowered.
    public static ColorMatrix DesertMatrix() {
        return new ColorMatrix(new float[] { 1, 0, 0, 0, 30, 0, 0.9f, 0, 0, 20, 0, 0, 0.6f, 0, 0, 0, 0, 0, 1, 0 });
    }

    // The channels change places: red takes green, green takes blue, blue takes red.
    public static ColorMatrix DisplaceMatrix() {
        return new ColorMatrix(new float[] { 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0 });
    }

    // Half the contrast, blacks lifted towards grey.
    public static ColorMatrix FadeMatrix() {
        return EditActivity.ContrastMatrix(-50);
    }

    public static ColorMatrix GandBMatrix() {
        return EditActivity.RGBMatrix(0, 1, 1);
    }

    // The negative.
    public static ColorMatrix GhostMatrix() {
        return new ColorMatrix(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
    }

    // 60% of the picture over 40% of a rose colour (255, 100, 150).
    public static ColorMatrix OverlayMatrix() {
        return new ColorMatrix(new float[] { 0.6f, 0, 0, 0, 102, 0, 0.6f, 0, 0, 40, 0, 0, 0.6f, 0, 60, 0, 0, 0, 1, 0 });
    }

    public static ColorMatrix RandBMatrix() {
        return EditActivity.RGBMatrix(1, 0, 1);
    }

    public static ColorMatrix RandGMatrix() {
        return EditActivity.RGBMatrix(1, 1, 0);
    }

    public static ColorMatrix AutoSaturationMatrix() {
        return EditActivity.SaturationMatrix(100);
    }

    // Every channel scaled up by half.
    public static ColorMatrix ScalingMatrix() {
        return EditActivity.RGBMatrix(1.5f, 1.5f, 1.5f);
    }

    // Cold: less red, more blue.
    public static ColorMatrix SunlessMatrix() {
        return EditActivity.RGBMatrix(0.7f, 0.9f, 1.3f);
    }

    // Sepia.
    public static ColorMatrix ThePastMatrix() {
        return new ColorMatrix(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0 });
    }
}
