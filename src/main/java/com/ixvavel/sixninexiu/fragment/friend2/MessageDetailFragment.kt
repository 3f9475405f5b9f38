/*
 * Shows the system-message list in a pull-to-refresh screen, loading pages of 20 from a signed
 * HTTP request into a list that the adapter shares. onViewCreated sets the title, initView wires
 * the refresh layout and RecyclerView, and then page 1 is loaded as a refresh. A refresh resets
 * the page and replaces the list. Load-more advances the page and appends, and it stops once the
 * list size equals the server-reported total. After each successful load, the first item is
 * reported read to the server and a local C2C conversation is marked read, and finishLoading ends
 * the spinner and toggles the empty view.
 */
package com.ixvavel.sixninexiu.fragment.friend2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.loopj.android.http.TextHttpResponseHandler
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.adapter.message.SysMessageAdapter
import com.ixvavel.sixninexiu.bean.IMSystemMessage
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.fragment.BaseFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import cz.msebera.android.httpclient.Header
import org.json.JSONException
import org.json.JSONObject

class MessageDetailFragment : BaseFragment(), OnRefreshLoadMoreListener {
    /**
     * Loads change this list in place and then notify the adapter, because the adapter holds this
     * same instance; reassigning it after initView would detach it from the adapter.
     */
    private var systemDatas: ArrayList<IMSystemMessage.DataBean.ListBean>? = null
    private var rootView3: View? = null
    private var systemAdapter: SysMessageAdapter? = null
    /**
     * One-based page index sent with each request; onRefresh resets it and onLoadMore increments
     * it.
     */
    private var page:Int = 1
    /**
     * Item count the server reports for the whole list; onLoadMore compares it with the loaded
     * size.
     */
    private var total:Int = 0

    private fun initView() {
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout)
            .setEnableLoadMore(true)
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.sys_recycle)?.layoutManager = activity?.let { LinearLayoutManager(it) }
        systemDatas = ArrayList()
        systemAdapter = SysMessageAdapter(activity, this.systemDatas)
        requireView().findViewById<RecyclerView>(R.id.sys_recycle).adapter = this.systemAdapter
    }

    private fun loadMessages(isRefresh:Boolean) {
        val httpClient = NSAsyncHttpClient.getInstance()
        val params = NSRequestParams()
        params.put("msgtype","1")
        params.put("limit","20")
        params.put("page",page)

        httpClient?.getSigned("http://api.liveshow.example/tcmsg/tim/getPushMessageList",params,object :
            JsonResponseHandler2<IMSystemMessage>() {
            override fun onSuccess(code: Int, msg: String?, beans: IMSystemMessage?) {
                // A null body or a code other than 200 leaves the list untouched but still reaches
                // finishLoading below.
                beans?.let { listbean->
                    if (listbean.code == 200){
                        total = listbean?.data!!.total
                        // On refresh the list is cleared, so the new page 1 replaces the old
                        // contents; on load-more the page is appended after earlier pages.
                        if (isRefresh){
                            systemDatas?.clear()
                        }
                        systemDatas?.addAll(listbean.data!!.list)
                        systemAdapter?.notifyDataSetChanged()

                        //第一条已读
                        if (systemDatas != null && systemDatas!!.size > 0)
                            sendReadMessage(systemDatas?.get(0)?.tm_id!!.toString())

                    }

                }
                // Runs on both the success and failure paths so the refresh or load-more indicator
                // is stopped either way.
                finishLoading(isRefresh)
            }

            override fun onFailure(code: Int, msg: String?) {
                finishLoading(isRefresh)
            }
        })
    }

    /**
     * Stops the indicator that matches the request kind, then shows the no_data view only while
     * the list is empty; the view lookups are null-safe, so nothing is touched when the view is
     * gone.
     */
    private fun finishLoading(isRefresh: Boolean) {
        if (isRefresh) view?.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        else view?.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()


        var sizeSys: Int = systemDatas!!.size
        if (sizeSys > 0) {
            view?.findViewById<LinearLayout>(R.id.no_data)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.no_data)?.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.title).text = "系统消息"
        initView()
        // The first load goes through the refresh path with page still at 1.
        loadMessages(true)


    }

    /**
     * Two independent steps: a server call flagging tm_id as read for msgtype 1, then a local read
     * mark on a C2C conversation; both results go to handlers that ignore them.
     */
    private fun sendReadMessage(msg_id:String) {
        val httpClient = NSAsyncHttpClient.getInstance()
        val params = NSRequestParams()
        params.put("is_read","1")
        params.put("msgtype","1")
        params.put("tm_id",msg_id)
        httpClient?.getSigned("http://api.liveshow.example/tcmsg/tim/isReadPushMessage",params, ReadMessageHandler())



        //设置单方会话的消息已读，本地操作
        val conversation =
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, "100000")
        conversation.setReadMessage(null,ReadMessageCallback())

    }

    /**
     * Parses the response as JSON and returns quietly if the body is not valid JSON; nothing here
     * reaches the UI.
     */
    class ReadMessageHandler : TextHttpResponseHandler() {
        override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String?) {
            val json = try {
                JSONObject(responseString ?: "")
            } catch (e: JSONException) {
                return
            }
            val jsonCode = json.optInt("code")

        }

        override fun onFailure(
            statusCode: Int,
            headers: Array<Header>?,
            responseString: String?,
            throwable: Throwable?
        ) {

        }
    }

    class ReadMessageCallback : TIMCallBack {
        override fun onSuccess() {

        }
        override fun onError(errorCode: Int, desc: String?) {

        }
    }

    /**
     * Inflated without a parent; the reference is also kept in rootView3.
     */
    override fun createRootView(inflater: LayoutInflater): View? {
        rootView3 = inflater.inflate(R.layout.msg_system_fragment, null)
        return rootView3
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadMessages(true)
    }

    /**
     * With total 45, after three pages the list holds 45 items, so no more data is shown; with 40
     * items loaded, the page becomes 3 and the next 20 are requested.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (total == systemDatas?.size) {
            requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
            return
        }
        page++
        loadMessages(false)

    }
}
