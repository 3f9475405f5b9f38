/*
 * Shows bullet-comment views that slide horizontally across the screen. An add method inflates an
 * item view and stores it in viewsByKey under the item's key. It then posts a delayed message
 * carrying that key. The handler looks the view up, animates it across the screen width plus its
 * own width, and removes both the view and its map entry when the animation ends. onLayout first
 * places each child just outside one screen edge, so that the translation carries it fully across.
 * show() and hide() toggle the running flag that gates every add method, and stop() also drops any
 * pending start messages. The remaining methods build name-colour and icon spans for text, and
 * decoded icon spans are cached by resource id.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TextFormatter;

import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import android.util.LruCache;

/**
 * 弹幕的view
 */
public class XCDanmuView extends RelativeLayout {
	/**
	 * Chat items (message arg1 6) always scroll for this long instead of a random duration.
	 */
	private static final int DEFAULT_DURATION_MS = 7000;

	public enum XCAction {
		SHOW,
		HIDE
	}

	/**
	 * Every add method does nothing unless this is true. show() sets it, and both hide() and
	 * stop() clear it.
	 */
	private boolean running = false;
	private int maxCount = 30;
	/**
	 * Links each item key to its view between the add methods and the handler. Because the keys
	 * are weak, an entry can drop out once nothing else holds its key string.
	 */
	private WeakHashMap<String, View> viewsByKey;

	/**
	 * Number of vertical lanes a portrait scroll item can take.
	 */
	private int laneCount = 3;
	/**
	 * The handler picks one of these durations for each non-chat item, so items move at different
	 * speeds.
	 */
	private int[] scrollDurations = new int[] { 10000, 12000, 10500, 12500 };

	/**
	 * Holds the lane used last, so that two items in a row never share a lane.
	 */
	int lastLane = 0;

	boolean enabled = true;

	private int screenWidth;

	private Random random;

	/**
	 * Time between adding a view and starting its slide; during this time the view can be laid
	 * out, so its width is known when the handler reads it.
	 */
	private int messageDelay = 150;
	/**
	 * Counts welcome items shown so far; it is loaded from and saved to ConfigStore, so the count
	 * carries across uses of the view.
	 */
	private int welcomeCount;
	private final int columnCount = 4;
	/**
	 * Each entry is multiplied by the lane index to get the top margin. Because the index is taken
	 * modulo laneCount, only entries 0 to 2 are reached.
	 */
	private int[] laneTopMargins = new int[] { 150, 140, 160, 150 };

	/**
	 * These placeholder tokens are looked for in span text by applyIconSpans and stripTags.
	 */
	private String levelTag = "[level]";
	private String vipTag = "[vip]";
	private String guardTag = "[guard]";
	private String loveTag = "[love]";
	private String rankTag = "[rank]";
	private String doutuTag = "[doutu]";
	/**
	 * 0 makes createItemView inflate the scrolling layout. With 1 it builds no view, so nothing is
	 * added to the map.
	 */
	private int itemType = 0;

	private XCDirection direction = XCDirection.FROM_RIGHT_TO_LEFT;

	public enum XCDirection {
		FROM_RIGHT_TO_LEFT,
		FORM_LEFT_TO_RIGHT
	}

	public XCDanmuView(Context context) {
		this(context, null, 0);
	}

	public XCDanmuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 添加一条滚动弹幕
	 */
	public void addScrollItem(DanmuItem item) {
		if (running) {
			itemType = 0;
			createItemView(item);
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = item.key;
			// arg1 stays 0, so the handler gives this item a random duration.
			handler.sendMessageDelayed(msg, messageDelay);
			running = true;
		}
	}

	public void addChatItem(DanmuItem item) {
		if (running) {
			// addChatView returns false outside landscape, and in that case no message is posted.
			if (addChatView(item)) {
				itemType = 0;
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = 6;
				msg.obj = item.key;
				handler.sendMessageDelayed(msg, messageDelay);
				running = true;
			}
		}
	}

	/**
	 * 静态的
	 */
	public void addStaticItem(DanmuItem item) {
		if (running) {
			itemType = 1;
			createItemView(item);
			// If no view was stored for this key, no start message is posted.
			if (viewsByKey.get(item.key) == null) {
				return;
			}
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = item.key;
			handler.sendMessageDelayed(msg, messageDelay);
			running = true;
		}
	}

	public boolean addChatView(DanmuItem item) {
		if (!CommonUtils.isLandscape()) {
			return false;
		}

		View v = null;
		TextView tv_send_content = null;
		v = View.inflate(context, R.layout.item_danmu_chat, null);
		tv_send_content = (TextView) v.findViewById(R.id.tv_send_content);
		UserBase currentUser = NineShowApplication.currentUser;
		// A message whose poster name equals the current user's nickname is shown in a highlight
		// colour, and all others are white.
		if (currentUser != null) {
			if (currentUser.getNickname().equals(item.posterName)) {
				tv_send_content.setTextColor(ContextCompat.getColor(context, R.color.play_end_layout_yellow2));
			} else {
				tv_send_content.setTextColor(ContextCompat.getColor(context, R.color.white));
			}
		} else {
			tv_send_content.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
		tv_send_content.setText(TextFormatter.getInstance().replaceLiveFaces(item.postContent));
		addView(v);
		viewsByKey.put(item.key, v);
		return true;
	}

	// 创建一条弹幕的 view
	public void createItemView(DanmuItem item) {

		View v = null;
		if (itemType == 0) { // 动态的
			v = View.inflate(context, R.layout.item_danmu, null);
			TextView tv_sender_name = (TextView) v.findViewById(R.id.tv_sender_name); // 发送人姓名
			TextView tv_send_content = (TextView) v.findViewById(R.id.tv_send_content); // 发送内容
			ImageView iv_poster_avatar = (ImageView) v.findViewById(R.id.iv_poster_avatar); // 头像
			int random_column = random.nextInt(100) % laneCount;
			tv_sender_name.setText(item.posterName);
			Drawable drawable;
			// Posters with this exact name get a fixed icon and avatar instead of their wealth
			// level icon and avatar URL.
			if ("神秘人".equals(item.posterName)) {
				drawable = context.getResources().getDrawable(
						R.drawable.mystery_level_icon);
				iv_poster_avatar
						.setImageResource(R.drawable.sendgift_mystery_head_icon);
			} else {
				drawable = context.getResources().getDrawable(
						CommonUtils.getUserLevelIcon(item.wealthlevel));
				// An empty avatar URL leaves the layout's default image in place.
				if (!TextUtils.isEmpty(item.posterAvatarUrl)) {
					NineShowApplication.displayImage(iv_poster_avatar,
							item.posterAvatarUrl);
				}
			}
			tv_sender_name.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
			tv_send_content.setText(TextFormatter.getInstance().replaceLiveFaces(item.postContent));
		} else {
			// 固定头部

		}
		if (v == null) {
			return;
		}

		// In landscape no lane is chosen, so the view takes addView's default params with a top
		// margin of 0.
		if (!CommonUtils.isLandscape() ) {
			RelativeLayout.LayoutParams params = new LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The loop retries until the lane differs from the last one. For example, lastLane 0,
			// lane 2 and col 1 give a top margin of 140 * 2 = 280.
			while (true) {
				int lane = random.nextInt(100) % laneCount;
				if (lane != lastLane) {

					int col = random.nextInt(100) % laneCount;

					params.topMargin = laneTopMargins[col] * lane;

					lastLane = lane;

					break;
				}
			}
			v.setLayoutParams(params);
		}
		addView(v);
		// An existing entry with the same key is replaced.
		viewsByKey.put(item.key, v);
	}

	public XCDanmuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize();
	}

	private Context context;

	private void initialize() {
		// The screen width is read once here and used for all later layout and slide distances.
		screenWidth = getScreenWidth();
		random = new Random();
		viewsByKey = new WeakHashMap<String, View>();
		welcomeCount = ConfigStore.getInstance().getDanmuCount();

	}

	/**
	 * Returns whether list is in running state
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Start the list
	 */
	public void show() {
		// running becomes true at once, so items added during the 1000 ms fade-in are accepted.
		animateAction(XCAction.SHOW);
		this.running = true;
	}

	/**
	 * Stop the list
	 */
	public void stop() {
		setVisibility(View.GONE);
		Set<String> keys = viewsByKey.keySet();
		if (keys != null && keys.size() > 0) {
			for (String key : keys) {
				View v = viewsByKey.get(key);
				if (v != null) {
					v.clearAnimation();
				}
			}
		}
		// Pending start messages are dropped, so queued items never slide; views that were already
		// added stay as children.
		handler.removeCallbacksAndMessages(null);
		this.running = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int childCount = getChildCount();

		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			LayoutParams params = (LayoutParams) child.getLayoutParams();

			// No code here sets a left margin, so every child is placed offscreen. For example,
			// with screen 1080 and child width 300 it sits at 1080 to 1380, and a slide of -1380
			// ends it at -300 to 0.
			if (params.leftMargin <= 0) {
				if (direction == XCDirection.FORM_LEFT_TO_RIGHT) {
					child.layout(-child.getMeasuredWidth(), params.topMargin, 0,
							params.topMargin + child.getMeasuredHeight());
				} else {
					child.layout(screenWidth, params.topMargin,
							screenWidth + child.getMeasuredWidth(),
							params.topMargin + child.getMeasuredHeight());
				}
			}

		}
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that creates this view, so
	 * messages run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On older APIs the view is neither animated nor removed.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				return;
			}

			// The key must still map to a view in viewsByKey here, because both branches call
			// methods on the lookup result.
			final String key = (String) msg.obj;

			ViewPropertyAnimator animator = null;
			final int arg1 = msg.arg1;
			if (direction == XCDirection.FROM_RIGHT_TO_LEFT) {
				animator = viewsByKey
						.get(key)
						.animate()
						.translationXBy(
								-(screenWidth + viewsByKey.get(key).getWidth()));
			} else {
				animator = viewsByKey
						.get(key)
						.animate()
						.translationXBy(
								(screenWidth + viewsByKey.get(key).getWidth()));
			}

			if (arg1 != 6) {
				// A new Random seeded with the current time picks an index modulo 4 into
				// scrollDurations.
				Random durationRandom = new Random(System.currentTimeMillis());
				int durationIndex = durationRandom.nextInt(100)
						% scrollDurations.length;
				animator.setDuration(scrollDurations[durationIndex]);
			} else {// 聊天弹幕使用固定时长
				animator.setDuration(DEFAULT_DURATION_MS);
			}

			// A linear interpolator keeps the speed constant across the whole slide.
			animator.setInterpolator(new LinearInterpolator());
			animator.setListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// Remove view
					removeView(viewsByKey.get(key));

					// The logged size still includes this entry, because it is removed only
					// afterwards.
					Logger.logError(viewsByKey.size() + "-------size");
					// Update view holder
					viewsByKey.remove(key);

				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			animator.start();
		}

	};

	/**
	 * Returns the screen width
	 */
	@SuppressWarnings("deprecation")
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	private void animateAction(final XCAction action) {
		AlphaAnimation animation = null;
		// Hiding fades out over 400 ms and then sets GONE; showing fades in over 1000 ms and then
		// sets VISIBLE.
		if (action == XCAction.HIDE) {
			animation = new AlphaAnimation(1, 0);
			animation.setDuration(400);
		} else {
			animation = new AlphaAnimation(0, 1);
			animation.setDuration(1000);
		}
		startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (action == XCAction.HIDE) {
					setVisibility(View.GONE);
				} else {
					setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 发送欢迎
	 */
	public void sendWelcome() {
		// At most four welcome items are ever counted. The count goes up even when addScrollItem
		// drops the item because the view is not running.
		if (welcomeCount < 4) {
			DanmuItem item = new DanmuItem();
			item.posterAvatarUrl = "";
			item.postContent = "欢迎进入新的飞屏时代～";
			item.posterName = "示例平台官方";
			// The current time in milliseconds serves as a key that is unique per call.
			item.key = "" + System.currentTimeMillis();
			addScrollItem(item);
			welcomeCount++;
			ConfigStore.getInstance().setDanmuCount(welcomeCount);
		}
	}

	/**
	 * Builds icon tags for spans.
	 */
	public int applyIconSpans(String span, DanmuItem item,
			SpannableStringBuilder stringBuilder) {
		// Returns the offset at which the poster name starts. For this poster name, the lengths of
		// all tags that are present are summed, with one separator each after the level tag.
		// [level] plus [vip] gives 7 + 6 = 13, and +1 gives 14. One icon covers that whole prefix.
		int iconLength = 0;
		if ("神秘人".equals(item.posterName)) {
			// 神秘人
			if (span.contains(levelTag)) {
				iconLength = iconLength + levelTag.length();
			}

			if (span.contains(rankTag)) {
				iconLength = iconLength + rankTag.length() + 1;
			}

			if (span.contains(guardTag)) {
				iconLength = iconLength + guardTag.length() + 1;
			}

			if (span.contains(vipTag)) {
				iconLength = iconLength + vipTag.length() + 1;
			}

			if (span.contains(doutuTag)) {
				iconLength = iconLength + doutuTag.length() + 1;
			}

			if (span.contains(loveTag)) {
				iconLength = iconLength + loveTag.length() + 1;
			}

			setIconSpan(stringBuilder, -1, item.wealthlevel, 0, iconLength);
		} else {

			// For other posters only the level tag counts: it gets the user level icon over 7
			// chars, and the method returns 8. With a wealth level of -1 it returns 1.
			if (span.contains(levelTag)) {
				iconLength = iconLength + levelTag.length();
				// 添加等级图标
				if (item.wealthlevel != -1 && item.wealthlevel != -1)
					setIconSpan(stringBuilder, 1, item.wealthlevel, 0,
							iconLength);
				else {
					return 1;
				}
			}

		}
		iconLength = iconLength + 1;
		return iconLength;
	}

	/**
	 * Hides the danmu view.
	 */
	public void hide() {
		animateAction(XCAction.HIDE);
		this.running = false;
	}

	/**
	 * Set direction
	 */
	public void setDirection(XCDirection direction) {
		this.direction = direction;
	}

	public String stripTags(String span, DanmuItem item) {
		// knight
		span = span.replace(guardTag + " ", "");
		// vipTag
		span = span.replace(vipTag + " ", "");
		span = span.replace(rankTag + " ", "");
		span = span.replace(doutuTag + " ", "");
		span = span.replace(loveTag + " ", "");
		// 无等级时去掉等级标签
		if (item.wealthlevel == -1 && item.wealthlevel == -1)
			span = span.replace(levelTag, "");
		return span;
	}

	/**
	 * Apply correct color to human name.
	 */
	public void applyNameColor(String span, DanmuItem item,
			SpannableStringBuilder stringBuilder) {
		// The colour span runs from the returned offset over the display name plus one character.
		// With offset 8 and name "Tom" that is 8 to 12, so the builder must hold that form of the
		// name at that offset.
		int iconLength;
		iconLength = applyIconSpans(span, item, stringBuilder);

		String displayName = highlightSelf(item.posterName);
		ForegroundColorSpan nameCs = new ForegroundColorSpan(context
				.getResources().getColor(R.color.mb_live_chat_user_name));

		stringBuilder.setSpan(nameCs, iconLength, iconLength
				+ displayName.length() + 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	private String highlightSelf(String posterName) {
		UserBase currentUser = NineShowApplication.currentUser;
		// Without a logged-in user the raw poster name is used.
		if (currentUser != null) {
			String display = CommonUtils.getDisplayNameOrMe(posterName,
					currentUser.getNickname());
			return display;
		} else {
			return posterName;

		}
	}

	public void setIconSpan(SpannableStringBuilder stringBuilder, int type,
							int wealthlevel, int start, int end) {
		int resId = 0;
		// Type -1 selects the mystery icon, 0 a host level icon and 1 a user level icon; any other
		// type leaves resId at 0.
		if (type == -1) {
			resId = R.drawable.mystery_level_icon;
		} else if (type == 0) {
			resId = CommonUtils.getHostLevelIcon(wealthlevel);
		} else if (type == 1) {
			resId = CommonUtils.getUserLevelIcon(wealthlevel);
		}

		// A cached span is reused, so each icon bitmap is decoded only once while its entry stays
		// in the cache; one span instance can be attached to many builders.
		VerticalCenterImageSpan imageSpan = spanCache.get(resId);
		if (imageSpan == null) {
			Bitmap b = BitmapFactory.decodeResource(context.getResources(),
					resId);
			imageSpan = new VerticalCenterImageSpan(context, b);
			stringBuilder.setSpan(imageSpan, start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanCache.put(resId, imageSpan);
		} else {
			stringBuilder.setSpan(spanCache.get(resId), start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

    // Add span caching
    private LruCache<Integer, VerticalCenterImageSpan> spanCache = new LruCache<Integer, VerticalCenterImageSpan>(10);
}
