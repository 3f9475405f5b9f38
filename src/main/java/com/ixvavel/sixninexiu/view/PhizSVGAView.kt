/*
 * Queues animation keys (URLs or asset paths) with their chat messages and plays them one at a
 * time in mGiftIv through SVGAParser. A Boolean tag under R.id.tag_svg_loading on the view acts as
 * a busy flag. It is set when loading starts and cleared on a parse error, at the end of ordinary
 * animations, or after a two-second result display for dice (type 1) and morra (type 2).
 * nextHideMessage takes the next queued key only while that flag is false. For types 1 and 2,
 * LiveHotHandler hides the result image, broadcasts the cached chat message and then starts the
 * next key.
 */
package com.ixvavel.sixninexiu.view

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.bean.ChatMessage
import com.ixvavel.sixninexiu.broadcast.BroadcastManager
import com.ixvavel.sixninexiu.common.util.Logger
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.LinkedList

class PhizSVGAView : FrameLayout {
    private val TAG = "PhizSVGAView"
    private lateinit var mContext: Context
    lateinit var mGiftIv: SVGAImageView//礼物动画控件
    lateinit var mGiftSecIv: SVGAImageView//礼物动画第二控件
    lateinit var mPlaceholderIv: ImageView//动画结束后显示结果的图片
    /**
     * emotionType and emotionResult are copied from the cached message when parsing completes,
     * defaulting to 0 when the key has no entry.
     */
    private var emotionType = 0
    private var emotionResult = 0
    private var emotionId: Int = 0
    /**
     * Set by nextHideMessage and read by LiveHotHandler to pick which cached message is broadcast.
     */
    private var playingKey: String? = null//当前播放动画key
    /**
     * Keys waiting to play in first-in, first-out order: startPlay appends and nextHideMessage
     * polls from the front. A duplicate key is queued twice but shares one cacheEmojy entry, and
     * the later message replaces the earlier one.
     */
    private val qeque = LinkedList<String>()
    var cacheEmojy = HashMap<String, ChatMessage>()

    private val mHandler = LiveHotHandler(this)

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * Only mGiftIv gets this callback, attached in init.
     */
    private fun setSVGAImageViewCallBack(b: SVGAImageView) {
        b.setCallback(object : SVGACallback {
            override fun onFinished() {
                Logger.logError(TAG, "onFinished =  $emotionResult   emotionType =  $emotionType")
                // Picks the result display, for example type 1 with emotionResult 3 shows
                // phiz_dice_4_icon.
                when (emotionType) {
                    1 -> {
                        //摇骰子
                        mPlaceholderIv.visibility = VISIBLE
                        mPlaceholderIv.setImageResource(get4Drawing())
                        val message = Message()
                        message.obj = b
                        message.what = 1
                        // The busy flag stays true during this 2000 ms delay, so keys queued
                        // meanwhile wait until the handler clears it.
                        mHandler.sendMessageDelayed(message, 2000)
                    }
                    2 -> {
                        //猜拳
                        mPlaceholderIv.visibility = VISIBLE
                        mPlaceholderIv.setImageResource(get3Drawing())
                        val message = Message()
                        message.obj = b
                        message.what = 2
                        mHandler.sendMessageDelayed(message, 2000)
                    }
                    else -> {
                        // Types other than 1 and 2 show no result image, so the flag is cleared
                        // and the next key starts at once.
                        mGiftIv.setTag(R.id.tag_svg_loading, false)
                        nextHideMessage()
                    }
                }
            }

            override fun onStep(frame: Int, percentage: Double) {

            }

            override fun onRepeat() {
            }

            override fun onPause() {
            }
        })
    }

    /**
     * Holds the view through a WeakReference so a pending delayed message does not keep the view
     * alive; each step tolerates the view being gone.
     */
    class LiveHotHandler(view: PhizSVGAView) : Handler() {
        var viewRef: WeakReference<PhizSVGAView> = WeakReference(view)

        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            // The placeholder is hidden for every message, whatever its what value.
            view?.mPlaceholderIv?.visibility = GONE
            when (msg.what) {
                1, 2 -> {
                    (msg.obj as SVGAImageView).setTag(R.id.tag_svg_loading, false)
                    val bundle = Bundle()
                    val phizView = viewRef.get()
                    if (phizView != null) {
                        // If the view has been collected, the broadcast still goes out, but with
                        // an empty bundle.
                        bundle.putSerializable(
                            "chatMessage",
                            viewRef.get()?.cacheEmojy?.get(viewRef.get()?.playingKey)
                        )
                    }
                    BroadcastManager.getInstance()
                        .sendBroadcast("action_chat_emojy_animation", bundle)
                }
            }
            viewRef.get()?.nextHideMessage()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mGiftIv.stopAnimation()
    }

    fun release() {
        mGiftIv.stopAnimation()
    }

    private fun getSvgaIvLoading(view: SVGAImageView): Boolean {
        val tag = view.getTag(R.id.tag_svg_loading)
        // A view that has never been tagged counts as not loading.
        return if (tag != null) tag as Boolean else false
    }

    private fun nextHideMessage() {
        val isFun = !getSvgaIvLoading(mGiftIv)
        Logger.logError(TAG, "isFun = $isFun ")
        if (isFun) {
            if (qeque.size > 0) {
                playingKey = qeque.pollFirst()
                // An empty key is polled and dropped without trying the one after it, so the queue
                // then waits for the next startPlay or finish.
                if (!TextUtils.isEmpty(playingKey)) {
                    Logger.logError(TAG, "nextHideMessage $playingKey")
                    loadGiftEffect(playingKey!!)
                }
            }
        }
    }

    private fun init(b1: Context) {
        mContext = b1
        LayoutInflater.from(b1).inflate(R.layout.ns_effect_palyer_layout, this)
        mGiftIv = findViewById(R.id.il_gift_effect)
        mGiftSecIv = findViewById(R.id.il_gift_second_effect)
        mPlaceholderIv = findViewById(R.id.iv_placeholder_icon)
        mPlaceholderIv.visibility = GONE
        mGiftSecIv.visibility = GONE
        setSVGAImageViewCallBack(mGiftIv)
    }

    @Synchronized
    fun startPlay(entry: String?, chatMassage: ChatMessage?) {
        if (entry != null) {
            qeque.add(entry)
            // When entry is non-null, chatMassage must be non-null, or the !! throws a
            // NullPointerException after the key has already been queued.
            cacheEmojy[entry] = chatMassage!!
            emotionId = chatMassage.emotionId
            Logger.logError(TAG, "startPlay   size = " + qeque.size + "     ")
            nextHideMessage()
        }
    }

    private fun loadGiftEffect(s: String) {
        loadAnimation(s, mGiftIv)
    }

    private fun loadAnimation(s: String, view: SVGAImageView) {
        // Drops pending handler messages before a new load, so a stale hide-and-broadcast message
        // cannot fire during the new animation.
        mHandler.removeCallbacksAndMessages(null)
        val b1: SVGAParser.ParseCompletion = ParseCallback(view, this, s, view)
        // The view is marked busy before decoding, so startPlay calls that arrive during parsing
        // only queue their keys.
        view.setTag(R.id.tag_svg_loading, true)
        val parserCompanion = SVGAParser.Companion
        val parser = SVGAParser(mContext)
        // Keys beginning with "http" are decoded as URLs, and all others are treated as asset
        // paths.
        if (s.startsWith("http") || s.startsWith("https")) {
            try {
                parser.decodeFromURL(URL(s), b1)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                // A malformed URL clears the flag but does not start the next key.
                view.setTag(R.id.tag_svg_loading, false)
            }

        } else {
            parser.decodeFromAssets(s, b1)
        }
    }

    private fun resetDownloader(parser: SVGAParser) {
        parser.setFileDownloader(UrlFileDownloader())
    }


    /**
     * loadAnimation passes the same view as both giftView and tagView.
     */
    internal class ParseCallback(//礼物动画控件
        private val giftView: SVGAImageView,
        private val phizView: PhizSVGAView, private val key: String, private val tagView: SVGAImageView
    ) : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            Logger.logError(phizView.TAG, "ParseCompletion onComplete")
            // Type and result are read when parsing completes, so onFinished acts on the values of
            // the key that was just parsed.
            phizView.emotionType = phizView.cacheEmojy[key]?.emotionType ?: 0
            phizView.emotionResult = phizView.cacheEmojy[key]?.emotionResult ?: 0
            giftView.setVideoItem(videoItem)
            giftView.startAnimation()
            tagView.setTag(R.id.tag_svg_loading, true)
        }

        override fun onError() {
            Logger.logError(phizView.TAG, "ParseCompletion onError ");
            // An error clears the busy flag but does not call nextHideMessage, so the remaining
            // keys wait for the next startPlay.
            tagView.setTag(R.id.tag_svg_loading, false)
        }
    }

    /**
     * Each resume starts a new thread that performs a blocking OkHttp GET. The body stream is
     * handed to complete, or any IOException is handed to failure.
     */
    class UrlFileDownloader : SVGAParser.FileDownloader() {
        override fun resume(url: URL, complete: (InputStream) -> Unit, failure: (Exception) -> Unit): () -> Unit {
            Thread(DownloadTask(url, complete, failure)).start()
            return super.resume(url, complete, failure)
        }

        internal class DownloadTask(private val url: URL, private val complete: (InputStream) -> Unit, private val failure: (Exception) -> Unit) : Runnable {

            override fun run() {
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .build()
                try {
                    val response = client.newCall(request).execute()
                    // complete runs on the download thread, not the main thread.
                    complete.invoke(response.body()!!.byteStream())
                } catch (e: IOException) {
                    e.printStackTrace()
                    failure.invoke(e)
                }
            }
        }
    }

    /**
     * Maps emotionResult 0–5 to die faces 1–6, for example 0 gives phiz_dice_1_icon, and any other
     * value gives face 3.
     */
    var get4Drawing: () -> Int = {
        when (emotionResult) {
            0 -> R.drawable.phiz_dice_1_icon
            1 -> R.drawable.phiz_dice_2_icon
            2 -> R.drawable.phiz_dice_3_icon
            3 -> R.drawable.phiz_dice_4_icon
            4 -> R.drawable.phiz_dice_5_icon
            5 -> R.drawable.phiz_dice_6_icon
            else -> R.drawable.phiz_dice_3_icon
        }
    }
    /**
     * Maps emotionResult 0 to cloth, 1 to scissor and 2 to stone, and any other value to scissor.
     */
    var get3Drawing: () -> Int = {
        when (emotionResult) {
            0 -> R.drawable.phiz_morra_cloth_icon
            1 -> R.drawable.phiz_morra_scissor_icon
            2 -> R.drawable.phiz_morra_stone_icon
            else -> R.drawable.phiz_morra_scissor_icon
        }
    }
}
