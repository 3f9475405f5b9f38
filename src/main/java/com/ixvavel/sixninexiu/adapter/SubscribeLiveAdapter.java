/*
 * Binds subscribed anchors into a multi-type quick adapter that registers a single item type, 1,
 * using the live_attention_list_child_item layout. For type 1, convert sets the nickname, hides
 * the count view, and registers R.id.parent as a clickable child for the adapter's child-click
 * callback. It then loads the head image into an icon sized from the screen width.
 * ApplicationHolder caches the icon view lookup.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SubscribeLiveAdapter extends BaseMultiItemQuickAdapter<SubscribeAnchorInfo, SubscribeLiveAdapter.ApplicationHolder> {


    private List<ApplicationHolder> holders = new ArrayList<ApplicationHolder>();


    public SubscribeLiveAdapter(List<SubscribeAnchorInfo> data) {
        super(data);
        addItemType(1, R.layout.live_attention_list_child_item);
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(final ApplicationHolder holder, SubscribeAnchorInfo info) {
        holders.add(holder);
        // Only type 1 is bound; an item reporting any other type gets no data set.
        switch (holder.getItemViewType()) {
            case 1:
                //主播的适配器
                bindAnchor(holder, info);
                break;


        }
    }


    private void bindAnchor(final ApplicationHolder holder, final SubscribeAnchorInfo info) {

        Logger.logDebug(info.toString());

        // A null or empty nickname is shown as an empty string.
        holder
                .setText(R.id.anchor_name, TextUtils.isEmpty(info.getNickname()) ? "" : info.getNickname())
                .setVisible(R.id.anchor_count, false)
                .addOnClickListener(R.id.parent);


        //图标宽高按屏幕宽度适配
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();
        // The icon becomes a square whose side comes from calcItemSize.
        layoutParams.height = calcItemSize();
        layoutParams.width = calcItemSize();
        holder.iconView.setLayoutParams(layoutParams);


        ImageLoaderUtil.displayImage(info.getHeadimage(), holder.iconView, ImageLoaderUtil.getAnchorOptions(5));

    }

    public class ApplicationHolder extends BaseViewHolder {
        public ImageView iconView;


        public ApplicationHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.icon);
        }
    }

    /**
     * Gives half of the screen width left after removing a 15dp gap, using integer division: on a
     * 1080-pixel-wide screen where 15dp is 45px, (1080 - 45) / 2 = 517. mContext must be an
     * Activity, since it is cast to one to read the display.
     */
    private int calcItemSize() {
        // 卡片间的间距
        int capDecorationSize = CommonUtils.dpToPx(mContext, 15);

        int width = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - capDecorationSize) / 2;
        return width;
    }
}
