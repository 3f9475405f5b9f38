/*
 * Maps RegionBean entities onto the SQLite table REGION_BEAN for greenDAO: a Long key in "_id",
 * plus name, parent id and level columns. The static createTable and dropTable create or remove
 * that table and need only a Database.
 */
package com.db.reader_main.gen;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lzx.sdk.reader_business.entity.RegionBean;

/** DAO for table "REGION_BEAN" (RegionBean). */
public class RegionBeanDao extends FieldDao<RegionBean, Long> {

    public static final String TABLENAME = "REGION_BEAN";

    /** Properties of entity RegionBean; their names are its fields. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * A plain int column, separate from the Long key in Id; nothing in this class ties it to
         * another row.
         */
        public final static Property ParentId = new Property(2, int.class, "parentId", false, "PARENT_ID");
        public final static Property Level = new Property(3, int.class, "level", false, "LEVEL");
    }

    public RegionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, RegionBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.Name, Properties.ParentId, Properties.Level}, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        // The table name is quoted. Without ifExists, the drop fails when the table is missing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
