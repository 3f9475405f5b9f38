/*
 * Fills a popup list of voice room participants. Each row shows an avatar with a level icon, a
 * role or mic label, a name, and mic and sound status controls whose taps reach the adapter's
 * child click listener. convert keeps a key on the avatar view to skip redundant image loads, then
 * sets the label and the status icons from connectStatus and isVoice. setData swaps the whole
 * list.
 */
package com.ixvavel.sixninexiu.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

import java.util.List;

public class MoreVoiceAnchorAdapter extends BaseMultiItemQuickAdapter<MoreVoiceUserInfo, MoreVoiceAnchorAdapter.ApplicationHolder> {
    public MoreVoiceAnchorAdapter(List<MoreVoiceUserInfo> list) {
        super(list);
        addItemType(0, R.layout.popup_more_voice_anchor_item);
    }


    /**
     * Assigns the caller's list as the backing list without copying it and redraws every row.
     * Later changes to that list appear on the next notify.
     */
    public void setData(List<MoreVoiceUserInfo> datas) {
        this.mData = datas;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ApplicationHolder helper, MoreVoiceUserInfo item) {
        switch (helper.getItemViewType()) {
            case 0:
                // 用户头像
                String headimage = item.headImage;
                // The last URL loaded, with stealth, level and uid, is remembered on the view under
                // glide_tag. The avatar and level are redrawn only when that key changes, which avoids flicker on rebind.
                String headKey = headimage + "|" + item.getIsStealth() + "|" + item.uLevel + "|" + item.getUid();
                // The tag is null for a fresh view, which never equals the key, so the first bind
                // always draws.
                Object oldImgUrl = helper.headView.getTag(R.id.glide_tag);
                if (!headKey.equals(oldImgUrl)) {
                    // Stealth users get a mystery avatar and level icon instead of their real
                    // ones. The level icon is also updated only when the key changes.
                    if (item.getIsStealth() == 0) {
                        GlideUtils.loadWithFallbackRes(
                                mContext,
                                headimage,
                                helper.headView,
                                R.drawable.icon_head_default);
                        //等级图标
                        CommonUtils.setLevelIcon("" + item.uLevel, helper.levelIconView, item.getUid(), mContext);
                    } else {
                        helper.levelIconView.setImageResource(R.drawable.mystery_level_icon);
                        helper.headView.setImageResource(R.drawable.sendgift_mystery_head_icon);
                    }
                    // Storing the key only after drawing lets the next bind with an identical key
                    // skip the work. Including uid means the same URL for a different user still
                    // redraws the level icon.
                    helper.headView.setTag(R.id.glide_tag, headKey);
                }

                //主持人 或者麦序号
                String danticZhiWei = "";
                // Checks run in priority order: host, then applying (connectStatus 0), then
                // connected (connectStatus 2), then a mic number other than null or "0". For
                // example isIdentity 1, connectStatus 1 and micNum "3" gives a red "3号麦". When
                // nothing matches the text is empty and the color from an earlier bind stays.
                if (item.isIdentity == 0) {
                    helper.labelView.setTextColor(Color.parseColor("#ff3d55"));
                    danticZhiWei = "主持人";
                } else if (item.getConnectStatus() == 0) {
                    helper.labelView.setTextColor(Color.parseColor("#11c371"));
                    danticZhiWei = "申请中";
                } else if (item.getConnectStatus() == 2) {
                    helper.labelView.setTextColor(Color.parseColor("#11c371"));
                    danticZhiWei = "接通中";
                } else if (item.getMicNum() != null && !item.getMicNum().equals("0")) {
                    danticZhiWei = item.getMicNum() + "号麦";
                    helper.labelView.setTextColor(Color.parseColor("#ff3d55"));
                }

                helper.labelView.setText(danticZhiWei);

                // 昵称
                helper.setText(R.id.tv_name, item.userName)
                        .setVisible(R.id.iv_lian_mai_status_icon_bg, true)
                        .addOnClickListener(R.id.iv_lian_mai_status_icon_bg)
                        .addOnClickListener(R.id.iv_sound_status_icon_bg);

                // Status 1 shows the close button and a sound icon chosen by isVoice. Status 2
                // shows only the text status view. Any other status shows the answer button. Each
                // branch sets all three views' visibility because holders are recycled between
                // users.
                if(item.getConnectStatus() == 1){
                    helper.micStatusBgView.setImageResource(R.drawable.popu_voice_close_bg);
                    helper.micStatusView.setVisibility(View.GONE);
                    helper.micStatusBgView.setVisibility(View.VISIBLE);
                    helper.soundStatusBgView.setVisibility(View.VISIBLE);
                    if (item.isVoice==0){ //开麦
                        helper.soundStatusBgView.setImageResource(R.drawable.popu_voice_open_bg);
                    }else {
                        helper.soundStatusBgView.setImageResource(R.drawable.popu_voice_not_bg);//禁声
                    }
                }else if(item.getConnectStatus() == 2){
                    helper.micStatusView.setVisibility(View.VISIBLE);
                    helper.micStatusBgView.setVisibility(View.GONE);
                    helper.soundStatusBgView.setVisibility(View.GONE);

                }else {
                    helper.micStatusBgView.setVisibility(View.VISIBLE);
                    helper.soundStatusBgView.setVisibility(View.GONE);
                    helper.micStatusView.setVisibility(View.GONE);
                    helper.micStatusBgView.setImageResource(R.drawable.popu_voice_answer);
                }

                break;
            default:
        }
    }

    /**
     * Caches the row's views once per inflation. The fields are package-private and read only by
     * convert.
     */
    public class ApplicationHolder extends BaseViewHolder {
        //用户头像
        ImageView headView;
        //主持人，麦序列
        TextView labelView;
        //用户信息:连麦、接通、关闭
        TextView micStatusView;
        //连麦、接通、关闭
        ImageView micStatusBgView;
        //用户信息:开麦、禁声图标
        ImageView soundStatusBgView;
        ImageView levelIconView;

        public ApplicationHolder(View view) {
            super(view);
            headView = view.findViewById(R.id.civ_iamge_head);
            labelView = view.findViewById(R.id.tv_lable);
            micStatusView = view.findViewById(R.id.tv_lian_mai_status);
            micStatusBgView = view.findViewById(R.id.iv_lian_mai_status_icon_bg);
            soundStatusBgView = view.findViewById(R.id.iv_sound_status_icon_bg);
            levelIconView = view.findViewById(R.id.iv_level_icon);
        }
    }
}
