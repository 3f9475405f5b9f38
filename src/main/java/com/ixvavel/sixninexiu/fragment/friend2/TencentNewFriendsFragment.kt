/*
 * Shows incoming friend requests, which are read from the locally stored messages of one C2C
 * conversation and then checked against the server's friend list before display. onViewCreated
 * calls initData, which wires the header, tips banner and clear button, resets addFriendsDatas and
 * loads the stored messages. Each message whose first element is a custom element is parsed from
 * its description as an AddFriendsBean, and filterList keeps one request per user.
 * fetchFriendsInfo then drops senders already stored as friends and installs a new
 * AddMessageAdapter. Tapping add in a row calls acceptRequest, which reruns initData after an
 * accepted response; all view access goes through rootView2, so createRootView must run first.
 */
package com.ixvavel.sixninexiu.fragment.friend2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.loopj.android.http.BaseJsonHttpResponseHandler
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.activity.SubPageActivity
import com.ixvavel.sixninexiu.adapter.message.AddMessageAdapter
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.bean.AddFriendsBean
import com.ixvavel.sixninexiu.bean.BaseResultInfo
import com.ixvavel.sixninexiu.common.ConfigStore
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.common.util.ToastUtils
import com.ixvavel.sixninexiu.fragment.BaseFragment
import com.ixvavel.sixninexiu.im.FriendListBean
import com.ixvavel.sixninexiu.im.IMUserInfoManager
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import cz.msebera.android.httpclient.Header

class TencentNewFriendsFragment : BaseFragment(), View.OnClickListener {
    /**
     * Requests shown in the list; null until initData, which replaces it with an empty list on
     * every run. fetchFriendsInfo removes entries from it in place and hands it to the adapter.
     */
    private var addFriendsDatas: ArrayList<AddFriendsBean>? = null
    private var addFriendsMessageAdapter: AddMessageAdapter? = null
    /**
     * Set in initData; the clear button deletes its local messages so cleared requests are not
     * read back on the next load.
     */
    private var conversation: TIMConversation? = null
    /**
     * Assigned in createRootView; each getter below calls findViewById on every access and throws
     * if this is still null.
     */
    private var rootView2: View? = null

    // The layout's views, looked up in rootView2.
    private val friend_message_list get() = rootView2!!.findViewById<RecyclerView>(R.id.friend_message_list)
    private val loading_layout get() = rootView2!!.findViewById<View>(R.id.loading_layout)
    private val no_data get() = rootView2!!.findViewById<View>(R.id.no_data)
    private val addfriend_title get() = rootView2!!.findViewById<TextView>(R.id.addfriend_title)
    private val addfriend_rl_right_tv get() = rootView2!!.findViewById<TextView>(R.id.addfriend_rl_right_tv)
    private val tv_close_tip get() = rootView2!!.findViewById<View>(R.id.tv_close_tip)
    private val tv_to_setting get() = rootView2!!.findViewById<View>(R.id.tv_to_setting)
    private val add_left_btn get() = rootView2!!.findViewById<View>(R.id.add_left_btn)
    private val rl_tips get() = rootView2!!.findViewById<View>(R.id.rl_tips)

    /**
     * Runs only from the local-message success path, after addFriendsDatas has been filled, so the
     * friend filter applies to the full request list. Every outcome builds a fresh adapter over
     * addFriendsDatas and hides loading_layout.
     */
    private fun fetchFriendsInfo() {
        val basicAsyncHttpClient = NSAsyncHttpClient.getInstance()
        basicAsyncHttpClient.getSigned("https://api.liveshow.example/tcmsg/tim/getfriendlist",
            null, object : BaseJsonHttpResponseHandler<FriendListBean>() {
                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable,
                    rawJsonData: String?,
                    errorResponse: FriendListBean?
                ) {
                    ToastUtils.showToastWithFallback(
                        NineShowApplication.appContext, "网络连接出错!请重试!"
                    )
                    // On failure the unfiltered requests are still shown with the accept handler,
                    // but no_data keeps whatever visibility it had.
                    addFriendsMessageAdapter = AddMessageAdapter(activity, addFriendsDatas)
                    friend_message_list.setAdapter(addFriendsMessageAdapter)
                    addFriendsMessageAdapter?.setOnAddClickListener(object : AddMessageAdapter.OnAddClickListener {
                        override fun onAddClick(uid: String?) {
                            acceptRequest(uid)
                        }
                    })
                    loading_layout.setVisibility(View.GONE)
                }

                override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: FriendListBean?) {
                    // Only code 200 triggers filtering; any other code, or a null response from a
                    // parse failure, shows every request unfiltered.
                    if (response != null && response.code == 200){
                        val list = response.data.list
                        list?.let {
                            // Filtering uses the list addFriends returns rather than the raw
                            // server list; a null return skips filtering.
                            val savedList = IMUserInfoManager.getInstans().addFriends(it)
                            savedList?.let { friendList ->
                                if (friendList.size > 0){
                                    // Requests from users who are already friends are dropped
                                    friendList.forEach { f ->
                                        addFriendsDatas?.removeAll { bean -> f.uid == bean.user.getId() }
                                    }
                                }

                            }
                        }

                    }
                    addFriendsMessageAdapter = AddMessageAdapter(activity, addFriendsDatas)
                    friend_message_list.setAdapter(addFriendsMessageAdapter)
                    loading_layout.setVisibility(View.GONE)
                    // no_data is shown for both a null and an empty list, e.g. when every request
                    // came from an existing friend.
                    if (addFriendsDatas != null) {
                        if (addFriendsDatas!!.size > 0) {
                            no_data.setVisibility(View.GONE)
                        } else {
                            no_data.setVisibility(View.VISIBLE)
                        }
                    } else {
                        no_data.setVisibility(View.VISIBLE)
                    }
                    addFriendsMessageAdapter?.setOnAddClickListener(object : AddMessageAdapter.OnAddClickListener {
                        override fun onAddClick(uid: String?) {
                            acceptRequest(uid)
                        }
                    })
                }

                // A JsonSyntaxException yields a toast and a null result, which onSuccess treats
                // like a non-200 response.
                override fun parseResponse(rawJsonData: String, isFailure: Boolean): FriendListBean? {
                    val gson = GsonBuilder().create()
                    var memberList: FriendListBean? = null
                    try {
                        memberList = gson.fromJson(rawJsonData, FriendListBean::class.java)
                    } catch (e: JsonSyntaxException) {
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "好友列表数据解析出错")
                        e.printStackTrace()
                    }
                    return memberList
                }

            })
    }

    /**
     * Rebuilds the whole screen state. It runs from onViewCreated and again after an accepted
     * request, so listeners are re-set and the list is reloaded from scratch each time. The load
     * has two stages: getLocalMessage, then fetchFriendsInfo inside its success callback.
     */
    private fun initData() {
        addfriend_title.setText("好友请求");
        addfriend_rl_right_tv.setVisibility(View.VISIBLE);
        addfriend_rl_right_tv.setText("清空");
        tv_close_tip.setOnClickListener(this)
        tv_to_setting.setOnClickListener(this)
        add_left_btn.setOnClickListener(this);
        // Clearing empties the in-memory list and refreshes the current adapter, then deletes the
        // conversation's local messages. The delete result is ignored, so a failed delete lets the
        // requests reappear on the next initData.
        addfriend_rl_right_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addFriendsDatas?.clear()
                addFriendsMessageAdapter?.notifyDataSetChanged()
                no_data.setVisibility(View.VISIBLE)
                conversation?.deleteLocalMessage(object : TIMCallBack {
                    override fun onError(code: Int, desc: String) {}
                    override fun onSuccess() {}
                })
            }

        })

        // The banner follows a stored flag that tv_close_tip sets to false, so once closed it
        // stays hidden on later visits.
        if (ConfigStore.getInstance().isFriendSettingTips()) {
            rl_tips.visibility = View.VISIBLE;
        } else {
            rl_tips.visibility = View.GONE;

        }
        // A new list instance; the adapter from a previous run keeps the old list until
        // fetchFriendsInfo creates a new adapter.
        addFriendsDatas = ArrayList()
        val rvAddFriends = friend_message_list
        rvAddFriends?.setLayoutManager(LinearLayoutManager(activity))
        conversation = TIMManager.getInstance().getConversation(
            TIMConversationType.C2C, "200000"
        )
        // Integer.MAX_VALUE as the count means the count does not limit how many stored messages
        // are returned.
        conversation?.getLocalMessage(
            Integer.MAX_VALUE, null,
            object : TIMValueCallBack<List<TIMMessage>> {
                // On error nothing is fetched from the server and no adapter is set.
                override fun onError(code: Int, desc: String) {
                    no_data.setVisibility(View.VISIBLE)
                    loading_layout.setVisibility(View.GONE)
                }

                override fun onSuccess(msgs: List<TIMMessage>) {
                    // With no stored messages this returns before fetchFriendsInfo, so no adapter
                    // is set and loading_layout is hidden here.
                    if (msgs.isEmpty()) {
                        no_data.setVisibility(View.VISIBLE)
                        loading_layout.setVisibility(View.GONE)
                        return
                    }
                    val timElems = ArrayList<AddFriendsBean>()
                    for (msg in msgs) {
                        // Only the first element of each message is examined. Non-custom first
                        // elements are skipped, and a description that fails to parse drops that
                        // one message without stopping the loop.
                        val e = msg.getElement(0)
                        when (e.getType()) {
                            TIMElemType.Custom -> {
                                val csdesc = (e as TIMCustomElem).getDesc()
                                val gsson = GsonBuilder().create()
                                try {
                                    val addFriendsBean =
                                        gsson.fromJson(csdesc, AddFriendsBean::class.java)
                                    timElems.add(addFriendsBean)
                                } catch (e2: Exception) {
                                    e2.printStackTrace()
                                }
                            }
                            else -> {}
                        }
                    }
                    // filterList keeps the first request per user, e.g. user ids 7, 9, 7 become 7,
                    // 9; the server check starts only after this.
                    addFriendsDatas?.addAll(filterList(timElems))
                    fetchFriendsInfo()
                }
            })

        // Marking the conversation read is issued immediately, independently of the load above,
        // and both its outcomes are ignored.
        TIMManager.getInstance().getConversation(
            TIMConversationType.C2C, "200000"
        ).setReadMessage(null, object : TIMCallBack {
            override fun onError(i: Int, s: String?) {}
            override fun onSuccess() {}
        })
    }

    /**
     * Handles the three views registered in initData; the clear button has its own listener.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.zr8169.live.R.id.tv_close_tip -> {
                rl_tips.visibility = View.GONE;
                // Persisting false keeps the tips banner hidden on every later initData.
                ConfigStore.getInstance().setFriendSettingTips(false);
            }
            com.zr8169.live.R.id.tv_to_setting -> {
                // SubPageActivity receives the settings fragment class under the CLASSFRAMENT
                // extra.
                val intent = Intent(activity, SubPageActivity::class.java)
                intent.putExtra(
                    "CLASSFRAMENT",
                    ChatSettingsFragment.FriendRequestSettingFragment::class.java
                )
                startActivity(intent)
            }
            com.zr8169.live.R.id.add_left_btn -> {
                activity?.finish()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // rootView2 is already set by createRootView here, so the view getters used by initData
        // resolve.
        initData()
    }

    /**
     * Posts the sender's uid as srcuid. Codes 200 and 402 both reload the screen via initData and
     * toast the server message, and other codes only toast it. A null parse result does nothing,
     * and a network failure shows a generic toast.
     */
    private fun acceptRequest(uid: String?) {
        val chClient = NSAsyncHttpClient.getInstance()
        val params = NSRequestParams()
        params.put("srcuid", uid)
        chClient.postSigned(
            "https://api.liveshow.example/tcmsg/tim/assentfriendrequest",
            params, object : BaseJsonHttpResponseHandler<BaseResultInfo>() {
                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable,
                    responseString: String?,
                    errorResponse: BaseResultInfo?
                ) {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "网络连接失败!")
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>,
                    rawJsonResponse: String,
                    info: BaseResultInfo?
                ) {
                    if (info != null) {
                        if (info.code == 200 || info.code == 402) {
                            initData()
                            // activity is null once the fragment is detached, and the toast is
                            // then skipped; initData above still runs.
                            if (activity != null) {
                                ToastUtils.showToastWithFallback(
                                    activity,
                                    info.message
                                )
                            }

                        } else {
                            if (activity != null) {
                                ToastUtils.showToastWithFallback(
                                    activity,
                                    info.message
                                )
                            }
                        }
                    }
                }

                // Malformed JSON returns null, so onSuccess silently does nothing for that
                // response.
                override fun parseResponse(
                    rawJsonData: String,
                    isFailure: Boolean
                ): BaseResultInfo? {
                    val gson = GsonBuilder().create()
                    var info: BaseResultInfo? = null
                    try {
                        info = gson.fromJson(rawJsonData, BaseResultInfo::class.java)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                    return info
                }
            })
    }

    override fun createRootView(inflater: LayoutInflater): View? {
        // Inflated without a parent; the reference is kept because every view getter reads from
        // rootView2.
        rootView2 = inflater.inflate(R.layout.msg_addfriends_fragment, null)
        return rootView2
    }

    // Keeps one request per user id
    private fun filterList(list: List<AddFriendsBean>): List<AddFriendsBean> {
        // Linear search per element, so cost grows with the square of the list size; the order of
        // first occurrences is kept.
        val newList = ArrayList<AddFriendsBean>()
        for (bean in list) {
            if (newList.size > 0){
                if (newList.none { bean2 -> bean.user.getId() == bean2.user.getId() }){
                    newList.add(bean)
                }
            }else{
                newList.add(bean)
            }
        }
        return newList
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
