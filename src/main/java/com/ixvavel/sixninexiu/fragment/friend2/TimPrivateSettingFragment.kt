/*
 * Shows and edits a two-group privacy list for friend requests. onViewCreated creates the row list
 * and adapter, then calls loadUserConfig. loadUserConfig flattens the server's first two config
 * groups into rows (a title row, then option rows) and hooks the adapter's change listener to
 * setAddFriendPermission. That method checks that the affected group would keep enough enabled
 * rows, posts the change, and on success rewrites row values in the adapter's data. Throughout,
 * value 1 counts as enabled and 2 as disabled.
 */
package com.ixvavel.sixninexiu.fragment.friend2

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.loopj.android.http.BaseJsonHttpResponseHandler
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.adapter.TimPrivateSetAdapter
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.bean.BaseResultInfo
import com.ixvavel.sixninexiu.bean.ParsePrivateSetBean
import com.ixvavel.sixninexiu.bean.PrivateSetBean
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient
import com.ixvavel.sixninexiu.common.net.NSRequestParams
import com.ixvavel.sixninexiu.common.util.ToastUtils
import com.ixvavel.sixninexiu.fragment.LazyLoadFragment
import cz.msebera.android.httpclient.Header
import org.json.JSONObject

/**
 * 隐私设置Fragment类。
 * 提供用户隐私设置功能，包括加好友权限设置。
 */
class TimPrivateSettingFragment : LazyLoadFragment() {
    /**
     * Null until onViewCreated, so calls made earlier add nothing to it; each successful load
     * clears and refills it.
     */
    private var datas: ArrayList<ParsePrivateSetBean>? = null     // 隐私设置数据列表
    private var adapter: TimPrivateSetAdapter? = null            // 隐私设置Adapter

    /**
     * 加载用户隐私配置
     * 发送网络请求获取当前用户的隐私设置信息
     */
    private fun loadUserConfig() {
        val url = "https://api.9xiu.com/tcmsg/tim/getUserConfig"
        val params: NSRequestParams? = null
        // The request is posted signed with null params, so the endpoint receives no fields from
        // this code.
        NSAsyncHttpClient.getInstance().postSigned(url, params, object : JsonResponseHandler2<PrivateSetBean>() {
            override fun onFailure(statusCode: Int, responseString: String?) {}

            override fun onSuccess(statusCode: Int, responseString: String?, privateSetBean: PrivateSetBean?) {
                // The raw body is parsed again only to read its top-level code, separately from
                // the bean the handler already parsed.
                val jsonObject = JSONObject(responseString)
                val code = jsonObject.optInt("code")
                // Only a 200 code rebuilds the rows and attaches the listener; on any other code
                // the refresh at the end redraws the rows already held.
                if (code == 200) {
                    datas?.clear()
                    var rowBean: ParsePrivateSetBean
                    // 获取第一个配置组：先放标题项，再放各选项
                    val firstGroup = privateSetBean?.data!![0]
                    // The inclusive range runs size + 1 times: step 0 adds the title row and step
                    // i copies option i - 1, so a group with 6 options yields 7 rows.
                    for (i in 0..firstGroup.getData()!!.size) {
                        rowBean = ParsePrivateSetBean()
                        if (i == 0) {
                            rowBean.title = firstGroup.title
                        } else {
                            rowBean.title = null
                            rowBean.index = firstGroup.getData()!![i - 1].index
                            rowBean.option = firstGroup.getData()!![i - 1].option
                            rowBean.optioname = firstGroup.getData()!![i - 1].optioname
                            rowBean.value = firstGroup.getData()!![i - 1].value
                        }
                        datas?.add(rowBean)
                    }
                    // 获取第二个配置组：先放标题项，再放各选项
                    val secondGroup = privateSetBean.data!![1]
                    for (i in 0..secondGroup.getData()!!.size) {
                        rowBean = ParsePrivateSetBean()
                        if (i == 0) {
                            rowBean.title = secondGroup.title
                        } else {
                            rowBean.title = null
                            rowBean.index = secondGroup.getData()!![i - 1].index
                            rowBean.option = secondGroup.getData()!![i - 1].option
                            rowBean.optioname = secondGroup.getData()!![i - 1].optioname
                            rowBean.value = secondGroup.getData()!![i - 1].value
                        }
                        datas?.add(rowBean)
                    }
                    // 设置权限变更回调
                    adapter?.setOnOptionChangeListener(object : TimPrivateSetAdapter.OnOptionChangeListener {
                        override fun onOptionChanged(position: Int, optionValue: Int) {
                            setAddFriendPermission(position, optionValue)
                        }
                    })
                }
                adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * 设置添加好友权限
     * 向服务器发送权限设置请求
     *
     * @param type 权限类型（即选项所在位置）
     * @param isOpen 当前开关状态
     */
    private fun setAddFriendPermission(type: Int, isOpen: Int) {
        // Receives the changed row's position as type and its current value. A current value of 1
        // becomes an "off" request of 2, and anything else becomes 1.
        val client = NSAsyncHttpClient.getInstance()
        val params = NSRequestParams()
        // 转换开关状态：1->2，其他->1
        val flag = if (isOpen == 1) 2 else 1

        // 检查每组的开启数量，确保每组至少保留一个开启的选项
        var countHeaderGroup = 0
        var countSecondGroup = 0
        // 计算第一组权限开启数量
        for (i in 0 until adapter!!.data!!.size - 4) {
            // The first group is taken to be every row except the last four. With 11 rows, rows
            // 0–6 are counted here and rows 7–10 below.
            if (adapter!!.data!![i].value == 1) {
                countHeaderGroup++
            }
        }
        // 开启数量不足2个时不允许关闭
        if (flag == 2 && countHeaderGroup < 2 && type < 7) {
            adapter?.notifyDataSetChanged()
            return
        }
        // 计算第二组权限开启数量
        for (i in adapter!!.data!!.size - 4 until adapter!!.data!!.size) {
            // The last four rows form the second group: its title row plus three options.
            if (adapter!!.data!![i].value == 1) {
                countSecondGroup++
            }
        }
        // 开启数量不足2个时不允许关闭
        if (flag == 2 && countSecondGroup < 2 && type >= 7) {
            adapter?.notifyDataSetChanged()
            return
        }

        // 准备网络请求参数
        params.put("type", type)
        params.put("onoff", flag)
        val url = "https://api.9xiu.com/tcmsg/tim/setFriendRequestConfig"
        client.postSigned(url, params, object : BaseJsonHttpResponseHandler<BaseResultInfo>() {
            // A network failure only shows a toast and leaves every row value as it was.
            override fun onFailure(i: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, baseResultInfo: BaseResultInfo?) {
                ToastUtils.showToastWithFallback(
                        NineShowApplication.appContext,
                        "设置失败!网络错误!")
            }

            override fun onSuccess(i: Int, headers: Array<Header>, rawJsonResponse: String, baseResultInfo: BaseResultInfo?) {
                // A null result means parseResponse could not read the body; it is reported as a
                // failure.
                if (baseResultInfo != null) {
                    if (baseResultInfo.code == 200) {
                        ToastUtils.showToastWithFallback(
                                NineShowApplication.appContext,
                                "设置成功!")
                        // 根据不同的权限类型更新界面显示
                        when (type) {
                            // Turns row 1 on and sets row 0 and rows 2 through size - 4 to 2,
                            // stopping before the last three rows. With 11 rows, rows 0 and 2–7
                            // become 2 and rows 8–10 keep their values.
                            1 -> {
                                // 开启第1项，关闭其余项（最后三项除外）
                                for (i in 0 until adapter!!.data!!.size) {
                                    if (i == 1) {
                                        adapter!!.data!![1].value = 1
                                        continue
                                    } else if (i == adapter!!.data!!.size - 1) {
                                        break
                                    } else if (i == adapter!!.data!!.size - 2) {
                                        break
                                    } else if (i == adapter!!.data!!.size - 3) {
                                        break
                                    }
                                    adapter!!.data!![i].value = 2
                                }
                            }
                            // Same pattern as type 1, but row 6 is the one kept on.
                            6 -> {
                                // 开启第6项，关闭其余项（最后三项除外）
                                for (i in 0 until adapter!!.data!!.size) {
                                    if (i == 6) {
                                        adapter!!.data!![6].value = 1
                                        continue
                                    } else if (i == adapter!!.data!!.size - 1) {
                                        break
                                    } else if (i == adapter!!.data!!.size - 2) {
                                        break
                                    } else if (i == adapter!!.data!!.size - 3) {
                                        break
                                    }
                                    adapter!!.data!![i].value = 2
                                }
                            }
                            // Types 7, 8 and 9 each write the flag to one of rows 8, 9 and 10 and
                            // set the other two to 2. This needs at least 11 rows.
                            7 -> {
                                adapter!!.data!![8].value = flag
                                adapter!!.data!![9].value = 2
                                adapter!!.data!![10].value = 2
                            }
                            8 -> {
                                adapter!!.data!![9].value = flag
                                adapter!!.data!![8].value = 2
                                adapter!!.data!![10].value = 2
                            }
                            9 -> {
                                adapter!!.data!![10].value = flag
                                adapter!!.data!![8].value = 2
                                adapter!!.data!![9].value = 2
                            }
                            else -> {
                                // Types 2–5 write the flag to their own row. Every type reaching
                                // this branch, including ones outside 2–5, then sets rows 1 and 6
                                // to 2 when the list reaches those indexes.
                                if (type in 2..5) {
                                    adapter!!.data!![type].value = flag
                                }
                                // 关闭第1项和第6项
                                for (i in 0 until adapter!!.data!!.size) {
                                    if (i == 1) {
                                        adapter!!.data!![1].value = 2
                                    } else if (i == 6) {
                                        adapter!!.data!![6].value = 2
                                    }
                                }
                            }
                        }
                        // Redraws only after a 200 result; other codes just toast and leave the
                        // rows untouched.
                        adapter?.notifyDataSetChanged()
                    } else {
                        ToastUtils.showToastWithFallback(
                                NineShowApplication.appContext,
                                "设置失败!")
                    }
                } else {
                    ToastUtils.showToastWithFallback(
                            NineShowApplication.appContext,
                            "设置失败!")
                }
            }

            // Used for both outcomes, since isFailure is not read. Malformed JSON is caught and
            // yields null, which onSuccess reports as a failed setting.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): BaseResultInfo? {
                val gson = GsonBuilder().create()
                var schedule: BaseResultInfo? = null
                try {
                    schedule = gson.fromJson(rawJsonData, BaseResultInfo::class.java!!)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
                return schedule
            }
        })
    }

    /**
     * 视图创建完成回调
     * 初始化界面组件和数据
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The row list is created before the adapter that wraps it, and loadUserConfig runs last
        // so its callback finds both in place. The adapter is only built while an activity is
        // attached; otherwise it stays null and the later adapter calls do nothing.
        super.onViewCreated(view, savedInstanceState)
        // 设置标题
        val textView = getView()?.findViewById<TextView>(R.id.title)
        textView?.text = "隐私设置"
        // 初始化数据列表
        datas = ArrayList()

        // 初始化Adapter
        adapter = getActivity()?.let { TimPrivateSetAdapter(it, datas!!) }
        // 设置RecyclerView
        val timPrivacyRecycle = getView()?.findViewById<RecyclerView>(R.id.tim_privateset_recycle)
        if (timPrivacyRecycle != null) {
            timPrivacyRecycle.layoutManager = LinearLayoutManager(getActivity())
        }
        val rv = getView()?.findViewById<RecyclerView>(R.id.tim_privateset_recycle)
        // The list is still empty here; rows appear when loadUserConfig's callback fills them and
        // refreshes the adapter.
        rv?.adapter = adapter
        // 加载用户配置
        loadUserConfig()
    }

    /**
     * 获取布局资源文件ID
     *
     * @return 隐私设置页面对应的布局ID
     */
    override fun getLayoutId(): Int {
        return R.layout.tim_privatesetting_layout
    }

    /**
     * 视图销毁回调
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
