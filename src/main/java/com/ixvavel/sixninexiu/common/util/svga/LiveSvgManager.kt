/*
 * Queues SVGA gift animation URLs and plays them one at a time on a single attached SVGAImageView.
 * startPlay appends an entry and calls nextHideMessage, which dequeues only while the view's tag
 * shows no animation running. loadAnimation maps the URL to a gift entry from the list parsed at
 * construction, deletes older cached files for that gid, then decodes either the cached file or
 * the URL. ParseCallback starts playback, or clears the tag and advances on error; AnimCallback
 * clears the tag and advances when playback finishes. setSVGAImageViewCallBack must run first,
 * since it creates the parser and attaches the callbacks.
 */
package com.ixvavel.sixninexiu.common.util.svga

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.widget.ImageView
import com.google.gson.JsonParseException
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.bean.SvgGiftDownBean
import com.ixvavel.sixninexiu.common.AppConfig
import com.ixvavel.sixninexiu.common.util.JsonUtils
import com.ixvavel.sixninexiu.common.util.Logger
import com.ixvavel.sixninexiu.common.util.svga.cache.DownloadCallback2
import com.ixvavel.sixninexiu.common.util.svga.cache.SvgaDownloader
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.LinkedList

class LiveSvgManager{

    private val TAG = LiveSvgManager.javaClass.simpleName

    private var mContext:Context? = null

    /**
     * Pending entries in FIFO order; each one is removed by nextHideMessage before it is loaded.
     */
    private var qeque: LinkedList<String>? = LinkedList()

    private var svgaList:List<SvgGiftDownBean.DataBean.SvgaListBean>? = ArrayList()

    /**
     * Cache directory; files in it are named gid_updatetime.svga.
     */
    private val deskPath = Environment.getExternalStorageDirectory().absolutePath + "/nineShow/.gift"

    private val FILE_SUFFIX = ".svga"  //SVGA文件格式

    var mGiftIv:SVGAImageView? = null

    /**
     * Entry currently being loaded; nextHideMessage sets it before calling loadAnimation, which
     * reads it with !!.
     */
    private var pollFirst:String? = null

    /**
     * Lazily created single instance shared by all callers of getInstance.
     */
    companion object {
        private var instance:LiveSvgManager? = null

        fun getInstance(): LiveSvgManager {
            return ensureInstance()!!
        }

        private fun ensureInstance(): LiveSvgManager? {
            if (instance == null) {
                instance = LiveSvgManager()
            }

            return instance
        }

    }

    private var svgaIvLoading: Boolean? = null
    get() {
        // The tag is set when a load starts and on every animation step, and cleared on finish or
        // parse error, so a view with no tag counts as idle and the queue may start the next entry.
        return mGiftIv?.getTag(R.id.tag_svg_anim) as Boolean? ?: false
    }

    var parser: SVGAParser? = null


    /**
     * The gift list is read from AppConfig once; if it is empty, fails to parse or has a code
     * other than 200, svgaList stays an empty list and getSvga returns null for every gid.
     */
    init {
        val svgGiftList = AppConfig.getInstance().svgGiftList
        if(!TextUtils.isEmpty(svgGiftList)){
            try {
                val svgGiftDownBean = JsonUtils.parseObject(svgGiftList, SvgGiftDownBean::class.java)
                if(svgGiftDownBean != null && svgGiftDownBean.code == 200){
                    svgaList = svgGiftDownBean.data!!.svgaList
                }
            }catch (e:JsonParseException){
                e.printStackTrace()
            }
        }
    }



    private fun loadAnimation(){
        val mgiftUrl = pollFirst!!
        if(mGiftIv != null){
            //加载svga
            val parseCompletion = ParseCallback(mGiftIv!!, this)

            // 截取 /mgift 之后、文件后缀之前的部分作为 gid
            val start = mgiftUrl.indexOf("/mgift", 0, false) + 6
            // Example: for "a/mgift42.svga", start is 1+6=7 and end is 14-5=9, so the gid is "42";
            // the last five characters are assumed to be ".svga".
            val end = mgiftUrl.length - 5
            val substring1 = mgiftUrl.substring(start, end)

            val svga = getSvga(substring1)//获取gid updatetime

            if(svga != null){
                // The tag is set before decoding starts, so a nextHideMessage call during the
                // decode sees the view as busy.
                mGiftIv!!.setTag(R.id.tag_svg_anim, true)
                val fileName = "${svga.gid}_${svga.updatetime}$FILE_SUFFIX"

                val file = File(deskPath,fileName)

                val f = File(deskPath)
                // Deletes every other cached file whose name contains this gid, so only the
                // current updatetime version stays on disk.
                if(f.exists()){
                    val listFiles = f.listFiles()
                    listFiles?.forEachIndexed { index, file ->
                        if(!TextUtils.equals(fileName,file.name) && file.name.contains(svga.gid)){
                            if(file.exists()){
                                file.delete()
                            }
                        }
                    }
                }

                // The file is decoded from cache only when it exists and has a non-zero size;
                // otherwise it is fetched by URL.
                if(file.exists() && getFileSize(file) > 0){
                    parser?.decodeFromInputStream(FileInputStream(file), file.absolutePath,parseCompletion,true)
                } else {
                    netDownLoad(mgiftUrl,parseCompletion,svga)
                }
            } else {
                // An unknown gid leaves the tag unset, so the queue moves straight on to the next
                // entry.
                nextHideMessage()
            }


        }
    }
    /**
     * 处理message队列
     */
    private fun nextHideMessage(){
        // The getter falls back to false, so with no view attached entries are still dequeued, and
        // loadAnimation then drops them.
        val isFun = !svgaIvLoading!!
        Logger.logError(TAG, "isFun $isFun")
        if(isFun){
            if(qeque!!.size > 0){
                pollFirst = qeque?.pollFirst()
                if(!TextUtils.isEmpty(pollFirst)){
                    Logger.logError(TAG, "nextHideMessage $pollFirst")
                    loadAnimation()
                }
            }
        }
    }


    /**
     * 初始化view
     */
    private fun initView(){
        mGiftIv ?:return
        mGiftIv!!.scaleType = ImageView.ScaleType.FIT_XY
        mGiftIv!!.setCallback(AnimCallback(mGiftIv!!, this))
    }

    /**
     * Stops playback, detaches the view and empties the queue; the parser is kept.
     */
    fun release(){
        mGiftIv?.stopAnimation()
        mGiftIv = null
        qeque?.clear()
    }

    /**
     * Linear search that returns the first entry whose gid matches exactly.
     */
    private fun getSvga(gid:String):SvgGiftDownBean.DataBean.SvgaListBean?{
        if(svgaList!!.size > 0){
            val list = svgaList!!
            list.forEachIndexed { index, svga ->
                if(TextUtils.equals(gid,svga?.gid)){
                    return svga
                }
            }
        }
        return null
    }

    /**
     * Without this call the parser stays null and no animation can be decoded.
     */
    fun setSVGAImageViewCallBack(mGiftIv:SVGAImageView){
        mContext = mGiftIv.context
        this.mGiftIv = mGiftIv
        parser = SVGAParser(mContext!!)
        initView()
    }
    /**
     * The lock covers only the enqueue and the first dequeue attempt; callbacks advance the queue
     * outside it.
     */
    fun startPlay(entry:String?){
        synchronized(this){
            entry ?:return
            Logger.logError(TAG, "startPlay   size = ${qeque!!.size}     ")
            qeque?.add(entry)
            nextHideMessage()
        }
    }

    /**
     * Uses available() as the size; a missing file is created empty and 0 is returned.
     */
    fun getFileSize(file: File):Long {
        var size:Long = 0

        try {
            if(file.exists()){
                FileInputStream(file).use { fis ->
                    size = fis.available().toLong()
                }
            }else{
                file.createNewFile()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return size
    }


    private fun netDownLoad(url:String,callBack:SVGAParser.ParseCompletion,svga:SvgGiftDownBean.DataBean.SvgaListBean){
        // The "http" prefix also matches https URLs; any other string is treated as an asset name.
        if(url.startsWith("http") || url.startsWith("https")){
            try {
                parser?.decodeFromURL(URL(url),callBack)
            }catch (e:MalformedURLException){
                e.printStackTrace()
            }
        }else{
            parser?.decodeFromAssets(url, callBack)
        }

        // Separately saves the same URL into the cache as gid_updatetime, so a later play of this
        // gift finds the file on disk.
        val svgaDownloader = SvgaDownloader(NineShowApplication.appContext)
        svgaDownloader.download(url, "${svga.gid}_${svga.updatetime}", object : DownloadCallback2 {
            override fun onSuccess() {
                Logger.logDebug(TAG,"downloadSuccess")
            }

            override fun onFailure(errorMsg: String) {

            }
        })
    }



    /**
     * Reports playback state back to the manager through the view's tag.
     */
    class AnimCallback(private val view:SVGAImageView,private val manager:LiveSvgManager) : SVGACallback {

        override fun onRepeat() {
        }

        override fun onPause() {
        }

        override fun onFinished() {
            Logger.logError(manager.TAG, "onFinished")
            view.clearAnimation()
            view.setTag(R.id.tag_svg_anim, null)
            manager.nextHideMessage()
        }

        override fun onStep(i: Int, d: Double) {
            // Re-sets the busy tag on every frame, so the view counts as busy for the whole
            // animation.
            view.setTag(R.id.tag_svg_anim, true)
        }
    }

    /**
     * Decode results for one load; on success the tag stays set until AnimCallback.onFinished
     * clears it.
     */
    class ParseCallback(private val view: SVGAImageView,private val manager: LiveSvgManager) :
        SVGAParser.ParseCompletion {
        override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
            Logger.logError(manager.TAG,"ParseCompletion onComplete    size = ${manager.qeque!!.size}     ")
            view.setVideoItem(svgaVideoEntity)
            view.startAnimation()
        }

        override fun onError() {
            Logger.logError(manager.TAG,"ParseCompletion onError " )
            // Clearing the tag lets nextHideMessage start the next entry after a decode failure.
            view.setTag(R.id.tag_svg_anim,null)
            manager.nextHideMessage()
        }
    }
}
