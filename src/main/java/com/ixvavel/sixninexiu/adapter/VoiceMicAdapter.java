/*
 * Renders a fixed set of eight voice-chat mic seats in a RecyclerView, starting from numbered
 * placeholder seats. Callers change state through setters that either edit entries in userList
 * (volume, mute state, coins, emotes, swaps) or replace mode fields (mic open, heart mode, heart
 * count and result, hat info, MVP info), then trigger a notify so bindUser rebuilds the whole seat
 * view from that state. Speaking animations depend on voiceUsersById, which only updateSound
 * fills, and are cached per user id in animationsByUserId. Seat positions are 0-based internally,
 * while swapUsers, mic numbers in the bean data and the shown seat label are 1-based.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.HeartResultBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FastClickGuard;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.HeartbeatPanel;
import com.ixvavel.sixninexiu.common.util.TeamPkController;
import com.ixvavel.sixninexiu.common.util.UserChecks;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.PhizSVGAView;
import com.ixvavel.sixninexiu.view.RoundAngleFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceMicAdapter extends RecyclerView.Adapter<VoiceMicAdapter.MicViewHolder> {
	
	/**
	 * Receives the 0-based position of the tapped seat.
	 */
	public interface OnItemClickListener{
		public void onItemClick(int position);
	}
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener){
		this.clickListener = itemClickListener;
	}
	
	/**
	 * Speaking animation per user id; the value is the AnimationDrawable of the holder that first
	 * showed that user speaking, and it is reused on later binds.
	 */
	private Map<String, AnimationDrawable> animationsByUserId = new HashMap<>();
	
	/**
	 * One entry per seat, index 0 being seat 1; an entry with an empty userId is an empty seat.
	 */
	private List<MoreVoiceUserInfo> userList = new ArrayList<>(MIC_COUNT);
	
	/**
	 * Latest speaking state per user id as recorded by updateSound; bindUser only draws the wave
	 * for users found here.
	 */
	private Map<String, MoreVoiceUserInfo> voiceUsersById = new HashMap<String, MoreVoiceUserInfo>();
	private Context context;
	private OnItemClickListener clickListener;
	
	/**
	 * getItemCount always reports this many seats, whatever the list holds.
	 */
	public static final int MIC_COUNT = 8;
	
	/**心动模式**/
	private int heartCount,stage;
	/**
	 * When false, bindUser hides heart results and hats and may show MVP marks instead.
	 */
	private boolean micOpen; //麦克风是否开启
	private int micMode; //心动模式
	/**
	 * Host-side heart picks per seat, read through HeartbeatPanel.getMicByIndex.
	 */
	private HeartResultBean heartResult; //心动 立心模式
	private GrapHatInfoBean grapHatInfo; //抢帽子 守护星
	/**
	 * Holds the MVP and clown seat numbers shown while the mic is closed and mvpMode is on.
	 */
	private GrapHatInfoBean mvpClownInfo;
	private boolean mvpMode;
	public VoiceMicAdapter(Context context ) {
		this.context = context;
		initAudienceSlots();
	}
	
	/**
	 * Fills every seat with an empty placeholder whose name is the formatted seat number 1 to 8,
	 * so eight seats show before any user data arrives.
	 */
	private void initAudienceSlots() {
		userList.clear();
		for (int i = 0; i < MIC_COUNT; i++) {
			MoreVoiceUserInfo u = new MoreVoiceUserInfo();
			u.userId = null;
			u.userName = String.format(context.getResources().getString(R.string.mb_voice_audience_user_name),i + 1);
			userList.add(u);
		}
	}
	
	public List<MoreVoiceUserInfo> getUserList() {
		return userList;
	}
	
	public MoreVoiceUserInfo getItem(int position) {
		return userList.get(position);
	}
	
	public int getUserCount() {
		return userList.size();
	}
	
	/**麦位交换
	 * 客户端视觉和逻辑相反 前一后退 后一前进**/
	public void swapUsers(int fromPosition, int toPosition) {
		// Arguments are 1-based seat numbers: swapUsers(1, 3) swaps indices 0 and 2, and a full
		// refresh redraws both seats.
		Collections.swap(userList, fromPosition-1, toPosition-1);
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public MicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new MicViewHolder(LayoutInflater.from(context).inflate(R.layout.live_more_voice_item, null));
	}
	
	/**
	 * Replaces an existing slot without notifying, so the caller must refresh; position must be
	 * below the list size.
	 */
	public void setUser(MoreVoiceUserInfo info, int position) {
		userList.set(position, info);
	}
	

	/**根据音量更新说话状态**/
	public void updateSound(String userId, float volume) {

		// Every seat holding the id is updated and redrawn; the loop does not stop at the first
		// match.
		for (int i = 0; i < userList.size(); i++) {
			MoreVoiceUserInfo info = userList.get(i);
			if (TextUtils.equals(userId, info.userId)) {

				// A volume of 10 or more counts as speaking: 12.5 sets isSound to 1, 3.0 sets it
				// to 0.
				if (volume >= 10) {
					info.isSound = 1;
					userList.set(i, info);
					// Mirrors the entry into voiceUsersById, which bindUser consults before
					// drawing the wave.
					voiceUsersById.put(userId, info);
				} else {
					info.isSound = 0;
					userList.set(i, info);
					voiceUsersById.put(userId, info);
				}
				notifyItemChanged(i);
			}

		}

	}
	
	
	/*
	* 设置阶段及MVP模式
	* */
	public void setMicState(int stage, boolean mvpMode){
		this.stage = stage;
		this.mvpMode = mvpMode;
		// Stage 0 clears heart count, heart result, hat info and MVP info together.
		if (this.stage==0){
			reset(true);
			clearMvpInfo(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Only clears when asked; false leaves the MVP info as it is.
	 */
	public void clearMvpInfo(boolean isSetNull) {
		if (isSetNull){
			mvpClownInfo=null;
		}
	}


	/*
	* 设置当前麦位状态
	* */
	public void setMvpInfo(int stage, GrapHatInfoBean mvpClownInfo) {
		this.stage = stage;
		this.mvpClownInfo=mvpClownInfo;
		notifyDataSetChanged();
	}

	/*
	* 绑定数据
	* */
	private void bindUser(final MicViewHolder viewHolder, int position){
		if(context == null)
			return;
		MoreVoiceUserInfo info;
		// Positions past the list get a blank entry, since getItemCount is fixed at eight.
		if(position < userList.size())
			info = userList.get(position);
		else
			info = new MoreVoiceUserInfo(0);
		// An emote plays once: its URL is cleared after starting so later rebinds do not replay
		// it.
		if(viewHolder.svgaView!=null&&info.svgaUrl!=null&&info!=null&&!TextUtils.isEmpty(info.userId)) {
			viewHolder.svgaView.setVisibility(View.VISIBLE);
			viewHolder.svgaView.startPlay(info.svgaUrl,info.chatMassage);//播放动画
			info.svgaUrl = null;
			userList.set(position, info);
		}
		ViewGroup.LayoutParams layoutParams = viewHolder.rootView.getLayoutParams();
		// Each seat is a quarter of the screen's short side wide, e.g. 1080 px gives 270 px.
		layoutParams.width = NineShowApplication.getScreenShortSide(context)/4;
		viewHolder.rootView.setLayoutParams(layoutParams);
		if (!TextUtils.isEmpty(info.userId)) {
			// Occupied seat: sex 2 selects the lady background, heat icon and text colour, any
			// other value the man set.
			viewHolder.headBg.setVisibility(View.VISIBLE);
			//判断性别
			if (info.getSex() == 2) {
				viewHolder.headBg.setImageResource(R.drawable.adapter_voice_head_lady_bg);
				viewHolder.heatIcon.setImageResource(R.drawable.adapter_voice_heat_lady_bg);
				viewHolder.heatIndex.setTextColor(Color.parseColor("#EF5256"));
			} else {
				viewHolder.headBg.setImageResource(R.drawable.adapter_voice_head_man_bg);
				viewHolder.heatIcon.setImageResource(R.drawable.adapter_voice_heat_man_bg);
				viewHolder.heatIndex.setTextColor(Color.parseColor("#4E5EE3"));
			}

			// Users without an entry from updateSound, or whose recorded isVoice is not 0, skip
			// this wave block.
			if ((voiceUsersById.get(info.userId) != null) && voiceUsersById.get(info.userId).isVoice == 0) {
				if (voiceUsersById.get(info.userId).isSound == 1) {
					// The first time this user speaks, the holder's own AnimationDrawable is
					// filled with frames and cached under the user id.
					if (animationsByUserId.get(info.userId) == null) {
						if (info.getSex() == 2) //播放声波
							addSoundFrames(1, viewHolder.soundAnimation);
						else
							addSoundFrames(0, viewHolder.soundAnimation);
						animationsByUserId.put(info.userId, viewHolder.soundAnimation);
					}

					if (animationsByUserId.get(info.userId) != null) {
						// addSoundFrames appends, so frames are only added to an empty drawable;
						// adding again would double the cycle.
						if (animationsByUserId.get(info.userId).getNumberOfFrames() == 0) {
							if (info.getSex() == 2) //播放声波
								addSoundFrames(1, viewHolder.soundAnimation);
							else
								addSoundFrames(0, viewHolder.soundAnimation);
							animationsByUserId.put(info.userId, viewHolder.soundAnimation);
						}
						viewHolder.progressIcon.setImageDrawable(animationsByUserId.get(info.userId));
						animationsByUserId.get(info.userId).start();
					}
					viewHolder.progressIcon.setVisibility(View.VISIBLE);
				} else {
					// Below the volume threshold the cached animation stops and the wave is
					// hidden, but the drawable stays cached for reuse.
					if (animationsByUserId.get(info.userId) != null)
						animationsByUserId.get(info.userId).stop();
					viewHolder.progressIcon.setVisibility(View.INVISIBLE);
				}
			}

		} else {//空麦位
			// Empty seat: stop and drop any cached animation and fall back to the neutral
			// background and grey label.
			if (animationsByUserId.get(info.userId) != null)
				animationsByUserId.get(info.userId).stop();
			animationsByUserId.remove(info.userId);
			viewHolder.progressIcon.setVisibility(View.INVISIBLE);
			viewHolder.headBg.setVisibility(View.GONE);
			viewHolder.emptyIcon.setVisibility(View.VISIBLE);
			viewHolder.headBg.setImageResource(R.drawable.adapter_voice_head_normal_bg);
			viewHolder.heatIcon.setImageResource(R.drawable.adapter_voice_heat_normal_bg);
			viewHolder.heatIndex.setTextColor(Color.parseColor("#666666"));
		}
		// The label shows the 1-based seat number.
		viewHolder.heatIndex.setText(position + 1 + "");
		String name = info.userName;
		// Stealth users show a fixed alias instead of their name.
		if (info.getIsStealth() == 1)
			name = "神秘人";
		viewHolder.nameText.setText(name);
		viewHolder.heatText.setText(CommonUtils.formatNumberPadded(info.myMoney));
		String imgUrl = info.headImage;
		if (!UserChecks.isEmptyText(imgUrl)) {
			viewHolder.emptyIcon.setVisibility(View.GONE);
			viewHolder.avatar.setVisibility(View.VISIBLE);
			// The last loaded URL is kept as a tag on emptyIcon so rebinds with the same image
			// skip reloading; stealth users get a fixed mystery avatar instead.
			if (!TextUtils.equals(imgUrl, (CharSequence) viewHolder.emptyIcon.getTag(R.id.glide_tag))) {
				if (info.getIsStealth() == 0) {
					GlideUtils.loadWithFallbackRes(context, imgUrl, viewHolder.avatar, R.drawable.icon_head_default);
				} else {
					viewHolder.avatar.setImageResource(R.drawable.sendgift_mystery_head_icon);
				}
				viewHolder.emptyIcon.setTag(R.id.glide_tag, imgUrl);
			}
		} else {
			viewHolder.emptyIcon.setVisibility(View.VISIBLE);
			viewHolder.avatar.setVisibility(View.GONE);
		}

		if (!UserChecks.isEmptyText(info.userId)) {
			// isVoice 0 hides the mute icon; any other value stops the wave and shows the mute
			// icon.
			if (info.isVoice == 0) {
				viewHolder.notVoiceIcon.setVisibility(View.GONE);
				viewHolder.emptyIcon.setVisibility(View.GONE);
			} else {
				if (viewHolder.soundAnimation != null)
					viewHolder.soundAnimation.stop();

				viewHolder.progressIcon.setVisibility(View.INVISIBLE);
				viewHolder.notVoiceIcon.setVisibility(View.VISIBLE);
				viewHolder.emptyIcon.setVisibility(View.GONE);
			}
		} else {
			viewHolder.notVoiceIcon.setVisibility(View.GONE);
			viewHolder.emptyIcon.setVisibility(View.VISIBLE);
		}

		// Holders are recycled, so all overlays are reset here before the mode branches decide
		// what to show.
		viewHolder.resultBg.setVisibility(View.GONE);
		viewHolder.hatLayout.setVisibility(View.INVISIBLE);
		viewHolder.hatIcon.setVisibility(View.INVISIBLE);
		viewHolder.levelText.setVisibility(View.INVISIBLE);

		if(micOpen){

			viewHolder.headBg.setVisibility(View.VISIBLE);
			// With the mic open the background follows the seat, not the user: positions 0-3 use
			// the lady background, 4-7 the man one.
			if(position<4){

				viewHolder.headBg.setImageResource(R.drawable.adapter_voice_head_lady_bg);
			}else {
				viewHolder.headBg.setImageResource(R.drawable.adapter_voice_head_man_bg);
			}

			// Audience view in heart mode 2: only the seat at currentOptMicNum (1-based) shows
			// heartCount, with the woman icon for 1-4 and the man icon above 4; heartCount 3 gives
			// woman, 6 gives man.
			if(!RoomInfo.isCompere&&micMode==2&&ConnectVoiceInfo.myRequsetStatus==2&&!TextUtils.isEmpty(info.userId)){

				if(heartCount>0&&heartCount-1<4&&ConnectVoiceInfo.currentOptMicNum-1==position){

					viewHolder.resultIcon.setImageResource(R.drawable.icon_heart_woman);
					viewHolder.resultNum.setText(String.valueOf(heartCount));
					viewHolder.resultNum.setTextColor(Color.parseColor("#EF5256"));
					viewHolder.resultBg.setVisibility(View.VISIBLE);

				}else if(heartCount>0&&heartCount-1>3&&ConnectVoiceInfo.currentOptMicNum-1==position){

					viewHolder.resultIcon.setImageResource(R.drawable.icon_heart_man);
					viewHolder.resultNum.setText(String.valueOf(heartCount));
					viewHolder.resultNum.setTextColor(Color.parseColor("#4E5EE3"));
					viewHolder.resultBg.setVisibility(View.VISIBLE);
				}else {
					viewHolder.resultBg.setVisibility(View.GONE);
				}
			}

			// Null when no heart result is set or none exists for this position, which skips the
			// next two blocks.
			MicBean micBean = HeartbeatPanel.getMicByIndex(heartResult, position);

			// Host view in heart mode 2: the seat shows the 1-based seat it picked, dstMicNum 1-4
			// with the woman icon, 5 and up with the man icon, and nothing for 0 or less.
			if(RoomInfo.isCompere&&micMode==2&&micBean!=null&&!TextUtils.isEmpty(info.userId)){

				if(micBean.getDstMicNum()>0&&micBean.getDstMicNum()<5){

					viewHolder.resultIcon.setImageResource(R.drawable.icon_heart_woman);
					viewHolder.resultNum.setText(String.valueOf(micBean.getDstMicNum()));
					viewHolder.resultNum.setTextColor(Color.parseColor("#EF5256"));
					viewHolder.resultBg.setVisibility(View.VISIBLE);

				}else if(micBean.getDstMicNum()>4){

					viewHolder.resultIcon.setImageResource(R.drawable.icon_heart_man);
					viewHolder.resultNum.setText(String.valueOf(micBean.getDstMicNum()));
					viewHolder.resultNum.setTextColor(Color.parseColor("#4E5EE3"));
					viewHolder.resultBg.setVisibility(View.VISIBLE);
				}else {
					viewHolder.resultBg.setVisibility(View.GONE);
				}
			}

			// Mode 3 result: a successful pick shows its target seat as above, while an
			// unsuccessful one with a target shows a broken heart without a number.
			if(micMode==3&&micBean!=null&&!TextUtils.isEmpty(info.userId)){

				if(micBean.getIsSucc()==1&&micBean.getDstMicNum()>0){

					if(micBean.getDstMicNum()>0&&micBean.getDstMicNum()<5){

						viewHolder.resultIcon.setImageResource(R.drawable.icon_heart_woman);
						viewHolder.resultNum.setText(String.valueOf(micBean.getDstMicNum()));
						viewHolder.resultNum.setTextColor(Color.parseColor("#EF5256"));
						viewHolder.resultBg.setVisibility(View.VISIBLE);

					}else if(micBean.getDstMicNum()>4){

						viewHolder.resultIcon.setImageResource(R.drawable.icon_heart_man);
						viewHolder.resultNum.setText(String.valueOf(micBean.getDstMicNum()));
						viewHolder.resultNum.setTextColor(Color.parseColor("#4E5EE3"));
						viewHolder.resultBg.setVisibility(View.VISIBLE);
					}else {
						viewHolder.resultBg.setVisibility(View.GONE);
					}

				}else if(micBean.getIsSucc() == 0&&micBean.getDstMicNum()>0){

					viewHolder.resultIcon.setImageResource(R.drawable.icon_heart_broken);
					viewHolder.resultNum.setText("");
					viewHolder.resultBg.setVisibility(View.VISIBLE);

				}else {
					viewHolder.resultBg.setVisibility(View.GONE);
				}
			}

			// Hat holders: the upper one must be seat 1-4 and the lower one seat 5 or above, each
			// drawn only on its own seat; -1 or empty text from HeartbeatPanel skips that part.
			if(grapHatInfo!=null){

				//上边麦位
				if(grapHatInfo.getUpMaxMicNum()>0&&grapHatInfo.getUpMaxMicNum()<5&&
						grapHatInfo.getUpMaxMicNum()-1==position&&!TextUtils.isEmpty(info.userId)){

					int hatIcon = HeartbeatPanel.getUpHatIconRes(grapHatInfo);
					int levelColor = HeartbeatPanel.getUpHatColor(grapHatInfo);
					String levelTxt = HeartbeatPanel.getUpHatLevelText(grapHatInfo);

					if(hatIcon!=-1){

						viewHolder.hatIcon.setImageResource(hatIcon);
						viewHolder.hatIcon.setVisibility(View.VISIBLE);
					}
					if(!TextUtils.isEmpty(levelTxt)&&levelColor!=-1){

						viewHolder.levelText.setText(levelTxt);
						viewHolder.levelText.setBackgroundColor(levelColor);
						viewHolder.levelText.setVisibility(View.VISIBLE);
					}

					viewHolder.hatLayout.setVisibility(View.VISIBLE);
				}
				//下边麦位
				if(grapHatInfo.getDownMaxMicNum()>4&&
						grapHatInfo.getDownMaxMicNum()-1==position&&!TextUtils.isEmpty(info.userId)){
					int hatIcon = HeartbeatPanel.getDownHatIconRes(grapHatInfo);
					int levelColor = HeartbeatPanel.getDownHatColor(grapHatInfo);
					String levelTxt = HeartbeatPanel.getDownHatLevelText(grapHatInfo);

					if(hatIcon!=-1){

						viewHolder.hatIcon.setImageResource(hatIcon);
						viewHolder.hatIcon.setVisibility(View.VISIBLE);
					}
					if(!TextUtils.isEmpty(levelTxt)&&levelColor!=-1){

						viewHolder.levelText.setText(levelTxt);
						viewHolder.levelText.setBackgroundColor(levelColor);
						viewHolder.levelText.setVisibility(View.VISIBLE);
					}

					viewHolder.hatLayout.setVisibility(View.VISIBLE);
				}

			}

		}else {
			//关闭麦克风
			if(TextUtils.isEmpty(info.userId)){
				// Closed mic: an empty seat also loses its background, and heart and hat overlays
				// are hidden.
				viewHolder.headBg.setVisibility(View.GONE);
			}
			viewHolder.resultBg.setVisibility(View.GONE);
			viewHolder.hatLayout.setVisibility(View.INVISIBLE);
		}

		// While the mic is closed, mvpMode shows MVP and clown marks on the seats whose 1-based
		// micNum matches; otherwise the closed-mic hiding is applied again.
		if(!micOpen) {
			if (mvpMode) {
				viewHolder.headBg.setVisibility(View.VISIBLE);
				if(position<4){
					viewHolder.headBg.setImageResource(R.drawable.adapter_voice_head_lady_bg);
				}else {
					viewHolder.headBg.setImageResource(R.drawable.adapter_voice_head_man_bg);
				}
				if (mvpClownInfo != null && !TextUtils.isEmpty(info.userId)) {
					MicBean mvpInfo=mvpClownInfo.getMvpInfo();
					MicBean clownInfo=mvpClownInfo.getClownInfo();

						// MVP seat: the MVP icon plus a level badge when TeamPkController gives
						// non-empty text and a colour other than -1.
						if(mvpInfo!=null&&mvpInfo.getMicNum()==position+1){
							viewHolder.hatIcon.setImageResource(R.drawable.icon_voice_one_mvp);
							viewHolder.hatIcon.setVisibility(View.VISIBLE);
							viewHolder.levelLayout.setVisibility(View.VISIBLE);

							String levelTxt = TeamPkController.formatLevelLabel(mvpInfo);

							int levelColor = TeamPkController.getMicColor(mvpInfo);
							if (!TextUtils.isEmpty(levelTxt) && levelColor != -1) {

								viewHolder.levelText.setText(levelTxt);
								viewHolder.levelText.setBackgroundColor(levelColor);
								viewHolder.levelText.setVisibility(View.VISIBLE);
								viewHolder.levelLayout.setVisibility(View.VISIBLE);
							}

							viewHolder.hatLayout.setVisibility(View.VISIBLE);
						}

						// Clown seat: the level badge is hidden and the icon is only made visible
						// when formatLevelText returns text; if both match one seat, the clown
						// image replaces the MVP one.
						if(clownInfo!=null&&clownInfo.getMicNum()==position+1){
							//显示丑小鸭图标
							viewHolder.hatIcon.setImageResource(R.drawable.icon_voice_two_ugly);
							viewHolder.levelLayout.setVisibility(View.INVISIBLE);
							String lable = TeamPkController.formatLevelText(clownInfo);
							if(!TextUtils.isEmpty(lable)){
								viewHolder.hatIcon.setVisibility(View.VISIBLE);
							}
							viewHolder.hatLayout.setVisibility(View.VISIBLE);
						}
				}
			} else {
				//关闭麦克风
				if (TextUtils.isEmpty(info.userId)) {
					viewHolder.headBg.setVisibility(View.GONE);
				}
				viewHolder.resultBg.setVisibility(View.GONE);
				viewHolder.hatLayout.setVisibility(View.INVISIBLE);
			}
		}
	}



	/**
	 * posit is a 0-based seat index; a null message or an index past the list is ignored. The URL
	 * and message are stored on the seat and bindUser plays them on the next bind.
	 */
	public void setPhiz(int posit, ChatMessage chatMassage){
		if(chatMassage==null)
			return;

		if(posit>=userList.size())
			return;

		MoreVoiceUserInfo info = userList.get(posit);

		if (chatMassage.getEmotionId() == 2 || chatMassage.getEmotionId() == 12) {
			info.svgaUrl = "emjoy_" + chatMassage.getEmotionId() + ".svga";
		} else {
			info.svgaUrl = String.format(context.getString(R.string.mb_voice_audience_phiz_url), chatMassage.getEmotionId() + "");

		}
		info.svgaUrl = String.format(context.getString(R.string.mb_voice_audience_phiz_url), chatMassage.getEmotionId() + "");//动画播放地址


		info.chatMassage = chatMassage;//存储消息
		userList.set(posit, info);
		notifyItemChanged(posit);
	}

	/**
	 * Mode 0 clears all heart, hat and MVP state; any mode redraws every seat.
	 */
	public void setHeartMode(int micMode, boolean micOpen){
		this.micMode = micMode;
		this.micOpen = micOpen;
		if (micMode==0){
			reset(true);
			clearMvpInfo(true);
		}
		notifyDataSetChanged();
	}


	/**
	 * Always clears the heart count and result; hat info only when isSetNull is true.
	 */
	public void reset(boolean isSetNull) {
		this.heartCount = 0;
		this.heartResult = null;
		if(isSetNull){
			this.grapHatInfo = null;
		}

	}

	/**
	 * Each of these setters also overwrites micMode, so the last call decides which result branch
	 * bindUser takes.
	 */
	public void setHeartCount(int micMode,int heartCount) {
		this.micMode = micMode;
		this.heartCount = heartCount;
		notifyDataSetChanged();
	}

	public void setHeartResult(int micMode,HeartResultBean heartResult) {
		this.micMode = micMode;
		this.heartResult = heartResult;
		notifyDataSetChanged();
	}

	public void setGrapHatInfo(int micMode,GrapHatInfoBean grapHatInfo){
		this.micMode = micMode;
		this.grapHatInfo = grapHatInfo;
		notifyDataSetChanged();
	}

	
	@Override
	public void onBindViewHolder(@NonNull final MicViewHolder holder, final int position) {
		bindUser(holder, position);
		// The listener is rebuilt on each bind so it carries the position of that bind.
		holder.flRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The debounce key is view id plus position, so each seat is throttled separately.
				if (FastClickGuard.isFastDoubleClick(v.getId()+position)) {
					return;
				}
				if (clickListener != null) {
					clickListener.onItemClick(position);
				}
			}
		});
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so after a swap an id refers to whichever user now sits there.
		return position;
	}
	
	@Override
	public int getItemCount() {
		return MIC_COUNT;
	}

	//更新金币
	public void setMyMoney(int micNum, long mymoney){
		// The seat is found by comparing each userId with micNum as decimal text; only the first
		// match is updated and redrawn.
		String userId = micNum+"";
		if (userList != null && userList.size() > 0) {
			for (int i = 0; i < userList.size(); i++) {
				MoreVoiceUserInfo info = userList.get(i);
				if (info == null) {
					continue;
				}
				if (TextUtils.equals(info.userId, userId)) {
					info.myMoney = mymoney;
					notifyItemChanged(i);
					break;
				}
			}
		}
	}


	/**
	 * The long id is compared as decimal text; only the first matching seat changes and is
	 * redrawn.
	 */
	public void setVoiceState(long userId, int isVoice){
		if (userList != null && userList.size() > 0) {
			for (int i = 0; i < userList.size(); i++) {
				MoreVoiceUserInfo info = userList.get(i);
				if (info == null) {
					continue;
				}
				if (TextUtils.equals(info.userId,userId+"")) {
					info.isVoice = isVoice;
					notifyItemChanged(i);
					break;
				}
			}
		}
	}

	/*
	 * 添加帧动画
	 * @param micType 女：1 其他：0
	 * */
	public void addSoundFrames(int micType,AnimationDrawable anim){
		// Appends 18 frames, resource suffixes 25 to 42, at 80 ms each, about a 1.44 s cycle;
		// micType 1 uses the girl set, any other value the male set.
		for (int i = 25; i<=42; i++){
			String micTypeName = (micType==1)?"more_voice_sound_girl_anim_":"more_voice_sound_male_anim_";
			int resId = NineShowApplication.appContext.getResources().getIdentifier(micTypeName+i, "drawable",
					NineShowApplication.appContext.getPackageName());
			anim.addFrame(NineShowApplication.appContext.getResources().getDrawable(resId), 80);
		}
	}

	/**
	 * Looks up each seat view once; every holder owns its own empty AnimationDrawable, which
	 * bindUser fills and caches per user.
	 */
	class MicViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		View flRoot;
		CircularImageView avatar;
		ImageView emptyIcon;
		ImageView notVoiceIcon; //声音
		TextView heatText;
		ImageView headBg;
		ImageView heatIcon; //心动值
		TextView heatIndex;
		ImageView progressIcon;
		AnimationDrawable soundAnimation;
		PhizSVGAView svgaView;
		View rootView; //根布局
		FrameLayout resultBg; //结果背景
		ImageView resultIcon; // 结果图标
		TextView resultNum; // 结果数
		RelativeLayout hatLayout; //帽子布局
		RoundAngleFrameLayout levelLayout; //等级
		ImageView hatIcon;//帽子
		TextView levelText; //等级
		MicViewHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.rl_root);
			nameText = (TextView) itemView.findViewById(R.id.tv_bom_name);
			flRoot = itemView.findViewById(R.id.fl_root);
			avatar = (CircularImageView) itemView.findViewById(R.id.user_icon);
			emptyIcon=itemView.findViewById(R.id.user_empty_icon);
			notVoiceIcon = itemView.findViewById(R.id.user_not_voice_icon);
			heatText = itemView.findViewById(R.id.tv_user_heat);
			heatIcon = itemView.findViewById(R.id.user_heat);
			headBg = itemView.findViewById(R.id.iv_user_icon_bg);
			heatIndex = (TextView) itemView.findViewById(R.id.user_heat_index);
			progressIcon = itemView.findViewById(R.id.iv_progress);
			soundAnimation = new AnimationDrawable();
			svgaView = itemView.findViewById(R.id.svga_view);
			resultBg= itemView.findViewById(R.id.fl_result_bg);
			resultIcon=itemView.findViewById(R.id.iv_result_bg);
			resultNum = itemView.findViewById(R.id.tv_result_num);
			hatLayout=itemView.findViewById(R.id.rl_hat);
			levelLayout=itemView.findViewById(R.id.rl_level);
			hatIcon = itemView.findViewById(R.id.iv_hat);
			levelText = itemView.findViewById(R.id.tv_level);
		}
		
	}
}
