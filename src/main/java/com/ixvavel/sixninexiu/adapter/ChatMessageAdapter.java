/*
 * Turns a live room's chat messages into list rows of styled text with inline icons. Messages are
 * added at once through addChatMessage, or wait in a pending list from appendMessage until
 * flushPendingMessages adds the batch. Both paths first fill in welcome text and fold back-to-back
 * low-level entry messages into one row. getView picks a layout and format by message id and
 * strips unused placeholder tags with replaceTagsInText. It then covers the remaining tags with
 * image spans via appendLevelSpans, which returns where the nickname starts. Every later color or
 * icon range is an offset counted from string lengths, so it depends on the exact format text.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Badge;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserBean;
import com.ixvavel.sixninexiu.bean.UserCustomLevel;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GiftPicDownManage;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomEnterManager;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.fragment.GarageFragment;
import com.ixvavel.sixninexiu.gamecenter.GameCenterManager;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.view.NSGifView;
import com.ixvavel.sixninexiu.view.VerticalCenterImageSpan;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ChatMessageAdapter extends BaseAdapter {
	private final static int TYPE_NORMAL = 0;
	private final static int TYPE_DOUTU = 2;
	/**
	 * getViewTypeCount reports the size of this list, so the adapter declares two row layouts:
	 * TYPE_NORMAL for most messages and TYPE_DOUTU for color-bar animation rows in room type 8.
	 */
	private static final List VIEW_TYPES = new ArrayList(Arrays.asList(0, 2));
	/**
	 * Holding area filled by appendMessage and emptied by flushPendingMessages. It is created on
	 * first use, so it stays null until a message is appended, and flushPendingMessages checks for
	 * that.
	 */
	private List<ChatMessage> pendingMessages;
	/**
	 * The report popup and its views are built once by showReportPopup and reused for every later
	 * show. The click listeners on the texts and the outer layout are set again on each show, so
	 * they capture the current pair of users.
	 */
	private View reportView;
	private PopupWindow reportPopup;
	private TextView backlistText;
	private TextView reportText;
	private TextView cancelText;
	private LinearLayout popLayout;
	/**
	 * Stored by setRoomInfo and read only by GameLinkSpan; all other code asks roomHost for the
	 * room info each time it needs it.
	 */
	private RoomInfo roomInfo;
	/**
	 * Placeholder tags that appear in the chat format strings. replaceTagsInText deletes the ones
	 * a message has no icon for, and appendLevelSpans lays an image span over each remaining tag.
	 * The tag's character length is therefore the width of text the icon replaces, and changing a
	 * tag string shifts every offset derived from it.
	 */
	private String levelTag = "[level]";
	private String vipTag = "[vip]";
	private String guardTag = "[guard]";
	private String loveTag = "[love]";
	private String rankTag = "[rank]";
	private String badgeTag = "[badge]";
	private String yunyingTag = "[yunying]";
	/**
	 * Counts of 1100 messages given a plain welcome and a vehicle welcome. applyRandomWelcome
	 * reads both to decide when a vehicle welcome may appear, and nothing in this class resets
	 * them.
	 */
	private int normalWelcomeCount = 0;
	private int carWelcomeCount = 0;
	/**
	 * When true, isEnterRoomMessage returns false for every message, so entry messages are never
	 * folded together and each keeps its own row.
	 */
	boolean ignoreEnterRoom = false;
	/**
	 * Welcome texts supplied by setWelcomeLists. pickWelcome and pickCarWelcome draw a random
	 * entry from them and return null while they are empty.
	 */
	private ArrayList<String> welcomeTexts = new ArrayList<String>();
	private ArrayList<String> carWelcomeTexts = new ArrayList<String>();
	/**
	 * Registered on reportHelper when a name in the report popup is tapped. When invoked it closes
	 * the popup if it is still showing, and does nothing otherwise.
	 */
	private RoomEnterManager.DismissCallback dismissListener = new RoomEnterManager.DismissCallback() {
		@Override
		public void dismiss() {
			if (reportPopup != null && reportPopup.isShowing()) {
				reportPopup.dismiss();
			}
		}
	};
	/**
	 * Shared generator for the random level given to 1100 messages; the pick methods and the
	 * car-welcome test build their own Random on each call instead.
	 */
	private Random random = new Random();
	private Activity activity;
	/**
	 * Passed unchanged to CommonUtils.handleLeaveRoom when a room link in a chat row is tapped.
	 */
	private int roomMode;
	/**
	 * messages backs the list view and is what getCount and getView read. tempMessages is only a
	 * scratch list that trimMessages uses to copy the kept tail.
	 */
	private List<ChatMessage> messages;
	private List<ChatMessage> tempMessages;
	private TextFormatter emojiHelper;
	/**
	 * Host of the room panel; supplies the room info, room id, root view and the activity used to
	 * start login, registration and payment screens.
	 */
	private RoomPanelCallbacks roomHost;
	private RoomEnterManager reportHelper;
	/**
	 * Span caches of 10 entries each, shared by all rows so a bitmap is decoded once and reused.
	 * giftImageCache uses gift id strings or fixed keys, and levelImageCache holds level, VIP,
	 * rank, guard and love badge spans keyed by drawable id. levelImageKeyCache remembers which
	 * love title was drawn into the span stored under the same id. carImageCache is keyed by car
	 * id, iconCache holds the operator, dice and morra icons, and tabIconCache holds badge icons.
	 */
	private androidx.collection.LruCache<String, VerticalCenterImageSpan> giftImageCache;
	private androidx.collection.LruCache<Integer, VerticalCenterImageSpan> levelImageCache;
	private androidx.collection.LruCache<Integer, VerticalCenterImageSpan> carImageCache;
	private androidx.collection.LruCache<Integer, String> levelImageKeyCache;
	private androidx.collection.LruCache<Integer, VerticalCenterImageSpan> iconCache;
	private androidx.collection.LruCache<Integer, VerticalCenterImageSpan> tabIconCache;

	/**
	 * Creates empty lists and caches. roomHost supplies the room info that getView and the span
	 * helpers read on each bind. ignoreEnterRoom fixes, for this adapter's lifetime, whether entry
	 * messages are folded.
	 */
	public ChatMessageAdapter(Activity context, RoomPanelCallbacks hostView, boolean ignoreEnterRoom, int roomMode) {
		this.ignoreEnterRoom = ignoreEnterRoom;
		this.activity = context;
		this.roomMode = roomMode;
		this.messages = new ArrayList();
		this.tempMessages = new ArrayList();
		this.emojiHelper = TextFormatter.getInstance();
		this.roomHost = hostView;
		this.reportHelper = new RoomEnterManager();
		this.giftImageCache = new androidx.collection.LruCache<>(10);
		this.levelImageCache = new androidx.collection.LruCache<>(10);
		this.carImageCache = new androidx.collection.LruCache<>(10);
		this.levelImageKeyCache = new androidx.collection.LruCache<>(10);
		this.iconCache = new androidx.collection.LruCache<>(10);
		this.tabIconCache = new androidx.collection.LruCache<>(10);
	}

	/**
	 * Adds one message to the shown list without notifying the view itself. Trimming runs before
	 * the add, so the list holds at most 181 items afterwards. If both the new message and the
	 * current last row pass isEnterRoomMessage, the last row is replaced instead of appended, so
	 * two low-level entries in a row leave only the newer one. Does nothing while messages is
	 * null.
	 */
	private void insertMessage(ChatMessage chatMessage) {
		if (this.messages != null) {
			trimMessages();
			if (messages.size() > 0 && isEnterRoomMessage(chatMessage)) {
				ChatMessage lastMessage = messages.get(messages.size() - 1);
				if (isEnterRoomMessage(lastMessage)) {
					messages.remove(lastMessage);
					messages.add(chatMessage);
					Logger.logError("rm  ---  ad ");
				} else {
					messages.add(chatMessage);
					Logger.logError(" ad 1");
				}
			} else {
				messages.add(chatMessage);
				Logger.logError(" ad 2");
			}
		}
	}

	/**
	 * Runs the random or car welcome logic for 1100 messages. It then gives 1001 messages with no
	 * welcome text the rich or normal default, picked by CommonUtils.isRich on the wealth
	 * value. The same instance is modified and returned.
	 */
	private ChatMessage applyWelcomeText(ChatMessage msg) {
		msg = applyRandomWelcome(msg);
		if (msg.getMsgId() == 1001 && TextUtils.isEmpty(msg.getWelcome())) {
			if (CommonUtils.isRich(msg.getWealth())) {
				msg.setWelcome(NineShowApplication.appContext.getString(R.string.chat_enter_room_rich));
			} else {
				msg.setWelcome(NineShowApplication.appContext.getString(R.string.chat_enter_room_nomal));
			}
		}
		return msg;
	}

	/**
	 * Mutates and returns the same message. Only id 1100 is changed; every other message passes
	 * through untouched.
	 */
	private ChatMessage applyRandomWelcome(ChatMessage chatMessage) {
		if (chatMessage != null && chatMessage.getMsgId() == 1100) {
			// The car path needs three things: normalWelcomeCount is exactly 5 or equals a fresh
			// random value from 5 to 11, at most four car welcomes were already shown, and a car
			// welcome text exists. Example: on the sixth 1100 message the count is 5, so with
			// texts available it becomes a car welcome. Once the count passes 11 no random value
			// can match, so car welcomes stop for good.
			if ((normalWelcomeCount != 5 && new Random().nextInt(7) + 5 != normalWelcomeCount) || carWelcomeCount > 4 || TextUtils.isEmpty(pickCarWelcome())) {
				if (TextUtils.isEmpty(chatMessage.getWelcome())) {
					// The emptiness test and the stored value use two separate random draws, so
					// the welcome set is simply some entry of the list. An empty list makes
					// pickWelcome return null, which leads to the fixed literal instead.
					if (TextUtils.isEmpty(pickWelcome())) {
						chatMessage.setWelcome("进入房间");
					} else {
						chatMessage.setWelcome(pickWelcome());
					}
				}
				normalWelcomeCount++;
			} else {
				// 座驾欢迎语以表情消息的形式显示
				carWelcomeCount++;
				// The car welcome replaces the content, and the id becomes -33. getItemViewType
				// and getView treat -33 like a public chat message with emoji id -1, so it is
				// drawn through the chat branch rather than the entry-room branch.
				chatMessage.setContent(pickCarWelcome());
				chatMessage.setMsgId(-33);
				chatMessage.setEmojiId(-1);
				normalWelcomeCount++;
			}
			// Both level fields get the same value from 0 to 3. A message that stays at 1100
			// therefore always has wealthlevel at most 3 and passes the level test in
			// isEnterRoomMessage.
			int randomEnterLevel = random.nextInt(4);
			chatMessage.setSrclevel(randomEnterLevel);
			chatMessage.setWealthlevel(randomEnterLevel);
		}
		return chatMessage;
	}

	/**
	 * Maps emotion results 0 to 5 to the six dice faces and any other value to -1.
	 * appendEmotionSpans hands the result to setBadgeIconSpan.
	 */
	private int getDiceIconRes(ChatMessage chatMessage) {
		switch (chatMessage.getEmotionResult()) {
			case 0:
				return R.drawable.phiz_dice_1_icon;
			case 1:
				return R.drawable.phiz_dice_2_icon;
			case 2:
				return R.drawable.phiz_dice_3_icon;
			case 3:
				return R.drawable.phiz_dice_4_icon;
			case 4:
				return R.drawable.phiz_dice_5_icon;
			case 5:
				return R.drawable.phiz_dice_6_icon;
		}
		return -1;
	}

	/**
	 * Bracketed account id when it has 1 to 7 characters, else an empty string. Example: id 12345
	 * gives [12345], seven characters, while an 8-character id gives nothing. appendEnterRoomSpans
	 * also uses the length of this result to place the account and car spans, so the format and
	 * the offsets must stay in step.
	 */
	private String buildAccountTag(ChatMessage chatMessage) {
		return !TextUtils.isEmpty(chatMessage.getAccountid()) && (chatMessage.getAccountid().length() >= 1 && chatMessage.getAccountid().length() <= 7) ? "[" + chatMessage.getAccountid() + "]" : "";
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	/**
	 * Returns the position itself as an Integer rather than the ChatMessage at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * A position past the end falls back to TYPE_NORMAL so getView can still return a hidden row.
	 * Only ids 3 and -33 can get TYPE_DOUTU, and only when the content holds an <img style= marker
	 * in a room of type 8. The same content in any other room type is drawn as a color bar inside
	 * a normal row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position >= messages.size()) {
			return TYPE_NORMAL;
		}
		ChatMessage msg = messages.get(position);
		if (msg.getMsgId() != 3 && msg.getMsgId() != -33) {
			return TYPE_NORMAL;
		}
		if (!TextUtils.isEmpty(msg.getContent()) && msg.getContent().indexOf("<img style=") != -1 && roomHost.getRoomInfo().getRoomType() == 8) {
			return TYPE_DOUTU;
		}
		if (msg.getEmojiId() == -1) {
		}
		return TYPE_NORMAL;
	}

	/**
	 * Binds one row. The holder class follows getItemViewType, and a recycled convertView is
	 * assumed to carry the holder for that type. Each branch then rebuilds the text from scratch,
	 * because recycled rows keep spans, colors and visibility from their previous message.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ChatViewHolder normalViewHolder = null;
		DoutuViewHolder douViewHolder = null;
		if (convertView == null) {
			switch (type) {
				case TYPE_NORMAL:
					normalViewHolder = new ChatViewHolder();
					convertView = View.inflate(activity, R.layout.mb_item_liveroom_chat, null);
					normalViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_content);
					convertView.setTag(normalViewHolder);
					break;
				case TYPE_DOUTU:
					douViewHolder = new DoutuViewHolder();
					convertView = View.inflate(activity, R.layout.mb_item_liveroom_chat_caitiao, null);
					douViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_content);
					douViewHolder.gifView = (NSGifView) convertView.findViewById(R.id.iv_liveroom_doutu_face);
					convertView.setTag(douViewHolder);
					break;
				default:
					break;
			}

		} else {
			switch (type) {
				case TYPE_NORMAL:
					normalViewHolder = (ChatViewHolder) convertView.getTag();
					break;
				case TYPE_DOUTU:
					douViewHolder = (DoutuViewHolder) convertView.getTag();
					break;
				default:
					break;
			}

		}
		// Guard for positions beyond the list: a normal row is hidden and returned empty instead
		// of calling messages.get with an out-of-range index.
		if (messages != null && messages.size() <= position) {
			if (type == TYPE_NORMAL) {
				if (normalViewHolder != null && normalViewHolder.textView != null) {
					Logger.logErrorBf("chat IndexOutOfBoundsException");
					normalViewHolder.textView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}


		ChatMessage chatMessage = messages.get(position);
		String clickString = "";
		// Color-bar animation rows. The header line uses the sender format with an empty content
		// argument, and the picture comes from a drawable named after the file in the content.
		if (TYPE_DOUTU == type) {
			if (roomHost.getRoomInfo().getRoomType() == 8) {
				boolean b = false;
				String content;
				// b tells appendSenderSpans whether the format also names a target user, whose
				// name then gets the user-name color too.
				if (chatMessage.getDstuid() > 0) {
					content = activity.getString(R.string.mb_live_chat_user_say2b, highlightNickname(chatMessage.getNickname()), chatMessage.getDstusername(), "");
					b = true;
				} else {
					content = activity.getString(R.string.mb_live_chat_user_say, highlightNickname(chatMessage.getNickname()), "");
				}

				String colorString = replaceTagsInText(content, chatMessage);
				SpannableStringBuilder wspb = new SpannableStringBuilder(colorString);
				appendSenderSpans(colorString, chatMessage, wspb, b);
				douViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_msg));
				douViewHolder.textView.setText(wspb);

				Object tag = douViewHolder.gifView.getTag(R.id.tag_caitiao);

				// The animation name lies between the last //color_bar/ and the last dot of the
				// content. Example: content ending in //color_bar/abc.gif gives abc, so the
				// drawable looked up is live_abc and its id is loaded through a res: URI.
				int start = chatMessage.getContent().lastIndexOf("//color_bar/") + "//color_bar/".length();
				int end = chatMessage.getContent().lastIndexOf(".");

				int res = ViewVisibilityUtils.getDrawableIdByName("live_" + chatMessage.getContent().substring(start, end));
				String str = "res://live.app.example/" + res;

				Uri uri = Uri.parse(str);
				// The loaded resource id is kept as a view tag, so a recycled row that already
				// shows the same animation skips reloading the GIF.
				if (tag == null || !tag.equals(res)) {
					ViewVisibilityUtils.loadGif(douViewHolder.gifView, uri);
					douViewHolder.gifView.setTag(R.id.tag_caitiao, res);
				}
			}

		} else {
			// Reset state a recycled row may carry: a row hidden by an earlier out-of-range or
			// empty bind becomes visible again, link handling is switched back on and the default
			// text color restored.
			normalViewHolder.textView.setVisibility(View.VISIBLE);
			normalViewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
			normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_msg));
			// Each case builds a SpannableStringBuilder from a format resource and applies spans
			// at offsets computed from the lengths of the values it inserted. Those offsets assume
			// the exact literal text around each placeholder in the format. Editing a format
			// string without updating the numbers moves the spans, and an end past the text length
			// makes setSpan throw.
			switch (chatMessage.getMsgId()) {
				case -33:
				case 3: {
					LogHelper.logText("MESSAGE_PUBLIC_CHAT   " + chatMessage);
					// Guard holders are colored by guard tier, and this test runs before the VIP
					// seat flag, so a message with both uses the guard color. A secret user never
					// counts as a guard here.
					if (isGuardMessage(chatMessage)) {
						if (isLowerGuardId(chatMessage.getGuardId())) {
							normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_liveroom_chat_guard_normal));
						} else if (isHigherGuardId(chatMessage.getGuardId())) {
							normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_liveroom_chat_guard_higher));
						}
					} else if (chatMessage.getIsVipSeat() == 1) {
						normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_liveroom_chat_vip_higher));
					}
					// Color-bar message outside room type 8: the sender line is built with empty
					// content, and the color bar image span from buildColorBarSpan is appended
					// after it.
					if (chatMessage.getContent() != null && chatMessage.getContent().indexOf("<img style=") != -1 && roomHost.getRoomInfo().getRoomType() != 8) {
						// 彩条消息
						boolean b;
						String content;
						if (chatMessage.getDstuid() > 0) {
							content = activity.getString(R.string.mb_live_chat_user_say2b, highlightNickname(chatMessage.getNickname()), chatMessage.getDstusername(), "");
							b = true;
						} else {
							content = activity.getString(R.string.mb_live_chat_user_say, highlightNickname(chatMessage.getNickname()), "");
							b = false;
						}
						String colorString = replaceTagsInText(content, chatMessage);
						SpannableStringBuilder wspb = new SpannableStringBuilder(colorString);
						appendSenderSpans(colorString, chatMessage, wspb, b);
						wspb.append(buildColorBarSpan(chatMessage));
						normalViewHolder.textView.setText(wspb);
					} else if (chatMessage.getEmotionId() != -1) {
						// 解析表情相关规则
						clickString = buildGifResultText(chatMessage);
						String content = replaceTagsInText(clickString, chatMessage);
						SpannableStringBuilder wspb = new SpannableStringBuilder(content);
						appendEmotionSpans(content, chatMessage, wspb);
						normalViewHolder.textView.setText(wspb);
					} else {
						// Plain chat text. Emoji markup in the content is turned into images by
						// emojiHelper after the sender spans are set, so the sender offsets are
						// measured on the unconverted text.
						boolean b;
						String content;
						if (chatMessage.getDstuid() > 0) {
							content = activity.getString(R.string.mb_live_chat_user_say2b, highlightNickname(chatMessage.getNickname()), chatMessage.getDstusername(), chatMessage.getContent());
							b = true;
						} else {
							content = activity.getString(R.string.mb_live_chat_user_say, highlightNickname(chatMessage.getNickname()), chatMessage.getContent());
							b = false;
						}

						String colorString = replaceTagsInText(content, chatMessage);
						SpannableStringBuilder wspb = new SpannableStringBuilder(colorString);
						appendSenderSpans(colorString, chatMessage, wspb, b);
						normalViewHolder.textView.setText(emojiHelper.replaceLiveFaces(wspb));
					}
					// clickString is set to the displayed nickname for every public chat row.
					// Because it is non-empty, link handling is turned off further down, and a tap
					// reaches UserClickListener.
					clickString = highlightNickname(chatMessage.getNickname());
					break;
				}
				case 8:
				case 11:
				case 23:
				case 61:
				case 1008: {
					Logger.logDebug("sdvsdvsdv", "" + chatMessage.getMsgId());
					Logger.logDebug("sdvsdvsdv", "" + chatMessage.getNickname());
					Logger.logDebug("sdvsdvsdv", "" + chatMessage.getWealthlevel());
					String giftCotent;

					normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_description_gift));
					giftCotent = activity.getString(R.string.mb_live_chat_send_gift, highlightNickname(chatMessage.getNickname()), chatMessage.getDstusername(), chatMessage.getGiftName(), "" + chatMessage.getGiftCount());
					giftCotent = replaceTagsInText(giftCotent, chatMessage);

					SpannableStringBuilder wspb = new SpannableStringBuilder(giftCotent);
					// startAB is where the sender name begins, and startC is where it ends. The
					// two characters starting one past startC are painted white, and startD =
					// startC + 4 is where the receiver name begins. endE is the one character just
					// after the gift name that gets the gift image. Example: a single [level] tag
					// gives startAB 8, and name Ann gives startC 11, white 12 to 14 and startD 15.
					// Receiver Bo and gift Rose give endE 15+2+4+1 = 22 and endF 23.
					int startAB = appendLevelSpans(giftCotent, chatMessage, wspb);
					int startC = highlightNickname(chatMessage.getNickname()).length() + startAB;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.white)), startC + 1, startC + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), startAB, startC, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					int startD = startC + 4;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), startD, chatMessage.getDstusername().length() + startD, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					clickString = highlightNickname(chatMessage.getNickname());

					int endE = startD + chatMessage.getDstusername().length() + chatMessage.getGiftName().length() + 1;
					int endF = endE + 1;
					// Only id 8 uses a downloaded picture: the file mgift<gid> in the zip
					// directory. It is swapped for a cached remote copy when GiftPicDownManage
					// knows an update time for that gid. The finished span is cached under the
					// gid, so later rows reuse it without touching the disk. A missing file sets
					// no image and calls requestGiftList on every bind of such a row. Id 61 gets
					// no image.
					if (chatMessage.getMsgId() == 8) {
						File dir = CommonUtils.getZipDir(activity);
						File file = new File(dir, "/mgift" + chatMessage.getGid());
						if (file.exists()) {
							if (giftImageCache.get("" + chatMessage.getGid()) == null) {
								Bitmap bit = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
								String updateTime = GiftPicDownManage.Companion.getInstance().getUpdateTime("" + chatMessage.getGid());
								Bitmap giftBitmap = !TextUtils.isEmpty(updateTime)
										? NineShowApplication.getCachedBitmap("https://img.cdn.example/resource/mobile/image/chat/mgift" + chatMessage.getGid() + ".png?v=" + updateTime, bit) : bit;
								VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, giftBitmap, 1);
								wspb.setSpan(span, endE, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								giftImageCache.put("" + chatMessage.getGid(), span);
							} else {
								wspb.setSpan(giftImageCache.get("" + chatMessage.getGid()), endE, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						} else {
							requestGiftList();
						}
					} else if (chatMessage.getMsgId() == 11) {
						// Ids 11, 23 and 1008 use bundled drawables, each cached under its own
						// fixed string key in giftImageCache. These keys share the cache with gift
						// ids and count toward its 10 entries.
						if (giftImageCache.get("2131232967") == null) {
							VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, R.drawable.ns_live_chat_sendheart, 1);
							wspb.setSpan(span, endE, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							giftImageCache.put("2131232967", span);
						} else {
							wspb.setSpan(giftImageCache.get("2131232967"), endE, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					} else if (chatMessage.getMsgId() == 23) {
						if (giftImageCache.get("2131232968") == null) {
							VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, R.drawable.ns_live_chat_sendsofa, 1);
							wspb.setSpan(span, endE, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							giftImageCache.put("2131232968", span);
						} else {
							wspb.setSpan(giftImageCache.get("2131232968"), endE, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					} else if (chatMessage.getMsgId() == 1008) {
						if (giftImageCache.get("2131233152") == null) {
							VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, R.drawable.pic_gift_flower_chat, 1);
							wspb.setSpan(span, endE, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							giftImageCache.put("2131233152", span);
						} else {
							wspb.setSpan(giftImageCache.get("2131233152"), endE, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
					normalViewHolder.textView.setText(wspb);
					break;
				}
				case 9: {
					// Prize-win rows. The name starts five characters after the time, and an icon
					// sits on the character four before the name. Example: time 12:00 gives
					// nickStart 10 and the icon on 6 to 7. Name Ann gives nickEnd 13 and dstStart
					// 17, and the receiver color runs one character earlier, from 16. A null
					// nickname sets nickEnd to 0, which moves the receiver span near the start of
					// the text.
					int nickStart = chatMessage.getTime().length() + 5;
					int nickEnd;
					if (chatMessage.getNickname() != null) {
						nickEnd = chatMessage.getNickname().length() + nickStart;
					} else {
						nickEnd = 0;
					}
					int dstStart = nickEnd + 4;
					int dstEnd = chatMessage.getDstusername().length() + dstStart;
					String content = activity.getString(R.string.live_chat_win_prize_text, chatMessage.getTime(), chatMessage.getNickname(), chatMessage.getDstusername(), chatMessage.getGiftName(), "" + chatMessage.getWin_beishu(), "" + chatMessage.getWin_num(), "" + chatMessage.getWin_price());
					SpannableStringBuilder wspb = new SpannableStringBuilder(content);
					wspb.setSpan(new VerticalCenterImageSpan(activity, R.drawable.ns_live_chat_xixun), nickStart - 4, nickStart - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), nickStart, nickEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), dstStart - 1, dstEnd - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), content.length() - 2 - ("" + chatMessage.getWin_price()).length(), content.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// Here the gift image covers the gift name itself, starting one past the
					// receiver end. A missing file leaves the name as plain text and, unlike the
					// gift case, does not request the list again.
					File dir = CommonUtils.getZipDir(activity);
					File file = new File(dir, "/mgift" + chatMessage.getGid());
					if (file.exists()) {
						if (giftImageCache.get("" + chatMessage.getGid()) == null) {
							Bitmap bit = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
							String updateTime = GiftPicDownManage.Companion.getInstance().getUpdateTime("" + chatMessage.getGid());
							Bitmap giftBitmap = !TextUtils.isEmpty(updateTime)
									? NineShowApplication.getCachedBitmap("https://img.cdn.example/resource/mobile/image/chat/mgift" + chatMessage.getGid() + ".png?v=" + updateTime, bit) : bit;
							VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, giftBitmap, 1);
							wspb.setSpan(span, dstEnd + 1, dstEnd + chatMessage.getGiftName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							giftImageCache.put("" + chatMessage.getGid(), span);
						} else {
							wspb.setSpan(giftImageCache.get("" + chatMessage.getGid()), dstEnd + 1, dstEnd + chatMessage.getGiftName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Plain system text: the content is shown unchanged in the system color with no
				// spans.
				case 1000: {
					normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
					String content = chatMessage.getContent();
					SpannableStringBuilder wspb = new SpannableStringBuilder(content);
					normalViewHolder.textView.setText(wspb);
					break;
				}
				case 1001:
				case 1100: {
					normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_user_enter));
					String colorString;
					boolean hasCar;
					// A car id below 2000000 selects the format without a vehicle. Otherwise the
					// car name is inserted, and appendEnterRoomSpans covers it with the car image.
					// The identity text is glued in front of the nickname, so it counts toward the
					// length of the nickname span.
					if (chatMessage.getCarId() < 2000000) {
						colorString = activity.getString(R.string.mb_play_live_enter_room_nomal, chatMessage.getIntoRoomIdentity() + chatMessage.getNickname(), buildAccountTag(chatMessage), chatMessage.getWelcome());
						hasCar = false;
					} else {
						colorString = activity.getString(R.string.mb_play_live_enter_room_car, chatMessage.getIntoRoomIdentity() + chatMessage.getNickname(), buildAccountTag(chatMessage), chatMessage.getCarName(), chatMessage.getWelcome());
						hasCar = true;
					}
					colorString = replaceTagsInText(colorString, chatMessage);
					SpannableStringBuilder wspb = new SpannableStringBuilder(colorString);
					appendEnterRoomSpans(colorString, chatMessage, wspb, hasCar);
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Prize-list rows. Each GiftInfo becomes its count, a one-character unit literal
				// and its name, and entries are joined by a comma and space. Example: counts 2 and
				// 1 with names Rose and Car make a 13-character prize string. The spans then step
				// through the format by fixed widths: time, nickname from time length + 4, a
				// three-character game name, and prizes four characters after that.
				case 26: {
					final int timeEnd = chatMessage.getTime().length() + 1 + 2;
					StringBuffer prizes = new StringBuffer();
					List list = chatMessage.getEggRewardList();
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (i == list.size() - 1) {
								prizes.append(((GiftInfo) list.get(i)).getNum() + "个" + ((GiftInfo) list.get(i)).getName());
							} else {
								prizes.append(((GiftInfo) list.get(i)).getNum() + "个" + ((GiftInfo) list.get(i)).getName() + ", ");
							}
						}
					}
					String result;
					if (chatMessage.getAwardCount() > 0) {
						result = activity.getString(R.string.live_chat_glod_egg_luck, chatMessage.getTime(), chatMessage.getNickname(), prizes.toString(), "" + chatMessage.getAwardCount(), chatMessage.getAwardGiftName());
					} else {
						result = activity.getString(R.string.live_chat_glod_egg, chatMessage.getTime(), chatMessage.getNickname(), prizes.toString());
					}
					SpannableStringBuilder wspb = new SpannableStringBuilder(result);
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_time)), 0, chatMessage.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					//设置发送人颜色
					final int firstEnd = timeEnd + 1;
					final int nickNameEnd = chatMessage.getNickname().length() + firstEnd;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), firstEnd, nickNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					int gameStart = nickNameEnd + 1;
					int gameEnd = gameStart + 3;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), gameStart, gameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					//设置奖品颜色
					int prizeStart = gameEnd + 4;
					int prizeEnd = prizes.toString().length() + prizeStart;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), prizeStart, prizeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// With an award the format gains a seven-character run, a five-character run,
					// and then the award text. The length of the award text counts the award name,
					// the digits of the count and three more characters.
					if (chatMessage.getAwardCount() > 0) {
						int awardStart = prizeEnd + 1;
						int awardEnd = awardStart + 7;
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), awardStart, awardEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						int congratsEnd = awardEnd + 5;
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_congratulations)), awardEnd, congratsEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						int awardNameStart = congratsEnd + 1;
						int awardNameEnd = chatMessage.getAwardGiftName().length() + awardNameStart + String.valueOf(chatMessage.getAwardCount()).length() + 3;
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), awardNameStart, awardNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// System notices. With no type, the first getTime().length() characters take the
				// description color, and the whole text becomes one link: to a room when rid is
				// set and not "0", else to the activity url. A non-zero game id adds a game link
				// over the same range. clickString stays empty in every notice, so
				// LinkMovementMethod stays on and these spans respond to taps.
				case 34: {
					normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
					if (TextUtils.isEmpty(chatMessage.getType())) {
						String content = activity.getString(R.string.mb_live_chat_item_text_public, "系统消息：", chatMessage.getContent());
						SpannableStringBuilder wspb = new SpannableStringBuilder(content);
						int templength = chatMessage.getTime().length();
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_description)), 0, templength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						//设置房间跳转
						if (!TextUtils.isEmpty(chatMessage.getRid()) && !TextUtils.equals(chatMessage.getRid(), "0")) {
							wspb.setSpan(new RoomLinkSpan(chatMessage.getRid(), chatMessage.getIsplay(), chatMessage.getRoomType()), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						} else if (!TextUtils.isEmpty(chatMessage.getActivityUrl())) {//设置活动点击事件
							wspb.setSpan(new ActivityLinkSpan(chatMessage.getActivityUrl()), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						//设置游戏跳转
						if (!TextUtils.isEmpty(chatMessage.getGame_id()) && !TextUtils.equals(chatMessage.getGame_id(), "0")) {
							wspb.setSpan(new GameLinkSpan(chatMessage.getGame_id()), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						normalViewHolder.textView.setText(wspb);
						break;
					}
					final String msgType = chatMessage.getType();
					// Type 1: the character at 5 to 6 gets the sender's level icon. That is the
					// mystery icon for the secret nickname, the receiver's host level when sender
					// and receiver names match, and the sender's wealth level otherwise. The
					// receiver's host level goes on the character after the sender name. The small
					// bonus icon follows the receiver, the count and fixed text, and the
					// receiver's level appears again five characters after it.
					if ("1".equals(msgType)) {
						String shareSuccess = activity.getString(R.string.mblive_chat_bonuses_text4, chatMessage.getNickname(), chatMessage.getDstusername(), "" + chatMessage.getGiftCount(), chatMessage.getDstusername());
						SpannableStringBuilder wspb = new SpannableStringBuilder(shareSuccess);
						if (isSecretUser(chatMessage)) {
							setUserLevelSpan(wspb, -1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
						} else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
							setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), 5, 6, "" + chatMessage.getUid());
						} else {
							setUserLevelSpan(wspb, 1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
						}
						int startD = 6 + chatMessage.getNickname().length() + 1;
						int endE = startD + 1;
						setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startD, endE, "" + chatMessage.getUid());
						int startG = endE + chatMessage.getDstusername().length() + 5 + ("" + chatMessage.getGiftCount()).length() + 1;
						int endH = startG + 1;
						final VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, R.drawable.ns_small_bonuses, 1);
						wspb.setSpan(span, startG, endH, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						int startJ = endH + 5;
						int endK = startJ + 1;
						setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startJ, endK, "" + chatMessage.getUid());
						normalViewHolder.textView.setText(wspb);
						break;
					}
					// Types 2, 3 and 5 share one layout pattern and differ only in the label and
					// drawable: type 2 uses the big bonus icon, types 3 and 5 the mammon icon.
					// Seconds equal to 3 picks text1 with a room link. Any other positive value
					// picks text2 with just the sender and bonus icons. Zero or less picks text3,
					// which repeats the sender name and adds a further level icon after the bonus
					// icon.
					if ("2".equals(msgType)) {
						if (chatMessage.getSeconds() == 3) {
							String successStr = activity.getString(R.string.mblive_chat_bonuses_text1, chatMessage.getNickname(), chatMessage.getDstusername(), "" + chatMessage.getSeconds(), "" + chatMessage.getGiftCount(), "大红包");
							SpannableStringBuilder wspb = new SpannableStringBuilder(successStr);
							if (isSecretUser(chatMessage)) {
								setUserLevelSpan(wspb, -1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							} else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
								setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), 5, 6, "" + chatMessage.getUid());
							} else {
								setUserLevelSpan(wspb, 1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							}
							int startD = 6 + chatMessage.getNickname().length() + 1;
							int endD = startD + 1;
							setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startD, endD, "" + chatMessage.getUid());
							int startF = endD + chatMessage.getDstusername().length() + 5 + ("" + chatMessage.getSeconds()).length() + 6 + ("" + chatMessage.getGiftCount()).length() + 1;
							int startJ = startF + 1;
							final VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, R.drawable.ns_big_bonuses, 1);
							wspb.setSpan(span, startF, startJ, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							//设置房间点击事件
							int timeEnd = chatMessage.getTime().length();
							// The link starts after the time and ends 15 characters past the icon,
							// so the label length after the icon decides how much of the row is
							// tappable. The type 3 and 5 versions use 16.
							wspb.setSpan(new RoomLinkSpan(chatMessage.getRid(), chatMessage.getIsplay(), chatMessage.getRoomType()), timeEnd, startJ + 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							normalViewHolder.textView.setText(wspb);
							break;
						}
						if (chatMessage.getSeconds() > 0) {
							String successStr = activity.getString(R.string.mblive_chat_bonuses_text2, chatMessage.getNickname(), "" + chatMessage.getSeconds(), "" + chatMessage.getGiftCount(), "大红包");
							SpannableStringBuilder wspb = new SpannableStringBuilder(successStr);
							if (isSecretUser(chatMessage)) {
								setUserLevelSpan(wspb, -1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							} else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
								setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), 5, 6, "" + chatMessage.getUid());
							} else {
								setUserLevelSpan(wspb, 1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							}
							int startG = 6 + chatMessage.getNickname().length() + 2 + ("" + chatMessage.getGiftCount()).length() + 6 + ("" + chatMessage.getGiftCount()).length() + 1;
							final VerticalCenterImageSpan span1 = new VerticalCenterImageSpan(activity, R.drawable.ns_big_bonuses, 1);
							wspb.setSpan(span1, startG, startG + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							normalViewHolder.textView.setText(wspb);
							break;
						}
						String successStr = activity.getString(R.string.mblive_chat_bonuses_text3, chatMessage.getNickname(), chatMessage.getDstusername(), "" + chatMessage.getGiftCount(), "大红包", chatMessage.getNickname());
						SpannableStringBuilder wspb = new SpannableStringBuilder(successStr);
						if (isSecretUser(chatMessage)) {
							setUserLevelSpan(wspb, -1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
						} else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
							setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), 5, 6, "" + chatMessage.getUid());
						} else {
							setUserLevelSpan(wspb, 1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
						}
						int startB = 6 + chatMessage.getNickname().length() + 1;
						int startD = startB + 1;
						setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startB, startD, "" + chatMessage.getUid());
						int startF = startD + chatMessage.getDstusername().length() + 11 + ("" + chatMessage.getGiftCount()).length() + 1;
						int endF = startF + 1;
						final VerticalCenterImageSpan span2 = new VerticalCenterImageSpan(activity, R.drawable.ns_big_bonuses, 1);
						wspb.setSpan(span2, startF, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						int startI = endF + 6;
						setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startI, startI + 1, "" + chatMessage.getUid());
						normalViewHolder.textView.setText(wspb);
						break;
					}
					if ("3".equals(msgType)) {
						if (chatMessage.getSeconds() == 3) {
							String successStr = activity.getString(R.string.mblive_chat_bonuses_text1, chatMessage.getNickname(), chatMessage.getDstusername(), "" + chatMessage.getSeconds(), "" + chatMessage.getGiftCount(), "财神红包");
							SpannableStringBuilder wspb = new SpannableStringBuilder(successStr);
							if (isSecretUser(chatMessage)) {
								setUserLevelSpan(wspb, -1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							} else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
								setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), 5, 6, "" + chatMessage.getUid());
							} else {
								setUserLevelSpan(wspb, 1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							}
							int startD = 6 + chatMessage.getNickname().length() + 1;
							int endD = startD + 1;
							setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startD, endD, "" + chatMessage.getUid());
							int startF = endD + chatMessage.getDstusername().length() + 5 + ("" + chatMessage.getSeconds()).length() + 6 + ("" + chatMessage.getGiftCount()).length() + 1;
							int startJ = startF + 1;
							final VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, R.drawable.ns_mammon_bonuses, 1);
							wspb.setSpan(span, startF, startJ, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							//设置房间点击事件
							int timeEnd = chatMessage.getTime().length();
							wspb.setSpan(new RoomLinkSpan(chatMessage.getRid(), chatMessage.getIsplay(), chatMessage.getRoomType()), timeEnd, startJ + 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							normalViewHolder.textView.setText(wspb);
							break;
						}
						if (chatMessage.getSeconds() > 0) {
							String successStr = activity.getString(R.string.mblive_chat_bonuses_text2, chatMessage.getNickname(), "" + chatMessage.getSeconds(), "" + chatMessage.getGiftCount(), "财神红包");
							SpannableStringBuilder wspb = new SpannableStringBuilder(successStr);
							if (isSecretUser(chatMessage)) {
								setUserLevelSpan(wspb, -1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							} else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
								setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), 5, 6, "" + chatMessage.getUid());
							} else {
								setUserLevelSpan(wspb, 1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							}
							int startG = 6 + chatMessage.getNickname().length() + 2 + ("" + chatMessage.getGiftCount()).length() + 6 + ("" + chatMessage.getGiftCount()).length() + 1;
							final VerticalCenterImageSpan span1 = new VerticalCenterImageSpan(activity, R.drawable.ns_mammon_bonuses, 1);
							wspb.setSpan(span1, startG, startG + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							normalViewHolder.textView.setText(wspb);
							break;
						}
						String successStr = activity.getString(R.string.mblive_chat_bonuses_text3, chatMessage.getNickname(), chatMessage.getDstusername(), "" + chatMessage.getGiftCount(), "财神红包", chatMessage.getNickname());
						SpannableStringBuilder wspb = new SpannableStringBuilder(successStr);
						if (isSecretUser(chatMessage)) {
							setUserLevelSpan(wspb, -1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
						} else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
							setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), 5, 6, "" + chatMessage.getUid());
						} else {
							setUserLevelSpan(wspb, 1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
						}
						int startB = 6 + chatMessage.getNickname().length() + 1;
						int startD = startB + 1;
						setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startB, startD, "" + chatMessage.getUid());
						int startF = startD + chatMessage.getDstusername().length() + 11 + ("" + chatMessage.getGiftCount()).length() + 1;
						int endF = startF + 1;
						final VerticalCenterImageSpan span2 = new VerticalCenterImageSpan(activity, R.drawable.ns_mammon_bonuses, 1);
						wspb.setSpan(span2, startF, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						int startI = endF + 7;
						setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startI, startI + 1, "" + chatMessage.getUid());
						normalViewHolder.textView.setText(wspb);
						break;
					}
					if ("5".equals(msgType)) {
						if (chatMessage.getSeconds() == 3) {
							String successStr = activity.getString(R.string.mblive_chat_bonuses_text1, chatMessage.getNickname(), chatMessage.getDstusername(), "" + chatMessage.getSeconds(), "" + chatMessage.getGiftCount(), "家族红包");
							SpannableStringBuilder wspb = new SpannableStringBuilder(successStr);
							if (isSecretUser(chatMessage)) {
								setUserLevelSpan(wspb, -1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							} else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
								setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), 5, 6, "" + chatMessage.getUid());
							} else {
								setUserLevelSpan(wspb, 1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							}
							int startD = 6 + chatMessage.getNickname().length() + 1;
							int endD = startD + 1;
							setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startD, endD, "" + chatMessage.getUid());
							int startF = endD + chatMessage.getDstusername().length() + 5 + ("" + chatMessage.getSeconds()).length() + 6 + ("" + chatMessage.getGiftCount()).length() + 1;
							int startJ = startF + 1;
							final VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, R.drawable.ns_mammon_bonuses, 1);
							wspb.setSpan(span, startF, startJ, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							//设置房间点击事件
							int timeEnd = chatMessage.getTime().length();
							wspb.setSpan(new RoomLinkSpan(chatMessage.getRid(), chatMessage.getIsplay(), chatMessage.getRoomType()), timeEnd, startJ + 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							normalViewHolder.textView.setText(wspb);
							break;
						}
						if (chatMessage.getSeconds() > 0) {
							String successStr = activity.getString(R.string.mblive_chat_bonuses_text2, chatMessage.getNickname(), "" + chatMessage.getSeconds(), "" + chatMessage.getGiftCount(), "家族红包");
							SpannableStringBuilder wspb = new SpannableStringBuilder(successStr);
							if (isSecretUser(chatMessage)) {
								setUserLevelSpan(wspb, -1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							} else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
								setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), 5, 6, "" + chatMessage.getUid());
							} else {
								setUserLevelSpan(wspb, 1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
							}
							int startG = 6 + chatMessage.getNickname().length() + 2 + ("" + chatMessage.getGiftCount()).length() + 6 + ("" + chatMessage.getGiftCount()).length() + 1;
							final VerticalCenterImageSpan span1 = new VerticalCenterImageSpan(activity, R.drawable.ns_mammon_bonuses, 1);
							wspb.setSpan(span1, startG, startG + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							normalViewHolder.textView.setText(wspb);
							break;
						}
						String successStr = activity.getString(R.string.mblive_chat_bonuses_text3, chatMessage.getNickname(), chatMessage.getDstusername(), "" + chatMessage.getGiftCount(), "家族红包", chatMessage.getNickname());
						SpannableStringBuilder wspb = new SpannableStringBuilder(successStr);
						if (isSecretUser(chatMessage)) {
							setUserLevelSpan(wspb, -1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
						} else if (chatMessage.getNickname().equals(chatMessage.getDstusername())) {
							setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), 5, 6, "" + chatMessage.getUid());
						} else {
							setUserLevelSpan(wspb, 1, chatMessage.getWealthlevel(), 5, 6, "" + chatMessage.getUid());
						}
						int startB = 6 + chatMessage.getNickname().length() + 1;
						int startD = startB + 1;
						setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startB, startD, "" + chatMessage.getUid());
						int startF = startD + chatMessage.getDstusername().length() + 11 + ("" + chatMessage.getGiftCount()).length() + 1;
						int endF = startF + 1;
						final VerticalCenterImageSpan span2 = new VerticalCenterImageSpan(activity, R.drawable.ns_mammon_bonuses, 1);
						wspb.setSpan(span2, startF, endF, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						int startI = endF + 7;
						setUserLevelSpan(wspb, 0, chatMessage.getDstlevel(), startI, startI + 1, "" + chatMessage.getUid());
						normalViewHolder.textView.setText(wspb);
						break;
					}
					// Type 4 uses the format that includes the time. Its link choice matches the
					// untyped case: a room when rid is set and not "0", else the activity url.
					if ("4".equals(msgType)) {
						String content = activity.getString(R.string.live_chat_item_text_public, chatMessage.getTime(), "【系统消息】", chatMessage.getContent());
						SpannableStringBuilder wspb = new SpannableStringBuilder(content);
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_description)), 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						//设置房间跳转
						if (!TextUtils.isEmpty(chatMessage.getRid()) && !"0".equals(chatMessage.getRid())) {
							//设置房间点击事件
							wspb.setSpan(new RoomLinkSpan(chatMessage.getRid(), chatMessage.getIsplay(), chatMessage.getRoomType()), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						} else if (!TextUtils.isEmpty(chatMessage.getActivityUrl())) {
							//设置活动点击事件
							wspb.setSpan(new ActivityLinkSpan(chatMessage.getActivityUrl()), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						normalViewHolder.textView.setText(wspb);
						break;
					}
					// Any other type: a room link is added whenever rid is not the string "0", and
					// the activity url is used only when rid is exactly "0".
					String content = activity.getString(R.string.mb_live_chat_item_text_public, "系统消息：", chatMessage.getContent());
					SpannableStringBuilder wspb = new SpannableStringBuilder(content);
					int templength = chatMessage.getTime().length();
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_description)), 0, templength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					//设置房间点击
					if (!"0".equals(chatMessage.getRid())) {
						wspb.setSpan(new RoomLinkSpan(chatMessage.getRid(), chatMessage.getIsplay(), chatMessage.getRoomType()), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					} else if (!TextUtils.isEmpty(chatMessage.getActivityUrl())) {//设置活动点击事件
						wspb.setSpan(new ActivityLinkSpan(chatMessage.getActivityUrl()), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Dart game rows join prizes as id 26 does. The nickname span starts at
				// getTime().length() + 3, the game name covers five characters from two past the
				// nickname, and the prize list starts five characters after the game name.
				case 74: {
					final int timeEnd = chatMessage.getTime().length() + 1 + 2;
					StringBuffer prizes = new StringBuffer();
					List list = chatMessage.getEggRewardList();
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (i == list.size() - 1) {
								prizes.append(((GiftInfo) list.get(i)).getNum() + "个" + ((GiftInfo) list.get(i)).getName());
							} else {
								prizes.append(((GiftInfo) list.get(i)).getNum() + "个" + ((GiftInfo) list.get(i)).getName() + ", ");
							}
						}
					}
					String result = activity.getString(R.string.live_chat_shoot_darts, chatMessage.getNickname(), prizes.toString());
					SpannableStringBuilder wspb = new SpannableStringBuilder(result);
					//设置发送人颜色
					final int nickNameEnd = chatMessage.getNickname().length() + timeEnd;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), timeEnd, nickNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					final int hadEnd = nickNameEnd + 2;
					final int gameEnd = hadEnd + 5;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), hadEnd, gameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					final int prizeStart = gameEnd + 5;
					final int prizeEnd = prizes.toString().length() + prizeStart;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), prizeStart, prizeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Sailing rows follow id 26 with other widths: a five-character game name two past
				// the nickname, and prizes four characters later. When an award exists, fixed runs
				// of 7 and 5 characters follow the prize list, and the award text starts one
				// character further on.
				case 78: {
					final int timeEnd = chatMessage.getTime().length() + 1 + 2;
					StringBuffer prizes = new StringBuffer();
					List list = chatMessage.getEggRewardList();
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (i == list.size() - 1) {
								prizes.append(((GiftInfo) list.get(i)).getNum() + "个" + ((GiftInfo) list.get(i)).getName());
							} else {
								prizes.append(((GiftInfo) list.get(i)).getNum() + "个" + ((GiftInfo) list.get(i)).getName() + ", ");
							}
						}
					}
					String result;
					if (chatMessage.getAwardCount() > 0) {
						result = activity.getString(R.string.live_chat_big_sailing_luck, chatMessage.getTime(), chatMessage.getNickname(), prizes.toString(), "" + chatMessage.getAwardCount(), chatMessage.getAwardGiftName());
					} else {
						result = activity.getString(R.string.live_chat_big_sailing, chatMessage.getTime(), chatMessage.getNickname(), prizes.toString());
					}
					SpannableStringBuilder wspb = new SpannableStringBuilder(result);
					//设置发送人颜色
					final int firstEnd = timeEnd + 1;
					final int nickNameEnd = chatMessage.getNickname().length() + firstEnd;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), firstEnd, nickNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					final int hadEnd = nickNameEnd + 2;
					final int gameEnd = hadEnd + 5;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), hadEnd, gameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					//设置奖品颜色
					final int prizeStart = gameEnd + 4;
					final int nameEnd = prizes.toString().length() + prizeStart;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), prizeStart, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					if (chatMessage.getAwardCount() > 0) {
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), nameEnd + 1, nameEnd + 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_congratulations)), nameEnd + 8, nameEnd + 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), nameEnd + 14, nameEnd + 14 + chatMessage.getAwardGiftName().length() + String.valueOf(chatMessage.getAwardCount()).length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Football rows: a four-character game name three past the nickname, then the gift
				// starting seven characters later. The gift span length adds the gift name, the
				// digits of the count and 3, so count 10 with name Ball gives 4 + 2 + 3 = 9
				// characters. The award part uses the same 7 and 5 widths as id 26.
				case 90: {
					final int timeEnd = chatMessage.getTime().length() + 1 + 2;
					String result;
					if (chatMessage.getAwardCount() > 0) {
						result = activity.getString(R.string.live_chat_luck_football_luck, chatMessage.getTime(), chatMessage.getNickname(), "" + chatMessage.getGiftCount(), chatMessage.getGiftName(), "" + chatMessage.getAwardCount(), chatMessage.getAwardGiftName());
					} else {
						result = activity.getString(R.string.live_chat_luck_football, chatMessage.getTime(), chatMessage.getNickname(), "" + chatMessage.getGiftCount(), chatMessage.getGiftName());
					}
					SpannableStringBuilder wspb = new SpannableStringBuilder(result);
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_time)), 0, chatMessage.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					//设置发送人颜色
					final int firstEnd = timeEnd + 1;
					final int nickNameEnd = chatMessage.getNickname().length() + firstEnd;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), firstEnd, nickNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					final int hadEnd = nickNameEnd + 3;
					final int gameEnd = hadEnd + 4;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), hadEnd, gameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					//设置奖品颜色
					final int giftStart = gameEnd + 7;
					final int nameEnd = chatMessage.getGiftName().length() + giftStart + String.valueOf(chatMessage.getGiftCount()).length() + 3;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), giftStart, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					if (chatMessage.getAwardCount() > 0) {
						int awardStart = nameEnd + 1;
						int awardEnd = awardStart + 7;
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), awardStart, awardEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						int congratsEnd = awardEnd + 5;
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_congratulations)), awardEnd, congratsEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						int awardNameStart = congratsEnd + 1;
						int awardNameEnd = chatMessage.getAwardGiftName().length() + awardNameStart + String.valueOf(chatMessage.getAwardCount()).length() + 3;
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), awardNameStart, awardNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Voice link notices by type: 0, 1 with a result of 6 or 7, and 21. Any other
				// combination leaves tipStr empty and hides the row. A wealth level of -1 removes
				// the level tag, so no level icon is drawn.
				case 212: {
					String tipStr;
					switch (chatMessage.getVoiceLianMaiInfo().type) {
						case 0://发送申请
							tipStr = activity.getString(R.string.mb_voice_audience_send_apply, chatMessage.getVoiceLianMaiInfo().srcNickname);
							break;
						case 1:
							if (chatMessage.getVoiceLianMaiInfo().actRes == 6) {
								tipStr = activity.getString(R.string.mb_voice_audience_connected, chatMessage.getVoiceLianMaiInfo().srcNickname);
							} else if (chatMessage.getVoiceLianMaiInfo().actRes == 7) {
								tipStr = activity.getString(R.string.mb_voice_audience_connected_eror, chatMessage.getVoiceLianMaiInfo().srcNickname);
							} else {
								tipStr = "";
							}
							break;
						case 21:
							tipStr = activity.getString(R.string.mb_voice_audience_disconnected, chatMessage.getVoiceLianMaiInfo().srcNickname);
							break;
						default:
							tipStr = "";
							break;
					}
					if (!TextUtils.isEmpty(tipStr)) {
						String colorString = replaceTagsInText(tipStr, chatMessage);
						if (chatMessage.getWealthlevel() == -1) {
							colorString = colorString.replace(levelTag, "");
						}
						SpannableStringBuilder wspb = new SpannableStringBuilder(colorString);
						appendNicknameSpan(colorString, chatMessage, wspb);
						normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_user_enter));
						normalViewHolder.textView.setText(wspb);
					} else {
						Logger.logErrorBf("chat content null ------");
						normalViewHolder.textView.setText("");
						normalViewHolder.textView.setVisibility(View.GONE);
					}
					break;
				}
				// System notice; type 248 puts a share icon on the character at 5 to 6. getType
				// must not be null here, because equals is called on it. The link choice matches
				// the other notices.
				case -8: {
					normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
					String content = activity.getString(R.string.mb_live_chat_item_text_public, "系统消息：", chatMessage.getContent());
					SpannableStringBuilder wspb = new SpannableStringBuilder(content);
					if (chatMessage.getType().equals("248")) {
						final VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, R.drawable.mb_chat_share_caidan);
						wspb.setSpan(span, 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					//设置房间跳转
					if (!TextUtils.isEmpty(chatMessage.getRid()) && !"0".equals(chatMessage.getRid())) {
						wspb.setSpan(new RoomLinkSpan(chatMessage.getRid(), chatMessage.getIsplay(), chatMessage.getRoomType()), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					} else if (!TextUtils.isEmpty(chatMessage.getActivityUrl())) {//设置活动点击事件
						wspb.setSpan(new ActivityLinkSpan(chatMessage.getActivityUrl()), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Gift list without a nickname: the text is the time, a space, the content, and
				// each gift's message followed by a space. Each gift's icon goes on the space
				// right after its message, using its gid parsed as a drawable id. Example: a
				// 10-character prefix with messages A and BB puts icons at 11 and 14.
				case -7: {
					String result = chatMessage.getTime() + " " + chatMessage.getContent();
					int gifsEnd = result.length();
					for (ZodiacGiftInfo giftInfo : chatMessage.getGifts()) {
						result = result + giftInfo.getMessage() + " ";
					}
					SpannableStringBuilder wspb = new SpannableStringBuilder(result);
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_time)), 0, chatMessage.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					for (ZodiacGiftInfo giftInfo : chatMessage.getGifts()) {
						int iconStart = gifsEnd + giftInfo.getMessage().length();
						VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, Integer.parseInt(giftInfo.getGid()), 1);
						gifsEnd = iconStart + 1;
						wspb.setSpan(span, iconStart, gifsEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Rows with a nickname and gifts: two congratulation characters after the time,
				// the nickname one later, a four-character game name, and gift messages from four
				// characters past it. Each gift's message is colored and its picture placed on the
				// following space, then gifsEnd jumps past that space to the next message. A gift
				// with no local file keeps plain text and asks for the gift list again.
				case -6:
				case -5: {
					final int timeEnd = chatMessage.getTime().length() + 1;
					final int firstEnd = timeEnd + 2;
					String result = activity.getString(R.string.live_chat_zodiac, chatMessage.getTime(), chatMessage.getNickname()) + " ";
					for (ZodiacGiftInfo giftInfo : chatMessage.getGifts()) {
						result = result + giftInfo.getMessage() + " ";
					}
					SpannableStringBuilder wspb = new SpannableStringBuilder(result);
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_time)), 0, chatMessage.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_congratulations)), timeEnd, firstEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					//设置发送人颜色
					final int nickNameStart = firstEnd + 1;
					final int nickNameEnd = chatMessage.getNickname().length() + nickNameStart;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), nickNameStart, nickNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					final int gameStart = nickNameEnd + 1;
					final int gameEnd = gameStart + 4;
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_gamename)), gameStart, gameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					int gifsEnd = gameEnd + 4;
					for (ZodiacGiftInfo giftInfo : chatMessage.getGifts()) {
						int messageEnd = giftInfo.getMessage().length() + gifsEnd;
						wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_prizename)), gifsEnd, messageEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						File dir = CommonUtils.getZipDir(activity);
						String gid = giftInfo.getGid();
						File file = new File(dir, "/mgift" + gid);
						if (file.exists()) {
							if (giftImageCache.get(gid) == null) {
								Bitmap bit = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
								String updateTime = GiftPicDownManage.Companion.getInstance().getUpdateTime("" + chatMessage.getGid());
								if (!TextUtils.isEmpty(updateTime)) {
									bit = NineShowApplication.getCachedBitmap("https://img.cdn.example/resource/mobile/image/chat/mgift" + chatMessage.getGid() + ".png?v=" + updateTime, bit);
								}
								VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bit, 0);
								wspb.setSpan(span, messageEnd, messageEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								giftImageCache.put(gid, span);
							} else {
								wspb.setSpan(giftImageCache.get(gid), messageEnd, messageEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						} else {
							requestGiftList();
						}
						gifsEnd = messageEnd + 1;
					}
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Fixed offsets into the content: the action span on characters 77 to 79 opens
				// login or payment. The content must be at least 79 characters long, or setSpan
				// throws.
				case -4:
				case -2: {
					normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
					SpannableStringBuilder wspb = new SpannableStringBuilder(chatMessage.getContent());
					wspb.setSpan(new ActionSpan(2), 77, 79, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Ids -3 and -1 place registration on 56 to 58 and login on 59 to 61. Id -1 also
				// places the login-or-pay action on 109 to 111, so its content must reach 111
				// characters.
				case -3:
				case -1: {
					normalViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
					SpannableStringBuilder wspb = new SpannableStringBuilder(chatMessage.getContent());
					wspb.setSpan(new ActionSpan(0), 56, 58, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					wspb.setSpan(new ActionSpan(1), 59, 61, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					if (-1 == chatMessage.getMsgId()) {
						wspb.setSpan(new ActionSpan(2), 109, 111, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					normalViewHolder.textView.setText(wspb);
					break;
				}
				// Manager and speaking-rights notices color the whole sentence with one color.
				// Only the receiver name is inserted, or both names for id 18.
				case 14: {
					String notice = activity.getString(R.string.mb_live_chat_item_set_manager, chatMessage.getDstusername());
					SpannableStringBuilder noticeSpans = new SpannableStringBuilder(notice);
					noticeSpans.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, notice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					normalViewHolder.textView.setText(noticeSpans);
					break;
				}
				case 15: {
					String notice = activity.getString(R.string.mb_live_chat_item_cancel_manager, chatMessage.getDstusername());
					SpannableStringBuilder noticeSpans = new SpannableStringBuilder(notice);
					noticeSpans.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, notice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					normalViewHolder.textView.setText(noticeSpans);
					break;
				}
				case 16: {
					String notice = activity.getString(R.string.mb_live_chat_item_banspeak, chatMessage.getDstusername());
					SpannableStringBuilder noticeSpans = new SpannableStringBuilder(notice);
					noticeSpans.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, notice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					normalViewHolder.textView.setText(noticeSpans);
					break;
				}
				case 17: {
					String notice = activity.getString(R.string.mb_live_chat_item_recoverspeak, chatMessage.getDstusername());
					SpannableStringBuilder noticeSpans = new SpannableStringBuilder(notice);
					noticeSpans.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, notice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					normalViewHolder.textView.setText(noticeSpans);
					break;
				}
				case 18: {
					String notice = activity.getString(R.string.mb_live_chat_item_kick, chatMessage.getNickname(), chatMessage.getDstusername());
					SpannableStringBuilder noticeSpans = new SpannableStringBuilder(notice);
					noticeSpans.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, notice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					normalViewHolder.textView.setText(noticeSpans);
					break;
				}
				// Unknown ids show an empty row that stays visible.
				default:
					normalViewHolder.textView.setText("");
					break;
			}
			// Rows with a tappable user name drop LinkMovementMethod, so a tap on the row goes to
			// UserClickListener. Rows with an empty clickString keep it, so their ClickableSpans
			// work. The listener is bound on every row but does nothing for an empty string once a
			// user is logged in.
			if (!TextUtils.isEmpty(clickString)) {
				normalViewHolder.textView.setMovementMethod(null);
			}

			normalViewHolder.clickListener.bind(clickString, chatMessage);
			normalViewHolder.textView.setOnClickListener(normalViewHolder.clickListener);
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPES.size();
	}

	/**
	 * Secret users are recognised only by one fixed nickname literal. Level icons, guard coloring,
	 * badges and the operator tag all branch on this test.
	 */
	public boolean isSecretUser(ChatMessage chatMessage) {
		if ("神秘人".equals(chatMessage.getNickname())) {
			return true;
		}
		return false;
	}

	/**
	 * Sends a signed request with the given pid. A non-200 code shows the server message as a
	 * toast, and a null parsed body shows a fixed failure toast. Transport failures are ignored.
	 */
	private void recordPhoto(int pid) {
		NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams persionParams = new NSRequestParams();
		persionParams.put("pid", pid);
		nsAsyncHttpClient.getSigned("https://api.service.example/v2/room_live/recordPhoto", persionParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
				if (null != baseResultInfo) {
					if (baseResultInfo.getCode() != 200) {
						ToastUtils.showToastWithFallback(NineShowApplication.appContext, baseResultInfo.getMessage());
					}
				} else {
					ToastUtils.showToastWithFallback(NineShowApplication.appContext, "同步收藏表情失败");
				}
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Malformed JSON is turned into null here rather than thrown, so onSuccess
				// receives null and takes the failure-toast branch.
				Gson parser = new GsonBuilder().create();
				BaseResultInfo persionInfo;
				try {
					persionInfo = parser.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					persionInfo = null;
				}
				return persionInfo;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo baseResultInfo) {

			}
		});
	}

	/**
	 * Returns a random entry, or null when no welcome texts are set. Each call makes a new Random.
	 */
	private String pickWelcome() {
		if (welcomeTexts == null || welcomeTexts.size() == 0) {
			return null;
		}
		final int randomValue = new Random().nextInt(welcomeTexts.size());
		return welcomeTexts.get(randomValue);
	}

	/**
	 * Starts DownLoadService with its gift-list action and isReload true, asking it to fetch the
	 * list again. getView and appendEnterRoomSpans call it whenever a gift or car image file is
	 * missing, so a visible row without its file sends one request per bind. Any exception from
	 * startService is only logged.
	 */
	private void requestGiftList() {
		try {
			ComponentName componentName = new ComponentName(activity, DownLoadService.class);
			Intent intent = new Intent("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
			intent.setComponent(componentName);
			intent.putExtra("isReload", true);
			activity.startService(intent);
		} catch (Exception e) {
			Logger.logError("e = " + e.toString());
		}
	}

	/**
	 * Queues a message without touching the shown list or notifying the view; flushPendingMessages
	 * must run later for it to appear. Welcome defaults are filled first. Entry messages are
	 * folded against the last pending one exactly as insertMessage does against the shown list,
	 * but the queue is never trimmed.
	 */
	public void appendMessage(ChatMessage chatMessage) {
		ChatMessage newChatMessage = applyWelcomeText(chatMessage);
		if (this.pendingMessages == null) {
			pendingMessages = new ArrayList();
		}
		if (pendingMessages.size() > 0 && isEnterRoomMessage(newChatMessage)) {
			ChatMessage lastPending = pendingMessages.get(pendingMessages.size() - 1);
			if (isEnterRoomMessage(lastPending)) {
				pendingMessages.remove(lastPending);
				pendingMessages.add(newChatMessage);
				Logger.logError("rm  ---  ad ");
			} else {
				pendingMessages.add(newChatMessage);
				Logger.logError(" ad 1");
			}
		} else {
			pendingMessages.add(newChatMessage);
			Logger.logError(" ad 2");
		}
	}

	/**
	 * Used for voice link notices. It draws the tag icons through appendLevelSpans, and the color
	 * span it then adds has the same start and end index.
	 */
	public void appendNicknameSpan(String colorString, ChatMessage chatMessage, SpannableStringBuilder wspb) {
		int startAB = appendLevelSpans(colorString, chatMessage, wspb);
		if (chatMessage.getNickname() != null) {
			chatMessage.getNickname().length();
		}
		wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), startAB, startAB, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Builds the color bar image from the file name in the content. The text between the last
	 * underscore and the first .gif becomes a face code, padded with spaces, which parseFaceText
	 * turns into an image using the [#word#] pattern. Example: content ending bar_12.gif gives
	 * [#colorbar12#]. Content without .gif makes substring throw.
	 */
	public SpannableStringBuilder buildColorBarSpan(ChatMessage chatMessage) {
		int start = chatMessage.getContent().lastIndexOf("_");
		int end = chatMessage.getContent().indexOf(".gif");
		String text = " [#colorbar" + chatMessage.getContent().substring(start + 1, end) + "#] ";
		return CommonUtils.parseFaceText(activity, text, "\\[#\\w+#\\]");
	}

	public void setRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
	}

	/**
	 * Passes the nickname through getDisplayNameOrMe with the logged-in user's own name. Span
	 * offsets use the length of this returned text, so they only line up when the format was
	 * filled with the same call.
	 */
	private String highlightNickname(String nickname) {
		UserBase currentUser = NineShowApplication.currentUser;
		return currentUser != null ? CommonUtils.getDisplayNameOrMe(nickname, currentUser.getNickname()) : nickname;
	}

	/**
	 * Moves the whole pending batch into the shown list in one step: trim, append, notify, then
	 * empty the queue. Entry messages are not folded across the boundary, so a pending entry
	 * message can follow a shown one. Returns early when either list is absent or the queue is
	 * empty.
	 */
	public void flushPendingMessages() {
		if (this.messages == null) {
			return;
		}
		if (pendingMessages == null || pendingMessages.size() <= 0) {
			return;
		}

		trimMessages();
		messages.addAll(pendingMessages);
		notifyDataSetChanged();
		pendingMessages.clear();
	}

	/**
	 * Asks whether to enable the feature. On confirm it opens SubPageActivity hosting
	 * GarageFragment at page 3, and cancel does nothing.
	 */
	public void showDoutuDialog() {
		CommonUtils.showConfirmDialog(activity, "亲，您还没有开通斗图的功能,立即开通?", AppConstants.CONFIRM_DIALOG_TYPE, new CommonUtils.ConfirmCallback() {
			@Override
			public void confirm(String s) {
				Intent intent = new Intent(activity, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", GarageFragment.class);
				intent.putExtra("toPage", 3);
				activity.startActivity(intent);
			}

			@Override
			public void cancle() {
			}
		});
	}

	/**
	 * Types 1 and 2 replace the content with fixed labels. appendEmotionSpans covers nine
	 * characters starting five past the sender span with the dice or morra icon, so the label's
	 * place in the format decides where the icon lands. All other types show the content itself.
	 */
	public String buildGifResultText(ChatMessage chatMessage) {
		String gifText;
		switch (chatMessage.getEmotionType()) {
			case 0:
				gifText = activity.getString(R.string.mb_live_chat_user_gif_result, highlightNickname(chatMessage.getNickname()), chatMessage.getContent());
				break;
			case 1:
				gifText = activity.getString(R.string.mb_live_chat_user_gif_result, highlightNickname(chatMessage.getNickname()), "骰子结果");
				break;
			case 2:
				gifText = activity.getString(R.string.mb_live_chat_user_gif_result, highlightNickname(chatMessage.getNickname()), "猜拳结果");
				break;
			default:
				gifText = activity.getString(R.string.mb_live_chat_user_gif_result, highlightNickname(chatMessage.getNickname()), chatMessage.getContent());
				break;
		}
		return gifText;
	}

	/**
	 * Returns a random car welcome, or null when none are set. applyRandomWelcome calls it once
	 * for the test and again for the stored text, so the two draws can differ.
	 */
	private String pickCarWelcome() {
		if (carWelcomeTexts == null || carWelcomeTexts.size() == 0) {
			return null;
		}
		final int randomValue = new Random().nextInt(carWelcomeTexts.size());
		return carWelcomeTexts.get(randomValue);
	}

	/**
	 * Immediate path: fills welcome defaults, inserts with folding and trimming, then notifies the
	 * view.
	 */
	public void addChatMessage(ChatMessage message) {
		insertMessage(applyWelcomeText(message));
		this.notifyDataSetChanged();
	}

	/**
	 * Maps results 0, 1 and 2 to three morra pictures and any other value to -1.
	 */
	public int getMorraIconRes(ChatMessage chatMessage) {
		switch (chatMessage.getEmotionResult()) {
			case 0:
				return R.drawable.phiz_morra_cloth_icon;
			case 1:
				return R.drawable.phiz_morra_scissor_icon;
			case 2:
				return R.drawable.phiz_morra_stone_icon;
		}
		return -1;
	}

	/**
	 * A positive guard id counts only for a non-secret user.
	 */
	public boolean isGuardMessage(ChatMessage chatMessage) {
		return !isSecretUser(chatMessage) && chatMessage.getGuardId() > 0;
	}

	/**
	 * Once the list has more than 180 items, the first 160 are dropped. Example: 181 items leave
	 * 21. The kept tail is copied through tempMessages because messages is cleared before it is
	 * refilled, and the view is notified right away.
	 */
	public void trimMessages() {
		if (this.messages.size() > 180) {
			this.tempMessages.clear();
			for (int i = 160; i < this.messages.size(); i++) {
				this.tempMessages.add(this.messages.get(i));
			}
			this.messages.clear();
			this.messages.addAll(this.tempMessages);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * True for ids 1001 and 1100 with a wealth level of at most 3, unless ignoreEnterRoom is set;
	 * higher levels always keep their own row. Logs on every call.
	 */
	public boolean isEnterRoomMessage(ChatMessage chatMsg) {
		Logger.logInfo("checkEnterRoomMsg", "msg id = " + chatMsg.getMsgId() + " getWealthlevel =  " + chatMsg.getWealthlevel());
		return (chatMsg.getMsgId() == 1001 || chatMsg.getMsgId() == 1100) && chatMsg.getWealthlevel() <= 3 && !ignoreEnterRoom;
	}

	/**
	 * startC is the end of identity plus nickname. The account tag is colored from one past it,
	 * and the car name starts five characters after the account tag. Example: name start 8, no
	 * identity, nickname Ann and account [123] give startC 11, the account on 12 to 17 and the car
	 * name from 21. With a null nickname startC stays at the name start. Span errors are
	 * swallowed, so a bad offset leaves the row partly styled.
	 */
	public void appendEnterRoomSpans(String colorString, ChatMessage chatMessage, SpannableStringBuilder wspb, boolean hasCar) {
		int startAB = appendLevelSpans(colorString, chatMessage, wspb);
		int startC;
		if (chatMessage.getNickname() != null) {
			startC = chatMessage.getIntoRoomIdentity().length() + startAB + chatMessage.getNickname().length();
			try {
				wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), startAB, startC, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
			}
		} else {
			startC = startAB;
		}
		if (!TextUtils.isEmpty(chatMessage.getIntoRoomIdentity())) {
			wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), startAB, chatMessage.getIntoRoomIdentity().length() + startAB, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (buildAccountTag(chatMessage).length() > 0) {
			wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), startC + 1, buildAccountTag(chatMessage).length() + startC + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// The car picture replaces the car name characters and is cached by car id. If the car
		// file is missing, the name is colored red instead and the list is requested again.
		if (hasCar) {//有座驾
			File dir = CommonUtils.getZipDir(activity);
			File file = new File(dir, "/car" + chatMessage.getCarId());
			try {
				if (file.exists()) {
					if (carImageCache.get(Integer.valueOf(chatMessage.getCarId())) == null) {
						Bitmap bit = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
						VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bit, 1);
						wspb.setSpan(span, buildAccountTag(chatMessage).length() + startC + 5, startC + buildAccountTag(chatMessage).length() + 5 + chatMessage.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						carImageCache.put(Integer.valueOf(chatMessage.getCarId()), span);
					} else {
						wspb.setSpan(carImageCache.get(Integer.valueOf(chatMessage.getCarId())), buildAccountTag(chatMessage).length() + startC + 5, startC + buildAccountTag(chatMessage).length() + 5 + chatMessage.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				} else {
					wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_nickname_red)), buildAccountTag(chatMessage).length() + startC + 5, startC + buildAccountTag(chatMessage).length() + 5 + chatMessage.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					requestGiftList();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Love badges bake the title into the bitmap, so the span cached under a drawable id is valid
	 * only for the title recorded in levelImageKeyCache. A matching title reuses the span, while a
	 * different title draws a new bitmap and replaces both entries. If drawing fails nothing is
	 * set, and the tag text stays visible.
	 */
	public void setLoveBadgeSpan(SpannableStringBuilder wspb, int loveLevel, int start, int end, String loveTitle, int loveBadge) {
		int resId = CommonUtils.getLoveBadgeResId(loveLevel, loveBadge);
		if (this.levelImageCache.get(Integer.valueOf(resId)) == null) {
			Bitmap bitmap = createLoveBadgeBitmap(activity, resId, loveTitle);
			if (bitmap != null) {
				VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bitmap);
				wspb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				this.levelImageCache.put(Integer.valueOf(resId), span);
				levelImageKeyCache.put(Integer.valueOf(resId), loveTitle);
			}
		} else if (levelImageKeyCache.get(Integer.valueOf(resId)).equals(loveTitle)) {
			wspb.setSpan(this.levelImageCache.get(Integer.valueOf(resId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			Bitmap bitmap = createLoveBadgeBitmap(activity, resId, loveTitle);
			if (bitmap != null) {
				VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bitmap);
				wspb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				this.levelImageCache.put(Integer.valueOf(resId), span);
				levelImageKeyCache.put(Integer.valueOf(resId), loveTitle);
			}
		}
	}

	/**
	 * 在粉丝牌图片上绘制标题文字，失败时返回 null
	 */
	public Bitmap createLoveBadgeBitmap(Context context, int resId, String title) {
		try {
			Resources resources = context.getResources();
			float density = resources.getDisplayMetrics().density;
			Bitmap source = BitmapFactory.decodeResource(resources, resId);
			Bitmap.Config config = source.getConfig();
			// decodeResource gives an immutable bitmap, so a mutable copy is made to draw on; a
			// source with no config is copied as ARGB_8888. A null source throws here and ends in
			// the null return.
			Bitmap bitmap = source.copy(config == null ? Bitmap.Config.ARGB_8888 : config, true);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// -1 is opaque white as an ARGB int. The text size is 8 dp converted to pixels.
			paint.setColor(-1);
			paint.setTextSize((int) (density * 8.0F));
			Rect rect = new Rect();
			paint.getTextBounds(title, 0, title.length(), rect);
			// Positions scale from an 82 by 23 reference size. Example: a 164 by 46 bitmap gives
			// scaleX and scaleY of 2 and baseY 23 - 4 = 19, so a numeric title starts at 52 + 18 +
			// 1 = 71.
			double scaleY = bitmap.getHeight() / 23.0;
			double scaleX = bitmap.getWidth() / 82.0;
			double baseY = bitmap.getHeight() / 2 - 2.0 * scaleY;
			float x;
			// Titles accepted by isNumeric or isLetterText, and two-character titles, share one
			// indent. Single characters are pushed further right, and longer titles start at the
			// bare left offset.
			if (CommonUtils.isNumeric(title)) {
				x = (float) (scaleX * 26.0 + scaleY * 9.0) + 1.0F;
			} else if (CommonUtils.isLetterText(title)) {
				x = (float) (scaleX * 26.0 + scaleY * 9.0) + 1.0F;
			} else if (title.length() == 1) {
				x = (float) (scaleX * 26.0 + scaleY * 13.0) + 1.0F;
			} else if (title.length() == 2) {
				x = (float) (scaleX * 26.0 + scaleY * 9.0) + 1.0F;
			} else {
				x = (float) (scaleX * 26.0) + 1.0F;
			}
			float y = (float) (baseY + rect.height() / 2 + 3.0);
			canvas.drawText(title, x, y, paint);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 为各种等级、勋章标签设置图标，返回昵称的起始位置
	 */
	public int appendLevelSpans(String colorString, ChatMessage chatMessage, SpannableStringBuilder wspb) {
		boolean secret = isSecretUser(chatMessage);
		int badgeIndex = 0;
		int tagEnd;
		// For the secret user, all present tags are hidden under one mystery icon. badgeIndex sums
		// the tag lengths plus one separator each, except for the level tag. Example: [level] and
		// [vip] give 7 + 6 = 13, so the icon covers 0 to 13 and 14 is returned.
		if (secret) {
			if (colorString.contains(levelTag)) {
				badgeIndex = levelTag.length();
			}
			if (colorString.contains(rankTag)) {
				badgeIndex += rankTag.length() + 1;
			}
			if (colorString.contains(guardTag)) {
				badgeIndex += guardTag.length() + 1;
			}
			if (colorString.contains(vipTag)) {
				badgeIndex += vipTag.length() + 1;
			}
			if (colorString.contains(loveTag)) {
				badgeIndex += loveTag.length() + 1;
			}
			if (colorString.contains(badgeTag)) {
				badgeIndex += badgeTag.length() + 1;
			}
			setUserLevelSpan(wspb, -1, chatMessage.getSrclevel(), 0, badgeIndex, "" + chatMessage.getUid());
			tagEnd = badgeIndex;
		} else {
			// Non-secret users: each tag found in the text gets its own icon at its own index.
			// tagEnd ends at the last tag handled, in the fixed order level, rank, guard, vip,
			// love, operator, badge, so the return value is one past that tag, skipping the
			// separating space.
			if (colorString.contains(levelTag)) {
				tagEnd = levelTag.length();
				int levelType;
				// The room's artist gets a host level icon, and everyone else a wealth level icon.
				if (roomHost.getRoomInfo() != null && chatMessage.getUid() == roomHost.getRoomInfo().getArtistuid()) {
					levelType = 0;
				} else {
					levelType = 1;
				}
				// A missing level is derived from srcwealth and stored back on the message, so
				// later binds skip the calculation. If the wealth is also -1, replaceTagsInText
				// has already removed the level tag, and the method returns 1 at once without
				// handling any other tag.
				if (chatMessage.getSrclevel() == -1) {
					if (chatMessage.getSrcwealth().doubleValue() == -1.0) {
						return 1;
					}
					if (levelType == 0) {
						chatMessage.setSrclevel(CommonUtils.getHostLevel("" + chatMessage.getSrcwealth()));
					} else {
						chatMessage.setSrclevel(CommonUtils.getWealthLevel((long) chatMessage.getSrcwealth().doubleValue()));
					}
				}
				setUserLevelSpan(wspb, levelType, chatMessage.getSrclevel(), 0, tagEnd, "" + chatMessage.getUid());
			} else {
				tagEnd = 0;
			}
			if (colorString.contains(rankTag)) {
				int start = colorString.indexOf(rankTag);
				tagEnd = rankTag.length() + start;
				setRankSpan(wspb, chatMessage.getDan(), chatMessage.getGrade(), chatMessage.getStar(), start, tagEnd);
			}
			if (colorString.contains(guardTag)) {
				int start = colorString.indexOf(guardTag);
				tagEnd = guardTag.length() + start;
				setGuardSpan(wspb, chatMessage.getGuardId(), chatMessage.getGuardLevel(), start, tagEnd);
			}
			if (colorString.contains(vipTag)) {
				int start = colorString.indexOf(vipTag);
				tagEnd = vipTag.length() + start;
				setVipSpan(wspb, chatMessage.getVipId(), start, tagEnd);
			}
			if (colorString.contains(loveTag)) {
				int start = colorString.indexOf(loveTag);
				tagEnd = loveTag.length() + start;
				setLoveBadgeSpan(wspb, chatMessage.getLoveLevel(), start, tagEnd, chatMessage.getSrcLoveTitle(), chatMessage.getSrcLoveBadge());
			}
			// The operator icon is decoded once and cached in iconCache under its drawable id.
			if (colorString.contains(yunyingTag)) {
				int start = colorString.indexOf(yunyingTag);
				tagEnd = yunyingTag.length() + start;
				if (iconCache.get(Integer.valueOf(R.drawable.chat_operator_icon)) == null) {
					Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.chat_operator_icon);
					VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bitmap);
					wspb.setSpan(span, start, tagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					iconCache.put(Integer.valueOf(R.drawable.chat_operator_icon), span);
				} else {
					wspb.setSpan(iconCache.get(Integer.valueOf(R.drawable.chat_operator_icon)), start, tagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			if (colorString.contains(badgeTag)) {
				int start = colorString.indexOf(badgeTag);
				// Each badge takes one character of [badge], up to seven. The last badge's span
				// stretches to the end of the tag, so no tag text is left. Example: three badges
				// give spans start to +1, +1 to +2 and +2 to +7. A badge without a drawable leaves
				// its character as text.
				int count = chatMessage.getBadge().size() > badgeTag.length() ? badgeTag.length() : chatMessage.getBadge().size();
				for (; badgeIndex < count; badgeIndex++) {
					int badgeResId = CommonUtils.getBadgeResId(((Badge) chatMessage.getBadge().get(badgeIndex)).getId());
					if (badgeResId != -1) {
						int badgeStart = start + badgeIndex;
						if (badgeIndex == chatMessage.getBadge().size() - 1) {
							tagEnd = badgeTag.length() - badgeIndex + badgeStart;
						} else {
							tagEnd = badgeStart + 1;
						}
						setTabIconSpan(wspb, badgeResId, badgeStart, tagEnd);
					}
				}
			}
		}
		return tagEnd + 1;
	}

	/**
	 * VIP ids without a drawable give 0 and add nothing, leaving the tag as text.
	 */
	public void setVipSpan(SpannableStringBuilder wspb, long vipId, int start, int end) {
		int resId = CommonUtils.getVipResId(vipId);
		if (resId == 0) {
			return;
		}
		if (this.levelImageCache.get(Integer.valueOf(resId)) == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
			VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bitmap);
			wspb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			this.levelImageCache.put(Integer.valueOf(resId), span);
		} else {
			wspb.setSpan(this.levelImageCache.get(Integer.valueOf(resId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Rank, guard and VIP icons share levelImageCache with level icons, keyed by drawable id. They
	 * carry no per-user text, so one span per id serves every row.
	 */
	public void setRankSpan(SpannableStringBuilder wspb, int dan, int grade, int star, int start, int end) {
		int resId = CommonUtils.getRankBadgeResId(dan, grade, star);
		if (this.levelImageCache.get(Integer.valueOf(resId)) == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
			VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bitmap);
			wspb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			this.levelImageCache.put(Integer.valueOf(resId), span);
		} else {
			wspb.setSpan(this.levelImageCache.get(Integer.valueOf(resId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	public void setGuardSpan(SpannableStringBuilder wspb, long guardId, int guardLevel, int start, int end) {
		int resId = CommonUtils.getGuardResId(guardId, guardLevel);
		if (this.levelImageCache.get(Integer.valueOf(resId)) == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
			VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bitmap);
			wspb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			this.levelImageCache.put(Integer.valueOf(resId), span);
		} else {
			wspb.setSpan(this.levelImageCache.get(Integer.valueOf(resId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * levelType -1 gives the mystery icon, 0 a host level icon, 1 a user level icon, and anything
	 * else id 0. For user levels above 31, a custom picture for this user id replaces the decoded
	 * one when findCustomLevel returns one. The span is cached under the icon id alone, so the
	 * first bitmap stored for an id is reused for every later user with that id until evicted.
	 */
	public void setUserLevelSpan(SpannableStringBuilder wspb, int levelType, int levelValue, int start, int end, String userid) {
		int levelIconId;
		if (levelType == -1) {
			levelIconId = R.drawable.mystery_level_icon;
		} else if (levelType == 0) {
			levelIconId = CommonUtils.getHostLevelIcon(levelValue);
		} else if (levelType == 1) {
			levelIconId = CommonUtils.getUserLevelIcon(levelValue);
		} else {
			levelIconId = 0;
		}

		if (this.levelImageCache.get(Integer.valueOf(levelIconId)) == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), levelIconId);
			if (levelValue > 31 && levelType == 1) {
				UserCustomLevel customLevel = CommonUtils.findCustomLevel(userid);
				if (customLevel != null) {
					bitmap = NineShowApplication.getCachedBitmap(customLevel.getLevelUrl(), bitmap);
				}
			}
			VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bitmap);
			wspb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			this.levelImageCache.put(Integer.valueOf(levelIconId), span);
		} else {
			wspb.setSpan(this.levelImageCache.get(Integer.valueOf(levelIconId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Colors the sender name plus one following character from the nickname start. With a target,
	 * the target name plus one character is colored from two past that. Example: name start 8 and
	 * name Ann give 8 to 12, and target Bo gives 14 to 17. Span errors are logged with the offsets
	 * and rethrown.
	 */
	public void appendSenderSpans(String colorString, ChatMessage chatMessage, SpannableStringBuilder wspb, boolean hasTarget) {
		int startAB = appendLevelSpans(colorString, chatMessage, wspb);
		int startC = highlightNickname(chatMessage.getNickname()).length() + startAB + 1;
		try {
			wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), startAB, startC, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			Logger.logErrorBf("content = " + colorString + "msg =" + chatMessage.toString() + "srcStartIndex = " + startAB + "srcEndIndex = " + startC);
			Logger.logErrorBf("err  = " + e.toString());
			throw e;
		}
		if (hasTarget) {
			int targetStart = startC + 2;
			int targetEnd = chatMessage.getDstusername().length() + targetStart + 1;
			wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), targetStart, targetEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Removes tags a message has no icon for, each one except level together with its trailing
	 * space. Level goes when srclevel and srcwealth are both -1, guard unless the id is 90001 to
	 * 90004, and VIP unless 800001 to 800004. Love goes when the love level or love badge is 0,
	 * and rank when dan or grade is 0 or no rank drawable exists. Operator stays only for
	 * srcidentity "3" on a non-secret user; badge goes when there are none or the user is secret.
	 */
	public String replaceTagsInText(String colorString, ChatMessage chatMessage) {
		if (chatMessage.getSrclevel() == -1 && chatMessage.getSrcwealth().doubleValue() == -1.0) {
			colorString = colorString.replace(levelTag, "");
		}
		if (chatMessage.getGuardId() != 90001
				&& chatMessage.getGuardId() != 90002
				&& chatMessage.getGuardId() != 90003
				&& chatMessage.getGuardId() != 90004) {
			colorString = colorString.replace(guardTag + " ", "");
		}
		if (chatMessage.getVipId() != 800001
				&& chatMessage.getVipId() != 800002
				&& chatMessage.getVipId() != 800003
				&& chatMessage.getVipId() != 800004) {
			colorString = colorString.replace(vipTag + " ", "");
		}
		if (chatMessage.getLoveLevel() == 0) {
			colorString = colorString.replace(loveTag + " ", "");
		}
		if (chatMessage.getDan() == 0 || chatMessage.getGrade() == 0 || CommonUtils.getRankBadgeResId(chatMessage.getDan(), chatMessage.getGrade(), chatMessage.getStar()) == -1) {
			colorString = colorString.replace(rankTag + " ", "");
		}
		if (chatMessage.getSrcLoveBadge() == 0) {
			colorString = colorString.replace(loveTag + " ", "");
		}
		if ((TextUtils.isEmpty(chatMessage.getSrcidentity()) || !chatMessage.getSrcidentity().equals("3")) || isSecretUser(chatMessage)) {
			colorString = colorString.replace(yunyingTag + " ", "");
		}
		if (chatMessage.getBadge() == null || chatMessage.getBadge().size() < 1 || isSecretUser(chatMessage)) {
			colorString = colorString.replace(badgeTag + " ", "");
		}
		return colorString;
	}

	/**
	 * Empties the car, level and gift caches. The love title, icon and badge caches keep their
	 * entries.
	 */
	public void clearCaches() {
		carImageCache.evictAll();
		levelImageCache.evictAll();
		giftImageCache.evictAll();
	}

	/**
	 * Used for the dice and morra icons, which are cached in iconCache by drawable id.
	 */
	public void setBadgeIconSpan(SpannableStringBuilder wspb, int drawableId, int start, int end) {
		if (iconCache.get(Integer.valueOf(drawableId)) == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
			VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bitmap);
			wspb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			iconCache.put(Integer.valueOf(drawableId), span);
		} else {
			wspb.setSpan(iconCache.get(Integer.valueOf(drawableId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Opens the personal dialog for a user. When the viewer is the room artist the last argument
	 * is 1; other viewers get 2 when their manager level is positive, else 3. Tapping the artist
	 * builds the bean from the room info only, and anyone else gets a UserBase from the parsed uid
	 * and the name. currentUser must be set.
	 */
	public void openUserProfile(String uid, String userName) {
		if (reportHelper == null) {
			reportHelper = new RoomEnterManager();
		}

		//根据用户权限，显示不同的弹出窗ui
		if (NineShowApplication.currentUser.getUid() == roomHost.getRoomInfo().getArtistuid()) {
			if (!TextUtils.isEmpty(uid) && uid.equals("" + roomHost.getRoomInfo().getArtistuid())) {
				//主播个人信息
				UserBean bean = new UserBean(null, null, roomHost.getRoomInfo(), 1, 4, 1);
				RoomEnterManager.getInstance().showPersonalDialog(activity, roomHost, bean);
			} else {
				RoomEnterManager.getInstance().showPersonalDialog(activity, roomHost, new UserBean(null, new UserBase(CommonUtils.parseLongSafe(uid), userName), roomHost.getRoomInfo(), 1, 5, 1));
			}
		} else {
			if (!TextUtils.isEmpty(uid) && uid.equals("" + roomHost.getRoomInfo().getArtistuid())) {
				//点击主播个人信息
				UserBean bean = new UserBean(null, null, roomHost.getRoomInfo(), 1, 4, NineShowApplication.currentUser.getManagerLevel() > 0 ? 2 : 3);
				RoomEnterManager.getInstance().showPersonalDialog(activity, roomHost, bean);
			} else {
				//其他用户弹出菜单
				UserBean bean = new UserBean(null, new UserBase(CommonUtils.parseLongSafe(uid), userName), roomHost.getRoomInfo(), 1, 5, NineShowApplication.currentUser.getManagerLevel() > 0 ? 2 : 3);
				RoomEnterManager.getInstance().showPersonalDialog(activity, roomHost, bean);
			}
		}
	}

	/**
	 * Shows a bottom popup naming the two users of a directed message. The first text shows the
	 * source's name, and the second the target's name, or a fixed literal when the target is the
	 * logged-in user. Does nothing when no context is given.
	 */
	private void showReportPopup(View parent, Context context, final UserBase user, final UserBase targetUser) {
		if (context == null) {
			return;
		}
		if (reportView == null) {
			reportView = View.inflate(context, R.layout.popupwindow_report, null);
		}
		if (reportPopup == null) {
			reportPopup = new PopupWindow(reportView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			reportPopup.setFocusable(true);
			reportPopup.setBackgroundDrawable(new BitmapDrawable());
			reportPopup.setOutsideTouchable(true);
			reportPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popLayout = (LinearLayout) reportView.findViewById(R.id.ll_pop);
			reportText = (TextView) reportView.findViewById(R.id.tv_report);
			backlistText = (TextView) reportView.findViewById(R.id.tv_pushto_backlist);
			cancelText = (TextView) reportView.findViewById(R.id.tv_cancel);
		}
		reportText.setText(user.getNickname());
		backlistText.setText(targetUser.getUid() == NineShowApplication.currentUser.getUid() ? "我" : targetUser.getNickname());
		// Tapping either name opens that user's profile and registers dismissListener before
		// closing the popup. Cancel and the outer layout only close it.
		reportText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openUserProfile("" + user.getUid(), user.getNickname());
				if (reportHelper == null) {
					reportHelper = new RoomEnterManager();
				}
				reportHelper.setDismissCallback(dismissListener);
				reportPopup.dismiss();
			}
		});
		backlistText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openUserProfile("" + targetUser.getUid(), targetUser.getNickname());
				if (reportHelper == null) {
					reportHelper = new RoomEnterManager();
				}
				reportHelper.setDismissCallback(dismissListener);
				reportPopup.dismiss();
			}
		});

		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (reportPopup != null) {
					reportPopup.dismiss();
				}
			}
		});
		popLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (reportPopup != null) {
					reportPopup.dismiss();
				}
			}
		});
		reportPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Replaces both lists. allWecomes must not be null, while a null carWec leaves the car list
	 * empty, which turns car welcomes off.
	 */
	public void setWelcomeLists(ArrayList<String> allWecomes, ArrayList<String> carWec) {
		this.welcomeTexts.clear();
		this.carWelcomeTexts.clear();
		welcomeTexts.addAll(allWecomes);
		if (carWec != null) {
			carWelcomeTexts.addAll(carWec);
		}
	}

	/**
	 * Same sender coloring as appendSenderSpans. For emotion types 1 and 2 it then puts an icon
	 * over nine characters starting five past the sender span. Example: a sender span ending at 12
	 * puts the icon on 17 to 26. Errors are logged and rethrown.
	 */
	public void appendEmotionSpans(String colorString, ChatMessage chatMessage, SpannableStringBuilder wspb) {
		int startAB = appendLevelSpans(colorString, chatMessage, wspb);
		int startC = highlightNickname(chatMessage.getNickname()).length() + startAB + 1;
		try {
			wspb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), startAB, startC, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			Logger.logErrorBf("content = " + colorString + "msg =" + chatMessage.toString() + "srcStartIndex = " + startAB + "srcEndIndex = " + startC);
			Logger.logErrorBf("err  = " + e.toString());
			throw e;
		}
		try {
			if (chatMessage.getEmotionType() == 1) {
				int resId = getDiceIconRes(chatMessage);
				int iconStart = startC + 5;
				setBadgeIconSpan(wspb, resId, iconStart, iconStart + 9);
			} else if (chatMessage.getEmotionType() == 2) {
				int resId = getMorraIconRes(chatMessage);
				int iconStart = startC + 5;
				setBadgeIconSpan(wspb, resId, iconStart, iconStart + 9);
			}
		} catch (Exception e) {
			Logger.logErrorBf("content = " + colorString + "msg =" + chatMessage.toString() + "srcStartIndex = " + startAB + "srcEndIndex = " + startC);
			Logger.logErrorBf("err  = " + e.toString());
			throw e;
		}
	}

	/**
	 * Badge icons, cached by drawable id in their own cache and logged on every call.
	 */
	public void setTabIconSpan(SpannableStringBuilder wspb, int drawableId, int start, int end) {
		Logger.logInfo("tabchar", "drawableId =" + drawableId);
		if (tabIconCache.get(Integer.valueOf(drawableId)) == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
			VerticalCenterImageSpan span = new VerticalCenterImageSpan(activity, bitmap);
			wspb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tabIconCache.put(Integer.valueOf(drawableId), span);
		} else {
			wspb.setSpan(tabIconCache.get(Integer.valueOf(drawableId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Guard ids 90003 and 90004 get the higher guard text color, and 90001 and 90002 the normal
	 * guard color. These are the same ids for which replaceTagsInText keeps the guard tag.
	 */
	public boolean isHigherGuardId(int guardId) {
		return guardId == 90003 || guardId == 90004;
	}

	public boolean isLowerGuardId(int guardId) {
		return guardId == 90001 || guardId == 90002;
	}

	/**
	 * Position doubles as the id, so a row's id changes when trimMessages drops earlier rows.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder for TYPE_DOUTU rows. getView fills only textView and gifView and does not bind the
	 * click listener for these rows.
	 */
	public class DoutuViewHolder {
		public TextView textView;
		public NSGifView gifView;
		public ImageView imageView;
		public UserClickListener clickListener = new UserClickListener();
	}

	/**
	 * Opens the game whose version id matches. The loop does not stop at the first match, so every
	 * matching version is opened. A quick second tap is ignored, and the room info comes from
	 * setRoomInfo.
	 */
	class GameLinkSpan extends ClickableSpan {
		private String gameId;

		public GameLinkSpan(String gameId) {
			this.gameId = gameId;
		}

		@Override
		public void onClick(View widget) {
			if (CommonUtils.isDoubleClick()) {
				return;
			}
			for (Version version : GameCenterHelper.getRoomVersionListData()) {
				if (TextUtils.equals(version.getGameId(), gameId)) {
					GameCenterHelper.onClick(activity, version, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
				}
			}
		}

		/**
		 * Draws the link in the system text color with an underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
			ds.setUnderlineText(true);
		}
	}

	class ActivityLinkSpan extends ClickableSpan {
		private String url;

		public ActivityLinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			// Urls containing the game redirect address first finish the live room activity, when
			// it is one, and then enter the game. Any other url opens in AdvertiseActivity.
			Logger.logError("ActivityLink onClick " + url);
			//如果跳转到游戏
			if (url.contains("https://games.service.example/redirect.html")) {
				if (activity instanceof MBLiveRoomActivity) {
					((MBLiveRoomActivity) activity).finish();
				}
				GameCenterManager.enterGame(activity, url);
			} else {
				//如果跳转到h5链接
				Intent intent = new Intent(activity, AdvertiseActivity.class);
				intent.putExtra("url", url);
				activity.startActivity(intent);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
			ds.setUnderlineText(true);
		}
	}

	/**
	 * Link to another room through handleLeaveRoom, using this adapter's roomMode. Does nothing
	 * while nobody is logged in.
	 */
	class RoomLinkSpan extends ClickableSpan {
		private String rid;
		private String isPlay;
		private int roomType;

		public RoomLinkSpan(String rid, String ipPlay, int roomType) {
			this.rid = rid;
			this.isPlay = ipPlay;
			this.roomType = roomType;
		}

		@Override
		public void onClick(View widget) {
			if (NineShowApplication.currentUser == null) {
				return;
			}
			// One fixed rid forces room type 2, and the change stays on this span for later taps.
			if ("99001".equals("" + rid)) {
				roomType = 2;
			}
			CommonUtils.handleLeaveRoom(activity, roomMode, roomType, rid, 1, "");
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
			ds.setUnderlineText(true);
		}
	}

	/**
	 * Action 0 opens registration for result code 0, and action 1 opens login for code 1. Action 2
	 * opens login when logged out, or payment for the current room otherwise; the room id must
	 * parse as an int. Taps inside the throttle window are dropped.
	 */
	class ActionSpan extends ClickableSpan {
		private int actionType;

		public ActionSpan(int actionType) {
			this.actionType = actionType;
		}

		@Override
		public void onClick(View widget) {
			if (CommonUtils.isTapThrottled600()) {
				return;
			}
			switch (actionType) {
				case 0://注册
					Intent regIntent = new Intent(activity, RegisterActivity.class);
					regIntent.putExtra("isfromliveroom", true);
					roomHost.getContext().startActivityForResult(regIntent, 0);
					break;
				case 1://登录
					Intent loginIntent = new Intent(activity, LoginActivity.class);
					loginIntent.putExtra("isfromliveroom", true);
					roomHost.getContext().startActivityForResult(loginIntent, 1);
					break;
				case 2:
					if (NineShowApplication.currentUser == null) {	//登录
						Intent intent = new Intent(activity, LoginActivity.class);
						intent.putExtra("isfromliveroom", true);
						roomHost.getContext().startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent(activity, ZhifuActivity.class);
						intent.putExtra("rid", Integer.parseInt(roomHost.getRoomId()));
						roomHost.getContext().startActivity(intent);
					}
					break;
			}
		}

		/**
		 * Unlike the other link spans these are drawn in the selection color without an underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(activity.getResources().getColor(R.color.public_selece_textcolor));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Row click handler, one per holder, rebound on every getView. The stored string is the shown
	 * nickname and is passed on as the profile's user name.
	 */
	public class UserClickListener implements View.OnClickListener {
		private String targetUserId;
		private ChatMessage message;

		public void bind(String name, ChatMessage messageInfo) {
			this.targetUserId = name;
			this.message = messageInfo;
		}

		@Override
		public void onClick(View v) {
			String userId = targetUserId;
			// Logged-out users get the login prompt. With a non-zero dstuid the popup offers both
			// users, ordered so that when the viewer sent the message the other party comes first.
			// Otherwise the sender's profile opens.
			if (NineShowApplication.currentUser == null) {
				CommonUtils.initLoginHelper(activity, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
				return;
			}
			if (!TextUtils.isEmpty(userId) && !CommonUtils.isTapThrottled600()) {
				String dstID = "" + message.getDstuid();
				if (!TextUtils.isEmpty(dstID) && !"0".equals(dstID)) {
					UserBase sourceUser;
					UserBase targetUser;
					if (message.getUid() == NineShowApplication.currentUser.getUid()) {
						sourceUser = new UserBase(message.getDstuid(), message.getDstusername());
						targetUser = new UserBase(message.getUid(), message.getNickname());
					} else {
						sourceUser = new UserBase(message.getUid(), message.getNickname());
						targetUser = new UserBase(message.getDstuid(), message.getDstusername());
					}
					showReportPopup(roomHost.getRootView(), activity, sourceUser, targetUser);
					return;
				}
				String sourceId = String.valueOf(message.getUid());
				openUserProfile(sourceId, userId);
			}
		}
	}

	/**
	 * Holder for TYPE_NORMAL rows, kept as the view tag. Its listener is rebound to the current
	 * message on each bind.
	 */
	public class ChatViewHolder {
		public TextView textView;
		public UserClickListener clickListener = new UserClickListener();
	}
}
