/*
 * Declares the view callbacks and presenter requests that SearchActivity and SearchPresenter use
 * to talk to each other.
 */
package com.lzx.sdk.reader_business.ui.search;

import com.lzx.sdk.reader_business.entity.SearchHistory;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

public class SearchContract {

    interface View extends BaseView {

        /**
         * Flag 1 carries a NovelRankRes page, 2 a list of SearchHistory and 3 a list of
         * SearchRecommend.
         */
        void refreshView(Object data, int flag);

        void noDataOrError();

    }

    interface Presenter extends BasePresenter<View> {

        /**
         * 用户搜索请求
         *
         * @param type 0书名, 1作者
         */
        void reqSearchResult(int currentPage, int pageSize, int type, String text);

        //请求搜索历史
        void reqHistoryData();

        //请求搜索推荐
        void reqRecommend();

        //保存搜索记录
        void saveHistoryData(SearchHistory bean);

        //清除搜索记录
        void deleteHistoryData();

    }


}
