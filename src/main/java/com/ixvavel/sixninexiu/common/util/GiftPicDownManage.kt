/*
 * Keeps update times for gifts and SVGA animations, parsed once from the JSON in
 * AppConfig.svgGiftList. It also keeps a record of gifts whose download failed, stored in
 * AppConfig.giftDownloadStatus as '&gid#update' entries joined into one string. The lists are
 * filled only in the constructor, which getInstance runs on its first call. The three failure
 * methods read and rewrite that status string on every call.
 */
package com.ixvavel.sixninexiu.common.util

import android.text.TextUtils
import com.google.gson.JsonParseException
import com.ixvavel.sixninexiu.bean.SvgGiftDownBean
import com.ixvavel.sixninexiu.common.AppConfig

class GiftPicDownManage {

    /**
     * These stay empty when the config string is empty, the code is not 200, data is null, or
     * parsing throws JsonParseException.
     */
    private var giftList: List<SvgGiftDownBean.DataBean.GiftListBean> = mutableListOf()
    private var svgList: List<SvgGiftDownBean.DataBean.SvgaListBean> = mutableListOf()

    init {
        val svgGiftList = AppConfig.getInstance().svgGiftList
        if (!svgGiftList.isNullOrEmpty()) {
            try {
                val svgGiftDownBean = JsonUtils.parseObject(svgGiftList, SvgGiftDownBean::class.java)
                if (svgGiftDownBean?.code == 200) {
                    svgGiftDownBean.data?.let { data ->
                        giftList = data.giftList
                        svgList = data.svgaList
                    }
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
            }
        }
    }

    fun getUpdateTime(gid: String): String? {
        // Gift entries are searched before SVGA ones, so a gid in both lists yields the gift's
        // time; no match in either returns an empty string, not null.
        giftList.takeIf { it.isNotEmpty() }?.firstOrNull { TextUtils.equals(gid, it.gid) }?.let {
            return it.updatetime
        }
        svgList.takeIf { it.isNotEmpty() }?.firstOrNull { TextUtils.equals(gid, it.gid) }?.let {
            return it.updatetime
        }
        return ""
    }

    fun getDownloadFailureGift(gid: String): String? {
        val giftDownloadStatus = AppConfig.getInstance().giftDownloadStatus
        if (giftDownloadStatus.isNullOrEmpty()) {
            return null
        }
        var re = ""
        // Entries are split on '&', then on '#'; an entry matches when any of its pieces equals
        // gid, and a later match overwrites an earlier one, e.g. '&12#a&34#b' with gid '34' gives
        // 'b'.
        for (str in giftDownloadStatus.split("&".toRegex()).dropLastWhile { it.isEmpty() }) {
            val split = str.split("#".toRegex()).dropLastWhile { it.isEmpty() }
            if (split.contains(gid) && split.size > 1) {
                re = split[1]
            }
        }
        // Null means nothing is stored, while an empty string means no entry matched.
        return re
    }

    fun putDownloadFailureGift(gid: String, update: String) {
        if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(update)) {
            return
        }
        val prefix = "$gid#"
        val giftDownloadStatus = AppConfig.getInstance().giftDownloadStatus
        // Finding the substring 'gid#update' means this exact record is already stored.
        if (giftDownloadStatus.contains("$prefix$update")) {
            return
        }
        val cfg = AppConfig.getInstance()
        if (giftDownloadStatus.contains(prefix)) {
            val split = giftDownloadStatus.split("&".toRegex()).dropLastWhile { it.isEmpty() }
            val stringBuffer = StringBuffer()
            for (str in split) {
                // Each entry containing 'gid#' is dropped before the new one is appended, so one
                // gid keeps one record; the rebuilt string starts with '&'.
                if (!TextUtils.isEmpty(str) && !str.contains(prefix)) {
                    stringBuffer.append("&$str")
                }
            }
            stringBuffer.append("&$prefix$update")
            cfg.giftDownloadStatus = stringBuffer.toString()
        } else {
            cfg.giftDownloadStatus = StringBuffer(giftDownloadStatus).append("&$prefix$update").toString()
        }
    }

    /**
     * The update argument is only checked for emptiness; each entry starting with 'gid#' is
     * removed whatever its time, e.g. '&12#a&34#b' with gid '12' becomes '&34#b'.
     */
    fun clearDownloadFailreGift(gid: String, update: String) {
        if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(update)) {
            return
        }
        val gideq = "$gid#"
        val giftDownloadStatus = AppConfig.getInstance().giftDownloadStatus
        if (giftDownloadStatus.contains(gideq)) {
            val split = giftDownloadStatus.split("&".toRegex()).dropLastWhile { it.isEmpty() }
            val stringBuffer = StringBuffer()
            for (index in split.indices) {
                if (split[index].isNotEmpty() && !split[index].startsWith(gideq)) {
                    stringBuffer.append("&")
                    stringBuffer.append(split[index])
                }
            }
            AppConfig.getInstance().giftDownloadStatus = stringBuffer.toString()
        }
    }

    companion object {
        private var instance: GiftPicDownManage? = null

        fun getInstance(): GiftPicDownManage {
            if (instance == null) {
                instance = GiftPicDownManage()
            }
            return instance!!
        }
    }
}
