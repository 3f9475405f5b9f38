/*
 * Routes incoming gift messages through two looper threads and, for anchor users, plays AR gift
 * effects in turn. A queue thread files each gift into a per-group queue, kept in an LRU cache of
 * up to 30 keys, or into a shared pending queue. A view thread, given a down or up request with a
 * group key, takes the next gift from that group or else from pending, and posts it to the handler
 * passed to start. The static lock serializes both threads. AR gifts wait in a short list, and a
 * handler chain shows each one for its configured duration.
 */
package com.ixvavel.sixninexiu.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.PasterEffectResp;
import androidx.collection.LruCache;
import com.ixvavel.sixninexiu.bean.SpecialBean;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.effect.ArGiftEffectListener;
import com.ixvavel.sixninexiu.common.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class GiftEffectManager {

	public static final int MSG_ADD_GIFT = 101;
	public static final int MSG_UNUSED_GIFT = 102;
	public static final int MSG_REMOVE_GIFT = 103;
	public static final int MAX_GROUP_QUEUES = 30;
	public static final int DEFAULT_GIFT_DURATION = 5 * 1000;
	public static final int MSG_GIFT_VIEW_DOWN = 3910;
	public static final int MSG_GIFT_VIEW_UP = 3911;
	private static final Object lock = new Object();
	private final int MSG_START_PLAYBACK = 1;
	private final int MSG_SHOW_NEXT = 2;
	private final int MSG_CLEAR_PLAYBACK = 3;
	public static GiftEffectManager instance;
	private ArGiftEffectListener listener;
	private LinkedBlockingQueue<ChatMessage> pendingMessages;
	private LruCache<String, LinkedBlockingQueue<ChatMessage>> groupQueues;
	private Handler callbackHandler = null;
	private GiftQueueThread queueThread = null;
	private GiftViewThread viewThread;

	/**
	 * 私有构造函数
	 */
	private GiftEffectManager() {
		pendingMessages = new LinkedBlockingQueue<>();
		groupQueues = new LruCache<>(MAX_GROUP_QUEUES);
		loadEffects();
	}

	private void startWorkerThreads() {
		startQueueThread();
		startViewThread();
	}

	/**
	 * With a key it tries that group's queue first and falls back to pending; an empty key goes
	 * straight to pending. When both are empty it returns null, and the view thread still
	 * dispatches that null.
	 */
	private ChatMessage pollPending(String key) {
		synchronized (lock) {
			if (TextUtils.isEmpty(key)) {
				return pendingMessages.poll();
			}
			ChatMessage message = pollGroup(key);
			if (message != null) {
				return message;
			}

			return pendingMessages.poll();
		}
	}

	public static GiftEffectManager getInstance() {
		if (instance == null) {
			instance = new GiftEffectManager();
		}
		return instance;
	}

	/**
	 * 主线程Handler
	 */
	private Handler mainHandler = null;

	/**
	 * The no-argument Handler binds to the Looper of the calling thread, which is whichever thread
	 * first enqueues an AR gift while mainHandler is null.
	 */
	@SuppressLint("HandlerLeak")
	private void initMainHandler() {
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_START_PLAYBACK:
						startGiftPlayback();
						break;

					case MSG_SHOW_NEXT:
						// Shows the head of the list and re-posts itself after that gift's
						// duration; an empty list ends the chain with a clear message.
						ChatMessage temp = pendingGifts.poll();
						if (temp != null) {
							if (listener != null) {
								Logger.logError("handlerArGift");
								listener.showArGift(temp);
							}
							long time = getDuration(temp);
							mainHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT,time);
							Logger.logError("handlerArGift  size  = " + pendingGifts.size() + "  time  = " + time);
						} else {
							mainHandler.sendEmptyMessage(MSG_CLEAR_PLAYBACK);
						}
						break;

					case MSG_CLEAR_PLAYBACK:
						if (listener != null) {
							Logger.logError("removeArGiftEffect");
							listener.removeArGiftEffect();
						}
						arGiftRunning = false;
						break;
				}
			}
		};
	}

	/**
	 * Call this before gifts arrive: it stores the callback for dispatched gifts and starts both
	 * threads. Each thread creates its handler only once it runs, and any send made while that
	 * handler is still null is skipped.
	 */
	public void start(Handler handler) {
		this.callbackHandler = handler;
		startWorkerThreads();
	}

	private void startQueueThread() {
		queueThread = new GiftQueueThread();
		new Thread(queueThread).start();
	}

	private void startViewThread() {
		viewThread = new GiftViewThread();
		new Thread(viewThread).start();
	}

	/**
	 * After this, start and setListener must be called again before gifts are routed or AR effects
	 * are shown; the loaded effect durations are kept.
	 */
	public void reset() {
		releaseHandlers();

		pendingMessages.clear();
		groupQueues.evictAll();
		if (pendingGifts != null) {
			pendingGifts.clear();
			pendingGifts = null;
		}
		arGiftRunning = false;
	}

	public void removeGroup(String groupKey) {
		// The removal runs on the queue thread under the lock, after any gifts already posted
		// there.
		if (queueThread != null && queueThread.handler != null) {
			Message msg = queueThread.handler.obtainMessage();
			msg.what = MSG_REMOVE_GIFT;
			msg.obj = groupKey;
			queueThread.handler.sendMessage(msg);
		}
	}

	public void addGift(ChatMessage giftMessage) {
		// The AR path runs first and does not depend on the threads. When no queue thread exists
		// one is started, but this gift is not filed into any queue.
		enqueueArGift(giftMessage);
		if (queueThread != null) {
			if (queueThread.handler != null) {
				Message msg = queueThread.handler.obtainMessage();
				msg.what = MSG_ADD_GIFT;
				msg.obj = giftMessage;
				queueThread.handler.sendMessage(msg);
			}
		} else {
			startQueueThread();
		}
	}

	public void sendViewMessage(int what, String groupKey) {
		if (viewThread != null) {
			if (viewThread.handler != null) {
				Message msg = viewThread.handler.obtainMessage();
				msg.what = what;
				msg.obj = groupKey;
				viewThread.handler.sendMessage(msg);
			}
		} else {
			startViewThread();
		}
	}

	public String buildGroupKey(ChatMessage giftMessage) {
		if (giftMessage != null) {
			// Concatenates uid and streamer id with no separator, so uid 12 and streamer 7 give
			// "127"; a null message gives a null key.
			return new StringBuffer().append(giftMessage.getUid()).append(giftMessage.getStreamerId()).toString();
		}
		return null;
	}

	public ChatMessage pollGroup(String groupKey) {
		if (TextUtils.isEmpty(groupKey)) return null;
		// pollPending calls this while holding the lock; an empty key or an unknown group yields
		// null.
		LinkedBlockingQueue<ChatMessage> groupQueue = groupQueues.get(groupKey);
		if (groupQueue != null) {
			return groupQueue.poll();
		}
		return null;
	}

	public class GiftViewThread implements Runnable {
		private Handler handler;

		@Override
		public void run() {
			Looper.prepare();
			handler = new Handler() {
				private String downKey = null;
				private String upKey = null;

				@Override
				public void handleMessage(Message msg) {
					ChatMessage giftMessage;
					switch (msg.what) {
						case MSG_GIFT_VIEW_DOWN:
							downKey = (String) msg.obj;
							Logger.logInfo("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_DOWN   downKey = " + downKey);
							// The same down or up code is reused as the what of the callback
							// message, so the receiver learns which request the gift answers.
							giftMessage = pollPending(downKey);
							dispatchGift(giftMessage, MSG_GIFT_VIEW_DOWN);
							break;
						case MSG_GIFT_VIEW_UP:
							upKey = (String) msg.obj;
							Logger.logInfo("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_UP   upKey = " + upKey);
							giftMessage = pollPending(upKey);
							dispatchGift(giftMessage, MSG_GIFT_VIEW_UP);
							break;
					}
				}
			};
			Looper.loop();
		}

		private void dispatchGift(ChatMessage giftMessage, int what) {
			if (callbackHandler != null) {
				Message msg = callbackHandler.obtainMessage();
				msg.what = what;
				msg.obj = giftMessage;
				callbackHandler.sendMessage(msg);
			}
		}
	}

	public class GiftQueueThread implements Runnable {
		public Handler handler;

		@Override
		public void run() {
			Looper.prepare();
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ChatMessage giftMessage;
					LinkedBlockingQueue<ChatMessage> groupQueue;
					switch (msg.what) {
						case MSG_REMOVE_GIFT:
							synchronized (lock) {
								String groupKey = (String) msg.obj;
								Logger.logInfo("MBLiveGiftViewManager", " 移除 -- MSG_WHAT_HANDLER_REMOVE_QUE   Key = " + groupKey);
								groupQueues.remove(groupKey);
							}
							break;

						case MSG_ADD_GIFT:
							synchronized (lock) {
								giftMessage = (ChatMessage) msg.obj;
								try {
									// A gift whose group already has a queue joins that queue.
									// Otherwise it goes to pending, and a group gift also gets an
									// empty queue created for its key. So the first gift of a new
									// group lands in pending, and later ones go to the group queue
									// until the key is removed or evicted.
									groupQueue = groupQueues.get(buildGroupKey(giftMessage));
									if (groupQueue != null) {
										groupQueue.put(giftMessage);
									} else {
										if (giftMessage.getIsGroup() == 1) {
											groupQueue = new LinkedBlockingQueue<>();
											groupQueues.put(buildGroupKey(giftMessage), groupQueue);
										}
										pendingMessages.put(giftMessage);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							break;
					}
				}
			};
			Looper.loop();
		}
	}


	private void releaseHandlers() {
		if (viewThread != null) {
			if (viewThread.handler != null) {
				// Quitting ends each thread's loop and discards the messages still queued to it.
				viewThread.handler.getLooper().quit();
			}
			viewThread = null;
		}
		if (queueThread != null) {
			if (queueThread.handler != null) {
				queueThread.handler.getLooper().quit();
			}
			queueThread = null;
		}
		if (callbackHandler != null) {
			callbackHandler = null;
		}
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
		if (listener != null) {
			listener = null;
		}
	}

	public void setListener(ArGiftEffectListener listener) {
		this.listener = listener;
	}

	//Ar礼物队列
	private LinkedList<ChatMessage> pendingGifts;
	//进度运行标记
	private boolean arGiftRunning = false;
	//礼物效果动画数据
	private Map<String, Integer> effectDurations = null;


	/**
	 * 添加ar礼物特效
	 */
	private void enqueueArGift(ChatMessage message) {
		//非主播过滤掉
		UserBase usb = NineShowApplication.currentUser;
		// A gift is queued only when a current user exists with is_anchor 1, a listener is set and
		// the gift has resource type 3.
		if (usb == null || listener == null) return;
		if (usb.getIs_anchor() != 1) return;
		if (message.getResType() != 3) return;
		if (pendingGifts == null) {
			pendingGifts = new LinkedList<>();
		}
		// The oldest entry is dropped once more than 15 are waiting, so at most 16 remain after
		// the add.
		if (pendingGifts.size() > 15) {
			pendingGifts.poll();
		}
		pendingGifts.addLast(message);
		//主线程Handler初始化
		if (mainHandler == null) {
			initMainHandler();
		}
		mainHandler.sendEmptyMessage(MSG_START_PLAYBACK);
	}

	/**
	 * 设置运行标记并发送显示下一个特效的消息
	 */
	private void startGiftPlayback() {
		Logger.logError("onAddArGift");
		// The running flag stops a second chain from starting while one is cycling; gifts added
		// during playback just lengthen the list.
		if (!arGiftRunning) {
			if (mainHandler != null) {
				mainHandler.sendEmptyMessage(MSG_SHOW_NEXT);
				arGiftRunning = true;
			}
		}
	}

	private long getDuration(ChatMessage message) {
		if (effectDurations != null) {
			// The key is the gift name plus the 特效 suffix. showtime counts seconds, so 8 becomes
			// 8000 ms, and a missing entry falls back to 5000 ms.
			Integer time = effectDurations.get(message.getGiftName() + "特效");   //礼物名称和配置文件名称特征码
			if (time != null) return time * 1000;
		}
		return DEFAULT_GIFT_DURATION;
	}

	private PasterEffectResp parseEffects(String json) {
		if (TextUtils.isEmpty(json)) return null;
		PasterEffectResp effectResp = null;
		Gson gson = new GsonBuilder().create();
		try {
			effectResp = gson.fromJson(json, PasterEffectResp.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return effectResp;
	}

	private void loadEffects() {
		// Empty or malformed config JSON, or a response without data, leaves effectDurations null,
		// so every gift uses the default duration.
		PasterEffectResp pasterEffect = parseEffects(AppConfig.getInstance().getArEffectDts());
		if (pasterEffect != null) {
			PasterEffectResp.PasterEffectData data = pasterEffect.getData();
			if (data != null) {
				effectDurations = new HashMap<>();
				for (SpecialBean specialBean : data.getGiftList()) {
					effectDurations.put(specialBean.getName(), specialBean.getShowtime());
				}
			}
		}
	}
}
