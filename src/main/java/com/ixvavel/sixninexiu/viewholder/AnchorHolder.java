/*
 * Binds one streamer entry of a two-column grid: name, formatted viewer count, a room-id tag, a
 * corner label, a special room tag and the cover image. bindAnchor reads the entry at the given
 * position and sets the views from it. The special room tag reads tagText's visibility, so the
 * room-id tag must be decided before it in the same call.
 */
package com.ixvavel.sixninexiu.viewholder;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SubLabelsAnchor;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.view.RatioImageView;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

import java.util.List;

public class AnchorHolder extends BaseViewHolder2 {

    private Context context;
    private RatioImageView cover;
    private TextView nameText, countText, tagText;
    private RoundTextView schoolText;
    private ImageView subLabelIcon;
    private View leftView, rightView;
    /**
     * This field is public and may be null when the inflated layout lacks iv_room_Tag, which is
     * why bindAnchor checks it before use.
     */
    public ImageView roomTagIcon;

    public AnchorHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        cover = itemView.findViewById(R.id.iv_cover);
        nameText = itemView.findViewById(R.id.tv_anchor_name);
        countText = itemView.findViewById(R.id.tv_anchor_count);
        tagText = itemView.findViewById(R.id.tv_anthor_Tag);
        schoolText = itemView.findViewById(R.id.tv_school_name);
        subLabelIcon = itemView.findViewById(R.id.iv_left_sublabels);
        leftView = itemView.findViewById(R.id.view_left);
        rightView = itemView.findViewById(R.id.view_right);
        roomTagIcon = itemView.findViewById(R.id.iv_room_Tag); //特殊标签
    }

    public void bindAnchor(List<AnchorInfo> list, int position) {
        AnchorInfo anchorInfo = list.get(position);
        // Parity picks which spacer shows. Even positions show the left spacer and hide the right;
        // odd positions do the reverse, so position 3 shows only the right spacer.
        rightView.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
        leftView.setVisibility(position % 2 == 1 ? View.GONE : View.VISIBLE);
        nameText.setText(!TextUtils.isEmpty(anchorInfo.getNickname()) ? anchorInfo.getNickname() : "");
        String countStr = CommonUtils.formatCount(anchorInfo.getUsercount());
        // When formatCount returns an empty string, the count falls back to "0".
        countText.setText(TextUtils.isEmpty(countStr) ? "0" : countStr);
        //666
        if(TextUtils.equals(anchorInfo.getRid(), "666")){
            // Only the rid values "666" and "999" get a tag, each with its own drawable. Any other
            // rid, including null, hides the tag, since TextUtils.equals accepts null.
            tagText.setBackgroundResource(R.drawable.fragment_live_666_icon);
            tagText.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(anchorInfo.getRid(), "999")){
            tagText.setBackgroundResource(R.drawable.fragment_live_999_icon);
            tagText.setVisibility(View.VISIBLE);
        }else{
            tagText.setVisibility(View.GONE);
        }
        //角标
        SubLabelsAnchor subTag = anchorInfo.getSubTag();
        // A non-empty tag image takes priority: it shows the icon and hides the text label. The
        // name is shown as a text label only when the image is empty.
        if (subTag != null) {
            String tagName = subTag.getName();
            String tagImg = subTag.getTagImg();
            if(!TextUtils.isEmpty(tagImg)){
                subLabelIcon.setVisibility(View.VISIBLE);
                schoolText.setVisibility(View.GONE);
                GlideUtils.loadPlain(context, tagImg, subLabelIcon);
            }else if(!TextUtils.isEmpty(tagName)){
                schoolText.setText(tagName);
                subLabelIcon.setVisibility(View.GONE);
                schoolText.setVisibility(View.VISIBLE);
                // The color string is applied only when present and parseable; otherwise the
                // background keeps its current color.
                if (!TextUtils.isEmpty(subTag.getColor())) {
                    try {
                        schoolText.getDelegate().setBackgroundColor(Color.parseColor(subTag.getColor()));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }else{
            // Without a sub tag, both the icon and the text label are hidden.
            subLabelIcon.setVisibility(View.GONE);
            schoolText.setVisibility(View.GONE);
        }
        //特殊标签
        if(roomTagIcon != null){
            // The special room tag is hidden when the room-id tag is visible or the tag id is 0,
            // so the two never show together. Otherwise its drawable comes from
            // ViewVisibilityUtils for that tag id.
            if (tagText.getVisibility() == View.VISIBLE || anchorInfo.getTagId() == 0) {
                roomTagIcon.setVisibility(View.GONE);
            }else {
                roomTagIcon.setVisibility(View.VISIBLE);
                roomTagIcon.setImageResource(ViewVisibilityUtils.getLiveIconDrawableRes(anchorInfo.getTagId()));
            }
        }

        // The cover poster is loaded last, with the author placeholder.
        GlideUtils.loadAuthorPlaceholder(context, anchorInfo.getPhonehallposter(), cover);
    }
}
