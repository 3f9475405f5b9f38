/*
 * Pairs the mine screen's view, which renders user info, with a presenter that checks the user
 * before navigating or refreshing.
 */
package com.lzx.sdk.reader_business.ui.fragment.mine;

import com.lzx.sdk.reader_business.entity.UserInfo;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;

public class MineContract {
    interface View  extends BaseView {
        void refreshView(UserInfo userInfo);
    }

    interface Presenter extends BasePresenter<View> {
        void checkUserPremission(Class toJump);
    }
}
