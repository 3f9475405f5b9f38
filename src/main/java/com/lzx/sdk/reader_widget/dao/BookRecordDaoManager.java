/*
 * Lazily opens the shared greenDAO session from DaoDbHelper and keeps one book-record DAO, through
 * which reading records are upserted or looked up by book id.
 */
package com.lzx.sdk.reader_widget.dao;

import com.db.reader_main.gen.BookRecordBeanDao;
import com.db.reader_main.gen.DaoSession;
import com.lzx.sdk.reader_business.utils.dbUtils.DaoDbHelper;
import com.lzx.sdk.reader_widget.event.BookRecordBean;

import org.greenrobot.greendao.query.QueryBuilder;

public class BookRecordDaoManager {
    private static volatile BookRecordDaoManager instance;
    private static DaoSession session;
    private static BookRecordBeanDao bookRecordDao;

    /**
     * Double-checked locking: the session and DAO are assigned inside the lock before the volatile
     * instance is published, so any thread that sees a non-null instance also sees both fields.
     */
    public static BookRecordDaoManager getInstance() {

        if (instance == null) {
            synchronized (BookRecordDaoManager.class) {
                if (instance == null) {
                    session = DaoDbHelper.getInstance().getSession();
                    bookRecordDao = session.getBookRecordBeanDao();
                    instance = new BookRecordDaoManager();
                }
            }
        }
        return instance;
    }

    public void saveRecord(final BookRecordBean bookRecordBean) {
        // insertOrReplace overwrites the row that shares this bean's primary key instead of
        // failing on a duplicate.
        bookRecordDao.insertOrReplace(bookRecordBean);
    }

    public BookRecordBean findByBookId(String bookId) {
        QueryBuilder<BookRecordBean> qb = bookRecordDao
                .queryBuilder()
                .where(BookRecordBeanDao.Properties.BookId.eq(bookId));
        // unique() gives null when no row matches and throws if more than one does.
        return qb.unique();
    }

}
