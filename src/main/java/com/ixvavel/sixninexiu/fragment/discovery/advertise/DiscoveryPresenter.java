/*
 * Pairs a presenter-side interface, which takes a raw response string and error code through
 * handleResult, with a view interface. The view receives either a status code with raw JSON,
 * parsed data and an optional page count, or a status code with an error message.
 */
package com.ixvavel.sixninexiu.fragment.discovery.advertise;

import com.ixvavel.sixninexiu.mvp.MvpPresenter;
import com.ixvavel.sixninexiu.mvp.MvpView;
import com.ixvavel.sixninexiu.mvp.view.Contracts;

public class DiscoveryPresenter extends Contracts {

    /**
     * 发现Model
     */
    public interface DiscoveryModel extends MvpPresenter<DiscoveryView> {

        void handleResult(String response, int errorCode);
    }

    /**
     * 发现页View
     */
    public interface DiscoveryView extends MvpView {
        // f6: the page results SubscribePresenter passes back to SubscribeLiveFragment
        void onSuccess(int statusCode, String rawJsonResponse, Object response, Integer pageCount);

        void onFailure(int statusCode, String errorMsg);
    }
}
