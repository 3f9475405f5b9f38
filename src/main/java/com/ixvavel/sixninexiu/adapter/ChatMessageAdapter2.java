/*
 * Turns a list of ChatMessage objects into styled one-TextView rows for a live-room chat list. The
 * format string and span layout are chosen by message id and, for system and bonus messages, also
 * by type. Each row is a SpannableStringBuilder: stripBadgeTags first removes badge tokens the
 * sender has no badge for, then applyBadgeSpans draws icons over the tokens that remain and
 * returns the offset where the nickname begins, which the name, gift and car helpers use as their
 * base. Most other span offsets add the lengths of inserted values to fixed character counts of
 * the format strings, so a string resource and its arithmetic must change together. Taps go
 * through clickable spans (room, advertise, register, login, pay) or through a per-row listener
 * that opens a user card or a popup offering both parties of a directed message.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserBean;
import com.ixvavel.sixninexiu.bean.UserCustomLevel;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomEnterManager;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.view.VerticalCenterImageSpan;

import java.io.File;
import java.util.List;

public class ChatMessageAdapter2 extends BaseAdapter {
	/**
	 * Held by reference exactly as passed in, so the owner's later changes to the list show up
	 * here; getView guards against positions that fall off the end after the list shrinks.
	 */
	private List<ChatMessage> messages;
	private Context context;
	private View anchorView;

	private TextFormatter emoticonHelper;
	/**
	 * Keyed by the gift id as a string for downloaded gift images, and by separate constant string
	 * keys for the heart, sofa and flower icons, so the same span object is reused across rows.
	 */
	private LruCache<String, VerticalCenterImageSpan> giftImageCache;
	/**
	 * Shared by the love, vip and guard helpers and keyed by the drawable id that CommonUtils
	 * returns, so each distinct badge image is decoded once while it stays in the cache.
	 */
	private LruCache<Integer, VerticalCenterImageSpan> levelIconCache;
	/**
	 * Keyed by car id; only filled when the car image file exists in the resource directory.
	 */
	private LruCache<Integer, VerticalCenterImageSpan> carImageCache;

	/**
	 * Placeholder tokens looked for in formatted row text: stripBadgeTags deletes the ones the
	 * sender has no badge for, and applyBadgeSpans lays an icon span over the characters of each
	 * one that remains.
	 */
	private String levelTag = "[level]";

	private String vipTag = "[vip]";
	private String guardTag = "[guard]";
	private String loveTag = "[love]";
	private String rankTag = "[rank]";
	private String doutuTag = "[doutu]";//斗图表情
	private String operatorTag = "[yunying]";
	/**
	 * Holds at most the single operator icon span, keyed by its drawable id.
	 */
	private LruCache<Integer, VerticalCenterImageSpan> operatorIconCache;

	/**
	 * Supplies room info (artist uid), the root view that anchors the popup, the activity used to
	 * start activities for a result, and the exit hook called before switching rooms.
	 */
	private		RoomPanelCallbacks roomFragment;
	private View popupView;
	/**
	 * Created on the first showReportPopup call and reused afterwards; the dismiss callback and
	 * both cancel listeners close this same instance.
	 */
	private PopupWindow popupWindow;
	private LinearLayout popLayout;
	private TextView reportText;
	private TextView pushToBlacklistText;
	private TextView cancelText;

	/**
	 * Created eagerly here and recreated lazily in openUserCard and in the popup listeners if it
	 * is ever null.
	 */
	private RoomEnterManager chatDialog;
	public ChatMessageAdapter2(Context context, List<ChatMessage> messages, TextFormatter emoticonHelper, View anchorView,RoomPanelCallbacks roomFragment, boolean isChatLive) {
		this.context = context;
		this.anchorView = anchorView;
		this.messages = messages;
		this.emoticonHelper = emoticonHelper;
		this.roomFragment = roomFragment;
		// LruCache with its default size measure counts entries, so each cache keeps the ten most
		// recently used spans and evicts the oldest beyond that.
		giftImageCache = new LruCache<String, VerticalCenterImageSpan>(10);
		levelIconCache = new LruCache<Integer, VerticalCenterImageSpan>(10);
		carImageCache = new LruCache<Integer, VerticalCenterImageSpan>(10);
		operatorIconCache = new LruCache<Integer, VerticalCenterImageSpan>(10);

		chatDialog = new RoomEnterManager();
	}


	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view asks for no rows at all.
		return (messages != null) ? messages.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable across inserts or removals.
		return position;
	}


	/**
	 * Reuses the row view through a ViewHolder, resets the text colour and movement method left
	 * over from a recycled row, then builds the text for the message id. After the switch it binds
	 * the row click listener with clickTxt, which only the gift and plain-chat branches fill; when
	 * clickTxt is set, link handling is switched off so the whole row opens the sender's card
	 * instead.
	 */
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		
		// The inflated layout's root is the TextView itself, so the holder stores the root cast to
		// TextView.
		if ((view == null)) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.ns_live_chat_item_text, null);
			holder.textView = (TextView) view;
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}

		// An empty or null list hides the row instead of binding anything.
		if(messages!=null && messages.size() > 0){
			ChatMessage e;
			try{
				e = messages.get(position);
			}catch(IndexOutOfBoundsException ex){
				Logger.logError("ChatAdapter","ChatAdapter："+"e.getMessage()="+ex.getMessage()+";捕捉到IndexOutOfBoundsException");
				// The list shrank between getCount and this call; notifying makes the list view
				// ask for the count again, and the stale row is hidden in the meantime.
				notifyDataSetChanged();
				holder.textView.setVisibility(View.GONE);
				return view;
			}
			holder.textView.setVisibility(View.VISIBLE);
			// Set on every bind because the branches below may attach ClickableSpans; the colour
			// is reset too, since some branches change it and the view is recycled.
			holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
			holder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_description));
			// Stays empty for every message kind except gifts and plain chat; an empty value makes
			// the row listener ignore taps apart from the login check.
			String clickTxt = "";
			switch(e.getMsgId()){
				case 34: {
					holder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_system_default));
					// With no type this is a plain system notice; the whole line links to a room
					// when rid is not "0", otherwise to an activity page when a URL is present,
					// otherwise it is not clickable.
					if("".equals(e.getType()) || null==e.getType()){
						CharSequence text = context.getString(R.string.live_chat_item_text_public, e.getTime(), "【系统消息】", e.getContent());
						SpannableStringBuilder ssb = new SpannableStringBuilder(text);
						int timeLength = e.getTime().length();
						ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						if(!"0".equals(e.getRid()))
							ssb.setSpan(new RoomSpan(e.getRid(),e.getIsplay(),e.getRoomType()), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						else if (!TextUtils.isEmpty(e.getActivityUrl()))
							ssb.setSpan(new AdvertiseSpan(e.getActivityUrl()), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						holder.textView.setText(ssb);
						break;
					}
					// Every typed branch below starts its icon offsets after the time prefix,
					// whose length is read once here.
					int timeLength = e.getTime().length();
					String tpyer = e.getType();
					if("1".equals(tpyer)){
						// Example for this branch: time "12:30" (5 characters), nickname "Bob",
						// receiver "Amy", count 10 give a sender icon at 12..13, a receiver icon
						// at 13+3+1=17..18, the bonus icon at 18+3+5+2+1=29..30 and the receiver
						// icon again at 35..36, each replacing one character of the formatted
						// text.
						CharSequence text = context.getString(R.string.live_chat_bonuses_text4, e.getTime(),e.getNickname(),e.getDstusername(),e.getGiftCount()+"",e.getDstusername());
						SpannableStringBuilder ssb = new SpannableStringBuilder(text);
						ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

						//设置发送人和接收人的等级
						int startIndex = timeLength+7;
						// The sender icon is chosen three ways in every bonus branch: the nickname
						// 神秘人 gets the mystery icon, a sender whose nickname equals the receiver's
						// gets the host icon with dstlevel, and anyone else gets the user icon
						// with wealth level.
						int endIndex = startIndex+1;
						
						//设置发送人和接收人的等级
						if(e.getNickname().equals("神秘人")){
							setLevelSpan(ssb, -1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
						}else{
							if(e.getNickname().equals(e.getDstusername())){
								setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
							}else{
								setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
							}
						}
										
						// The next icon sits one character past the end of the sender nickname.
						startIndex = endIndex + e.getNickname().length()+1;
						endIndex = startIndex+1;
						
						//设置赠送人和接收者的等级
						setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
						
						//设置礼物图片
						startIndex = endIndex + e.getDstusername().length()+5+(e.getGiftCount()+"").length()+1;
						endIndex = startIndex+1;
						// Type 1 always shows the small-bonus icon, unlike types 2, 3 and 5, which
						// pick their icon by gift id or use the mammon icon.
						VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, R.drawable.ns_small_bonuses, 1);
						ssb.setSpan(gifImgSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						
						// The receiver's level icon is repeated five characters after the bonus
						// icon.
						startIndex = endIndex+5;
						endIndex = startIndex+1;
						
						//设置接收者等级
						setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
						
						holder.textView.setText(ssb);
						
					}else if("2".equals(tpyer)){
						int icon;
						// Gift id 2000257 selects the god-wealth icon for both the seconds==3 and
						// the other variants; every other gift id uses the big-bonus icon.
						if(e.getGid()==2000257){
							icon = R.drawable.ns_god_wealth_bonuses;
						}else{
							icon = R.drawable.ns_big_bonuses;
						}
						// The seconds value picks one of three formats: exactly 3 uses text1 with
						// a room link, any other positive value uses text2 without receiver, and
						// zero or less uses text3 with a trailing receiver icon.
						if(e.getSeconds()==3){
							CharSequence text = context.getString(R.string.live_chat_bonuses_text1, e.getTime(),e.getNickname(),e.getDstusername(),e.getSeconds()+"",e.getGiftCount()+"",e.getGiftName());
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							//设置发送人和接收人的等级
							int startIndex = timeLength+7;
							int endIndex = startIndex+1;
							if(e.getNickname().equals("神秘人")){
								setLevelSpan(ssb, -1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
							}else{
								if(e.getNickname().equals(e.getDstusername())){
									setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
								}else{
									setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
								}
							}
											
							startIndex = endIndex + e.getNickname().length()+1;
							endIndex = startIndex+1;
							
							//设置赠送人和接收者的等级
							setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
							
							//设置礼物图片
							startIndex = endIndex + e.getDstusername().length()+5+(e.getSeconds()+"").length()+6+(e.getGiftCount()+"").length()+1;
							endIndex = startIndex+1;
							VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, icon, 1);
							ssb.setSpan(gifImgSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							// The room link runs from the end of the time prefix to the end of the
							// invite sentence, which starts right after the bonus icon, so tapping
							// the body of the line enters the sender's room.
							int timeL = e.getTime().length();
							String inviteText = e.getGiftName()+"，见者有份，速来领红包！";
							int last = endIndex+inviteText.length();
							ssb.setSpan(new RoomSpan(e.getRid(),e.getIsplay(),e.getRoomType()), timeL,last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							holder.textView.setText(ssb);
						}else if(e.getSeconds()>0){
							CharSequence text = context.getString(R.string.live_chat_bonuses_text2, e.getTime(),e.getNickname(),e.getSeconds()+"",e.getGiftCount()+"",e.getGiftName());
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							//设置发送人和接收人的等级
							int startIndex = timeLength+7;
							int endIndex = startIndex+1;
							
							//设置发送人和接收人的等级
							if(e.getNickname().equals("神秘人")){
								setLevelSpan(ssb, -1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
							}else{
								if(e.getNickname().equals(e.getDstusername())){
									setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
								}else{
									setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
								}
							}
							
							//设置礼物图片
							startIndex = endIndex + e.getNickname().length()+2+(e.getGiftCount()+"").length()+6+(e.getGiftCount()+"").length()+1;
							VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, icon, 1);
							ssb.setSpan(gifImgSpan, startIndex, startIndex+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							holder.textView.setText(ssb);
						}else{
							// The text3 format ends with a thanks clause, so a second receiver
							// icon is placed after the gift name and the thanks characters.
							CharSequence text = context.getString(R.string.live_chat_bonuses_text3, e.getTime(),e.getNickname(),e.getDstusername(),e.getGiftCount()+"",e.getGiftName(),e.getNickname());
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							//设置发送人和接收人的等级
							int startIndex = timeLength+7;
							int endIndex = startIndex+1;
							if(e.getNickname().equals("神秘人")){
								setLevelSpan(ssb, -1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
							}else{
								if(e.getNickname().equals(e.getDstusername())){
									setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
								}else{
									setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
								}
							}
											
							startIndex = endIndex + e.getNickname().length()+1;
							endIndex = startIndex+1;
							
							//设置赠送人和接收者的等级
							setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
							
							//设置礼物图片
							startIndex = endIndex + e.getDstusername().length()+11+(e.getGiftCount()+"").length()+1;
							endIndex = startIndex+1;
							VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, icon, 1);
							ssb.setSpan(gifImgSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							//设置接收者等级 
							startIndex = endIndex+(e.getGiftName()+"，感谢").length();
							endIndex = startIndex+1;
							setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
						
							holder.textView.setText(ssb);
						}
					}else if("3".equals(tpyer)){
						// Types 3 and 5 repeat type 2's three-way layout with a fixed gift name in
						// place of e.getGiftName() and always the mammon icon.
						if(e.getSeconds()==3){
							CharSequence text = context.getString(R.string.live_chat_bonuses_text1, e.getTime(),e.getNickname(),e.getDstusername(),e.getSeconds()+"",e.getGiftCount()+"","财神红包");
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							//设置发送人和接收人的等级
							int startIndex = timeLength+7;
							int endIndex = startIndex+1;
							if(e.getNickname().equals("神秘人")){
								setLevelSpan(ssb, -1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
							}else{
								if(e.getNickname().equals(e.getDstusername())){
									setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
								}else{
									setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
								}
							}
											
							startIndex = endIndex + e.getNickname().length()+1;
							endIndex = startIndex+1;
							
							//设置赠送人和接收者的等级
							setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
							
							//设置礼物图片
							startIndex = endIndex + e.getDstusername().length()+5+(e.getSeconds()+"").length()+6+(e.getGiftCount()+"").length()+1;
							endIndex = startIndex+1;
							VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, R.drawable.ns_mammon_bonuses, 1);
							ssb.setSpan(gifImgSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							// The fixed name passed in has a known length, so the link end is a
							// constant 16 characters past the bonus icon rather than being
							// measured from a string.
							int last = endIndex+16;
							ssb.setSpan(new RoomSpan(e.getRid(),e.getIsplay(),e.getRoomType()), timeLength,last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							holder.textView.setText(ssb);
						}else if(e.getSeconds()>0){
							CharSequence text = context.getString(R.string.live_chat_bonuses_text2, e.getTime(),e.getNickname(),e.getSeconds()+"",e.getGiftCount()+"","财神红包");
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							//设置发送人和接收人的等级
							int startIndex = timeLength+7;
							int endIndex = startIndex+1;
							
							//设置发送人和接收人的等级
							if(e.getNickname().equals("神秘人")){
								setLevelSpan(ssb, -1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
							}else{
								if(e.getNickname().equals(e.getDstusername())){
									setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
								}else{
									setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
								}
							}
							
							//设置礼物图片
							startIndex = endIndex + e.getNickname().length()+2+(e.getGiftCount()+"").length()+6+(e.getGiftCount()+"").length()+1;
							VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, R.drawable.ns_mammon_bonuses, 1);
							ssb.setSpan(gifImgSpan, startIndex, startIndex+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							holder.textView.setText(ssb);
						}else{
							CharSequence text = context.getString(R.string.live_chat_bonuses_text3, e.getTime(),e.getNickname(),e.getDstusername(),e.getGiftCount()+"","财神红包",e.getNickname());
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							//设置发送人和接收人的等级
							int startIndex = timeLength+7;
							int endIndex = startIndex+1;
							
							//设置发送人和接收人的等级
							if(e.getNickname().equals("神秘人")){
								setLevelSpan(ssb, -1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
							}else{
								if(e.getNickname().equals(e.getDstusername())){
									setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
								}else{
									setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
								}
							}
											
							startIndex = endIndex + e.getNickname().length()+1;
							endIndex = startIndex+1;
							
							//设置赠送人和接收者的等级
							setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
							
							//设置礼物图片
							startIndex = endIndex + e.getDstusername().length()+11+(e.getGiftCount()+"").length()+1;
							endIndex = startIndex+1;
							VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, R.drawable.ns_mammon_bonuses, 1);
							ssb.setSpan(gifImgSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							//设置接收者等级 
							startIndex = endIndex+7;
							endIndex = startIndex+1;
							setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
							
							holder.textView.setText(ssb);
						}
					}else if("5".equals(tpyer)){
						// Type 5 mirrors type 3 exactly except for the fixed gift name inserted
						// into each format.
						if(e.getSeconds()==3){
							CharSequence text = context.getString(R.string.live_chat_bonuses_text1, e.getTime(),e.getNickname(),e.getDstusername(),e.getSeconds()+"",e.getGiftCount()+"","家族红包");
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							//设置发送人和接收人的等级
							int startIndex = timeLength+7;
							int endIndex = startIndex+1;
							if(e.getNickname().equals("神秘人")){
								setLevelSpan(ssb, -1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
							}else{
								if(e.getNickname().equals(e.getDstusername())){
									setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
								}else{
									setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
								}
							}
											
							startIndex = endIndex + e.getNickname().length()+1;
							endIndex = startIndex+1;
							
							//设置赠送人和接收者的等级
							setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
							
							//设置礼物图片
							startIndex = endIndex + e.getDstusername().length()+5+(e.getSeconds()+"").length()+6+(e.getGiftCount()+"").length()+1;
							endIndex = startIndex+1;
							VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, R.drawable.ns_mammon_bonuses, 1);
							ssb.setSpan(gifImgSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							int last = endIndex+16;
							ssb.setSpan(new RoomSpan(e.getRid(),e.getIsplay(),e.getRoomType()), timeLength,last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							holder.textView.setText(ssb);
						}else if(e.getSeconds()>0){
							CharSequence text = context.getString(R.string.live_chat_bonuses_text2, e.getTime(),e.getNickname(),e.getSeconds()+"",e.getGiftCount()+"","家族红包");
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							//设置发送人和接收人的等级
							int startIndex = timeLength+7;
							int endIndex = startIndex+1;
							
							//设置发送人和接收人的等级
							if(e.getNickname().equals("神秘人")){
								setLevelSpan(ssb, -1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
							}else{
								if(e.getNickname().equals(e.getDstusername())){
									setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
								}else{
									setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
								}
							}
							
							//设置礼物图片
							startIndex = endIndex + e.getNickname().length()+2+(e.getGiftCount()+"").length()+6+(e.getGiftCount()+"").length()+1;
							VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, R.drawable.ns_mammon_bonuses, 1);
							ssb.setSpan(gifImgSpan, startIndex, startIndex+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							holder.textView.setText(ssb);
						}else{
							CharSequence text = context.getString(R.string.live_chat_bonuses_text3, e.getTime(),e.getNickname(),e.getDstusername(),e.getGiftCount()+"","家族红包",e.getNickname());
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							
							//设置发送人和接收人的等级
							int startIndex = timeLength+7;
							int endIndex = startIndex+1;
							
							//设置发送人和接收人的等级
							if(e.getNickname().equals("神秘人")){
								setLevelSpan(ssb, -1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
							}else{
								if(e.getNickname().equals(e.getDstusername())){
									setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
								}else{
									setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
								}
							}
											
							startIndex = endIndex + e.getNickname().length()+1;
							endIndex = startIndex+1;
							
							//设置赠送人和接收者的等级
							setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
							
							//设置礼物图片
							startIndex = endIndex + e.getDstusername().length()+11+(e.getGiftCount()+"").length()+1;
							endIndex = startIndex+1;
							VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, R.drawable.ns_mammon_bonuses, 1);
							ssb.setSpan(gifImgSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							//设置接收者等级 
							startIndex = endIndex+7;
							endIndex = startIndex+1;
							setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
							
							holder.textView.setText(ssb);
						}
					}else if("4".equals(tpyer)){
						
						// Type 4 ignores any rid of "0" or empty; otherwise it links like the
						// untyped notice above.
						CharSequence text = context.getString(R.string.live_chat_item_text_public, e.getTime(),"【系统消息】",e.getContent());
						SpannableStringBuilder ssb = new SpannableStringBuilder(text);
						ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						if(!TextUtils.isEmpty(e.getRid()) && !"0".equals(e.getRid()))
							ssb.setSpan(new RoomSpan(e.getRid(),e.getIsplay(),e.getRoomType()), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						else if (!TextUtils.isEmpty(e.getActivityUrl()))
							ssb.setSpan(new AdvertiseSpan(e.getActivityUrl()), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						holder.textView.setText(ssb);
						
					}else if("6".equals(tpyer)){
						// Type 6 lines carry no icons: the whole text takes the system colour and
						// links to the room.
						if(e.getSeconds() == 3){
							CharSequence text = context.getString(R.string.live_chat_bonuses_text11, e.getTime(),e.getDstusername(),e.getSeconds()+"");
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default)), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new RoomSpan(e.getRid(),e.getIsplay(),e.getRoomType()), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.textView.setText(ssb);
						}else if(e.getSeconds() > 0){
							CharSequence text = context.getString(R.string.live_chat_bonuses_text12, e.getTime(),e.getSeconds()+"");
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default)), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new RoomSpan(e.getRid(),e.getIsplay(),e.getRoomType()), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.textView.setText(ssb);
						}else{
							CharSequence text = context.getString(R.string.live_chat_bonuses_text13, e.getTime(),e.getDstusername());
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default)), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new RoomSpan(e.getRid(),e.getIsplay(),e.getRoomType()), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.textView.setText(ssb);
						}
					}
					// A type not handled above sets no text for case 34, so the row keeps whatever
					// text the view already had.
					break;
				}
				// Bonus-grab announcements: a non-empty type chooses the envelope icon and a text5
				// layout, while an empty type falls through to a plain system notice.
				case 35: {
					holder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_system_default));
					if(e.getType() != null && !"".equals(e.getType())){
						int timeLength = e.getTime().length();
						String tpyer = e.getType();
						//根据红包类型选择图标
						int icon;
						// Any type outside 1, 2, 3, 5 and 6 falls back to the small-bonus icon.
						if("1".equals(tpyer)){
							icon = R.drawable.ns_small_bonuses;
						}else if("2".equals(tpyer)){
							if(e.getGid()==2000257){
								icon = R.drawable.ns_god_wealth_bonuses;
							}else{
								icon = R.drawable.ns_big_bonuses;
							}
						}else if("3".equals(tpyer) || "5".equals(tpyer)){
							icon = R.drawable.ns_mammon_bonuses;
						}else if("6".equals(tpyer)){
							icon = R.drawable.ns_newyear_bonuses;
						}else{
							icon = R.drawable.ns_small_bonuses;
						}
						CharSequence text = context.getString(R.string.live_chat_bonuses_text5, e.getTime(),e.getNickname(),e.getGiftName(),e.getGiftCount()+"");
						SpannableStringBuilder ssb = new SpannableStringBuilder(text);
						ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

						//设置发送人的等级
						int startIndex = timeLength+11;
						int endIndex = startIndex+1;
						// less equal to 1 draws the host icon with dstlevel in the sender slot;
						// any other value draws the user icon with wealth level.
						if(e.getLess() == 1){
							setLevelSpan(ssb, 0, e.getDstlevel(), startIndex, endIndex, e.getUid()+"");
						}else{
							setLevelSpan(ssb, 1, e.getWealthlevel(), startIndex, endIndex, e.getUid()+"");
						}

						//设置红包图片
						startIndex = endIndex + e.getNickname().length()+3;
						// The envelope icon replaces one character three positions past the
						// nickname; with time "12:30" and nickname "Bob" the level icon is at
						// 16..17 and the envelope at 17+3+3=23..24.
						ssb.setSpan(new VerticalCenterImageSpan(context, icon, 1), startIndex, startIndex+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						holder.textView.setText(ssb);
						break;
					}
					CharSequence text = context.getString(R.string.live_chat_item_text_public, e.getTime(), "【系统消息】", e.getContent());
					SpannableStringBuilder ssb = new SpannableStringBuilder(text);
					int timeLength = e.getTime().length();
					ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, timeLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.textView.setText(ssb);
					break;
				}
				// Gift-like messages share one layout: badges, sender, three characters, receiver,
				// three characters, then an icon; only the icon source differs per id.
				case 8:
				case 11:
				case 23:
				case 1008: {
					String gifMsg = context.getString(R.string.live_chat_send_gift, replaceSelfNickname(e.getNickname()), e.getDstusername(), e.getGiftName(),e.getGiftCount()+"");
					// Badge tokens must be stripped before the builder is created, since every
					// offset below is measured on the stripped string.
					gifMsg = stripBadgeTags(gifMsg, e);
					CharSequence text = gifMsg;
					SpannableStringBuilder ssb = new SpannableStringBuilder(text);
					// indexll is where the sender's display name starts, one past the last badge
					// token that was drawn.
					int indexll = applyBadgeSpans(gifMsg, e, ssb);

					//设置昵称高亮
					int index = replaceSelfNickname(e.getNickname()).length();
					// The highlighted range uses the display name, which may differ from the raw
					// nickname when replaceSelfNickname substitutes the viewer's own label.
					ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), indexll, indexll+index,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					//设置接收者昵称高亮
					ForegroundColorSpan span=new  ForegroundColorSpan(context.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font));
					// Example: with indexll 8 and display name "Bob" (3), the receiver "Amy" is
					// highlighted over 14..17 and the gift icon goes at 17+3=20.
					ssb.setSpan(span,indexll+index+3,indexll+index+3+e.getDstusername().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


					// Setting clickTxt turns off span links for this row so a tap opens the
					// sender's card.
					clickTxt = replaceSelfNickname(e.getNickname());
					
					int giftImageIndex = indexll + index+3+e.getDstusername().length()+3;

					// Only id 8 uses a downloaded image, looked up as "mgift" plus the gift id
					// inside the resource directory; when the file is absent no icon is drawn this
					// time and a gift-list reload is requested.
					if(e.getMsgId() == 8) {
						// 设置礼物图片
						File giftFile = CommonUtils.getResourceDir(context);
						File file = new File(giftFile, "/mgift" + e.getGid());
						if (file.exists()) {
							// The first bind decodes the file synchronously through ImageLoader
							// and caches the span, so later rows for the same gift skip decoding.
							if (giftImageCache.get(e.getGid() + "") == null) {
								//设置头图
								String uri = "file://" + file.getAbsolutePath();
								Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri);

								//设置本地礼物图片
								VerticalCenterImageSpan sp = new VerticalCenterImageSpan(context, bitmap, 1);
								ssb.setSpan(sp, giftImageIndex, giftImageIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								giftImageCache.put(e.getGid() + "", sp);
							} else {
								ssb.setSpan(giftImageCache.get(e.getGid() + ""), giftImageIndex, giftImageIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						} else {//礼物还没有下载过数据
							// Runs on every bind of a row whose gift file is still missing, so the
							// service may receive repeated reload requests.
							requestGiftList();
						}
					}else if(e.getMsgId() == 11){//送心，缓存键为心形图标
						// Each fixed icon kind has its own constant string key, kept apart from
						// gift id keys in the same cache.
						if(giftImageCache.get("2131232967") == null) {
							VerticalCenterImageSpan sp = new VerticalCenterImageSpan(context, R.drawable.ns_live_chat_sendheart, 1);
							ssb.setSpan(sp, giftImageIndex, giftImageIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							giftImageCache.put("2131232967", sp);
						}else {
							ssb.setSpan(giftImageCache.get("2131232967"), giftImageIndex , giftImageIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}else if(e.getMsgId() == 23) {//沙发表情
						if (giftImageCache.get("2131232968") == null) {
							VerticalCenterImageSpan sp = new VerticalCenterImageSpan(context, R.drawable.ns_live_chat_sendsofa, 1);
							ssb.setSpan(sp, giftImageIndex, giftImageIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							giftImageCache.put("2131232968", sp);
						} else {
							ssb.setSpan(giftImageCache.get("2131232968"), giftImageIndex, giftImageIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					} else if (e.getMsgId() == 1008) {//送花
						if (giftImageCache.get("2131233152") == null) {
							VerticalCenterImageSpan sp = new VerticalCenterImageSpan(context, R.drawable.pic_gift_flower_chat, 1);
							ssb.setSpan(sp, giftImageIndex, giftImageIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							giftImageCache.put("2131233152", sp);
						} else {
							ssb.setSpan(giftImageCache.get("2131233152"), giftImageIndex, giftImageIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
					holder.textView.setText(ssb);
					break;
				}
				// Plain chat lines; a non-empty receiver name switches to the directed "say to"
				// format and colours both names.
				case -33:
				case 3:
				case 4: {
					// Content holding an img tag is treated as a colour-bar message: the name
					// prefix is built with empty content and the bar image is appended after it.
					if(e.getContent().indexOf("<img style=") != -1){
						CharSequence colorbarSequence;
						boolean isToOneSelf = false;
						if("".equals(e.getDstusername().trim())){
							isToOneSelf = false;
							colorbarSequence = context.getString(R.string.live_chat_user_say, replaceSelfNickname(e.getNickname()), "");
						}else{
							isToOneSelf = true;
							colorbarSequence = context.getString(R.string.live_chat_user_say2b, replaceSelfNickname(e.getNickname()), e.getDstusername(), "");
						}
					
						String colorContent = stripBadgeTags(colorbarSequence.toString(), e);
						SpannableStringBuilder ssb = new SpannableStringBuilder(colorContent);
						
						// The directed flag is derived from whether the receiver name is blank, so
						// applyNameSpans colours a receiver only when one was written into the
						// text.
						applyNameSpans(colorContent, e, ssb, isToOneSelf);
						
						//彩条类的信息
						
						ssb.append(buildColorBar(e));
						holder.textView.setText(ssb);
						
						
						
					}else{
						CharSequence text;
						if("".equals(e.getDstusername().trim())){
							text = context.getString(R.string.live_chat_user_say, replaceSelfNickname(e.getNickname()), e.getContent());
						}else{
							text = context.getString(R.string.live_chat_user_say2b, replaceSelfNickname(e.getNickname()), e.getDstusername(), e.getContent());
						}
					
						String colorContent = stripBadgeTags(text.toString(), e);

						SpannableStringBuilder ssb = new SpannableStringBuilder(colorContent);
						applyNameSpans(colorContent, e, ssb, !"".equals(e.getDstusername().trim()));

						// Emoticon codes in the content are turned into image spans only in this
						// branch; colour-bar lines go through buildColorBar instead.
						holder.textView.setText(emoticonHelper.replaceLiveFacesWithImageSpan(ssb));

						// Only the text branch makes the row clickable for the sender's card;
						// colour-bar rows keep their links active.
						clickTxt = replaceSelfNickname(e.getNickname());
					}
					
					break;
				}
				// Room-entry lines: car ids below 2000000 mean no car text, and CommonUtils.isRich
				// on the wealth picks the rich or normal format for both variants.
				case 1001:
				case 1100: {
					// “进入房间”消息样式
					CharSequence enterText = "";
					boolean isCar;
					if(e.getCarId() < 2000000){
						isCar = false;
						if(CommonUtils.isRich(e.getWealth())){
							enterText = context.getString(R.string.live_enter_room_rich, e.getIntoRoomIdentity()+e.getNickname(), getAccountTag(e));
						}else{
							enterText = context.getString(R.string.live_enter_room_nomal, e.getIntoRoomIdentity()+e.getNickname(), getAccountTag(e));
						}
					}else{
						isCar = true;
						if(CommonUtils.isRich(e.getWealth())){
							enterText = context.getString(R.string.live_enter_room_rich_car, e.getIntoRoomIdentity()+e.getNickname(), getAccountTag(e), e.getCarName());
						}else{
							enterText = context.getString(R.string.live_enter_room_car, e.getIntoRoomIdentity()+e.getNickname(), getAccountTag(e), e.getCarName());
						}
					}
					
					// The identity prefix is joined to the nickname so that applyCarSpans can
					// colour it as the leading part of the name.
					enterText = stripBadgeTags(enterText.toString(), e);
					SpannableStringBuilder enterSB = new SpannableStringBuilder(enterText);

					// The cast is valid because stripBadgeTags returned a String.
					applyCarSpans((String)enterText, e, enterSB, isCar);
					
					holder.textView.setText(enterSB);

					break;
				}
				case 90: {
					//幸运足球
					int startIndex = e.getTime().length()+1;
					// Example: time "12:30" gives a congratulations colour at 6..8 and the
					// nickname starting at 9.
					int endIndex = startIndex+2;
					String footballText;
					// A positive award count switches to the longer format with a second prize
					// clause, coloured by the extra block further down.
					if(e.getAwardCount() > 0){
						footballText = context.getString(R.string.live_chat_luck_football_luck, e.getTime(), e.getNickname(), e.getGiftCount()+"", e.getGiftName(), e.getAwardCount()+"", e.getAwardGiftName());
					}else{
						footballText = context.getString(R.string.live_chat_luck_football, e.getTime(), e.getNickname(), e.getGiftCount()+"", e.getGiftName());
					}
					SpannableStringBuilder sb = new SpannableStringBuilder(footballText);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time)), 0, e.getTime().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					startIndex = endIndex+1;
					endIndex = e.getNickname().length()+startIndex;
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					startIndex = endIndex+1;
					// The game name segment is a fixed 10 characters after the nickname and its
					// following space.
					endIndex = startIndex+10;
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					startIndex = endIndex+1;
					// The prize span covers count digits, gift name and three extra format
					// characters; with count 5 and gift "Ball" it is 1+4+3=8 characters long.
					endIndex = e.getGiftName().length()+startIndex+String.valueOf(e.getGiftCount()).length()+3;
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					if(e.getAwardCount() > 0){
						startIndex = endIndex+1;
						endIndex = startIndex+7;
						sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

						startIndex = endIndex;
						endIndex = startIndex+5;
						sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

						startIndex = endIndex+1;
						endIndex = e.getAwardGiftName().length()+startIndex+String.valueOf(e.getAwardCount()).length()+3;
						sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					holder.textView.setText(sb);
					break;
				}
				// Gold-egg result lines follow the same colour layout as the football lines, with
				// a fixed 3-character game name and a reward list in place of a single prize.
				case 26: {
					//砸金蛋
					int startIndex = e.getTime().length()+1;
					int endIndex = startIndex+2;
					StringBuffer rewards = new StringBuffer();
					List eggRewardList = e.getEggRewardList();
					// Rewards are joined as count, "个" and name, separated by ", " with none after
					// the last; an empty or null list leaves an empty string in the text.
					if(eggRewardList != null && eggRewardList.size() > 0){
						for(int i = 0; i < eggRewardList.size(); i++){
							if(i == eggRewardList.size()-1){
								rewards.append(((GiftInfo) eggRewardList.get(i)).getNum()+"个"+((GiftInfo) eggRewardList.get(i)).getName());
							}else{
								rewards.append(((GiftInfo) eggRewardList.get(i)).getNum()+"个"+((GiftInfo) eggRewardList.get(i)).getName()+", ");
							}
						}
					}
					String eggText;
					if(e.getAwardCount() > 0){
						eggText = context.getString(R.string.live_chat_glod_egg_luck, e.getTime(), e.getNickname(), rewards.toString(), e.getAwardCount()+"", e.getAwardGiftName());
					}else{
						eggText = context.getString(R.string.live_chat_glod_egg, e.getTime(), e.getNickname(), rewards.toString());
					}
					SpannableStringBuilder sb = new SpannableStringBuilder(eggText);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time)), 0, e.getTime().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					startIndex = endIndex+1;
					endIndex = e.getNickname().length()+startIndex;
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					startIndex = endIndex+1;
					endIndex = startIndex+3;
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					// Four characters separate the game name from the reward list in this format,
					// so the prize colour starts at endIndex+4.
					startIndex = endIndex+4;
					endIndex = rewards.toString().length()+startIndex;
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					if(e.getAwardCount() > 0){
						startIndex = endIndex+1;
						endIndex = startIndex+7;
						sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

						startIndex = endIndex;
						endIndex = startIndex+5;
						sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

						startIndex = endIndex+1;
						endIndex = e.getAwardGiftName().length()+startIndex+String.valueOf(e.getAwardCount()).length()+3;
						sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					holder.textView.setText(sb);
					break;
				}
				// Win notices place a fixed icon just after the time prefix, then colour the
				// sender and receiver names and draw the gift image over the gift name when its
				// file exists.
				case 9: {
					//中奖消息
					int startIndex = e.getTime().length()+5;
					int endIndex;
					// A null nickname sets endIndex to 0, which makes the nickname colour range
					// end before it starts.
					if(e.getNickname() != null){
						endIndex = startIndex+e.getNickname().length();
					}else{
						endIndex = 0;
					}
					int dstStart = endIndex+4;
					int dstEnd = e.getDstusername().length()+dstStart;
					String winText = context.getString(R.string.live_chat_win_prize_text, e.getTime(), e.getNickname(), e.getDstusername(), e.getGiftName(), e.getWin_beishu()+"", e.getWin_num()+"", e.getWin_price()+"");
					SpannableStringBuilder sb = new SpannableStringBuilder(winText);
					// The icon replaces the character one position after the time prefix:
					// startIndex-4 equals time length plus 1.
					sb.setSpan(new VerticalCenterImageSpan(context, R.drawable.ns_live_chat_xixun), startIndex-4, startIndex-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), e.getTime().length()+2, e.getTime().length()+4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username)), dstStart-1, dstEnd-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					//设置礼物图片
					File f = CommonUtils.getResourceDir(context);
					File file = new File(f,"/mgift"+e.getGid());
					// Unlike the gift branch, a missing file here only skips the image and
					// requests no reload.
					if(file.exists()){
						sb.setSpan(new VerticalCenterImageSpan(context, Uri.fromFile(file), 1), dstEnd+1, dstEnd+e.getGiftName().length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					holder.textView.setText(sb);
					break;
				}
				// Builds the line as time, a space, the content, then each gift message followed
				// by one space, and draws an icon over the space after each message.
				case -7: {
					String giftText = e.getTime()+" "+e.getContent();
					int length = giftText.length();
					// The base length is taken before gift messages are appended, so it points at
					// the first gift message.
					for(ZodiacGiftInfo gift:e.getGifts()){
						giftText += gift.getMessage()+" ";
					}
					
					SpannableStringBuilder ssb = new SpannableStringBuilder(giftText);
					// Example: base length 10 and messages "ab" and "cde" put icons at 12 and 16,
					// since each step adds the message length and then one for the icon slot; the
					// gid is parsed with Integer.parseInt, so a non-numeric gid throws
					// NumberFormatException.
					for(ZodiacGiftInfo gift:e.getGifts()){
						length += gift.getMessage().length();
						VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, Integer.parseInt(gift.getGid()), 1);
						ssb.setSpan(imageSpan,length , length+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						length +=1;
					}
					
					ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default)), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					holder.textView.setText(ssb);
					break;
				}
				// Game result lines: a fixed layout for time, nickname and game name, then each
				// gift message coloured with a gift image over the space that follows it.
				case -6:
				case -5: {
					int startIndex = 1 + e.getTime().length();
					int endIndex = startIndex + 2;
					// The trailing space and the one appended after each gift message are the
					// one-character slots the image spans replace.
					String gameText = context.getString(R.string.live_chat_game, e.getTime(),e.getNickname(),e.getGameName())+" ";
					
					for(ZodiacGiftInfo gift:e.getGifts()){
						gameText += gift.getMessage()+" ";
					}
					
					SpannableStringBuilder gameSB = new SpannableStringBuilder(gameText);
					
					gameSB.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time)), 0, e.getTime().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					gameSB.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					startIndex = endIndex+1;
					endIndex = startIndex + e.getNickname().length();
					gameSB.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					startIndex = endIndex+1;
					endIndex = startIndex + 4;
					gameSB.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					// The first gift message begins four characters after the 4-character game
					// name segment.
					startIndex = endIndex+4;
					
					// After each message startIndex skips the message and its image slot, so the
					// next message starts right after the space.
					for(ZodiacGiftInfo gift:e.getGifts()){
						endIndex = startIndex + gift.getMessage().length();
						
						gameSB.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						
						File f = CommonUtils.getResourceDir(context);
						File file = new File(f,"/mgift"+gift.getGid());
						if(file.exists())
						{
							Uri uri = Uri.fromFile(file);
							VerticalCenterImageSpan image = new VerticalCenterImageSpan(context, uri, 0);
							gameSB.setSpan(image, endIndex, endIndex+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}else{
							requestGiftList();
						}
						
						startIndex = endIndex+1;
					}
					holder.textView.setText(gameSB);
					
					break;
				}
				// The content is used as given, with a pay-or-login link at fixed offsets 76..78;
				// content shorter than 78 characters makes setSpan throw.
				case -4:
				case -2: {
					holder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_system_default));
					SpannableStringBuilder html = new SpannableStringBuilder(e.getContent());
					html.setSpan(new ActionSpan(2), 76, 78, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.textView.setText(html);
					break;
				}
				// Fixed offsets place register and login links at 56..58 and 59..61, and for id -1
				// a pay-or-login link at 108..110; the content must reach those offsets.
				case -3:
				case -1: {
					holder.textView.setTextColor(context.getResources().getColor(R.color.live_chat_system_default));
					SpannableStringBuilder html = new SpannableStringBuilder(e.getContent());
					html.setSpan(new ActionSpan(0), 56, 58, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					html.setSpan(new ActionSpan(1), 59, 61, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					if(-1 == e.getMsgId()){
						html.setSpan(new ActionSpan(2), 108, 110, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					holder.textView.setText(html);
					break;
				}
				// Management notices (ids 14 to 18) are coloured in full and carry no links; only
				// id 18 names both the actor and the target.
				case 14: {
					String manageText = context.getString(R.string.mb_live_chat_item_set_manager, e.getDstusername());
					SpannableStringBuilder sb = new SpannableStringBuilder(manageText);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, manageText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.textView.setText(sb);
					break;
				}
				case 15: {
					String manageText = context.getString(R.string.mb_live_chat_item_cancel_manager, e.getDstusername());
					SpannableStringBuilder sb = new SpannableStringBuilder(manageText);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, manageText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.textView.setText(sb);
					break;
				}
				case 16: {
					String manageText = context.getString(R.string.mb_live_chat_item_banspeak, e.getDstusername());
					SpannableStringBuilder sb = new SpannableStringBuilder(manageText);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, manageText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.textView.setText(sb);
					break;
				}
				case 17: {
					String manageText = context.getString(R.string.mb_live_chat_item_recoverspeak, e.getDstusername());
					SpannableStringBuilder sb = new SpannableStringBuilder(manageText);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, manageText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.textView.setText(sb);
					break;
				}
				case 18: {
					String manageText = context.getString(R.string.mb_live_chat_item_kick, e.getNickname(), e.getDstusername());
					SpannableStringBuilder sb = new SpannableStringBuilder(manageText);
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, manageText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.textView.setText(sb);
					break;
				}
				// The text is left unchanged; visibility, movement method and the row listener are
				// still reset below.
				case -10:
					//该类消息不改变文本
					break;
				// Unknown ids clear the text so a recycled row does not show a stale message.
				default:
					holder.textView.setText("");
					break;
			}
			// A null movement method stops ClickableSpans from consuming taps, so the row click
			// listener handles them instead.
			if(!TextUtils.isEmpty(clickTxt)) {
				holder.textView.setMovementMethod(null);
			}
			// The holder's single listener is rebound on each bind, so it always refers to the
			// message currently shown.
			holder.listener.bind(clickTxt, e);
			holder.textView.setOnClickListener(holder.listener);
		}else{
			holder.textView.setVisibility(View.GONE);
		}		
		return view;
	}

	/**
	 * Colours the identity prefix and account tag of a room-entry line and, for car entries, draws
	 * the car image over the car name or colours the name red when no image file exists yet.
	 */
	public void applyCarSpans(String carMsg, ChatMessage message, SpannableStringBuilder sb, boolean isCar) {
        int indexll = applyBadgeSpans(carMsg, message, sb);
        int len = indexll;
		// len is the end of identity plus nickname; with badge end 8, identity "VIP" and nickname
		// "Bob", len is 14, so a tag "【123】" is coloured over 15..20 and the car name starts at
		// 14+5+5=24.
		if(message.getNickname() != null){
            len = indexll + message.getIntoRoomIdentity().length() + message.getNickname().length();
		}
		
		if(!TextUtils.isEmpty(message.getIntoRoomIdentity())){
			sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), indexll, indexll+message.getIntoRoomIdentity().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		//设置贵族号
		if(getAccountTag(message).length() > 0)
			sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), len+1, len+getAccountTag(message).length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// The car span covers the whole car name, so the image occupies the characters of the
		// name.
		if(isCar){
			File file = CommonUtils.getResourceDir(context);
			File imageFile = new File(file, "/car"+message.getCarId());
			if(imageFile.exists()){
				if (carImageCache.get(message.getCarId()) == null) {
					//设置头图
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://"+ imageFile.getAbsolutePath());
					VerticalCenterImageSpan gifImgSpan = new VerticalCenterImageSpan(context, bitmap,1);
					
					// On a cache miss the car file is decoded synchronously and the span stored
					// under the car id for later rows.
					sb.setSpan(gifImgSpan, len+5+getAccountTag(message).length(), len+5+getAccountTag(message).length()+message.getCarName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					carImageCache.put(message.getCarId() , gifImgSpan);
				} else {
					sb.setSpan(carImageCache.get(message.getCarId()), len+5+getAccountTag(message).length(), len+5+getAccountTag(message).length()+message.getCarName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}else{
					// Without the image file the name stays as coloured text and a gift-list
					// reload is requested, so the image can appear on a later bind.
					sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_nickname_red)), len+5+getAccountTag(message).length(), len+5+getAccountTag(message).length()+message.getCarName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				requestGiftList();
			}
		}
	}

    /**
     * Without a logged-in user the nickname is returned as is; otherwise
     * CommonUtils.getDisplayNameOrMe compares it with the current user's nickname to pick the
     * label shown.
     */
    private String replaceSelfNickname(String nickname) {
	    final UserBase userBase = NineShowApplication.currentUser;
	    if (userBase != null) {
	        return CommonUtils.getDisplayNameOrMe(nickname, userBase.getNickname());
        } else {
	        return nickname;
        }
    }
	
	 /**
	  * Shows a bottom popup with two names: the first opens the card of user, the second the card
	  * of target, labelled "我" when target is the viewer; it relies on
	  * NineShowApplication.currentUser being set, which the row listener checks before calling.
	  */
	 private void showReportPopup(View v, final Context context,final UserBase user,final UserBase target) {
		 if (context == null) return;
        // The popup view and window are built once and kept in fields; later calls only relabel
        // the texts and replace the listeners.
        if (popupView == null) {
        	popupView = View.inflate(context, R.layout.popupwindow_report, null);
		}
        if (popupWindow == null) {
        	popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	popupWindow.setFocusable(true);
        	// A background is set together with outside-touchable so that touches outside the
        	// content dismiss the window.
        	popupWindow.setBackgroundDrawable(new BitmapDrawable());
        	popupWindow.setOutsideTouchable(true);
        	popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popLayout = (LinearLayout) popupView.findViewById(R.id.ll_pop);
			reportText = (TextView) popupView.findViewById(R.id.tv_report);
			pushToBlacklistText = (TextView) popupView.findViewById(R.id.tv_pushto_backlist);
			cancelText = (TextView) popupView.findViewById(R.id.tv_cancel);
		}
        reportText.setText(user.getNickname());
        pushToBlacklistText.setText(target.getUid() == NineShowApplication.currentUser.getUid() ? "我" : target.getNickname());
        // Listeners are replaced on every call because they capture the user pair of the message
        // just tapped.
        reportText.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				openUserCard(user.getUid()+"", user.getNickname());
				if(chatDialog == null){
					chatDialog = new RoomEnterManager();
				}
				// Registered after the card opens so that closing the card dialog also closes this
				// popup.
				chatDialog.setDismissCallback(dismissListener);
			}
		});
        pushToBlacklistText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserCard(target.getUid()+"", target.getNickname());
				if(chatDialog == null){
					chatDialog = new RoomEnterManager();
				}
				chatDialog.setDismissCallback(dismissListener);
			}
		});
        cancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow != null)
				popupWindow.dismiss();
			}
		});
        // The layout fills the screen, so a tap on the dimmed area around the buttons dismisses
        // the popup.
        popLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow != null)
					popupWindow.dismiss();
			}
		});
        // Anchored to the bottom of the room root view at zero offset.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        
	}
	 
	 /**
	  * Only account ids of 1 to 7 characters get a tag; "12345" becomes "【12345】", and anything
	  * longer or empty yields an empty string, which callers treat as no tag.
	  */
	 private String getAccountTag(ChatMessage e){
		 if(!TextUtils.isEmpty(e.getAccountid()) && e.getAccountid().length() >= 1 && e.getAccountid().length() <= 7){
			 return "【"+e.getAccountid()+"】";
		 }
		 return "";
	 }
	 
   /**
    * Closes the report popup when the user card dialog goes away, so the two never stay open
    * together.
    */
   private RoomEnterManager.DismissCallback dismissListener = new RoomEnterManager.DismissCallback() {
	    @Override
	    public void dismiss() {
	        if (popupWindow != null && popupWindow.isShowing()) {
	        	popupWindow.dismiss();
	        }
	    }
	};
	 
	 /**
	  * Chooses the card kind from two questions: whether the viewer is the room's artist and
	  * whether the tapped uid is the artist. Requires a logged-in user and non-null room info.
	  */
	 public void openUserCard(String uid,String nickName){
		if(chatDialog == null){
			chatDialog = new RoomEnterManager();
		}
		// When the viewer is the artist the last UserBean argument is 1; other viewers pass 2 when
		// their manager level is above 0 and 3 otherwise.
		if(NineShowApplication.currentUser.getUid() == roomFragment.getRoomInfo().getArtistuid()){//主播打开
			if(!TextUtils.isEmpty(uid) && uid.equals(roomFragment.getRoomInfo().getArtistuid()+"")){//点昵称是主播
				Logger.logError("ChatAdapter","主主fragment.getRoomInfo()="+roomFragment.getRoomInfo()+";fragment.getRoomId()="+roomFragment.getRoomId()+";uid="+uid);
				RoomEnterManager.getInstance().showPersonalDialog((Activity)context,roomFragment,new UserBean(null,null,roomFragment.getRoomInfo(),0,4,1));
			}else{
				Logger.logError("ChatAdapter","主普fragment.getRoomInfo()="+roomFragment.getRoomInfo()+";fragment.getRoomId()="+roomFragment.getRoomId()+";uid="+uid);
				RoomEnterManager.getInstance().showPersonalDialog((Activity)context, roomFragment,new UserBean(null,new UserBase(CommonUtils.parseUid(uid), nickName),roomFragment.getRoomInfo(),0,5,1));

			}
		}else{//普通人打开
			if(!TextUtils.isEmpty(uid) && uid.equals(roomFragment.getRoomInfo().getArtistuid()+"")){//点昵称是主播
				Logger.logError("ChatAdapter","普主fragment.getRoomInfo()="+roomFragment.getRoomInfo()+";fragment.getRoomId()="+roomFragment.getRoomId()+";uid="+uid);
				// A tapped artist is described by room info alone, while any other user is rebuilt
				// from the parsed uid and nickname with kind 5.
				RoomEnterManager.getInstance().showPersonalDialog((Activity)context, roomFragment,new UserBean(null,null,roomFragment.getRoomInfo(),0,4,NineShowApplication.currentUser.getManagerLevel() > 0 ?2:3));
			}else{
				Logger.logError("ChatAdapter","普普fragment.getRoomInfo()="+roomFragment.getRoomInfo()+";fragment.getRoomId()="+roomFragment.getRoomId()+";uid="+uid);
				RoomEnterManager.getInstance().showPersonalDialog((Activity)context, roomFragment,new UserBean(null,new UserBase(CommonUtils.parseUid(uid), nickName),roomFragment.getRoomInfo(),0,5,NineShowApplication.currentUser.getManagerLevel() > 0 ?2:3));

			}
		}
		
	 }
	 
	 /**发送广播,请求后台返回正确的giftlist**/
	 private void requestGiftList(){
			// Starts DownLoadService with the gift-list action and isReload set to true; it is
			// called from every place where a gift or car image file is missing.
			ComponentName componentName = new ComponentName(context, DownLoadService.class);
			Intent intent = new Intent("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
			intent.setComponent(componentName);
			intent.putExtra("isReload", true);
			context.startService(intent);
	 }
	

	
	/**
	 * One per row view; the listener instance lives as long as the view and is rebound with each
	 * message.
	 */
	class ViewHolder {
		public NameClickListener listener = new NameClickListener();
		TextView textView;
	}
	
	/**
	 * Handles row taps: a message with a receiver opens the two-person popup, any other opens the
	 * sender's card; nothing happens when the bound nickname is empty.
	 */
	public class NameClickListener implements OnClickListener{
	    private String targetUid;
        private ChatMessage message;

	    /**
	     * Stores the tapped name and the message; the name is empty for rows whose branch did not
	     * set clickTxt.
	     */
	    public void bind(String uid, ChatMessage message) {
	        targetUid = uid;
            this.message = message;
	    }
		@Override
		public void onClick(View v) {
			String nickname = targetUid;
			// Without a logged-in user a login-required toast is shown and nothing else happens,
			// which also keeps the popup and card code from reading a null current user.
			if(NineShowApplication.currentUser == null){
				CommonUtils.showLoginRequiredToast((Activity)context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
				return;
			}
			
			if (!TextUtils.isEmpty(nickname)) {
				// CommonUtils.isFastClick filters rapid repeat taps.
				if (!CommonUtils.isFastClick()) {
					String dstUid = "" + message.getDstuid();
						// The id string is built by concatenation and is therefore never empty, so
						// only the comparison with "0" decides whether a receiver exists.
						if (!TextUtils.isEmpty(dstUid) && !"0".equals(dstUid)) {
						UserBase dstUserInfo;
						UserBase srcUserInfo;
						// The pair is ordered so the first entry is the other party: when the
						// viewer sent the message the receiver comes first.
						if (message.getUid() == NineShowApplication.currentUser.getUid()) {
							srcUserInfo = new UserBase(message.getDstuid(), message.getDstusername());
							dstUserInfo = new UserBase(message.getUid(), message.getNickname());
						} else {
							srcUserInfo = new UserBase(message.getUid(), message.getNickname());
							dstUserInfo = new UserBase(message.getDstuid(), message.getDstusername());
						}
						showReportPopup(roomFragment.getRootView(),context,srcUserInfo,dstUserInfo);
					} else {
						// The card is opened with the sender's uid and the displayed name, which
						// may be the viewer's own label from replaceSelfNickname.
						String uid = String.valueOf(message.getUid());
						openUserCard(uid, nickname);
					}
				}
            }
		}
	}
	/**
	 * Opens AdvertiseActivity with the URL under the "url" extra.
	 */
	class AdvertiseSpan extends ClickableSpan{
		
		private String url;
		public AdvertiseSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, AdvertiseActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
			
		}

		/**
		 * Draws the link in the system colour with an underline, replacing the default link
		 * colour.
		 */
		@Override
        public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(R.color.live_chat_system_default));
			ds.setUnderlineText(true);
		}
		
	}
	
	/**
	 * Leaves the current room and enters the room named in the message, using the room type and
	 * play flag captured when the span was created.
	 */
	class RoomSpan extends ClickableSpan{
		private String roomId;
		private String isPlay;
		private int roomType;
		
		public RoomSpan(String roomId,String isPlay,int roomType) {
			this.roomId = roomId;
			this.isPlay = isPlay;
			this.roomType = roomType;
		}

		@Override
		public void onClick(View v) {
			
			// The exit hook runs before the new room is entered so the current room is torn down
			// first.
			if(roomFragment != null)
			{
				roomFragment.onExit();
			}
			// A room id of "99001" always enters with room type 2, whatever the message carried.
			if("99001".equals(roomId+""))
				roomType = 2;
			CommonUtils.enterRoom(context,roomType, roomId+"",1,"");
		}

		@Override
        public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(R.color.live_chat_system_default));
			ds.setUnderlineText(true);
		}
		
	}
	
	/**
	 * Action 0 opens registration, 1 opens login, and 2 opens login when nobody is logged in or
	 * the pay screen otherwise.
	 */
	class ActionSpan extends ClickableSpan{
		private int actionType;
		
		public ActionSpan(int actionType) {
			this.actionType = actionType;
		}

		@Override
		public void onClick(View v) {
			switch (actionType) {
			case 0:
				Intent intent =new Intent(context,RegisterActivity.class);
				intent.putExtra("isfromliveroom", true);
				// Started through roomFragment.getContext() with request codes 0 for register and
				// 1 for login, so results go back to that activity.
				roomFragment.getContext().startActivityForResult(intent,0);
				break;
			case 1:
				Intent loginIntent =new Intent(context,LoginActivity.class);
				loginIntent.putExtra("isfromliveroom", true);
				roomFragment.getContext().startActivityForResult(loginIntent,1);
				break;
			case 2:
				// The login check happens at tap time, so a user who logged in after the line was
				// drawn goes straight to payment.
				if (NineShowApplication.currentUser == null) {
					Intent loginEnable = new Intent(context, LoginActivity.class);
					loginEnable.putExtra("isfromliveroom", true);
					roomFragment.getContext().startActivityForResult(loginEnable,1);
				} else {
					Intent payIntent = new Intent(context, ZhifuActivity.class);
					roomFragment.getContext().startActivity(payIntent);
				}
				break;
			}
		}
		
		/**
		 * Unlike the room and advertise links, these links are drawn without an underline.
		 */
		@Override
        public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(R.color.public_selece_textcolor));
			ds.setUnderlineText(false);
		}
	}


	/*****
	 * 生成彩条对象
	 * @param e
	 * @return
	 */
	public  SpannableStringBuilder buildColorBar(ChatMessage e)
	{
		//手动解析
		int indexColor = e.getContent().lastIndexOf("_");
		// The bar id is the text between the last underscore and ".gif"; content like "x_12.gif"
		// yields " [#colorbar12#] ". Without ".gif" after the underscore, substring throws.
		int indexLast = e.getContent().indexOf(".gif");
		// The surrounding spaces keep the bar token apart from the name text it is appended to,
		// and the pattern passed to parseFaceText matches the bracketed token.
		String str_cd =  " [#colorbar"+e.getContent().substring(indexColor+1,indexLast)+"#] ";
		return CommonUtils.parseFaceText(context,str_cd,"\\[#\\w+#\\]");
	}

	/**
	 * Colours the sender name, one character past it, and when isToOneSelf is set the receiver
	 * name three characters later; with name start 8, "Bob" and "Amy" the ranges are 8..12 and
	 * 14..18.
	 */
	public void applyNameSpans(String strWord, ChatMessage message, SpannableStringBuilder ssb, boolean isToOneSelf) {
        int index2 = applyBadgeSpans(strWord, message, ssb);
        int index = index2 + replaceSelfNickname(message.getNickname()).length();
		// The name start comes from applyBadgeSpans, so badge tokens must be stripped and spanned
		// before this call.
		ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_selece_textcolor)), index2, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		//设置接收者昵称颜色
		if(isToOneSelf){//对某人说
			index2 = index + 3;
			index2 = index2+message.getDstusername().length();
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_selece_textcolor)), index + 3, index2+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		}
	}

    /**
     * Returns the offset where the nickname begins, one past the end of the last badge token
     * handled. For the nickname 神秘人 one mystery icon covers all tokens from 0; with "[level]" and
     * "[vip]" tagEnd is 7+5+1=13 and the return is 14.
     */
    public int applyBadgeSpans(String strWord, ChatMessage message, SpannableStringBuilder ssb) {

		int tagEnd = 0;
		if("神秘人".equals(message.getNickname())){
			if(strWord.contains(levelTag)){
				tagEnd = levelTag.length();
			}
			if(strWord.contains(guardTag)){
				tagEnd = tagEnd+guardTag.length()+1;
			}
			if(strWord.contains(vipTag)){
				tagEnd = tagEnd+vipTag.length()+1;
			}
			if(strWord.contains(loveTag)){
				tagEnd = tagEnd + loveTag.length() + 1;
			}
			// The mystery icon spans the combined token range, so a single image stands in for
			// every badge.
			setLevelSpan(ssb, -1, message.getSrclevel(), 0, tagEnd,message.getUid()+"");
		}else{
			// For other senders the level token, when present, is assumed to be at offset 0.
			if(strWord.contains(levelTag)){
				tagEnd = levelTag.length();

				int type = 1;
				// A sender whose uid matches the room artist gets the host level scale; without
				// room info everyone gets the user scale.
				if(roomFragment.getRoomInfo() != null){
					if((message.getUid() == roomFragment.getRoomInfo().getArtistuid())){
						type = 0;
					}
				}
				// With both level and wealth at -1 no badge is drawn and 1 is returned, so the
				// nickname is taken to start at offset 1.
				if(message.getSrclevel() == -1){
					if(message.getSrcwealth().longValue() == -1){
						return 1;
					}else
					{
						if(type == 0){
							// The computed level is written back into the message, so later binds
							// of the same message skip the calculation.
							message.setSrclevel(CommonUtils.getHostLevel(message.getSrcwealth()+""));
						}else{
							message.setSrclevel(CommonUtils.getWealthLevel(message.getSrcwealth().longValue()));
						}
					}
				}
				setLevelSpan(ssb, type, message.getSrclevel(), 0, tagEnd, message.getUid()+"");
			}
			if(strWord.contains(guardTag)){
				// Tags other than level are found by indexOf, so each icon goes over the first
				// occurrence of its tag. tagEnd ends up at the end of whichever tag is found last
				// in this order.
				int guardStartIndex = strWord.indexOf(guardTag);
				tagEnd = guardStartIndex+guardTag.length();
				setLoveIconSpan(ssb, message.getGuardId(), message.getGuardLevel(), guardStartIndex, tagEnd);
			}
			if(strWord.contains(vipTag)){
				int vipStartIndex = strWord.indexOf(vipTag);
				tagEnd = vipStartIndex + vipTag.length();
				setVipIconSpan(ssb, message.getVipId(), vipStartIndex, tagEnd);
			}
			if(strWord.contains(loveTag)){
				int vipStartIndex = strWord.indexOf(loveTag);
				tagEnd = vipStartIndex + loveTag.length();
				setIconSpan(ssb, message.getLoveLevel(), vipStartIndex, tagEnd);
			}
			// The operator token is the last one checked, so when present it sets the returned
			// offset.
			if(strWord.contains(operatorTag)){//运营标识
				int operateStartIndex = strWord.indexOf(operatorTag);
				tagEnd = operateStartIndex + operatorTag.length();
				// The span is reused across rows once cached, keyed by the drawable id.
				VerticalCenterImageSpan span = operatorIconCache.get(R.drawable.chat_operator_icon);
				if (span == null) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_operator_icon);
					VerticalCenterImageSpan sp = new VerticalCenterImageSpan(context ,bitmap);
					ssb.setSpan(sp, operateStartIndex, tagEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					operatorIconCache.put(R.drawable.chat_operator_icon,sp);
				} else {
					ssb.setSpan(span, operateStartIndex, tagEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}

		// 返回标签之后的起始位置
        return tagEnd + 1;
    }

    /**
     * Removes badge tokens the sender is not entitled to; every token except level is removed
     * together with its trailing space.
     */
    public String stripBadgeTags(String content, ChatMessage roomMessage) {
		// The level token is dropped only when level and wealth are both -1, which matches the
		// early return in applyBadgeSpans.
		if(roomMessage.getSrclevel() == -1 && roomMessage.getSrcwealth().longValue() == -1){
			content = content.replace(levelTag, "");
		}
		// Guard ids 90001 to 90004 keep the guard token; any other id removes it, and vip ids
		// 800001 to 800004 work the same way for the vip token below.
		if (roomMessage.getGuardId() != 90001 && roomMessage.getGuardId() != 90002
				&& roomMessage.getGuardId() != 90003 && roomMessage.getGuardId() != 90004) {
			content = content.replace(guardTag + " ", "");
		}
		if (roomMessage.getVipId() != 800001 && roomMessage.getVipId() != 800002
				&& roomMessage.getVipId() != 800003 && roomMessage.getVipId() != 800004) {
			content = content.replace(vipTag + " ", "");
		}
		// A love level of 0 removes the love token.
		if (roomMessage.getLoveLevel() == 0) {
			content = content.replace(loveTag + " ", "");
		}
		// The operator token survives only when the sender identity is exactly "3".
		if (TextUtils.isEmpty(roomMessage.getSrcidentity()) || !roomMessage.getSrcidentity().equals("3")) {
			content = content.replace(operatorTag + " ", "");
		}
		return content;
	}

	/**
	 * Draws the love-level icon over the token range, decoding the bitmap only on a miss in
	 * levelIconCache.
	 */
	public void setIconSpan(SpannableStringBuilder ssb , int level, int startIndex, int endIndex){
		int loveResId = CommonUtils.getLoveLevelIcon(level);
		VerticalCenterImageSpan love = levelIconCache.get(loveResId);
		if (love == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), loveResId);
			VerticalCenterImageSpan sp = new VerticalCenterImageSpan(context ,bitmap);
			ssb.setSpan(sp, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			levelIconCache.put(loveResId,sp);
		} else {
			ssb.setSpan(love, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	/**
	 * 设置vip身份
	 * @param ssb
	 * @param vip
	 * @param startIndex
	 * @param endIndex
	 */
	public void setVipIconSpan(SpannableStringBuilder ssb , long vip, int startIndex, int endIndex){
		int vipResId = CommonUtils.getVipResId(vip);
		// A vip id with no drawable yields 0, and the token is then left as plain text.
		if(vipResId == 0) {
			return;
		}
		VerticalCenterImageSpan image = levelIconCache.get(vipResId);
		if (image == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), vipResId);
			VerticalCenterImageSpan sp = new VerticalCenterImageSpan(context ,bitmap);
			ssb.setSpan(sp, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			levelIconCache.put(vipResId,sp);
		} else {
			ssb.setSpan(image, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	/**
	 * 设置守护标识
	 * @param ssb
	 * @param guardId
	 * @param guardLevel 用于计算设置哪个守护标识
	 * @param startIndex
	 * @param endIndex
	 */
	public void setLoveIconSpan(SpannableStringBuilder ssb, long guardId, int guardLevel, int startIndex, int endIndex){
		// The guard drawable depends on both guard id and level, so each combination is cached
		// under its own drawable id.
		int loveResId = CommonUtils.getGuardResId(guardId, guardLevel);
		VerticalCenterImageSpan love = levelIconCache.get(loveResId);
		if (love == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), loveResId);
			VerticalCenterImageSpan sp = new VerticalCenterImageSpan(context ,bitmap);
			ssb.setSpan(sp, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			levelIconCache.put(loveResId,sp);
		} else {
			ssb.setSpan(love, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * 设置图标
	 * @param span
	 * @param isFixedAnchor 主播还是粉丝，-1为神秘人
	 * @param level 等级
	 */
	public void setLevelSpan(SpannableStringBuilder span, int isFixedAnchor , int level,int start,int end, String uid){
		
		// Unlike the badge helpers this decodes a bitmap and creates a new span on every call,
		// with no cache.
		int id = 0;
		
		// -1 selects the mystery icon, 0 the host icon for the level and 1 the user icon; any
		// other value leaves id at 0.
		if(isFixedAnchor == -1){
			id = R.drawable.mystery_level_icon;
		}else if(isFixedAnchor == 0){
			id = CommonUtils.getHostLevelIcon(level);
		}else if(isFixedAnchor == 1){
			id = CommonUtils.getUserLevelIcon(level);
		}

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		// User levels above 31 look for a custom level image by uid; when one is found,
		// NineShowApplication.getBitmapByUrl supplies it, with the decoded resource as fallback.
		if(level > 31 && isFixedAnchor == 1 ){
			UserCustomLevel cl = CommonUtils.findCustomLevel(uid+"");
			if (cl != null) {
				bitmap = NineShowApplication.getBitmapByUrl(cl.getLevelUrl(), bitmap);
			} 
		}
		// The span replaces the characters from start to end, usually one placeholder character or
		// one badge token.
		VerticalCenterImageSpan levelImage = new VerticalCenterImageSpan(context, bitmap);
		span.setSpan(levelImage, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

	}
}
