/*
 * Stores language choices in a single SQLite table behind a ContentProvider. Every URI reaches the
 * same table, and projection, selection and sort order go straight to SQLite. The caller therefore
 * picks the newest row itself, for example by sorting on _id or modify_time in descending order.
 */
package com.welvelor.android.common.language;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The chosen in-app language (codes 0-14, see AppUtils.getLanguageCode), one row per choice; the
 * newest row counts.
 */
public class LanguageProvide extends ContentProvider {

    public static final String AUTHORITY = "com.welvelor.android.language";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/language");
    private static final String TABLE = "language";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper opens or creates language.db lazily, on the first getReadableDatabase or
        // getWritableDatabase call.
        helper = new SQLiteOpenHelper(getContext(), "language.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " language INTEGER, modify_time INTEGER)");
            }

            // Version 1 is the only schema, so there is nothing to migrate.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // The new row's _id is appended to CONTENT_URI, for example ending in "/language/3".
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // The same directory type is reported for every URI, including the item URIs returned by
        // insert.
        return "vnd.android.cursor.dir/vnd.welvelor.language";
    }
}
