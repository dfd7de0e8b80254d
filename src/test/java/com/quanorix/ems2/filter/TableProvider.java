package com.quanorix.ems2.filter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

/**
 * Plays a system content provider for the tests (the call log, a browser's history): each URI's
 * first path segment is an SQLite table with the columns (and their types) its first insert names;
 * an insert notifies the observers of the URI.
 */
public class TableProvider extends ContentProvider {
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        try {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        } catch (SQLiteException noRowsYet) {
            return new MatrixCursor(projection);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY");
        for (String name : values.keySet()) {
            columns.append(", ").append(name).append(values.get(name) instanceof Number ? " INTEGER" : " TEXT");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + uri.getPathSegments().get(0) + " (" + columns + ")");
        Uri row = Uri.withAppendedPath(uri, Long.toString(db.insert(uri.getPathSegments().get(0), null, values)));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        try {
            return db.delete(uri.getPathSegments().get(0), selection, args);
        } catch (SQLiteException noRowsYet) {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
