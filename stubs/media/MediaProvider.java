/*
 * Stand-in for Android's media provider (authority "media"), which is the device's and does not
 * answer under Robolectric; tests register it with Robolectric.setupContentProvider. It keeps in
 * memory the rows inserted under a table Uri such as MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
 * returns each row's Uri, and answers a query on a row's Uri, or on its table's Uri, with the
 * asked columns of the matching rows. A media scan ("scan_file", which Android runs on the
 * camera's file:// output Uri for apps that target SDK 29 or lower) registers the file as a row
 * of the images table and answers that row's Uri.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private final Map<Uri, ContentValues> rows = new LinkedHashMap<Uri, ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri table, ContentValues values) {
        Uri row = ContentUris.withAppendedId(table, rows.size() + 1);
        rows.put(row, new ContentValues(values));
        return row;
    }

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        return out;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map.Entry<Uri, ContentValues> row : rows.entrySet()) {
            if (row.getKey().equals(uri) || row.getKey().toString().startsWith(uri + "/")) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.getValue().get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
