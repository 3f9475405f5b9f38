/*
 * Entry point the host app calls into. init stores the Application in a weak reference and
 * configures ClientUserManager; later calls read it back through getContext, which PrefsManager,
 * ResourceUtils and ToastUtils also use. openPage turns a ReceptionParams type into either a
 * started Activity or a returned Fragment, after a 500 ms repeat-call guard and a configuration
 * check. loadBookshelfNovels reads shelved novels from the greenDAO database and hands up to six
 * of them to the caller as a JSON array. init must run before any method that reads the
 * application.
 */
package com.lzx.sdk.route;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.db.reader_main.gen.NovelDao;
import com.google.gson.Gson;
import com.lzx.reception.LZXReadSDKRute;
import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.icore.LzxKeys;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.NovelProvide;
import com.lzx.sdk.reader_business.ui.CommonFragmentAct;
import com.lzx.sdk.reader_business.ui.fragment.bookshelf.BookshelfFragment;
import com.lzx.sdk.reader_business.ui.fragment.home.HomeFragment;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;
import com.lzx.sdk.reader_business.ui.zxreadermain.ZXReaderMainActivity;
import com.lzx.sdk.reader_business.ui.zxreadermain.ZXReaderMainBottomFragment;
import com.lzx.sdk.reader_business.ui.zxreadermain.ZXReaderMainTopFragment;
import com.lzx.sdk.reader_business.utils.dbUtils.GreenDaoHelpter;
import com.lzx.sdk.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * sdk路由
 */

public class SdkRoute {

    /**
     * Set only by init; until then it is null and getContext returns null.
     */
    private static WeakReference<Application> applicationRef;
    /**
     * Time of the last navigation that reached the end of openPage, in wall-clock milliseconds; it
     * starts at 0, so the first call is never throttled.
     */
    private static long lastNavigateTime;

    public static void init(Application app, String channel, String versionNumber, boolean isDeBugMode) {
        applicationRef = new WeakReference<>(app);
        ClientUserManager.init2(applicationRef.get(), channel,versionNumber, isDeBugMode);
        Log.d("SdkRute-JNI", LzxKeys.stringFromJNI());
    }

    //获取sdk appId

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    /**
     * 获取宿主应用版本名
     */
    public static String getAppVersionName() {
        // The literal text "null" is returned when the package manager is absent or the package
        // lookup fails; versionName itself may also be null.
        String verName = "null";
        // Reads the weak reference directly, so init must have run first.
        Application application = applicationRef.get();
        PackageManager packageManager = application.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            if (null == packageManager) {
                return verName;
            }
            // Flags 0 requests no extra package details; only versionName is used.
            packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            if (packageInfo != null) {
                verName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getPlatform() {
        return "android";
    }

    public static Context getContext() {
        if (applicationRef != null) {
            return applicationRef.get();
        } else {
            // Reached only when init was never called; after init the reference can still yield
            // null if the Application has been collected.
            LogUtils.logWarnMessage("", "LZXReadSDKRute initialized ?");
            return null;
        }
    }


    /**
     * 导航到各 个阅读页面
     *
     * @return fragment类型的页面返回对应fragment，其余返回null
     */
    public static Fragment openPage(Context context, ReceptionParams receptionPar) {
        // Repeat-call guard: a call within 500 ms of the last recorded navigation returns null and
        // does nothing, e.g. of calls at t=1000 and t=1300 ms the second is dropped.
        if (System.currentTimeMillis() - lastNavigateTime < 500) {
            return null;
        }
        if (!ClientUserManager.checkConfig()) {
            return null;
        }
        // The flags below are written into the caller's own ReceptionParams object; the defaults
        // show the title bar, back button and status bar (1) and hide search (-1), and some
        // branches then override them.
        int type = receptionPar.getReceptionType();
        //设置默认
        receptionPar.setShowTitleBar(1);
        receptionPar.setShowBack(1);
        receptionPar.setShowStatusBar(1);
        receptionPar.setShowSearch(-1);
        if (type == LZXReadSDKRute.RUTE_MAIN_ACTIVITY) {
            //阅读主页面act
            Intent intent = new Intent(context, ZXReaderMainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the Application, start
            // the activity; the params travel as the "params" extra.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("params", receptionPar);
            context.startActivity(intent);

        } else if (type == LZXReadSDKRute.RUTE_MAIN_FRAGMENT_TOP) {
            //阅读主页面fragment - top
            Fragment fragment = new ZXReaderMainTopFragment();
            // The top fragment is embedded in a host screen, so it hides the title bar, back
            // button and status bar.
            receptionPar.setShowTitleBar(-1);
            receptionPar.setShowBack(-1);
            receptionPar.setShowStatusBar(-1);
            Bundle args = new Bundle();
            args.putParcelable("params", receptionPar);
            fragment.setArguments(args);
            return fragment;
        } else if (type == LZXReadSDKRute.RUTE_MAIN_FRAGMENT_BOTTOM) {
            //阅读主页面fragment - bottom
            Fragment fragment = new ZXReaderMainBottomFragment();
            Bundle args = new Bundle();
            // The bottom fragment keeps the title and status bars, hides back and turns search on.
            receptionPar.setShowBack(-1);
            receptionPar.setShowSearch(1);
            args.putParcelable("params", receptionPar);
            fragment.setArguments(args);
            return fragment;
        } else if (type == LZXReadSDKRute.RUTE_NOVEL_DETAIL) {
            //小说详情
            Intent intent = new Intent(context, NovelDetialActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("params", receptionPar);
            context.startActivity(intent);
        } else if (type == LZXReadSDKRute.RUTE_BOOKSHOP) {
            //小说商城
            return HomeFragment.newInstance(receptionPar);
        } else if (type == LZXReadSDKRute.RUTE_BOOKSHELF) {
            //首页书架
            return BookshelfFragment.newInstance(receptionPar);
        } else if (type == LZXReadSDKRute.RUTE_BOOKSHELF_ACT) {
            //我的书架
            Intent intent = new Intent(context, CommonFragmentAct.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("params", receptionPar);
            context.startActivity(intent);

        }
        // Fragment branches return earlier, so only activity launches and unmatched types update
        // the throttle time.
        lastNavigateTime = System.currentTimeMillis();
        // Activity types and unknown types both end here and return null.
        return null;
    }


    /**
     * 加载书架中的小说（最多6本），以json回调
     *
     * @param successCallBack 结果回调
     */
    public static void loadBookshelfNovels(LZXReadSDKRute.BookshelfDataLoadListener successCallBack) {

        String data = null;
        // The query has no ordering, so the six novels kept are the first six in whatever order
        // greenDAO returns.
        QueryBuilder<Novel> queryBuilder = GreenDaoHelpter.getInstance().getDaoSession().getNovelDao().queryBuilder();
        List<Novel> novels = queryBuilder
                .where(NovelDao.Properties.InBookshelf.eq(true))
                .list();
        // An empty bookshelf reports onFailure rather than an empty JSON array.
        if (novels == null || novels.size() == 0) {
            if (successCallBack != null) {
                successCallBack.onFailure();
            }
            return;
        }
        List<NovelProvide> goodsDetailMointerBeanList = new ArrayList(6);
        for (int i = 0; i < novels.size(); i++) {
            // Keeps only indexes 0 to 5; with 8 shelved novels, only the first 6 are converted.
            if (i > 5) {
                break;
            }
            Novel novel = novels.get(i);
            NovelProvide novelProvide = new NovelProvide(novel.getId(), novel.getTitle(),
                    novel.getIntroduction(), novel.getCoverUrl(), novel.getAuthor());
            goodsDetailMointerBeanList.add(novelProvide);
        }
        Gson gson = new Gson();
        // Serialises the NovelProvide list into one JSON array string for the callback.
        data = gson.toJson(goodsDetailMointerBeanList);
        if (successCallBack != null && data != null) {
            successCallBack.onSuccess(data);
        }
    }
}
