/*
 * A singleton over two stores: a SQLite table of reminders keyed by remind_key, each with a
 * status, count and time, and a SharedPreferences file that holds the single bind_read flag.
 * Writes to a reminder replace it by key. A read returns null when the key is absent, and delete
 * removes the row, so a later read returns null again.
 */
package com.ixvavel.sixninexiu.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.im.db.NewsRemind;

/**
 * Red-dot reminders, kept in a local database so that they survive a restart until the screen
 * they point to is opened; also the "bind phone" reminder flag.
 */
public class NewsRemindManager {

    private static final String TABLE = "news_remind";
    private static NewsRemindManager instance;
    private final SQLiteOpenHelper helper;
    private final SharedPreferences prefs;

    private NewsRemindManager(Context context) {
        helper = new SQLiteOpenHelper(context, "news_remind.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // remind_key is the primary key, which the replace-on-conflict insert relies on to
                // keep one row per key.
                db.execSQL("CREATE TABLE " + TABLE + " (remind_key TEXT PRIMARY KEY, status INTEGER, count INTEGER, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        prefs = context.getSharedPreferences("news_remind", Context.MODE_PRIVATE);
    }

    public static synchronized NewsRemindManager getInstans() {
        if (instance == null) {
            instance = new NewsRemindManager(NineShowApplication.appContext);
        }
        return instance;
    }

    public void insertOrReplace(String key, int status, int count, long time) {
        ContentValues values = new ContentValues();
        values.put("remind_key", key);
        values.put("status", status);
        values.put("count", count);
        // time comes from the caller, unlike the response cache, which stamps the current time
        // itself.
        values.put("time", time);
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The reminder stored under key, or null. */
    public NewsRemind getNewsRemind(String key) {
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"status", "count", "time"},
                "remind_key = ?", new String[]{key}, null, null, null)) {
            // Columns are read by their position in the projection: 0 is status, 1 is count and 2
            // is time.
            return c.moveToFirst() ? new NewsRemind(key, c.getInt(0), c.getInt(1), c.getLong(2)) : null;
        }
    }

    public void delete(String key) {
        helper.getWritableDatabase().delete(TABLE, "remind_key = ?", new String[]{key});
    }

    public boolean isBindRead() {
        // Defaults to false until setBindRead stores a value.
        return prefs.getBoolean("bind_read", false);
    }

    public void setBindRead(boolean read) {
        // apply() writes to disk asynchronously, but isBindRead sees the new value at once.
        prefs.edit().putBoolean("bind_read", read).apply();
    }
}
