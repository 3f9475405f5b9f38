/*
 * Holds the chapter DAO of the shared greenDAO session; chapter lists are written in one
 * background transaction and removed per book with a bulk delete.
 */
package com.lzx.sdk.reader_widget.dao;

import com.db.reader_main.gen.BookChapterBeanDao;
import com.db.reader_main.gen.DaoSession;
import com.lzx.sdk.reader_business.utils.dbUtils.DaoDbHelper;
import com.lzx.sdk.reader_widget.event.BookChapterBean;

import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class ChapterDaoManager {

	private static volatile ChapterDaoManager instance;
	private static DaoSession session;
	private static BookChapterBeanDao chapterDao;

	/**
	 * Same double-checked locking as the other managers: both static fields are set before the
	 * volatile instance becomes visible.
	 */
	public static ChapterDaoManager getInstance() {

		if (instance == null) {
			synchronized (ChapterDaoManager.class) {
				if (instance == null) {
					session = DaoDbHelper.getInstance().getSession();
					chapterDao = session.getBookChapterBeanDao();
					instance = new ChapterDaoManager();
				}
			}
		}
		return instance;
	}

	public void saveChapters(final List<BookChapterBean> chapters) {
		// The write is queued on an async session, so this returns before the chapters are stored,
		// and a read right after it may not see them.
		AsyncSession asyncSession = session.startAsyncSession();
		asyncSession.runInTx(new Runnable() {
			@Override
			public void run() {
				session.getBookChapterBeanDao().insertOrReplaceInTx(chapters);
			}
		});
	}

	public void deleteByBookId(String bookId) {
		QueryBuilder<BookChapterBean> qb = chapterDao.queryBuilder();
		// The delete runs as one SQL statement without detaching entities, so objects already
		// loaded for this book can stay in the session's identity scope.
		qb.where(BookChapterBeanDao.Properties.BookId.eq(bookId))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

}
