/*
 * Holds state that lives as long as the app process, so activities can share it: the selected
 * image Uri, a boolean flag, and two bitmaps, a working one and an original. The setters store
 * only the reference they are given. The recycle methods free a bitmap's pixel memory and clear
 * its field.
 */
package com.galtelin.quandh.likepics;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

public class TheLikepics extends Application {
    private boolean flag;
    private Bitmap selectedBitmap;
    private Bitmap selectedOrigBitmap;
    private Uri selectedUri;

    public Uri getSelectedUri() {
        return this.selectedUri;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void setSelectedUri(Uri uri) {
        this.selectedUri = uri;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Bitmap getSelectedBitmap() {
        return this.selectedBitmap;
    }

    public void setSelectedBitmap(Bitmap bitmap) {
        this.selectedBitmap = bitmap;
    }

    /**
     * A bitmap must be set first: calling this while the field is null, including a second call in
     * a row, throws NullPointerException.
     */
    public void recycleBitmap() {
        this.selectedBitmap.recycle();
        this.selectedBitmap = null;
    }

    public Bitmap getSelectedOrigBitmap() {
        return this.selectedOrigBitmap;
    }

    public void setSelectedOrigBitmap(Bitmap bitmap) {
        this.selectedOrigBitmap = bitmap;
    }

    public void recycleOrigBitmap() {
        this.selectedOrigBitmap.recycle();
        this.selectedOrigBitmap = null;
    }
}
