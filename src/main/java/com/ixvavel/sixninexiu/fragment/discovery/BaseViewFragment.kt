/*
 * Abstract base for list fragments that inflates the layout named by inflater() once and caches it
 * in mRootView. On that first inflation it looks up the loading, empty, RecyclerView and
 * pull-to-refresh views, then calls initView and then initData. After that it turns off item
 * change animations. Subclasses call the refreshComplete, setNoMoreData and loadMoreComplete
 * lambdas to end a refresh or a load and to switch load-more on or off.
 */
package com.ixvavel.sixninexiu.fragment.discovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.fragment.BaseBroadcastFragment
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout

/**
 * 描述：fragment基类
 */
abstract class BaseViewFragment : BaseBroadcastFragment() {

    /**
     * A non-null value means the views were already looked up and the subclass setup already ran.
     */
    protected var mRootView: View? = null
    protected lateinit var mRecyclerView: RecyclerView

    protected lateinit var mLoadingLayout: View
    protected lateinit var mEmptyView: View
    protected lateinit var ptrClassicFrameLayout: PtrClassicFrameLayout

    /**
     * Ends a pull refresh and turns load-more back on.
     */
    val refreshComplete: ()->Unit = {
        if(ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.refreshComplete()
            ptrClassicFrameLayout.setLoadMoreEnable(true)
        }
    }
    /**
     * Turns load-more off before ending the refresh, so no further page load is started.
     */
    val setNoMoreData:() -> Unit = {
        if(ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.setLoadMoreEnable(false)
            ptrClassicFrameLayout.refreshComplete()
        }
    }
    /**
     * Only turns load-more back on and does not call refreshComplete.
     */
    val loadMoreComplete: ()->Unit = {
        ptrClassicFrameLayout.setLoadMoreEnable(true)
    }

    /**
     * 将动画 关闭,避免 item 闪动
     */
    private fun supportsChangeAnimations() {
        // Change animations play when an item is rebound through notifyItemChanged, so turning
        // them off makes the item update in place.
        val itemAnimator = mRecyclerView.itemAnimator
        if (itemAnimator != null) {
            (itemAnimator as SimpleItemAnimator).apply {
                supportsChangeAnimations = false
            }
            (itemAnimator as DefaultItemAnimator).apply {
                supportsChangeAnimations = false
            }
        }
        val animation = mRecyclerView.animation
        if (animation != null) {
            (animation as DefaultItemAnimator).apply {
                supportsChangeAnimations = false
            }
        }
    }

    /**
     * The lateinit fields are assigned only here, so this must run after mRootView is inflated and
     * before initView. The layout must contain all four ids.
     */
    protected fun prepareView() {
        mLoadingLayout = mRootView?.findViewById<View>(R.id.loading_layout)!!
        mEmptyView = mRootView?.findViewById<View>(R.id.ns_emptyview)!!
        mRecyclerView = mRootView?.findViewById<RecyclerView>(R.id.rl_child)!!
        ptrClassicFrameLayout = mRootView?.findViewById<PtrClassicFrameLayout>(R.id.ptrpFrameLayout)!!
    }

    abstract fun initView()

    abstract fun initData()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Subclasses may return another layout, but it must still contain the four ids that
     * prepareView looks up.
     */
    open fun inflater(): Int {
        return R.layout.fragment_emerging_layout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootView == null) {
            // Because no parent is passed, the layout params on the layout's root element are not
            // applied.
            mRootView = inflater.inflate(inflater(), null)
            prepareView()
            // initView runs before initData, so data loading can use the views the subclass has
            // set up.
            initView()
            initData()
            /**
             * 关闭默认动画,避免列表 item 闪动 bug
             */
            supportsChangeAnimations()
        }
        // Later calls return the same cached view without running the setup again.
        return mRootView
    }

}
