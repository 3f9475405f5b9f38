/*
 * Declares the two sides of a channel page's MVP pair. The presenter starts the advertise and
 * anchor-page requests. The view receives their start, results and failures, each carrying back
 * the pullToRefresh, channelType or pageCount it was asked with, so the view can tell which load
 * answered.
 */
package com.ixvavel.sixninexiu.fragment.discovery.contract;

import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo;
import com.ixvavel.sixninexiu.mvp.MvpPresenter;
import com.ixvavel.sixninexiu.mvp.MvpView;
import com.ixvavel.sixninexiu.mvp.view.Contracts;

/**
 * A channel page: the advertise request runs first, then the page of anchors.
 */
public class LiveTypePagerFragmentContract extends Contracts {

    public interface Presenter extends MvpPresenter<View> {

        void loadAdvertiseData(boolean pullToRefresh, String channelType, int pageCount);

        void loadTypePageData(boolean pullToRefresh, String channelType, int pageCount);
    }

    public interface View extends MvpView<Presenter> {

        void onHttpStart(boolean pullToRefresh);

        void onAdDataSuccess(int statusCode, String rawJsonResponse, AdvertiseResultInfo response, int pageCount, String channelType, boolean pullToRefresh);

        void onAdDataFailure(int statusCode, String errorMsg, boolean pullToRefresh, String channelType);

        /**
         * The response is typed as Object here; the presenter passes a SingleTypeResultInfo.
         */
        void onSuccess(int statusCode, String rawJsonResponse, Object response, Integer pageCount);

        void onFailure(int statusCode, String errorMsg);

        void onFailure(int statusCode, String errorMsg, boolean pullToRefresh);
    }
}
