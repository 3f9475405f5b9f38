/*
 * Shows one channel's anchors as a paged, pull-to-refresh grid with two columns, where the channel
 * and tab come from the fragment's arguments. A first load or a pull-down resets pageNum to 0, and
 * load-more increments it; each path calls initTypePageData, whose HTTP callback goes to onSuccess
 * or onFailure. onSuccess replaces anchorList on page 0, appends on later pages, hands the list to
 * the adapter and updates the state view. onAdDataSuccess can insert a full-width ad item at the
 * top of the same list. For channel "16" the fragment also listens for the "pk_go_pk" broadcast
 * and then auto-refreshes.
 */
package com.ixvavel.sixninexiu.fragment

import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.adapter.LiveTypePagerAdapter
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo
import com.ixvavel.sixninexiu.bean.AnchorInfo
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil
import com.ixvavel.sixninexiu.common.util.CommonUtils
import com.ixvavel.sixninexiu.common.util.Logger
import com.ixvavel.sixninexiu.common.util.NetworkUtils
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper
import com.ixvavel.sixninexiu.common.util.StateViewHelper
import com.ixvavel.sixninexiu.fragment.discovery.contract.LiveTypePagerFragmentContract
import com.ixvavel.sixninexiu.fragment.discovery.presenter.LiveTypePagerFragmentPresenter
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener
import com.ixvavel.sixninexiu.mvp.MVPBaseFragment2
import com.ixvavel.sixninexiu.view.ScrollGridLayoutManager
import com.ixvavel.sixninexiu.view.StateView

class LiveMoreTypePagerFragment :
    MVPBaseFragment2<LiveTypePagerFragmentContract.View, LiveTypePagerFragmentPresenter>(),
    LiveTypePagerFragmentContract.View, StateView.OnStateRefreshListener {


    /**
     * Page index sent as the "page" parameter. onSuccess clears anchorList only while this is 0,
     * so it decides whether a response replaces or extends the list.
     */
    private  var  pageNum : Int = 0
    /**
     * Set in onSuccess to the page value that the finished request carried, or 0 when that value
     * is null.
     */
    private  var  pageCount : Int = 0
    /**
     * Read from the arguments in initView, with "" when the key is missing. It is sent as the
     * "tag" request parameter and no request is made while it is null. It also selects the
     * fragment tag and whether broadcasts are received.
     */
    private var channelType: String? = null
    private var tagType: String? = null

    private var asyncHttpClient: NSAsyncHttpClient? = null

    /**
     * Lazy, so it is built on first use in initView. It wraps the same anchorList instance that
     * onSuccess and onAdDataSuccess mutate.
     */
    private val adapterChild by lazy { LiveTypePagerAdapter(anchorList, tagTypeKey) }

    /**
     * Built when the fragment is constructed, when activity is normally still null, so the
     * application context is used; the 2 is the column count that the span lookup below divides.
     */
    val gridLayoutManager: GridLayoutManager = ScrollGridLayoutManager(activity ?: NineShowApplication.appContext, 2)
    /**
     * Item type 0 marks an ad header and item type 1 marks an anchor, and the span lookup sizes
     * cells by these values.
     */
    private var anchorList = ArrayList<AnchorInfo>()


    private val TAG = LiveMoreTypePagerFragment::class.java.simpleName
    private var mSvStateView: StateView? = null
    /**
     * True from the start of a pull-down until a response arrives; while it is true the touch
     * listener consumes every list touch.
     */
    private var isRefreshing = false

    protected lateinit var ptrFrameLayout: PtrClassicFrameLayout

    override fun initView() {

        channelType = arguments?.getString(channelTypeKey,"")
        tagType = arguments?.getString(tagTypeKey,"")

        Logger.logInfo(TAG,"tagType   "+ tagType + " channelType   "+channelType)

        // The !! throws if the root view or either ID is missing, so the inflated layout must
        // contain both views.
        ptrFrameLayout = mRootView?.findViewById<PtrClassicFrameLayout>(R.id.ptrpFrameLayout)!!

        mSvStateView = mRootView?.findViewById<StateView>(R.id.sv_state_view)!!

        adapterChild.openLoadAnimation()
        adapterChild.setPreLoadNumber(0)
        // 加载更多交给ptrFrameLayout处理
        adapterChild.setOnLoadMoreListener({
        }, mRecyclerView)

        adapterChild.setUpFetchEnable(false)
        // Only taps on the R.id.parent child react. Throttled taps are dropped, as are taps when
        // RoomEnterHelper.checkActivity rejects the activity, and only then is the room opened and
        // the event tracked.
        adapterChild.setOnItemChildClickListener { adapter, view, position ->
            val anchorInfo = adapterChild.getItem(position)

            when (view.id) {
                R.id.parent -> {
                    if (CommonUtils.isTapThrottled600()) {
                        return@setOnItemChildClickListener
                    }
                    if (!RoomEnterHelper.checkActivity(activity)) {
                        return@setOnItemChildClickListener
                    }

                    Logger.logDebug(TAG,anchorList.size.toString())
                    CommonUtils.enterAnchorRoom(context, anchorInfo)
                    StatisticsUtil.trackEvent("91136")
                    Logger.logDebug(TAG,anchorList.size.toString())
                }
            }
        }

        mRecyclerView.adapter = adapterChild
        mRecyclerView.layoutManager = gridLayoutManager
        // Type 0 (the ad header) and unknown types span both columns, and type 1 anchors take one
        // column each. For example, [ad, a, b, c] lays out as ad alone, then a and b, then c.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = adapterChild.getItemViewType(position)
                return when (itemViewType) {
                    0 -> 2
                    1 -> 1
                    else -> 2
                }
            }
        }

        mRecyclerView.setHasFixedSize(false)
        mSvStateView!!.setOnRefreshListener(this)
        ptrFrameLayout.setLoadMoreEnable(true)
        ptrFrameLayout.setLoadMoreEnable(true)

        ptrFrameLayout.setPtrHandler(object : PtrDefaultHandler() {
            // Sets isRefreshing first so list touches are blocked during the reload. initData then
            // resets pageNum again and shows the loading state.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                isRefreshing = true
                pageNum = 0
                initData()
                Logger.logError(TAG, "onRefreshBegin ==")
            }
        })
        //刷新过程中拦截列表的触摸事件
        mRecyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return isRefreshing
            }
        })
        ptrFrameLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                Logger.logDebug(TAG, channelType + " onLoadMoreRequested")
                // Incremented before the request, so the resulting onSuccess sees a non-zero
                // pageNum and appends rather than replaces.
                pageNum++
                channelType?.let { initTypePageData(true, it, pageNum) }
            }
        })
    }

    /**
     * Shows the loading state, then requests page 0 with pullToRefresh false. It is shared by the
     * first load, pull-down and the state view's retry.
     */
    override fun initData() {
        StateViewHelper.showLoading(mSvStateView, anchorList)
        pageNum = 0
        Logger.logDebug(TAG,"initData   "+ pageNum+"  ")
        channelType?.let { initTypePageData(false, it, pageNum) }
    }


    override fun onStateRefresh() {
        initData()
    }

    /**
     * Maps the channelType code to a display name. Any code not listed, or an empty or null one,
     * keeps the default name.
     */
    override fun  getFragmentTag() :String {
        var  name = "首页更多"
        if(!TextUtils.isEmpty(channelType)){
            when(channelType){
                "1" -> name = "畅聊"
                "2" -> name = "舞蹈"
                "3" -> name = "歌唱"
                "4" -> name = "游戏"
                "5" -> name = "天籁"
                "15" -> name = "乐器"
                "16" -> name = "pk"
                "18" -> name = "电台"
                "17" -> name = "新人"
                "19" -> name = "手机直播"
                "7" -> name = "女团"
            }
        }
        return  name
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This two-argument form only clears isRefreshing. It does not end the pull-to-refresh header
     * or touch the state view.
     */
    override fun onFailure(statusCode: Int, errorMsg: String) {
        Logger.logInfo(TAG, "onFailure")
        isRefreshing = false
    }

    override fun onHttpStart(pullToRefresh: Boolean) {
    }


    override fun onAdDataSuccess(
        statusCode: Int,
        rawJsonResponse: String?,
        response: AdvertiseResultInfo?,
        pageCount: Int,
        channelType: String,
        pullToRefresh: Boolean
    ) {
        Logger.logError(TAG, "onAdDataSuccess   " + channelType +"  "+rawJsonResponse)
        // Acts only on a response code of 200 while the fragment is attached to an activity.
        if (response?.code == 200 && activity != null) {
            val adData = response.data
            // Ads are inserted only when pageCount is 0 and only for the listed channels. For
            // example, channel "5" or "7" never gets the ad header.
            if ((adData?.size ?: 0) > 0 && pageCount == 0) {
                if ("1" == channelType || "2" == channelType || "3" == channelType || "4" == channelType || "15" == channelType || "16" == channelType
                    || "17" == channelType || "18" == channelType
                    || "19" == channelType
                ) {
                    val anchorInfo = AnchorInfo()
                    anchorInfo.itemType = 0
                    anchorInfo.advertiseInfo.addAll(adData)
                    // Index 0 puts the header above all anchors, and item type 0 makes it span
                    // both columns.
                    anchorList.add(0, anchorInfo)
                    adapterChild.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onAdDataFailure(statusCode: Int, errorMsg: String?, pullToRefresh: Boolean, channelType: String) {
        Logger.logInfo(TAG, "onAdDataFailure")
    }

    override fun onSuccess(statusCode: Int, rawJsonResponse: String, response: Any?, pageCount: Int?) {
        // The response must be a non-null SingleTypeResultInfo, otherwise this cast throws.
        val result = response as SingleTypeResultInfo
        this.pageCount = pageCount?:0

        isRefreshing = false
        // Runs before the isAdded check, so the refresh header is released even when the fragment
        // has been detached.
        ptrFrameLayout.refreshComplete()
        if (!isAdded) return
        Logger.logInfo(TAG, "onSuccess  size " + result.data?.size + "  " + anchorList.size + "  pageNum  = " + pageNum)
        if (result.data != null && result.data.size > 0) {
            StateViewHelper.showContentOrMessage(
                mSvStateView,
                anchorList,
                true,
                resources.getString(R.string.sv_show_no_anchor)
            )
            // Every received anchor is tagged as type 1 so the span lookup gives it a single
            // column.
            for (i in 0 until result.data.size){
                result.data[i].itemType = 1
            }

            // Page 0 replaces the list and later pages append. For example, a refresh returning 20
            // anchors leaves 20, and a load-more returning 20 more leaves 40.
            if (pageNum == 0) {
                anchorList.clear()
            }

            anchorList.addAll(result.data)
            isRefreshing = false
            ptrFrameLayout.loadMoreComplete(true)

        } else {
            // An empty or null page keeps the existing list, ends the adapter's load-more and
            // reports false to ptrFrameLayout.loadMoreComplete.
            Logger.logDebug(TAG, "0000000000000000000000")
            StateViewHelper.showContentOrMessage(
                mSvStateView,
                anchorList,
                false,
                resources.getString(R.string.sv_show_no_anchor)
            )
            adapterChild.loadMoreEnd()
            ptrFrameLayout.loadMoreComplete(false)
            isRefreshing = false
        }

        // The whole accumulated list is handed to the adapter after either branch.
        adapterChild.setData(anchorList)
        Logger.logInfo(TAG,anchorList.size.toString()+ "   "+result.data?.size.toString())
    }

    override fun onFailure(statusCode: Int, errorMsg: String, pullToRefresh: Boolean) {
        Logger.logInfo(TAG, "onFailure")
        // Clears the touch block and ends the refresh header before the isAdded check, so both
        // happen even when the fragment is detached.
        isRefreshing = false
        ptrFrameLayout.refreshComplete()
        if (!isAdded) return
        // When the network is up, a failure shows the empty-result state; when it is down, it
        // shows the error view, which calls back into onStateRefresh to retry.
        if (NetworkUtils.isNetworkAvailable()) {
            StateViewHelper.showContentOrMessage(
                mSvStateView,
                anchorList,
                false,
                resources.getString(R.string.sv_show_no_anchor)
            )
        } else {
            StateViewHelper.showContentOrEmpty(mSvStateView, anchorList, false)
        }
    }

    override fun inflater(): Int {
        return R.layout.fragment_type_pager_layout
    }


    /**
     * The tagType parameter receives channelType. pullToRefresh is passed on only to onFailure,
     * and the page number is passed to onSuccess as its pageCount.
     */
    fun initTypePageData(pullToRefresh: Boolean, tagType: String, pageCount: Int) {
        Logger.logError(TAG,"initTypePageData tagType----"+tagType)
        val client = NSAsyncHttpClient.getInstance()
        client?.setURLEncodingEnabled(false)
        val requestParams = NSRequestParams()
        requestParams.put("tag", tagType)
        requestParams.put("page", pageCount)
        client.getSigned(
            "https://api.liveshow.example/channel/main/channelTag",
            requestParams,
            object : JsonResponseHandler2<SingleTypeResultInfo>() {
                override fun onSuccess(statusCode: Int, rawJsonResponse: String, response: SingleTypeResultInfo?) {
                    Logger.logInfo(TAG, " mView.onSuccess---- " + statusCode + " " + rawJsonResponse +" "+pageCount)
                    // The labelled this reaches the fragment's four-argument onSuccess instead of
                    // the handler's own method.
                    this@LiveMoreTypePagerFragment.onSuccess(statusCode,rawJsonResponse,response,pageCount)
                }

                override fun onFailure(statusCode: Int, errorMsg: String) {
                    this@LiveMoreTypePagerFragment.onFailure(statusCode, errorMsg,pullToRefresh)
                }
                override fun onStart() {
                    super.onStart()
                    Logger.logError(TAG, "mView.onHttpStart----")
                }
            })
    }

    companion object {
        const val channelTypeKey = "channelType"
        //tag&page    标签和页     畅聊 1 、舞蹈=2 、歌唱=3 、游戏=4, pk=16 、电台=18、手机直播=19 、天籁= 5  7女团
        var tagTypeKey: String = LiveChildHallFragment.TAG

        /**
         * Builds a fragment whose first argument becomes channelType and whose second is stored
         * under tagTypeKey; initView reads both back.
         */
        var instants: (String, String) -> LiveMoreTypePagerFragment = { value: String, tab: String ->
            LiveMoreTypePagerFragment().apply {
                arguments = Bundle().apply {
                    putString(channelTypeKey, value)
                    putString(tagTypeKey, tab)
                }
            }
        }
    }

    /**
     * Only channel "16" registers for broadcasts. Together with setBroadcastFilter, this means
     * only that channel ever receives "pk_go_pk".
     */
    override fun registerReceiver(): Boolean {
        if("16" == channelType){
            Logger.logError("channelType" +channelType)
            return  true
        }
        return  false
    }

    override fun setBroadcastFilter(filter: IntentFilter) {
        super.setBroadcastFilter(filter)
        if("16" == channelType)
            filter.addAction("pk_go_pk")
    }

    override fun onReceive(action: String, type: Int, bundle: Bundle) {
        super.onReceive(action, type, bundle)
        if("pk_go_pk" == action){
            // The auto-refresh started here runs the PTR handler's onRefreshBegin, which reloads
            // page 0 through initData.
            refreshListView()
        }
    }

    private fun refreshListView() {
        Logger.logDebug(TAG,"refreshListView   " + ptrFrameLayout.isRefreshing())
        // The auto-refresh is skipped when ptrFrameLayout.isRefreshing() is already true, and otherwise
        // starts after 550 ms on the list's handler.
        if (!ptrFrameLayout.isRefreshing())
            mRecyclerView.postDelayed({ ptrFrameLayout.autoRefresh() }, 550)
    }


}
