/*
 * Opens reader_main.db on the first getInstance through a SQLiteOpenHelper built on SdkRoute's
 * context, and keeps one DaoMaster for the rest of its life. Tables are created when the file is
 * new. onUpgrade leaves existing tables as they are when the schema version changes.
 */
package com.lzx.sdk.reader_business.utils.dbUtils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.db.reader_main.gen.DaoMaster;
import com.db.reader_main.gen.DaoSession;
import com.lzx.sdk.route.SdkRoute;

import org.greenrobot.greendao.database.StandardDatabase;

/** Opens the reader's database once; getSession shares one session, getNewSession makes another. */
public class DaoDbHelper {
    private static final String DB_NAME = "reader_main.db";
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile DaoDbHelper instance;
    private final DaoMaster daoMaster;
    private final DaoSession session;

    private DaoDbHelper() {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(SdkRoute.getContext(), DB_NAME, null, DaoMaster.SCHEMA_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // false means the tables are created without IF NOT EXISTS, which holds because
                // onCreate runs only for a new database file.
                DaoMaster.createAllTables(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase opens or creates the file right here in the constructor, so the
        // first getInstance does disk work.
        daoMaster = new DaoMaster(new StandardDatabase(helper.getWritableDatabase()));
        session = daoMaster.newSession();
    }

    public static DaoDbHelper getInstance() {
        if (instance == null) {
            synchronized (DaoDbHelper.class) {
                if (instance == null) {
                    instance = new DaoDbHelper();
                }
            }
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }

    /**
     * Each new session has its own identity scope, so its entities are not the objects cached by
     * getSession's session.
     */
    public DaoSession getNewSession() {
        return daoMaster.newSession();
    }
}
