/*
 * Binds home-page tag entries to one of two row layouts through a multi-type quick adapter. The
 * init block registers a layout for item types 0 and 1, and convert sends both types to the same
 * setData path. setData writes the formatted tag name, registers a click on the row's parent view
 * and picks the icon. Any other item type leaves the row unbound.
 */
package com.ixvavel.sixninexiu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.bean.HomeTagInfo
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil
import com.ixvavel.sixninexiu.common.util.Logger
import com.ixvavel.sixninexiu.common.util.CommonUtils

class ChildAdapter(data: List<HomeTagInfo.DataBean>) :
    BaseMultiItemQuickAdapter<HomeTagInfo.DataBean, ChildAdapter.ApplicationHolder>(data) {

    /**
     * Each key is paired with a layout here, and the base adapter inflates the layout whose key
     * matches the item's reported type.
     */
    init {
        addItemType(0, R.layout.adapter_child_adapter_item)
        addItemType(1, R.layout.adapter_child_adapter_fool_item)
    }

    /**
     * Views are looked up once per inflated row, so both layouts must contain iv_child and
     * tv_child; a missing id yields null and the non-null property throws when the holder is
     * built.
     */
    inner class ApplicationHolder(view: View) : BaseViewHolder(view) {
        var iv_child: ImageView = view.findViewById(R.id.iv_child)
        var tv_child: TextView = view.findViewById(R.id.tv_child)
    }

    private fun setData(holder: ApplicationHolder, bean: HomeTagInfo.DataBean) {
        Logger.logDebug(bean.toString())
        // The parent view's click is routed through the adapter's child-click listener rather than
        // a listener set on the view here.
        holder.setText(R.id.tv_child, CommonUtils.formatCount("" + bean.name))
            .addOnClickListener(R.id.parent)
        // Known tag names use a bundled icon; anything else loads the tag's picture
        when (bean.name) {
            "新人" -> holder.iv_child.setImageResource(R.drawable.fragment_home_item_new_icon)
            "热舞" -> holder.iv_child.setImageResource(R.drawable.fragment_home_item_hot_icon)
            "好声音" -> holder.iv_child.setImageResource(R.drawable.fragment_home_item_good_voice_icon)
            "游戏" -> holder.iv_child.setImageResource(R.drawable.fragment_home_item_play_game_icon)
            "电台" -> holder.iv_child.setImageResource(R.drawable.fragment_home_item_voice_icon)
            "畅聊" -> holder.iv_child.setImageResource(R.drawable.fragment_home_item_chat_icon)
            "PK" -> holder.iv_child.setImageResource(R.drawable.fragment_home_item_pk_icon)
            "附近" -> holder.iv_child.setImageResource(R.drawable.fragment_home_item_nearby_icon)
            "手机" -> holder.iv_child.setImageResource(R.drawable.fragment_home_item_phone_live_icon)
            else -> {
                // Tags with no bundled icon load bean.pic through the image loader using the
                // hot-tab display options.
                ImageLoaderUtil.displayImage(bean.pic, holder.iv_child, ImageLoaderUtil.getHotTabOptions())
            }
        }
    }

    override fun convert(helper: ApplicationHolder, item: HomeTagInfo.DataBean) {
        // Both types bind the same fields, so the two layouts differ only in arrangement.
        when (helper.itemViewType) {
            0 -> setData(helper, item)
            1 -> setData(helper, item)
            else -> {
            }
        }
    }
}
