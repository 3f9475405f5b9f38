/*
 * Loads one page of the current user's follow list. handleResult sends a signed GET with the
 * user's token, the page number, type 2 and a page size of 10, then hands the parsed
 * SubscribeResultInfo or the failure to the attached view.
 */
package com.ixvavel.sixninexiu.fragment.discovery.subscribe

import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.bean.SubscribeResultInfo
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.fragment.discovery.advertise.DiscoveryPresenter
import com.ixvavel.sixninexiu.mvp.BasePresenter2

class SubscribePresenter : BasePresenter2<DiscoveryPresenter.DiscoveryView>() ,
    DiscoveryPresenter.DiscoveryModel {
    override fun handleResult(tagType: String, pageCount: Int) {
        // URL encoding is turned off on the instance getInstance returns before the signed GET is
        // sent.
        val httpClient = NSAsyncHttpClient.getInstance().apply { setURLEncodingEnabled(false) }
        val params = NSRequestParams().apply {
            put("token", NineShowApplication.currentUser?.token)
            put("page", pageCount)
            put("type", 2)
            put("pagesize", 10)
        }
        httpClient.getSigned("https://api.liveshow.example/index.php/user/getUserFollowList", params, object : JsonResponseHandler2<SubscribeResultInfo>() {
            override fun onSuccess(
                statusCode: Int,
                rawJsonResponse: String,
                info: SubscribeResultInfo?
            ) {
                // pageCount is passed back with the parsed info so the view gets the page this
                // response belongs to; with no view attached, the safe call drops the result.
                view?.onSuccess(statusCode, rawJsonResponse, info, pageCount)
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                view?.onFailure(statusCode, errorMsg)
            }
        })
    }
}
