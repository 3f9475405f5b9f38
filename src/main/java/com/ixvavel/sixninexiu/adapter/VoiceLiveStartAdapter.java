/*
 * Feeds AnchorInfo items into a two-type quick adapter: type 0 uses the voice live start header
 * layout and type 1 the anchor card layout, and convert dispatches on the holder's view type. The
 * header shows the item's head image and exposes R.id.iv_back as a clickable child. Each card
 * shows a formatted viewer count, the nickname, at most one of two corner tags, and a square
 * poster sized from the screen width. A Handler can also move the public bannerPager forward one
 * page every eight seconds.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class VoiceLiveStartAdapter extends BaseMultiItemQuickAdapter<AnchorInfo, VoiceLiveStartAdapter.ApplicationHolder> {


private final List<View> views = new ArrayList<>();

    private int currentIndex = 0;
    public ViewPager bannerPager;

    /**
     * Message 0 moves bannerPager forward one page and posts itself again after 8000 ms. A single
     * message therefore starts a repeating cycle, which stops only when a message finds
     * bannerPager null.
     */
    @SuppressLint("HandlerLeak")
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    if (bannerPager != null) {
                        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                        bannerHandler.sendEmptyMessageDelayed(0, 8000);
                    }
                    break;

            }
        }
    };
    private View[] bannerViews;


    public VoiceLiveStartAdapter(List<AnchorInfo> data) {
        super(data);
        // Item type values come from the data items: 0 selects the header layout and 1 the anchor
        // card.
        addItemType(0, R.layout.fragement_voice_live_start_layout);
        addItemType(1, R.layout.fragement_discovery_child_family_adapter_item);
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);


    }

    @Override
    protected void convert(final ApplicationHolder holder, AnchorInfo info) {
        switch (holder.getItemViewType()) {
            case 0:
                // A null head image URL leaves the header's image view untouched.
                if (info.getHeadimage() != null)
                    NineShowApplication.displayImage(holder.headView, info.getHeadimage());
                holder.addOnClickListener(R.id.iv_back);
                break;
            case 1:
                //主播的适配器
                bindAnchor(holder, info);
                break;


        }
    }


    private void bindAnchor(final ApplicationHolder holder, AnchorInfo info) {
        holder
                .setText(R.id.anchor_count, CommonUtils.formatCount(info.getUsercount()))
                .setText(R.id.anchor_name, TextUtils.isEmpty(info.getNickname()) ? "" : info.getNickname())
                .addOnClickListener(R.id.parent);

        // The left tag starts hidden on each bind, so a recycled card shows it only when this
        // anchor's rid matches.
        holder.leftTagView.setVisibility(View.GONE);
        // A rid of exactly "666" or "999" shows the left tag with the matching background and
        // hides the other tag view.
        if (TextUtils.equals("666", info.getRid())) {

            holder.leftTagView.setBackgroundResource(R.drawable.fragment_live_666_icon);
            holder.tagView.setVisibility(View.GONE);
            holder.leftTagView.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals("999", info.getRid())) {

            holder.leftTagView.setBackgroundResource(R.drawable.fragment_live_999_icon);
            holder.tagView.setVisibility(View.GONE);
            holder.leftTagView.setVisibility(View.VISIBLE);

        }

        // The second tag appears only when no left tag is showing and tagId is nonzero. Rid "123"
        // with tagId 3 shows the drawable ViewVisibilityUtils returns for 3, while rid "666" hides
        // it whatever the tagId.
        if (holder.leftTagView.getVisibility() != View.VISIBLE && info.getTagId() != 0) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setImageResource(ViewVisibilityUtils.getLiveIconDrawableRes(info.getTagId()));
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        //图标宽高按屏幕宽度适配
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();
        // The poster is forced square, with a side from calcItemSize.
        layoutParams.height = calcItemSize();
        layoutParams.width = calcItemSize();
        holder.iconView.setLayoutParams(layoutParams);
        // The poster's tag remembers the last requested phonehallposter URL, so rebinding to the
        // same URL skips a new load.
        if (holder.iconView.getTag() == null || !holder.iconView.getTag().equals(info.getPhonehallposter())) {
            ImageLoaderUtil.displayImage(info.getPhonehallposter(), holder.iconView, ImageLoaderUtil.getAuthorOptions(8));
            holder.iconView.setTag(info.getPhonehallposter());
        }
    }

    public class ApplicationHolder extends BaseViewHolder {
        public ImageView iconView;
        public ImageView tagView;
        public TextView leftTagView;
        public CircularImageView headView;
        public LinearLayout planLayout;
        CustomViewPager bannerViewPager;

        /**
         * Looks up views for both layouts at once; an id absent from the inflated layout leaves
         * its field null, so the header uses only headView and cards use iconView, tagView and
         * leftTagView.
         */
        public ApplicationHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.icon);
            tagView = (ImageView) view.findViewById(R.id.iv_room_Tag);
            planLayout = (LinearLayout) view.findViewById(R.id.ll_plan);
            bannerViewPager = (CustomViewPager) view.findViewById(R.id.vp_banner);
            leftTagView = (TextView) view.findViewById(R.id.recommend_anthor_leftTag);
            headView = (CircularImageView) view.findViewById(R.id.civ_video_head);
        }
    }


    /**
     * Returns (screen width minus 15dp) / 2 with integer division, e.g. (720 - 30) / 2 = 345 on a
     * 720-pixel screen where 15dp is 30px. mContext is cast to Activity, so it must be one.
     */
    private int calcItemSize() {
        // 卡片间的间距
        int capDecorationSize = CommonUtils.dpToPx(mContext, 15);

        int width = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - capDecorationSize) / 2;
        return width;
    }
}
