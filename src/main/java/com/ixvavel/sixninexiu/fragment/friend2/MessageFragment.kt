package com.ixvavel.sixninexiu.fragment.friend2

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.loopj.android.http.TextHttpResponseHandler
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.activity.SubPageActivity
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher
import com.ixvavel.sixninexiu.broadcast.BroadcastManager
import com.ixvavel.sixninexiu.common.AppConfig
import com.ixvavel.sixninexiu.common.ConfigStore
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil
import com.ixvavel.sixninexiu.common.util.CommonUtils
import com.ixvavel.sixninexiu.fragment.BaseBroadcastFragment
import com.ixvavel.sixninexiu.fragment.friend.FriendListFragment
import com.ixvavel.sixninexiu.im.NewsRemindManager
import com.ixvavel.sixninexiu.push.PushManager
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip
import com.ixvavel.sixninexiu.view.dialog.BaseDialog
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.NoticeEvent
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import cz.msebera.android.httpclient.Header

import lib.statusbar.util.StatusBarUtil2

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 消息界面
 */
class MessageFragment : BaseBroadcastFragment(), View.OnClickListener {
    private var isFirst: Boolean? = true
    private var rootView: View? = null
    private var isShowRedPoint: Boolean? = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.msg_messsagecenter_fragment, null)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(messageEvent: NoticeEvent) {
        when (messageEvent.getNoticeType()) {
        //系统通知
            1 -> {
                if (!messageEvent.isRead) {
                    view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadsystemnotification)?.visibility = View.VISIBLE
                    BroadcastManager.getInstance().sendBroadcast("action_unread_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
                } else {
                    BroadcastManager.getInstance().sendBroadcast("action_read_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
                }

                view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadsystemnotification)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.messagecenter_tv_systemnotification_content)?.text = messageEvent.getNoticeName()
                view?.findViewById<TextView>(R.id.messagecenter_tv_systemnotification_pushtime)?.text = messageEvent.getNoticeTime()
                requireView().findViewById<TextView>(R.id.messagecenter_tv_systemnotification_pushtime).visibility = View.VISIBLE
                AppConfig.getInstance().setTencentSystemLast(Gson().toJson(messageEvent))
            }
        //好友申请
            2 -> {
                if (!messageEvent.isRead) {
                    view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadfriends)?.visibility = View.VISIBLE
                    BroadcastManager.getInstance().sendBroadcast("action_unread_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
                    isShowRedPoint = true
                } else {
                    isShowRedPoint = false
                    BroadcastManager.getInstance().sendBroadcast("action_read_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
                }
                ConfigStore.getInstance().setTencentFriendApply(Gson().toJson(messageEvent))
            }
        //互动消息
            5 -> {
                if (messageEvent.isRead == false) {
                    view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadinteractivenews)?.visibility = View.VISIBLE
                    BroadcastManager.getInstance().sendBroadcast("action_unread_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
                } else {
                    BroadcastManager.getInstance().sendBroadcast("action_read_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
                }
                view?.findViewById<TextView>(R.id.messagecenter_tv_interactivenews_content)?.text = messageEvent.getNoticeContent()
                view?.findViewById<TextView>(R.id.messagecenter_tv_interactivenews_pushtime)?.text = messageEvent.getNoticeTime()
                requireView().findViewById<TextView>(R.id.messagecenter_tv_interactivenews_pushtime).visibility = View.VISIBLE
                ConfigStore.getInstance().setTencentInteractive(Gson().toJson(messageEvent))
            }
        }

    }


    override fun onReceive(action: String, type: Int, bundle: Bundle) {
        super.onReceive(action, type, bundle)
        when {
            TextUtils.equals(action, "action_refersh_badge") -> {
                isFirst = true
                ConversationLayout(activity).initDefault()
            }
            TextUtils.equals(action, "com.nineshow.logout") -> {
                isFirst = true
                view?.findViewById<TextView>(R.id.messagecenter_tv_systemnotification_content)?.text = "暂无新消息通知"
                view?.findViewById<TextView>(R.id.messagecenter_tv_systemnotification_pushtime)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.messagecenter_tv_interactivenews_content)?.text = "暂无新消息通知"
                view?.findViewById<TextView>(R.id.messagecenter_tv_interactivenews_pushtime)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadfriends)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadinteractivenews)?.visibility = View.GONE
                isShowRedPoint = false
            }
            TextUtils.equals(action, "action_upload_systemread") -> {
                view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadsystemnotification)?.visibility = View.GONE
            }
            TextUtils.equals(action, "action_upload_friendread") -> {
                view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadfriends)?.visibility = View.GONE
                isShowRedPoint = false
            }
            TextUtils.equals(action, "action_upload_interactiveread") -> {
                view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadinteractivenews)?.visibility = View.GONE
            }
            TextUtils.equals(action, "action_task_refresh_gamelist") -> {
                setupViewPager()
            }
        }

    }

    override fun setBroadcastFilter(filter: IntentFilter) {
        super.setBroadcastFilter(filter)
        filter.addAction("com.nineshow.logout")
        filter.addAction("action_refersh_badge")
        filter.addAction("action_task_refresh_gamelist")
        filter.addAction("action_upload_systemread")
        filter.addAction("action_upload_friendread")
        filter.addAction("action_upload_interactiveread")
        filter.addAction("action_upload_interactiveread")

    }


    override fun onResume() {
        super.onResume()
        if (NotificationManagerCompat.from(activity!!).areNotificationsEnabled()){
            rootView?.findViewById<ConstraintLayout>(R.id.messagecenter_ll_push)?.visibility=View.GONE
        }else{
            rootView?.findViewById<ConstraintLayout>(R.id.messagecenter_ll_push)?.visibility=View.VISIBLE
        }
        fetchPushMessage()
    }


    /**
     * 获取腾讯系统消息通知
     */
    private fun fetchPushMessage() {
        NSAsyncHttpClient.getInstance()?.getSigned("http://api.example/tcmsg/tim/getPushMessageInfo", NSRequestParams().apply {
            put("msgtype", "1")
        }, object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String?) {
                if (responseString != null) {
                    try {
                        val msg = JSONObject(responseString)
                        if (msg.optInt("code") == 200) {
                            val title = msg.optJSONObject("data")?.optString("title")
                            when (!TextUtils.isEmpty(title)) {
                                true -> {
                                    val noticeEvent = NoticeEvent(1, msg.optJSONObject("data")?.optString("title"), "", "", msg.optJSONObject("data")?.optLong("tm_id"), msg.optJSONObject("data")?.optInt("is_read")==1)
                                    if (noticeEvent.isRead == true) {
                                        view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadsystemnotification)?.visibility = View.GONE
                                        BroadcastManager.getInstance().sendBroadcast("action_read_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
                                    } else {
                                        view?.findViewById<ImageView>(R.id.messagecenter_iv_unreadsystemnotification)?.visibility = View.VISIBLE
                                        BroadcastManager.getInstance().sendBroadcast("action_unread_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
                                    }
                                    view?.findViewById<TextView>(R.id.messagecenter_tv_systemnotification_content)?.text = noticeEvent.getNoticeName()
                                    view?.findViewById<TextView>(R.id.messagecenter_tv_systemnotification_pushtime)?.text = DateTimeUtil.getTimeFormatText(Date(noticeEvent.getSaveTime()!!))
                                    requireView().findViewById<TextView>(R.id.messagecenter_tv_systemnotification_pushtime).visibility = View.VISIBLE
                                    AppConfig.getInstance().setTencentSystemLast(Gson().toJson(noticeEvent))
                                }
                                false -> {
                                    view?.findViewById<TextView>(R.id.messagecenter_tv_systemnotification_content)?.text = "暂无新消息通知"
                                    view?.findViewById<TextView>(R.id.messagecenter_tv_systemnotification_pushtime)?.visibility = View.GONE
                                    requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadsystemnotification).visibility = View.GONE
                                    AppConfig.getInstance().setTencentSystemLast("")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable?) {

            }

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView?.findViewById<ImageView>(R.id.messagecenter_iv_closepush)?.setOnClickListener(this)
        rootView?.findViewById<TextView>(R.id.messagecenter_tv_openpush)?.setOnClickListener(this)
        rootView?.findViewById<ConstraintLayout>(R.id.messagecenter_clv_interactivenews)?.setOnClickListener(this)
        rootView?.findViewById<FrameLayout>(R.id.messagecenter_fv_setting)?.setOnClickListener(this)
        rootView?.findViewById<FrameLayout>(R.id.messagecenter_fv_friends)?.setOnClickListener(this)
        rootView?.findViewById<ConstraintLayout>(R.id.messagecenter_clv_systemnotification)?.setOnClickListener(this)
        rootView?.findViewById<ImageView>(R.id.messagecenter_iv_reportread)?.setOnClickListener(this)
        rootView?.findViewById<DiscoveryPagerTipsTabSrip>(R.id.im_moretab_indicator)?.setIndicatorGravity(0)
        rootView?.findViewById<DiscoveryPagerTipsTabSrip>(R.id.im_moretab_indicator)?.setTabPadding(0, 10, 0)
        rootView?.findViewById<DiscoveryPagerTipsTabSrip>(R.id.im_moretab_indicator)?.setTextColors(R.color.zodiac_history_black, R.color.grey)
        rootView?.findViewById<DiscoveryPagerTipsTabSrip>(R.id.im_moretab_indicator)?.setTextSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_15))
        rootView?.findViewById<DiscoveryPagerTipsTabSrip>(R.id.im_moretab_indicator)?.setTextSelectSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_15))
        if (!TextUtils.isEmpty(AppConfig.getInstance().tencentSystemLast) && NineShowApplication.currentUser != null) {
            val noticeEvent = Gson().fromJson(AppConfig.getInstance().tencentSystemLast, NoticeEvent::class.java)
            if (noticeEvent?.isRead() == true) {
                requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadsystemnotification).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadsystemnotification).visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.messagecenter_tv_systemnotification_content)?.text = noticeEvent?.getNoticeName()
            requireView().findViewById<TextView>(R.id.messagecenter_tv_systemnotification_pushtime)?.text = DateTimeUtil.getTimeFormatText(noticeEvent?.getSaveTime()?.let { Date(it.times(1000)) })
        } else {
            requireView().findViewById<TextView>(R.id.messagecenter_tv_systemnotification_content)?.text = "暂无新消息通知"
            requireView().findViewById<TextView>(R.id.messagecenter_tv_systemnotification_pushtime)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadsystemnotification).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(ConfigStore.getInstance().tencentInteractive) && NineShowApplication.currentUser != null) {
            val noticeEvent = Gson().fromJson(ConfigStore.getInstance().tencentInteractive, NoticeEvent::class.java)
            if (!hasUnreadInteractiveMessage()) {
                requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadinteractivenews).visibility = View.GONE
                BroadcastManager.getInstance().sendBroadcast("action_read_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
            } else {
                requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadinteractivenews).visibility = View.VISIBLE
                BroadcastManager.getInstance().sendBroadcast("action_unread_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
            }
            requireView().findViewById<TextView>(R.id.messagecenter_tv_interactivenews_content)?.text = noticeEvent?.getNoticeContent()
            requireView().findViewById<TextView>(R.id.messagecenter_tv_interactivenews_pushtime).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.messagecenter_tv_interactivenews_pushtime)?.text = DateTimeUtil.getTimeFormatText(noticeEvent?.getSaveTime()?.let { Date(it.times(1000)) })
        } else {
            requireView().findViewById<TextView>(R.id.messagecenter_tv_interactivenews_content)?.text = "暂无新消息通知"
            requireView().findViewById<TextView>(R.id.messagecenter_tv_interactivenews_pushtime)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadinteractivenews).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(ConfigStore.getInstance().tencentFriendApply) && NineShowApplication.currentUser != null) {
            val noticeEvent = Gson().fromJson(ConfigStore.getInstance().tencentFriendApply, NoticeEvent::class.java)
            if (noticeEvent?.isRead() == true) {
                requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadfriends).visibility = View.GONE
                isShowRedPoint = false
                BroadcastManager.getInstance().sendBroadcast("action_read_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
            } else {
                requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadfriends).visibility = View.VISIBLE
                isShowRedPoint = true
                BroadcastManager.getInstance().sendBroadcast("action_unread_systemmsg", BroadcastDispatcher.DEFAULT_TYPE, null)
            }
        }
        if (isFirst!!) {//此处是避免Fragment重复加载
            isFirst = false
            setupViewPager()
        }
    }

    /**
     * 首次加载ViewPager，收到任务刷新广播后重新加载
     */
    private fun setupViewPager() {
        activity?.let { it ->
            StatusBarUtil2.setTranslucentForImageView(it, view?.findViewById<View>(R.id.messagecenter_v_top))
            StatusBarUtil2.setLightMode(it)
        }
        val adapter = MessagePagerAdapter(childFragmentManager)
        view?.findViewById<ViewPager>(R.id.messagecenter_viewpager)?.adapter = adapter
        view?.findViewById<ViewPager>(R.id.messagecenter_viewpager)?.run {
            offscreenPageLimit = 2
        }
        //绑定Tabstrip和ViewPager关系
        (view?.findViewById<ViewPager>(R.id.messagecenter_viewpager))
                ?.let { view?.findViewById<DiscoveryPagerTipsTabSrip>(R.id.im_moretab_indicator)?.setViewPager(it) }
    }

    class MessagePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        private val titles = arrayOf("最近聊天", "在线好友")

        override fun getItem(i: Int): Fragment {
            return when (i) {
                 0 -> ConversationFragment()
                else -> OnlineFriendsFragment()
            }
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun saveState(): Parcelable? {
            return null
        }
    }


    //判断角标是否是未读互动消息
    fun hasUnreadInteractiveMessage(): Boolean {
        val attention = NewsRemindManager.getInstans().getNewsRemind("interaction_attention_message")
        val comment = NewsRemindManager.getInstans().getNewsRemind("interaction_comment_message")
        val linke = NewsRemindManager.getInstans().getNewsRemind("interaction_like_message")
        return attention?.status == 1 ||
                comment?.status == 1 ||
                linke?.status == 1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.messagecenter_iv_closepush -> {
                requireView().findViewById<ConstraintLayout>(R.id.messagecenter_ll_push).visibility=View.GONE
            }
            v?.id == R.id.messagecenter_tv_openpush -> {
                activity?.let { PushManager.openNotificationSetting(it) }
            }
            v?.id == R.id.messagecenter_fv_setting -> {
                if (NineShowApplication.currentUser == null && activity != null) {
                    CommonUtils.initLoginHelper(activity, "请先登录")
                    return
                }
                StatisticsUtil.trackEvent("999006")
                val intent = Intent(activity, SubPageActivity::class.java)
                intent.putExtra("CLASSFRAMENT", TimSettingFragment::class.java)
                startActivity(intent)
            }
            v?.id == R.id.messagecenter_fv_friends -> {
                if (NineShowApplication.currentUser == null && activity != null) {
                    CommonUtils.initLoginHelper(activity, resources.getString(R.string.live_login_audience))
                    return
                }
                StatisticsUtil.trackEvent("999007")
                val intent = Intent(activity, SubPageActivity::class.java)
                intent.putExtra("CLASSFRAMENT", FriendListFragment::class.java)
                val bundle = Bundle()
                isShowRedPoint?.let { bundle.putBoolean("isShowRedPoint", it) }
                intent.putExtra("bundle", bundle)
                startActivity(intent)
            }
            v?.id == R.id.messagecenter_clv_systemnotification -> {
                activity?.let {
                    StatisticsUtil.trackEvent("999009")
                    val intent = Intent(it, SubPageActivity::class.java)
                    intent.putExtra("CLASSFRAMENT", MessageDetailFragment::class.java)
                    it.startActivity(intent)
                }
            }
            v?.id == R.id.messagecenter_clv_interactivenews -> {
                if (NineShowApplication.currentUser == null && activity != null) {
                    CommonUtils.initLoginHelper(activity, "请先登录")
                    return
                }
                StatisticsUtil.trackEvent("999010")
                activity?.let {
                    val intent = Intent(it, SubPageActivity::class.java)
                    intent.putExtra("CLASSFRAMENT", InteractionNoticeFragment::class.java)
                    it.startActivity(intent)
                }
            }
            v?.id == R.id.messagecenter_iv_reportread -> {
                if (NineShowApplication.currentUser == null && activity != null) {
                    CommonUtils.initLoginHelper(activity, "请先登录")
                    return
                }
                StatisticsUtil.trackEvent("999008")
                val currencyDialog = CurrencyDialog.create(activity);
                currencyDialog.show()
                currencyDialog.setTitleText("确定忽略所有提示内容吗")
                        .setConfirmText("确认忽略")
                        .setOnClickCallback(object : BaseDialog.OnClickCallback {
                            override fun onClickType(type: Int) {
                                if (type == 2) {
                                    val list: MutableList<TIMConversation> = TIMManager.getInstance().getConversationList()
                                    for (conversation in list) {
                                        conversation?.setReadMessage(null, ReadMessageCallback())
                                    }
                                    isShowRedPoint = false
                                    requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadfriends).visibility = View.INVISIBLE
                                    requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadsystemnotification).visibility = View.INVISIBLE
                                    requireView().findViewById<ImageView>(R.id.messagecenter_iv_unreadinteractivenews).visibility = View.INVISIBLE
                                    BroadcastManager.getInstance().sendBroadcast("action_upload_allread")
                                }

                            }

                        })
            }

        }
    }
}
