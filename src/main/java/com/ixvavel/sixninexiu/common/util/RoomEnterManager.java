/*
 * Drives the profile card that opens when a user or anchor is tapped in a live room, plus the
 * report, blacklist, kick, video and dynamic-post menus that hang off it. showMenu, or the PK
 * variant of bindViews, builds an AlertDialog and stores the target's room, user and anchor data
 * in instance fields. The bind methods fill the views from those fields, and the fetch methods
 * request fresh data, replace the fields and post numbered messages to handler, which rebinds the
 * card on the handler's thread. onClick and the popup listeners later read the same fields, so
 * showMenu (or the PK bindViews) must run before any of them. The instance also registers for two
 * room-closing broadcasts, and receiving either unregisters it.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BadgeAdapter;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AcceptBean;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.Badge;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserBean;
import com.ixvavel.sixninexiu.bean.UserPageInfoBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.callback.VideoOperationCallback;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.fragment.DiscoveryParentFragment;
import com.ixvavel.sixninexiu.fragment.DynamicPublishFragment;
import com.ixvavel.sixninexiu.fragment.GarageFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.HeadBoxView;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyBottomDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.dialog.PersonalInforDialog;
import com.ixvavel.sixninexiu.view.shape.RoundLinearLayout;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most callers reach one shared instance through getInstance, though the hideCrown constructor
 * allows separate ones. It overrides BaseBroadcastPanel's receiver hooks (onReceive,
 * configureFilter, shouldRegister, onReceiverReady) and is the click listener for every card
 * button that passes this to setOnClickListener.
 */
public class RoomEnterManager extends BaseBroadcastPanel implements
		View.OnClickListener {

	/**
	 * Used as the log tag for the raw responses logged in setManagerRole and fetchUserInfoByRid.
	 */
	public static final String LOG_TAG = "MBOperationManager";
	/**
	 * Compared against blacklistState: STATE_ONE means the viewer has blacklisted the target and
	 * leads to an offer to remove them, STATE_TWO means the viewer is blacklisted and leads to a
	 * toast, and any other value lets the action go ahead.
	 */
	public static final int STATE_ZERO = 0;
	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;
	/**
	 * ROLE_ONE and ROLE_TWO are panelType values. Only ROLE_ONE makes the set-manager button
	 * clickable in updateManagerButton.
	 */
	public final static int ROLE_ONE = 1;
	public static final int ROLE_TWO = 2;
	/**
	 * The TYPE_ values serve more than one purpose. THREE and EIGHT are panelType values. FOUR,
	 * FIVE, SIX and SEVEN are identityType values: 4 is an anchor from the room, 5 a mic user, 6
	 * an anchor read from voice mic info. FOUR and FIVE also pick the friend-request target in
	 * sendFriendRequest and deleteFriend.
	 */
	public static final int TYPE_EIGHT = 8;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;
	public static final int TYPE_FIVE = 5;
	public static final int TYPE_SEVEN = 7;
	public static final int TYPE_SIX = 6;
	/**
	 * Passed as the record type to openMenuAction by the "post video" option of
	 * showPhotoOrVideoMenu.
	 */
	private static final int VIDEO_RECORD_TYPE = 17;
	/**
	 * When true, bindViews hides the chat, gift, operation and friend buttons on the user layer,
	 * the same as it does for rooms "666" and "999". Being static, it affects every instance.
	 */
	public static boolean sHideOperations;
	private static final int MSG_ONE = 1;
	private static final int MSG_TWO = 2;
	private static final int MSG_NINE = 9;
	private static final int MSG_TEN = 10;
	/**
	 * Handled by handler, which rereads the fans count from roomInfo. It is posted with
	 * FOLLOW_REFRESH_DELAY (300 ms) after a follow or unfollow succeeds.
	 */
	private static final int MSG_REFRESH_FANS = 11;
	private static final int FOLLOW_REFRESH_DELAY = 300;
	/**
	 * Guard shared by all instances. checkSendStateAndChat sets it before its request and clears
	 * it in both the success and failure callbacks, so taps made while a request is pending are
	 * dropped.
	 */
	private static boolean sGreetSending;
	/**
	 * Created lazily by getInstance with the no-argument constructor, so the shared instance
	 * always has hideCrown false.
	 */
	private static RoomEnterManager sInstance;

	/**
	 * Image options for avatars: RGB_565 bitmaps, in-memory cache, sampled scaling, and
	 * placeholder drawables for loading, empty URI and failure. Both constructors build the same
	 * options.
	 */
	private DisplayImageOptions imageOptions;
	Activity activity;
	/**
	 * The profile card. Each showMenu or PK bindViews call creates a new one. getRegistry, handler
	 * message 6 and several click paths dismiss it.
	 */
	private AlertDialog mainDialog;
	/**
	 * Anchor data loaded for the PK opponent by fetchAnchorInfoByRoomId. Handler message 14 uses
	 * it to fill the PK card.
	 */
	private AnchorInfo pkAnchorInfo;
	/**
	 * The popup root and window are shared by showReportMenu, showUserReportMenu,
	 * showVideoOperationMenu and showDynamicItemMenu. The first three test for a view id that only
	 * their own layout has, and re-inflate and drop the window when the current root belongs to
	 * another layout.
	 */
	private View popupRootView;
	private PopupWindow popupWindow;
	private LinearLayout popupContainer;
	private TextView reportView;
	private TextView pullToBlacklistView;
	private TextView popupCancelView;
	private TextView deleteVideoView;
	private TextView saveVideoView;
	/**
	 * Chat mode of the host room. 0 uses the public and private chat panel calls, any other value
	 * uses the game chat calls, and 19 lets checkStrangerChatStatus open private chat without
	 * asking the server.
	 */
	int roomType;
	private ImageView operatorIcon;
	private LinearLayout badgeLayout;
	private ImageView anchorLevelIcon;

	/**
	 * Invoked by hideAudienceView. The card's dismiss listener sets it to null, so a caller has to
	 * set it again for each card that is shown.
	 */
	private DismissCallback dismissCallback;
	private TextView mysteryNoticeView;
	private View kickoutPopupView;
	private PopupWindow kickoutPopup;
	private LinearLayout userNameLayout;
	/**
	 * The nickname passed to showMenu. bindUserInfo copies it into the user when fetched data has
	 * no nickname, and shows the operator icon only when it is not the mystery-person name.
	 */
	private String fallbackNickname;
	private String otherUid;
	private ImageView levelAnchorIcon;
	private ImageView anchorLevelIcon2;

	/**
	 * Told by blacklistCallback when an anchor target has been blacklisted, so the room can react.
	 */
	private BlacklistListener blacklistListener;

	/**
	 * Replaced in several places: by the showMenu argument, by bindViews, by fetchAnchorInfoByRid
	 * results and by showPersonalDialog. The greet button and the anchor-bind methods read it.
	 */
	AnchorInfo anchorInfo;

	private LinearLayout commonLayer;
	private LinearLayout anchorLayer;
	private LinearLayout commonInfoView;
	private TextView anchorAddFriendView; // 添加好友
	private TextView anchorDelFriendView; // 删除好友
	private TextView delFriendView;
	private TextView addFriendView;

	private ImageView levelIcon;
	private ImageView nextLevelIcon;
	private MyRoundCornerProgressBar levelProgressBar;
	private TextView progressTipsView;
	/**
	 * Sent once with the next fetchUserInfoByRid and then reset to 0, so a caller sets it just
	 * before opening the card for the request it should affect.
	 */
	public int fromFansRank = 0;
	/**
	 * roomInfo, userBase, panelType, identityType and roomId describe the card currently open.
	 * Each showMenu call overwrites them, and handler messages and delayed runnables read whatever
	 * values they hold when they run.
	 */
	RoomInfo roomInfo;
	UserBase userBase;
	private int panelType;
	int identityType;
	String roomId;
	/**
	 * Set from UserBase.isRobot in showMenu. When true, fetchUserInfoByRid sends no request and
	 * the card keeps the data it was opened with.
	 */
	private boolean isRobotUser = false;
	/**
	 * Uid string used when no UserBase was given. fetchUserPageInfo, the fetch by room id, the
	 * greet button and checkStrangerChatStatus fall back to it.
	 */
	private String targetUid;
	private ImageView crownView;
	private boolean hideCrown = false;
	private RoomPanelCallbacks chatPanel;
	private GridView guardGridView;
	private LinearLayout userInfoLayout; // 用户信息布局
	/**
	 * Set to true by the PK bindViews and back to false by showMenu. It chooses the PK branch of
	 * the avatar click.
	 */
	private boolean isPkPanel;
	private RoundLinearLayout anchorGreetLayout;
	private RoundLinearLayout userGreetLayout;

	private LinearLayout pkOperationLayout;
	/**
	 * True only when showMenu received identityType TYPE_FOUR. It decides whether
	 * blacklistCallback marks the room's anchor or the tapped user as blacklisted.
	 */
	private boolean isAnchorTarget = false; // 是否点击主播头像
	/**
	 * The is_black value taken from the latest fetched user or anchor. The attention, private chat
	 * and report paths compare it against STATE_ONE and STATE_TWO.
	 */
	private int blacklistState = 0;

	private Dialog loadingDialog;
	/**
	 * At most one is kept: showLuckyDialog dismisses the previous one before creating the next.
	 */
	private Dialog luckyDialog;

	/**
	 * Guide overlay views. bindViews shows the overlay when the application's guide flag is set.
	 * onClick hides it and clears the flag on the first tap, whatever was tapped.
	 */
	private View operationGuidanceView;
	private LinearLayout operationGuidanceLayout;
	private LinearLayout anchorInfoContainer;
	private ImageView guidanceOkButton;
	private ImageView backIcon;
	private TextView reportTextView;
	private HeadBoxView headBox;
	private TextView anchorNameView;
	private TextView userNameView;
	private TextView accountTextView;
	private TextView familyTextView;
	private TextView familyBadgeView;
	private TextView familyTitleView;
	private HorizontalListView badgeListView;
	private TextView publicChatView;
	private TextView followersView;
	private TextView followsView;
	private TextView fansCountView;
	private TextView attentionCountView;
	private final int firstIndex = 0;
	private final int secondIndex = 1;
	/**
	 * When true, the fragment-closing broadcast also unregisters this instance, 500 ms after it
	 * arrives.
	 */
	private boolean closeOnFragmentExit = false;
	/**
	 * Opponent data passed to the PK bindViews. The jump-room and PK-homepage buttons use it.
	 */
	private PKAnchorInfo pkInfo;
	/**
	 * Created on the constructing thread, whose Looper it uses. Network callbacks send it message
	 * codes instead of touching views directly, and onReceive clears all its pending messages and
	 * runnables when the room closes.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Codes: 0 means the user fetch succeeded, 3 that it failed, 2 that the anchor fetch
			// succeeded, 14 that PK data loaded, 4/5 that the ban state changed, 7/8 that the
			// manager state changed, 6 that a kick succeeded, and 11 that fans should be
			// refreshed.
			switch (msg.what) {
			// Rebinds with filter 1 using the userBase field, which fetchUserInfoByRid has just
			// replaced. The check on chatPanel skips the rebind when the card was opened without a
			// panel.
			case 0:
				if (chatPanel != null) {
					bindUserInfo(activity, userBase, 5, 1);
				}
				break;
			// Refresh path of bindAnchorState: it updates report text, follow label, city, level
			// and fans from roomInfo, which syncRoomInfo has just filled.
			case 2:
				if (chatPanel != null) {
					bindAnchorState(activity, 1);
				}
				break;
			case 3:
				if (chatPanel != null) {
					bindUserInfo(activity, null, 5, 1);
				}
				break;
			// The ban button's label names the next action. After a restore succeeds (message 5)
			// it reads "mute" again, and after a mute succeeds (message 4) it reads "restore
			// speaking".
			case 5:
				banSpeakView.setText("禁言");
				break;
			case 4:
				banSpeakView.setText("恢复发言");
				break;
			// Same pattern for the manager button: 8 follows a successful removal and shows "set
			// as manager", 7 follows a successful grant and shows "remove manager".
			case 8:
				setManagerView.setText("设为管理");
				break;
			case 7:
				setManagerView.setText("取消管理");
				break;
			// Sent by sendBanOrKick after a successful kick, so the card for the removed user
			// closes.
			case 6:
				if (mainDialog != null && mainDialog.isShowing()) {
					mainDialog.dismiss();
				}
				break;
			// Binds only while both the opponent data and the session are present. A fetch that
			// completes after pkInfo has been cleared is ignored.
			case 14:
				if (pkAnchorInfo != null && pkInfo != null) {
					bindPkInfo(activity, pkInfo);
				}
				break;
			// Appending an empty string makes the text non-empty, so the label is set to
			// roomInfo's current fans count whenever this message arrives.
			case MSG_REFRESH_FANS:
				Logger.logError("sch", "刷新关注人数");
				if (!TextUtils.isEmpty(roomInfo.getFans_count() + "")) {
					fansNumView.setText(roomInfo.getFans_count() + "");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Receives the result of followManager.requestFollowChange. It acts only when the anchor layer
	 * is bound, that is when anchorAttentionView exists.
	 */
	private AttentionHelper.AttentionCallback followCallback = new AttentionHelper.AttentionCallback() {

		@Override
		public void onFollowStateChanged(boolean success) {
			if (anchorAttentionView != null) {
				if (success) {
					anchorAttentionView.setText("已关注");
					BroadcastManager.getInstance().sendBroadcast(
							"action_attention_success", BroadcastDispatcher.DEFAULT_TYPE, null);

					// Room types 8 and 10 also get the "action_refersh" broadcast after a
					// successful follow.
					if (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10)) {
						BroadcastManager.getInstance().sendBroadcast(
								"action_refersh", BroadcastDispatcher.DEFAULT_TYPE, null);
					}
					roomInfo.setIsfollow(true);
					// The delayed refresh rereads roomInfo's fans count, so the label shows
					// whatever count roomInfo holds 300 ms after the follow.
					handler.sendEmptyMessageDelayed(MSG_REFRESH_FANS, FOLLOW_REFRESH_DELAY);
				} else {
					anchorAttentionView.setText("关注");
					roomInfo.setIsfollow(false);
				}
			}
		}
	};
	/**
	 * Passed to GiftEffectHelper.setBlacklist when blacklisting. For an anchor target it also
	 * clears the follow flag and notifies blacklistListener; for a user target it only sets the
	 * user's black flag.
	 */
	private GiftEffectHelper.BlacklistCallback blacklistCallback = new GiftEffectHelper.BlacklistCallback() {

		@Override
		public void onResult(boolean success) {
			if (isAnchorTarget && roomInfo != null) {
				roomInfo.setIsfollow(false);
				roomInfo.setIsBlack(1);
				if (blacklistListener != null) {
					blacklistListener.onBlacklistChanged();
				}
			} else if (!isAnchorTarget && userBase != null) {
				userBase.setIs_black(1);
			}
		}
	};
	/**
	 * Badge image URL = badgeBaseUrl + badge id + badgeSuffix. For example, badge id 12 gives the
	 * base followed by "12_B.png".
	 */
	private String badgeBaseUrl = "https://img.example/public/img/badge/";
	private List<String> badgeUrls = new ArrayList<>();
	private TextView attentionButton;
	private String badgeSuffix = "_B.png";
	/**
	 * True means the user card's follow button will send a follow request, false means a cancel
	 * request. fetchUserPageInfo and followVideoUser set it to the opposite of the current follow
	 * state.
	 */
	private boolean canFollow = false;
	private AttentionHelper followManager = new AttentionHelper();
	/**
	 * Guards of the current anchor, cleared on every showMenu. The "more guards" button needs more
	 * than three entries to do anything.
	 */
	private ArrayList<GuardEntity> guardList = new ArrayList<>();
	private TextView sendGiftView;
	private TextView kickoutButton;
	private TextView banSpeakView;
	private TextView setManagerView;
	private LinearLayout anchorOperationLayout;
	private LinearLayout anchorInfoLayout;
	private TextView fansNumView;
	private TextView anchorAttentionView;
	private TextView publicChatToAnchorView;
	private TextView homepageView;
	private TextView moreGuardView;
	private TextView beGuardView;
	private TextView jumpRoomView;
	private TextView pkHomepageView;
	private LinearLayout manageLayout;
	private TextView roomIdView;
	private TextView noticeView;
	private TextView openTimeView;
	// 游客地理位置
	private LinearLayout locationLayout;
	private TextView cityView;
	private PhotoCallback photoCallback;

	/**
	 * hideCrown makes bindUserInfo hide the wealth crown whatever the wealth level.
	 */
	public RoomEnterManager(boolean hideCrown) {
		this.hideCrown = hideCrown;
		this.imageOptions = 
				new DisplayImageOptions.Builder()
		           .bitmapConfig(Bitmap.Config.RGB_565)
		           .showImageOnLoading(R.drawable.anthor_moren)
		           .showImageForEmptyUri(R.drawable.mbop_headimage_default)
		           .showImageOnFail(R.drawable.anthor_moren)
		           .showStubImage(R.drawable.anthor_moren)
		           .cacheInMemory()
		           .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		           .build();
	}

	/**
	 * Used by getInstance. hideCrown keeps its default of false, so crowns follow the wealth
	 * level.
	 */
	public RoomEnterManager() {
		this.imageOptions = 
				new DisplayImageOptions.Builder()
		           .bitmapConfig(Bitmap.Config.RGB_565)
		           .showImageOnLoading(R.drawable.anthor_moren)
		           .showImageForEmptyUri(R.drawable.mbop_headimage_default)
		           .showImageOnFail(R.drawable.anthor_moren)
		           .showStubImage(R.drawable.anthor_moren)
		           .cacheInMemory()
		           .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		           .build();
	}

	/**
	 * While the operation guide is showing, any tap only hides the guide and turns the flag off.
	 * Otherwise the tap is dispatched by view id, and each branch reads the target fields stored
	 * by showMenu.
	 */
	@Override
	public void onClick(View v) {
		if (NineShowApplication.isShowOperationGuide()) {
			NineShowApplication.setShowOperationGuide(false);
			ViewVisibilityUtils.setGone(operationGuidanceView);
			return;
		}

		String nickName = "";
		switch (v.getId()) {
		case R.id.anchor_icon:
			// On a PK card the avatar opens the opponent's page, and only once
			// fetchAnchorInfoByRoomId has filled pkAnchorInfo.
			if (isPkPanel) {
				if (pkAnchorInfo != null){
					PersonalInforActivity.start(activity, true, pkAnchorInfo.getUid());
				}

			} else {
				// For a user target the page needs a logged-in viewer and a loaded user, and is
				// refused for users with stealth card 1. Identity "2" is passed as the anchor flag
				// of PersonalInforActivity.start.
				if (!isAnchorTarget) {
					if (NineShowApplication.currentUser == null) {
						return;
					}
					if (userBase == null) {
						ToastUtils.showToast(NineShowApplication.appContext, "当前用户信息异常");
						return;
					}

					if (userBase.getStealthCard() == 1) {
						ToastUtils.showToast(NineShowApplication.appContext, "神秘人无法查看主页");
						return;
					}
					PersonalInforActivity.start(activity,
							TextUtils.equals(userBase.getIdentity(),"2"), userBase.getUid());
				}else {
					if (roomInfo != null) {

						// Room type 8 opens the page of the user on the mic. Other rooms open the
						// room's artist.
						PersonalInforActivity.start(activity, true, roomInfo.getRoomType() == 8 ? roomInfo.getVoiceMicInfo().getMicUid() :  roomInfo.getArtistuid());
					}
				}
			}
			break;
		case R.id.iv_back:
			getRegistry();
			break;
		case R.id.iv_guidance_ok:
			//引导界面点击知道了
			ViewVisibilityUtils.setGone(operationGuidanceView);
			break;
		// Opens GarageFragment on page 1 with the anchor's name, uid and head image. "trueLove" is
		// true when the panel room's love level is above 0. This branch reads roomInfo and
		// chatPanel without null checks.
		case R.id.mbop_be_guard_tv: {
			mainDialog.dismiss();
			Intent baGuardIntent = new Intent(activity, SubPageActivity.class);
			baGuardIntent.putExtra("CLASSFRAMENT", GarageFragment.class);
			Bundle baGuardBundle = new Bundle();
			baGuardBundle.putInt("toPage", 1);
			baGuardBundle.putString("choosePeopleName", roomInfo.getNickname());
			baGuardBundle.putString("anchorUid", roomInfo.getArtistuid() + "");
			baGuardBundle.putString("hostImage", roomInfo.getHeadimage());
			baGuardBundle.putBoolean("trueLove", chatPanel.getRoomInfo().getLoveLevel() > 0 ? true : false);
			baGuardBundle.putBoolean("fromLiveRoom", true);

			baGuardIntent.putExtras(baGuardBundle);
			activity.startActivity(baGuardIntent);
			break;
		}
		case R.id.mbop_more_guard_tv:
			// With three guards or fewer this shows a toast and leaves the card open. Otherwise
			// the card closes and the full list goes to the live-room fragment.
			if (guardList.size() <= 3) {
				CommonUtils.showToast("没有更多守护");
				break;
			}
			mainDialog.dismiss();
			pushGuardsToFragment(guardList);
			break;
		case R.id.tv_add_friends:
			// TYPE_FIVE sends the request to the tapped user's uid, and TYPE_FOUR (next case) to
			// the room's artist.
			sendFriendRequest(TYPE_FIVE);
			break;
		case R.id.tv_anchor_add_friend:
			sendFriendRequest(TYPE_FOUR); // type==4代表添加主播好友
			break;
		case R.id.tv_anchor_attention:
			// isFastClick drops rapid repeat taps. A logged-out viewer is sent to login with
			// request code 20, which the activity receives in onActivityResult.
			if (CommonUtils.isFastClick()) {
				return;
			}

			if (NineShowApplication.currentUser == null) {
				activity.startActivityForResult(new Intent(activity,
						LoginActivity.class), 20);
				return;
			}

			if (blacklistState == STATE_ONE) {
				// Confirming removes the artist from the blacklist (mode 0) without a callback, so
				// the card's state does not change until it is opened again.
				CommonUtils.showConfirmDialog(activity, "确定", "取消",
						"对方已被您拉黑，是否将其从黑名单内移出？", 1,new CommonUtils.ConfirmCallback() {

							@Override
							public void confirm(String content) {
								long uid=-1;
								if (roomInfo != null) {
									uid =roomInfo.getArtistuid();
								}
								GiftEffectHelper.setBlacklist(0, uid, null);
							}
							@Override
							public void cancle() {

							}
						});
			}else if (blacklistState == STATE_TWO) {
				ToastUtils.showToast(activity,"您已被对方拉黑");
			}else{
				if (roomInfo != null) {
					if (roomInfo.isfollow()) {
						// isRegist is 1 when the viewer has a love level with this anchor. After a
						// successful cancel, the love level is reset to 0 together with the follow
						// flag.
						int isRegist = 0;
						if (roomInfo.getLoveLevel()>0) {
							isRegist = 1;
						}
						CommonUtils.cancelFollowAnchor(activity, isRegist, roomInfo.getArtistuid() + "", NineShowApplication.currentUser.getToken(), false, new CommonUtils.ResultCallback() {
							
							@Override
							public void onResult(BaseResultInfo resultInfo) {
								if (resultInfo!=null) {
									if (resultInfo.getCode() == 200) {
										anchorAttentionView.setText("关注");
										roomInfo.setIsfollow(false);
										roomInfo.setLoveLevel(0);
										handler.sendEmptyMessageDelayed(MSG_REFRESH_FANS, FOLLOW_REFRESH_DELAY);
										ToastUtils.showToast(activity, "已取消关注");
									}
									else {
										// A failure message falls back to a generic text that
										// includes the server code when the response carries none.
										String msg = resultInfo.getMessage();
										if (TextUtils.isEmpty(msg)) {
											msg = "操作失败！ 错误码 = " + resultInfo.getCode();
										}
										ToastUtils.showToast(activity, msg);
									}
								}

							}
						});

					} else {
						// Reached only while not following, so requestFollowChange is asked to
						// follow and reports back through followCallback.
						followManager.requestFollowChange(activity,
								roomInfo.getArtistuid()
										+ "", roomInfo.isfollow(),
								followCallback);
					}
				}else {
					// Shown when the card has no room data yet, for example a fetch has not
					// finished.
					ToastUtils.showToast(activity, "数据尚未获取完整，您暂时无法使用该功能");
				}
			}
			break;
		case R.id.tv_anchor_del_friend:
			if (activity != null) {
				CommonUtils.showConfirmDialog(activity, "确定", "取消",
						"是否确认删除该好友?", 1, new CommonUtils.ConfirmCallback() {

							@Override
							public void confirm(String content) {
								deleteFriend(TYPE_FOUR);
							}
							@Override
							public void cancle() {

							}
						});
			}
			break;
		case R.id.tv_ban_to_post:
			if (CommonUtils.isFastClick()) {
				return;
			}
			if (userBase != null) {
				// isBanSpeak 1 sends type 2 (restore), anything else sends type 1 (mute), both to
				// the ban-speak endpoint. The label is then updated through handler messages 4 and
				// 5.
				if (userBase.getIsBanSpeak() == 1) {
					sendBanOrKick(activity, "https://api.example/userright/banspeak", 2,
							userBase, roomId);
				} else {
					sendBanOrKick(activity, "https://api.example/userright/banspeak", 1,
							userBase, roomId);
				}

			}
			break;
		case R.id.tv_del_friends:
			if (activity != null) {
				CommonUtils.showConfirmDialog(activity, "确定", "取消",
						"是否确认删除该好友?", 1, new CommonUtils.ConfirmCallback() {

							@Override
							public void confirm(String content) {
								deleteFriend(TYPE_FIVE);
							}
							@Override
							public void cancle() {

							}
						});
			}
			break;
		case R.id.tv_greet:
			// The chat title is the anchor name currently on the card. The uid comes from
			// anchorInfo if present, otherwise targetUid, and sending permission is checked before
			// the chat opens.
			if (anchorNameView != null) {
				nickName = anchorNameView.getText().toString();
			}
			if (anchorInfo != null) {
				checkSendStateAndChat(String.valueOf(anchorInfo.getUid()), nickName);
			} else {
				checkSendStateAndChat(targetUid, nickName);
			}
			break;
		case R.id.tv_homepage:
			// Only anchor identities 4 and 6 open a home page from this button. For other
			// identities the tap does nothing.
			if (identityType  == 4 || identityType == 6) {
				getRegistry();
				if (roomInfo != null) {
					PersonalInforActivity.start(activity, true,roomInfo.getRoomType() == 8 ? roomInfo.getVoiceMicInfo().getMicUid() :  roomInfo.getArtistuid());
				}
			}

			break;
		case R.id.tv_jump_room:
			if (pkInfo == null){
				return;
			}
			StatisticsUtil.trackEvent("920003");
			// Enters the opponent's room, then sends the play-control broadcast with act 123323
			// and destroy true to the current player.
			CommonUtils.enterRoom(activity, pkInfo.getRoomtype(),pkInfo.getRid()+"",1,pkInfo.getNickname());
			Bundle bundle = new Bundle();
			bundle.putInt("act", 123323);
			bundle.putBoolean("destroy",true);
			BroadcastManager.getInstance().sendBroadcast("act_mb_play_control",bundle);
			break;
		case R.id.tv_kickout_mbroom:
			if (CommonUtils.isFastClick()) {
				return;
			}
			// The card is dismissed before the kick confirmation popup is shown, and the popup is
			// anchored to the tapped view.
			if (userBase != null) {
				getRegistry();
				showKickoutMenu(v, activity);
			}
			break;
		case R.id.tv_pk_homepage:
			getRegistry();
			if (pkInfo != null){
				PersonalInforActivity.start(activity, true, pkInfo.getUid());
				StatisticsUtil.trackEvent("920005");
			}
			break;
		case R.id.tv_public_chat_toanchor:
		case R.id.tv_public_chat:
			// Hides the audience list, closes the card and asks the room to switch to chat. The
			// chat user is set 600 ms later, after those steps have been sent.
			hideAudienceView();

			getRegistry();
			BroadcastManager.getInstance().sendBroadcast(
					"action_gift_switch_chat");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (chatPanel != null) {
						// Non-anchor targets use the tapped userBase directly. Anchor identities 4
						// and 6 get a UserBase built from room data, since no user object exists
						// for the anchor.
						if (identityType != TYPE_FOUR && identityType != 6) {
							if (userBase != null) {
								if (roomType == 0) {
									userBase.setUnRead(0);
									chatPanel.setCurrentChatUser(userBase);
									chatPanel.getPanelController().addPublicChatUser(userBase);
									chatPanel.showPublicChat();
								} else {
									chatPanel.setGameChatUser(userBase);
									chatPanel.setChatNickname(userBase.getNickname());
								}

							}
						} else if (roomInfo != null) {
							if (roomType == 0) {
								UserBase userBase;
								if (roomInfo.getRoomType() == 8) {
									// Room type 8 takes both the uid and the nickname from the
									// mic user.
									userBase = new UserBase(
											Long.valueOf(roomInfo.getVoiceMicInfo().getMicUid()),
											roomInfo.getVoiceMicInfo().getMicNickname());
									userBase.setNickname(roomInfo.getVoiceMicInfo().getMicNickname());
								} else {

									userBase = new UserBase(
											Long.valueOf(roomInfo.getArtistuid()),
											roomInfo.getNickname());
								}

								userBase.setHeadimage120(roomInfo.getHeadimage());
								// Long.valueOf throws NumberFormatException when the room's wealth
								// string is not a number, and nothing here catches it.
								userBase.setWealthlevel(CommonUtils.getWealthLevel(Long.valueOf(roomInfo.getWealth())));
								userBase.setUnRead(0);
								userBase.setOs(0);
								if (anchorInfo != null) {
									userBase.setDan(anchorInfo.getDan());
									userBase.setGrade(anchorInfo.getGrade());
								}
								chatPanel.setCurrentChatUser(userBase);
								chatPanel.getPanelController().addPublicChatUser(userBase);
								chatPanel.showPublicChat();
								if (roomInfo.getRoomType() == 8) {
									chatPanel.setChatNickname(roomInfo.getVoiceMicInfo().getMicNickname());
								} else {
									chatPanel.setChatNickname(roomInfo.getNickname());
								}
							} else {
								// Game rooms (roomType not 0) get an anchor-flavoured user:
								// identity "2", manager level 2, star 0, love fields cleared, and
								// dan, grade, badge, account and credit copied from anchorInfo
								// when it is present.
								UserBase userBase;
								if (roomInfo.getRoomType() == 8) {
									userBase = new UserBase(Long.valueOf(roomInfo.getVoiceMicInfo().getMicUid()),roomInfo.getVoiceMicInfo().getMicNickname());
								}else{
									userBase = new UserBase(Long.valueOf(roomInfo.getArtistuid()),
											roomInfo.getNickname());

								}
								userBase.setOs(0);
								if (anchorInfo != null) {
									userBase.setDan(anchorInfo.getDan());
									userBase.setGrade(anchorInfo.getGrade());
									userBase.setIdentity("2");
									userBase.setManagerLevel(2); //主播在底栏显示身份标识
									userBase.setStar(0);
									userBase.setWealth(userBase.getWealth());
									userBase.setTaskBadge(anchorInfo.getTaskBadge());
									userBase.setAccountid(anchorInfo
											.getAccountid());
									userBase.setSrcLoveLevel(0);
									userBase.setSrcLoveTitle("");
									userBase.setCredit(anchorInfo.getCredit() + "");
								}
								chatPanel.setGameChatUser(userBase);
								if (roomInfo.getRoomType() == 8) {
									chatPanel.setChatNickname(roomInfo.getVoiceMicInfo().getMicNickname());
								} else {
									chatPanel.setChatNickname(roomInfo.getNickname());
								}
							}

						} else if (userBase != null) {
							userBase.setUnRead(0);
							chatPanel.setCurrentChatUser(userBase);
							chatPanel.getPanelController().addPublicChatUser(userBase);
							chatPanel.showPublicChat();
						}

						// Sent for every target once the chat user is set, to hide the footer and
						// show the click background.
						BroadcastManager.getInstance().sendBroadcast("action_hide_footer_and_show_clickbg", BroadcastDispatcher.DEFAULT_TYPE, null);
					}
				}
			}, 600);
			break;
		case R.id.tv_report:
			getRegistry();
			// A viewer who has not blacklisted the target and is not looking at a stealth user
			// gets the report/blacklist popup. Otherwise the report screen opens directly, without
			// the blacklist option.
			if (blacklistState != STATE_ONE) {
				if (userBase == null || userBase.getStealthCard() != 1) {
					showReportMenu(v, activity, identityType, null);
					break;
				}
			}
			// reportTag 0 reports the room by rid (anchor identity), reportTag 1 reports a user by
			// uid.
			if (identityType == TYPE_FOUR) {
				if (roomInfo == null) {
					return;
				}
				Intent reportIntent = new Intent(activity,
						ReportActivity.class);
				reportIntent.putExtra("reportTag", 0);
				reportIntent.putExtra("reportRid", roomInfo.getRid()
						+ "");
				activity.startActivity(reportIntent);
			} else {
				Intent reportIntent = new Intent(activity,
						ReportActivity.class);
				reportIntent.putExtra("reportTag", 1);
				reportIntent.putExtra("reportUid", userBase.getUid()
						+ "");
				activity.startActivity(reportIntent);

			}
			return;
		case R.id.tv_send_gift: {
			hideAudienceView();

			getRegistry();
			if (chatPanel != null ){
				// Gifts for an anchor identity go to a UserBase built from the room's artist. The
				// gift panel opens only if checkCanSendGift accepts the uid, but the user is added
				// to the panel's list either way.
				if (identityType ==  TYPE_FOUR) {
					if (roomInfo != null) {
						UserBase userBase = new UserBase(
								Long.valueOf(roomInfo.getArtistuid()),
								roomInfo.getNickname());
						chatPanel.addUser(userBase);
						if (checkCanSendGift(userBase.getUid())) {
							refreshChatPanel();
						}
					}
				} else {
					if (userBase != null) {
						chatPanel.addUser(userBase);
						if (checkCanSendGift(userBase.getUid())) {
							refreshChatPanel();
						}
					}
				}
			}

		}
		break;
		case R.id.tv_set_manager:
			if (CommonUtils.isFastClick()) {
				return;
			}
			if (userBase != null) {
				// Guarded by isFastClick. setManagerRole picks grant or removal from the user's
				// current manager level.
				setManagerRole(userBase, roomId);
			}
			break;
		case R.id.tv_user_attention:
			if (userBase == null) {
				ToastUtils.showToast(NineShowApplication.appContext,"当前用户信息异常");
				return;
			}
			// canFollow, set by fetchUserPageInfo, chooses between the follow and cancel-follow
			// endpoints.
			followVideoUser(canFollow);
			break;
		case R.id.tv_user_greet:
			// Same check-then-chat flow as the anchor greet button, titled with the user name
			// shown on the card.
			if (userNameView != null) {
				nickName = userNameView.getText().toString();
			}
			if (userBase != null) {
				checkSendStateAndChat(String.valueOf(userBase.getUid()), nickName);
			} else {
				checkSendStateAndChat(targetUid, nickName);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onReceive(String action, int code, Bundle extras) {
		super.onReceive(action, code, extras);
		// Clearing the handler stops delayed rebinds and chat runnables from running after the
		// room is gone, and onReceiverReady then unregisters the receiver.
		if ("action_closeing_liveroom".equals(action)) {
			handler.removeCallbacksAndMessages(null);
			onReceiverReady();
		}
		// The fragment-closing action is honoured only when enabled through
		// setClosesOnFragmentExit. The same cleanup then runs 500 ms later.
		if (closeOnFragmentExit && "action_closeing_fragment".equals(action)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.removeCallbacksAndMessages(null);
					onReceiverReady();
				}
			},500);
		}
	}

	/**
	 * Sends a friend request with fixed content. TYPE_FIVE reads userBase without a null check.
	 * TYPE_FOUR returns without a request when roomInfo is missing. Code 408 opens
	 * RegisterActivity with type 3 before showing the server message.
	 */
	private void sendFriendRequest(final int type) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		if (type == TYPE_FIVE) {
			params.put("dstuid", userBase.getUid());
		}else if (type == TYPE_FOUR) {
			if (roomInfo == null) {
				return;
			}
			params.put("dstuid", roomInfo.getArtistuid());
		}

		params.put("content", "请求加为好友");

		client.post("https://api.example/tcmsg/tim/sendfriendrequest",
				params,
				new BaseJsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, BaseResultInfo info) {
						ToastUtils.showToastWithFallback(NineShowApplication.appContext,
								"网络连接失败,请重试!");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse, BaseResultInfo info) {

						if (info != null) {
							if (info.getCode() == 200) {
								ToastUtils.showToastWithFallback(
										NineShowApplication.appContext,
										info.getMessage());

							}else if(info.getCode() == 408){
								Intent intent = new Intent(activity,RegisterActivity.class);
								intent.putExtra("type",3);
								activity.startActivity(intent);
								ToastUtils.showToastWithFallback(
										NineShowApplication.appContext,
										info.getMessage());
							}
							else {
								ToastUtils.showToastWithFallback(
										NineShowApplication.appContext,
										info.getMessage());
							}
						}

					}

					@Override
					protected BaseResultInfo parseResponse(
							String responseString, boolean isOk)
							throws Throwable {
						// A JSON syntax error shows a toast and returns null, and onSuccess then
						// ignores the null result.
						BaseResultInfo resultInfo = null;
						Gson gson = new GsonBuilder().create();
						try {
							resultInfo =gson.fromJson(responseString, BaseResultInfo.class);
						} catch (JsonSyntaxException e) {
							ToastUtils.showToastWithFallback(NineShowApplication.appContext, "数据解析异常!");
							e.printStackTrace();
						}
						return resultInfo;
					}
				});
	}

	/**
	 * Removes the friend link for the user (TYPE_FIVE) or the room artist (TYPE_FOUR). On code 200
	 * the matching delete button is hidden. Network failures are silent.
	 */
	private void deleteFriend(final int type) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		if (type == TYPE_FIVE) {
			params.put("dstuid", userBase.getUid());
		}else if (type == TYPE_FOUR) {
			params.put("dstuid", roomInfo.getArtistuid());
		}
		client.post("https://api.example/tcmsg/tim/delfriendlink",
				params,
				new BaseJsonHttpResponseHandler<BaseResultInfo>() {
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, BaseResultInfo info) {
						
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse, BaseResultInfo info) {
						if (info != null) {
							if (info.getCode() == 200) {
								if (type == TYPE_FIVE) {
									ViewVisibilityUtils.setGone(delFriendView);
								}else if (type == TYPE_FOUR) {
									ViewVisibilityUtils.setGone(anchorDelFriendView);
								}
								ToastUtils.showToastWithFallback(
										NineShowApplication.appContext,
										info.getMessage());
							} else {
								ToastUtils.showToastWithFallback(
										NineShowApplication.appContext,
										info.getMessage());
								
							}
						}
					}
					
					@Override
					protected BaseResultInfo parseResponse(String rawJsonData,
														   boolean isFailure) throws Throwable {
						BaseResultInfo info = null;
						Gson gson = new GsonBuilder().create();
						try {
							info = gson.fromJson(rawJsonData, BaseResultInfo.class);
						} catch (JsonSyntaxException e) {
							ToastUtils.showToastWithFallback(NineShowApplication.appContext, "数据解析异常!");
							e.printStackTrace();
						}
						return info;
					}
				});
	}

	/**
	 * Double-checked lazy creation under the class lock. Every caller gets the same instance,
	 * whose fields hold whichever card was opened last.
	 */
	public static RoomEnterManager getInstance() {
		if (sInstance == null) {
			synchronized (RoomEnterManager.class) {
				if (sInstance == null) {
					sInstance = new RoomEnterManager();
				}
			}
		}
		return sInstance;
	}

	// 陌生人消息开关检查通过后才打开私聊
	private void checkStrangerChatStatus() {
		// Friends and roomType 19 open private chat without asking the server. A numeric targetUid
		// above 1000 replaces the user's uid: targetUid "123456" asks the server about 123456,
		// while no user plus targetUid "500" leaves uid 0 and opens chat at once. Long.parseLong
		// throws on a non-numeric targetUid.
		long uid;
		if (userBase != null) {
			uid = userBase.getUid();
			if (userBase.getIs_friend() == 1 || roomType == 19) {
				openPrivateChat();
				return;
			}
		} else {
			uid = 0L;
		}
		if (!TextUtils.isEmpty(targetUid) && Long.parseLong(targetUid) > 1000L) {
			uid = Long.parseLong(targetUid);
		}
		if (uid == 0L) {
			openPrivateChat();
			return;
		}
		if (NineShowApplication.currentUser == null) {
			ToastUtils.showToastWithFallback(NineShowApplication.appContext, "请您先登录！");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		client.get("https://api.example/user/getStrangerTalkStatus", params,
				new BaseJsonHttpResponseHandler<AcceptBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AcceptBean bean) {
						Logger.logDebug("打印获取状态" + rawJsonResponse);
						// Only a 200 response with data and status 1 opens the chat. Status 0
						// shows the "stranger messages closed" toast, and any other outcome shows
						// the server code, or the HTTP status when nothing was parsed.
						if (bean != null && bean.getData() != null && bean.getCode() == 200) {
							if (bean.getData().getStatus() == 1) {
								openPrivateChat();
							} else {
								ToastUtils.showToastWithFallback(NineShowApplication.appContext,
										"对方关闭了接收陌生人消息");
							}
						} else {
							ToastUtils.showToastWithFallback(NineShowApplication.appContext,
									"拉取失败，错误代码:" + (bean != null ? bean.getCode() : statusCode));
						}
					}

					@Override
					protected AcceptBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						Gson gson = new GsonBuilder().create();
						AcceptBean bean;
						try {
							bean = gson.fromJson(rawJsonData, AcceptBean.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							bean = null;
						}
						return bean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AcceptBean bean) {
						ToastUtils.showToastWithFallback(NineShowApplication.appContext, "拉取失败，请求网络失败；");
					}
				});
	}

	/**
	 * Rebuilds badgeUrls from the userBase field and returns whether any URL was collected.
	 * Regular badges use the base and suffix pattern, and task badges use their own URL with a
	 * fixed query appended. For example, two badges and one task badge give three URLs and true.
	 * userBase must be non-null.
	 */
	private boolean collectBadgeUrls() {
		badgeUrls.clear();
		List<Badge> badges = userBase.getBadge();
		if (badges != null && badges.size() > 0) {
			for (int i = 0; i < badges.size(); i++) {
				badgeUrls.add(badgeBaseUrl + badges.get(i).getId() + badgeSuffix);
			}
		}
		List<TaskBadge> taskBadges = userBase.getTaskBadge();
		if (taskBadges != null && taskBadges.size() > 0) {
			for (int i = 0; i < taskBadges.size(); i++) {
				badgeUrls.add(taskBadges.get(i).getUrl() + "?9696");
			}
		}
		return badgeUrls.size() > 0;
	}

	//获取用户空间信息
	private void fetchUserPageInfo() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		String uid = targetUid;
		if (TextUtils.isEmpty(targetUid)) {
			if (userBase != null){
				uid = userBase.getUid()+"";
			}else{
				uid = null;
			}
		}

		params.put("uid", uid);

		client.get("https://api.example/tcmsg/tim/getUserAllInfo",params, new BaseJsonHttpResponseHandler<UserPageInfoBean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,UserPageInfoBean bean) {
				if (bean!=null) {//请求成功
					// attentionButton exists only on the user layer, so for anchor cards the
					// result is ignored.
					if (bean.getCode()==200 && attentionButton != null) {
						if (bean.getData().getIs_follow() == 1) {
							attentionButton.setText("已关注");
							canFollow = false;
						} else {
							attentionButton.setText("关注");
							canFollow = true;
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserPageInfoBean bean) {
			}

			@Override
			protected UserPageInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				UserPageInfoBean object ;
				try{
					object = gson.fromJson(rawJsonData, UserPageInfoBean.class);
				}catch (JsonSyntaxException e){
					e.printStackTrace();
					object = null;
				}

				return object;
			}
		});
	}

	/**
	 * Opens GarageFragment on page 3. It is reached from the clickable part of the mystery-person
	 * notice.
	 */
	private void openSubPage() {
		Intent intent = new Intent(activity, SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", GarageFragment.class);
		Bundle bundle = new Bundle();
		bundle.putInt("toPage", 3);
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	/**
	 * Broadcasts the request to hide the audience list and runs dismissCallback, which is null
	 * once the card has been dismissed.
	 */
	final void hideAudienceView() {
		BroadcastManager.getInstance().sendBroadcast(
				"action_hide_audience_view", BroadcastDispatcher.DEFAULT_TYPE,
				null);
		if (dismissCallback != null) {
			dismissCallback.dismiss();
		}
	}

	/**
	 * Panel 3 hides kick and set-manager. Panels 8, ROLE_TWO and ROLE_ONE show kick, mute and
	 * set-manager. Any other panel leaves visibility as the layout set it. The follow state is
	 * then fetched again.
	 */
	private void updateOperationButtons() {
		if (panelType == TYPE_THREE) {
			ViewVisibilityUtils.setGone(kickoutButton);
			ViewVisibilityUtils.setGone(setManagerView);
		} else if (panelType == TYPE_EIGHT || panelType == ROLE_TWO || panelType == ROLE_ONE) {
			ViewVisibilityUtils.setVisible(kickoutButton);
			ViewVisibilityUtils.setVisible(banSpeakView);
			ViewVisibilityUtils.setVisible(setManagerView);
		}
		if (!isAnchorTarget || !isPkPanel){
			fetchUserPageInfo();
		}
	}

	/**
	 * The kick button is enabled (normal colour and a listener) only for a loaded user on panels
	 * 8, ROLE_TWO or ROLE_ONE. Otherwise it is greyed and its listener removed.
	 */
	private void updateKickoutButton() {
		if (kickoutButton == null)
			return;
		if (userBase == null) {
			kickoutButton.setTextColor(activity.getResources().getColor(
					R.color.mbop_unable_text_color));
			kickoutButton.setOnClickListener(null);
		} else {
			if (panelType == TYPE_EIGHT || panelType == ROLE_TWO || panelType == ROLE_ONE) {
				kickoutButton.setTextColor(activity.getResources().getColor(
						R.color.umeng_fb_color_btn_normal));
				kickoutButton.setOnClickListener(this);
			} else {
				kickoutButton.setTextColor(activity.getResources().getColor(
						R.color.mbop_unable_text_color));
				kickoutButton.setOnClickListener(null);
			}
		}
	}

	/* 根据返回的状态更新管理员按钮 */
	private void updateManagerButton() {
		// setManagerView is found only on the user layer and is dereferenced here without a check,
		// so this runs only for user cards. Only ROLE_ONE gets a live button, and its label comes
		// from whether the manager level is above 0.
		if (userBase == null) {
			setManagerView.setTextColor(activity.getResources().getColor(
					R.color.mbop_unable_text_color));
			setManagerView.setOnClickListener(null);
		} else {
			if (panelType == ROLE_ONE) {
				if (userBase.getManagerLevel() > 0) {
					setManagerView.setTextColor(activity.getResources().getColor(
							R.color.umeng_fb_color_btn_normal));
					setManagerView.setText(activity.getResources().getString(
							R.string.mbop_cancle_manager));
					setManagerView.setOnClickListener(this);
				} else {
					setManagerView.setTextColor(activity.getResources().getColor(
							R.color.umeng_fb_color_btn_normal));
					setManagerView.setText(activity.getResources().getString(
							R.string.mbop_set_manager));
					setManagerView.setOnClickListener(this);
				}
			} else {
				setManagerView.setTextColor(activity.getResources().getColor(
						R.color.mbop_unable_text_color));
				setManagerView.setOnClickListener(null);
			}
		}
	}

	private void setMysteryNotice() {
		// LinkMovementMethod is what lets the span below receive taps.
		mysteryNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
		mysteryNoticeView.setTextColor(activity.getResources().getColor(R.color.umeng_fb_color_btn_normal));
		SpannableStringBuilder tipsults = new SpannableStringBuilder(activity.getResources().getString(R.string.mystery_notice));
		// The clickable span covers characters 10 to 14 of the notice string resource. The
		// resource must be at least 15 characters long, or setSpan throws
		// IndexOutOfBoundsException.
		tipsults.setSpan(new MysteryNoticeSpan(), 10, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mysteryNoticeView.setText(tipsults);
	}

	/**
	 * Clickable part of the mystery notice. It opens the subpage, closes the card, and draws in
	 * the selected-text colour without an underline.
	 */
	class MysteryNoticeSpan extends ClickableSpan {

		public MysteryNoticeSpan() {
		}

		@Override
		public void onClick(View widget) {
			// 开通神秘人特权
			openSubPage();
			mainDialog.dismiss();
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(activity.getResources().getColor(R.color.public_selece_textcolor));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Opens the gift panel 200 ms later. chatPanel is read when the runnable runs, so it must
	 * still be set at that point.
	 */
	final void refreshChatPanel() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				chatPanel.showGiftPanel();
			}
		}, 200);
	}

	/**
	 * Closes the card, then applies the blacklist rules. Confirming the STATE_ONE dialog removes
	 * the user or artist from the blacklist, using -1 when the needed object is missing.
	 */
	private void openPrivateChat() {
		hideAudienceView();

		getRegistry();
		if (blacklistState == STATE_ONE) {
			CommonUtils.showConfirmDialog(activity, "确定", "取消",
					"对方已被您拉黑，是否将其从黑名单内移出？", 1,new CommonUtils.ConfirmCallback() {

						@Override
						public void confirm(String content) {
							GiftEffectHelper.setBlacklist(0, identityType != TYPE_FOUR && identityType != 6 ? (userBase != null ? userBase.getUid() : -1L) : (roomInfo != null ? roomInfo.getArtistuid() : -1L), null);
						}
						@Override
						public void cancle() {

						}
					});
		}else if (blacklistState == STATE_TWO) {
			ToastUtils.showToast(activity,"您已被对方拉黑");
		}else{
			// The chat opens 500 ms after the card is dismissed. Users are added to the panel's
			// private chat list directly. Anchors get a UserBase built from room data with head
			// image, frame, wealth level and zero unread, using the mic user in room type 8.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (identityType != TYPE_FOUR && identityType != 6) {
						if (userBase != null && chatPanel != null && chatPanel.getPanelController() != null) {
							// roomType 0 uses the live room's private chat. Other rooms open the
							// game private chat.
							if (roomType == 0) {
								//如果是用户端回复用户消息，设置未读消息数为0
								Logger.logError("private", "mUserBase.getNickname" +userBase.getNickname());
								userBase.setUnRead(0);
								chatPanel.setCurrentChatUser(userBase);
								chatPanel.showPrivateChat();
								chatPanel.getPanelController().addPrivateChatUser(userBase);
							} else {
								userBase.setUnRead(0);
								chatPanel.getPanelController().addPrivateChatUser(userBase);
								chatPanel.openGamePrivateChat(userBase);
							}
						}
					} else if (roomInfo != null) {
						UserBase userBase;
						if (roomInfo.getRoomType() == 8){
							userBase = new UserBase(Long.valueOf(roomInfo.getVoiceMicInfo().getMicUid()),
									roomInfo.getVoiceMicInfo().getMicNickname());
						}else{
							userBase = new UserBase(Long.valueOf(roomInfo.getArtistuid()),
									roomInfo.getNickname());
						}

						userBase.setHeadimage120(roomInfo.getHeadimage());
						userBase.setHeadframe(roomInfo.getHeadframe());

						userBase.setWealthlevel(CommonUtils.getWealthLevel(Long.valueOf(roomInfo.getWealth())));
						userBase.setUnRead(0);
						userBase.setOs(0);
						if (chatPanel !=null && chatPanel.getPanelController()!=null) {
							if (roomType == 0) {
								chatPanel.setCurrentChatUser(userBase);
								chatPanel.getPanelController().addPrivateChatUser(userBase);
								chatPanel.showPrivateChat();
							} else {
								chatPanel.getPanelController().addPrivateChatUser(userBase);
								chatPanel.openGamePrivateChat(userBase);
							}
						}
					}
				}
			},500);

		}
	}

	@Override
	public void onReceiverReady() {
		// shouldRegister always returns true here, so this always unregisters the base class's
		// receiver from the dispatcher.
		if (shouldRegister()) {
			BroadcastManager.getInstance().getDispatcher()
					.unregisterReceiver(receiver);
		}
	}

	/**
	 * Closes the profile card when it is showing. Many actions call it first so that their
	 * follow-up screen is not hidden behind the card.
	 */
	public void getRegistry() {
		if (mainDialog != null && mainDialog.isShowing()) {
			mainDialog.dismiss();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void hideSendGiftView() {
		ViewVisibilityUtils.setGone(sendGiftView);
	}

	public void showMoreGuards(){
		pushGuardsToFragment(guardList);
	}

	/**
	 * Does nothing when the activity is finishing or a loading dialog is already showing, so only
	 * one is shown at a time.
	 */
	public void showLoadingDialog() {
		if (activity != null && !activity.isFinishing()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				return;
			}

			loadingDialog = CommonUtils.createLoadingDialog(activity,
					"信息获取中...", false);
			loadingDialog.show();
		}

	}

	/**
	 * A bottom dialog with a single red kick option. Option 1 kicks the loaded userBase from
	 * roomId through ApiRequestHelper with type 0. The result code is not used.
	 */
	void showKickDialog(final Activity activity) {
		if (activity == null){
			return;
		}
		CurrencyBottomDialog dialog = CurrencyBottomDialog.create(activity);
		dialog.show();
		dialog.setFirstText("踢出去")
				.setFirstTextColor("#E82929")
				.setSecondHideView()
				.setOnClickCallback(new BaseDialog.OnClickCallback() {
					@Override
					public void onClickType(int type) {
						if (type == 1){
							ApiRequestHelper.getInstance().performUserAction("https://api.example/userright/kickuser", 0, userBase, roomId,
									new ApiCallbacks.FollowResultListener() {
										@Override
										public void onResult(int msgCode) {
										}
									});
						}
					}
				});

	}

	public void setRoomType(int type){
		roomType = type;
	}

	/**
	 * isFollow true calls the follow endpoint, false calls the cancel endpoint. On code 200 the
	 * label and canFollow flip. The server message is shown whether or not the code is 200.
	 * attentionButton must exist, so this belongs to user cards.
	 */
	private void followVideoUser(final boolean isFollow) {

		NSAsyncHttpClient nineShowHttpClient = NSAsyncHttpClient.getInstance();

		NSRequestParams nineShowParams = new NSRequestParams();
		nineShowParams.put("followuid",userBase.getUid());
		String followUrl = "https://api.example/dynamic/videoshort/followUser";
		String cancleFollowUrl = "https://api.example/dynamic/videoshort/cancleFollowUser";
		String path = null;

		if (isFollow){
			path = followUrl;
		}else{
			path = cancleFollowUrl;
		}
		nineShowHttpClient.get(path,
				nineShowParams,new BaseJsonHttpResponseHandler<BaseResultInfo>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo bean) {
						if (bean!=null) {//请求成功
							if (bean.getCode() == 200) {
								if (isFollow) {
									attentionButton.setText("已关注");
									canFollow = false;
								} else {
									attentionButton.setText("关注");
									canFollow = true;
								}

							}
						}
						if(bean != null && !TextUtils.isEmpty(bean.getMessage())){
							ToastUtils.showToastWithFallback(NineShowApplication.appContext, bean.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo bean) {

					}

					@Override
					protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						BaseResultInfo object = null;
						Gson gson = new GsonBuilder().create();
						try{
							object = gson.fromJson(rawJsonData, BaseResultInfo.class);
						}catch (JsonSyntaxException e){
							e.printStackTrace();
							ToastUtils.showToast(NineShowApplication.appContext,"数据解析异常，请重试");
						}
						return object;
					}
				});
	}

	// 绑定麦上主播资料
	public void bindAnchorInfo(Context context,int idenTypes) {
		// idenTypes 0 is the full bind for an anchor taken from voice mic info: the name and room
		// id come from the mic fields, and the rest from roomInfo. Any other value only refreshes
		// report text, follow label, city, level and fans.
		if (idenTypes == 0){
			if (roomInfo == null){
				return;
			}
			//绑定主播头像
			NineShowApplication.displayImage(headBox.getIv_head(), roomInfo.getHeadimage(),imageOptions);
			headBox.loadBoxImage(roomInfo.getHeadframe());
			ViewVisibilityUtils.setVisible(reportTextView);
			reportTextView
					.setText(roomInfo.getIsBlack() == 1 ? "举报"
							: "举报拉黑");
			anchorNameView.setText(roomInfo.getVoiceMicInfo().getMicNickname());
			setLevelIcons(roomInfo.getCreditlevel());
			updateLevelProgress(roomInfo.getCredit()); //更新进度
			ViewVisibilityUtils.setVisible(locationLayout);
			// With no city, the label falls back to the country prefix plus the province, or the
			// prefix alone: city "" and province "X" give the prefix followed by "X".
			if (TextUtils.isEmpty(roomInfo.getCity())) {
				if (TextUtils.isEmpty(roomInfo.getProvince())){
					cityView.setText("中国 ");
				}else{
					cityView.setText("中国 "+roomInfo.getProvince());
				}

			}else{
				cityView.setText(roomInfo.getCity());
			}


			roomIdView.setText(context.getResources().getString(R.string.mbop_roomid, roomInfo.getVoiceMicInfo().getMicRid()+""));
			if (!TextUtils.isEmpty(roomInfo.getPublicnotice())) {
				noticeView.setText(roomInfo.getPublicnotice());
			}
			// The check runs on an int turned into a string, so it never fails and the fans label
			// is always written.
			if (!TextUtils.isEmpty(roomInfo.getFans_count() + "")) {
				fansNumView.setText(roomInfo.getFans_count()+"");
			}
			if (!TextUtils.isEmpty(roomInfo.getOpentime())) {
				// Opening time gets a space after each colon, for example "20:00" becomes "20:
				// 00".
				openTimeView.setText(roomInfo.getOpentime().replace(":", ": "));
			}
			anchorAttentionView.setText(roomInfo.isfollow()?"已关注":"关注");
			// On a ROLE_ONE panel, an anchor-identity card hides public chat and greet.
			if (panelType == ROLE_ONE && identityType == TYPE_FOUR){

				ViewVisibilityUtils.setGone(publicChatToAnchorView);
				ViewVisibilityUtils.setGone(anchorGreetLayout);
			}
			if (anchorInfo != null && NineShowApplication.currentUser != null){ //点击的是自己时隐藏私信
				// The current user's numeric uid is compared to anchorInfo's uid as strings. A
				// match hides the greet button, so a user cannot message themselves.
				boolean equals = String.valueOf(NineShowApplication.currentUser.getUid()).equals(anchorInfo.getUid());
				if (equals){
					ViewVisibilityUtils.setGone(anchorGreetLayout);
				}
			}
			anchorAttentionView.setOnClickListener(this);
			publicChatToAnchorView.setOnClickListener(this);
			homepageView.setOnClickListener(this);
		}else{
			ViewVisibilityUtils.setVisible(reportTextView);
			reportTextView
					.setText(roomInfo.getIsBlack() == 1 ? "举报"
							: "举报拉黑");
			anchorAttentionView.setText(roomInfo.isfollow()?"已关注":"关注");
			if (TextUtils.isEmpty(roomInfo.getCity())) {

				if (TextUtils.isEmpty(roomInfo.getProvince())){
					cityView.setText("中国 ");
				}else{
					cityView.setText("中国 "+roomInfo.getProvince());
				}

			}else{
				cityView.setText(roomInfo.getCity());
			}
			setLevelIcons(roomInfo.getCreditlevel());
			updateLevelProgress(roomInfo.getCredit());
			if (!TextUtils.isEmpty(roomInfo.getFans_count() + "")) {
				fansNumView.setText(roomInfo.getFans_count()+"");
			}
		}

	}

	public void setPhotoCallback(PhotoCallback photoCallback) {
		this.photoCallback = photoCallback;
	}

	/**
	 * Alternative card built with PersonalInforDialog from a UserBean. It needs a logged-in viewer
	 * and a bean with room or user data, and it refuses the mystery-person nickname. The bean's
	 * fields are copied into this manager before showing, so PersonalInfoActionListener, which
	 * receives this instance, acts on the same target.
	 */
	public void showPersonalDialog(final Activity act, final RoomPanelCallbacks panel, UserBean bean) {
		if (act == null) {
			return;
		}
		if (NineShowApplication.currentUser == null) {
			CommonUtils.showLoginRequiredToast(act, NineShowApplication.appContext.getResources().getString(R.string.live_login_sub));
			return;
		}
		if (bean != null && (bean.getRoomInfo() != null || bean.getUserBase() != null)) {
			if (bean.getUserBase() != null && TextUtils.equals(bean.getUserBase().getNickname(), "神秘人")) {
				ToastUtils.showToast("神秘人不支持查看哦~");
				return;
			}
			chatPanel = panel;
			activity = act;
			panelType = bean.getType();
			identityType = bean.getAnchorOrUser();
			anchorInfo = bean.getAnchorInfo();
			userBase = bean.getUserBase();
			roomInfo = bean.getRoomInfo();
			roomType = bean.getRoomType();
			if (bean.getRoomInfo() != null) {
				roomId = String.valueOf(bean.getRoomInfo().getRid());
			}
			final PersonalInforDialog dialog = PersonalInforDialog.create(act, bean);
			dialog.show();
			dialog.setOnUserInfoCallback(new PersonalInforDialog.OnUserInfoCallback() {
				@Override
				public void onUserInfoLoaded(DynamicAnchorInfo anchorData, MBUserInfo userData, int type) {
					// Type 1 delivers anchor data: it updates the blacklist state and merges the
					// data into roomInfo. Type 2 delivers user data: it updates the blacklist
					// state and the dialog's mute and manager labels.
					if (type == 1) {
						anchorInfo = anchorData.getData();
						blacklistState = anchorInfo.getIs_black();
						syncRoomInfo(anchorInfo);
					} else if (type == 2) {
						userBase = userData.getData();
						if (userBase != null) {
							blacklistState = userBase.getIs_black();
							if (userBase.getIsBanSpeak() == 1) {
								dialog.mTvForbidden.setText("恢复发言");
							} else {
								dialog.mTvForbidden.setText("禁言");
							}
							if (userBase.getManagerLevel() == 1) {
								dialog.mTvManage.setText("取消管理");
							} else {
								dialog.mTvManage.setText("设为管理");
							}
						}
					}
				}
			});
			dialog.setOnPersonalCallback(new PersonalInfoActionListener(this, act, dialog, panel));
		}
	}

	/**
	 * Manager level 0 sends type 1 (grant), any other level sends type 2 (remove). Token, room id
	 * and target uid go in the query string, and type goes in the body. For example, level 0 sends
	 * 1; on success the level becomes 1 and message 7 relabels the button as "remove manager".
	 */
	private void setManagerRole(final UserBase userBase , final String roomId) {
		if (NineShowApplication.currentUser == null) {
			ToastUtils.showToast(activity, "请先登录！");
			return;
		}
		NSAsyncHttpClient mNineShowHttpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams mNineShowParams = new NSRequestParams();
		int type;
		if (userBase.getManagerLevel() == 0) {
			type = 1;
		}
		else {
			type = 2;
		}
		mNineShowParams.put("type", "" + type);
		final int managerType = type;
		mNineShowHttpClient.post("https://api.example/userright/setRoomManager?token=" + NineShowApplication.currentUser.getToken()
				+ "&rid=" + roomId + "&dstuid=" + userBase.getUid(),
				mNineShowParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo info) {
						if (info != null && info.getCode() == 200) {
							if (managerType == 1) {
								userBase.setManagerLevel(1);
								handler.sendEmptyMessage(7);
							}else{
								userBase.setManagerLevel(0);
								handler.sendEmptyMessage(8);
							}
						} else if (info != null) {
							// Non-200 codes show the server message. Network failures are silent.
							ToastUtils.showToast(activity, info.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
					}

					@Override
					protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						Logger.logDebug(RoomEnterManager.LOG_TAG, "获取管理数据：" + rawJsonData);
						BaseResultInfo info = null;
						Gson gson = new GsonBuilder().create();
						try{
							info = gson.fromJson(rawJsonData, BaseResultInfo.class);
						}catch (JsonSyntaxException e){
							e.printStackTrace();
							ToastUtils.showToast(activity,"数据解析异常，请重试");
						}
						return info;
					}
				});

	}

	public void setClosesOnFragmentExit(boolean closeOnFragmentExit) {
		this.closeOnFragmentExit = closeOnFragmentExit;
	}

	/**
	 * Opens the profile card. The panel and room type are stored even if the call returns early. A
	 * logged-out viewer is sent to login. Room type 8 with an empty or "0" mic nickname shows
	 * nothing, and so does a finishing activity.
	 */
	public void showMenu(Activity activity, int panelType, int identityType,
			RoomInfo roomInfo, UserBase userInfo, String roomId,
			String targetUid, BlacklistListener listener,AnchorInfo anchorInfo,String nickName,RoomPanelCallbacks chatRoomPanel,int roomType) {
		final boolean isLandscape = CommonUtils.isLandscape();
		this.chatPanel = chatRoomPanel;
		this.roomType = roomType;
		this.isPkPanel = false;
		if (NineShowApplication.currentUser == null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		// 语音房麦上没有昵称时不弹出资料卡
		if (roomInfo !=null && roomInfo.getRoomType() == 8){
			String micNickname = roomInfo.getVoiceMicInfo().getMicNickname();
			if (TextUtils.isEmpty(micNickname) || micNickname.equals("0") ){
				return;
			}
		}

		if (activity.isFinishing()){
			return;
		}
		// Only identity TYPE_FOUR counts as an anchor target, which affects blacklistCallback.
		if (identityType == TYPE_FOUR){ //底部栏点击主播类型
			isAnchorTarget = true ;
		}else{
			isAnchorTarget = false;
		}
		this.blacklistListener = listener;
		mainDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
		if(!mainDialog.isShowing()) {
			mainDialog.show();
		}
		// In landscape the window is a centred square whose side is the screen width. In portrait
		// it is screen-wide with wrapped height.
		if (isLandscape) {
			if(mainDialog.getWindow() != null) {
				mainDialog.getWindow().setLayout( NineShowApplication.getScreenWidth(activity), NineShowApplication.getScreenWidth(activity));
				mainDialog.getWindow().setGravity(Gravity.CENTER);
			}
		}else {
			if(mainDialog.getWindow() != null) {
				mainDialog.getWindow().setLayout( NineShowApplication.getScreenWidth(activity), WindowManager.LayoutParams.WRAP_CONTENT);
			}
		}

		Window window = mainDialog.getWindow();

		mainDialog.setCancelable(false);
		// With this set, a tap outside the dialog closes the card.
		mainDialog.setCanceledOnTouchOutside(true);
		mainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing the card drops the dismiss callback, so each new card needs its own
				// setDismissCallback.
				if (dismissCallback!=null) {
					dismissCallback = null;
				}
			}

		});

		window.setWindowAnimations(R.style.dialogWindowAnim);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_anchor_info, null);
		window.setContentView(view);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard interact with the dialog's window.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The fields must be assigned before bindViews, which reads identityType, roomId and
		// roomInfo to choose and fill a layer.
		this.activity = activity;
		this.panelType = panelType;
		this.identityType = identityType;
		this.roomInfo = roomInfo;
		this.userBase = userInfo;
		this.roomId = roomId;
		this.targetUid = targetUid;
		this.anchorInfo = anchorInfo;
		this.fallbackNickname = nickName;

		if (userInfo != null && userInfo.isRobot()) {
			isRobotUser = true;
		} else {
			isRobotUser = false;
		}

		if (!isAnchorTarget || !isPkPanel){
			fetchUserPageInfo();
		}
		// Badge and guard lists are cleared so data from the previous card cannot appear on this
		// one.
		badgeUrls.clear();
		guardList.clear();
		bindViews(view,anchorInfo);
		switch (panelType) {
			// ROLE_ONE: anchor identity 4 binds from roomInfo and fetches by room id. Identities 5
			// and 7 show the manage row and fetch the user. Identity 6 binds the mic anchor and
			// fetches by the mic room id. Other identities are not bound.
			case ROLE_ONE:
				if (identityType == TYPE_FOUR) {
					bindAnchorState(activity, 0);
					fetchAnchorInfoByRid(activity, roomId);
				} else if (identityType == TYPE_FIVE || identityType == TYPE_SEVEN) {
					ViewVisibilityUtils.setVisible(manageLayout);
					updateOperationButtons();
					// A given user with no targetUid is bound at once and fetched by its own uid.
					// Otherwise the card starts as a placeholder and is fetched by targetUid.
					if (userInfo != null
							&& TextUtils.isEmpty(targetUid)) {
						bindUserInfo(activity, userInfo, TYPE_FIVE, 0);
						fetchUserInfoByRid(activity, userInfo.getUid() + "", roomId);
					} else {
						bindUserInfo(activity, null, TYPE_FIVE, 0);
						fetchUserInfoByRid(activity, targetUid, roomId);
					}
				} else if (identityType == TYPE_SIX){
					bindAnchorInfo(activity, 0);
					fetchAnchorInfoByRid(activity, roomInfo.getVoiceMicInfo().getMicRid() + "");
				}
				break;
			// ROLE_TWO, 3 and 8 treat 4 and 6 as anchors and every other identity as a user, and
			// refresh the operation buttons after binding.
			case ROLE_TWO:
			case TYPE_THREE:
			case TYPE_EIGHT:
				if (identityType == TYPE_FOUR) {
					bindAnchorState(activity, 0);
					fetchAnchorInfoByRid(activity, roomId);
				}else if (identityType == TYPE_SIX){
					bindAnchorInfo(activity, 0);
					fetchAnchorInfoByRid(activity, roomInfo.getVoiceMicInfo().getMicRid() + "");
				}else {
					ViewVisibilityUtils.setVisible(manageLayout);
					if (userInfo != null
							&& TextUtils.isEmpty(targetUid)) {
						bindUserInfo(activity, userInfo, TYPE_FIVE, 0);
						fetchUserInfoByRid(activity, userInfo.getUid() + "", roomId);
					} else {
						bindUserInfo(activity, null, TYPE_FIVE, 0);
						fetchUserInfoByRid(activity, targetUid, roomId);
					}
					updateOperationButtons();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Only option 2 (confirm) acts: a logged-in viewer adds the uid to the blacklist with
	 * blacklistCallback, and anyone else is sent to login. isAnchor picks the anchor or user
	 * warning text.
	 */
	private void showBlacklistDialog(final Activity activity, boolean isAnchor, final long uid) {
		CurrencyDialog dialog = CurrencyDialog.create(activity);
		dialog.show();
		dialog.setConfirmText("拉黑")
				.setTitleText(isAnchor? activity.getResources().getString(R.string.blacktips_anchor):activity.getResources().getString(R.string.blacktips_user))
				.setOnClickCallback(new BaseDialog.OnClickCallback() {
					@Override
					public void onClickType(int type) {
						if (type == 2){
							if (NineShowApplication.currentUser != null) {
								GiftEffectHelper.setBlacklist(1,  uid, blacklistCallback);
							} else {
								Intent intent = new Intent(activity,
										LoginActivity.class);
								activity.startActivity(intent);
							}
						}
					}
				});
	}

	/** 设置等级图标以及下一等级图标 */
	public void setLevelIcons(int level) {
		// Returns early on user cards, where these views are not bound. Level 5 shows icon 5 and
		// next-level icon 6, and the anchor level icon also shows 5 when present.
		if (levelIcon == null || nextLevelIcon == null)
			return;
		CommonUtils.setLevelIcon("" + level, levelIcon);
		CommonUtils.setLevelIcon("" + (level + 1), nextLevelIcon);
		if (levelAnchorIcon != null) {
			CommonUtils.setLevelIcon("" + level, levelAnchorIcon);
		}
	}

	//双飞房 打开私信对话框
	private void openChatWindow(String uid, String nickname) {
		// Builds a one-to-one ChatInfo for the uid and nickname and sends it with chat_type 3 in
		// the "action_hide_mblive_chat" broadcast.
		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", 3);
		ChatInfo chatInfo = new ChatInfo();
		chatInfo.setType(TIMConversationType.C2C);
		chatInfo.setId(uid);
		chatInfo.setChatName(nickname);
		bundle.putSerializable(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
		BroadcastManager.getInstance().sendBroadcast("action_hide_mblive_chat",bundle);
	}

	/**
	 * PK opponent card. pkInfo and isPkPanel are stored before the login and finishing checks. The
	 * dialog fills the screen. The layer is chosen from the identityType left by the last showMenu
	 * call.
	 */
	public void bindViews(Activity act, PKAnchorInfo session) {
		this.pkInfo = session;
		this.isPkPanel = true;
		if (NineShowApplication.currentUser == null) {
			act.startActivity(new Intent(act, LoginActivity.class));
			return;
		}
		if (act.isFinishing() || session ==null) {
			return;
		}
		mainDialog = new AlertDialog.Builder(act, R.style.CustomBgTransparentDialog).create();
		if(!mainDialog.isShowing()) mainDialog.show();
		mainDialog.getWindow().setLayout( NineShowApplication.getScreenWidth(act), NineShowApplication.getScreenHeight(act));
		Window window = mainDialog.getWindow();
		mainDialog.setCancelable(false);
		mainDialog.setCanceledOnTouchOutside(true);
		mainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissCallback!=null) {
					dismissCallback = null;
				}
			}

		});
		window.setWindowAnimations(R.style.dialogWindowAnim);
		View view = LayoutInflater.from(act).inflate(R.layout.dialog_anchor_info, null);
		window.setContentView(view);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.activity = act;
		// A placeholder AnchorInfo with only the opponent's uid becomes the card's anchorInfo
		// until real data arrives.
		AnchorInfo anchorInfo = new AnchorInfo();
		anchorInfo.setUid(String.valueOf(session.getUid()));
		bindViews(view,anchorInfo);
		NineShowApplication.displayImage(headBox.getIv_head(),session.getHeadimage(),imageOptions);
		headBox.loadBoxImage(session.getHeadframe());
		anchorNameView.setText(session.getNickname());
		// Binds what the session has, then fetches anchor data by the session's room id. The
		// result arrives as message 14 and runs bindPkInfo again with the loaded opponent data.
		bindPkInfo(activity,session);
		fetchAnchorInfoByRoomId(act,session.getRid());
	}

	/**
	 * Always swaps the normal operation row for the PK row. The detail views are filled only when
	 * pkAnchorInfo is loaded and its uid differs from the passed session's uid. The room id comes
	 * from the session, and the other fields come from pkAnchorInfo.
	 */
	public void bindPkInfo(Context context, PKAnchorInfo anchorInfo) {
		ViewVisibilityUtils.setGone(anchorOperationLayout);
		ViewVisibilityUtils.setVisible(pkOperationLayout);
		if (pkAnchorInfo != null && anchorInfo != null && !pkAnchorInfo.getUid().equals(anchorInfo.getUid())) {
			NineShowApplication.displayImage(headBox.getIv_head(), pkAnchorInfo.getHeadimage(),imageOptions);
			headBox.loadBoxImage(pkAnchorInfo.getHeadframe());
			ViewVisibilityUtils.setVisible(reportTextView);
			anchorNameView.setText(pkAnchorInfo.getNickname());
			setLevelIcons(pkAnchorInfo.getCreditLevel());
			updateLevelProgress(pkAnchorInfo.getCredit()+""); //更新进度
			ViewVisibilityUtils.setVisible(locationLayout);
			if (TextUtils.isEmpty(pkAnchorInfo.getCity())) {
				if (TextUtils.isEmpty(pkAnchorInfo.getProvince())) {
					cityView.setText("中国 ");
				} else {
					cityView.setText("中国 " + pkAnchorInfo.getProvince());
				}

			} else {
				cityView.setText(pkAnchorInfo.getCity());
			}

			roomIdView.setText(context.getResources().getString(R.string.mbop_roomid, anchorInfo.getRid() + ""));
			if (!TextUtils.isEmpty(pkAnchorInfo.getPublicnotice())) {
				noticeView.setText(pkAnchorInfo.getPublicnotice());
			}
			if (!TextUtils.isEmpty(pkAnchorInfo.getFanscount() + "")) {
				fansNumView.setText(pkAnchorInfo.getFanscount() + "");
			}
			if (!TextUtils.isEmpty(pkAnchorInfo.getOpentime())) {
				openTimeView.setText(pkAnchorInfo.getOpentime().replace(":", ": "));
			}
			pkHomepageView.setOnClickListener(this);
		}
	}

	/**
	 * Stores anchorInfo and looks up this layout's views. identityType TYPE_FIVE selects the
	 * mic-user layer, and any other value selects the anchor layer. Fields for the layer that is
	 * not chosen keep the views of an earlier card.
	 */
	private void bindViews(View view,AnchorInfo anchorInfo) {
		this.anchorInfo = anchorInfo;
		new S8CareerViewHolder(view,userBase,targetUid,anchorInfo);
		operationGuidanceView = view.findViewById(R.id.operation_guidance);
		operationGuidanceLayout = (LinearLayout) view.findViewById(R.id.ll_operation_guidance);
		anchorInfoContainer = (LinearLayout) view.findViewById(R.id.mb_anchor_info_ll);
		guidanceOkButton = (ImageView) view.findViewById(R.id.iv_guidance_ok);
		backIcon = (ImageView) view.findViewById(R.id.iv_back);
		reportTextView = (TextView) view.findViewById(R.id.tv_report);
		headBox = new HeadBoxView(activity);
		headBox.setHeadImage((CircularImageView) view.findViewById(R.id.anchor_icon));
		commonLayer = (LinearLayout) view.findViewById(R.id.ll_common_layer);//麦上用户公共视图
		anchorLayer = (LinearLayout) view.findViewById(R.id.ll_anchor_layer);
		if(identityType == TYPE_FIVE) { //显示麦上用户
			ViewVisibilityUtils.setVisible(commonLayer);
			ViewVisibilityUtils.setGone(anchorLayer);
			operatorIcon = (ImageView) view.findViewById(R.id.operator_icon);
			userNameLayout = (LinearLayout) view.findViewById(R.id.ll_user_name);
			anchorLevelIcon = (ImageView) view.findViewById(R.id.anchor_level);
			userNameView = (TextView) view.findViewById(R.id.user_name);
			addFriendView = (TextView) view.findViewById(R.id.tv_add_friends);
			delFriendView = (TextView) view.findViewById(R.id.tv_del_friends);
			accountTextView = (TextView) view.findViewById(R.id.mbop_account_content);
			familyTextView = (TextView) view.findViewById(R.id.mbop_family_tv);
			familyBadgeView = (TextView) view.findViewById(R.id.mbop_family_badge);
			familyTitleView = (TextView) view.findViewById(R.id.mbop_family_title);
			badgeLayout = (LinearLayout) view.findViewById(R.id.ll_badge_view);
			badgeListView = (HorizontalListView) view.findViewById(R.id.hlv_badge_list);
			publicChatView = (TextView) view.findViewById(R.id.tv_public_chat); //公屏聊天
			userGreetLayout = (RoundLinearLayout) view.findViewById(R.id.tv_user_greet);
			sendGiftView = (TextView) view.findViewById(R.id.tv_send_gift);
			anchorOperationLayout = (LinearLayout) view.findViewById(R.id.ll_anchor_operation);
			// roomId must be non-null here for identity 5, or equals throws.
			if (roomId.equals("666") || roomId.equals("999") || sHideOperations){
				ViewVisibilityUtils.setGone(publicChatView);
				ViewVisibilityUtils.setGone(sendGiftView);
				ViewVisibilityUtils.setGone(anchorOperationLayout);
				ViewVisibilityUtils.setGone(delFriendView);
				ViewVisibilityUtils.setGone(addFriendView);
			}
			pkOperationLayout = (LinearLayout) view.findViewById(R.id.ll_pk_anchor_operation);
			manageLayout = (LinearLayout) view.findViewById(R.id.ll_manage);
			kickoutButton = (TextView) view.findViewById(R.id.tv_kickout_mbroom);
			banSpeakView = (TextView) view.findViewById(R.id.tv_ban_to_post);
			setManagerView = (TextView) view.findViewById(R.id.tv_set_manager);
			commonInfoView = (LinearLayout) view.findViewById(R.id.common_info_view); //神秘人隐藏指定view
			mysteryNoticeView = (TextView) view.findViewById(R.id.tv_mystery_notice);
			//我的关注和我的粉丝
			fansCountView = (TextView) view.findViewById(R.id.mbop_user_fans_num);
			attentionCountView = (TextView) view.findViewById(R.id.mbop_user_attention);
			userInfoLayout = (LinearLayout) view.findViewById(R.id.ll_user_info);
			ViewVisibilityUtils.setVisible(userInfoLayout);
			attentionButton = (TextView) view.findViewById(R.id.tv_user_attention);
			attentionButton.setOnClickListener(this);
			crownView = (ImageView) view.findViewById(R.id.iv_crown);
			ViewVisibilityUtils.setGone(crownView);
		}else { //否则游客或主播
			ViewVisibilityUtils.setGone(commonLayer);
			ViewVisibilityUtils.setVisible(anchorLayer);
			anchorNameView = (TextView) view.findViewById(R.id.anchor_name);
			levelIcon = (ImageView) view.findViewById(R.id.iv_anchor_level);
			nextLevelIcon = (ImageView) view.findViewById(R.id.iv_anchor_level_next);
			levelProgressBar = (MyRoundCornerProgressBar) view.findViewById(R.id.pb_anchor_uplevel_progress);
			// Starts the bar at zero until updateLevelProgress sets a value.
			levelProgressBar.setProgress(0);
			progressTipsView= (TextView) view.findViewById(R.id.tv_progress_tips);
			anchorAddFriendView = (TextView) view.findViewById(R.id.tv_anchor_add_friend); //添加好友(主播)
			anchorDelFriendView = (TextView) view.findViewById(R.id.tv_anchor_del_friend); //删除好友(主播)
			locationLayout = (LinearLayout) view.findViewById(R.id.mbop_location_ll);
			cityView = (TextView) view.findViewById(R.id.mbop_loction_city_tv);
			roomIdView= (TextView) view.findViewById(R.id.mbop_roomid);
			noticeView= (TextView) view.findViewById(R.id.mbop_anchor_notice);
			anchorInfoLayout = (LinearLayout) view.findViewById(R.id.ll_anchor_info);
			fansNumView= (TextView) view.findViewById(R.id.mbop_fans_num_tv);
			openTimeView= (TextView) view.findViewById(R.id.mbop_opentime_tv);
			anchorOperationLayout = (LinearLayout) view.findViewById(R.id.ll_anchor_operation);
			//pk 对战身份
			pkOperationLayout = (LinearLayout) view.findViewById(R.id.ll_pk_anchor_operation);
			anchorAttentionView = (TextView) view.findViewById(R.id.tv_anchor_attention); //关注
			publicChatToAnchorView = (TextView) view.findViewById(R.id.tv_public_chat_toanchor); //公屏聊天
			anchorGreetLayout = (RoundLinearLayout) view.findViewById(R.id.tv_greet);
			homepageView = (TextView) view.findViewById(R.id.tv_homepage);
			homepageView.setOnClickListener(this);


			guardGridView = (GridView) view.findViewById(R.id.gv_guard_list);
			moreGuardView = (TextView) view.findViewById(R.id.mbop_more_guard_tv);
			beGuardView = (TextView) view.findViewById(R.id.mbop_be_guard_tv);
			// Room type 8 hides public chat and both friend buttons and shows the home page
			// button.
			if (roomInfo != null && roomInfo.getRoomType() ==  8){
				ViewVisibilityUtils.setGone(publicChatToAnchorView); //隐藏公屏聊天
				ViewVisibilityUtils.setGone(anchorAddFriendView); //隐藏添加好友
				ViewVisibilityUtils.setGone(anchorDelFriendView); //隐藏删除好友
				ViewVisibilityUtils.setVisible(homepageView);
			}
			levelAnchorIcon = (ImageView) view.findViewById(R.id.iv_level_anchor); //主播等级
		}
		jumpRoomView = (TextView) view.findViewById(R.id.tv_jump_room);
		pkHomepageView = (TextView) view.findViewById(R.id.tv_pk_homepage);
		jumpRoomView.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		reportTextView.setOnClickListener(this);
		headBox.setOnClickListener(this);
		if (userGreetLayout != null){
			userGreetLayout.setOnClickListener(this);
		}
		if (anchorGreetLayout != null) {
			anchorGreetLayout.setOnClickListener(this);
		}
		// The guide overlay is sized 800 ms after binding, once the card container has a measured
		// height. It is applied only if the card is still showing. The follow state is fetched
		// again at the same time.
		if (NineShowApplication.isShowOperationGuide()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//引导层高度与资料卡保持一致
					if (mainDialog != null && mainDialog.isShowing()){
						final int operationHeight =  anchorInfoContainer.getMeasuredHeight();
						guidanceOkButton.setOnClickListener(RoomEnterManager.this);
						ViewVisibilityUtils.setVisible(operationGuidanceView);

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) operationGuidanceLayout
								.getLayoutParams();
						layoutParams.height = operationHeight;
						operationGuidanceLayout.setLayoutParams(layoutParams);
					}
					if (!isAnchorTarget || !isPkPanel){
						fetchUserPageInfo();
					}
				}
			}, 800);
		}
	}

	/**
	 * filter 0 is the first bind from the data passed in (empty placeholders when the user is
	 * null). Any other filter is the refresh after fetchUserInfoByRid. The parameter and the
	 * userBase field are the same object when handler message 0 calls this, and some lines read
	 * the field directly.
	 */
	public void bindUserInfo(Context context, UserBase userBase, int type,int filter) {
		if (filter == 0){ //点击的是麦上用户头像
			if(userBase !=null) {
				ViewVisibilityUtils.setVisible(reportTextView);
				reportTextView.setText(userBase.getIs_black()== 1 || userBase.getStealthCard() == 1 ? "举报"
								: "举报拉黑");
				// Stealth card 1 hides the avatar and frame, and the report label drops
				// "blacklist" for stealth or already-blacklisted users.
				if (userBase.getStealthCard() == 1){
					NineShowApplication.displayImage(headBox.getIv_head(), "", imageOptions);
					headBox.loadBoxImage("");
				}else{
					NineShowApplication.displayImage
							(headBox.getIv_head(), userBase.getHeadimage120(), imageOptions);

					headBox.loadBoxImage(userBase.getHeadframe());
					// The viewer's own card hides both friend buttons and greet. A friend shows
					// delete instead of add. Rooms "666" and "999" hide both friend buttons.
					if (NineShowApplication.currentUser.getUid() == this.userBase.getUid()){
						ViewVisibilityUtils.setGone(delFriendView);
						ViewVisibilityUtils.setGone(addFriendView);
						ViewVisibilityUtils.setGone(userGreetLayout);
					}else if (userBase.getIs_friend()  == 1){
						if (!roomId.equals("666") && !roomId.equals("999")) {
							ViewVisibilityUtils.setGone(addFriendView);
							ViewVisibilityUtils.setVisible(delFriendView);
						}else {
							ViewVisibilityUtils.setGone(addFriendView);
							ViewVisibilityUtils.setGone(delFriendView);
						}

					}else{
						if (!roomId.equals("666") && !roomId.equals("999")) {
							ViewVisibilityUtils.setGone(delFriendView);
						}else {
							ViewVisibilityUtils.setGone(addFriendView);
							ViewVisibilityUtils.setGone(delFriendView);
						}

					}
				}
				userNameView.setText(userBase.getNickname());
				CommonUtils.setWealthLevelIcon(""+userBase.getWealthlevel(),anchorLevelIcon,""+userBase.getUid(),activity);
				// Crown: wealth 13 to 18 shows green, 19 and above yellow, below 13 none. For
				// example 15 gives green and 19 gives yellow. hideCrown overrides all of these.
				if (hideCrown){
					ViewVisibilityUtils.setGone(crownView);
				}else if (userBase.getWealthlevel() >= 13 && userBase.getWealthlevel() < 19) {
					ViewVisibilityUtils.setVisible(crownView);
					crownView.setBackgroundResource(R.drawable.level_crown_green);
				}else if (userBase.getWealthlevel() >= 19) {
					crownView.setBackgroundResource(R.drawable.level_crown_yellow);
					ViewVisibilityUtils.setVisible(crownView);
				}else{
					ViewVisibilityUtils.setGone(crownView);
				}
				// Account ids of one to seven characters get the account colour, and longer or
				// empty ones grey: "1234567" is coloured, "12345678" is grey.
				if (!TextUtils.isEmpty(userBase.getAccountid()) && userBase.getAccountid().length()<=7){
					accountTextView.setTextColor(activity.getResources().getColor(R.color.mbop_accout_color));
				}else{
					accountTextView.setTextColor(activity.getResources().getColor(R.color.mbop_grey_3));
				}
				accountTextView.setText(userBase.getAccountid());
				if (TextUtils.isEmpty(userBase.getFbadge())) {
					familyTextView.setText("家族："+" "+"无");
					ViewVisibilityUtils.setGone(familyBadgeView);
				} else {
					familyBadgeView.setText(userBase.getFbadge());
					if (!TextUtils.isEmpty(userBase.getMemberTitle())) {
						CommonUtils.setFamilyBadge(userBase.getMemberType(),familyTitleView,userBase.getMemberTitle());
					}
				}

				if (collectBadgeUrls()) {
					BadgeAdapter badgeAdapter = new BadgeAdapter(activity,badgeUrls);
					badgeListView.setAdapter(badgeAdapter);
				}
				publicChatView.setOnClickListener(this);
				sendGiftView.setOnClickListener(this);
				delFriendView.setOnClickListener(this);
				addFriendView.setOnClickListener(this);
				attentionButton.setOnClickListener(this);
				banSpeakView.setText(userBase.getIsBanSpeak() == 0 ? "禁言"
						: "恢复发言");
				banSpeakView.setOnClickListener(this);
				updateKickoutButton();
				updateManagerButton();
				// Identity "3" shows the operator icon and hides the user info block, unless the
				// fallback nickname is the mystery-person name.
				if (TextUtils.equals(userBase.getIdentity(),"3") && !TextUtils.equals("神秘人",fallbackNickname)){
					ViewVisibilityUtils.setVisible(operatorIcon);
					ViewVisibilityUtils.setGone(userInfoLayout);
				}else{
					ViewVisibilityUtils.setGone(operatorIcon);
					ViewVisibilityUtils.setVisible(userInfoLayout);
				}
			}else{
				//点击麦位，或者再次打开该窗口
				ViewVisibilityUtils.setInvisible(reportTextView);
				NineShowApplication.displayImage(headBox.getIv_head(), "", imageOptions);
				headBox.loadBoxImage("");
				familyTextView.setText("家族："+" "+"无");
				ViewVisibilityUtils.setGone(familyBadgeView);
				ViewVisibilityUtils.setGone(operatorIcon);
			}
		}else if (userBase !=  null){
			ViewVisibilityUtils.setVisible(reportTextView);
			reportTextView.setText(userBase.getIs_black() == 1 || userBase.getStealthCard() == 1 ? "举报":"举报拉黑");
			publicChatView.setOnClickListener(this);
			sendGiftView.setOnClickListener(this);
			delFriendView.setOnClickListener(this);
			addFriendView.setOnClickListener(this);
			banSpeakView.setText(userBase.getIsBanSpeak() == 0 ? "禁言"
					: "恢复发言");
			banSpeakView.setOnClickListener(this);
			updateKickoutButton();
			updateManagerButton();
			// A fetched user with no nickname takes the robot path: the account shows targetUid,
			// badges come from RobotUtil, the badge row is hidden, the fallback nickname is
			// stored, and the method returns before the rest of the bind.
			if (TextUtils.isEmpty(userBase.getNickname())){
				accountTextView.setText(targetUid);
				RobotUtil robotUtil = new RobotUtil();
				badgeUrls = robotUtil.getBadgeUrls();
				ViewVisibilityUtils.setGone(badgeLayout);
				BadgeAdapter badgeAdapter = new BadgeAdapter(activity,badgeUrls);
				badgeListView.setAdapter(badgeAdapter);
				this.userBase.setNickname(fallbackNickname);
				return;
			}
			this.userBase.setStealthState(userBase.getStealthCard());
			// Stealth users show the mystery avatar, name and level icon, hide the info block
			// without freeing its space, and show the clickable notice.
			if (userBase.getStealthCard() == 1){
				headBox.getIv_head().setImageResource(R.drawable.mystery_head_icon);
				headBox.loadBoxImage("");
				userNameView.setText("神秘人");
				anchorLevelIcon.setImageResource(R.drawable.mystery_level_icon);
				ViewVisibilityUtils.setInvisible(commonInfoView);
				ViewVisibilityUtils.setVisible(mysteryNoticeView);
				setMysteryNotice();
			}else{
				ViewVisibilityUtils.setVisible(commonInfoView);
				ViewVisibilityUtils.setGone(mysteryNoticeView);
				NineShowApplication.displayImage(headBox.getIv_head(), userBase.getHeadimage120(), imageOptions);
				headBox.loadBoxImage(userBase.getHeadframe());
				userNameView.setText(userBase.getNickname());
				CommonUtils.setWealthLevelIcon(""+userBase.getWealthlevel(),anchorLevelIcon,""+userBase.getUid(),activity);
				if (NineShowApplication.currentUser.getUid() == this.userBase.getUid()){
					ViewVisibilityUtils.setGone(userGreetLayout);
				}else if (userBase.getIs_friend()  == 1){
					if (!roomId.equals("666") && !roomId.equals("999")) {
						ViewVisibilityUtils.setGone(addFriendView);
					}else {
						ViewVisibilityUtils.setGone(addFriendView);
						ViewVisibilityUtils.setGone(delFriendView);
					}
				}else{
					if (!roomId.equals("666") && !roomId.equals("999")) {
						ViewVisibilityUtils.setGone(delFriendView);
					}else {
						ViewVisibilityUtils.setGone(addFriendView);
						ViewVisibilityUtils.setGone(delFriendView);
					}
				}
			}

			if (!TextUtils.isEmpty(userBase.getAccountid()) && userBase.getAccountid().length()<=7){
				accountTextView.setTextColor(activity.getResources().getColor(R.color.mbop_accout_color));
			}else{
				accountTextView.setTextColor(activity.getResources().getColor(R.color.mbop_grey_3));
			}
			accountTextView.setText(userBase.getAccountid());
			if (TextUtils.isEmpty(userBase.getFbadge())) {
				familyTextView.setText("家族："+" "+"无");
				ViewVisibilityUtils.setGone(familyBadgeView);
			} else {
				familyTextView.setText("家族：");
				ViewVisibilityUtils.setVisible(familyBadgeView);
				familyBadgeView.setText(userBase.getFbadge());
				if (!TextUtils.isEmpty(userBase.getMemberTitle())) {
					CommonUtils.setFamilyBadge(userBase.getMemberType(),familyTitleView,userBase.getMemberTitle());
				}
			}
			// Fan and follow counts are read from the userBase field, which the fetch has just
			// replaced.
			fansCountView.setText(this.userBase.getFansnum()+"");
			attentionCountView.setText(this.userBase.getFollownum()+"");

			// The badge adapter is set when any badge URL exists, though the badge row itself is
			// hidden here.
			if (collectBadgeUrls()) {
				ViewVisibilityUtils.setGone(badgeLayout);
				BadgeAdapter badgeAdapter = new BadgeAdapter(activity,badgeUrls);
				badgeListView.setAdapter(badgeAdapter);
			}
			if (TextUtils.equals(userBase.getIdentity(),"3") && !TextUtils.equals("神秘人",fallbackNickname)){
				ViewVisibilityUtils.setVisible(operatorIcon);
			}else{
				ViewVisibilityUtils.setGone(operatorIcon);
			}

		}
	}

	/**
	 * identify 0 is the full bind when the live room's anchor is tapped. Any other value is the
	 * refresh after fetchAnchorInfoByRid, which rewrites report text, follow label, city, level,
	 * fans and the friend buttons.
	 */
	public void bindAnchorState(Context context,int identify) {
		if (identify == 0){ //点击直播房主播头像
			if (roomInfo == null){
				return;
			}
			//绑定主播头像
			NineShowApplication.displayImage(headBox.getIv_head(), roomInfo.getHeadimage(),imageOptions);
			headBox.loadBoxImage(roomInfo.getHeadframe());
			ViewVisibilityUtils.setVisible(reportTextView);
			reportTextView
					.setText(roomInfo.getIsBlack() == 1 ? "举报"
							: "举报拉黑");

			anchorNameView.setText(roomInfo.getNickname());
			setLevelIcons(roomInfo.getCreditlevel());
			updateLevelProgress(roomInfo.getCredit());
			ViewVisibilityUtils.setVisible(locationLayout);
			if (TextUtils.isEmpty(roomInfo.getCity())) {
				if (TextUtils.isEmpty(roomInfo.getProvince())){
					cityView.setText("中国 ");
				}else{
					cityView.setText("中国 "+roomInfo.getProvince());
				}

			}else{
				cityView.setText(roomInfo.getCity());
			}


			roomIdView.setText(context.getResources().getString(R.string.mbop_roomid, roomInfo.getRid()+""));
			if (!TextUtils.isEmpty(roomInfo.getPublicnotice())) {
				noticeView.setText(roomInfo.getPublicnotice());
			}
			if (!TextUtils.isEmpty(roomInfo.getFans_count() + "")) {
				fansNumView.setText(roomInfo.getFans_count()+"");
			}
			if (!TextUtils.isEmpty(roomInfo.getOpentime())) {
				openTimeView.setText(roomInfo.getOpentime().replace(":", ": "));
			}
			anchorAttentionView.setText(roomInfo.isfollow()?"已关注":"关注");

			// On a ROLE_ONE panel an anchor-identity card hides follow, public chat and greet.
			if (panelType == ROLE_ONE && identityType == TYPE_FOUR){
				ViewVisibilityUtils.setGone(anchorAttentionView);
				ViewVisibilityUtils.setGone(publicChatToAnchorView);
				ViewVisibilityUtils.setGone(anchorGreetLayout);
			}
			if (anchorInfo != null && NineShowApplication.currentUser != null){ //点击的是自己时隐藏私信
				boolean equals = String.valueOf(NineShowApplication.currentUser.getUid()).equals(anchorInfo.getUid());
				if (equals){
					ViewVisibilityUtils.setGone(anchorGreetLayout);
				}
			}
			anchorAttentionView.setOnClickListener(this);
			publicChatToAnchorView.setOnClickListener(this);
			homepageView.setOnClickListener(this);
			anchorAddFriendView.setOnClickListener(this);
			anchorDelFriendView.setOnClickListener(this);

			// is_friend nonzero hides both friend buttons. Otherwise only delete is hidden, so add
			// stays visible. Room type 8 then hides both in either case.
			if (anchorInfo != null && anchorInfo.getIs_friend() != 0){ //是否加好友：没加0，加了1
				ViewVisibilityUtils.setGone(anchorDelFriendView);
				ViewVisibilityUtils.setGone(anchorAddFriendView);
			}else{
				ViewVisibilityUtils.setGone(anchorDelFriendView);
			}
			if (roomInfo != null && roomInfo.getRoomType() == 8){
				ViewVisibilityUtils.setGone(anchorDelFriendView);
				ViewVisibilityUtils.setGone(anchorAddFriendView);
			}
		}else{
			ViewVisibilityUtils.setVisible(reportTextView);
			reportTextView
					.setText(roomInfo.getIsBlack() == 1 ? "举报"
							: "举报拉黑");

			anchorAttentionView.setText(roomInfo.isfollow()?"已关注":"关注");
			if (TextUtils.isEmpty(roomInfo.getCity())) {

				if (TextUtils.isEmpty(roomInfo.getProvince())){
					cityView.setText("中国 ");
				}else{
					cityView.setText("中国 "+roomInfo.getProvince());
				}

			}else{
				cityView.setText(roomInfo.getCity());
			}
			setLevelIcons(roomInfo.getCreditlevel());
			updateLevelProgress(roomInfo.getCredit());

			if (!TextUtils.isEmpty(roomInfo.getFans_count() + "")) {
				fansNumView.setText(roomInfo.getFans_count()+"");
			}

			if (anchorInfo != null && anchorInfo.getIs_friend() != 0){ //是否加好友：没加0，加了1
				ViewVisibilityUtils.setGone(anchorDelFriendView);
				ViewVisibilityUtils.setGone(anchorAddFriendView);
			}else{
				ViewVisibilityUtils.setGone(anchorDelFriendView);
			}
			if (roomInfo != null && roomInfo.getRoomType() == 8){
				ViewVisibilityUtils.setGone(anchorDelFriendView);
				ViewVisibilityUtils.setGone(anchorAddFriendView);
			}
		}

	}

	/**
	 * Skipped for robots. Sends room id, uid, token when logged in, and fromFansRank, which is
	 * reset right after. Success replaces the userBase field and blacklist state and posts message
	 * 0. A bad response posts 3, and a network failure does nothing.
	 */
	private void fetchUserInfoByRid(Activity act, String uid, String rid) {
		if (isRobotUser) {
			return;
		}
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		// URL encoding is switched off on the shared client before this request's parameters are
		// sent.
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		params.put("uid", uid);
		if (NineShowApplication.currentUser != null) {
			params.put("token", NineShowApplication.currentUser.getToken());
		}
		params.put("fromFansRank", fromFansRank);
		fromFansRank = 0;
		httpClient.get("https://api.example/v2/room_userlist/getUserInfo", params,
				new BaseJsonHttpResponseHandler<MBUserInfo>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, MBUserInfo info) {
						if (info != null && info.getCode() == 200 && info.getData() != null) {
							userBase = info.getData();
							blacklistState = userBase.getIs_black();
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(3);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected MBUserInfo parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						Logger.logDebug(RoomEnterManager.LOG_TAG, "MBUserInfo:rawJsonData= " + rawJsonData);
						Gson gson = new GsonBuilder().create();
						MBUserInfo info;
						try {
							info = gson.fromJson(rawJsonData, MBUserInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							info = null;
						}
						return info;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String response, MBUserInfo info) {
					}
				});
	}

	/**
	 * Needs a logged-in viewer. Success replaces anchorInfo and blacklist state, merges the data
	 * into roomInfo, and posts message 2 to refresh the anchor layer. Failures are only logged.
	 */
	private void fetchAnchorInfoByRid(Activity act, String rid) {
		if (NineShowApplication.currentUser == null) {
			ToastUtils.showToast(act, "您还没有登录");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		client.get("https://api.example/v2/room_userlist/getAnchorInfo",
				params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse, DynamicAnchorInfo info) {
						if (info != null && info.getCode() == 200 && info.getData() != null) {
							anchorInfo = info.getData();
							blacklistState = anchorInfo.getIs_black();
							syncRoomInfo(anchorInfo);
							handler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (activity != null) {
							activity.isFinishing();
						}
					}

					@Override
					protected DynamicAnchorInfo parseResponse(String responseString,
													   boolean isFailure) {
						Logger.logError("anchorInfo", "rawJsonData=" + responseString);
						Gson gson = new GsonBuilder().create();
						DynamicAnchorInfo info;
						try {
							info = gson.fromJson(responseString,
									DynamicAnchorInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							info = null;
						}
						return info;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String response, DynamicAnchorInfo info) {
						throwable.printStackTrace();
						Logger.logDebug("mbop", "获取主播信息失败！");
					}
				});
	}

	/**
	 * Same request as fetchAnchorInfoByRid, but the result goes to pkAnchorInfo and message 14.
	 * The card's own anchorInfo and blacklist state are left unchanged.
	 */
	private void fetchAnchorInfoByRoomId(final Activity act, long rid) {
		if (NineShowApplication.currentUser == null) {
			ToastUtils.showToast(act, "您还没有登录");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		client.get("https://api.example/v2/room_userlist/getAnchorInfo",
				params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse, DynamicAnchorInfo info) {
						if (info != null && info.getCode() == 200 && info.getData() != null) {
							pkAnchorInfo = info.getData();
							handler.sendEmptyMessage(14);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (activity != null) {
							activity.isFinishing();
						}
					}

					@Override
					protected DynamicAnchorInfo parseResponse(
							String responseString, boolean isFailure) {
						Logger.logError("anchorInfo", "rawJsonData=" + responseString);
						Gson gson = new GsonBuilder().create();
						DynamicAnchorInfo info;
						try {
							info = gson.fromJson(responseString, DynamicAnchorInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							info = null;
						}
						return info;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String response,
										  DynamicAnchorInfo info) {
						throwable.printStackTrace();
						Logger.logDebug("mbop", "获取主播信息失败！");
					}
				});
	}

	// 用主播资料补全房间信息
	private void syncRoomInfo(AnchorInfo info) {
		// Creates roomInfo when missing so the message 2 rebind has an object to read. Only credit
		// level, credit (as text), black flag, follow flag (is follow 1 becomes true), fans,
		// province and city are copied; other room fields keep their values.
		if (info == null) {
			return;
		}
		if (roomInfo == null) {
			roomInfo = new RoomInfo();
		}
		roomInfo.setCreditlevel(info.getCreditLevel());
		roomInfo.setCredit("" + info.getCredit());
		roomInfo.setIsBlack(info.getIs_black());
		roomInfo.setIsfollow(info.getIsfollow() == 1);
		roomInfo.setFans_count(info.getFanscount());
		roomInfo.setProvince(info.getProvince());
		roomInfo.setCity(info.getCity());
	}

	/**
	 * Shows the report/blacklist popup at the bottom. Listeners are reattached on every call so
	 * they use this call's arguments and the current fields. reportAnchor, when given, takes the
	 * place of room data for anchor reports and blacklisting.
	 */
	public void showReportMenu(View targetView, final Activity context, final int identityType, final AnchorInfo reportAnchor) {
		if (context == null) {
			return;
		}
		if (popupRootView == null || popupRootView.findViewById(R.id.tv_report) == null) {
			popupRootView = context.getLayoutInflater().inflate(
					R.layout.popupwindow_report, null);
			popupWindow = null;
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupRootView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOutsideTouchable(true);
			popupContainer = (LinearLayout) popupRootView
					.findViewById(R.id.ll_pop);
			reportView = (TextView) popupRootView
					.findViewById(R.id.tv_report);
			pullToBlacklistView = (TextView) popupRootView
					.findViewById(R.id.tv_pushto_backlist);
			popupCancelView = (TextView) popupRootView
					.findViewById(R.id.tv_cancel);
		}
		popupContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		reportView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context == null) {
					return;
				}
				getRegistry();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				String emptyUid = "";
				// Anchor reports use reportTag 0 with a room id. User reports use reportTag 1 with
				// the user's uid, or an empty uid when no user is loaded.
				if (identityType == TYPE_FOUR) {
					if (reportAnchor != null) {
						Intent reportIntent = new Intent(context,
								ReportActivity.class);
						reportIntent.putExtra("reportTag", 0);
						reportIntent.putExtra("reportRid", reportAnchor.getRid()
								+ "");
						context.startActivity(reportIntent);
					} else {
						if (roomInfo == null) {
							return;
						}
						Intent reportIntent = new Intent(context,
								ReportActivity.class);
						reportIntent.putExtra("reportTag", 0);
						reportIntent.putExtra("reportRid", roomInfo.getRid()
								+ "");
						context.startActivity(reportIntent);
					}
				} else {
					Intent reportIntent = new Intent(context,
							ReportActivity.class);
					reportIntent.putExtra("reportTag", 1);
					reportIntent.putExtra("reportUid", userBase != null ? userBase.getUid() + "" : emptyUid);
					context.startActivity(reportIntent);
				}
			}
		});
		pullToBlacklistView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NineShowApplication.currentUser == null) {
					return;
				}
				getRegistry();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (identityType == TYPE_FOUR) {
					// Anchor blacklisting parses reportAnchor's uid with Long.valueOf, or uses the
					// room artist. Users already blacklisted get a toast and no dialog.
					long uid = reportAnchor != null ? Long.valueOf(reportAnchor.getUid()) : roomInfo.getArtistuid();
					showPushToBlacklistDialog(context, true, uid);
				} else {
					if (NineShowApplication.currentUser == null) {
						return;
					}
					if (userBase != null && userBase.getIs_black() == 1) {
						CommonUtils.showToast("此用户已经在您的黑名单！");
						return;
					}
					long uid = userBase.getUid();
					showPushToBlacklistDialog(context, false, uid);
				}
			}
		});
		popupCancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		if (!context.isFinishing()) {
			popupWindow.showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Same shared popup for a known user uid. Report sends reportTag 1 with that uid, and
	 * blacklist asks to confirm blacklisting that uid.
	 */
	public void showUserReportMenu(View targetView, final Activity context, final int uid) {
		if (context == null) {
			return;
		}
		if (popupRootView == null || popupRootView.findViewById(R.id.tv_report) == null) {
			popupRootView = context.getLayoutInflater().inflate(
					R.layout.popupwindow_report, null);
			popupWindow = null;
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupRootView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOutsideTouchable(true);
			popupContainer = (LinearLayout) popupRootView
					.findViewById(R.id.ll_pop);
			reportView = (TextView) popupRootView
					.findViewById(R.id.tv_report);
			pullToBlacklistView = (TextView) popupRootView
					.findViewById(R.id.tv_pushto_backlist);
			popupCancelView = (TextView) popupRootView
					.findViewById(R.id.tv_cancel);
		}
		popupContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		reportView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context == null) {
					return;
				}
				getRegistry();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent reportIntent = new Intent(context,
						ReportActivity.class);
				reportIntent.putExtra("reportTag", 1);
				reportIntent.putExtra("reportUid", "" + uid);
				context.startActivity(reportIntent);
			}
		});
		pullToBlacklistView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRegistry();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				showPushToBlacklistDialog(context, false, uid);
			}
		});
		popupCancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		if (!context.isFinishing()) {
			popupWindow.showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Option 1 reports with reportTag 0 and either the room id or the uid. Option 2 opens the
	 * blacklist dialog for the uid parsed by parseLongSafe, with isRoom choosing the anchor
	 * warning text.
	 */
	public void showReportOrBlacklistMenu(final Activity act, final boolean isRoom, final String roomIdValue, final String uidValue) {
		CurrencyBottomDialog dialog = CurrencyBottomDialog.create(act);
		dialog.show();
		dialog.setText("举报","拉黑")
				.setOnClickCallback(new BaseDialog.OnClickCallback() {
					@Override
					public void onClickType(int type) {
						if (type == 1){
							Intent reportIntent = new Intent(act,
									ReportActivity.class);
							reportIntent.putExtra("reportTag", 0);
							if (isRoom) {
								reportIntent.putExtra("reportRid", roomIdValue);

							} else {
								reportIntent.putExtra("reportUid", uidValue);
							}
							act.startActivity(reportIntent);
						} else if (type == 2) {
							showBlacklistDialog(act, isRoom, CommonUtils.parseLongSafe(uidValue));
						}
					}
				});
	}

	/**
	 * Reuses the shared popup with the video layout. Delete calls the callback before closing the
	 * card and popup, while save closes them first and then calls the callback.
	 */
	public void showVideoOperationMenu(View targetView, final Activity act, final VideoOperationCallback callback) {
		if (popupRootView == null || popupRootView.findViewById(R.id.tv_delete_video) == null) {
			popupRootView = act.getLayoutInflater().inflate(
					R.layout.popupwindow_video_operation, null);
			popupWindow = null;
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupRootView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOutsideTouchable(true);
			popupContainer = (LinearLayout) popupRootView
					.findViewById(R.id.ll_pop);
			deleteVideoView = (TextView) popupRootView
					.findViewById(R.id.tv_delete_video);
			saveVideoView = (TextView) popupRootView
					.findViewById(R.id.tv_save_video);
			popupCancelView = (TextView) popupRootView
					.findViewById(R.id.tv_cancel);
		}
		popupContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		deleteVideoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (act == null) {
					return;
				}
				callback.onDeleteVideo();
				getRegistry();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		saveVideoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRegistry();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				callback.onSaveVideo();
			}
		});
		popupCancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		if (!act.isFinishing()) {
			popupWindow.showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * The kick popup has its own view and window, created once and reused. setOnClickListener
	 * keeps one listener per view, so for ll_pop the registration further down is the one in
	 * effect.
	 */
	public void showKickoutMenu(View targetView, Activity act) {
		if (act == null) {
			return;
		}
		if (kickoutPopupView == null) {
			kickoutPopupView = act.getLayoutInflater().inflate(
					R.layout.popupwindow_kickout, null);
		}
		if (kickoutPopup == null) {
			kickoutPopup = new PopupWindow(kickoutPopupView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			kickoutPopup.setFocusable(true);
			kickoutPopup.setBackgroundDrawable(new BitmapDrawable());
			kickoutPopup.setOutsideTouchable(true);
		}
		kickoutPopupView.findViewById(R.id.ll_pop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		kickoutPopupView.findViewById(R.id.tv_kickout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastClick()) {
					return;
				}
				if (kickoutPopup != null) {
					kickoutPopup.dismiss();
				}
				// Uses the activity, userBase and roomId fields as they are at tap time, with type
				// 0 (kick).
				sendBanOrKick(activity, "https://api.example/userright/kickuser", 0, userBase, roomId);
			}
		});
		kickoutPopupView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (kickoutPopup != null) {
					kickoutPopup.dismiss();
				}
			}
		});
		kickoutPopupView.findViewById(R.id.ll_pop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (kickoutPopup != null) {
					kickoutPopup.dismiss();
				}
			}
		});
		if (!act.isFinishing()) {
			kickoutPopup.showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * A dialog 80% of the display width: width / 10 * 8, so 1080 px gives 864. Confirming
	 * dismisses it, then blacklists the uid with blacklistCallback, or sends a logged-out viewer
	 * to login.
	 */
	public void showPushToBlacklistDialog(final Activity act, final boolean isAnchor, final long uid) {
		final AlertDialog dialog = new AlertDialog.Builder(act).create();
		dialog.show();
		Window window = dialog.getWindow();
		// 一个自定义的布局，作为显示的内容
		View view = LayoutInflater.from(act).inflate(R.layout.push_to_backlist_dialog, null);
		WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		WindowManager windowManager = (WindowManager) view.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		attributes.width = (int) ((float) display.getWidth() / (float) 10 * 8);
		dialog.getWindow().setAttributes(attributes);
		window.setContentView(view);
		TextView tv = (TextView)view.findViewById(R.id.tv_pulltoblacklist_tips);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		if (isAnchor) {
			tv.setText(act.getResources().getString(R.string.blacktips_anchor));
		}else{
			tv.setText(act.getResources().getString(R.string.blacktips_user));
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					if (NineShowApplication.currentUser != null) {
						GiftEffectHelper.setBlacklist(1, uid, blacklistCallback);
					} else {
						Intent intent = new Intent(act,
								LoginActivity.class);
						act.startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Replaces any open lucky dialog. The name, type and days are filled only when name and type
	 * are non-empty and all three views exist; otherwise the layout's own text shows.
	 */
	public void showLuckyDialog(Context context, String carName, int days, String carType) {
		if (luckyDialog != null && luckyDialog.isShowing()) {
			luckyDialog.dismiss();
		}
		luckyDialog = new Dialog(context, R.style.fullDialog);
		luckyDialog.setContentView(R.layout.dialog_lucky);
		ImageView closeView = (ImageView) luckyDialog.findViewById(R.id.iv_close);
		TextView carNameView = (TextView) luckyDialog.findViewById(R.id.tv_lucky_car_name);
		TextView carTypeView = (TextView) luckyDialog.findViewById(R.id.tv_lucky_car_type);
		TextView daysView = (TextView) luckyDialog.findViewById(R.id.tv_lucky_days);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (luckyDialog != null && luckyDialog.isShowing()) {
					luckyDialog.dismiss();
				}
			}
		});
		if (!TextUtils.isEmpty(carName) && !TextUtils.isEmpty(carType) && carNameView != null && daysView != null && carTypeView != null) {
			carTypeView.setText(carType);
			carNameView.setText(context.getResources().getString(R.string.string_chests_car, carName));
			daysView.setText(context.getResources().getString(R.string.string_chests_days, String.valueOf(days)));
		}
		luckyDialog.show();
	}

	public void setBlacklistListener(BlacklistListener listener) {
		this.blacklistListener = listener;
	}

	// type: 0 踢出房间，1 禁言，2 恢复发言
	private void sendBanOrKick(final Activity act, String url, final int type, final UserBase target, String rid) {
		// Needs a logged-in viewer. The type parameter is left out for kicks (type 0). target must
		// be non-null because its uid is read here.
		if (NineShowApplication.currentUser == null) {
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		params.put("token", NineShowApplication.currentUser.getToken());
		params.put("dstuid", target.getUid());
		if (type != 0) {
			params.put("type", type);
		}
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null) {
					try {
						JSONObject object = new JSONObject(responseString);
						// optInt gives 0 when "code" is missing, which takes the error-toast path.
						// Malformed JSON is caught and printed with no toast.
						int code = object.optInt("code");
						String message = object.optString("message");
						if (code == 200) {
							// On success the target's ban flag is updated before the label
							// message, so the next tap on the ban button sends the opposite
							// request.
							if (type == 1) {
								target.setIsBanSpeak(1);
								handler.sendEmptyMessage(4);
							} else if (type == 2) {
								target.setIsBanSpeak(0);
								handler.sendEmptyMessage(5);
							} else if (type == 0) {
								handler.sendEmptyMessage(6);
								ToastUtils.showToast(activity, "该用户已经被踢出房间!");
							}
						} else if (!TextUtils.isEmpty(message)) {
							ToastUtils.showToast(act, message);
						} else {
							ToastUtils.showToast(act, ToastUtils.getErrorMessage(code));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showToast(act, "连接超时");
			}
		});
	}

	/** 更新等级信息到升级提示条中 */
	public void updateLevelProgress(String credit) {
		// The tip shows the credit still needed, and the bar shows progress * 100 / (progress +
		// gap). For example progress 300 and gap 700 give 30. A sum of 0 fills the bar to 100, and
		// a negative sum leaves the bar unchanged.
		long nextLevel = CommonUtils.getNextLevelGap(credit);
		long progress = CommonUtils.getLevelProgress(credit);
		if (progressTipsView != null) {
			String tips = "还需<font color=\"#ff638a\">" + nextLevel
					+ "</font>九币达到下一级";
			progressTipsView.setText(Html.fromHtml(tips));
		}

		if (levelProgressBar != null && (progress + nextLevel) > 0) {
			levelProgressBar.setProgress(0);

			levelProgressBar.setProgress((int) (progress * 100 / (progress + nextLevel)));
		} else if (levelProgressBar != null && (progress + nextLevel) == 0) {
			levelProgressBar.setProgress(0);
			levelProgressBar.setProgress(100);
		}

	}

	/**
	 * Lists with fewer than four items are returned as they are (the same instance). Longer lists
	 * give a new list of the first three: for five guards, items 0 to 2.
	 */
	private List<GuardEntity> takeFirstGuards(List<GuardEntity> list) {
		if (list.size() < 4) {
			return list;
		}
		ArrayList<GuardEntity> result = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			result.add(list.get(i));
		}
		return result;
	}

	/**
	 * Only LiveRoomFragment and LiveRoomFragment2 panels receive the list. For any other panel
	 * type the call does nothing.
	 */
	private void pushGuardsToFragment(ArrayList<GuardEntity> list) {
		if (chatPanel == null) {
			return;
		}
		if (chatPanel instanceof LiveRoomFragment) {
			((LiveRoomFragment) chatPanel).showGuardList(list);
		} else if (chatPanel instanceof LiveRoomFragment2) {
			((LiveRoomFragment2) chatPanel).showGuardList(list);
		}
	}

	@Override
	public void configureFilter(IntentFilter filter) {
		super.configureFilter(filter);
		filter.addAction("action_closeing_liveroom");
		filter.addAction("action_closeing_fragment");
	}

	public void setDismissCallback(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	/**
	 * The bottom dialog's label depends on whether the dynamic's author is already followed. The
	 * action is handled by DynamicActionListener with this instance.
	 */
	public void showFollowDialog(Activity activity, int roomType, Dynamic dynamic){
		if(activity == null || dynamic == null){
			return;
		}
		CurrencyBottomDialog dialog = CurrencyBottomDialog.create(activity);
		dialog.show();
		dialog.setFirstText(dynamic.getIsfollow() == 1 ? "取消关注" : "关注")
				.setOnClickCallback(new DynamicActionListener(this,dynamic,dialog,roomType,activity));
	}

	/**
	 * Inflates the dynamic-post layout only when no popup root exists, then relabels its two
	 * buttons as take photo and shoot video. The photo button runs photoCallback after closing.
	 * The video button passes position to openMenuAction as the record type.
	 */
	public void showDynamicItemMenu(View targetView, final DiscoveryParentFragment fragment, final int position) {
		if(fragment == null){
			return;
		}
		final Activity act = fragment.getActivity();
		if (popupRootView == null) {
			popupRootView = fragment
					.getActivity()
					.getLayoutInflater()
					.inflate(
							R.layout.popupwindow_dynamic_item_report_layout, null);
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupRootView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		}

			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOutsideTouchable(true);

			popupContainer = (LinearLayout) popupRootView
					.findViewById(R.id.ll_pop);

			reportView = (TextView) popupRootView
					.findViewById(R.id.tv_report);
			pullToBlacklistView = (TextView) popupRootView
					.findViewById(R.id.tv_pushto_backlist);

			pullToBlacklistView.setText("拍视频");
			reportView.setText("拍照片");
			popupCancelView = (TextView) popupRootView
					.findViewById(R.id.tv_cancel);
			popupContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			reportView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null == fragment){
						return;
					}
					getRegistry();
					if (popupWindow != null) {
						popupWindow.dismiss();
					}

					if (null != photoCallback){
						photoCallback.onPhotoAction();
					}

				}
			});
			pullToBlacklistView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openMenuAction(act,position);
						}
					});
			popupCancelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});

			// showAtLocation is wrapped so that an exception while showing the popup is printed
			// rather than thrown to the caller.
			try {
				if(!act.isFinishing()) {
					popupWindow.showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Option 1 opens DynamicPublishFragment in a subpage. Option 2 starts video recording with
	 * VIDEO_RECORD_TYPE through the shared instance.
	 */
	public void showPhotoOrVideoMenu(final Activity act) {
		CurrencyBottomDialog dialog = CurrencyBottomDialog.create(act);
		dialog.show();
		dialog.setText("发图片","发视频")
				.setOnClickCallback(new BaseDialog.OnClickCallback() {
					@Override
					public void onClickType(int type) {
						if (type == 1){
							SubPageActivity.start(act, DynamicPublishFragment.class);
						}else if(type == 2){
							RoomEnterManager.getInstance().openMenuAction(act, VIDEO_RECORD_TYPE);
						}
					}
				});
	}

	public void openMenuAction(Activity activity, int type) {
		// Does nothing when logged out. Closes the card and popup, drops rapid repeat taps, then
		// opens the video recorder for the given type and records the event.
		if (NineShowApplication.currentUser == null) {
			return;
		}
		getRegistry();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (CommonUtils.isFastClick()) {
			return;
		}

		if (NineShowApplication.currentUser == null) {
			activity.startActivity(new Intent(
					activity, LoginActivity.class));
			return;
		}
		CommonUtils.openVideoRecord(activity,type);
		StatisticsUtil.trackEvent("930009");

	}

	/**
	 * Needs mounted external storage. The capture path is the dynamic dir plus "<millis>.jpg". The
	 * file is created and registered in MediaStore as the camera output, and request code 2
	 * returns the result to the fragment's activity. Errors while creating the file are printed,
	 * and the capture still starts.
	 */
	public void takePhoto(DiscoveryParentFragment fragment) {
			FragmentActivity activity = fragment.getActivity();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Logger.logDebug("PersonalHomePageFragment", "---------------  拍照开始");
				final String SDCardRoot = CommonUtils.getDynamicDir(activity).getAbsolutePath();
				String filePath = SDCardRoot + "/" + System.currentTimeMillis()
						+ ".jpg";
				try {
					FileUtils.createFile(filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				Uri uri = activity.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent, 2);

			} else {
				ToastUtils.showToast(activity,
						"本地没有SD卡或SD卡不可用");
			}
		}

	/**
	 * Only rooms that RoomEnterHelper.isRoomTypeA accepts require the uid to pass
	 * VoiceRoomRequests.checkUserId, with a centred toast on refusal. With no panel or room data
	 * the gift is allowed.
	 */
	boolean checkCanSendGift(long uid) {
		if (chatPanel != null && chatPanel.getRoomInfo() != null) {
			boolean isMicRoom = RoomEnterHelper.isRoomTypeA(chatPanel
					.getRoomInfo().getRoomType());
			if (isMicRoom) {
				boolean isOnMic = VoiceRoomRequests.checkUserId(uid);
				if (!isOnMic) {
					ToastUtils.showCenterToast(NineShowApplication.appContext,
							"当前房间只能给在麦上的用户送礼！");
					return false;
				}
			}
		}
		return true;
	}

	// 先检查能否发送私信，通过后打开聊天窗口
	private void checkSendStateAndChat(final String uid, final String nickname) {
		// Uid and nickname are captured for the callback. On code 200 the card closes and the chat
		// window broadcast is sent. Other codes show the server message when there is one.
		if (sGreetSending) {
			return;
		}
		sGreetSending = true;
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("dstuid", uid);
		client.post("https://api.example/tcmsg/tim/getSendMsgState", params,
				new JsonResponseHandler2<BaseResultInfo>() {
					@Override
					public void onSuccess(int statusCode, String response, BaseResultInfo info) {
						sGreetSending = false;
						if (info != null) {
							if (info.getCode() == 200) {
								getRegistry();
								openChatWindow(uid, nickname);
							} else if (!TextUtils.isEmpty(info.getMessage())) {
								ToastUtils.showToast(info.getMessage());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String message) {
						sGreetSending = false;
						if (!TextUtils.isEmpty(message)) {
							ToastUtils.showToast(message);
						}
					}
				});
	}

	/**
	 * Always true, which makes onReceiverReady unregister whenever it runs.
	 */
	@Override
	public boolean shouldRegister() {
		return true;
	}

	/**
	 * Run by the take-photo option of showDynamicItemMenu. It is set through setPhotoCallback.
	 */
	public interface PhotoCallback{
		void  onPhotoAction();
	}

	/**
	 * Run by hideAudienceView. It is cleared whenever the profile card is dismissed.
	 */
	public interface DismissCallback {
		void dismiss();
	}

	/**
	 * Told by blacklistCallback after an anchor target has been blacklisted.
	 */
	public interface BlacklistListener {
		void onBlacklistChanged();
	}
}
