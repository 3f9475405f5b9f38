/*
 * Keeps the download-task DAO of the shared greenDAO session and bulk-deletes every task stored
 * for one book; CollBookDaoManager.deleteBook calls it before removing chapters.
 */
package com.lzx.sdk.reader_widget.dao;

import com.db.reader_main.gen.DaoSession;
import com.db.reader_main.gen.DownloadTaskBeanDao;
import com.lzx.sdk.reader_business.utils.dbUtils.DaoDbHelper;

public class DownloadTaskDaoManager {

	private static volatile DownloadTaskDaoManager instance;
	private static DaoSession session;
	private static DownloadTaskBeanDao downloadTaskDao;

	public static DownloadTaskDaoManager getInstance() {

		if (instance == null) {
			synchronized (ChapterDaoManager.class) {
				if (instance == null) {
					session = DaoDbHelper.getInstance().getSession();
					downloadTaskDao = session.getDownloadTaskBeanDao();
					instance = new DownloadTaskDaoManager();
				}
			}
		}
		return instance;
	}

	/**
	 * One DELETE statement covers all rows whose BookId matches; entities already loaded stay
	 * attached to the session cache.
	 */
	public void deleteByBookId(String bookId) {
		downloadTaskDao.queryBuilder()
				.where(DownloadTaskBeanDao.Properties.BookId.eq(bookId))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

}
