/*
 * Shows a multi-type list of anchors. Types 0 and 2 are anchor cards, 1 is a subscription row with
 * up to three avatars, and 3 is a group header with a fixed title. convert dispatches on the
 * holder's view type to bindAnchorItem or bindSubscribeAvatars. ApplicationHolder caches the views
 * those binders touch. Clicks on the card parent and on the subscription block reach the adapter's
 * child click listener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class MoreAttentionAdapter extends BaseMultiItemQuickAdapter<AnchorInfo, MoreAttentionAdapter.ApplicationHolder> {

    public MoreAttentionAdapter(List<AnchorInfo> list) {
        super(list);
        // Each item's type selects its layout here. Types 0 and 2 share one layout, and
        // bindAnchorItem hides the viewer count for type 2.
        addItemType(0, R.layout.live_attention_list_child_item);
        addItemType(1, R.layout.adapter_livehall_no_attention_item);
        addItemType(3, R.layout.ns_livehall_attention_list_groupitem);
        addItemType(2, R.layout.live_attention_list_child_item);
    }

    /**
     * Looks views up once per inflated view. A field stays null when the layout has no view with
     * that id, so each field is read only by the binder for a type whose layout has that view.
     */
    public class ApplicationHolder extends BaseViewHolder {

        public ImageView iconView;
        public ImageView roomTagView;
        public CircularImageView poster1View;
        public CircularImageView poster2View;
        public CircularImageView poster3View;
        public TextView leftTagView;

        public ApplicationHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            roomTagView = view.findViewById(R.id.iv_room_Tag);
            poster3View = view.findViewById(R.id.recommend_anthor_poster_3);
            poster2View = view.findViewById(R.id.recommend_anthor_poster_2);
            poster1View = view.findViewById(R.id.recommend_anthor_poster_1);
            leftTagView = view.findViewById(R.id.recommend_anthor_leftTag);
        }
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(ApplicationHolder helper, AnchorInfo item) {
        switch (helper.getItemViewType()) {
            case 0:
                bindAnchorItem(helper, item, 0);
                break;
            case 2:
                bindAnchorItem(helper, item, 2);
                break;
            case 1:
                // The localized format string receives item.count, and the whole context_layout
                // becomes clickable.
                helper.setText(R.id.recommend_anthor_name, String.format(mContext.getResources().getString(R.string.recommend_anthor_name), item.count)).addOnClickListener(R.id.context_layout);
                bindSubscribeAvatars(helper, item);
                break;
            case 3:
                helper.setText(R.id.group_title, "猜你喜欢");
                break;
            default:

        }
    }

    /**
     * Without a logged-in user the whole subscription block is hidden and no avatars load.
     * Otherwise slot i shows subscription i's head image only when the list has more than i
     * entries and that image is non-null. A list of two therefore shows posters 1 and 2 and hides
     * poster 3. Every slot is set either VISIBLE or GONE, so a recycled holder never keeps avatars
     * from an earlier row.
     */
    private void bindSubscribeAvatars(ApplicationHolder holder, AnchorInfo anchorInfo) {

        if (NineShowApplication.currentUser == null){
            holder.setVisible(R.id.context_layout,false);
            return;
        }else {
            holder.setVisible(R.id.context_layout,true);
        }

        List<CircularImageView> circularImageViewLists = new ArrayList<>();
        circularImageViewLists.add(holder.poster1View);
        circularImageViewLists.add(holder.poster2View);
        circularImageViewLists.add(holder.poster3View);

        for (int i = 0; i < circularImageViewLists.size(); i++) {
            List<SubscribeAnchorInfo> subscribeAnchorInfoList = anchorInfo.subscribeAnchorInfoList;
            if (subscribeAnchorInfoList != null && subscribeAnchorInfoList.size() > 0
                    && anchorInfo.subscribeAnchorInfoList.size()> i && anchorInfo.subscribeAnchorInfoList.get(i).getHeadimage() != null){
                NineShowApplication.displayImage(circularImageViewLists.get(i),anchorInfo.subscribeAnchorInfoList.get(i).getHeadimage());
                circularImageViewLists.get(i).setVisibility(View.VISIBLE);
            }else {
                circularImageViewLists.get(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 绑定主播数据
     */
    private void bindAnchorItem(ApplicationHolder helper, AnchorInfo item, int type) {

        // Type 2 cards share the type 0 layout and differ only in hiding the viewer count.
        if (type == 2) {
            helper.setVisible(R.id.anchor_count, false);
        } else {
            helper.setVisible(R.id.anchor_count, true);
        }

        helper.setText(R.id.anchor_count, CommonUtils.formatCount(item.getUsercount()))
                .setText(R.id.anchor_name, !TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : "")
                .addOnClickListener(R.id.parent);

        // The left tag is reset first so that a recycled holder from a "666" or "999" room does
        // not carry its badge into another room.
        helper.leftTagView.setVisibility(View.GONE);
        if (TextUtils.equals("666", item.getRid())) {
            helper.leftTagView.setBackgroundResource(R.drawable.fragment_live_666_icon);
            helper.roomTagView.setVisibility(View.GONE);
            helper.leftTagView.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("999", item.getRid())) {
            helper.leftTagView.setBackgroundResource(R.drawable.fragment_live_999_icon);
            helper.roomTagView.setVisibility(View.GONE);
            helper.leftTagView.setVisibility(View.VISIBLE);
        }

        // The room tag shows only when there is no left badge and tagId is nonzero. Its icon comes
        // from ViewVisibilityUtils for that tag id.
        if (helper.leftTagView.getVisibility() == View.VISIBLE || item.getTagId() == 0) {
            helper.roomTagView.setVisibility(View.GONE);
        } else {
            helper.roomTagView.setVisibility(View.VISIBLE);
            helper.roomTagView.setImageResource(ViewVisibilityUtils.getLiveIconDrawableRes(item.getTagId()));
        }

        // The poster is made square at half the usable width. The cast requires the icon's parent
        // to be a FrameLayout.
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) helper.iconView.getLayoutParams();
        iconParams.height = getItemWidth();
        iconParams.width = getItemWidth();
        helper.iconView.setLayoutParams(iconParams);

        ImageLoaderUtil.displayImage(item.getPhonehallposter(), helper.iconView, ImageLoaderUtil.getAuthorOptions(8));
    }

    private int getItemWidth() {
        // Screen width minus 15dp, halved for two columns. On a 1080px screen where 15dp is 45px
        // this gives (1080 - 45) / 2 = 517px. mContext must be an Activity for the cast to
        // succeed.
        int width = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dpToPx(mContext, 15.0F)) / 2;
        return width;
    }

}
