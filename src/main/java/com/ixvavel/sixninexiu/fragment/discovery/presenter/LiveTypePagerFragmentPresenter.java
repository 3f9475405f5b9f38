/*
 * Each load method sends one signed GET through the shared NSAsyncHttpClient and hands the reply
 * to the view, echoing the caller's pullToRefresh, channelType and pageCount. The presenter does
 * not chain the two loads itself. The handler of onAdDataSuccess or onAdDataFailure gets back the
 * channelType, pullToRefresh and, on success, the pageCount that it needs to call loadTypePageData
 * next. Every callback checks getView(), so a reply that arrives after detach is dropped.
 */
package com.ixvavel.sixninexiu.fragment.discovery.presenter;

import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.advertise.ChannelBannerHelper;
import com.ixvavel.sixninexiu.fragment.discovery.contract.LiveTypePagerFragmentContract;
import com.ixvavel.sixninexiu.mvp.BasePresenter2;

/**
 * Loads a channel page: the channel's advertises (channel/main/ad at the channel's tag code), then
 * one page of its anchors (channel/main/channelTag). Results go to the attached view; after
 * detachView they are dropped.
 */
public class LiveTypePagerFragmentPresenter extends BasePresenter2<LiveTypePagerFragmentContract.View>
        implements LiveTypePagerFragmentContract.Presenter {

    @Override
    public void loadAdvertiseData(final boolean pullToRefresh, final String channelType, final int pageCount) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        // Encoding is switched off on the shared client instance, not on this request alone.
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The ad position is the tag code that ChannelBannerHelper maps from channelType, not
        // channelType itself.
        params.put("position", ChannelBannerHelper.getInstance().mapTagCode(channelType));
        client.getSigned("https://api.liveshow.example/channel/main/ad", params, new JsonResponseHandler2<AdvertiseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the advertise request reports onHttpStart, so the view's loading state
                // begins with the first of the two requests.
                if (getView() != null) {
                    getView().onHttpStart(pullToRefresh);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString, AdvertiseResultInfo response) {
                if (getView() != null) {
                    getView().onAdDataSuccess(statusCode, responseString, response, pageCount, channelType, pullToRefresh);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (getView() != null) {
                    getView().onAdDataFailure(statusCode, responseString, pullToRefresh, channelType);
                }
            }
        });
    }

    @Override
    public void loadTypePageData(final boolean pullToRefresh, String channelType, final int pageCount) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("tag", channelType);
        // page is the caller's pageCount; the same value comes back with onSuccess, so the view
        // knows which page arrived.
        params.put("page", pageCount);
        client.getSigned("https://api.liveshow.example/channel/main/channelTag", params, new JsonResponseHandler2<SingleTypeResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, SingleTypeResultInfo response) {
                if (getView() != null) {
                    getView().onSuccess(statusCode, responseString, response, pageCount);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (getView() != null) {
                    // Failure goes to the three-argument overload, which passes pullToRefresh so
                    // the view can end a pull-to-refresh.
                    getView().onFailure(statusCode, responseString, pullToRefresh);
                }
            }
        });
    }
}
