/*
 * Shows a two-column grid of voice-room hosts loaded from the host room list endpoint, and opens a
 * host's room when its item is tapped. initView wires the adapter, the span lookup, the empty-view
 * retry and the pull-to-refresh layout. initData then requests page 0. The fetchAnchors callbacks
 * mark each returned anchor as item type 1 and either replace or extend highQualityData, which the
 * adapter renders directly. selfAnchor, built by configureRecyclerAnimator as a full-width type-0
 * row, is placed into that shared list on page 0 and on the failure paths.
 */
package com.ixvavel.sixninexiu.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.adapter.VoiceLiveStartAdapter
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.bean.AdvertiseInfo
import com.ixvavel.sixninexiu.bean.AnchorInfo
import com.ixvavel.sixninexiu.bean.BaseSingleTypeResultInfo
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil
import com.ixvavel.sixninexiu.common.util.CommonUtils
import com.ixvavel.sixninexiu.common.util.LiveConnectApi
import com.ixvavel.sixninexiu.common.util.LogHelper
import com.ixvavel.sixninexiu.common.util.Logger
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper
import com.ixvavel.sixninexiu.common.util.ToastUtils
import com.ixvavel.sixninexiu.fragment.discovery.BaseViewFragment
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.recycler.RecyclerAdapterWrapper
import com.ixvavel.sixninexiu.view.ScrollGridLayoutManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

/**
 *    desc   : 语音房开播选择主持人
 */
class MBVoiceLiveStartFragment : BaseViewFragment(){

    private val tag = MBVoiceLiveStartFragment::class.java.simpleName
    /**
     * Backing list handed to the adapter by reference; it is changed in place and then the adapter
     * is notified, so it must never be reassigned.
     */
    private val highQualityData = ArrayList<AnchorInfo>()
    private var isResume = true
    private var isFresh = true
    private var pageNum = 0
    /**
     * One shared instance is reused for the user's own row; callers clear the list or remove this
     * object before re-adding it, so it appears at most once.
     */
    val selfAnchor = AnchorInfo()
    private lateinit var adapter: VoiceLiveStartAdapter

    override fun initData() {
        // Page 0 means replace the list rather than append to it.
        fetchAnchors("17",0)
    }

    override fun inflater(): Int = R.layout.fragment_live_start_layout

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun initView() {
        Logger.logError(tag,"----init----")
        // The background is set on the root and the list is made transparent so the drawable shows
        // through behind the items.
        ptrClassicFrameLayout.rootView.setBackgroundResource(R.drawable.fragment_mb_voice_start_bg)
        mRecyclerView.setBackgroundColor(resources.getColor(R.color.transparent))
        adapter = VoiceLiveStartAdapter(highQualityData)
        adapter.openLoadAnimation()
        adapter.setPreLoadNumber(0)
        adapter.setUpFetchEnable(false)
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Qualified with the fragment because the callback's own adapter parameter shadows
                // the field.
                val oItem = this@MBVoiceLiveStartFragment.adapter.getItem(position)
                when (view.id) {
                    R.id.parent -> {
                        // Taps arriving too close together are dropped so the room is not opened
                        // twice.
                        if (CommonUtils.isTapThrottled600()) {
                            return
                        }
                        if (!RoomEnterHelper.checkActivity(activity)) {
                            return
                        }
                        CommonUtils.enterAnchorRoom(context, oItem)
                        StatisticsUtil.trackEvent("91136")
                    }
                    // The back control lives inside an item, so it arrives through the item-child
                    // click path.
                    R.id.iv_back -> activity?.finish()
                }
            }
        }
        // The raw adapter is attached first so the wrapper on the next line can take it from
        // mRecyclerView.adapter.
        mRecyclerView.adapter = adapter
        // wrap the adapter for the pull-to-refresh layout
        mRecyclerView.adapter = RecyclerAdapterWrapper(mRecyclerView.adapter)
        mRecyclerView.layoutManager = ScrollGridLayoutManager(activity ?: NineShowApplication.appContext, 2).apply {
            // Type 1 (anchors) takes one of the two columns, and type 0 (selfAnchor) and any other
            // type fill the whole row, e.g. [self, a, b, c] lays out as self | a b | c.
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = this@MBVoiceLiveStartFragment.adapter.getItemViewType(position)
                    return when (type) {
                        1 -> 1
                        0 -> 2
                        else -> 2
                    }
                }
            })
        }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Only logs the item count and the last visible position; nothing is loaded from here.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val count = this@MBVoiceLiveStartFragment.adapter.itemCount
                val layout = recyclerView.layoutManager as GridLayoutManager
                val lastVisibleItem = layout.findLastVisibleItemPosition()
                Logger.logError(tag,"itemCount======$count========findLastVisibleItemPosition==========$lastVisibleItem")
            }
        })
        // Tapping the empty view hides it, shows the loader and retries page 0.
        mEmptyView.setOnClickListener {
            mLoadingLayout.visibility = View.VISIBLE
            mEmptyView.visibility = View.INVISIBLE
            fetchAnchors("17",0)
        }
        ptrClassicFrameLayout.setLoadMoreEnable(true)
        ptrClassicFrameLayout.setAutoLoadMoreEnable(true)
        ptrClassicFrameLayout.setOnLoadMoreListener(EmptyLoadMoreListener)
        ptrClassicFrameLayout.setPtrHandler(PullRefreshHandler())
    }

    override fun onResume() {
        super.onResume()
        // The empty view is only visible after a failed request, so this re-fetches page 0 on
        // return to the screen only in that case.
        if (mEmptyView.visibility == View.VISIBLE) {
            if (mEmptyView.visibility == View.VISIBLE) {
                mEmptyView.visibility = View.INVISIBLE
                mLoadingLayout.visibility = View.VISIBLE
                fetchAnchors("17",0)
            } else {
                fetchAnchors("17",0)
            }
        }
    }

    private fun fetchAnchors(tagType: String, pageCount: Int) {
        val client = NSAsyncHttpClient.getInstance()
        // The setting applies to the instance returned by getInstance, and the request is sent
        // with empty params.
        client.setURLEncodingEnabled(false)
        val params = NSRequestParams()
        client.getSigned(LiveConnectApi.getInstance().hostRoomListUrl, params, object : JsonResponseHandler2<SingleTypeResultInfo>() {
            override fun onSuccess(statusCode: Int, rawJsonResponse: String, info: SingleTypeResultInfo?) {
                LogHelper.logFormat("------$tag " + statusCode + "   " + rawJsonResponse + "     " + info?.data)
                // Both the refresh and the load-more indicators are stopped before the result is
                // examined, whatever the outcome.
                ptrClassicFrameLayout.refreshComplete()
                ptrClassicFrameLayout.loadMoreComplete(true)
                isFresh = true
                LogHelper.logFormat(this@MBVoiceLiveStartFragment.tag,info?.data.toString())
                // With no activity the fragment is detached, so the list is left untouched and the
                // else branch runs.
                if (info != null && this@MBVoiceLiveStartFragment.activity != null) {
                    val resultData = info.data
                    if (resultData != null && resultData.size > 0) {
                        // Every returned item is tagged type 1 so that the span lookup gives it a
                        // single column.
                        for (j in 0 until resultData.size) {
                            (resultData[j] as AnchorInfo).itemType = 1
                        }
                        LogHelper.logFormat("------$tag " + info.data)
                        // Clear, then configureRecyclerAnimator, then addAll puts selfAnchor
                        // first, e.g. three anchors give [self, a, b, c].
                        if (pageCount == 0) {
                            pageNum = 1
                            highQualityData.clear()
                            configureRecyclerAnimator()
                            highQualityData.addAll(info.data)
                            mLoadingLayout.visibility = View.INVISIBLE
                            mEmptyView.visibility = View.INVISIBLE
                            adapter.notifyDataSetChanged()
                        } else {
                            activity?.runOnUiThread { highQualityData.addAll(info.data) }
                            pageNum += 1
                            // The start index is headers plus the new size minus the added count,
                            // e.g. no header and a list growing from 5 to 8 gives start 5 with
                            // count 3.
                            adapter.notifyItemRangeInserted(adapter.headerLayoutCount + highQualityData.size - info.data.size, info.data.size)
                        }
                        adapter.loadMoreComplete()
                    } else {
                        // An empty list means the user is not a host, so a toast is shown and the
                        // host activity is closed.
                        if (pageCount == 0) {
                            // Removing and then re-adding leaves exactly one selfAnchor at the end
                            // of the list.
                            highQualityData.remove(selfAnchor)
                            configureRecyclerAnimator()
                        }
                        isFresh = false
                        adapter.loadMoreEnd(false)
                        ToastUtils.showToast(activity,"您未被设置为主持人，请联系公会设置")
                        activity?.finish()
                    }
                } else {
                    // Reached when info is null or the fragment is detached; the list keeps its
                    // data, with selfAnchor moved to the end on page 0.
                    if (pageCount == 0) {
                        highQualityData.remove(selfAnchor)
                        configureRecyclerAnimator()
                    }
                    adapter.loadMoreFail()
                    refreshComplete.invoke()
                    isFresh = true
                }
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                // The visible empty view is what later lets onResume and the empty-view tap retry
                // the request.
                mEmptyView.visibility = View.VISIBLE
                if (pageCount == 0) {
                    highQualityData.remove(selfAnchor)
                    configureRecyclerAnimator()
                }
                adapter.loadMoreFail()
                refreshComplete.invoke()
                isFresh = true
            }
        })
    }

    private var zip: Disposable? = null

    private object EmptyLoadMoreListener : OnLoadMoreListener {
        override fun loadMore() {
        }
    }

    class PullRefreshHandler : PtrDefaultHandler() {
        override fun onRefreshBegin(frame: PtrFrameLayout) {
        }
    }


    // appends the current user's own entry to the list
    fun configureRecyclerAnimator() {
        // Sets type 0 so the row spans both columns; the avatar is null when there is no current
        // user. This only appends, so callers must clear the list or remove selfAnchor first.
        LogHelper.logFormat("------" + tag + " ITEM_ATTENTION")
        selfAnchor.itemType = 0
        selfAnchor.headimage = NineShowApplication.currentUser?.avatarUrl120
        highQualityData.add(selfAnchor)
    }

    /**
     * Note the argument order: the anchors go first and the advertisements second in the result
     * constructor.
     */
    private object ZipCombiner : BiFunction<ArrayList<AdvertiseInfo>, ArrayList<AnchorInfo>, BaseSingleTypeResultInfo> {
        override fun apply(advertiseRst: ArrayList<AdvertiseInfo>, favoriteRst: ArrayList<AnchorInfo>): BaseSingleTypeResultInfo {
            return BaseSingleTypeResultInfo(favoriteRst, advertiseRst)
        }
    }

    /**
     * Observable.zip pairs the nth emissions of both sources and completes as soon as either
     * source completes.
     */
    private fun zipObservables(advertises: Observable<ArrayList<AdvertiseInfo>>?, anchors: Observable<ArrayList<AnchorInfo>>?): Observable<BaseSingleTypeResultInfo>? {
        return Observable.zip<ArrayList<AdvertiseInfo>, ArrayList<AnchorInfo>, BaseSingleTypeResultInfo>(advertises, anchors, ZipCombiner)
    }

    companion object {
        /**
         * Argument key for the live type; only this class can change it.
         */
        var liveTypeKey = "playLiveType"
            private set
        /**
         * Each call builds a new fragment whose arguments carry liveTypeKey set to 1.
         */
        var instants: () -> MBVoiceLiveStartFragment = {
            MBVoiceLiveStartFragment().apply { arguments = Bundle().apply { putInt(liveTypeKey, 1) } }
        }
    }
}
