/*
 * Binds the live-room header views from a root view and keeps them in step with a RoomInfo. It
 * covers the anchor name, avatar and head frame, fan count, coin value, follow button, guard and
 * sofa gateways, PK record and the animated love-fans icon with its slide-in hint. The constructor
 * looks up the views once and registers this object as their click listener, which forwards each
 * click to the LiveRoomFragment. updateRoomView picks the header layout from the fragment's room
 * type and then calls refreshAnchorInfo, which in turn calls updateGuardVisibility. Room types 8
 * and 10 write to the sounds and fans views, other types to the anchor views; refreshFollowStatus
 * and setCoinText post to the UI thread by casting the Context to Activity.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

public class LoveFansHelper implements View.OnClickListener {

    private LiveRoomFragment fragment;
    private Context context;

    private View liveInfoView;

    private TextView anchorFansText, anchorNameText, anchorCoinText;
    private View sofaGatewayView;
    private TextView guardGatewayText;
    private FrameLayout liveInfoLayout, rightButtonLayout;
    private LinearLayout anchorInfoLayout;
    private CircularImageView anchorAvatarView;
    private View addAttentionView;

    private ImageView loveFansImage;
    private AnimationDrawable loveFansDrawable;
    private Animation loveFansOutAnim, loveFansInAnim;
    private LinearLayout loveFansHintLayout;
    private LinearLayout coinLayout;
    private View rootView;

    /**
     * Fixed at construction and read only through RoomEnterHelper.isRoomTypeA in
     * updateGuardVisibility.
     */
    private int displayMode = 0;

    private RelativeLayout soundTypeLayout;
    private View soundsAnchorInfoView;
    private ImageView soundsAnchorListButton, pkPunishmentView;
    private TextView pkRecordView, liveroomAnchorNameText, soundsAttentionText, fansValueText, fansCountText;

    /**
     * Created on the first refreshAnchorInfo call that gets past the PK-record check, then reused,
     * so the frame is tied to anchorAvatarView only once.
     */
    private HeadBoxView headBoxView;

    /**
     * rootView may be null; bindViews then returns at once and every view field stays null, and
     * updateRoomView returns early in that case.
     */
    public LoveFansHelper(LiveRoomFragment fragment, Context context, View rootView, int displayMode) {
        this.fragment = fragment;
        this.context = context;
        this.rootView = rootView;
        this.displayMode = displayMode;

        bindViews();
    }

    @Override
    public void onClick(View v) {
        // Forwards every click from the bound views unchanged to the fragment, which owns the
        // actual handling.
        fragment.onClick(v);
    }

    private void bindViews() {
        // With no root view nothing is looked up.
        if (rootView == null) return;

        // rootView must contain every id looked up here, since several results are used straight
        // away to register listeners; each result is cast to the widget type named in its field.
        liveInfoLayout = (FrameLayout) rootView.findViewById(R.id.fl_liveinfo);
        soundsAnchorInfoView = rootView.findViewById(R.id.fl_souds_anchor_info);
        soundTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sound_type);
        soundsAnchorListButton = (ImageView) rootView.findViewById(R.id.iv_sounds_anchor_list_btn);
        anchorInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_liveroom_anchor_info);
        soundsAnchorInfoView.setOnClickListener(this);
        anchorAvatarView = (CircularImageView) rootView.findViewById(R.id.iv_anchor_avatar);

        pkPunishmentView = (ImageView) rootView.findViewById(R.id.iv_pk_punishment);
        pkRecordView = (TextView) rootView.findViewById(R.id.tv_pk_record);
        anchorAvatarView.setOnClickListener(this);
        pkPunishmentView.setOnClickListener(this);

        coinLayout = (LinearLayout) rootView.findViewById(R.id.ll_liveroom_coin);
        coinLayout.setOnClickListener(this);
        anchorCoinText = (TextView) rootView.findViewById(R.id.tv_anchor_coin);
        guardGatewayText = (TextView) rootView.findViewById(R.id.tv_guard_gateway);

        liveInfoView = rootView.findViewById(R.id.ll_liveroom_liveinfo);
        liveInfoView.setOnClickListener(this);
        anchorFansText = (TextView) rootView.findViewById(R.id.tv_anchor_fans);
        anchorNameText = (TextView) rootView.findViewById(R.id.tv_anchor_name);

        rightButtonLayout = (FrameLayout) rootView.findViewById(R.id.fl_right_button);
        addAttentionView = rootView.findViewById(R.id.iv_add_attention);
        loveFansImage = (ImageView) rootView.findViewById(R.id.iv_lovefans);
        loveFansHintLayout = (LinearLayout) rootView.findViewById(R.id.ll_lovefans_hint);

        soundsAttentionText = (TextView) rootView.findViewById(R.id.iv_sounds_attention);
        liveroomAnchorNameText = (TextView) rootView.findViewById(R.id.tv_liveroom_anchor_name);

        fansCountText = (TextView) rootView.findViewById(R.id.tv_fans_count);
        fansValueText = (TextView) rootView.findViewById(R.id.tv_fans_value);

        liveroomAnchorNameText.setOnClickListener(this);
        soundsAttentionText.setOnClickListener(this);
        addAttentionView.setOnClickListener(this);
        loveFansImage.setOnClickListener(this);
        loveFansHintLayout.setOnClickListener(this);
        guardGatewayText.setOnClickListener(this);

        sofaGatewayView = rootView.findViewById(R.id.iv_sofa_gateway);
        sofaGatewayView.setOnClickListener(this);
    }

    /**
     * Acts only when RoomEnterHelper.isRoomTypeA(displayMode) is true and both gateway views
     * exist. The right button is hidden for followed rooms or room type 19. A null roomInfo hides
     * the gateways but leaves the right button unchanged.
     */
    private void updateGuardVisibility(RoomInfo roomInfo) {

        if (RoomEnterHelper.isRoomTypeA(displayMode) && sofaGatewayView != null && guardGatewayText != null) {
            sofaGatewayView.setVisibility(View.GONE);
            guardGatewayText.setVisibility(View.GONE);
            if (roomInfo != null) {
                if (roomInfo.isfollow() || roomInfo.getRoomType() == 19) {
                    rightButtonLayout.setVisibility(View.GONE);
                } else {
                    rightButtonLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Setting the resource again gives the ImageView a fresh AnimationDrawable, so lovefans_anim
     * must be an animation list; the drawable is kept so stopLoveFansAnim can stop it later.
     */
    public void startLoveFansAnim() {
        if (loveFansImage != null) {
            loveFansImage.setImageResource(R.drawable.lovefans_anim);
            loveFansDrawable = (AnimationDrawable) loveFansImage.getDrawable();
            loveFansDrawable.start();
        }
    }


    /**
     * The count is turned into a string and passed into the mb_liveroom_anchorinfo format, so 1200
     * fans goes in as "1200"; room types 8 and 10 write to fansCountText, others to
     * anchorFansText.
     */
    public void setAnchorFans(int anchorFansCount, int roomType) {
        if (roomType == 8 || roomType == 10) {
            if (fansCountText != null) {
                fansCountText.setText(NineShowApplication.appContext.getResources().getString(R.string.mb_liveroom_anchorinfo, anchorFansCount + ""));
            }
        } else {
            if (anchorFansText != null) {
                anchorFansText.setText(NineShowApplication.appContext.getResources().getString(R.string.mb_liveroom_anchorinfo, anchorFansCount + ""));
            }
        }
    }

    /**
     * Only these four views are null-checked, so roomInfo itself must be non-null. The fan count
     * comes from fragment.getRoomInfo().getUsercount(), while the name, coin value and follow
     * state come from the argument.
     */
    public void refreshAnchorInfo(RoomInfo roomInfo) {
        if (liveroomAnchorNameText == null || anchorNameText == null || anchorCoinText == null || anchorFansText == null) {
            return;
        }
        if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {
            String nickName = roomInfo.getVoiceMicInfo().getMicNickname();
            // A nickname of "0" is handled like an empty one: the placeholder name is shown and
            // the follow text is hidden.
            if (!TextUtils.isEmpty(nickName) && !nickName.equals("0")) {
                liveroomAnchorNameText.setText(roomInfo.getVoiceMicInfo().getMicNickname());
                // getIsFollow() equal to 1 hides the follow text; any other value shows it.
                soundsAttentionText.setVisibility(roomInfo.getVoiceMicInfo().getIsFollow() == 1 ? View.GONE : View.VISIBLE);
            } else {
                liveroomAnchorNameText.setText("暂无主播");
                ViewUtils.setVisibilityOrToggle(soundsAttentionText, View.GONE);
            }

            fansCountText.setText(context.getResources().getString(R.string.mb_liveroom_anchorinfo, fragment.getRoomInfo().getUsercount() + ""));
            fansValueText.setText(roomInfo.getHotprice() + "");
        } else {
            anchorNameText.setText(roomInfo.getNickname());
            // setCoinText posts to the UI thread, so the coin text may change after the rest of
            // this method has run.
            setCoinText(roomInfo.getHotprice());
            anchorFansText.setText(context.getResources().getString(R.string.mb_liveroom_anchorinfo, fragment.getRoomInfo().getUsercount() + ""));
            addAttentionView.setVisibility(roomInfo.isfollow() ? View.GONE : View.VISIBLE);
            Log.d("111", "showFollowPop: ");
            NineShowApplication.displayImage(anchorAvatarView, roomInfo.getHeadimage());
            // The love-fans icon shows only when the room is followed and getSigned() is 1.
            loveFansImage.setVisibility(roomInfo.isfollow() && roomInfo.getSigned() == 1 ? View.VISIBLE : View.GONE);
            // The right-button container is hidden when both of its children are hidden, for
            // example followed with getSigned() of 0.
            if (addAttentionView.getVisibility() == View.GONE && loveFansImage.getVisibility() == View.GONE) {
                rightButtonLayout.setVisibility(View.GONE);
            } else {
                rightButtonLayout.setVisibility(View.VISIBLE);
            }
            // Runs after the container decision above and can override it: followed with signed 1
            // shows the container above, but in a type-A display mode it is hidden again.
            updateGuardVisibility(roomInfo);
        }

        // While the PK record is visible the head frame is neither created nor reloaded, so any
        // earlier frame stays in place.
        if (pkRecordView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (headBoxView == null) {
            headBoxView = new HeadBoxView(context);
            headBoxView.setHeadImage(anchorAvatarView);
        }
        // Reloads the frame on every call from the argument's head-frame value.
        headBoxView.loadBoxImage(roomInfo.getHeadframe());
    }

    /**
     * Layout choice reads the fragment's RoomInfo, while the PK state and the closing
     * refreshAnchorInfo call use the argument, so both must be non-null.
     */
    public void updateRoomView(RoomInfo roomInfo) {
        if (null == rootView) {
            return;
        }

        // Looks the listed views up again; only one of the two branches runs per call.
        if (liveInfoLayout == null) {
            if (rootView != null)
                liveInfoLayout = (FrameLayout) rootView.findViewById(R.id.fl_liveinfo);
        } else if (soundTypeLayout == null || soundsAnchorListButton == null || rootView != null) {
            soundTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sound_type);
            soundsAnchorListButton = (ImageView) rootView.findViewById(R.id.iv_sounds_anchor_list_btn);
        }
        // For type 8 the rid picks the background and button image only for rids 666 and 999; any
        // other rid keeps the current background.
        if (fragment.getRoomInfo().getRoomType() == 8) {
            //固定的两个语音直播房间的背景图
            ViewUtils.setVisibilityOrToggle(soundsAnchorInfoView, View.VISIBLE);
            ViewUtils.setVisibilityOrToggle(liveInfoLayout, View.GONE);
            ViewUtils.setVisibilityOrToggle(anchorInfoLayout, View.VISIBLE);
            // INVISIBLE rather than GONE keeps the guard text's space in the layout.
            ViewUtils.setVisibilityOrToggle(guardGatewayText, View.INVISIBLE);
            ViewUtils.setVisibilityAll(sofaGatewayView, coinLayout, View.GONE);
            if ("666".equals("" + fragment.getRoomInfo().getRid())) {
                soundTypeLayout.setBackgroundResource(R.drawable.mb_live_sounds_anchor_bg);
                soundsAnchorListButton.setImageResource(R.drawable.mb_live_sounds_anchor_bt);
            } else if ("999".equals("" + fragment.getRoomInfo().getRid())) {
                soundTypeLayout.setBackgroundResource(R.drawable.mb_live_xuanwu_anchor_bg);
                soundsAnchorListButton.setImageResource(R.drawable.mb_live_xuanwu_anchor_bt);
            }

        } else if (10 == fragment.getRoomInfo().getRoomType()) {
            ViewUtils.setVisibilityOrToggle(guardGatewayText, View.INVISIBLE);
            ViewUtils.setVisibilityOrToggle(sofaGatewayView, View.GONE);
            soundTypeLayout.setBackgroundResource(R.drawable.activity_room_head);
        } else {
            if (liveInfoLayout != null) {
                ViewUtils.setVisibilityOrToggle(liveInfoLayout, View.VISIBLE);
            }
            ViewUtils.setVisibilityAll(soundsAnchorInfoView, anchorInfoLayout, View.GONE);
            ViewUtils.setVisibilityAll(coinLayout, guardGatewayText, sofaGatewayView, View.VISIBLE);
        }
        // A getBlackHouse() of 0 clears both PK views and then shows the record only for a success
        // count of 3 or more; any other value shows the punishment icon and leaves pkRecordView as
        // it was.
        if (roomInfo.getBlackHouse() == 0) {
            ViewUtils.setVisibilityAll(pkPunishmentView, pkRecordView, View.GONE);
            // getSuccnum() is a numeric string; Integer.valueOf throws NumberFormatException on
            // any other text.
            if (roomInfo.getBhouse() != null && !TextUtils.isEmpty(roomInfo.getBhouse().getSuccnum()) && Integer.valueOf(roomInfo.getBhouse().getSuccnum()) >= 3) {
                ViewUtils.setVisibilityOrToggle(pkRecordView, View.VISIBLE);
                // Counts below 10 get a leading space, so "7" is shown as " 7" while "12" is shown
                // as "12".
                if (Integer.valueOf(roomInfo.getBhouse().getSuccnum()) >= 10) {
                    ViewUtils.setHtmlText(pkRecordView, roomInfo.getBhouse().getSuccnum());
                } else {
                    ViewUtils.setHtmlText(pkRecordView, " " + roomInfo.getBhouse().getSuccnum());

                }
            }
        } else {
            ViewUtils.setVisibilityOrToggle(pkPunishmentView, View.VISIBLE);
        }
        // Called last, so the PK record visibility set above decides whether refreshAnchorInfo
        // reloads the head frame.
        refreshAnchorInfo(roomInfo);

    }

    /**
     * The runnable reads roomInfo when it runs on the UI thread, not when this method is called.
     */
    public void refreshFollowStatus(final RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {
                    soundsAttentionText.setVisibility(fragment.getRoomInfo().isfollow() ? View.GONE : View.VISIBLE);
                    // The mic anchor's getIsFollow() decides the final visibility: 0 shows the
                    // follow text, any other value hides it.
                    if (roomInfo.getVoiceMicInfo().getIsFollow() == 0) {
                        soundsAttentionText.setVisibility(View.VISIBLE);
                    } else {
                        soundsAttentionText.setVisibility(View.GONE);
                    }
                } else {
                    if (roomInfo.isfollow()) {
                        addAttentionView.setVisibility(View.GONE);
                    } else {
                        addAttentionView.setVisibility(View.VISIBLE);
                    }
                    // For other room types the sounds follow text is set visible on every call.
                    soundsAttentionText.setVisibility(View.VISIBLE);
                }
                // getSigned() alone decides the icon and its container here, whatever the follow
                // state; updateGuardVisibility below may still hide the container.
                if (roomInfo.getSigned() == 1) {
                    rightButtonLayout.setVisibility(View.VISIBLE);
                    loveFansImage.setVisibility(View.VISIBLE);

                } else {
                    loveFansImage.setVisibility(View.GONE);
                    rightButtonLayout.setVisibility(View.GONE);
                }
                // Marks the fragment's room as followed on every run, whatever the argument says.
                fragment.getRoomInfo().setIsfollow(true);
                updateGuardVisibility(roomInfo);
            }
        });
    }

    /**
     * Returns false without animating when the hint layout is missing or isLevel5 is true.
     * Otherwise it loads a new lovefans_in animation on each call and returns true; the layout
     * turns visible when the animation starts and stays visible after it ends.
     */
    public boolean showLoveFansHint(boolean isLevel5) {
        if (loveFansHintLayout == null || isLevel5) {
            return false;
        }
        loveFansInAnim = AnimationUtils.loadAnimation(NineShowApplication.appContext, R.anim.lovefans_in);
        loveFansInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                loveFansHintLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        loveFansHintLayout.startAnimation(loveFansInAnim);
        return true;
    }

    /**
     * Plays lovefans_out and, when it ends, hides the hint and restarts the icon animation the
     * same way startLoveFansAnim does. If hostActivity is null or finishing, that end step is
     * skipped and the hint stays visible.
     */
    public void hideLoveFansHint(final Activity hostActivity, boolean isLevel5) {
        if (isLevel5) {
            return;
        }
        loveFansOutAnim = AnimationUtils.loadAnimation(NineShowApplication.appContext, R.anim.lovefans_out);
        loveFansOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    loveFansHintLayout.setVisibility(View.GONE);
                    loveFansImage.setImageResource(R.drawable.lovefans_anim);
                    loveFansDrawable = (AnimationDrawable) loveFansImage.getDrawable();
                    loveFansDrawable.start();
                }

            }
        });
        loveFansHintLayout.startAnimation(loveFansOutAnim);
    }

    /**
     * Acts only while a drawable started by this helper is running; the static icon is set before
     * the old drawable is stopped.
     */
    public void stopLoveFansAnim() {
        if (loveFansDrawable != null && loveFansDrawable.isRunning()) {
            loveFansImage.setImageResource(R.drawable.mblive_lovefans_icon);
            loveFansDrawable.stop();
        }
    }

    /**
     * The room type is read from the fragment when the runnable runs; a coin value of 35000 is
     * shown as "35000" in fansValueText for types 8 and 10 and in anchorCoinText otherwise.
     */
    public void setCoinText(final long coin) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (fragment.getRoomInfo().getRoomType() == 8 || fragment.getRoomInfo().getRoomType() == 10) {
                    if (fansValueText != null) {
                        fansValueText.setText(new StringBuffer().append(coin).toString());
                    }
                } else {
                    if (anchorCoinText != null) {
                        anchorCoinText.setText(new StringBuffer().append(coin).toString());
                    }
                }

            }
        });
    }

}
