/*
 * Maps SearchHistory entities onto the SQLite table SEARCH_HISTORY for greenDAO: a Long key in
 * "_id", a name and an int type. The static createTable and dropTable create or remove that table
 * given only a Database; createTable does so by handing all three properties to the FieldDao
 * helper.
 */
package com.db.reader_main.gen;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lzx.sdk.reader_business.entity.SearchHistory;

/** DAO for table "SEARCH_HISTORY" (SearchHistory). */
public class SearchHistoryDao extends FieldDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /** Properties of entity SearchHistory; their names are its fields. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SearchHistory.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.Name, Properties.Type}, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise dropping a missing table fails.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
