/*
 * Declares the presenter and view interfaces for an advertise list screen inside a Contracts
 * subclass. The presenter is told of results or errors with a refresh flag, tag and current page.
 * The view is handed advertise data, attention outcomes and a loading state.
 */
package com.ixvavel.sixninexiu.fragment.discovery.advertise;

import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo;
import com.ixvavel.sixninexiu.mvp.MvpPresenter;
import com.ixvavel.sixninexiu.mvp.MvpView;
import com.ixvavel.sixninexiu.mvp.view.Contracts;

public class AdvertisePresenter extends Contracts {

    public interface AdvertisePresenterContract extends MvpPresenter<AdvertiseView> {

        void showResult(boolean isRefresh, String tag, int currPage);

        void showError(boolean isRefresh, String tag, int currPage);

    }

    public interface AdvertiseView extends MvpView {

        void showAdvertise(int success, String message, AdvertiseResultInfo advertise, int code, String location_error, boolean isRefresh);

        void showAttention(int success, String code, boolean isRefresh);

        void showLoading(boolean isLoadMore);

        void showAttentionResult(int success,String message, boolean isFocus, String nickname);
    }
}
