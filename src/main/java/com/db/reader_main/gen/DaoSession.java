/*
 * Builds, for one session, one DAO per reader entity from the configs DaoMaster registered, and
 * maps each entity class to its DAO so session-wide calls find it. Each config is cloned before
 * its identity scope is set up, so every session owns its caches and two sessions over one
 * database don't share entity objects. clear empties all eight caches at once without touching
 * rows.
 */
package com.db.reader_main.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.NovelHistoryBean;
import com.lzx.sdk.reader_business.entity.SearchHistory;
import com.lzx.sdk.reader_business.entity.RegionBean;
import com.lzx.sdk.reader_widget.event.CollBookBean;
import com.lzx.sdk.reader_widget.event.BookRecordBean;
import com.lzx.sdk.reader_widget.event.BookChapterBean;
import com.lzx.sdk.reader_widget.event.DownloadTaskBean;

import java.util.Map;

/** The reader database's session: one DAO per entity. */
public class DaoSession extends AbstractDaoSession {

    /**
     * The config of each DAO is kept alongside it so clear can reach that DAO's identity scope
     * later.
     */
    private final DaoConfig novelDaoConfig;
    private final NovelDao novelDao;
    private final DaoConfig novelHistoryBeanDaoConfig;
    private final NovelHistoryBeanDao novelHistoryBeanDao;
    private final DaoConfig searchHistoryDaoConfig;
    private final SearchHistoryDao searchHistoryDao;
    private final DaoConfig regionBeanDaoConfig;
    private final RegionBeanDao regionBeanDao;
    private final DaoConfig collBookBeanDaoConfig;
    private final CollBookBeanDao collBookBeanDao;
    private final DaoConfig bookRecordBeanDaoConfig;
    private final BookRecordBeanDao bookRecordBeanDao;
    private final DaoConfig bookChapterBeanDaoConfig;
    private final BookChapterBeanDao bookChapterBeanDao;
    private final DaoConfig downloadTaskBeanDaoConfig;
    private final DownloadTaskBeanDao downloadTaskBeanDao;

    /**
     * type sets the caching for every DAO of this session. DaoMaster.newSession() passes
     * IdentityScopeType.Session unless the caller picks another type.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold a config for each of the eight DAO classes, as DaoMaster's constructor
        // registers them. A missing one comes back as null and clone throws NullPointerException.
        novelDaoConfig = daoConfigMap.get(NovelDao.class).clone();
        // Sets up this clone's own cache according to type, so the shared config in DaoMaster
        // stays untouched.
        novelDaoConfig.initIdentityScope(type);
        novelDao = new NovelDao(novelDaoConfig, this);
        // registerDao keys on the entity class, so a session-level insert, load or delete of a
        // Novel is routed to novelDao. The seven blocks below repeat these four steps for the
        // other entities.
        registerDao(Novel.class, novelDao);
        novelHistoryBeanDaoConfig = daoConfigMap.get(NovelHistoryBeanDao.class).clone();
        novelHistoryBeanDaoConfig.initIdentityScope(type);
        novelHistoryBeanDao = new NovelHistoryBeanDao(novelHistoryBeanDaoConfig, this);
        registerDao(NovelHistoryBean.class, novelHistoryBeanDao);
        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        registerDao(SearchHistory.class, searchHistoryDao);
        regionBeanDaoConfig = daoConfigMap.get(RegionBeanDao.class).clone();
        regionBeanDaoConfig.initIdentityScope(type);
        regionBeanDao = new RegionBeanDao(regionBeanDaoConfig, this);
        registerDao(RegionBean.class, regionBeanDao);
        collBookBeanDaoConfig = daoConfigMap.get(CollBookBeanDao.class).clone();
        collBookBeanDaoConfig.initIdentityScope(type);
        collBookBeanDao = new CollBookBeanDao(collBookBeanDaoConfig, this);
        registerDao(CollBookBean.class, collBookBeanDao);
        bookRecordBeanDaoConfig = daoConfigMap.get(BookRecordBeanDao.class).clone();
        bookRecordBeanDaoConfig.initIdentityScope(type);
        bookRecordBeanDao = new BookRecordBeanDao(bookRecordBeanDaoConfig, this);
        registerDao(BookRecordBean.class, bookRecordBeanDao);
        bookChapterBeanDaoConfig = daoConfigMap.get(BookChapterBeanDao.class).clone();
        bookChapterBeanDaoConfig.initIdentityScope(type);
        bookChapterBeanDao = new BookChapterBeanDao(bookChapterBeanDaoConfig, this);
        registerDao(BookChapterBean.class, bookChapterBeanDao);
        downloadTaskBeanDaoConfig = daoConfigMap.get(DownloadTaskBeanDao.class).clone();
        downloadTaskBeanDaoConfig.initIdentityScope(type);
        downloadTaskBeanDao = new DownloadTaskBeanDao(downloadTaskBeanDaoConfig, this);
        registerDao(DownloadTaskBean.class, downloadTaskBeanDao);
    }

    /**
     * Only forgets cached entity objects. Database rows stay as they are, and a later load builds
     * fresh objects from them.
     */
    public void clear() {
        novelDaoConfig.clearIdentityScope();
        novelHistoryBeanDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        regionBeanDaoConfig.clearIdentityScope();
        collBookBeanDaoConfig.clearIdentityScope();
        bookRecordBeanDaoConfig.clearIdentityScope();
        bookChapterBeanDaoConfig.clearIdentityScope();
        downloadTaskBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor, and the same instance serves the whole
     * session.
     */
    public NovelDao getNovelDao() {
        return novelDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public RegionBeanDao getRegionBeanDao() {
        return regionBeanDao;
    }

    public CollBookBeanDao getCollBookBeanDao() {
        return collBookBeanDao;
    }

    public BookRecordBeanDao getBookRecordBeanDao() {
        return bookRecordBeanDao;
    }

    public BookChapterBeanDao getBookChapterBeanDao() {
        return bookChapterBeanDao;
    }

    public DownloadTaskBeanDao getDownloadTaskBeanDao() {
        return downloadTaskBeanDao;
    }
}
