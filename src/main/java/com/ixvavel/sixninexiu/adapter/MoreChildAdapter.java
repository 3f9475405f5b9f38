/*
 * Shows home tag categories with two item types. Type 0 binds a label and an icon, and type 1 uses
 * a separate layout with nothing bound. bindChild picks a bundled drawable for known category ids
 * and loads the item's picture URL for any other id. Taps on a type 0 item's parent reach the
 * adapter's child click listener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.HomeTagInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;

import java.util.List;

public class MoreChildAdapter extends BaseMultiItemQuickAdapter<HomeTagInfo.DataBean, MoreChildAdapter.ApplicationHolder> {

    public MoreChildAdapter(List<HomeTagInfo.DataBean> list) {
        super(list);
        // Item type 0 maps to the icon-and-label layout and type 1 to the second layout. Each
        // item's own type decides which is used.
        addItemType(0, R.layout.adapter_child_adapter_item);
        addItemType(1, R.layout.adapter_child_adapter_fool_item);
    }

    public class ApplicationHolder extends BaseViewHolder {

        public ImageView childIcon;
        public TextView childLabel;

        public ApplicationHolder(View view) {
            super(view);
            childIcon = view.findViewById(R.id.iv_child);
            childLabel = view.findViewById(R.id.tv_child);
        }
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(ApplicationHolder helper, HomeTagInfo.DataBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                bindChild(helper, item);
                break;
            case 1:
                // Type 1 rows show their layout unchanged, because no view is bound.
                break;
            default:
        }
    }

    private void bindChild(ApplicationHolder helper, HomeTagInfo.DataBean item) {
        // Every bind of a type 0 row writes the item's toString to the debug log.
        Logger.logDebug(item.toString());
        // Concatenating with "" turns a null name into the text "null" before it reaches
        // formatCount.
        helper.setText(R.id.tv_child, CommonUtils.formatCount("" + item.getName()))
                .addOnClickListener(R.id.parent);

        // Listed ids get a bundled icon. For example id 16 gets the PK icon, while an unlisted id
        // such as 5 falls to the default branch and loads item.getPic().
        switch (item.getId()) {
            case -1:
                helper.childIcon.setImageResource(R.drawable.fragment_home_item_nearby_icon);
                break;
            case 1:
                helper.childIcon.setImageResource(R.drawable.fragment_home_item_chat_icon);
                break;
            case 2:
                helper.childIcon.setImageResource(R.drawable.fragment_home_item_hot_icon);
                break;
            case 3:
                helper.childIcon.setImageResource(R.drawable.fragment_home_item_good_voice_icon);
                break;
            case 4:
                helper.childIcon.setImageResource(R.drawable.fragment_home_item_play_game_icon);
                break;
            case 7:
                helper.childIcon.setImageResource(R.drawable.fragment_home_item_nvtuan_icon);
                break;
            case 17:
                helper.childIcon.setImageResource(R.drawable.fragment_home_item_new_icon);
                break;
            case 18:
                helper.childIcon.setImageResource(R.drawable.fragment_home_item_voice_icon);
                break;
            case 19:
                helper.childIcon.setImageResource(R.drawable.fragment_home_item_phone_live_icon);
                break;
            case 16:
                helper.childIcon.setImageResource(R.drawable.fragment_home_item_pk_icon);
                break;
            default:
                // Any id without a bundled drawable uses the server-provided picture, so new
                // categories still get an icon.
                ImageLoaderUtil.showImage(item.getPic(),helper.childIcon);
                break;
        }


    }
}
