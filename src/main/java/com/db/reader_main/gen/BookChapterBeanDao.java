/*
 * Maps BookChapterBean to a five-column table whose text column _id is the primary key. FieldDao
 * does all reading and binding; this class supplies the table name, the property list and the
 * create and drop statements.
 */
package com.db.reader_main.gen;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lzx.sdk.reader_widget.event.BookChapterBean;

/** DAO for table "BOOK_CHAPTER_BEAN" (BookChapterBean). */
public class BookChapterBeanDao extends FieldDao<BookChapterBean, String> {

    public static final String TABLENAME = "BOOK_CHAPTER_BEAN";

    /** Properties of entity BookChapterBean; their names are its fields. */
    public static class Properties {
        /**
         * Ordinals must run from 0 to 4 without gaps, because FieldDao stores each entity field at
         * its ordinal and reads cursor column offset plus ordinal.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Link = new Property(3, String.class, "link", false, "LINK");
        public final static Property Position = new Property(4, int.class, "position", false, "POSITION");
    }

    public BookChapterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, BookChapterBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Builds CREATE TABLE "BOOK_CHAPTER_BEAN" with "_id" TEXT PRIMARY KEY, BOOK_ID, TITLE and
        // LINK as TEXT, and POSITION as INTEGER.
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.BookId, Properties.Title, Properties.Link, Properties.Position}, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that doesn't exist makes execSQL throw. With true,
        // the statement becomes DROP TABLE IF EXISTS "BOOK_CHAPTER_BEAN".
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
