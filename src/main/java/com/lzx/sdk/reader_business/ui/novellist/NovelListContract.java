/*
 * Declares the view–presenter contract for the novel list screen. It covers three requests: a
 * paged category list, a rank lookup, and a search filtered by finish status. All results come
 * back through one untyped refreshView, and noDataOrError reports a failed list request.
 */
package com.lzx.sdk.reader_business.ui.novellist;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

/**
 * 小说最新列表契约
 */
public class NovelListContract {
    interface View extends BaseView {
        void noDataOrError();

        /**
         * Takes an untyped result; the activity tells the kinds apart at run time by checking
         * instanceof.
         */
        void refreshView(Object data);
    }

    interface Presenter extends BasePresenter<View> {
        void requestNovelList(int start,int pageSize,long classIfyId,int novelType,int sex);

        void requestNovelRank(int type,int novelType);

        void requestNovelRank2(int isFinish);
    }
}
