/*
 * Bottom-anchored dialog that shows who holds a room's VIP seat. If the current user holds it, the
 * dialog counts down the seat's remaining time; otherwise it says how much more the user must
 * spend to take the seat. setInfo stores the RoomInfo and VoiceTokenResult, and initData renders
 * them once the views are bound, either at the end of initView or on a later setInfo. The
 * countdown is an Rx interval delivered on the main thread and kept in codeCountDownSub and so.
 * reloadGetSecurity releases both, and security releases them and dismisses. The post button sends
 * a signed request carrying the room id and dismisses the dialog whatever the outcome.
 */
package com.ixvavel.sixninexiu.view.dialog

import android.content.Context
import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.bean.RoomInfo
import com.ixvavel.sixninexiu.bean.VoiceMicListBean
import com.ixvavel.sixninexiu.bean.VoiceTokenResult
import com.ixvavel.sixninexiu.broadcast.BroadcastManager
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.common.util.LiveConnectApi
import com.ixvavel.sixninexiu.common.util.Logger
import com.ixvavel.sixninexiu.common.util.ToastUtils
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * roomInfo is kept so the post button can send its rid. setInfo can replace it.
 */
class LiveMoreVoiceGuestDialog(context: Context, roomInfo: RoomInfo) : BaseDialog(context) {

    private var mContext: Context? = context
    private var roomInfo: RoomInfo? = roomInfo
    private var vipInfoBean: VoiceTokenResult? = null
    private var btnLianmaiPost: Button? = null
    private var bomNameTv: TextView? = null
    private var userIconIv: ImageView? = null
    private var userEmptyIv: ImageView? = null
    private var tvNoHeadphonesTitle: TextView? = null
    private var headRootCl: ConstraintLayout? = null
    private var mNoHeadphonesTimeTv: TextView? = null
    private var mNoConnectMacTitleTv: TextView? = null

    /**
     * Holds the running countdown. It is non-null only between takePopuWindow and
     * reloadGetSecurity, and reloadGetSecurity releases it together with so.
     */
    private var codeCountDownSub: Subscription? = null
    private var so: Subscriber<Long>? = null
    private var mTime: Int = 0


    init {
        Logger.logDebug("LiveMoreVoiceGuestDialog", roomInfo.toString())
    }

    /**
     * 根据结束时间开始贵宾位剩余时间倒计时
     */
    fun takePopuWindow(timeS: Int) {
        // Seconds left until the epoch-seconds end time. For example, an end time 125 s from now
        // gives 125, and an end time already past gives zero or less, which starts no timer.
        var countdownTime = timeS - (System.currentTimeMillis() / 1000).toInt()
        Logger.logDebug("LiveMoreVoiceGuestDialog", "-----take----$timeS")
        // While mTime is 0, remainTime equals countdownTime. A non-zero mTime is subtracted from
        // it.
        val remainTime = if (mTime == 0) countdownTime else countdownTime - mTime
        if (countdownTime > 0 && remainTime > 0) {
            so = object : Subscriber<Long>() {
                override fun onCompleted() {
                    reloadGetSecurity()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    dismiss()
                    reloadGetSecurity()
                }

                override fun onNext(t: Long) {
                    // Emissions are t = 0, 1, 2, …, so the label shows remainTime, then remainTime
                    // - 1, and so on. With remainTime 5, the ticks show 5, 4, 3, 2, 1.
                    prepareTimer(remainTime - t.toInt())
                    // On the tick that shows 1 second left (t = 4 when remainTime is 5),
                    // security() cancels the timer and dismisses the dialog. The subscription is
                    // cancelled before take() can complete, so onCompleted is not reached that
                    // way.
                    if (remainTime - t == 1L) {
                        security()
                    }
                }
            }
            // The first tick arrives one second after subscribing. take(countdownTime) caps the
            // ticks at the seconds left.
            codeCountDownSub = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(countdownTime)
                .subscribe(so)
        }
    }

    /**
     *拿到剩余时间后进行页面设置显示
     */
    fun prepareTimer(timeS: Int) {
        Logger.logDebug("LiveMoreVoiceGuestDialog", "您的贵宾位还剩余$timeS")
        // For example, 125 s gives minutes 2 and seconds 5. The branch below pads this to "2分05秒"
        // so seconds always show two digits.
        val minutes = timeS / 60
        val seconds = timeS % 60
        var formatTimeStr = "${minutes}分${seconds}秒"
        if (seconds < 10) {
            formatTimeStr = "${minutes}分0${seconds}秒"
        }
        Logger.logDebug("LiveMoreVoiceGuestDialog", "您的贵宾位还剩余$formatTimeStr")

        val mSpanLableString =
            SpannableStringBuilder("(您的贵宾位还剩余${formatTimeStr})")
        // The literal prefix "(您的贵宾位还剩余" is 9 characters. The span therefore colours from index 9
        // (the formatted time) up to, but not including, the closing parenthesis.
        if (mContext != null && mSpanLableString.length > 9) {
            val colorMain = mContext!!.resources.getColor(R.color.c_ff3d55)
            mSpanLableString.setSpan(
                ForegroundColorSpan(colorMain),
                9,
                mSpanLableString.length - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        mNoHeadphonesTimeTv?.text = mSpanLableString
    }

    fun security() {
        reloadGetSecurity()
        dismiss()
    }

    /**
     * 释放订阅
     */
    fun reloadGetSecurity() {
        // Releases only when both references are set, then clears them. This lets initData call it
        // before starting a new countdown without stacking timers.
        if (codeCountDownSub != null && so != null) {
            codeCountDownSub?.unsubscribe()
            codeCountDownSub = null
            so?.unsubscribe()
            so = null

        }
    }

    /**
     * gravity = Gravity.BOTTOM
     * 对应window属性进行设置
     */
    override fun getWindows(window: Window?) {
        super.getWindows(window)
        window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * 点击外部和返回键均可关闭
     */
    override fun initEvents() {
        super.initEvents()
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    override fun initView() {
        super.initView()
        // Views are bound here, so every reference stays null until BaseDialog calls initView.
        // setInfo checks userIconIv for that reason.
        btnLianmaiPost = findViewById<Button>(R.id.btn_lianmai_post)
        headRootCl = findViewById<ConstraintLayout>(R.id.cl_head_root)
        mNoConnectMacTitleTv = findViewById<TextView>(R.id.tv_no_lian_mai_title)
        mNoHeadphonesTimeTv = findViewById<TextView>(R.id.tv_no_headphones_time)
        bomNameTv = findViewById<TextView>(R.id.tv_bom_name)
        bomNameTv?.isSelected = true
        userEmptyIv = findViewById<ImageView>(R.id.user_empty_icon)
        userIconIv = findViewById<ImageView>(R.id.iv_user_icon)
        tvNoHeadphonesTitle = findViewById<TextView>(R.id.tv_no_headphones_title)
        btnLianmaiPost?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a logged-in user the click does nothing and the dialog stays open.
                if (NineShowApplication.currentUser == null) {
                    return
                }
                Logger.logError("LiveMoreVoiceGuestDialog", "POST_SET_VIP_SEAT  " + roomInfo.toString())
                val requestParams = NSRequestParams()
                requestParams.put("rid", roomInfo?.rid)
                // Posts the room id, signed, to the set-VIP-seat URL.
                NSAsyncHttpClient.getInstance().postSigned(LiveConnectApi.getInstance().getSetVipSeatUrl(), requestParams, object : JsonResponseHandler2<VoiceMicListBean>() {
                    override fun onFailure(statusCode: Int, content: String?) {
                        Logger.logInfo("LiveMoreVoiceGuestDialog", "onFailure $statusCode  $content")

                        // A failure reported with HTTP status 200 broadcasts "show_gift_dialog".
                        // Other failure codes only close the dialog.
                        if (statusCode == 200) {
                            BroadcastManager.getInstance().sendBroadcast("show_gift_dialog")
                        }
                        security()
                    }

                    // The dialog is dismissed first. The server message is then toasted only when
                    // the response code is not 200.
                    override fun onSuccess(statusCode: Int, content: String?, response: VoiceMicListBean?) {
                        security()
                        response?.let {
                            if (it.code != 200) {
                                ToastUtils.showAppToast(it.message)
                            }
                        }
                    }
                })
            }
        })


        // Runs last so the texts and visibilities set there apply to views that are already bound.
        initData()
    }

    /**
     *初始化头像信息+相关用户信息
     */
    private fun initData() {
        // Shown by default. The branch for the seat holder hides it again, so only other users get
        // the button.
        btnLianmaiPost?.visibility = View.VISIBLE
        // The name and avatar appear only when data exists and isStealth is 0. Otherwise the
        // mystery avatar and "神秘人" are shown.
        if (vipInfoBean?.data != null && vipInfoBean?.data?.isStealth == 0) {
            if (!TextUtils.isEmpty(vipInfoBean?.data?.nickname)) {
                bomNameTv?.text = vipInfoBean?.data?.nickname
            } else {
                bomNameTv?.text = "贵宾位"
            }
            val carIconOption = DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.icon_vippostion_pop).showImageOnLoading(R.drawable.icon_vippostion_pop).showImageForEmptyUri(R.drawable.icon_vippostion_pop).showImageOnFail(R.drawable.icon_vippostion_pop)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build()

            // Every fallback image (stub, loading, empty URI, failure) is the VIP-seat icon, and
            // RGB_565 halves memory per pixel compared with ARGB_8888.
            NineShowApplication.displayImage(userIconIv, vipInfoBean?.data?.headimage, carIconOption)
        } else {
            userIconIv?.setImageResource(R.drawable.sendgift_mystery_head_icon)
            bomNameTv?.text = "神秘人"
        }
        //当前用户的uid 根据上游返回的uid对比相同就是自己
        if (TextUtils.equals(vipInfoBean?.data?.vipUid.toString(), NineShowApplication.currentUser?.uid.toString())) {
            tvNoHeadphonesTitle?.visibility = View.GONE
            mNoHeadphonesTimeTv?.visibility = View.VISIBLE
            mNoConnectMacTitleTv?.visibility = View.VISIBLE
            Logger.logDebug("LiveMoreVoiceGuestDialog", "您的贵宾位还剩余    " + this.vipInfoBean.toString())
            //每次开启前初始化定时器
            reloadGetSecurity()
            // A missing end time becomes 0, which yields a negative countdown, so no timer starts.
            takePopuWindow(vipInfoBean?.data?.endTime ?: 0)
            btnLianmaiPost?.visibility = View.GONE
        } else {
            tvNoHeadphonesTitle?.visibility = View.VISIBLE
            mNoHeadphonesTimeTv?.visibility = View.GONE
            mNoConnectMacTitleTv?.visibility = View.GONE
            if (mContext != null) {
                val mSpanLableString: SpannableStringBuilder
                // Users whose myMoney already reaches vipMoney get the plain "qualified" text with
                // no highlight.
                if (vipInfoBean?.data?.myMoney!! >= vipInfoBean?.data?.vipMoney!!) {
                    mSpanLableString = SpannableStringBuilder("现在您已具备贵宾资格，欢迎您上位")
                } else {
                    // The shortfall text is used only when the user has spent something and data
                    // carries a nickname. Otherwise the full seat price is shown.
                    if (vipInfoBean?.data?.myMoney!! > 0 && !TextUtils.isEmpty(vipInfoBean?.data?.nickname)) {
                        val formatString = String.format(mContext!!.getString(R.string.popu_tips_guest_money), vipInfoBean?.data?.vipMoney!! - vipInfoBean?.data?.myMoney!!)
                        mSpanLableString = SpannableStringBuilder(formatString)
                        val colorMain = mContext!!.resources.getColor(R.color.c_ff3d55)
                        // Highlights from index 2 across the shortfall's digits plus two more
                        // characters. For example, vipMoney 2000 and myMoney 500 give 1500, which
                        // is 4 digits, so the span is [2, 8). The offsets assume the layout of
                        // popu_tips_guest_money.
                        mSpanLableString.setSpan(
                            ForegroundColorSpan(colorMain),
                            2,
                            2 + "${vipInfoBean?.data?.vipMoney!! - vipInfoBean?.data?.myMoney!!}".length + 2,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        val formatString = String.format(mContext!!.getString(R.string.popu_tips_guest), vipInfoBean?.data?.vipMoney)
                        mSpanLableString = SpannableStringBuilder(formatString)
                        val colorMain = mContext!!.resources.getColor(R.color.c_ff3d55)
                        // The same scheme starting at index 7. For example, vipMoney 300 is 3
                        // digits, so the span is [7, 12), which assumes the layout of
                        // popu_tips_guest.
                        mSpanLableString.setSpan(
                            ForegroundColorSpan(colorMain),
                            7,
                            7 + "${vipInfoBean?.data?.vipMoney}".length + 2,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )

                    }
                }
                // Text is set only when mContext is non-null. Otherwise tvNoHeadphonesTitle is
                // shown with whatever text it already had.
                tvNoHeadphonesTitle?.text = mSpanLableString
            }
        }
    }

    /**
     *获取上游的成功的引用信息 准备初始化
     */
    fun setInfo(roomInfo: RoomInfo, response: VoiceTokenResult) {
        this.roomInfo = roomInfo
        this.vipInfoBean = response
        // Before the first show() the views are not bound yet (BaseDialog binds them then), and
        // initView's initData shows this data; once shown, this call refreshes it.
        if (userIconIv != null) {
            initData()
        }
    }

    companion object {
        private val TAG: String = LiveMoreVoiceGuestDialog::class.java.simpleName
    }

    override fun getContentView(): Int {
        // Layout inflated by BaseDialog. Its ids must match the findViewById calls in initView.
        return R.layout.pw_voice_lianmai_guest
    }
}
