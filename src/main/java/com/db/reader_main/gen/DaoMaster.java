/*
 * Registers the eight reader DAOs with greenDAO at schema version 1 and hands out sessions over
 * one database. createAllTables builds their tables in the same order the constructor registers
 * them.
 */
package com.db.reader_main.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The reader database: its tables and sessions. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to AbstractDaoMaster as the database's schema version.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        NovelDao.createTable(db, ifNotExists);
        NovelHistoryBeanDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        RegionBeanDao.createTable(db, ifNotExists);
        CollBookBeanDao.createTable(db, ifNotExists);
        BookRecordBeanDao.createTable(db, ifNotExists);
        BookChapterBeanDao.createTable(db, ifNotExists);
        DownloadTaskBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Each registerDaoClass call builds a DaoConfig for that class into daoConfigMap. DaoSession
     * clones these, so every DAO a session constructs must be registered here.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NovelDao.class);
        registerDaoClass(NovelHistoryBeanDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(RegionBeanDao.class);
        registerDaoClass(CollBookBeanDao.class);
        registerDaoClass(BookRecordBeanDao.class);
        registerDaoClass(BookChapterBeanDao.class);
        registerDaoClass(DownloadTaskBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so two loads of one key in the same session
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
