/*
 * Keeps the device's search words in the search table of the shared DbManager database through one
 * process-wide instance. Adding a word inserts with REPLACE conflict handling, reading returns
 * every word in ascending rowid order, and removal deletes either the rows matching one exact word
 * or all rows.
 */
package com.torbetra.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The words searched on this device. A word searched again moves to the newest place.
 */
public class SearchHistoryManager {

    private static SearchHistoryManager instance;
    private final DbManager db;

    private SearchHistoryManager(Context context) {
        db = DbManager.getInstance(context);
    }

    /**
     * Synchronized so two threads calling at first use cannot each build an instance; the Context
     * passed on any later call is ignored.
     */
    public static synchronized SearchHistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryManager(context);
        }
        return instance;
    }

    public void addSearchWord(String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        // With REPLACE, a row that clashes with a table constraint is deleted before the new row
        // goes in, so the word ends up with a fresh rowid.
        db.getWritableDatabase().insertWithOnConflict(DbManager.TABLE_SEARCH, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Oldest first (a replaced row takes a new rowid); the search screen puts each on top of the one before. */
    public List<String> getHistory() {
        List<String> words = new ArrayList<>();
        // "rowid" is the ORDER BY clause, ascending, so the last-added word comes last in the
        // list.
        Cursor cursor = db.getReadableDatabase().query(DbManager.TABLE_SEARCH, new String[]{"word"},
                null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            words.add(cursor.getString(0));
        }
        cursor.close();
        return words;
    }

    public void removeHistory(String word) {
        // The word is bound as a selection argument and must match exactly; no matching row means
        // nothing is deleted.
        db.getWritableDatabase().delete(DbManager.TABLE_SEARCH, "word = ?", new String[]{word});
    }

    public void clearHistory() {
        db.getWritableDatabase().delete(DbManager.TABLE_SEARCH, null, null);
    }
}
