package com.calritia.nails.appp1;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's MediaStore in the tests. Robolectric's own fake refuses the _data
 * column that the galleries insert, and nothing on the host indexes the files they ask the media
 * scanner to scan; this one keeps a row per inserted path and finds it by that path.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * A row's id is its list index plus 1, so ids start at 1; rows are never removed.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
        // The path must be selectionArgs[0]; selection and projection are ignored, and a duplicate
        // path matches its first row.
        int index = paths.indexOf(selectionArgs[0]);
        if (index >= 0) {
            rows.addRow(new Object[] {index + 1});
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // For example, the first insert returns id 1, the same id a query for that path gives.
        return ContentUris.withAppendedId(uri, paths.size());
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
