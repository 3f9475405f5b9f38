/*
 * Pairs the collection screen's view callbacks with its presenter requests: requestUid answers
 * through refreshUid, queryCollect through refreshView, and deleteCollect through refreshDelete.
 */
package com.lzx.sdk.reader_business.ui.novelcollect;

import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

import java.util.List;

public class NovelCollectContract {
    interface View extends BaseView {
        void refreshView(List<Novel> data);
        void refreshDelete(boolean success);
        /**
         * success false always comes with a null uid.
         */
        void refreshUid(boolean success, String uid);
    }

    interface Presenter extends BasePresenter<View> {
        void queryCollect(String uid);
        void deleteCollect(String uid, List<Novel> novels);
        void requestUid(UserRegistrar clientAuthorizeUtils);
    }


}
