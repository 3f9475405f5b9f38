/*
 * Horizontal marquee for room messages. addMessage or addLimitedMessage stores a text together
 * with its ChatMessage, rebuilds one TextView per text, and layoutItems puts them after a blank
 * lead item of itemWidth before starting the handler loop. Each REFRESH tick moves the scroll 3 px
 * and reschedules itself every 30 ms. Depending on type, an EVENT loop drops the first message
 * once it has gone by, or a MSG_CLEAN message empties the strip. When the scroll passes the
 * content width, or the last message is dropped, everything is reset and the dismiss callback
 * fires.
 */
package com.ixvavel.sixninexiu.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.WeakHandler;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯
 */

public class TextViewRunway extends HorizontalScrollView implements WeakHandler.MessageListener {

	private static final String TAG = "TextViewRunway";
	/**
	 * Set by setup or setupWithRoom; MessageClickListener uses it to leave the room and reads
	 * roomId, which stays 0 if only setup was called.
	 */
	private Context context;
	private LinearLayout scrollContainer; // scrollView内部布局控件
	private LinearLayout contentLayout;
	/**
	 * Current horizontal scroll position in pixels, shared by the refresh and event loops.
	 */
	private int scrollOffset = 0; // 滚动条滚动的偏移量
	/**
	 * Picks the extra loop startRunway queues: FLAG_RUNWAY_EVENT, FLAG_RUNWAY_MSG_CLEAN, or 0 for
	 * none.
	 */
	private int type = 0;
	private List<CharSequence> texts = new ArrayList<CharSequence>(); // 存放的文本信息
	/**
	 * Width of the blank lead item, so new text comes in from the right edge instead of starting
	 * on screen.
	 */
	private int itemWidth;
	private int roomId;
	/**
	 * Kept index-for-index with texts; setStringList reads chatMessages.get(i) for each text, so
	 * the two lists must always be added to and removed from together.
	 */
	private List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
	private boolean scrollable = true; // 是否可以滚动
	private List<TextView> textViews;
	private WeakHandler handler = null;
	public static final int FLAG_RUNWAY_REFRESH = 0x0;
	public static final int FLAG_RUNWAY_EVENT = 0x1;
	public static final int FLAG_RUNWAY_MSG_CLEAN = 0x3;
	private DismissCallback dismissCallback;
	public interface DismissCallback{
		public void onDismiss();
	}
	private RoomPanelCallbacks roomController = null;
	/**
	 * Worked out while the field is initialised, so the view must be created with an Activity
	 * context or the cast throws.
	 */
	private int screenWidth = getScreenWidth((Activity) getContext());

	public TextViewRunway(Context context) {
		super(context);
	}

	public TextViewRunway(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewRunway(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setup(Context context, RoomPanelCallbacks roomController) {
		this.context = context;
		this.roomController = roomController;
	}

	public void setupWithRoom(Context context, RoomPanelCallbacks roomController, int roomId) {
		this.context = context;
		this.roomId = roomId;
		this.roomController = roomController;
	}

	/**
	 * 启动跑马灯
	 */
	private void startRunway() {
		// The handler is made lazily, so no message runs before the first layoutItems call.
		if (handler == null) {
			handler = new WeakHandler(this);
		}
		// 启动文本滚动
		handler.sendEmptyMessage(FLAG_RUNWAY_REFRESH);
		// Queued after REFRESH, so with type MSG_CLEAN one refresh frame runs before the strip is
		// cleared.
		if (type == FLAG_RUNWAY_EVENT) {
			handler.sendEmptyMessage(FLAG_RUNWAY_EVENT);	
		}else if (type == FLAG_RUNWAY_MSG_CLEAN) {
			handler.sendEmptyMessage(FLAG_RUNWAY_MSG_CLEAN);
		}
	}

	/**
	 * 重置跑马灯参数
	 */
	private void reset() { 
		// Turning scrolling off stops the refresh chain from rescheduling. type goes back to 0, so
		// a later start runs only the plain refresh.
		scrollable = false;
		scrollOffset = 0;
		type = 0;
		if (texts!= null) {
			texts.clear();
		}
		if (chatMessages!=null) {
			chatMessages.clear();
		}
		if (textViews != null) {
			textViews.clear();
		}
		if (scrollContainer != null) {
			scrollContainer.removeAllViews();
			scrollContainer.scrollTo(scrollOffset, 0);
		}
	}

	public void layoutItems() { 
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 设置滚动条风格
		// 生成跑马灯容器
		scrollContainer = (LinearLayout) this.getChildAt(0); // 获得Scroll
		scrollContainer.removeAllViews();
		scrollContainer.setOrientation(LinearLayout.HORIZONTAL);
		// A width of 0 or the screen-width fallback is measured again each time, so once the view
		// has been measured its real width replaces the fallback.
		if (itemWidth == 0 || itemWidth == screenWidth) {
			itemWidth = this.getMeasuredWidth();
			if(itemWidth == 0)
				itemWidth = screenWidth;
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				itemWidth, LayoutParams.MATCH_PARENT);
		contentLayout = new LinearLayout(getContext());
		contentLayout.setLayoutParams(params);
		scrollContainer.addView(contentLayout);
		
		if (textViews != null) {
			for (int i = 0; i < textViews.size(); i++) {
				TextView textView = textViews.get(i);
				scrollContainer.addView(textView);
			}
		}
		 // Each layout restarts the loops; the removeMessages calls in handleMessage keep repeated
		 // starts from running two chains side by side.
		 setIsScrollable(true);
		 startRunway();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = resolveSize(widthMeasureSpec);
		int measuredHeight = resolveSize(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Unlike the framework's two-argument resolveSize, this ignores content size: EXACTLY or
	 * AT_MOST gives the full spec size, so the runway fills what the parent offers, and
	 * UNSPECIFIED gives 0.
	 */
	public int resolveSize(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// 仅EXACTLY和AT_MOST取specSize，其余为0
		switch (specMode) {
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.AT_MOST:
			result = specSize;
			break;
		}
		return result;
	}

	/**
	 * 停止跑马灯消息
	 */
	public void stopRunway() {
		if(handler != null)
		{
			// Clears every pending message, stopping both the refresh and the event loops; the
			// text lists themselves are kept.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 处理Scroll滚动
		case FLAG_RUNWAY_REFRESH:
			scrollContainer.scrollTo(scrollOffset, 0);
			int contentWidth = scrollContainer.getWidth(); // 内容容器的宽度

			// 3 px every 30 ms is about 100 px per second. Once the offset passes the container
			// width, all content has scrolled off.
			scrollOffset += 3;
			if (scrollOffset > contentWidth) {
				reset();
				if(dismissCallback!=null){
					dismissCallback.onDismiss();
				}
			} else {
				if (scrollable) {
					handler.removeMessages(FLAG_RUNWAY_REFRESH);
					handler.sendEmptyMessageDelayed(FLAG_RUNWAY_REFRESH, 30);
				}
			}
			break;
		// 处理事件
		case FLAG_RUNWAY_EVENT:
			if(texts!=null && texts.size()>0){
				
				// The first message is dropped only after it has scrolled fully past the leading blank item.
				int firstWidth = textViews.get(0).getWidth();
				// If the first item is 100 px wide and itemWidth is 400, the drop waits until the
				// offset passes 500. A width of 0 means it hasn't been laid out yet, so the check
				// is simply polled again in 30 ms.
				if (firstWidth == 0 || scrollOffset < itemWidth + firstWidth) {
					handler.removeMessages(FLAG_RUNWAY_EVENT);
					handler.sendEmptyMessageDelayed(FLAG_RUNWAY_EVENT, 30);
					break;
				}
				// Taking the dropped item's width off the offset keeps the remaining items where
				// they are on screen after the relayout.
				scrollOffset -= textViews.get(0).getWidth();
				if(1 == texts.size()){
					reset();
					if(dismissCallback!=null){
						dismissCallback.onDismiss();
					}
				}else{
					texts.remove(0);
					chatMessages.remove(0);
					setStringList(texts);
					layoutItems();
				}
			}
			break;
		// Clears like reset, but leaves scrollable alone and fires no dismiss callback.
		case FLAG_RUNWAY_MSG_CLEAN:
			scrollOffset = 0;
			type = 0;
			if (texts!= null) {
				texts.clear();
			}
			if (chatMessages!=null) {
				chatMessages.clear();
			}
			if (textViews != null) {
				for (int i = 0; i < textViews.size(); i++) {
					TextView textView = textViews.get(i);
					textView.setVisibility(View.GONE);
				}
			}
			if (scrollContainer != null) {
				scrollContainer.removeAllViews();
				scrollContainer.scrollTo(scrollOffset, 0);
			}
			break;
		default:
			break;
		}
	}
	/** 设置回调函数监听器 */
	public void setDismissListenner(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}
	public void setIsScrollable(boolean isScrollable) {
		this.scrollable = isScrollable;
	}

	/**
	 * Builds new views from scratch on each call; a 60 px right padding spaces the items apart.
	 * Each click listener is bound to the ChatMessage at the same index.
	 */
	public void setStringList(List<CharSequence> texts) {
		List<TextView> textViews = new ArrayList<TextView>();
		for (int i = 0; i < texts.size(); i++) {
			TextView item = new TextView(getContext());
			ChatMessage message = chatMessages.get(i);
			item.append(texts.get(i));
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 0, 60, 0);
			item.setSingleLine();
			item.setTextColor(getResources().getColor(R.color.white));
			item.setOnClickListener(new MessageClickListener(message));
			textViews.add(item);
		}
		this.textViews = textViews;
	}

	private class MessageClickListener implements OnClickListener {
		private ChatMessage message;
		private String rid;
		private int roomType;
		private String gameName;

		/**
		 * rid, roomType and gameName are copied once here; onClick still reads rid and gameName
		 * again from message.
		 */
		public MessageClickListener(ChatMessage message) {
			super();
			this.message = message;
			rid = message.getRid();
			roomType = message.getRoomType();
			gameName = message.getGameName();
		}
		
		@Override
		public void onClick(View v) {
			// Order matters: no controller means no action, a missing user gets the login prompt,
			// and only after those does the click get tracked and routed.
			if (roomController == null) {
				return;
			}
			if (NineShowApplication.currentUser == null) {
				CommonUtils.initLoginHelper(
						(Activity) v.getContext(),
						getResources().getString(
								R.string.live_login_game));
				return;
			}
			StatisticsUtil.trackEvent("92902");
			// One fixed rid goes to the zodiac screen and exits the room only when that call
			// returns true. Two fixed game names open the matching game; any other message needs a
			// non-empty rid other than "0".
			if("99001".equals(message.getRid())){
				if(CommonUtils.openZodiacIfLoggedIn(v.getContext())){
					roomController.onExit();
				}
			} else if (TextUtils.equals(message.getGameName(), "明日捕鱼") || TextUtils.equals(message.getGameName(), "捕鱼达人")) {
				Log.d("msgid", "getGameName = " + message.getGameName()); 
				openGame(v, message.getGameName()); 

			} else {
				if (TextUtils.isEmpty(rid) || "0".equals(rid)) {
					return;
				}
				CommonUtils.handleLeaveRoom(context, roomId, roomType, rid, 1, "");
			}
		}
		
	}

	private void openGame(View v, String gameName) {
		if (NineShowApplication.currentUser == null) { 
			CommonUtils.initLoginHelper((Activity) v.getContext(), getResources().getString(R.string.live_login_game));
		} else {
			List<Version> list = GameCenterHelper.getRoomVersionListData();
			Version version = null;
			// Takes the first version whose game name matches. Nothing opens if no match is found
			// or the room info is missing.
			for (int i = 0; i < list.size(); i++) {  
				Version candidate = list.get(i);
				if (TextUtils.equals(candidate.getGame_name(),gameName )) {
					version = candidate;
					break;
				}
			}
			if (version != null && roomController != null && roomController.getRoomInfo()!=null) {
				GameCenterHelper.onClick((Activity)v.getContext(), version, roomController.getRoomInfo(),GameCenterHelper.GAME_TYPE_LIVE, true);
			}
		}
	}
	

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void addMessage(CharSequence sequence, ChatMessage message) {
		if (texts != null) {
			// Keeps at most five messages, dropping the oldest text and its ChatMessage together.
			// addLimitedMessage does the same with a cap of three.
			if(texts.size()>=5){
				texts.remove(0);
				chatMessages.remove(0);
			}
			texts.add(sequence);
			chatMessages.add(message);
			setStringList(texts);
			layoutItems();
		}
	}

	public void addLimitedMessage(CharSequence sequence, ChatMessage message) {
		if (texts != null) {
			if(texts.size()>=3){
				texts.remove(0);
				chatMessages.remove(0);
			}
			texts.add(sequence);
			chatMessages.add(message);
			setStringList(texts);
			layoutItems();
		}
	}
	public static int getScreenWidth(Activity context) {
		final DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}
	 
}
