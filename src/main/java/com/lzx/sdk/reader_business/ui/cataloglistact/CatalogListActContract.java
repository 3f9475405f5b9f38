/*
 * Defines the contract for the catalog screen: the presenter takes a novel id and loads it, and
 * the view receives the novel together with its chapter list to display.
 */
package com.lzx.sdk.reader_business.ui.cataloglistact;

import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.NovelChapterBean;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

import java.util.List;

public class CatalogListActContract {
    interface View extends BaseView {

        void refreshView(Novel novel, List<NovelChapterBean> novelChapters);

    }

    interface Presenter extends BasePresenter<View> {

        void requestNovelInfo(String novelId);

    }
}
