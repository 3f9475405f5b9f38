/*
 * Reads and stores region records in the local database and tracks when they were last refreshed.
 * A double-checked singleton caches one DAO session and one region DAO the first time getsInstance
 * runs. Every other method uses those static fields, so getsInstance must be called before any of
 * them. The two finders run their query on an IO thread and hand the list to a Listener on the
 * Android main thread. save writes the list in an asynchronous transaction and records the time in
 * preferences. needRefreshRegions compares that stored time with a two-week limit.
 */
package com.lzx.sdk.reader_business.utils.dbUtils;

import com.db.reader_main.gen.DaoSession;
import com.db.reader_main.gen.RegionBeanDao;
import com.lzx.sdk.util.PrefsManager;
import com.lzx.sdk.reader_business.entity.RegionBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RegionDbUtils {

    /**
     * volatile so that the double-checked null test in getsInstance sees a fully built instance.
     */
    private static volatile RegionDbUtils sInstance = null;
    private static DaoSession daoSession;
    private static RegionBeanDao regionBeanDao;

    public static RegionDbUtils getsInstance() {
        if (sInstance == null) {
            synchronized (RegionDbUtils.class) {
                if (sInstance == null) {
                    sInstance = new RegionDbUtils();

                    // The static DAO fields are filled only inside the lock on the first call;
                    // later calls return the cached instance unchanged.
                    daoSession = DaoDbHelper.getInstance().getSession();
                    regionBeanDao = daoSession.getRegionBeanDao();
                }
            }
        }
        return sInstance;
    }

    public void findByLevel(int level, final Listener listener) {
        Observable.just(level)
                .subscribeOn(Schedulers.io()).map(new Function<Integer, List<RegionBean>>() {
            @Override
            public List<RegionBean> apply(Integer lvl) throws Exception {
                // Runs on the IO scheduler; a level with no rows yields an empty list.
                return daoSession.getRegionBeanDao().queryBuilder()
                        .where(RegionBeanDao.Properties.Level.eq(lvl))
                        .list();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RegionBean>>() {
            @Override
            public void accept(List<RegionBean> regions) throws Exception {
                // The listener is optional: with null the query still runs and its result is
                // dropped.
                if (listener != null) {
                    listener.onResult(regions);
                }
            }
        });
    }


    /**
     * Same flow as findByLevel, but it returns rows whose ParentId equals parentId.
     */
    public void findByParentId(int parentId, final Listener listener) {
        Observable.just(parentId)
                .subscribeOn(Schedulers.io()).map(new Function<Integer, List<RegionBean>>() {
            @Override
            public List<RegionBean> apply(Integer pid) throws Exception {
                return daoSession.getRegionBeanDao().queryBuilder()
                        .where(RegionBeanDao.Properties.ParentId.eq(pid))
                        .list();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RegionBean>>() {
            @Override
            public void accept(List<RegionBean> regions) throws Exception {
                if (listener != null) {
                    listener.onResult(regions);
                }
            }
        });
    }

    public interface Listener {
        void onResult(List<RegionBean> regions);
    }

    /**
     * Returns true when no refresh time has been stored yet or the stored one is older than two
     * weeks.
     */
    public boolean needRefreshRegions() {
        long lastRefreshTime = PrefsManager.getInstance().getLong("lzx.utils_region_data_time", 0L);
        long now = System.currentTimeMillis();
        long EXPIRE_TIME = 1000L * 60 * 60 * 24 * 14; // 2周
        // A stored 0 means save has never stored a time. For example, a time stored 15 days ago
        // gives a difference above 1,209,600,000 ms, so the method returns true.
        if (lastRefreshTime == 0 || (now - lastRefreshTime) > EXPIRE_TIME) {
            return true;
        } else {
            return false;
        }
    }

    public void save(final List<RegionBean> regions) {
        // Null or empty input returns at once and leaves the stored refresh time unchanged, so
        // needRefreshRegions keeps reporting the old age.
        if (regions == null || regions.size() == 0) return;
        // runInTx on the async session queues the work, so save returns before the rows are
        // written.
        daoSession.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                regionBeanDao.insertOrReplaceInTx(regions);
                // The time is stamped inside the same runnable after the insert, so it is not
                // updated if the insert throws.
                PrefsManager.getInstance().putLong("lzx.utils_region_data_time", System.currentTimeMillis());
            }
        });
    }
}
