/*
 * A lazily created singleton wraps one SQLite table keyed by URL. insertOrReplace stamps each body
 * with the current time, and getInternetDataCaching returns the body with that time, so a caller
 * can judge its age.
 */
package com.ixvavel.sixninexiu.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.im.db.InternetDataCaching;

/**
 * Response bodies kept by request URL in a local database, so that a screen can draw the last
 * answer before the network replies.
 */
public class InternetDataCachingManager {

    private static final String TABLE = "internet_data_caching";
    private static InternetDataCachingManager instance;
    private final SQLiteOpenHelper helper;

    private InternetDataCachingManager(Context context) {
        // The schema is version 1 with an empty onUpgrade, so raising the version would leave the
        // existing table as it is.
        helper = new SQLiteOpenHelper(context, "internet_data_caching.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, content TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized InternetDataCachingManager getInstans() {
        if (instance == null) {
            // The application context is used, so the singleton holds on to no activity.
            instance = new InternetDataCachingManager(NineShowApplication.appContext);
        }
        return instance;
    }

    public void insertOrReplace(String url, String content) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("content", content);
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE on the url primary key keeps one row per URL: a second insert for the
        // same URL overwrites both content and time.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The body stored for url, or null. */
    public InternetDataCaching getInternetDataCaching(String url) {
        // try-with-resources closes the cursor on both the hit and the miss path.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"content", "time"},
                "url = ?", new String[]{url}, null, null, null)) {
            return c.moveToFirst() ? new InternetDataCaching(url, c.getString(0), c.getLong(1)) : null;
        }
    }
}
