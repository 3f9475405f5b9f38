/*
 * Drives a single host seat in a voice room. A one-element user list starts with a placeholder
 * user, and refreshView redraws the seat's name, heat, avatar, gender styling and mic state from
 * that entry. initViews binds the views and must run before setUser, updateVoiceState or
 * showEmotion, which reach viewHolder without a null check. Incoming events match the seat's user
 * by id: updateMoney rewrites only the heat text, updateVoiceState redraws everything, and
 * onVolumeChanged toggles the speaking animation.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.view.PhizSVGAView;

import java.util.ArrayList;
import java.util.List;

public class MoreVoiceCompereManager {

    /**
     * The list holds exactly this many entries, and several methods read index 0 directly.
     */
    private static final int USER_COUNT = 1;

    private Context context;

    private List<MoreVoiceUserInfo> users;

    private MoreVoiceViewHolder viewHolder;

    public MoreVoiceCompereManager(Context context) {
        this.context = context;
        users = new ArrayList<>(USER_COUNT);
        initUsers();
    }

    private void refreshView(){

        if(context == null){
            return;
        }

        // Always draws entry 0. The seat width is a quarter of the screen's short side, e.g. 270
        // px on a 1080 px side.
        MoreVoiceUserInfo userInfo = users.get(0);
        Logger.logDebug("MoreVoiceCompereManger----",userInfo.toString());

        ViewGroup.LayoutParams layoutParams = viewHolder.root.getLayoutParams();
        layoutParams.width = NineShowApplication.getScreenShortSide(context) / 4;
        viewHolder.root.setLayoutParams(layoutParams);

        viewHolder.nameView.setText( !TextUtils.isEmpty(userInfo.userName) ? userInfo.userName : "");
        viewHolder.heatView.setText(CommonUtils.formatNumberPadded(userInfo.myMoney));

        // An empty or null userId means the seat is free; sex 2 picks the lady drawables and red
        // index color, and any other value picks the male ones.
        if (!TextUtils.isEmpty(userInfo.userId)) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.headBg.setVisibility(View.VISIBLE);
            if (userInfo.getSex() == 2) {
                viewHolder.progressIcon.setImageResource(R.drawable.ic_more_voice_sound_girl_anim);
                viewHolder.headBg.setImageResource(R.drawable.adapter_voice_head_lady_bg);
                viewHolder.heatIcon.setImageResource(R.drawable.adapter_voice_heat_lady_bg);
                viewHolder.heatIndexView.setTextColor(Color.parseColor("#EF5256"));
            } else {
                viewHolder.progressIcon.setImageResource(R.drawable.ic_more_voice_sound_male_anim);
                viewHolder.headBg.setImageResource(R.drawable.adapter_voice_head_man_bg);
                viewHolder.heatIcon.setImageResource(R.drawable.adapter_voice_heat_man_bg);
                viewHolder.heatIndexView.setTextColor(Color.parseColor("#4E5EE3"));
            }
        } else {
            viewHolder.nameView.setVisibility(View.INVISIBLE);
            viewHolder.headBg.setVisibility(View.GONE);
            viewHolder.emptyIcon.setVisibility(View.VISIBLE);
            viewHolder.headBg.setImageResource(R.drawable.adapter_voice_head_normal_bg);
            viewHolder.heatIcon.setImageResource(R.drawable.adapter_voice_heat_normal_bg);
            viewHolder.heatIndexView.setTextColor(Color.parseColor("#666666"));
            stopVoiceAnimation();
        }
        // Re-read after progressIcon's image may have changed, so start and stop act on the
        // drawable now shown; the cast requires that drawable to be an AnimationDrawable.
        viewHolder.voiceAnim = (AnimationDrawable) viewHolder.progressIcon.getDrawable();
        viewHolder.heatIndexView.setText("主");
        // Later blocks override emptyIcon's visibility: with a headImage but a null userId it is
        // hidden here and shown again below.
        if (userInfo.headImage != null) {
            viewHolder.emptyIcon.setVisibility(View.GONE);
            viewHolder.headIcon.setVisibility(View.VISIBLE);
            if(userInfo.getIsStealth()==0){
                GlideUtils.loadWithFallbackRes(context, userInfo.headImage, viewHolder.headIcon,R.drawable.icon_head_default);
            }else{
                viewHolder.headIcon.setImageResource(R.drawable.sendgift_mystery_head_icon);
            }
        } else {
            viewHolder.emptyIcon.setVisibility(View.VISIBLE);
            viewHolder.headIcon.setVisibility(View.GONE);
        }
        // Tests only for null, unlike the isEmpty check above, so an empty userId reaches this
        // branch. isVoice 0 hides the muted icon; any other value stops the speaking animation and
        // shows the muted icon.
        if (userInfo.userId != null) {
            if (userInfo.isVoice == 0) {
                viewHolder.notVoiceIcon.setVisibility(View.GONE);
                viewHolder.emptyIcon.setVisibility(View.GONE);
            }else {
                stopVoiceAnimation();
                viewHolder.notVoiceIcon.setVisibility(View.VISIBLE);
                viewHolder.emptyIcon.setVisibility(View.GONE);
            }

        } else {
            viewHolder.notVoiceIcon.setVisibility(View.GONE);
            viewHolder.emptyIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the list with placeholder users whose userId is null, so refreshView draws an empty
     * seat; the name comes from a string resource formatted with the 1-based seat number.
     */
    private void initUsers() {
        users.clear();
        for (int i = 0; i < USER_COUNT; i++) {
            MoreVoiceUserInfo userInfo = new MoreVoiceUserInfo();
            userInfo.userId = null;
            userInfo.userName = String.format(this.context.getResources().getString(R.string.mb_voice_audience_user_name), i + 1);
            users.add(userInfo);
        }
    }

    /**
     * Does nothing to views before initViews; afterwards it stops the animation if running and
     * hides the progress icon.
     */
    private void stopVoiceAnimation() {
        if (viewHolder != null) {
            if (viewHolder.voiceAnim != null && viewHolder.voiceAnim.isRunning())
                viewHolder.voiceAnim.stop();
        }
        if (viewHolder != null && viewHolder.progressIcon != null)
            viewHolder.progressIcon.setVisibility(View.GONE);
    }

    /**
     * Position must be a valid index, which is 0 with one seat, or List.set throws. The caller's
     * object is stored as is and the seat is redrawn.
     */
    public void setUser(final MoreVoiceUserInfo user, int position) {
        users.set(position, user);
        refreshView();
    }

    /**
     * Starts whatever AnimationDrawable refreshView last read and shows the progress icon; does
     * nothing before initViews.
     */
    public void startVoiceAnimation() {
        if (viewHolder != null) {
            if (viewHolder.voiceAnim != null)
                viewHolder.voiceAnim.start();
        }
        if (viewHolder != null && viewHolder.progressIcon != null)
            viewHolder.progressIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Reacts only when uid matches entry 0's getUid() and its isVoice is 0. The threshold is
     * inclusive: volume 10 starts the animation and 9.5 stops it.
     */
    public void onVolumeChanged(String uid, float totalVoiceVolume) {
        MoreVoiceUserInfo userInfo = users.get(0);
        if (!TextUtils.equals(userInfo.getUid(), uid)) {
            return;
        }

        if(userInfo.isVoice == 0){
            if (totalVoiceVolume >= 10) {
                startVoiceAnimation();
            } else {
                stopVoiceAnimation();
            }
        }
    }

    public void showEmotion(int localUserPosition, ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }

        if(localUserPosition >= users.size())
            return;

        MoreVoiceUserInfo userInfo = users.get(localUserPosition);

        // Emotion ids 2 and 12 map to a fixed file name such as emjoy_2.svga; other ids go through
        // a URL pattern from string resources. The path is stored on the user before playing.
        if (chatMessage.getEmotionId() == 2 || chatMessage.getEmotionId() == 12) {
            userInfo.svgaUrl = "emjoy_" + chatMessage.getEmotionId() + ".svga";
        } else {
            userInfo.svgaUrl = String.format(context.getString(R.string.mb_voice_audience_phiz_url), chatMessage.getEmotionId() + "");
        }

        if (viewHolder.svgaView != null) {
            viewHolder.svgaView.setVisibility(View.VISIBLE);
            viewHolder.svgaView.startPlay(userInfo.svgaUrl, chatMessage);
        }
    }

    /**
     * Matches by comparing userId with the decimal form of socketUserId, e.g. 123 against "123". A
     * match updates the stored money and the heat text only, without a full refresh.
     */
    public void updateMoney(int socketUserId, long money) {
        if(users != null && users.size() > 0){
            MoreVoiceUserInfo userInfo = users.get(0);
            if(TextUtils.equals(userInfo.userId, "" + socketUserId)){
                userInfo.myMoney = money;
                if(viewHolder != null && viewHolder.heatView != null)
                viewHolder.heatView.setText(CommonUtils.formatNumberPadded(userInfo.myMoney));
            }
        }
    }

    /**
     * Uses the same id match as updateMoney, with a long id. A match stores isVoice and redraws
     * the whole seat, which also stops the animation when isVoice is non-zero.
     */
    public void updateVoiceState(long voiceUserId,int isVoice) {
        if(users != null && users.size() > 0){
            MoreVoiceUserInfo userInfo = users.get(0);
            if(TextUtils.equals(userInfo.userId, "" + voiceUserId)){
                userInfo.isVoice = isVoice;
                refreshView();
            }
        }
    }


    /**
     * Returns the live list, so changes made through it affect what refreshView draws.
     */
    public List<MoreVoiceUserInfo> getUsers() {
        return users;
    }

    /**
     * The holder is built from the first root only; later calls reuse it and just redraw.
     */
    public void initViews(View root) {
        if (viewHolder == null) {
            viewHolder = new MoreVoiceViewHolder(root);
        }
        refreshView();
    }


    private class MoreVoiceViewHolder {
        View root;
        TextView nameView;
        ImageView headIcon;
        ImageView emptyIcon;
        ImageView notVoiceIcon;
        ImageView headBg;
        TextView heatView;
        ImageView heatIcon;
        TextView heatIndexView;
        ImageView progressIcon;
        PhizSVGAView svgaView;

        /**
         * Refreshed by every refreshView from progressIcon's current drawable.
         */
        AnimationDrawable voiceAnim;


        MoreVoiceViewHolder(View root) {
            // The width-adjusted root is the rl_root child, not the view passed in.
            this.root = root.findViewById(R.id.rl_root);
            this.nameView = (TextView) root.findViewById(R.id.tv_bom_name);
            this.headIcon = (ImageView) root.findViewById(R.id.user_icon);
            this.emptyIcon = (ImageView) root.findViewById(R.id.user_empty_icon);
            this.notVoiceIcon = (ImageView) root.findViewById(R.id.user_not_voice_icon);
            this.headBg = (ImageView) root.findViewById(R.id.iv_user_icon_bg);
            this.heatView = (TextView) root.findViewById(R.id.tv_user_heat);
            this.heatIcon = (ImageView) root.findViewById(R.id.user_heat);
            this.heatIndexView = (TextView) root.findViewById(R.id.user_heat_index);
            this.progressIcon = (ImageView) root.findViewById(R.id.iv_progress);
            this.svgaView = (PhizSVGAView) root.findViewById(R.id.svga_view);
        }
    }

}
