/*
 * Keeps a fixed set of SVGA animation files in a hidden folder on external storage and fetches any
 * that are missing. checkBigResources runs getSvga for every listed name on a new thread, closing
 * whatever stream comes back. getSvga returns an open stream for a present, non-empty file.
 * Otherwise, if the folder exists, it starts an SvgaDownloader request and returns null. A single
 * shared instance is created lazily through the companion object.
 */
package com.ixvavel.sixninexiu.common.util

import android.os.Environment
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.common.util.svga.cache.DownloadCallback2
import com.ixvavel.sixninexiu.common.util.svga.cache.SvgaDownloader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class BigResourcesDownManage {
    /**
     * Here the class name resolves to the companion object, so the tag is taken from the
     * companion's class.
     */
    private val TAG: String = BigResourcesDownManage.javaClass.simpleName
    /**
     * The dot prefix makes the folder hidden. getSvga downloads nothing unless this folder already
     * exists.
     */
    private val deskPath = Environment.getExternalStorageDirectory().absolutePath + "/nineShow/.gift"

    /**
     * checkBigResources walks both lists in order. Each entry is used both as the local file name
     * and as the last segment of the download address.
     */
    private var bigHeartList: ArrayList<String> = arrayListOf(HEART_CORRECT_MAN, TEAMPK_MVP_UP_MAN, TEAMPK_MVP_UP_WOMAN, TEAMPK_MVP_MAN, TEAMPK_MVP_WOMAN, HEART_CORRECT_FAILURE, HEART_CORRECT_SUCCESS, HEART_CORRECT_WOMAN)
    private var bigEnterRoomList: ArrayList<String> = arrayListOf(ENTERROOM_LOCALTYCOON_2000561, ENTERROOM_LOCALTYCOON_2000560, ENTERROOM_LOCALTYCOON_2000558, ENTERROOM_LOCALTYCOON_2000559, ENTERROOM_LOCALTYCOON_2000556, ENTERROOM_LOCALTYCOON_2000557, ENTERROOM_LOCALTYCOON_2000555)

    companion object {
        private var instance: BigResourcesDownManage? = null
            get() {
                // The getter builds the instance on first read, so the !! in get() cannot fail.
                if (field == null) {
                    field = BigResourcesDownManage()
                }
                return field
            }

        fun get(): BigResourcesDownManage {
            return instance!!
        }

        const val HEART_CORRECT_MAN = "heart_correct_man.svga"
        const val TEAMPK_MVP_UP_MAN = "teampk_mvp_up_man.svga"
        const val TEAMPK_MVP_UP_WOMAN = "teampk_mvp_up_woman.svga"
        const val TEAMPK_MVP_MAN = "teampk_mvp_man.svga"
        const val TEAMPK_MVP_WOMAN = "teampk_mvp_woman.svga"
        const val HEART_CORRECT_FAILURE = "heart_correct_failure.svga"
        const val HEART_CORRECT_SUCCESS = "heart_correct_success.svga"
        const val HEART_CORRECT_WOMAN = "heart_correct_woman.svga"
        const val ENTERROOM_LOCALTYCOON_2000561 = "enterroom_localtycoon_2000561.svga"
        const val ENTERROOM_LOCALTYCOON_2000560 = "enterroom_localtycoon_2000560.svga"
        const val ENTERROOM_LOCALTYCOON_2000558 = "enterroom_localtycoon_2000558.svga"
        const val ENTERROOM_LOCALTYCOON_2000559 = "enterroom_localtycoon_2000559.svga"
        const val ENTERROOM_LOCALTYCOON_2000556 = "enterroom_localtycoon_2000556.svga"
        const val ENTERROOM_LOCALTYCOON_2000557 = "enterroom_localtycoon_2000557.svga"
        const val ENTERROOM_LOCALTYCOON_2000555 = "enterroom_localtycoon_2000555.svga"
    }

    /**
     * 开启线程下载所有资源
     */
    fun checkBigResources() {
        Thread(Runnable {
            for (str in bigHeartList) {
                // A present file is opened and closed at once. The useful effect is that missing
                // files get requested, and the ?. skips the null returned for them.
                getSvga(str)?.close()

            }
            for (str in bigEnterRoomList) {
                getSvga(str)?.close()
            }
        }).start()
    }

    /**
     * 获取文件大小（byte）
     */
    fun getFileSize(file: File): Long {
        var size: Long = 0
        try {
            if (file.exists()) {
                FileInputStream(file).use { fis ->
                    // available() reports the bytes readable without blocking, which is used here as
                    // the size; the stream is closed afterwards.
                    size = fis.available().toLong()
                }
            } else {
                // Creates an empty file and leaves size at 0. getSvga never reaches this branch,
                // because it checks exists() first.
                file.createNewFile()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Returns 0 for a missing file, an empty file or an I/O error.
        return size
    }

    //接口调用，先判断资源是否存在，不存在则网络请求下载，存在直接返回文件流
    fun getSvga(name: String): FileInputStream? {
        try {
            val file = File(deskPath, name)
            val fileInputStream: FileInputStream? =
                null
            // If the folder is absent, nothing is downloaded and the method falls through to
            // return null.
            if (!File(deskPath).exists()) {

            } else if (file.exists() && getFileSize(file) > 0) {
                return FileInputStream(file)
            } else {
                val loader = SvgaDownloader(NineShowApplication.appContext)
                // For example, "heart_correct_man.svga" gives the key "heart_correct_man", while a
                // name without ".svga" is used unchanged.
                val cacheKey: String = if (name.contains(".svga")){
                    name.replace(".svga", "")
                }else{
                    name
                }
                loader.download("https://img.media.example/resource/mobile/activeSvga/" + name, cacheKey, object : DownloadCallback2 {
                    // The callback only logs success and ignores failure. The method still returns
                    // null after starting the request.
                    override fun onSuccess() {
                        Logger.logDebug(TAG, "downloadSuccess")
                    }

                    override fun onFailure(errorMsg: String) {
                    }
                })
            }
            return fileInputStream
        } catch (e: Exception) {
            // Any exception is printed, and the method returns null.
            e.printStackTrace()
        }

        return null
    }
}
