/*
 * Opens TutuApp.db once per process and keeps crash texts with their insert time; they are read
 * oldest first and deleted by that time.
 */
package com.torbetra.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbetra.app.common.crash.TimedText;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own tables: crash reports waiting to be sent, and the search history.
 */
public class DbManager extends SQLiteOpenHelper {

    static final String TABLE_CRASH = "crash_log";
    static final String TABLE_SEARCH = "search_history";

    private static DbManager instance;

    private DbManager(Context context) {
        // Schema version 1; onCreate runs only when the database file is first made.
        super(context, "TutuApp.db", null, 1);
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity.
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CRASH + " (time INTEGER, content TEXT)");
        // word is the primary key, so each search term is stored at most once.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (word TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertCrashLog(String content) {
        ContentValues values = new ContentValues();
        // The insert time in milliseconds is the row's only handle for deleteCrashLog.
        values.put("time", System.currentTimeMillis());
        values.put("content", content);
        getWritableDatabase().insert(TABLE_CRASH, null, values);
    }

    /** Oldest first. */
    public List<TimedText> getCrashLogs() {
        List<TimedText> logs = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_CRASH, new String[]{"time", "content"},
                null, null, null, null, "time");
        while (cursor.moveToNext()) {
            logs.add(new TimedText(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        return logs;
    }

    public void deleteCrashLog(long time) {
        // Removes every row with that exact time, so two logs from the same millisecond are
        // deleted together.
        getWritableDatabase().delete(TABLE_CRASH, "time = ?", new String[]{String.valueOf(time)});
    }
}
