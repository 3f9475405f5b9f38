/*
 * Maps BookRecordBean to a three-column table keyed by its text BOOK_ID, so the table holds at
 * most one row per book id. Reading and binding come from FieldDao.
 */
package com.db.reader_main.gen;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lzx.sdk.reader_widget.event.BookRecordBean;

/** DAO for table "BOOK_RECORD_BEAN" (BookRecordBean). */
public class BookRecordBeanDao extends FieldDao<BookRecordBean, String> {

    public static final String TABLENAME = "BOOK_RECORD_BEAN";

    /** Properties of entity BookRecordBean; their names are its fields. */
    public static class Properties {
        /**
         * FieldDao fills a key after insert only when the key is a Long, so this String key stays
         * whatever the entity already held.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property Chapter = new Property(1, int.class, "chapter", false, "CHAPTER");
        /**
         * An int field: a NULL PAGE_POS read back leaves pagePos at its current value, 0 on a
         * fresh entity.
         */
        public final static Property PagePos = new Property(2, int.class, "pagePos", false, "PAGE_POS");
    }

    public BookRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, BookRecordBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Produces CREATE TABLE "BOOK_RECORD_BEAN" ("BOOK_ID" TEXT PRIMARY KEY,"CHAPTER"
        // INTEGER,"PAGE_POS" INTEGER); and adds IF NOT EXISTS when asked.
        createTable(db, TABLENAME, new Property[]{Properties.BookId, Properties.Chapter, Properties.PagePos}, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
