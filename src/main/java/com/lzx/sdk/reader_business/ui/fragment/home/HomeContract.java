/*
 * Defines the two interfaces linking the home screen and its presenter: the presenter requests
 * home data, a user id and region data, and answers through refreshView or noDataOrError.
 */
package com.lzx.sdk.reader_business.ui.fragment.home;

import com.lzx.sdk.reader_business.http.response_entity.HomePageRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

public class HomeContract {

     interface View extends BaseView {
         //刷新首页推出
         void refreshView(HomePageRes.DataBean dataBean);
         //数据为空或者报错
         void noDataOrError();
     }

     interface Presenter extends BasePresenter<View> {

         void requesData();

         void reigisterUid();

         void requestRegionData();
     }
}
