/*
 * Describes how Novel entities map onto the SQLite table NOVEL for greenDAO, and creates or drops
 * that table. Each Property in Properties gives, in order, its ordinal, its Java type, the entity
 * field name, whether it is the primary key, and its column name. Id is the only key and is stored
 * in the column "_id". createTable hands all twenty-two properties, in ordinal order, to the
 * createTable helper of FieldDao, while dropTable builds its SQL itself. Both methods are static,
 * so they need only a Database and no DAO instance.
 */
package com.db.reader_main.gen;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lzx.sdk.reader_business.entity.Novel;

/** DAO for table "NOVEL" (Novel). */
public class NovelDao extends FieldDao<Novel, Long> {

    /**
     * Shared by createTable and dropTable, so both always act on the same table.
     */
    public static final String TABLENAME = "NOVEL";

    /** Properties of entity Novel; their names are its fields. */
    public static class Properties {
        /**
         * Ordinals run from 0 to 21 without gaps, and each matches the property's position in the
         * createTable array.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property NovelId = new Property(1, int.class, "novelId", false, "NOVEL_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Introduction = new Property(3, String.class, "introduction", false, "INTRODUCTION");
        public final static Property Desc = new Property(4, String.class, "desc", false, "DESC");
        public final static Property NovelType = new Property(5, int.class, "novelType", false, "NOVEL_TYPE");
        public final static Property CoverUrl = new Property(6, String.class, "coverUrl", false, "COVER_URL");
        public final static Property Author = new Property(7, String.class, "author", false, "AUTHOR");
        public final static Property ChapterCount = new Property(8, int.class, "chapterCount", false, "CHAPTER_COUNT");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property IsFinish = new Property(10, int.class, "isFinish", false, "IS_FINISH");
        public final static Property Copyright = new Property(11, String.class, "copyright", false, "COPYRIGHT");
        public final static Property IsFree = new Property(12, int.class, "isFree", false, "IS_FREE");
        public final static Property Utime = new Property(13, float.class, "utime", false, "UTIME");
        public final static Property Template = new Property(14, int.class, "template", false, "TEMPLATE");
        public final static Property Source = new Property(15, String.class, "source", false, "SOURCE");
        public final static Property SourceUrl = new Property(16, String.class, "sourceUrl", false, "SOURCE_URL");
        /**
         * Ordinals 17 to 21 are declared with boxed types (Integer, Boolean, Long), while the
         * earlier properties use the primitive types int, long and float.
         */
        public final static Property Price = new Property(17, Integer.class, "price", false, "PRICE");
        public final static Property Checked = new Property(18, Boolean.class, "checked", false, "CHECKED");
        public final static Property TextCount = new Property(19, Long.class, "textCount", false, "TEXT_COUNT");
        public final static Property InBookshelf = new Property(20, Boolean.class, "inBookshelf", false, "IN_BOOKSHELF");
        public final static Property ReadTime = new Property(21, Long.class, "readTime", false, "READ_TIME");
    }

    public NovelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, Novel.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The array lists all twenty-two properties in ordinal order. A property left out of it is
        // not handed to table creation, so a new one has to be added both to Properties and here.
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.NovelId, Properties.Title, Properties.Introduction, Properties.Desc, Properties.NovelType, Properties.CoverUrl, Properties.Author, Properties.ChapterCount, Properties.Status, Properties.IsFinish, Properties.Copyright, Properties.IsFree, Properties.Utime, Properties.Template, Properties.Source, Properties.SourceUrl, Properties.Price, Properties.Checked, Properties.TextCount, Properties.InBookshelf, Properties.ReadTime}, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Builds DROP TABLE "NOVEL", or DROP TABLE IF EXISTS "NOVEL" when ifExists is true. In
        // SQLite the plain form fails when the table is missing, so callers that cannot be sure it
        // exists should pass true.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
