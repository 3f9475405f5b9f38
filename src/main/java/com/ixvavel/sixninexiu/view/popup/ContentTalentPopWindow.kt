/*
 * Shows a bottom popup where the user sees how many sing, dance and game cards they hold, reads
 * activity rules, picks a card and spends it through a server call. showView builds a second
 * ContentTalentPopWindow as the window actually on screen and inflates its layout. initView then
 * binds that layout's views to this object's fields, with this object as click listener, and
 * getCardInfo fills in the counts. onClick routes taps: tabs go to setContentVisible, card icons
 * go to setTopVisible (which sets canClick), and the use button sends the chosen type through
 * useCardInfo. The counts stored by getCardInfo are read again after a successful use to show one
 * fewer.
 */
package com.ixvavel.sixninexiu.view.popup

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.loopj.android.http.BaseJsonHttpResponseHandler
import com.loopj.android.http.TextHttpResponseHandler
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.bean.ContentTalentRecardBean
import com.ixvavel.sixninexiu.broadcast.BroadcastManager
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil
import com.ixvavel.sixninexiu.common.util.ToastUtils

import cz.msebera.android.httpclient.Header

import org.json.JSONException
import org.json.JSONObject

/**
 * The context must be an Activity, because showView casts it to reach the window's decor view;
 * isCanUseCard is only stored and handed to the displayed instance.
 */
class ContentTalentPopWindow(context: Context, isCanUseCard: Boolean) : PopupWindow(), View.OnClickListener {
    /**
     * The window that is actually shown and dismissed, while this object only drives it; it stays
     * null until showView runs, so quit or a successful use before then dismisses nothing.
     */
    private var contentTalentPopWindow: ContentTalentPopWindow? = null
    private var context: Context? = null
    private var layoutView: View? = null
    private var rbtnMycard: RadioButton? = null
    private var rbtnActivityRules: RadioButton? = null
    private var clMycard: ConstraintLayout? = null
    private var nsvActivityRules: NestedScrollView? = null
    private var tvUse: TextView? = null
    private var ivSing: ImageView? = null
    private var tvSingNumber: TextView? = null
    private var ivDance: ImageView? = null
    private var tvDanceNumber: TextView? = null
    private var ivGame: ImageView? = null
    private var tvGameNumber: TextView? = null
    private var ivOther: ImageView? = null
    /**
     * Stays false until a sing, dance or game card is chosen, so the use button sends nothing;
     * choosing the "other" icon sets it back to false.
     */
    private var canClick = false
    /**
     * Last chosen card type from 1 to 3, sent as the "type" parameter; it starts at 0 and the
     * "other" icon does not reset it, since canClick already blocks the request in that case.
     */
    private var type = 0
    /**
     * Counts are only written when the server reports more than zero cards, so a kind with none
     * keeps 0 here.
     */
    private var singNumber = 0
    private var danceNumber = 0
    private var gameNumber = 0
    private var isCanUseCard: Boolean? = null

    init {
        this.context = context
        this.isCanUseCard = isCanUseCard
    }

    /**
     * Icon and number text of the same kind lead to the same branch, so tapping either one selects
     * that card.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.contentalent_rbtn_mycard -> {
                setContentVisible(true)
            }
            id == R.id.contentalent_rbtn_acvitityrules -> {
                setContentVisible(false)
            }
            id == R.id.contentalent_iv_sing || id == R.id.contentalent_tv_singnumber -> {
                setTopVisible(1)
                type = 1
            }
            id == R.id.contentalent_iv_dance || id == R.id.contentalent_tv_dancenumber -> {
                setTopVisible(2)
                type = 2
            }
            id == R.id.contentalent_iv_game || id == R.id.contentalent_tv_gamenumber -> {
                setTopVisible(3)
                type = 3
            }
            // Highlights no card and turns the use button off, but leaves type as it was.
            id == R.id.contentalent_iv_other -> {
                setTopVisible(4)
            }
            // The event is tracked on every tap, even when no card is chosen; the request only
            // goes out when canClick is set.
            id == R.id.contentalent_tv_use -> {
                StatisticsUtil.trackEvent("99008")
                if (canClick) {
                    useCardInfo(type)
                }
            }
            // Dismisses the displayed instance held in contentTalentPopWindow, not this
            // controlling object.
            id != null && id == R.id.contentalent_iv_quit -> {
                contentTalentPopWindow?.dismiss()
            }
        }

    }

    /**
     * 信息
     */
    private fun useCardInfo(cardtype: Int) {
        // Spends one card of cardtype on the server; cardtype is the value of type at the moment
        // the use button was tapped.
        val client = NSAsyncHttpClient.getInstance()
        client.setURLEncodingEnabled(false)
        val params = NSRequestParams()
        params.put("type", cardtype)
        client.getSigned("https://api.liveshow.example/api/useCard/anchorUse", params, object : TextHttpResponseHandler() {
            // A failed request is dropped without a message, and the popup stays open.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {
                // A null or malformed body is reported with a toast and nothing else happens. Only
                // code 200 counts as success; the server message is shown as a toast in every
                // case.
                val json = try {
                    JSONObject(responseString ?: "")
                } catch (e: JSONException) {
                    ToastUtils.showToast(context, "数据解析异常，请重试")
                    return
                }
                val code = json.optInt("code")
                val message = json.optString("message")
                if (code == 200) {
                    BroadcastManager.getInstance().sendBroadcast("action_teens_contenttalent_useroom")
                    when (cardtype) {
                        // Only the label changes, one below the count loaded at start: with
                        // singNumber 3 it shows "2", while singNumber itself keeps 3.
                        1 -> tvSingNumber?.setText((singNumber - 1).toString())
                        2 -> tvDanceNumber?.setText((danceNumber - 1).toString())
                        3 -> tvGameNumber?.setText((gameNumber - 1).toString())
                    }
                    BroadcastManager.getInstance().sendBroadcast("action_teens_contenttalent_usecardinformation", null)
                    // Dismissing comes after both broadcasts, so receivers are notified before the
                    // popup closes.
                    contentTalentPopWindow?.dismiss()
                }
                ToastUtils.showToast(context, message)
            }
        })
    }

    /**
     * 展示视图
     */
    fun showView() {
        // Both values are set from non-null constructor arguments in init, so the displayed
        // instance is created here.
        contentTalentPopWindow = if (context != null && isCanUseCard != null) ContentTalentPopWindow(context!!, isCanUseCard!!) else null
        layoutView = View.inflate(context, R.layout.pop_contenttalent, null)
        contentTalentPopWindow?.contentView = layoutView
        contentTalentPopWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
        contentTalentPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentTalentPopWindow?.isFocusable = true
        contentTalentPopWindow?.isTouchable = true
        contentTalentPopWindow?.animationStyle = R.style.PopupWindowBottomAnimation
        // The window is shown before its views are bound, but binding follows in this same call,
        // so it finishes before any network callback can run.
        contentTalentPopWindow?.showAtLocation((context as Activity).window.decorView.rootView, Gravity.BOTTOM, 0, 0)
        initView()
        // Called after initView because the response handler writes into the bound count views;
        // calling it earlier would drop those updates through the safe calls.
        getCardInfo()
    }

    private fun getCardInfo() {
        val client = NSAsyncHttpClient.getInstance()
        client.setURLEncodingEnabled(false)
        client.getSigned("https://api.liveshow.example/api/useCard/getCardInfo", null, object : BaseJsonHttpResponseHandler<ContentTalentRecardBean>() {
            // A syntax error is reported with a toast and yields null, which onSuccess then
            // handles like a failed response.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): ContentTalentRecardBean? {
                var result: ContentTalentRecardBean? = null
                val gson = GsonBuilder().create()
                try {
                    result = gson.fromJson<ContentTalentRecardBean>(rawJsonData, ContentTalentRecardBean::class.java)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    ToastUtils.showToast(context, "数据解析异常，请重试")
                }
                return result
            }

            // A failed request leaves the counts hidden or unchanged, with no message.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: ContentTalentRecardBean?) {

            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: ContentTalentRecardBean?) {
                // A null response or any code other than 200 falls to the else branch, which
                // passes a null message when the response itself is null.
                if (response != null && response.getCode() == 200) {
                    // Only positive counts make the label visible and update the stored number;
                    // zero or negative leaves both as they were.
                    if (response.data.sing_card_nums > 0) {
                        tvSingNumber?.setVisibility(View.VISIBLE)
                        singNumber = response.data.sing_card_nums
                        tvSingNumber?.setText(singNumber.toString())
                    }
                    if (response.data.dance_card_nums > 0) {
                        tvDanceNumber?.setVisibility(View.VISIBLE)
                        danceNumber = response.data.dance_card_nums
                        tvDanceNumber?.setText(danceNumber.toString())
                    }
                    if (response.data.nvteam_card_nums > 0) {
                        tvGameNumber?.setVisibility(View.VISIBLE)
                        gameNumber = response.data.nvteam_card_nums
                        tvGameNumber?.setText(gameNumber.toString())
                    }
                } else {
                    ToastUtils.showToastWithFallback(context, response?.getMessage())
                }
            }

        })
    }

    /**
     * Every tappable view gets this object as its listener, so all taps reach onClick; the find
     * calls return null if the layout lacks an id, and later safe calls then skip that view.
     */
    private fun initView() {
        //卡券,规则按钮
        rbtnMycard = layoutView?.findViewById(R.id.contentalent_rbtn_mycard) as RadioButton?
        rbtnMycard?.setOnClickListener(this)
        rbtnActivityRules = layoutView?.findViewById(R.id.contentalent_rbtn_acvitityrules) as RadioButton?
        rbtnActivityRules?.setOnClickListener(this)
        //布局
        clMycard = layoutView?.findViewById(R.id.contentalent_cl_mycard)
        nsvActivityRules = layoutView?.findViewById(R.id.contentalent_nsv_activityrlues)

        //三个卡券按钮
        ivSing = layoutView?.findViewById(R.id.contentalent_iv_sing) as ImageView?
        ivSing?.setOnClickListener(this)
        tvSingNumber = layoutView?.findViewById(R.id.contentalent_tv_singnumber) as TextView?
        tvSingNumber?.setOnClickListener(this)
        ivDance = layoutView?.findViewById(R.id.contentalent_iv_dance) as ImageView?
        ivDance?.setOnClickListener(this)
        tvDanceNumber = layoutView?.findViewById(R.id.contentalent_tv_dancenumber) as TextView?
        tvDanceNumber?.setOnClickListener(this)
        ivGame = layoutView?.findViewById(R.id.contentalent_iv_game) as ImageView?
        ivGame?.setOnClickListener(this)
        tvGameNumber = layoutView?.findViewById(R.id.contentalent_tv_gamenumber) as TextView?
        tvGameNumber?.setOnClickListener(this)
        ivOther = layoutView?.findViewById(R.id.contentalent_iv_other) as ImageView?
        ivOther?.setOnClickListener(this)
        //使用按钮
        tvUse = layoutView?.findViewById(R.id.contentalent_tv_use) as TextView?
        tvUse?.setOnClickListener(this)
        // The use text starts in the same color that setTopVisible(4) restores, matching canClick
        // being false before any card is chosen.
        context?.resources?.getColor(R.color.color_contenttalnet_use)?.let { tvUse?.setTextColor(it) }
        //退出
        layoutView?.findViewById<ImageView>(R.id.contentalent_iv_quit)?.setOnClickListener(this)

        //默认的卡券样式
        ivSing?.setBackgroundResource(R.drawable.icon_contenttalent_singfalse)
        // All three icons start unselected, the same state setTopVisible(4) produces, but without
        // tracking an event.
        ivDance?.setBackgroundResource(R.drawable.icon_contenttalent_dancefalse)
        ivGame?.setBackgroundResource(R.drawable.icon_contenttalent_gamefalse)
    }

    /**
     * 根据选择的按钮显示页面的内容
     */
    private fun setContentVisible(rbtn: Boolean) {
        //左边我的卡券
        if (rbtn) {
            // My-cards tab: card area and use button shown, rules hidden; the else branch is the
            // exact reverse, and each branch tracks its own event.
            clMycard?.setVisibility(View.VISIBLE)
            tvUse?.setVisibility(View.VISIBLE)
            nsvActivityRules?.setVisibility(View.GONE)
            rbtnMycard?.setBackgroundResource(R.drawable.contentalent_top_lefttrue)
            rbtnActivityRules?.setBackgroundResource(R.drawable.contentalent_top_righttrue)
            rbtnMycard?.setChecked(true)
            rbtnActivityRules?.setChecked(false)
            StatisticsUtil.trackEvent("99002")
        } else {
            //右边活动规则
            clMycard?.setVisibility(View.GONE)
            tvUse?.setVisibility(View.GONE)
            nsvActivityRules?.setVisibility(View.VISIBLE)
            rbtnMycard?.setBackgroundResource(R.drawable.contentalent_top_rightfalse)
            rbtnActivityRules?.setBackgroundResource(R.drawable.contentalent_top_leftfalse)
            rbtnMycard?.setChecked(false)
            rbtnActivityRules?.setChecked(true)
            StatisticsUtil.trackEvent("99003")
        }
    }

    /**
     * 设置头部卡券的显示隐藏
     */
    private fun setTopVisible(type: Int) {
        // Each card choice resets the other two icons to unselected, so at most one is
        // highlighted; values outside 1 to 4 change nothing.
        when (type) {
            1 -> {
                ivSing?.setBackgroundResource(R.drawable.icon_contenttalent_singtrue)
                ivDance?.setBackgroundResource(R.drawable.icon_contenttalent_dancefalse)
                ivGame?.setBackgroundResource(R.drawable.icon_contenttalent_gamefalse)
                StatisticsUtil.trackEvent("99004")
                // Choosing a real card enables the use button and turns its text white; the
                // "other" branch undoes both.
                canClick = true
                context?.resources?.getColor(R.color.white)?.let { tvUse?.setTextColor(it) }
            }
            2 -> {
                ivSing?.setBackgroundResource(R.drawable.icon_contenttalent_singfalse)
                ivDance?.setBackgroundResource(R.drawable.icon_contenttalent_dancetrue)
                ivGame?.setBackgroundResource(R.drawable.icon_contenttalent_gamefalse)
                StatisticsUtil.trackEvent("99005")
                canClick = true
                context?.resources?.getColor(R.color.white)?.let { tvUse?.setTextColor(it) }
            }
            3 -> {
                ivSing?.setBackgroundResource(R.drawable.icon_contenttalent_singfalse)
                ivDance?.setBackgroundResource(R.drawable.icon_contenttalent_dancefalse)
                ivGame?.setBackgroundResource(R.drawable.icon_contenttalent_gametrue)
                StatisticsUtil.trackEvent("99006")
                canClick = true
                context?.resources?.getColor(R.color.white)?.let { tvUse?.setTextColor(it) }
            }
            4 -> {
                ivSing?.setBackgroundResource(R.drawable.icon_contenttalent_singfalse)
                ivDance?.setBackgroundResource(R.drawable.icon_contenttalent_dancefalse)
                ivGame?.setBackgroundResource(R.drawable.icon_contenttalent_gamefalse)
                StatisticsUtil.trackEvent("99007")
                canClick = false
                // Goes back to the color set in initView, the same as before any card was chosen.
                context?.resources?.getColor(R.color.color_contenttalnet_use)?.let { tvUse?.setTextColor(it) }
            }
        }
    }
}
