/*
 * Maps DownloadTaskBean to a three-column table keyed by the task's text name. FieldDao does the
 * reading and binding.
 */
package com.db.reader_main.gen;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lzx.sdk.reader_widget.event.DownloadTaskBean;

/** DAO for table "DOWNLOAD_TASK_BEAN" (DownloadTaskBean). */
public class DownloadTaskBeanDao extends FieldDao<DownloadTaskBean, String> {

    public static final String TABLENAME = "DOWNLOAD_TASK_BEAN";

    /** Properties of entity DownloadTaskBean; their names are its fields. */
    public static class Properties {
        /**
         * TASK_NAME is the text primary key, so two tasks with the same name can't coexist in the
         * table. A plain insert of a second one fails, while greenDAO's insertOrReplace overwrites
         * the first.
         */
        public final static Property TaskName = new Property(0, String.class, "taskName", true, "TASK_NAME");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        /**
         * Stored as INTEGER. A NULL status read back leaves the int field at its current value.
         */
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
    }

    public DownloadTaskBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, DownloadTaskBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Produces CREATE TABLE "DOWNLOAD_TASK_BEAN" ("TASK_NAME" TEXT PRIMARY KEY,"BOOK_ID"
        // TEXT,"STATUS" INTEGER);
        createTable(db, TABLENAME, new Property[]{Properties.TaskName, Properties.BookId, Properties.Status}, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
