/*
 * Plays queued ChatMessage items one at a time as SVGA animations in the il_gift_effect view.
 * addQueue appends a message and calls showGiftAnimation, which peeks at the head and starts an
 * SVGA parse of a URL built from that message's emotionId, unless an animation is already running.
 * On a successful parse, SvgaLoadCallback starts playback, and when playback finishes the
 * SVGACallback calls nextHideMessage. On a parse error, nextHideMessage is posted instead.
 * nextHideMessage drops the head, clears isRuning and starts the next message, so the head of
 * queue is always the one playing. Downloads go through UrlFileDownloader, which is installed in
 * init and uses OkHttp on a fresh thread for each request.
 */
package com.ixvavel.sixninexiu.view

import android.annotation.SuppressLint
import android.view.View
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.bean.ChatMessage
import com.ixvavel.sixninexiu.common.util.LogHelper
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.LinkedList

 class PenetrateSVGAAnimationHelper(mRootViewGroup: View) {
    private val queue = LinkedList<ChatMessage>()
    private val HIDE_ANIMATOR_DURATION = 500
    private val SHOW_ANIMATOR_DURATION = 300
    private val SHOW_ANIMATOR_DURATION_LONG = 800
    private var isOwnLiveRoom = false
    /**
     * This is true from showGiftAnimation until nextHideMessage. While it is set, newly added
     * messages only wait in the queue.
     */
    private var isRuning = false

    private val rootViewGroup: View = mRootViewGroup
    private val mGift:SVGAImageView
    private val parser: SVGAParser = SVGAParser(rootViewGroup.context)

    init {
        mGift = rootViewGroup.findViewById(R.id.il_gift_effect)
        SVGAParser.Companion
        resetDownloader(parser)
    }

    /**
     * This returns the live list rather than a copy, so changes made by a caller alter the
     * playback order.
     */
    fun getQueue(): LinkedList<ChatMessage> {
        return queue
    }


    /**
     * Matching uses ChatMessage's equals.
     */
    fun containsMessage(message: ChatMessage): Boolean {
        return queue.contains(message)
    }

    fun nextHideMessage() {
        if(queue.size == 0){
            return
        }
        // The removed head is the message that showGiftAnimation peeked at and played.
        queue.removeFirst()
        isRuning = false
        //队列里还有消息，继续显示下一个
        if (queue.size != 0) {
            showGiftAnimation()
            return
        }
    }

    fun addQueue(message : ChatMessage){
        LogHelper.logFormat("PenetrateSVGAAnimationHelper message addQueue")
        queue.add(message)
        showGiftAnimation()
        // Each call sets the finish callback on mGift again. The message argument is not read
        // inside that callback.
        onClickListener(mGift,message)
    }

    private fun showGiftAnimation() {
        if (isRuning) {
            return
        }

        // The flag is set before peeking, so calls that arrive during loading return early.
        isRuning = true
        val message: ChatMessage? = queue.peek()
        message?.let {
            LogHelper.logFormat("message $it")
            // Alpha and visibility are restored in case the root was left hidden or faded.
            rootViewGroup.alpha = 1F
            rootViewGroup.visibility = View.VISIBLE
            builderAnimatorSet(it, mGift)
        }
    }

     private fun builderAnimatorSet(message: ChatMessage, view: SVGAImageView): SVGAImageView {
         // This start time is handed to the callback, which logs how long the parse took.
         val time = System.currentTimeMillis()
         //关键的回调
         val b = SvgaLoadCallback(time, view)
         val issvg = message.issvg
         // The file name is the emotionId plus .svga, so an emotionId of 12 gives 12.svga.
         val url = "https://img.media.example/resource/mobile/image/face/svga/"+ message.emotionId.toString()+".svga"
         LogHelper.logObjects("$TAG ${url}")
         if (url.startsWith("http")||url.startsWith("https")) {
             try {
                 parser.decodeFromURL(URL(url),b)
             } catch (e: MalformedURLException) {
                 e.printStackTrace()
             }
         } else {
             parser.decodeFromAssets(url, b)
         }
         return view;
     }

     private fun builderStopAnimatorSet(view: SVGAImageView): SVGAImageView {
         view.clearAnimation()
         return view
     }

      inner class SvgaLoadCallback(private val startTime:Long, private val imageView:SVGAImageView):SVGAParser.ParseCompletion {
         override fun onComplete(videoItem: SVGAVideoEntity) {
             LogHelper.logFormat("PenetrateSVGAAnimationHelper", "time  1111  = " + (System.currentTimeMillis()-startTime))
             val drawable = SVGADrawable(videoItem)
             imageView.setImageDrawable(drawable)
             imageView.startAnimation()
             // The loading tag is cleared on both success and error.
             imageView.setTag(R.id.tag_svg_loading, false)
         }

         override fun onError() {
             imageView.setTag(R.id.tag_svg_loading, false)
             // The call is posted to the view's thread so the failed head is removed and the next
             // message starts there.
             imageView.post { nextHideMessage() }
         }
     }

     class UrlFileDownloader : SVGAParser.FileDownloader() {
         override fun resume(
             url: URL,
             complete: (fileinputstream: InputStream) -> Unit,
             failure: (e: Exception) -> Unit
         ): () -> Unit {

             // Each download gets its own thread. The returned lambda does nothing, so cancelling
             // has no effect.
             Thread(DownloadRunnable(url,complete,failure)).start()

             return {}
         }

         private class DownloadRunnable(private val url: URL,
                                        private val complete: (inputStream: InputStream) -> Unit,
                                        private val failure: (e: Exception) -> Unit) : Runnable{
             override fun run() {
                 var client = OkHttpClient()
                 var request = Request.Builder().url(url).get().build()
                 try {
                     var br = client.newCall(request).execute()
                     // The response body stream goes straight to the parser. Only an IOException
                     // is passed to failure.
                     complete.invoke(br.body()!!.byteStream())
                 } catch (e: IOException) {
                     e.printStackTrace()
                     failure.invoke(e)
                 }
             }
         }

     }

     private fun resetDownloader(parser: SVGAParser) {
         // Installing this in init routes every URL decode of this parser through OkHttp.
         parser.setFileDownloader(UrlFileDownloader())
     }

    @SuppressLint("ShowToast")
    private fun onClickListener(view: SVGAImageView, message: ChatMessage) {
         // With this set, the drawable is cleared once playback stops.
         view.setClearsAfterStop(true)
        view.setCallback(object: SVGACallback{
            override fun onPause() {
            }

            // Finishing one animation stops the view and advances the queue.
            override fun onFinished() {
               LogHelper.logObjects( " onFinished -----")
                builderStopAnimatorSet(mGift)
                nextHideMessage()
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onRepeat() {
            }


        })
    }

    companion object {
        /**
         * TAG prefixes the URL log in builderAnimatorSet.
         */
        val TAG = PenetrateSVGAAnimationHelper::class.java.simpleName
    }

}
