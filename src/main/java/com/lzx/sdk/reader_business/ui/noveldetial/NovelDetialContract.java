/*
 * Declares the two halves of the novel detail screen's view–presenter contract. The presenter asks
 * for a user id, novel details, the recommendation list, collecting a novel and removing collected
 * novels. The view gets a callback for each result. For collect and delete the callback carries a
 * flag, so failures come back through the same method as successes.
 */
package com.lzx.sdk.reader_business.ui.noveldetial;

import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.reader_business.entity.AdvertBean;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.NovelChapterBean;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

import java.util.List;

public class NovelDetialContract {
    interface View extends BaseView {
        void refreshUid(boolean state, String uid);

        /**
         * collectStatus is passed through as the server sent it, so the view must interpret its
         * values and handle null.
         */
        void refreshView(Novel info, List<NovelChapterBean> novelChapters, Integer collectStatus);

        void refreshRecommend(List<Novel> novels);

        void refreshAdverts(List<AdvertBean> beans);

        void refreshCollect(boolean flag);

        void refreshDelete(boolean success);
    }

    interface Presenter extends BasePresenter<View> {
        void requestUid(UserRegistrar registrar);

        void requestNovelInfo(String uid,String id);

        void requestCollect(String uid,String nid);

        void requestRecommend(String novelType);

        void deleteCollect(String uid,String ids);
    }
}
