/*
 * Declares the view and presenter pair for the category screen. The presenter's requesData loads
 * the categories and hands them to the view's refreshView as male, female and cartoon lists plus
 * the raw response data.
 */
package com.lzx.sdk.reader_business.ui.fragment.category;

import com.lzx.sdk.reader_business.entity.Category;
import com.lzx.sdk.reader_business.http.response_entity.NovelCategorListRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

import java.util.List;

public class CategoryContract {

    interface View extends BaseView {
        void refreshView(List<Category> man, List<Category> woman, List<Category> cartoon,
                         NovelCategorListRes.DataBean data);
    }

    interface Presenter extends BasePresenter<CategoryContract.View> {
        void requesData();
    }

}
