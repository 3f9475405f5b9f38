/*
 * Maps NovelHistoryBean entities onto the SQLite table NOVEL_HISTORY_BEAN for greenDAO, and
 * creates or drops that table. Its twelve columns are those of NovelDao up to UTIME, without DESC
 * and IS_FREE, so the ordinals of the two tables differ from NovelType on. As in NovelDao, Id is a
 * primitive long key stored in "_id". createTable passes every property, in ordinal order, to the
 * FieldDao helper, while dropTable issues its own SQL.
 */
package com.db.reader_main.gen;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lzx.sdk.reader_business.entity.NovelHistoryBean;

/** DAO for table "NOVEL_HISTORY_BEAN" (NovelHistoryBean). */
public class NovelHistoryBeanDao extends FieldDao<NovelHistoryBean, Long> {

    public static final String TABLENAME = "NOVEL_HISTORY_BEAN";

    /** Properties of entity NovelHistoryBean; their names are its fields. */
    public static class Properties {
        /**
         * The key is declared as primitive long, as in NovelDao, while RegionBeanDao and
         * SearchHistoryDao use Long.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property NovelId = new Property(1, int.class, "novelId", false, "NOVEL_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Introduction = new Property(3, String.class, "introduction", false, "INTRODUCTION");
        public final static Property NovelType = new Property(4, int.class, "novelType", false, "NOVEL_TYPE");
        public final static Property CoverUrl = new Property(5, String.class, "coverUrl", false, "COVER_URL");
        public final static Property Author = new Property(6, String.class, "author", false, "AUTHOR");
        public final static Property ChapterCount = new Property(7, int.class, "chapterCount", false, "CHAPTER_COUNT");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property IsFinish = new Property(9, int.class, "isFinish", false, "IS_FINISH");
        public final static Property Copyright = new Property(10, String.class, "copyright", false, "COPYRIGHT");
        public final static Property Utime = new Property(11, float.class, "utime", false, "UTIME");
    }

    public NovelHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, NovelHistoryBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Lists all twelve properties in ordinal order. A property left out of this array is not
        // handed to table creation.
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.NovelId, Properties.Title, Properties.Introduction, Properties.NovelType, Properties.CoverUrl, Properties.Author, Properties.ChapterCount, Properties.Status, Properties.IsFinish, Properties.Copyright, Properties.Utime}, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite rejects this statement when NOVEL_HISTORY_BEAN does not
        // exist.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
