/*
 * Shows one live-channel category as a two-column grid of anchors, optionally topped by a
 * full-width advertising carousel row, with pull-to-refresh and paged load-more. Every load goes
 * through the presenter in two stages: loadAdvertiseData first, whose success or failure callback
 * always then calls loadTypePageData for the same page. The anchor result in onSuccess or
 * onFailure then finishes the refresh indicators. anchorList is the backing list: page 0 clears
 * and rebuilds it, and later pages append to it. For channel "16" a "pk_go_pk" broadcast starts an
 * automatic refresh.
 */
package com.ixvavel.sixninexiu.fragment

import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.adapter.LiveTypePagerAdapter
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo
import com.ixvavel.sixninexiu.bean.AnchorInfo
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil
import com.ixvavel.sixninexiu.common.util.CommonUtils
import com.ixvavel.sixninexiu.common.util.LogHelper
import com.ixvavel.sixninexiu.common.util.Logger
import com.ixvavel.sixninexiu.common.util.NetworkUtils
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper
import com.ixvavel.sixninexiu.common.util.StateViewHelper
import com.ixvavel.sixninexiu.common.util.ToastUtils
import com.ixvavel.sixninexiu.fragment.discovery.contract.LiveTypePagerFragmentContract
import com.ixvavel.sixninexiu.fragment.discovery.presenter.LiveTypePagerFragmentPresenter
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener
import com.ixvavel.sixninexiu.mvp.MVPBaseFragment2
import com.ixvavel.sixninexiu.view.ScrollGridLayoutManager
import com.ixvavel.sixninexiu.view.StateView

class LiveTypePagerFragment : MVPBaseFragment2<LiveTypePagerFragmentContract.View, LiveTypePagerFragmentPresenter>(), LiveTypePagerFragmentContract.View
    , StateView.OnStateRefreshListener  {

    private val TAG = LiveTypePagerFragment::class.java.simpleName
    // Next page index to request. It is reset to 0 on pull-to-refresh, set to 1 when a first page
    // arrives and increased by one for each further page with data; it is changed only here, in
    // onRefreshBegin and in onSuccess.
    private var pageCount = 0
    // Last page number passed to onSuccess, with null stored as 0.
    private var pageNum = 0
    private var channelType: String? = null
    private var tagType: String? = null

    private var asyncHttpClient: NSAsyncHttpClient? = null
    private var mSvStateView: StateView? = null
    // True from the start of a pull-to-refresh until a completion callback; while true, the grid's
    // touch listener consumes every touch.
    private var isRefreshing = false
    protected lateinit var ptrFrameLayout: PtrClassicFrameLayout
    companion object {
        const val CHANNEL_TYPE_KEY = "channelType"
        /**
         * Stores the channel code under CHANNEL_TYPE_KEY and the tab under whatever tagKey holds
         * at call time; initView reads both back with the same keys.
         */
        var instants: (String, String) -> LiveTypePagerFragment = { value, tab ->
            LiveTypePagerFragment().apply { arguments = Bundle().apply { putString(CHANNEL_TYPE_KEY, value); putString(tagKey, tab) } }
        }
        /**
         * Shared by all instances: it is both the argument key for the tab value and the value
         * handed to the adapter.
         */
        var tagKey: String = LiveChildHallFragment.TAG
    }
    // A retry from the state view restarts at page 0 as a non-pull load; nothing is requested
    // while channelType is null.
    override fun onStateRefresh() {
        StateViewHelper.showLoading(mSvStateView, anchorList)
        channelType?.let {
            mPresenter?.loadAdvertiseData(false, it,0)
        }
    }

    override fun initData() {
        StateViewHelper.showLoading(mSvStateView, anchorList)
        channelType?.let{
            mPresenter?.loadAdvertiseData(false, it,0)
        }
    }

    // Waits 550 ms before starting the refresh and skips it if a refresh is already running, but
    // that check happens only at call time, not when the delayed action runs.
    private fun refreshListView() {
        if (!ptrFrameLayout.isRefreshing()) {
            mRecyclerView.postDelayed({
                ptrFrameLayout.autoRefresh()
            }, 550)
        }
    }


    // Maps the channel code to a label; null, empty or unlisted codes, e.g. "6", fall back to the
    // first label.
    override fun getFragmentTag(): String {
        return if (TextUtils.isEmpty(channelType)) {
            "首页更多"
        } else when (channelType) {
            "1" -> "畅聊"
            "2" -> "舞蹈"
            "3" -> "歌唱"
            "4" -> "游戏"
            "5" -> "天籁"
            "15" -> "乐器"
            "16" -> "pk"
            "18" -> "电台"
            "17" -> "新人"
            "19" -> "手机直播"
            "7" -> "女团"
            else -> "首页更多"
        }
    }

    override fun initView() {
        // Missing arguments leave both values null, and a missing key gives the empty string.
        channelType = arguments?.getString(CHANNEL_TYPE_KEY,"")
        tagType = arguments?.getString(tagKey,"")
        Logger.logInfo(TAG,"tagType   $tagType channelType   $channelType")
        // Both views must exist in the inflated layout; the !! throws otherwise.
        ptrFrameLayout = mRootView?.findViewById<PtrClassicFrameLayout>(R.id.ptrpFrameLayout)!!
        mSvStateView = mRootView?.findViewById<StateView>(R.id.sv_state_view)!!
        TextUtils.equals(tagType,LiveChildHallFragment.TAG)
        adapterChild.openLoadAnimation()
        adapterChild.setPreLoadNumber(0)
        // Load-more is driven by the adapter: it requests the current pageCount, which onSuccess
        // advanced after the previous page.
        adapterChild.setOnLoadMoreListener( BaseQuickAdapter.RequestLoadMoreListener {
            LogHelper.ignoreLogWithArgs("----$TAG  pageNum $pageCount $channelType onAdDataSuccess")
            channelType?.let {
                mPresenter?.loadAdvertiseData(true, it,pageCount)
            }
        }, mRecyclerView)
        adapterChild.setUpFetchEnable(false)
        adapterChild.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener{ adapter, view, position ->
            if (anchorList.size<=position){
                return@OnItemChildClickListener
            }
            val info = anchorList[position]
            // Only taps on the parent view enter a room, and only when not throttled and the
            // activity check passes; the event is tracked after entering.
            if (view.id == R.id.parent) {
                if (CommonUtils.isTapThrottled600()) return@OnItemChildClickListener
                if(!RoomEnterHelper.checkActivity(activity)) return@OnItemChildClickListener
                CommonUtils.enterAnchorRoom(context, info)
                StatisticsUtil.trackEvent("91136")
            }
        }

        mRecyclerView.run {
            adapter = adapterChild
            layoutManager = gridLayoutManager
            // Two columns: an ad row (type 0) and unknown types span the full width, and an anchor
            // (type 1) takes one column. For example, a header plus 5 anchors lays out as rows of
            // 1, 2, 2 and 1 items.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    when (adapterChild.getItemViewType(position)) {
                        0 -> {//广告
                            return 2
                        }
                        1 -> {
                            return 1
                        }
                        else -> {
                            return 2
                        }
                    }
                }
            }
            setHasFixedSize(false)
            // Only logs the item count and the last visible position.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val itemCount: Int = adapterChild.itemCount
                    val layoutManager: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
                    val findLastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()

                    Logger.logError(TAG,"itemCount======$itemCount========findLastVisibleItemPosition==========$findLastVisibleItemPosition")
                }
            })
        }

        mSvStateView!!.setOnRefreshListener(this)
        ptrFrameLayout.setLoadMoreEnable(true)
        ptrFrameLayout.setAutoLoadMoreEnable(true)
        ptrFrameLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun loadMore() {
            }
        })
        ptrFrameLayout.setPtrHandler(object : PtrDefaultHandler() {

            // Pull-to-refresh resets to page 0 and reloads ads first; the page-0 callbacks then
            // clear the old list.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                isRefreshing = true
                pageCount = 0
                channelType?.let {
                    mPresenter?.loadAdvertiseData(true, it,pageCount)
                }
                Log.e("RRRRRR","onRefreshBegin ==$isRefreshing")
            }

        })
        // Returning isRefreshing consumes touches during a pull-to-refresh, so the list cannot be
        // scrolled or tapped while it is rebuilt.
        mRecyclerView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
               return isRefreshing
            }

        })
    }



    override fun onHttpStart(pullToRefresh: Boolean) {

    }
    var anchorList: ArrayList<AnchorInfo> = ArrayList()

    // Built on first use from anchorList and the shared tagKey; every change to anchorList below
    // is followed by a notify call on this adapter.
    private val adapterChild: LiveTypePagerAdapter by lazy {
        LiveTypePagerAdapter(anchorList,tagKey)
    }

    val gridLayoutManager: GridLayoutManager by lazy {
        // Falls back to the application context when the fragment has no activity.
        ScrollGridLayoutManager(activity?:NineShowApplication.appContext,2)
    }

    override fun inflater(): Int {
        return R.layout.fragment_type_pager_layout
    }

    // Clears pending banner messages so the carousel handler posts nothing after destruction, then
    // drops the handler.
    override fun onDestroy() {
        super.onDestroy()
        if (adapterChild.bannerHandler != null) {
            adapterChild.bannerHandler.removeCallbacksAndMessages(null)
            adapterChild.bannerHandler = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the root view from its container, because a view that still has a parent cannot
        // be added to another one.
        if (mRootView != null) {
            if (mRootView?.parent != null) {
                (mRootView?.parent as ViewGroup).removeView(mRootView)
            }
        }
    }
    // Clears isRefreshing and ends both the pull-to-refresh and load-more indicators without
    // touching the list.
    override fun onFailure(statusCode: Int, errorMsg: String) {
        Logger.logInfo(TAG, "onFailure")
        isRefreshing = false
        ptrFrameLayout.refreshComplete()
        ptrFrameLayout.loadMoreComplete(true)
    }

    override fun onReceive(action: String, type: Int, bundle: Bundle) {
        super.onReceive(action, type, bundle)
        when (action) {
            "pk_go_pk"->{
                refreshListView();
            }
        }
    }

    // Only the channel "16" fragment registers for broadcasts, matching the single action added in
    // setBroadcastFilter.
    override fun registerReceiver(): Boolean {
        when(channelType){
            "16"->{
                Logger.logDebug("channelType$channelType")
                return true
            }
            else->{
                return false
            }
        }
    }

    override fun setBroadcastFilter(filter: IntentFilter) {
        super.setBroadcastFilter(filter)
        when(channelType){
            "16"->{
                filter.addAction("pk_go_pk")
            }
        }
    }
    // The pageCount parameter is the page being loaded and shadows the field, which is read here
    // as this.pageCount. Each path ends with exactly one loadTypePageData call for that same page.
    override fun onAdDataSuccess(statusCode: Int, rawJsonResponse: String?, response: AdvertiseResultInfo?, pageCount: Int, channelType: String,pullToRefresh:Boolean) {
        Logger.logDebug(TAG,"轮播图 ======  ${response?.data.toString()}")
        Logger.logInfo(TAG, "onAdDataSuccess")
        Logger.logError(TAG,"----+++   ${channelType}  ${this.pageCount}  $statusCode  $rawJsonResponse  $response")
        // On a null, non-200 or detached result, page 0 clears the list only when no ad data came
        // back, and the anchor load still follows.
        if(response==null||response.code!=200||activity==null) {
            if(pageCount == 0){
                if(response?.data == null||response.data.size == 0){
                    anchorList.clear()
                    adapterChild.notifyDataSetChanged()
                }
            }
            mPresenter?.loadTypePageData(pullToRefresh, channelType, pageCount)
            return
        }
        if (response.data != null && response.data.size > 0) {
            val advertiseSize = response.data.size
            for (i in 0 until advertiseSize) { //全是广告的列表
                response.data[i].itemType =0
            }
            // On page 0, all ads collapse into one header row. For example, channel "2" with 3 ads
            // clears the list and adds one type-0 AnchorInfo holding all 3, so the list has size 1
            // before any anchors arrive. Channels such as "5" or "7" only clear the list. On later
            // pages the ads are marked but never added.
            if (pageCount == 0) {
                anchorList.clear()
                if ((channelType == "1" || channelType == "2" || channelType == "3" || channelType == "4" || channelType == "15" || channelType == "16" || channelType == "17" || channelType == "18"|| channelType == "19" )) {
                    val anchorInfosItemType=AnchorInfo()
                    anchorInfosItemType.itemType=0
                    anchorInfosItemType.advertiseInfo = ArrayList()
                    anchorInfosItemType.advertiseInfo.addAll(response.data)
                    anchorList.add(anchorInfosItemType)
                }
                adapterChild.notifyDataSetChanged()
            }
            Logger.logError(TAG, "----true   $channelType   ${this.pageCount}")
            mPresenter?.loadTypePageData(pullToRefresh, channelType, pageCount)

        } else {  //返回数据为空
            // No ads came back: page 0 clears the list, dropping any old header.
            if (pageCount == 0){ //判断为下拉刷新：清除广告图item
                if(response.data == null||response.data.size == 0){
                    anchorList.clear()
                    adapterChild.notifyDataSetChanged()
                }
            }
            mPresenter?.loadTypePageData(pullToRefresh, channelType, pageCount)
        }
    }


    // Uses pageCount, the page this load was started for, so after a failed ad request the
    // anchor request still asks for the intended page.
    override fun onAdDataFailure(statusCode: Int, errorMsg: String?, pullToRefresh: Boolean, channelType: String) {
        Logger.logInfo(TAG, "onAdDataFailure")
        if (pageCount == 0) {
            anchorList.clear()
            adapterChild.notifyDataSetChanged()
        }
        mPresenter?.loadTypePageData(pullToRefresh, channelType, pageCount)
    }
    // The anchor load failed. With a network, the state view gets the no-anchor message; without
    // one, a toast is shown and the empty state is used.
    override fun onFailure(statusCode: Int, errorMsg: String, pullToRefresh: Boolean) {
        Logger.logInfo(TAG, "onFailure")
        isRefreshing = false
        ptrFrameLayout.refreshComplete()
        ptrFrameLayout.loadMoreComplete(true)
        if(NetworkUtils.isNetworkAvailable()){
            StateViewHelper.showContentOrMessage(mSvStateView, anchorList, false, resources.getString(R.string.sv_show_no_anchor))
        }else{
            ToastUtils.showAppToast(NineShowApplication.appContext.resources.getString(R.string.request_no_network))
            StateViewHelper.showContentOrEmpty(mSvStateView, anchorList, false)
        }

    }
    // response must be a non-null SingleTypeResultInfo, or the cast throws.
    override fun onSuccess(statusCode: Int, rawJsonResponse: String, response: Any?, pageCount: Int?) {
        Logger.logInfo(TAG, "onSuccess")
        val result = response as SingleTypeResultInfo
        pageNum = pageCount ?: 0
        isRefreshing = false
        ptrFrameLayout.refreshComplete()
        ptrFrameLayout.loadMoreComplete(true)
        if (result.data != null && result.data.size > 0) {
            StateViewHelper.showContentOrMessage(mSvStateView, anchorList, true, resources.getString(R.string.sv_show_no_anchor))
            val anchorInfos = result.data
            val anchorSize = anchorInfos.size
            for (i in 0 until anchorSize) {
                anchorInfos[i].itemType = 1  //每条[主播数据]设为 type:1
            }
            // A null or non-zero page appends and page 0 replaces. For example, after page 0 with
            // a header and 20 anchors, page 1 with 20 more makes the list 41 long, inserts 20 at
            // headerLayoutCount + 21, and sets pageCount to 2.
            if (pageCount == null||pageCount!=0) {
                Logger.logInfo("initTypePageData", "数量" + anchorInfos.size)
                anchorList.addAll(anchorInfos)
                // The inserted range starts after any header rows and the items listed before
                // this page.
                adapterChild.notifyItemRangeInserted(adapterChild.headerLayoutCount + anchorList.size - anchorInfos.size, anchorInfos.size)
                this.pageCount++
            } else {
                // Page 0 relies on the ad callback having already cleared the list and added any
                // header; setting 1 makes the next load-more request page 1.
                this.pageCount = 1
                anchorList.addAll(anchorInfos)
                adapterChild.notifyDataSetChanged()
            }
            isRefreshing = false
            adapterChild.loadMoreComplete()
        } else {
            StateViewHelper.showContentOrMessage(mSvStateView, anchorList, false, resources.getString(R.string.sv_show_no_anchor))
            // An empty page ends the adapter's load-more and stops both indicators, while the
            // state view shows the no-anchor message if the list has nothing to show.
            adapterChild.loadMoreEnd()
            isRefreshing = false
            ptrFrameLayout.loadMoreComplete(false)
            ptrFrameLayout.refreshComplete()
        }
    }

}
