/*
 * Runs the chat settings screen, which offers two actions: clearing all chat records after a
 * confirm dialog, and opening the private settings page. Clearing walks every conversation from
 * TIMManager, deleting its local messages and removing it from ConversationManagerKit. It then
 * broadcasts action_clear_allrecord, shows a toast and finishes the host activity. The private
 * settings row starts SubPageActivity with the fragment class as an extra.
 */
package com.ixvavel.sixninexiu.fragment.friend2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.activity.SubPageActivity
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher
import com.ixvavel.sixninexiu.broadcast.BroadcastManager
import com.ixvavel.sixninexiu.common.util.ToastUtils
import com.ixvavel.sixninexiu.fragment.LazyLoadFragment
import com.ixvavel.sixninexiu.view.dialog.BaseDialog
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit

class TimSettingFragment : LazyLoadFragment() {
    override fun getLayoutId(): Int {
        return R.layout.tim_setting_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.title)?.text = "设置"

        // The dialog is shown first, and its title and callback are set afterwards; the safe-call
        // chain skips all of this if create returns null.
        requireView().findViewById<TextView>(R.id.tim_setting_tv_clearrecord)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.apply {
                    CurrencyDialog.create(this)?.also { it.show() }?.setTitleText("将删除所有你与个人、主播的聊天记录")
                        ?.setOnClickCallback(object : BaseDialog.OnClickCallback {
                            override fun onClickType(type: Int) {
                                // Only type 2 triggers the clear; any other click type does
                                // nothing here.
                                if (type == 2) {
                                    TIMManager.getInstance().conversationList.forEach {
                                        // Deletion results go to ClearRecordCallback, which
                                        // ignores them, so the toast and finish below do not wait
                                        // for the deletes to complete.
                                        it.deleteLocalMessage(ClearRecordCallback())
                                        ConversationManagerKit.getInstance()?.deleteConversation(it.peer, false);
                                    }
                                    // Tells other registered receivers that all records were
                                    // cleared, passing no payload.
                                    BroadcastManager.getInstance().sendBroadcast("action_clear_allrecord",BroadcastDispatcher.DEFAULT_TYPE,null)
                                    ToastUtils.showAppToast("清空会话成功了")
                                    activity?.apply {
                                        finish()
                                    }
                                }
                            }
                        })
                }
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.tim_setting_rv_privateset)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, SubPageActivity::class.java)
                // The Class object is Serializable, so the fragment class itself travels as the
                // extra for SubPageActivity to read.
                intent.putExtra("CLASSFRAMENT", TimPrivateSettingFragment::class.java)
                startActivity(intent)
            }
        })

    }

    /**
     * Callback for each local message deletion; both outcomes are ignored.
     */
    class ClearRecordCallback : TIMCallBack {
        override fun onSuccess() {
        }

        override fun onError(code: Int, desc: String) {
            //错误码code和错误描述desc，可用于定位请求失败原因

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
