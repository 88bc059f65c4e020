/*
 * Content provider over one SQLite table in usagedata.db, with rows of data text and a created_at
 * integer. query and insert ignore the URI they are given, so any URI under the authority reaches
 * the same rows. delete and update change nothing and return 0.
 */
package com.velnenor.addoncamera.dualcameraeffect;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The usage-data rows (data, created_at) UsageDataManager inserts, one SQLite table.
 */
public class Provider extends ContentProvider {
    public static final String AUTHORITY = "com.velnenor.addoncamera.odmdualcameraeffect.usagedata";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/usagedata");

    private static final String TABLE = "usagedata";

    private SQLiteOpenHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "usagedata.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, created_at INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; SQLiteOpenHelper creates or opens the database file on the first
        // getReadableDatabase or getWritableDatabase call.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The selection, arguments and sort order pass through unchanged, with no grouping.
        return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which becomes a null URI; otherwise the new
        // _id is appended, e.g. id 7 gives CONTENT_URI followed by /7.
        return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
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
