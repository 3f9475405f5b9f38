/*
 * Maps CollBookBean to a six-column table keyed by the text column _id, leaving all row handling
 * to FieldDao.
 */
package com.db.reader_main.gen;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lzx.sdk.reader_widget.event.CollBookBean;

/** DAO for table "COLL_BOOK_BEAN" (CollBookBean). */
public class CollBookBeanDao extends FieldDao<CollBookBean, String> {

    public static final String TABLENAME = "COLL_BOOK_BEAN";

    /** Properties of entity CollBookBean; their names are its fields. */
    public static class Properties {
        /**
         * The property is named _id, so the entity field must be called _id too. Otherwise
         * FieldDao's getDeclaredField lookup fails with a DaoException when the DAO is built.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        /**
         * A NULL CHAPTERS_COUNT read back leaves the int field unchanged, 0 on a new entity,
         * because FieldDao skips null values for primitive fields.
         */
        public final static Property ChaptersCount = new Property(4, int.class, "chaptersCount", false, "CHAPTERS_COUNT");
        public final static Property LastRead = new Property(5, String.class, "lastRead", false, "LAST_READ");
    }

    public CollBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CollBookBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The array order matches the ordinals 0 to 5, so the created columns run in the same
        // order FieldDao reads and binds them.
        createTable(db, TABLENAME, new Property[]{Properties._id, Properties.Title, Properties.Author, Properties.Cover, Properties.ChaptersCount, Properties.LastRead}, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Drops the quoted table name. Without IF EXISTS, a missing table makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
