/*
 * Manages saved books through the shared greenDAO session: books are upserted or found by _id, and
 * deleteBook removes a book together with its cached files, download tasks and chapter rows.
 */
package com.lzx.sdk.reader_widget.dao;

import com.db.reader_main.gen.CollBookBeanDao;
import com.db.reader_main.gen.DaoSession;
import com.lzx.sdk.reader_business.utils.dbUtils.DaoDbHelper;
import com.lzx.sdk.reader_widget.utils.FileHelper;
import com.lzx.sdk.reader_widget.utils.FileUtils;
import com.lzx.sdk.reader_widget.event.CollBookBean;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class CollBookDaoManager {

	private static volatile CollBookDaoManager instance;
	private static DaoSession session;
	private static CollBookBeanDao collBookDao;

	public static CollBookDaoManager getInstance() {

		if (instance == null) {
			synchronized (CollBookDaoManager.class) {
				if (instance == null) {
					session = DaoDbHelper.getInstance().getSession();
					collBookDao = session.getCollBookBeanDao();
					instance = new CollBookDaoManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Observable.create is cold, so nothing is deleted until a subscriber arrives, and the work
	 * runs on that subscriber's thread unless subscribeOn is applied. Steps go files, download
	 * tasks, chapters, then the book row; an exception in any step goes to onError and the later
	 * steps are skipped.
	 */
	public Observable<String> deleteBook(final CollBookBean book) {
		return Observable.create(
				new ObservableOnSubscribe<String>() {
					@Override
					public void subscribe(ObservableEmitter<String> emitter) throws Exception {
						FileHelper.deleteFile(FileUtils.ROOT_CACHE_PATH + book.get_id());
						DownloadTaskDaoManager.getInstance().deleteByBookId(book.get_id());
						ChapterDaoManager.getInstance().deleteByBookId(book.get_id());
						collBookDao.delete(book);
						emitter.onNext("删除成功");
					}
				}
				);
	}

	public void saveBook(CollBookBean bookBean) {
		collBookDao.insertOrReplace(bookBean);
	}

	public CollBookBean findBookById(String id) {
		QueryBuilder<CollBookBean> qb = collBookDao
				.queryBuilder()
				.where(CollBookBeanDao.Properties._id.eq(id));
		// Returns null when no book has this _id.
		return qb.unique();
	}

}
