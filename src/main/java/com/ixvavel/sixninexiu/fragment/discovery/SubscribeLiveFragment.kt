/*
 * Shows a two-column grid of subscribed anchors with pull-to-refresh and load-more, filled from
 * SubscribePresenter results. initData, a pull-down, load-more and a retry from the state view
 * each call handleResult with "17" and a page index. The presenter reports back through onSuccess
 * or onFailure. Those callbacks edit the shared highQualityData list, notify the adapter and
 * switch StateView between loading, content and no-data. pageNum is the page cursor and only moves
 * forward after a non-empty success.
 */
package com.ixvavel.sixninexiu.fragment.discovery

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ijkplayer.widget.media.IjkVideoViewNew
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.adapter.SubscribeLiveAdapter
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo
import com.ixvavel.sixninexiu.bean.SubscribeResultInfo
import com.ixvavel.sixninexiu.common.util.CommonUtils
import com.ixvavel.sixninexiu.common.util.Logger
import com.ixvavel.sixninexiu.common.util.NetworkUtils
import com.ixvavel.sixninexiu.common.util.StateViewHelper
import com.ixvavel.sixninexiu.common.util.ToastUtils
import com.ixvavel.sixninexiu.fragment.discovery.advertise.DiscoveryPresenter
import com.ixvavel.sixninexiu.fragment.discovery.subscribe.SubscribePresenter
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler
import com.ixvavel.sixninexiu.mvp.MVPBaseFragment2
import com.ixvavel.sixninexiu.view.StateView
import com.ixvavel.sixninexiu.view.ScrollGridLayoutManager

class SubscribeLiveFragment: MVPBaseFragment2<DiscoveryPresenter.DiscoveryView, SubscribePresenter>(),
        DiscoveryPresenter.DiscoveryView, StateView.OnStateRefreshListener {
    private  val TAG = SubscribeLiveFragment::class.java.simpleName

    private var mSvStateView: StateView? = null

    /**
     * Page index sent by load-more. A pull-to-refresh sets it back to 0, and each non-empty
     * onSuccess raises it by one.
     */
    private var pageNum: Int = 0

    private lateinit var adapterChild: SubscribeLiveAdapter

    private lateinit var ijkvideoviewnew: IjkVideoViewNew
    /**
     * The same list object backs the adapter and is handed to StateViewHelper, so it must be
     * changed in place and never reassigned.
     */
    private val highQualityData = ArrayList<SubscribeAnchorInfo>()

    private var isfresh = true


    private var isResume: Boolean = true

    /**
     * First load: shows the loading state, then asks for page 0.
     */
    override fun initData() {
        StateViewHelper.showLoading(mSvStateView, highQualityData)
        mPresenter?.handleResult("17", 0)
    }


    override fun initView() {
        Logger.logError(TAG,"----init----")

        mSvStateView = mRootView?.findViewById<StateView>(R.id.sv_state_view)!!
        mSvStateView!!.setOnRefreshListener(this)

        adapterChild = SubscribeLiveAdapter(highQualityData)
        adapterChild.setPreLoadNumber(1)
        adapterChild.setUpFetchEnable(false)
        // Only a click on the view with id parent opens a room. If the item is null, roomType
        // falls back to 0 and rid and nickname pass through as null.
        adapterChild.setOnItemChildClickListener { adapter, view, position ->
            val currentResultInfo = adapterChild.getItem(position)
            if (view.getId() == R.id.parent) {
                CommonUtils.enterRoom(context, currentResultInfo?.roomType ?: 0, currentResultInfo?.rid, 1, currentResultInfo?.nickname)
            }
        }

        mRecyclerView.setAdapter(adapterChild)
        val layoutManager = ScrollGridLayoutManager(activity
                ?: NineShowApplication.appContext, 2)
        // The grid has 2 spans, so a span size of 2 fills a row. With three type-1 items, the
        // first two share row one and the third sits alone at the start of row two.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(pos: Int): Int {
                val viewType = adapterChild.getItemViewType(pos)
                // item type 1 takes half a row, types 0 and 2 the whole row
                when (viewType) {
                    0, 2 -> return 2
                    1 -> return 1
                    else -> return 1
                }
            }
        }
        mRecyclerView.setLayoutManager(layoutManager)
        mRecyclerView.setHasFixedSize(false)

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItem: Int
                val totalItemCount: Int
                val layoutManager = recyclerView.getLayoutManager() as GridLayoutManager
                totalItemCount = adapterChild.itemCount
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })

        ptrClassicFrameLayout.setLoadMoreEnable(true)
        ptrClassicFrameLayout.setAutoLoadMoreEnable(true)
        // Requests the page held in pageNum, which onSuccess has already moved past the last page
        // loaded.
        ptrClassicFrameLayout.setOnLoadMoreListener {
            mPresenter?.handleResult("17", pageNum)
        }
        ptrClassicFrameLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // pageNum is reset before the request so later load-more calls start again after
                // page 0.
                pageNum = 0
                mPresenter?.handleResult("17", 0)
            }
        })

        // The player view is built only while the host activity is not finishing.
        if (context != null) {
            if (!(context as Activity).isFinishing) {
                ijkvideoviewnew = IjkVideoViewNew(context)
            }
        }

        val flBack = mRootView?.findViewById<FrameLayout>(R.id.fl_back)
        flBack?.setOnClickListener {
            activity?.finish()
        }

    }

    /**
     * Stops the refresh or load-more indicator first. It then shows the no-data state when the
     * network is up. When the network is down it shows a no-network toast and lets StateViewHelper
     * pick content or empty for the current list.
     */
    override fun onFailure(statusCode: Int, errorMsg: String) {
        ToastUtils.showToast(activity, errorMsg)
        refreshComplete()
        isfresh = true
        if (NetworkUtils.isNetworkAvailable()) {
            StateViewHelper.showNoDataState(mSvStateView, highQualityData)
        } else {
            ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network))
            StateViewHelper.showContentOrEmpty(mSvStateView, highQualityData, false)
        }
    }

    /**
     * Example: page 0 returns 4 anchors and the presenter passes pageCount 0. The list is cleared,
     * the 4 anchors are added as type 1 (two rows of two), and pageNum goes from 0 to 1.
     */
    override fun onSuccess(statusCode: Int, rawJsonResponse: String, response: Any?, pageCount: Int?) {
        refreshComplete()
        val result: SubscribeResultInfo = response as SubscribeResultInfo
        isfresh = true
        Logger.logDebug(TAG, "${result.getData()}")
        // Drops results that arrive after the fragment has left its activity, though the refresh
        // indicator has already been stopped.
        if (activity == null) return
        if (result.getData() != null && result.getData().size > 0) {
            StateViewHelper.showContentOrEmpty(mSvStateView, highQualityData, true)
            val size = result.getData().size
            for (i in 0 until size) {
                val item = result.getData().get(i)
                // Every fetched anchor becomes type 1, so each takes half a row in the span
                // lookup.
                item.itemType = 1
            }
            Logger.logDebug(TAG, result.getData().toString())
            // The old list is cleared only when the presenter reports pageCount 0. Otherwise the
            // new items are appended.
            if (pageCount != null && pageCount == 0) {
                highQualityData.clear()
            }
            highQualityData.addAll(result.getData())
            adapterChild.notifyDataSetChanged()
            pageNum++
        } else {
            // An empty or null data list leaves pageNum and the existing items untouched.
            StateViewHelper.showNoDataState(mSvStateView, highQualityData)
            isfresh = false
        }
    }

    override fun inflater(): Int {
        return R.layout.fragment_subscribe_live_layout
    }

    /**
     * Appends an empty bean of type 2, which the span lookup stretches across both columns.
     */
    private fun endItemType() {
        val bean = SubscribeAnchorInfo()
        bean.itemType = 2
        highQualityData.add(bean)
    }

    companion object {
        val typeKey = "type"
        /**
         * The factory lambda builds a fragment whose arguments hold typeKey = 1. It is a var, so
         * callers can swap the factory.
         */
        var instants: () -> SubscribeLiveFragment = { SubscribeLiveFragment().apply { arguments = Bundle().apply { putInt(typeKey, 1) } } }
    }

    /**
     * A retry from the state view repeats the first load: loading state, then page 0. It does not
     * reset pageNum.
     */
    override fun onStateRefresh() {
        StateViewHelper.showLoading(mSvStateView, highQualityData)
        mPresenter?.handleResult("17", 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
