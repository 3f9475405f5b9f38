/*
 * Runs the discount-card purchase screen. It reads the original price, discounted price and card
 * id from the launching intent, and lets the user choose one of three payment options. It then
 * asks the server for an order and sends the user to the payment route the server names: the
 * WeChat SDK, the Alipay SDK, a UnionPay plugin, or a hidden WebView that follows wallet deep
 * links. After payment it polls the order through PayVerifyHelper, shows a success dialog and
 * refreshes the user's balance. The order, its signature, the loading dialog and several one-shot
 * flags are fields shared by these steps, so the steps must run in order: pick, create the order,
 * pay, then verify.
 */
package com.ixvavel.sixninexiu.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alipay.sdk.app.PayTask
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.broadcast.BroadcastManager
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil
import com.ixvavel.sixninexiu.common.util.CommonUtils
import com.ixvavel.sixninexiu.common.util.Logger
import com.ixvavel.sixninexiu.common.util.ToastUtils
import com.ixvavel.sixninexiu.constants.AppConstants
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton
import com.ixvavel.sixninexiu.pay.PayVerifyHelper
import com.ixvavel.sixninexiu.pay.WXPayManager
import com.ixvavel.sixninexiu.view.dialog.DiscountSuccessDialog
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog
import com.unionpay.UPPayAssistEx
import com.unionpay.uppay.PayActivity
import org.json.JSONException
import org.json.JSONObject
import lib.statusbar.util.StatusBarUtil2
import java.util.HashMap

class ZhifuDiscountActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set to true by each order request and false once a wallet deep link has been opened. Later
     * wallet links for the same order are then left to the WebView instead of opening the wallet
     * app again.
     */
    private var isClikcPayBtn = true
    /** 充值方式 */
    private var chargeType = 0
    /** 原价钱 */
    private var agoMoney = 0
    /** 折后价钱 */
    private var relustMoney = 0
    /**
     * Card id from the "id" extra; getOrderdate converts it with toInt, so it must be a numeric
     * string when buy is tapped.
     */
    private var chargeRid: String? = null
    /** 余额 */
    private var balance: String? = null
    /**
     * Filled from the order response; onResume only runs the third-party status query when this is
     * non-empty.
     */
    var orderId: String? = null
    /** 验签 */
    private var param: String? = null
    /**
     * Created in onCreate and used for both polling loops and for stopping them once verification
     * succeeds.
     */
    private var payUtil: PayVerifyHelper? = null
    /**
     * Shared by the order, polling and WebView steps; each step replaces it or reuses it, so only
     * the latest loading dialog is held here.
     */
    var mDialog: Dialog? = null
    /**
     * Built in code and never added to the layout; it only loads payment pages and turns their
     * redirects into wallet intents.
     */
    private var pay_webview: WebView? = null

    /**
     * Receives the Alipay result (what 2), the verification result (what 10001) and the polling
     * messages; releaseData clears everything queued on it.
     */
    @SuppressLint("HandlerLeak")
    val mHandler: ZhifuDiscountHandler = ZhifuDiscountHandler(this)
    /** 是否点击支付宝结果返回的支付标志，每次返回结果后此标志置为false */
    private var isNoCallBackPay = false

    /**
     * 通过回调结果验签
     */
    private val mWXPayCallBack = object : WXPayManager.WXPayCallback {

        // A reported WeChat success is not trusted by itself: the user is marked as charged and
        // the order is then polled on the server.
        override fun onSuccess() {
            NineShowApplication.setCharged(true)
            checkOrder()
        }

        // Only codes 1, 2 and 3 show a message; 0 and any other code are ignored here.
        // doPayWeixinTask reports code 2 itself when the appid is missing.
        override fun onError(errCode: Int) {
            // ignore 0
            when (errCode) {
                1 -> ToastUtils.showToast(this@ZhifuDiscountActivity, "未安装微信或微信版本过低")
                2 -> ToastUtils.showToast(this@ZhifuDiscountActivity, "参数错误")
                3 -> ToastUtils.showToast(this@ZhifuDiscountActivity, "支付失败")
            }
        }

        override fun onCancel() {
            ToastUtils.showToast(this@ZhifuDiscountActivity, "支付取消")
        }
    }

    protected override fun setContentView() {
        setContentView(R.layout.activity_discountcard)
    }

    protected override fun setStatusBar() {

    }

    /**
     * The intent extras are read before initView, because initView prints agoMoney and relustMoney
     * into the labels and the buy button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StatisticsUtil.trackEvent("95008") //进入充值页面
        super.onCreate(savedInstanceState)
        agoMoney = intent.getIntExtra("agoMoney", 0)
        relustMoney = intent.getIntExtra("relustMoney", 0)
        chargeRid = intent.getStringExtra("id")
        payUtil = PayVerifyHelper()
        initKuaiFuPay()
        getRoomSystemMessage()
        initView()
        setOnClick()
        StatusBarUtil2.setTranslucentForImageView(this, null)
    }

    private fun setOnClick(){
        findViewById<RippleImageButton>(R.id.left_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.disount_iv_wx).setOnClickListener(this)
        findViewById<ImageView>(R.id.disount_iv_zf).setOnClickListener(this)
        findViewById<ImageView>(R.id.disount_iv_yl).setOnClickListener(this)
        findViewById<TextView>(R.id.disount_btn_buy).setOnClickListener(this)
    }

    private fun initView(){
        // The title view comes from a shared UI library's ids, not from this app's R.
        findViewById<TextView>(com.rg.ui.R.id.title).text = "折扣卡充值"
        StatusBarUtil2.setTranslucentForImageView(this,findViewById(R.id.disount_title))

        // The bill link needs WRAP_CONTENT width so the text is not clipped by the fixed width of
        // the title-bar slot.
        val layoutParams = findViewById<TextView>(R.id.right_tv).layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        findViewById<TextView>(R.id.right_tv).layoutParams = layoutParams
        findViewById<TextView>(R.id.right_tv).text = "账单"
        findViewById<TextView>(R.id.right_tv).setTextColor(ContextCompat.getColor(this, R.color.red))
        findViewById<TextView>(R.id.right_tv).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        findViewById<TextView>(R.id.right_tv).visibility = View.VISIBLE

        // Opens the bill page in AdvertiseActivity with sharing turned off; rapid double taps are
        // dropped by the 600 ms throttle.
        findViewById<TextView>(R.id.right_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (CommonUtils.isTapThrottled600())
                    return

                val intent = Intent(this@ZhifuDiscountActivity, AdvertiseActivity::class.java)
                intent.putExtra("url", "https://www.liveshow.example/mobileapp/mobile_bill")
                intent.putExtra("title", "我的账单")
                intent.putExtra("desc", "我的账单")
                intent.putExtra("noShare", true)
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.disount_tv_rechargeaccount).text ="充值账户：${NineShowApplication.currentUser?.nickname}"
        // The coins granted are based on the original price, not the discounted one: agoMoney 30
        // shows "30000九币".
        findViewById<TextView>(R.id.disount_tv_rechargeresult).text= "${agoMoney * 1000}九币"

        findViewById<TextView>(R.id.disount_tv_agomoney).text = "原价${agoMoney}元"
        findViewById<TextView>(R.id.disount_tv_resultmoney).text = "折后${relustMoney}元"
        // The original price is struck through so that only the discounted price reads as the
        // amount to pay.
        findViewById<TextView>(R.id.disount_tv_agomoney).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.disount_tv_agomoney).paint.isAntiAlias = true

        // The first (WeChat) option starts out checked, which matches the chargeType set at the
        // end of this method.
        findViewById<ImageView>(R.id.pay_checked_1).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.pay_checked_2).visibility = View.GONE
        findViewById<ImageView>(R.id.pay_checked_3).visibility = View.GONE

        var ssb: SpannableStringBuilder? = null
        ssb = SpannableStringBuilder()
        val qq = "支付遇到问题 请联系官方客服 QQ:1234567890"
        ssb!!.append(qq)

        // Offsets 18 to 28 cover the ten digits after "QQ:" in the string above, so only the
        // number is clickable and opens the chat.
        ssb!!.setSpan(object : ClickableSpan() {
            override// 重写父类点击事件
            fun onClick(widget: View) {
                CommonUtils.openQqChat(this@ZhifuDiscountActivity, "1234567890")// 跳转QQ
            }
        }, 18, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)// 设置部分文字点击事件


        // The text is assigned here and again below, after the color span is added, so that the
        // displayed copy carries both spans.
        findViewById<TextView>(R.id.disount_tv_fitstrecharge).text = ssb
        ssb!!.setSpan(ForegroundColorSpan(Color.parseColor("#FF4F4E")), 18, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)// 设置前景色
        // LinkMovementMethod is what makes the ClickableSpan react to taps; without it the number
        // would only be colored.
        findViewById<TextView>(R.id.disount_tv_fitstrecharge).movementMethod = LinkMovementMethod.getInstance()// 设置可点击文本监听
        findViewById<TextView>(R.id.disount_tv_fitstrecharge).text = ssb // 显示内容

        // After this branch the last assignment fixes the default type at 153, the value
        // getOrderdate sends if the user taps buy without changing the option.
        val chargeType = AppConstants.wxChargeType
        if (chargeType != 0) {
            this.chargeType = chargeType
        } else {
            this.chargeType = 126
        }
        this.chargeType = 153
        findViewById<TextView>(R.id.disount_btn_buy).text = "确认充值 ¥$relustMoney"
    }

    /**
     * Every button on the screen shares the 600 ms tap throttle, so a second tap inside that
     * window does nothing.
     */
    override fun onClick(v: View?) {
        if (CommonUtils.isTapThrottled600())
            return

        when(v?.id){
            // Pending handler messages are cleared before finishing so that no polling result
            // reaches a closed screen.
            R.id.left_btn ->{
                releaseData()
                finish()
            }
            // Selecting WeChat leaves chargeType at 153 and moves the check mark to the first
            // option.
            R.id.disount_iv_wx ->{
                var chargeType = AppConstants.wxChargeType
                if (chargeType != 0) {
                    this.chargeType = chargeType
                } else {
                    this.chargeType = 126
                }
                this.chargeType = 153
                findViewById<ImageView>(R.id.pay_checked_1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.pay_checked_2).visibility = View.GONE
                findViewById<ImageView>(R.id.pay_checked_3).visibility = View.GONE
            }
            // Selecting Alipay leaves chargeType at 155 and moves the check mark to the second
            // option.
            R.id.disount_iv_zf ->{
                val chargeType = AppConstants.zfChargeType
                if (chargeType != 0) {
                    this.chargeType = chargeType
                } else {
                    this.chargeType = 110
                }
                this.chargeType = 155

                findViewById<ImageView>(R.id.pay_checked_1).visibility = View.GONE
                findViewById<ImageView>(R.id.pay_checked_2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.pay_checked_3).visibility = View.GONE

            }
            R.id.disount_iv_yl ->{
                // The type is set together with the third check mark, so the highlighted option
                // and the type sent agree.
                StatisticsUtil.trackEvent("95103")
                this.chargeType = 163
                findViewById<ImageView>(R.id.pay_checked_1).visibility = View.GONE
                findViewById<ImageView>(R.id.pay_checked_2).visibility = View.GONE
                findViewById<ImageView>(R.id.pay_checked_3).visibility = View.VISIBLE
            }
            // Accounts with family_module equal to 1 get the parents-mode hint dialog and no order
            // is created.
            R.id.disount_btn_buy ->{
                if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.family_module == 1) {
                    val dialog = ParentsModleHintDialog(this)
                    dialog.show()
                    return
                }
                // The price sent is the discounted amount, and the type is the one from the last
                // selected option.
                getOrderdate(relustMoney.toString(), chargeType)

            }
        }
    }

    /**
     * 获得充值系统的配置
     */
    private fun getRoomSystemMessage() {

        // The app-config request is signed and carries the app channel; RoomConfigCallback handles
        // the reply.
        val nsAsyncHttpClient = NSAsyncHttpClient.getInstance()
        val nsRequestParams = NSRequestParams()
        nsRequestParams.put("channel", NineShowApplication.appChannel)
        val url = "https://api.liveshow.example/v2/common/appConf"
        nsAsyncHttpClient.getSigned(url, nsRequestParams, RoomConfigCallback())
    }

    /**
     * 检查是否已经安装了支付宝APP
     *
     * @return 是否安装支付宝
     */
    fun checkAliPayInstalled(): Boolean {

        // The check succeeds when any installed activity can open the alipays scheme;
        // resolveActivity returns null when none can.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(NineShowApplication.appContext.packageManager)
        return componentName != null
    }

    /**
     * 检测是否安装微信
     *
     * @return 是否安装微信
     */
    fun checkWxInstalled(): Boolean {

        // The same resolution check as the Alipay one, applied to the weixin pay scheme.
        val uri = Uri.parse("weixin://wap/pay?")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(NineShowApplication.appContext.packageManager)
        return componentName != null
    }

    /**
     * 释放资源
     */
    private fun releaseData() {
        // Passing null removes every pending callback and message on mHandler, including queued
        // polling steps.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 获取用户信息 等信息
     */
    private fun getUserMoney() {

        // Nothing happens without a logged-in user, so the balance label keeps its previous text.
        if (NineShowApplication.currentUser != null) {
            val money: Double
            val money_result: String
            // Balances from 10000 up to 100000000 are shown in units of ten thousand: 25000
            // becomes 2.5 and is passed to formatTenThousand. Larger balances are divided by
            // 100000000 and passed to formatYi; smaller ones are shown as they are.
            if (NineShowApplication.currentUser.money >= 10000 && NineShowApplication.currentUser.money <= 100000000) {
                money = NineShowApplication.currentUser.money / 10000.0
                money_result = CommonUtils.formatTenThousand(money) + ""
            } else if (NineShowApplication.currentUser.money > 100000000) {
                money = NineShowApplication.currentUser.money.toDouble() / 100000000.0
                money_result = CommonUtils.formatYi(money) + ""
            } else {
                money_result = NineShowApplication.currentUser.money.toString() + ""
            }

            //未绑定手机号 && 余额发生变化(充值后的第一次进入该界面)
            if (TextUtils.isEmpty(NineShowApplication.currentUser.phone)) {
                // For users with no phone bound, the first uncharged visit stores the balance
                // text. A later call whose text differs, for example after notifyUserInfo
                // refreshes the money, opens the phone-binding dialog.
                if (TextUtils.isEmpty(balance) && NineShowApplication.currentUser.isCharge == 0) {
                    balance = money_result
                } else if (!TextUtils.isEmpty(balance) && balance != money_result) {
                    CommonUtils.showBindingPhoneDialog(this, null)
                }
            }
            findViewById<TextView>(R.id.disount_tv_balance).text = "九币余额：$money_result"

        }
    }

    protected override fun getActStatisticsTag(): String {
        return ZhifuDiscountActivity::class.java.simpleName
    }

    /**
     * 获取订单 根据不同类型 发起不同的微信或支付宝或银联支付
     *
     * @param price 获取订单所需要的的 价格
     * @param type  调起什么SDK
     */
    private fun getOrderdate(price: String, type: Int) {
        // Each new order re-arms the WebView so that its first wallet deep link opens the wallet
        // app again.
        isClikcPayBtn = true
        mDialog = CommonUtils.createLoadingDialog(this, "请稍候...", true)
        mDialog?.show()

        // A null or non-numeric chargeRid throws at this point, before the order request is sent.
        val rid = chargeRid!!.toInt()
        PayVerifyHelper.createOrder(price, "" + type, NineShowApplication.currentUser, rid, applicationContext,
                object : PayVerifyHelper.OrderRequestCallback {
                    override fun success(result: String?) {
                        // Replies that arrive after the screen starts finishing are dropped, so no
                        // dialog is dismissed or shown on a closing activity.
                        if (this@ZhifuDiscountActivity.isFinishing) {
                            return
                        }
                        mDialog?.dismiss()
                        if (result != null) {
                            try {
                                val jsonObject = JSONObject(result)
                                val code = jsonObject.optString("code")
                                val msg = jsonObject.optString("message")
                                // Only code "200" carries an order; its data holds orderid, an
                                // optional type and the payment fields for that type.
                                if ("200" == code) {
                                    // 得到 orderId 供之后验签用到
                                    val data = jsonObject.optJSONObject("data")
                                    orderId = data.optString("orderid")

                                    // The server may choose a different channel from the one
                                    // requested, so its type wins. A missing type (-1) falls back
                                    // to the type that was sent.
                                    var newType = data.optInt("type", -1)
                                    // 支付方式 走这里 可能与previous不一致 所以走后台返回的
                                    if (newType == -1) {
                                        newType = type
                                    }
                                    Logger.logError("pay type  = $newType")
                                    // Type 110 signs with "sign"; every other type stores
                                    // "transid", which doMobilePay later hands to the UnionPay
                                    // plugin.
                                    if (newType == 110) {
                                        param = data.optString("sign")
                                    } else {
                                        param = data.optString("transid")
                                    }

                                    when (newType) {
                                        // Types 181 and 126 carry a params object that goes
                                        // straight to the WeChat SDK.
                                        181,
                                        126 //微信
                                        -> {
                                            val jsobj = data.optJSONObject("params")
                                            doPayWeixinTask(jsobj)
                                        }
                                        // Type 153 returns a payment page URL that the hidden
                                        // WebView loads.
                                        153 -> { //快付 微信
                                            val newUrl = data.optString("url")
                                            kuaiFuWXPay(newUrl, newType)
                                        }
                                        // These types also return a page URL that goes through the
                                        // same WebView path; kuaiFuWXPay adds a Referer header
                                        // only for 179 and 153.
                                        155, //快付 支付宝
                                        145, //飞火 微信
                                        146, //飞火支付宝
                                        178, //飞火 微信appid
                                        179 //飞火支付宝appid
                                        -> {
                                            val newUrl = data.optString("url")
                                            kuaiFuWXPay(newUrl, newType)
                                        }
                                        // The UnionPay result comes back through onActivityResult;
                                        // an empty prePayId means the order was not created, so
                                        // the plugin is not started.
                                        163 -> {
                                            val prePayId = data.optString("prePayId")
                                            if (!TextUtils.isEmpty(prePayId)) {
                                                //调起银联支付
                                                UPPayAssistEx.startPay(this@ZhifuDiscountActivity, null, null, prePayId, "00")
                                            } else {
                                                CommonUtils.showCustomToast("第三方生成订单出错,请重试!")
                                            }
                                        }
                                        // isUPPay stops the plugin from being launched twice;
                                        // onResume resets it when the screen is shown again.
                                        114 -> {

                                            if (!isUPPay) {
                                                isUPPay = true
                                                doMobilePay()
                                            }
                                        }
                                        // Alipay uses the "sign" value stored above as the order
                                        // string.
                                        110 -> // new alipay
                                            aliPayTask()
                                    }
                                } else if ("4001" == code) {
                                    // Code "4001" gets a fixed message; every other non-200 code
                                    // shows the server's own message.
                                    CommonUtils.showCustomToast("第三方生成订单失败")
                                } else {
                                    CommonUtils.showCustomToast(msg)
                                }
                            } catch (e: JSONException) {
                                // A malformed reply is only logged; the loading dialog is already
                                // dismissed, so the user can tap buy again.
                                e.printStackTrace()
                            }

                        }
                    }

                    // Network failure during order creation dismisses the loading dialog and asks
                    // the user to retry.
                    override fun failure() {
                        if (this@ZhifuDiscountActivity.isFinishing) {
                            return
                        }
                        mDialog?.dismiss()
                        CommonUtils.showCustomToast("服务器连接超时，请重试")
                    }
                })
    }

    /**
     * 检查订单
     */
    fun checkOrder() {
        // Replacing mDialog here means any earlier dialog is no longer held by this field.
        mDialog = CommonUtils.createLoadingDialog(this, "正在充值……", true)
        mDialog?.show()
        // Polling runs through mHandler, which is why releaseData on back or close also cancels
        // its pending steps.
        payUtil?.startPolling(CheckOrderCallback(this), 5000, 1000, 20, mHandler)
    }

    /**
     * 检查后手动调三方查询订单(防止支付宝 or微信未回调)
     */
    fun checkOrderThird() {
        // Used when returning from a wallet app opened by the WebView, where no SDK callback tells
        // this screen how the payment ended.
        mDialog = CommonUtils.createLoadingDialog(this, "正在查询充值状态……", true)
        mDialog?.show()
        payUtil?.startPolling(CheckOrderThirdCallback(this), 1000, 1000, 5, mHandler)
    }

    /**
     * 验签成功
     *
     * @param result 后台接口 返回结果
     */
    fun checkOrderSuccess(result: Int) {
        // The order of steps is to notify the handler, broadcast a refresh, show the success
        // dialog, refresh the user and then stop polling.
        Log.e("checkCount:  ", "checkOrderSuccess--")
        val msg = mHandler.obtainMessage()
        // arg1 passes the server result code to the handler together with the success signal.
        msg.what = 10001 // 通知 mHandler 验签成功
        msg.arg1 = result
        mHandler.sendMessage(msg)
        BroadcastManager.getInstance().sendBroadcast("action_refersh")

        // Confirming the success dialog closes the whole purchase screen.
        object : DiscountSuccessDialog(this) {
            override fun doConfirm() {
                finish()
            }
        }.show()
        notifyUserInfo()
        payUtil?.stopPolling()
    }

    /**
     * 通知后端刷新用户信息 数据
     */
    protected fun notifyUserInfo() {
        // On code "200" the new money, tokencoin and wealthlevel are written into currentUser and
        // saved through appState. getUserMoney then redraws the balance, which can also trigger
        // the phone-binding dialog.
        PayVerifyHelper.fetchUserInfo(NineShowApplication.currentUser, object : PayVerifyHelper.UserInfoCallback {
            override fun success(result: String?) {
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        val codeStr = jsonObject.optString("code")
                        if ("200" == codeStr) {
                            val data = jsonObject.optJSONObject("data")
                            NineShowApplication.currentUser.money = data.optInt("money").toLong()
                            NineShowApplication.currentUser.tokencoin = data.optLong("tokencoin")
                            NineShowApplication.currentUser.wealthlevel = data.optInt("wealthlevel")
                            NineShowApplication.appState.updateUser(NineShowApplication.currentUser)

                            getUserMoney()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun failure() {
                // When the refresh fails the payment itself is not undone; only a message asking
                // the user to log in again is shown.
                CommonUtils.showCustomToast("更新金币信息失败！ 请重新登录")
            }
        })
    }

    override fun onResume() {
        // Coming back to the screen re-arms the type 114 UnionPay launch.
        isUPPay = false
        // The flag is cleared before querying, so returning from the wallet app triggers the
        // third-party query only once per WebView payment.
        if (!TextUtils.isEmpty(orderId) && NineShowApplication.currentUser != null && isNoCallBackPay) {
            // 回来时 走订单查询
            isNoCallBackPay = false
            checkOrderThird()
        }
        // The balance is redrawn on every resume so that a charge made elsewhere shows up.
        getUserMoney()
        super.onResume()
    }

    /**
     * Queued polling work is dropped before the screen closes.
     */
    override fun onBackPressed() {
        releaseData()
        super.onBackPressed()
    }

    // ====== new pay  ==============================================
    private fun aliPayTask() {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread and hands
        // its result to mHandler as message 2.
        Thread {
            val alipay = PayTask(this@ZhifuDiscountActivity)
            val result = alipay.pay(param, true)
            val msg = Message()
            msg.what = 2 // 支付宝支付结果
            msg.obj = result
            mHandler.sendMessage(msg)
        }.start()
    }

    /**
     * A missing appid is reported through the WeChat callback as code 2, which shows the
     * parameter-error toast.
     */
    private fun doPayWeixinTask(json: JSONObject) {
        val appId = json.optString("appid")
        if (TextUtils.isEmpty(appId)) {
            mWXPayCallBack.onError(2)
            return
        }

        // The appid from the order response is registered before paying, so every order uses the
        // app id the server returned.
        WXPayManager.register(this, appId)

        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo

        // 检测网络 未联网的话 跳出提示 进入网络配置
        if (networkInfo == null || !networkInfo.isConnected) {
            val builder = AlertDialog.Builder(this@ZhifuDiscountActivity, R.style.CustomBgTransparentDialog)
            builder.setIcon(R.drawable.logo)
            builder.setTitle("网络状态")
            builder.setMessage("没有可用网络,是否进入设置面板")
            builder.setPositiveButton("是"
            ) { dialog, which -> this@ZhifuDiscountActivity.startActivity(Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS)) }
            builder.setNegativeButton("否"
            ) { dialog, which -> ToastUtils.showCenterToast(this@ZhifuDiscountActivity, "联网失败") }
            builder.create().show()
        } else {
            WXPayManager.getInstance().pay(json, mWXPayCallBack)
        }

    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results without data are ignored, so there is no message and no polling.
        if (data == null) {
            return
        }

        // Only the third (UnionPay) option is handled here, and the check uses the type the user
        // selected, not the type the server returned.
        if (chargeType == 163) {
            var msg = ""

            /*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
            val str = data.extras?.getString("pay_result")
            // A success result is verified on the server by polling; fail and cancel show a dialog
            // instead. Any other value leaves the message empty.
            if ("success".equals(str, ignoreCase = true)) {
                NineShowApplication.setCharged(true)
                checkOrder()
                return
            } else if ("fail".equals(str, ignoreCase = true)) {
                msg = "支付失败!"
            } else if ("cancel".equals(str, ignoreCase = true)) {
                msg = "用户取消了支付"
            }
            val builder = AlertDialog.Builder(this)
            builder.setTitle("支付结果通知")
            builder.setMessage(msg)
            builder.setInverseBackgroundForced(true)
            builder.setNegativeButton("确定", ResultDialogClickListener)
            builder.create().show()
        }
    }

    /**
     * 初始化快付支付用的 WebView
     */
    fun initKuaiFuPay() {
        // The WebView is set up eagerly in onCreate; kuaiFuWXPay rebuilds it if it is ever null.
        pay_webview = WebView(this)
        pay_webview!!.visibility = View.VISIBLE

        val settings = pay_webview!!.settings
        settings.javaScriptEnabled = true //开启javascript
        settings.defaultTextEncodingName = "UTF-8"
        settings.allowFileAccess = true // 设置允许访问文件数据
        settings.builtInZoomControls = true // 设置显示缩放按钮
        // The cache is skipped, so each payment page is fetched fresh for its order.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true

        settings.setGeolocationEnabled(true) // H5定位
        pay_webview!!.webViewClient = object : WebViewClient() {

            // Wallet deep links are opened through the wallet app at most once per order, and only
            // after an install check. Other app-launch links go through parseScheme. Everything
            // else stays in the WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                Logger.logInfo("KuaiFu", "支付 url:$url")
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {
                    if (!isClikcPayBtn) {
                        return false
                    }
                    isClikcPayBtn = false
                    if (url.startsWith("alipays://platformapi/startApp?")) {
                        // If the wallet is not installed, the pending third-party query on resume
                        // is cancelled, since no payment could have started.
                        if (!checkAliPayInstalled()) {
                            isNoCallBackPay = false
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "支付失败!支付宝未安装!")
                            return true
                        }
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        if (!checkWxInstalled()) {
                            isNoCallBackPay = false
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "支付失败!微信未安装!")
                            return true
                        }
                    }

                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                }
                // Intent URIs have their component and selector cleared and the browsable category
                // added, so that only their action and data decide which app opens them.
                if (parseScheme(url)) {
                    var intent: Intent? = null
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        intent!!.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Returning false lets the WebView load ordinary http(s) pages itself.
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Logger.logInfo("KuaiFu", "onPageStarted url:$url")
                // The first page load creates the loading dialog; later loads reuse mDialog and
                // show it again only while the screen is alive.
                if (mDialog == null) {
                    mDialog = CommonUtils.createLoadingDialog(this@ZhifuDiscountActivity, "正在启动微信...", true)
                    mDialog?.show()
                } else {
                    if (!isFinishing && mDialog != null && !mDialog!!.isShowing) {
                        mDialog!!.show()
                    }
                }
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // The dialog is dismissed after each finished page, including intermediate
                // redirects.
                if (!isFinishing) {
                    if (mDialog != null) {
                        mDialog!!.dismiss()
                    }
                }
                super.onPageFinished(view, url)
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()// 证书校验失败时不继续加载
            }
        }
    }

    fun parseScheme(url: String): Boolean {
        return if (url.contains("platformapi/startapp")) {
            true
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
            true
        } else {
            false
        }
    }

    private fun kuaiFuWXPay(url: String, type: Int) {
        // This is set before loading so that onResume runs checkOrderThird after the user comes
        // back from the wallet app.
        isNoCallBackPay = true
        if (pay_webview == null) {
            initKuaiFuPay()
        }
        var autoChargeUrl = url
        // An empty URL only shows a toast; the load call below still runs with it.
        if (TextUtils.isEmpty(autoChargeUrl)) {
            ToastUtils.showToast(this, "支付参数错误，请重新下单")
        }
        // Types 179 and 153 send a fixed Referer header with the page request; every other type
        // loads the URL without extra headers.
        if (type == 179) { //飞火支付宝
            val extraHeaders = HashMap<String, String>()
            extraHeaders["Referer"] = "https://www.feihuo.com"
            pay_webview?.loadUrl(autoChargeUrl, extraHeaders)
        } else if (type == 153) {
            val extraHeaders = HashMap<String, String>()
            extraHeaders["Referer"] = "https://v.xiaodutv.com"
            pay_webview?.loadUrl(autoChargeUrl, extraHeaders)
        } else if (type == 146) {
            pay_webview?.loadUrl(autoChargeUrl)
        } else {
            pay_webview?.loadUrl(autoChargeUrl)
        }
    }

    // ---------------------银联卡支付-------------------------------------------------------
    private var isUPPay = false

    /*************************************************
     * 步骤2：通过银联工具类启动支付插件
     */
    protected fun doMobilePay() {
        // The plugin receives param, which holds the order's "transid" because type 114 is not
        // 110.
        UPPayAssistEx.startPayByJAR(this, PayActivity::class.java, null, null, param,
                "00") // 支付控件会访问正式环境
    }
}
