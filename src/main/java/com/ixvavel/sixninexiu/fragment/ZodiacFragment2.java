/*
 * Runs a live-room screen that pairs a betting game view with chat, audience and extra tabs, fed
 * by two socket managers that post all their traffic into one main-thread Handler.
 * onActivityCreated builds the views and tab pages, then enterRoom asks the server for room data.
 * handleEnterResult stores that data, opens both connections and creates the chat and gift helpers
 * that most other methods rely on. The Handler turns chat messages (what 80000) into UI updates,
 * and game messages (what 90000) into CupidView state, history rows and end-of-round chat lines
 * that onGameEnd releases later. onExit tears everything down, either by popping the back stack or
 * by finishing the activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ZodiacHistoryAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.GameMessage;
import com.ixvavel.sixninexiu.bean.GameUserInfo;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.bean.ZodiacHistoryInfos;
import com.ixvavel.sixninexiu.bean.ZodiacHistoryItem;
import com.ixvavel.sixninexiu.bean.ZodiacPositionEntity;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.callback.KeyDownFragment;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ChatClientManager;
import com.ixvavel.sixninexiu.common.util.ChatManager;
import com.ixvavel.sixninexiu.common.util.ChatSocketManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GiftEffectHelper;
import com.ixvavel.sixninexiu.common.util.GiftPanelManager;
import com.ixvavel.sixninexiu.common.util.GiftShowManager;
import com.ixvavel.sixninexiu.common.util.GiftViewManager;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RedPacketController;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.RunwayMessagePresenter;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.UserChecks;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.login.SessionChecker;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.storage.ZodiacEffectSettings;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.game.CupidView;

import cz.msebera.android.httpclient.Header;

import lib.statusbar.util.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZodiacFragment2 extends Fragment implements RoomPanelCallbacks, View.OnClickListener, KeyDownFragment, CupidView.GameListener {

	private AudienceListFragment chatListFragment;
    private LiveChatFragment liveFragment;
    private LiveNewMoreFragment extraFragment;
    private String cupidTag= "CupidFragment"; 
    private static String logTag = "ZodiacFragment";
    /**
     * Handler message id that clears the double-back flag. EXIT_CONFIRM_DELAY (2000 ms) is how
     * long a second back press still counts as a confirmation.
     */
    private static final int MSG_RESET_EXIT = 5001;
    private static final int EXIT_CONFIRM_DELAY = 2000;
    /**
     * Posted after a new round result so that an open history popup redraws; see the 9200 ms delay
     * in the result branch.
     */
    private static final int MSG_REFRESH_HISTORY = 301;
    /**
     * Set only on the finishing branch of onExit; the back-press logic reads isExit instead.
     */
    private boolean exitFlag = false;
    /**
     * True while setEnabled has switched the layout into input mode, false again after
     * refreshUserList restores it; isMicOn reports this value.
     */
    private boolean inputActive = false;
    /**
     * Sent as the "rid" parameter of the enter-room request and returned by getRoomId.
     */
    private String roomId = "99002";
    /**
     * Created in handleEnterResult and released in releaseGameConnections. Both this manager and
     * gameManager are given handler, so everything they post arrives in handleMessage.
     */
    private ChatClientManager gameDataManager;
	private ChatManager userManager = null;
	private ChatSocketManager gameManager;
	private RoomInfo roomInfo;
	/**
	 * Tab pages in pager order: chat, audience list, extra. initViews fills all three before the
	 * pager adapter is set.
	 */
	private Fragment[] pages = new Fragment[3];
	private RelativeLayout rootLayout;
	private ImageView historyIcon;
	private ImageView effectsIcon;
	private FrameLayout giftGroupView;
	private TextViewRunway giftMarquee;
	public ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private TextView tab00Text;
	private TextView tab01Text;
	private TextView tab02Text;
	private TextView tab03Text;
	private View chatPositionLayout;
	/**
	 * Screen width in pixels, handed to the effect helpers together with videoHeight.
	 */
	private int screenWidth;
	private int videoHeight;
	/**
	 * Pixel offset the tab indicator was last slid to; updateTabIndicator starts each slide from
	 * here and stores the new end.
	 */
	private int indicatorOffset = 0;
	/**
	 * Selected tab. selectTab stores the page index 0–2, while the tab click handlers store 0–3;
	 * several checks treat 0 or 1 as the chat tabs.
	 */
	private int currentTab;
	private int lastTab;
	/**
	 * Set to screenWidth by selectTab while it is still 0, then used by getIndicatorOffset.
	 */
	private int tabWidth;
	private TextView coinValueText;
	private TextView dianValueText;
	private GiftEffectHelper effectsManager;
	/**
	 * Latest audience count shown in the audience tab title, updated from room data, entry notices
	 * and leave notices.
	 */
	private int audienceCount;
	private TextViewRunway runwayView;
	private RelativeLayout liveVideoLayout;
	private GiftShowManager giftShowManager;
	private GiftPanelManager giftBroadcaster;
	private List<ZodiacPositionEntity> positionListBackup;
	private LinearLayout liveBroadcastLayout;
	private ViewStub inputStub;
	private List<ZodiacPositionEntity> positionList;
	private Dialog loadingDialog;
	/**
	 * Main-thread dispatcher for what the chat and game socket managers post, for the delayed
	 * history refresh and for the back-press reset. handleMessage branches on msg.what and, for
	 * chat traffic, also on the parsed message id; a return inside an inner case ends handling of
	 * that message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_HISTORY:
				// Acts only while the history popup is open and still has an adapter; closing the
				// popup with its button drops the adapter, so a late refresh then does nothing.
				if(historyPopup != null && historyPopup.isShowing()){
					if(historyAdapter != null){
						// If the popup opened with no rows its list was hidden, so it is shown
						// again before the adapter is told about the new data.
						if(isHistoryEmpty){
							historyListView.setVisibility(View.VISIBLE);
							noDataView.setVisibility(View.INVISIBLE);
						}
						historyAdapter.notifyDataSetChanged();
					}
				}
				break;
			case MSG_RESET_EXIT:
				// Ends the two-second window in which a second back press leaves the room.
				isExit = false;
				break;
			case 6001:
				ToastUtils.show(getActivity(), "游戏端口异常，请联系客服");
				break;
			case 80000:
				// Raw JSON text of one chat-socket message; an empty string is dropped before
				// parsing.
				String dataContent = (String)msg.obj;
				if("".equals(dataContent)){
					return;
				}else{
					final ChatMessage chatMessage = new ChatMessage();
					chatMessage.parseJson(dataContent);

					// Entry notices (id 1001) from uids below 10000000 stay out of the chat list.
					// Every other message is appended to chat first and then handled by its id
					// below.
					if ((chatMessage.getMsgId() != 1001) || (chatMessage.getUid() >= 10000000L))
					liveFragment.addMessage(chatMessage);
					switch (chatMessage.getMsgId()) {
					case 1001://进入房间
						// When the entering user is the logged-in user, the wealth level and
						// manager level the server sent are copied onto the shared current user.
						UserBase currentOwner = NineShowApplication.currentUser;
		                if ((currentOwner != null) && (currentOwner.getUid() == chatMessage.getUid()))
		                {
		                  NineShowApplication.currentUser.setWealthlevel(
		                    CommonUtils.getWealthLevel(Long.valueOf(chatMessage.getWealth())));
		                  NineShowApplication.currentUser.setManagerLevel(chatMessage.getManagerLevel());
		                }
		                // A room count of zero or less leaves the audience title unchanged.
		                if (chatMessage.getRoomcount() > 0) {
							audienceCount = chatMessage.getRoomcount();
							tab02Text.setText("观众(" + audienceCount + ")");
		                }
		                // Entrants below this uid never reach the audience list, and an entrant
		                // with stealth card value 1 is also kept out of it.
		                if (chatMessage.getUid() < 10000000L)
		                	return;
		                if (chatMessage.getStealthCard() == 1){
		                	
		                }else{
		                	chatListFragment.handleChatMessage(chatMessage);
		                }
						break;
					case 4://房间聊天
						// Puts a red icon on the chat tab when chat arrives while another tab is
						// selected. isAdded guards getResources, which needs the fragment attached
						// to an activity.
						if(currentTab !=1 &&  isAdded()){
							tab01Text.setCompoundDrawablesWithIntrinsicBounds(null,null,
									getResources().getDrawable(R.drawable.ns_talk_red), null);
							tab01Text.setCompoundDrawablePadding(20);
						}
						break;
					case 23:
						if(giftShowManager != null){
							giftShowManager.show(chatMessage.getGid(), chatMessage.getNickname(),
									chatMessage.getAvatarUrl120(), chatMessage.getGiftCount());
		                }
		                break;
					case 36://礼物
						if(giftBroadcaster != null){
							// The gift panel's bag count for this gift id is set from the
							// message's gift count.
							giftBroadcaster.updateBagCount(chatMessage.getGid(),
									chatMessage.getGiftCount());
		                }
		                break;
					case 26:
						UserBase sender = NineShowApplication.currentUser;
						// A bag gift is added only when the message's uid is the logged-in user's.
						if ((sender != null) && (sender.getUid() == chatMessage.getUid()))
						{
							if(giftBroadcaster != null){
								giftBroadcaster.addBagGift(chatMessage.getGid(),
										chatMessage.getGiftCount(), chatMessage.getGiftName());
							}
						}
						break;
		                
					case 12:
						effectsManager.showChatRunway(getActivity(), liveBroadcastLayout, runwayView,chatMessage,ZodiacFragment2.this);
						break;
					case 16:
		                UserBase anchor = NineShowApplication.currentUser;
		                if ((anchor != null) && (anchor.getUid() == chatMessage.getDstuid()))
		                {
		                  CommonUtils.showToast("您被禁言");
		                  // The chat manager's muted flag is set only when the target uid is the
		                  // logged-in user; message 17 clears it in the same way.
		                  userManager.muted = true;
		                }
		                break;
					case 17:
						UserBase anchor2 = NineShowApplication.currentUser;
		                if ((anchor2 != null) && (anchor2.getUid() == chatMessage.getDstuid()))
		                {
		                  CommonUtils.showToast("您被解除禁言");
		                  userManager.muted = false;
		                }
		                break;
		                
		                
					case 21:
						String  resultxt = chatMessage.getContent();
		                effectsManager.showScrollMessage(liveVideoLayout,resultxt,screenWidth,videoHeight);
		                break;
					case 2:
		                JSONObject json = chatMessage.getJsonObj();
		      		  	// A leave notice carries the new count in its "roomcount" JSON field.
		      		  	// optInt yields 0 when the field is missing, and 0 is then shown.
		      		  	audienceCount = json.optInt("roomcount");
		                Log.i(logTag, "用户离房   观众数  == " + audienceCount);
		      		  	tab02Text.setText("观众(" + audienceCount + ")");
		                // Same uid threshold as entry: lower uids were never added to the audience
		                // list, so nothing is removed for them.
		                if (chatMessage.getUid() < 10000000L)
		                	return;
		                chatListFragment.removeUserByUid(chatMessage);
		                break;
					case 3001:
						// Send rejections: codes 3 and 8 get their own toasts, and every other
						// code is reported as content rejected for its words.
						if (chatMessage.getCode() == 3)
		                ToastUtils.showLong(getActivity(), "您说话太快了,我想静静了～");
		                else if (chatMessage.getCode() == 8)
		                  ToastUtils.showLong(getActivity(), "您已经被禁言了。");
		                else
		                ToastUtils.showLong(getActivity(), "发送内容包含敏感词");
		                break;
					case 18://观众被踢
						// The kicked user is removed from the audience list first; if that user is
						// the logged-in one, the screen also exits.
						chatListFragment.removeUserByDstUid(chatMessage);
		                UserBase owner = NineShowApplication.currentUser;
		                if ((owner != null) && (owner.getUid() == chatMessage.getDstuid()))
		                {
		                  CommonUtils.showToast("您被踢出房间");
		                  onExit();
		                }
		                break;
					case 19:
						int gameCode = chatMessage.getCode();
						// Code 200 is ignored. Code 2 and every other code show a toast and leave
						// the room; the other-code toast includes the code.
						if (gameCode == 200)
							return;
						if(gameCode == 2){
							ToastUtils.showLong(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
							onExit();
						}else{
							ToastUtils.showLong(getActivity(), "账号异常，请重新登录" +"   code = "+gameCode);
							onExit();
						}
						break;
					case 13:
						// The scrolling line is prefixed with "nickname:" only when a nickname is
						// present.
						String textContent = chatMessage.getNickname() != null
								? chatMessage.getNickname() + ":" + chatMessage.getContent()
								: chatMessage.getContent();
						effectsManager.showScrollMessage(liveVideoLayout, textContent, screenWidth, videoHeight);
						break;
					case 25:
		                runwayManager.showMessage(chatMessage);
		                break;
					case 24://刷新用户信息
			                // Only the entry whose uid matches the logged-in user changes its
			                // money and token coins, after which both balance labels are redrawn.
			                if(NineShowApplication.currentUser != null && chatMessage.getUpdateUsers() != null){
			                for (UserBase user :chatMessage.getUpdateUsers()) {
			                    if(NineShowApplication.currentUser.getUid()==user.getUid()){
			                        NineShowApplication.currentUser.setMoney(user.getMoney());
			                        NineShowApplication.currentUser.setTokencoin(user.getTokencoin());
			                        refreshBalance();
			                    }
			                }
			                }
			                break;
			                
					case 9:
						// The wealth effect plays only for a multiplier of at least 500, and only
						// while gift effects are on in the saved settings.
						if(chatMessage.getWin_beishu() >= 500 && effectsSetting.isGiftEffectEnabled()){
							effectsManager.showWealthEffect(rootLayout,chatMessage.getWin_beishu());
						}
						break;

					case 8:
						// With effects off, gift messages are dropped entirely: not queued, not
						// placed in a display slot and not animated.
						if(effectsSetting.isGiftEffectEnabled()){
							giftViewManager.getMessageQueue().addGift(chatMessage);
							showGiftSlot(giftViewManager.getMessageQueue().buildGroupKey(chatMessage));
							effectsManager.handleGiftMessage(chatMessage, screenWidth, videoHeight);
						}
						break;
						
					case 71://房间红包广播
	                  // The first red packet builds the controller around roomInfo, which must
	                  // already be set by a successful room entry; later packets only update the
	                  // existing controller.
	                  RedPacket redbag = new RedPacket();
	                  redbag.setRedbag_downtime(chatMessage.getRedbag_downtime());
	                  redbag.setRedbag_key(chatMessage.getRedbag_key());
	                  redbag.setRedbag_count(chatMessage.getRedbag_count());
	                  redbag.setRedbag_status(chatMessage.getRedbag_status());
	                  if (redPacketController == null) {
	                	  roomInfo.setRedbag(redbag);
	                	  redPacketController = new RedPacketController(getActivity(), redPacketLayout, roomInfo);
	                  }else{
	                	  redPacketController.update(redbag);
	                  }
		              break;	
					}
				}
				break;
			case 80001:
				// On what 80001 the chat client sends its login, provided it has not been
				// released.
				if (gameDataManager != null) {
					gameDataManager.sendLogin();
				}
				break;
			case 90000:
				Object gameContent = msg.obj;
				// Game traffic arrives as one string that can hold several JSON objects separated
				// by newlines; each line is parsed and handled on its own.
				if(gameContent == null || "".equals((String)msg.obj)){
					return;
				}else{
					Gson gson = new Gson();
					String json = (String)msg.obj;
					String[] lines = json.split("\n");
					for (String line : lines) {
						GameMessage gameMessage = gson.fromJson(line, GameMessage.class);
						Logger.logDebug("json msg  = "+json);
						// Lines for which Gson yields no object are skipped.
						if(gameMessage != null){
							switch (gameMessage.getMsghead().getMsgid()){

							case 100: //游戏状态通知
								// Round status 1 moves the game view to state 2 and status 2 moves
								// it to state 3; any other status leaves it as it is.
								if(gameMessage.getMsgbody().getStatus() == 1){
									if((cupidView != null)){
										cupidView.updateGameStatus(2,gameMessage);
		                			}
		                		}else if(gameMessage.getMsgbody().getStatus() == 2){
		                			if((cupidView != null)){
		                				cupidView.updateGameStatus(3,gameMessage);
		                			}
								}
								break;

							case 111: //押注消息
								// With result 0, status 1 sets game state 2 and shows the bet,
								// while status 2 or 3 sets state 1. Result 2 shows a toast and
								// leaves the room. Any other result disconnects the game socket
								// and connects again with the same user, handler and room.
								if(gameMessage.getMsgbody().getResult() == 0){
									Logger.logDebug("msg  = "+gameMessage.getMsgbody());
									if(gameMessage.getMsgbody().getStatus() == 1){
										if((cupidView != null)){
											cupidView.updateGameStatus(2,gameMessage);
											cupidView.setBetResult(gameMessage.getMsgbody());
										}
									}else if(gameMessage.getMsgbody().getStatus() == 2){
										if((cupidView != null)){
											cupidView.updateGameStatus(1,gameMessage);
										}
									}else if(gameMessage.getMsgbody().getStatus() == 3){
										if((cupidView != null)){
											cupidView.updateGameStatus(1,gameMessage);
										}
									}
								} else if(gameMessage.getMsgbody().getResult() == 2){
									ToastUtils.showLong(getActivity(), "您的帐号在其他地方登录了，游戏连接已断开。");
									onExit();

								}else{
									if(gameManager != null){
										gameManager.disconnect();
										gameManager = ChatSocketManager.getInstance();
										gameManager.init(NineShowApplication.currentUser, handler, roomInfo);
										gameManager.connect();
									}
								}
								break;	
							case 102:
								if(cupidView != null){
									cupidView.setBetResult(gameMessage.getMsgbody());
								}
								break;
							case 104: //开奖结果消息

								// Each round result is pushed to the front of betHistory, which is
								// then cut back to its 10 newest items. For example, with 10 items
								// the push makes 11, and the oldest one at index 10 is removed.
								ZodiacHistoryItem item = new ZodiacHistoryItem();
								item.setTime(gameMessage.getMsgbody().getTime());
								item.setWinId(gameMessage.getMsgbody().getWinId());
								item.setWinName(gameMessage.getMsgbody().getWinName());
								betHistory.add(0,item);
								while (betHistory.size() > 10) {
									betHistory.remove(betHistory.size()-1);
								}
								if(historyPopup != null && historyPopup.isShowing()){
									// The popup refresh waits 4 * 1000 + 5200 = 9200 ms after the
									// result arrives.
									handler.sendEmptyMessageDelayed(MSG_REFRESH_HISTORY, 4*1000 + 5200);
								}
								if(pendingMessages == null){
									pendingMessages = new ArrayList<ChatMessage>();
								}
								// pendingMessages is rebuilt for every result, so a result that
								// arrives before onGameEnd has flushed the previous one replaces
								// it.
								pendingMessages.clear();
								
								ChatMessage sysChatMessage = new ChatMessage();
								// Id -7 marks the system line that names the winner; onGameEnd
								// adds it to chat unchanged.
								sysChatMessage.setMsgId(-7);
								sysChatMessage.setContent("【系统消息】 本轮丘比特选中了：");
								List<ZodiacGiftInfo> zodiacGiftInfos = new ArrayList<>();
								ZodiacGiftInfo zodiacGiftInfo = new ZodiacGiftInfo(); 
								// With a null winner id the winner text is empty; the gift id is
								// still looked up from the same value.
								zodiacGiftInfo.setMessage(gameMessage.getMsgbody().getWinId() == null ? "":CommonUtils.getWinnerName(gameMessage.getMsgbody().getWinId()));
								zodiacGiftInfo.setGid(""+ CommonUtils.getGiftId(gameMessage.getMsgbody().getWinId()));
								zodiacGiftInfos.add(zodiacGiftInfo);
								sysChatMessage.setGifts(zodiacGiftInfos);
								pendingMessages.add(sysChatMessage);	
																
								
								for (GameUserInfo gameUserInfo : gameMessage.getMsgbody().getUsers()) {
									
									// allPrice is split by place value into three gift counts. For
									// allPrice 234567: 234567 / 100000 = 2 for gid 100024, 234567
									// % 100000 / 1000 = 34 for gid 2000214, and 234567 % 1000 /
									// 100f = 5.67 for gid 1. A count of zero adds no line.
									long allPrice = gameUserInfo.getAllPrice();
									int bJpj = (int) (allPrice / 100000);
									int xsh = (int) (allPrice % 100000 / 1000);
									float hm10 = allPrice % 1000 /100f ;
									
									
									List<ZodiacGiftInfo> zodiacGiftInfoList = new ArrayList<>();
									if(bJpj >0){
										ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
										giftInfo.setMessage(bJpj + "辆兰博基尼");
										giftInfo.setGid("100024");
										zodiacGiftInfoList.add(giftInfo);
									}
									if(xsh > 0){
										ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
										giftInfo.setMessage(xsh + "个小色孩");
										giftInfo.setGid("2000214");
										zodiacGiftInfoList.add(giftInfo);
									}
									if(hm10 >0){
										ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
										giftInfo.setMessage(hm10 + "个红玫瑰");
										giftInfo.setGid("1");
										zodiacGiftInfoList.add(giftInfo);
									}
									ChatMessage userMessage = new ChatMessage();
									userMessage.setNickname(gameUserInfo.getNickname() == null? "": gameUserInfo.getNickname());
									userMessage.setGifts(zodiacGiftInfoList);
									// Long.parseLong throws NumberFormatException for a uid string
									// that is not a whole number.
									userMessage.setUid(Long.parseLong(gameUserInfo.getUid()));
									userMessage.setMoney(gameUserInfo.getMoney());
									userMessage.setTokencoin(gameUserInfo.getTokencoin());
									pendingMessages.add(userMessage);
									
								}
								if(gameMessage.getMsgbody()!= null ){
									// The result display starts only when a winner id is present.
									// The chat lines built above wait in pendingMessages until
									// CupidView calls onGameEnd.
									if(cupidView!= null  && !UserChecks.isEmptyText(gameMessage.getMsgbody().getWinId())){
										cupidView.requestShowResult(gameMessage.getMsgbody().getWinId());
		                            }
		                        }
									 
								
								break;
							}					
						}	
					}
				}				
				break;
			case 90001:
				// Reconnects the existing game socket; if it has already been released, the user
				// is asked to enter the room again.
				if (gameManager != null) {
					gameManager.reconnect();
				} else {
					ToastUtils.show(getActivity(), "游戏链接异常，请重新进房。");
				}
				break;
			}
		};
	};
	private boolean isExit = false;
	private FrameLayout redPacketLayout;
	private RedPacketController redPacketController;
	private PopupWindow historyPopup;
	private PopupWindow instructionPopup;
	private ListView historyListView;
	private LinearLayout noDataView;
	private ZodiacHistoryAdapter historyAdapter;
	private ZodiacHistoryInfos historyInfos;
	private LayoutInflater mLayoutInflater;
	private ZodiacEffectSettings effectsSetting;
	CupidView cupidView;
	private RunwayMessagePresenter runwayManager;
	TranslateAnimation translateAnim;
	private ViewStub giftStub;

	private List<ChatMessage> pendingMessages;
	/**
	 * Only closes the chat's face panel while the chat or audience tab is selected; it never opens it.
	 */
	private void toggleVideo() {
      // Reached from clicks on the video area through onClick.
      if (((this.currentTab == 0) || (this.currentTab == 1)))
      {
        if (this.liveFragment.getInputManager().isFacePanelShown())
        {
          this.liveFragment.getInputManager().toggleFacePanel();
          return;
        }
      }
    }
	//本地观众进房
	private void enterRoom() {
		// The signed request carries the room id, the device mac and, when someone is logged in,
		// that user's token.
		NSAsyncHttpClient con = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		params.put("mac", NineShowApplication.macAddress);
		if(NineShowApplication.currentUser!=null){
			params.put("token", NineShowApplication.currentUser.getToken());
		}
		con.getSigned("https://api.app.example/v2/room_live/enterRoom", params, 
				new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							EnterRoomResultInfo response) {
						        // A null response comes from parseResponse swallowing a JSON
						        // syntax error. Any non-empty raw body is then handed to the
						        // session checker before the screen exits.
						        if(response!=null){
									handleEnterResult(response);
								}else{
									if(!TextUtils.isEmpty(rawJsonResponse)){
										new SessionChecker().handleErrorResponse(getActivity(),rawJsonResponse);
									}
									onExit();
								}
					}

					@Override
					public void onStart() {
						super.onStart();
						// Reuses the loading dialog if one exists; otherwise it is created, but
						// only while the fragment is attached to an activity.
						if(loadingDialog != null){
									loadingDialog.show();
								}else{
									if(getActivity() != null){
										loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "初始化房间信息……", false);
										loadingDialog.show();
									}

								}
					
					}
					
					@Override
					protected EnterRoomResultInfo parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// A syntax error is printed and null is returned, which sends onSuccess
						// down its exit path.
						EnterRoomResultInfo result = null;
						Gson gson = new GsonBuilder().create();
						try {
							result = gson.fromJson(rawJsonData,
									EnterRoomResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return result;
					}

					

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, EnterRoomResultInfo errorResponse) {

						// Any transport failure closes the loading dialog and leaves the room.
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
							onExit();
					}


				});
	}
	/**
	 * Newest-first list of at most 10 round results. It is filled by loadBetHistory and by the
	 * round-result branch, and it is shared with the history adapter.
	 */
	private ArrayList<ZodiacHistoryItem> betHistory = new ArrayList<>();
	
	//********************loadBetHistory*****************************/
	private void loadBetHistory() {
	    NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
	    NSRequestParams params = new NSRequestParams();

		client.getSigned("https://www.app.example/game/loveBet/getBetRecord", params, 
				new BaseJsonHttpResponseHandler<ZodiacHistoryInfos>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, ZodiacHistoryInfos response) {
						// Only code 200 replaces the list. A null data list becomes an empty list,
						// and a longer list keeps its first 10 entries.
						if(response != null && response.getCode() == 200){
							betHistory = response.getData();
							if(betHistory == null){
								betHistory = new ArrayList<>();
							}else{
								if(betHistory.size() > 10){
									ArrayList<ZodiacHistoryItem> recentHistory = new ArrayList<>();
									for (int i = 0; i < 10; i++) {
										recentHistory.add(betHistory.get(i));
									}
									betHistory = recentHistory;
								}
								
							}
						}
					}
					
					@Override
					public void onStart() {
						super.onStart();
					}
					
					@Override
					protected ZodiacHistoryInfos parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// Failed responses parse to null.
						if (isFailure) {
							return null;
						}
						if (!TextUtils.isEmpty(rawJsonData)) {
							Gson gson = new Gson();
							// The parsed object is also kept in historyInfos; for an empty body
							// the method returns whatever historyInfos already held.
							historyInfos = gson.fromJson(
									rawJsonData, ZodiacHistoryInfos.class);
                            Logger.logInfo("zodiac_history", "size="+ historyInfos.getData().size());
						}
						return historyInfos;
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ZodiacHistoryInfos errorResponse) {
                        Logger.logError("zodiac_history", "statusCode" + statusCode);
                    }
				});
		}
	/**刷新余额*/
	private void refreshBalance() {
		// Both labels show the shared current user's values; nothing changes while no one is
		// logged in or before the views are bound.
		if(NineShowApplication.currentUser!=null){
			if(dianValueText!=null){
				dianValueText.setText(NineShowApplication.currentUser.getTokencoin()+"");
			}
			if(coinValueText!=null){
				coinValueText.setText(NineShowApplication.currentUser.getMoney()+"");
			}
		}
	}
	private View tabTagView;
	/**
	 * <p>确认退出</p>
	 * */
	private void confirmExit() {
		// The cancle callback is the one wired to onExit; confirm does nothing.
		CommonUtils.showConfirmDialog(
				getActivity(),
				getString(R.string.hall_cacle),
				getString(R.string.ensure),
				getString(R.string.exit_cupid_game),
				AppConstants.CONFIRM_DIALOG_STYLE, new CommonUtils.ConfirmCallback() {

					@Override
					public void cancle() {
						onExit();
					}

					@Override
					public void confirm(String reason) {
					}
				});
	}
	
	@Override
	public void onExit() {
		// There are two ways out. With more than one back-stack entry, only the game connections
		// are released, queued handler work is dropped and this fragment is popped. Otherwise the
		// activity is finished and every helper is released.
		FragmentManager fragmentManager = getFragmentManager();
		if(fragmentManager!=null&&fragmentManager.getBackStackEntryCount()>1){
			Log.e(logTag, fragmentManager.getBackStackEntryCount()+"STACK");
			releaseGameConnections();
			if(handler!=null){
				handler.removeCallbacksAndMessages(null);
			}
			fragmentManager.popBackStack();
		}else{
			exitFlag = true;
			if(getActivity()!=null){
				getActivity().finish();
			}
			if(giftMarquee!=null){
				giftMarquee.stopRunway();
			}
			if(runwayView!=null){
				runwayView.stopRunway();
			}
			if(cupidView!=null){
				cupidView.release();
				cupidView=null;
			}
			if(giftBroadcaster!=null){
				giftBroadcaster.release();
			}
			if(giftViewManager!=null){
				giftViewManager.releaseGifts();
			}
			releaseGameConnections();
			
			if(handler!=null){
				handler.removeCallbacksAndMessages(null);
				// The handler is nulled after its queue is cleared; onKeyDown checks for null
				// before posting to it.
				handler = null;
			}
			// Two app broadcasts are sent by action name once the room is closed.
			BroadcastManager.getInstance()
			.sendBroadcast("action_closeing_liveroom",BroadcastDispatcher.DEFAULT_TYPE,null);
			BroadcastManager.getInstance()
			  		.sendBroadcast("action_refersh_badge",BroadcastDispatcher.DEFAULT_TYPE,null);
			  return;
		}
		
	}

	private void releaseGameConnections() {
		// Each manager is released and then nulled, so a second call does nothing.
		if(gameDataManager!=null){
			gameDataManager.release();
			gameDataManager = null;
		}
		if(gameManager!=null){
			gameManager.disconnect();
			gameManager = null;
		}
	}
	/**
	 * 弹出游戏记录
	 */
	private void showHistoryPopup() {
		//初始化View;
			mLayoutInflater = LayoutInflater.from(getActivity());
			// A new popup is built on every call, and the inflater is kept in mLayoutInflater for
			// the adapter.
			View xyylview = mLayoutInflater.inflate(R.layout.zodiac_history, null);
			historyListView = (ListView) xyylview.findViewById(R.id.zodiac_history_lv);
			noDataView = (LinearLayout) xyylview.findViewById(R.id.zodiac_history_nodata_rl);
			RelativeLayout xyylLinear = (RelativeLayout) xyylview.findViewById(R.id.zodiac_history_view);
			ImageView xyylClose = (ImageView) xyylview.findViewById(R.id.btn_close);
			
			historyPopup = new PopupWindow(xyylview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			historyPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			historyPopup.setAnimationStyle(R.style.popShowZodiacHistoryAnimStyle);

			int distanceTitle = CommonUtils.dpToPx(getActivity(), 80.0F);
			// Shown 80 dp below the top of the fragment view, centred horizontally.
			historyPopup.showAtLocation(getView(), Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, distanceTitle);
			WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
			// Dims the whole window to 0.39 alpha while the popup is open; the dismiss listener
			// puts it back to 1.
			layoutParams.alpha = 0.39f;
			getActivity().getWindow().setAttributes(layoutParams);
			historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
					layoutParams.alpha = 1f;
					getActivity().getWindow().setAttributes(layoutParams);
				}
			});
			
			xyylClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					historyPopup.dismiss();
					if(historyAdapter != null){
						historyAdapter = null;
					}
				}
			});
			
			// isHistoryEmpty records which of the two views is visible, so that the delayed
			// refresh can swap them.
			if(betHistory != null && betHistory.size() > 0){
				isHistoryEmpty = false;
				historyListView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.INVISIBLE);
				// The adapter is given betHistory itself, so rows that round results insert in
				// place appear on the next notifyDataSetChanged.
				historyAdapter = new ZodiacHistoryAdapter(getActivity(), betHistory,mLayoutInflater,null,2);
				historyListView.setAdapter(historyAdapter);
			}else{	
				isHistoryEmpty = true;
				historyListView.setVisibility(View.INVISIBLE);
				noDataView.setVisibility(View.VISIBLE);
			}
	}
	
	public void onGameText(String message){
        
    }
	 
	/**
	 * <p>设置玩法说明</p>
	 */
	private void showInstructionPopup() {
		// Built once and reused; its close button is routed through the R.id.close case of
		// onClick.
		if (null == instructionPopup) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.zodiac_instruction, null);
			instructionPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			instructionPopup.setTouchable(true);
			instructionPopup.setOutsideTouchable(true);
			instructionPopup.setFocusable(true);
			instructionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			view.findViewById(R.id.close).setOnClickListener(this);
		}
		instructionPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Shows an incoming gift in the first free gift display slot.
	 */
	private void showGiftSlot(String giftKey) {
		if (giftViewManager != null) {
			// Slot one free: start it (3910). Slot one busy with the same group key: nothing,
			// because that slot already shows this group. Slot one busy with another key: start
			// slot two (3911), unless slot two is busy too.
			if (giftViewManager.showingOne) {
				if (!TextUtils.isEmpty(giftViewManager.keyOne) && giftViewManager.keyOne.equals(giftKey)) {
					return;
				}
				if (giftViewManager.showingTwo) {
					return;
				}
				Logger.logInfo("MBLiveGiftViewManager", "2号展示位   开始却消息");
				giftViewManager.forwardToQueue(3911, "");
			} else {
				Logger.logInfo("MBLiveGiftViewManager", "1号展示位   开始消息");
				giftViewManager.forwardToQueue(3910, "");
			}
		}
	}

	@SuppressLint("NewApi")
	public void updateTabIndicator(final int index){
      // Indicator width is the measured title width plus 8 px. Page 1 measures tab02Text and page
      // 2 measures tab03Text.
      ViewGroup.LayoutParams margin = this.tabTagView.getLayoutParams();
      int tabTagW = 0;
      switch (index){
        case 0:
          tabTagW = CommonUtils.getTextWidth(this.tab00Text, this.tab00Text.getText().toString());
          break;
        case 1:
        	tabTagW = CommonUtils.getTextWidth(this.tab02Text, this.tab02Text.getText().toString());
          break;
        case 2:
        	tabTagW = CommonUtils.getTextWidth(this.tab03Text, this.tab03Text.getText().toString());
          break;
		default:
			break;
      }
      margin.width = (tabTagW + 8);
      this.tabTagView.setLayoutParams(margin);
      // The indicator slides from the last stored offset to the new one, which is then stored for
      // the next call.
      int curOffset = getIndicatorOffset(index, tabTagW);
      animateIndicator(indicatorOffset, curOffset);
      indicatorOffset = curOffset;
    }
	public void selectTab(int curIndex){
        // tabWidth falls back to the screen width the first time a tab is selected.
        if (this.tabWidth == 0) {
          this.tabWidth = this.screenWidth;
        }
        this.tab00Text.setTextColor(curIndex == 0 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        this.tab02Text.setTextColor(curIndex == 1 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        this.tab03Text.setTextColor(curIndex == 2 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        // This slide uses tab indices as pixel offsets. updateTabIndicator then starts its own
        // slide on the same view, which replaces this one.
        animateIndicator(this.lastTab, curIndex);
        this.lastTab = curIndex;
        this.currentTab = curIndex;
        updateTabIndicator(curIndex);
    }
	/**
	 * Page 1 is centred on the screen and the others are placed by thirds of tabWidth, all shifted
	 * 4 px left. With tabWidth and screen width 1080: page 0 gives 0 + 135 - 4 = 131, page 2 gives
	 * 720 + 135 - 4 = 851, and page 1 with a 100 px title gives 540 - 50 - 4 = 486.
	 */
	public int getIndicatorOffset(int tabPosition, int i){
        int tabCenterX = this.tabWidth / 4;
        int scrollPos;
        if (tabPosition == 1) {
          scrollPos = NineShowApplication.getScreenWidth(getActivity()) / 2 - i / 2;
        }
        else {
          scrollPos = this.tabWidth / 3 * tabPosition + this.tabWidth / 8;
        }
       scrollPos-= 4;

        return scrollPos;
    }
	/**
	 * Serves the three prebuilt pages; the length of the titles array sets the page count.
	 */
	public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter{
        private String[] titles = {"聊天", "观众(10000)", "更多"};
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
        	// Returns the instance stored in pages, so initViews must fill the array before it
        	// sets this adapter.
        	return pages[position];
		}

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    
        
      }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        StatusBarUtil2.setColor(getActivity(),getResources().getColor(R.color.blue));
        effectsSetting = new ZodiacEffectSettings(getActivity());
        // initVideoView must run before initViews, which reads the video layout and hands it to
        // the effects helper. enterRoom runs after both because its callback uses the pages and
        // the pager that initViews creates.
        initVideoView(getView());
        initViews(getView());
        enterRoom();

        // Created after enterRoom has been started; chat id 25 in handleMessage calls this
        // presenter.
        runwayManager = new RunwayMessagePresenter(giftMarquee,getActivity(),this);
        TextFormatter.getInstance();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_zodiac_history:
				showHistoryPopup();
				break;
			case R.id.iv_back:
				// Leaving with bet results on the game view asks for confirmation first; otherwise
				// the room is left at once.
				if(cupidView != null && cupidView.hasBetResults()){
					confirmExit();
				}else {
					onExit();
				}
				break;
			case R.id.zodiac_effects:
				// Flips the saved gift-effect setting and swaps the icon to match; handleMessage
				// reads the same setting for ids 8 and 9.
				if(effectsSetting.isGiftEffectEnabled()){
					effectsSetting.setGiftEffectEnabled(false);
					effectsIcon.setImageResource(R.drawable.zodiac_close_effects);
				}else{
					effectsSetting.setGiftEffectEnabled(true);
					effectsIcon.setImageResource(R.drawable.zodiac_open_effectse);
				}
				break;
			case R.id.zodiac_instruction:
				showInstructionPopup();
				break;
			case R.id.close:
				if(instructionPopup != null && instructionPopup.isShowing()){
					instructionPopup.dismiss();
				}
				break;
			case R.id.rl_coin_value:
			case R.id.rl_dian_value:
				//充值中心
				getActivity().startActivity(new Intent(getActivity(),ZhifuActivity.class));
				break;
			case R.id.ns_live_video_rela:
				toggleVideo();
				break;
			case R.id.tab_00:
				// Tabs 0 and 1 both show pager page 0 and pick the chat pager's inner page 0 or 1;
				// tabs 2 and 3 set the inner page to 1 and show pager pages 1 and 2.
				if (this.currentTab != 0){
					this.currentTab = 0;
					viewPager.setCurrentItem(0);
					getFragment().chatViewPager.setCurrentItem(0);
				}
				break;
			case R.id.tab_01:
				if (this.currentTab != 1){
					this.currentTab = 1;
					viewPager.setCurrentItem(0);
					getFragment().chatViewPager.setCurrentItem(1);
				}
				break;
			case R.id.tab_02:
	            // Unlike the other tabs, this one moves the pagers even when it is already
	            // selected.
	            this.currentTab = 2;
	            getFragment().chatViewPager.setCurrentItem(1);
	            viewPager.setCurrentItem(1);
	            break;
			case R.id.tab_03:
				if (this.currentTab != 3){
					this.currentTab = 3;
					getFragment().chatViewPager.setCurrentItem(1);
					viewPager.setCurrentItem(2);
				}
				break;
		default:
			break;
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ns_cupid_layout, null);
	}
	
	@Override
	public void onDestroy() {
		// The loading dialog is closed here so that it does not outlive the fragment.
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	long lastBackTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double press to leave: a press at 0 s shows a toast and sets isExit, a press at 1.5 s
		// exits, and a press at 2.5 s starts over because MSG_RESET_EXIT cleared the flag at 2 s.
		// With bet results on the game view, the confirmation dialog is shown instead.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(cupidView != null && cupidView.hasBetResults()){
				confirmExit();
			}else if(!isExit){
				isExit = true;	
				ToastUtils.showLong(getActivity(), "再按一次退出游戏房");
				if(handler != null){
					handler.sendEmptyMessageDelayed(MSG_RESET_EXIT, EXIT_CONFIRM_DELAY);
				}
			}else{
				onExit();
			}
			// Back returns false and every other key returns true; what that means is up to the
			// caller.
			return false;
		}
		return true;
	}

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd("十二生肖");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart("十二生肖");
        // Balances are redrawn on every resume, picking up changes made while the screen was
        // hidden.
        refreshBalance();
    }
    
    /**
     * <p>初始化视频画面</p>
     * */
	@SuppressLint("WrongViewCast")
	private void initVideoView(View linear) {
		liveVideoLayout = (RelativeLayout)linear.findViewById(R.id.ns_live_video_rela);
		liveVideoLayout.setOnClickListener(this);
		ViewGroup.LayoutParams params = liveVideoLayout.getLayoutParams();
        params.width = NineShowApplication.getScreenWidth(getActivity());
        // The video area is kept at 4:3, for example width 1080 gives height 810.
        params.height = params.width * 3 / 4;
        liveVideoLayout.setLayoutParams(params);
        cupidView = (CupidView) linear.findViewById(R.id.cv_gm_cupid);
        // This fragment receives the game view's callbacks, including onGameEnd.
        cupidView.setGameListener(this); 
	}
	@Override
	public void onGameEnd() {
		// Flushes the lines built by the last round result into chat.
		if(pendingMessages != null && liveFragment != null){
            for (ChatMessage chatMessage : pendingMessages) {
            	
            	if(chatMessage.getMsgId() == -7){
            		liveFragment.addMessage(chatMessage);
            	}else{
                    	// Each user line is tagged -5 and given the game name. For the logged-in
                    	// user the same object is then re-tagged -6, added again, and its money
                    	// and token coins are copied onto the current user.
                    	chatMessage.setMsgId(-5);
						chatMessage.setGameName("爱神之箭");
                    	liveFragment.addMessage(chatMessage);
                    if(NineShowApplication.currentUser != null){
                        if(NineShowApplication.currentUser.getUid() == chatMessage.getUid()){
                        	chatMessage.setMsgId(-6);
                        	liveFragment.addMessage(chatMessage);
                            //这里设置当前游戏币
                            NineShowApplication.currentUser.setMoney(chatMessage.getMoney());
	                        NineShowApplication.currentUser.setTokencoin(chatMessage.getTokencoin());
	                        refreshBalance();
                        }
                    }
            	}
            }
		}	
	}
	
	//获取房间信息
	@Override
	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	//获取礼物动画控制
	@Override
	public GiftPanelManager getPagerAdapter() {
		return giftBroadcaster;
	}

	//获取根布局
	@Override
	public View getRootView() {
		return getView();
	}

	//获取当前用户
	@Override
	public UserBase getLoggedInUser() {
		// userManager exists only after a successful room entry. This getter returns null before
		// that, while getUserList, getCurrentUser, updateUser, setCurrentChatUser and removeUser
		// use it directly.
		if(userManager==null){
			return null;
		}
		return userManager.getChatTarget();
	}

	@Override
	public void refreshPanel() {
		viewPager.setCurrentItem(1);
	}

	//获取用户列表
	@Override
	public ArrayList<UserBase> getUserList() {
		return userManager.getRecentUsers();
	}

	@Override
	public void showLoading() {
		
	}

	@Override
	public void showPublicChat() {
		currentTab = 0;
		viewPager.setCurrentItem(0);
		getFragment().chatViewPager.setCurrentItem(0);
	}

	@Override
	public UserBase getCurrentUser() {
		return userManager.getPrivateTarget();
	}

	@Override
	public void hideLoading() {
		
	}

	@Override
	public void refreshUserList() {
		// Runs later on the main thread through the pager's message queue and restores the normal
		// layout: the chat position area collapses below the indicator and the backgrounds become
		// opaque.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0);
				layoutParams.addRule(RelativeLayout.BELOW,R.id.moretab_indicator);
				chatPositionLayout.setLayoutParams(layoutParams);
				liveBroadcastLayout.setBackgroundColor(liveBroadcastLayout.getResources()
						.getColor(R.color.ns_live_broadcast_bg));
				viewPager.setBackgroundColor(getResources()
						.getColor(R.color.live_bg));
				if(liveFragment!=null){
					liveFragment.getChatViewPager().setBackgroundColor(
							getResources().getColor(R.color.live_bg));
				}
				viewPager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false lets the pager handle swipes again.
						return false;
					}
				});
				// The chat toolbar comes back only on the chat tabs; inputActive is then cleared
				// for isMicOn.
				if((currentTab ==0)||(currentTab ==1)){
					if (liveFragment!=null)
						liveFragment.setToolbarVisible(true);
						
				}
				inputActive=false;
			}
		});
	}

	@Override
	public void closePanel() {
	
	}

	@Override
	public void blockUser(UserBase todoUser) {
		
	}

	@Override
	public void showMessage(String content) {
		
	}

	@Override
	public void dismiss() {
		giftBroadcaster.dismiss();	
	}

	@Override
	public void updateUser(UserBase currentUser) {
		userManager.addRecentUser(currentUser);
	}

	@Override
	public void setCurrentChatUser(UserBase currentUser) {
		userManager.setChatTarget(currentUser);
	}

	@Override
	public void setVisible(boolean visible) {
		
	}

	@Override
	public boolean isFullscreen() {
		return true;
	}

	@Override
	public void showRoomMenu() {
		viewPager.setCurrentItem(0);	
	}

	@Override
	public void setCurrentIndex(int currentIndex) {
		
		
	}

	@Override
	public Activity getContext() {
		return getActivity();
	}

	@Override
	public void onRefresh2() {
		
	}

	@Override
	public ChatManager getPanelController() {
		return userManager;
	}

	@Override
	public ChatSocketManager getSeatController() {
		return gameManager;
	}

	@Override
	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public boolean isMicOn() {
		return inputActive;
	}

	@Override
	public String getRoomId() {
		return roomId;
	}

	@Override
	public void showPrivateChat() {
		currentTab = 0;
		viewPager.setCurrentItem(0);
		getFragment().chatViewPager.setCurrentItem(1);
	}

	@Override
	public boolean isLandscape() {
		return false;
	}

	@Override
	public LiveChatFragment getFragment() {
		return liveFragment;
	}

	@Override
	public int getPosition() {
		// Holds the last keyboard height from the resize listener, or 0 after the keyboard has
		// hidden.
		return keyboardHeight;
	}

	@Override
	public void resetInput() {
		
	}

	@Override
	public UserBase getMasterUser() {
		return NineShowApplication.currentUser;
	}

	@Override
	public ViewStub getViewStub() {
		return giftStub;
	}
	
	public void setGiftStub(ViewStub giftStub) {
		this.giftStub = giftStub;
	}

	/**
	 * 键盘高度
	 */
	private int keyboardHeight;
	private boolean isHistoryEmpty = false;
	private ViewStub giftStubView;
	private GiftViewManager giftViewManager;
	@Override
	public boolean isLoading() {
		// Delegates to the chat page, and reports false before that page exists.
		if(liveFragment != null){
			return liveFragment.isLoading();
		}
		return false;
	}
	
	@Override
	public void addUser(UserBase currentMaster) {
		if(userManager!=null){
			userManager.addRecentUser(currentMaster);
		}
		if(giftBroadcaster!=null){
			giftBroadcaster.setTargetUser(currentMaster);
		}
	}

	@Override
	public void setGameChatUser(UserBase currentUser) {
		if(userManager!=null){
			userManager.addRecentUser(currentUser);
		}
	}

	@Override
	public void setEnabled(final boolean isLinkMicro) {
		viewPager.post(new Runnable() {
            @Override
            public void run() {
            	// Input mode: the chat toolbar is hidden on the chat tabs only when called with
            	// false, which is how the keyboard listener calls it.
            	if((isLinkMicro==false)&&((currentTab ==0)||(currentTab ==1))){
            		liveFragment.setToolbarVisible(false);
            	}
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0);
				chatPositionLayout.setLayoutParams(layoutParams);
				liveBroadcastLayout.setBackgroundResource(R.color.ns_live_broadcast_bg);
				if(liveFragment!=null){
					liveFragment.getChatViewPager().setBackgroundColor(
							getResources().getColor(R.color.ns_live_bg_trans));
				}
				viewPager.setBackgroundColor(
						getResources().getColor(R.color.ns_live_bg_trans));
				viewPager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Consumes every touch, so the pager cannot be swiped while input mode is
						// on.
						return true;
					}
				});
				inputActive = true;
            	
            }
        });
	}

	public void onSeatChanged() {
		
	}

	private void showViewerCount(RoomInfo roomInfo2) {
		  // The initial audience count comes from the room's user count.
		  audienceCount =  roomInfo2.getUsercount();
		  tab02Text.setText("观众(" + audienceCount + ")");
	}

	private void handleEnterResult(EnterRoomResultInfo response) {
		// Only code 200 sets up the room, and even then a blocked or kicked user is sent out
		// before any state is stored.
		if (response.getCode() == 200) {
			RoomInfo data = response.getData();
			if (data.isIs_block()) {
				ToastUtils.showLong(getActivity(), "你已被封禁，请联系官方人员解禁");
				onExit();
				return;
			}
			if (data.isIs_kicked()) {
				ToastUtils.showLong(getActivity(), "你已被踢出房间");
				onExit();
				return;
			}
			roomInfo = data;
			showViewerCount(data);
			liveFragment.initDefaultMessages(NineShowApplication.currentUser);
			chatListFragment.loadAudienceList();
			// Both sockets are connected before ChatManager is built, because it takes
			// gameDataManager; the game view gets gameManager for sending bets.
			gameDataManager = ChatClientManager.getInstance();
			gameDataManager.init(NineShowApplication.currentUser, handler, data);
			gameDataManager.connect();
			gameManager = ChatSocketManager.getInstance();
			gameManager.init(NineShowApplication.currentUser, handler, data);
			gameManager.connect();
			if (cupidView != null) {
				cupidView.setGameSender(gameManager);
			}
			userManager = new ChatManager(getActivity(), gameDataManager, this, true);
			if (data.isbanspeek()) {
				userManager.muted = true;
			}
			// The gift panel needs viewPager and inputStub, which initViews has already bound.
			giftBroadcaster = new GiftPanelManager(this, viewPager, 3, inputStub);
			// The anchor becomes the default target for both chat and gifts; Long.valueOf throws
			// for an artist uid that is not a number.
			UserBase anchorUser = new UserBase(Long.valueOf(data.getArtistuid()).longValue(), data.getNickname());
			userManager.setChatTarget(anchorUser);
			giftBroadcaster.setTargetUser(anchorUser);
			// A red packet controller is built here only if the room carries a packet and no red
			// packet broadcast has already built one.
			if (data != null && data.getRedbag() != null && redPacketController == null) {
				redPacketController = new RedPacketController(getActivity(), redPacketLayout, data);
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Bet history is requested only after a successful entry.
			loadBetHistory();
		} else if (4401 == response.getCode()) {
			ToastUtils.showLong(getActivity(), "已在黑名单");
			onExit();
		} else if (4402 == response.getCode()) {
			ToastUtils.showLong(getActivity(), "已在房间中");
			onExit();
		} else if (4000 == response.getCode()) {
			ToastUtils.showLong(getActivity(), "网络异常，请检查网络连接");
			onExit();
		} else {
			String message = response.getMessage();
			String text = TextUtils.isEmpty(message) ? "初始化信息失败，请重试" : message;
			ToastUtils.showLong(getActivity(), text + " 错误码：" + response.getCode());
			onExit();
		}
	}

	/**
     * <p>初始化TAB</p>
     * <p>初始化礼物动画</p>
     * <p>初始化礼物控制台</p>
     * <p>初始化用户列表</p>
     * <p>初始化键盘弹出监听</p>
     * */
	private void initViews(View view) {
    	inputStub = (ViewStub)view.findViewById(R.id.vs_input_layout);
    	// Screen width in pixels from the default display.
    	screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    	videoHeight = liveVideoLayout.getHeight();
    	rootLayout = (RelativeLayout) view.findViewById(R.id.ns_live_room_root);
    	giftGroupView = (FrameLayout) view.findViewById(R.id.ns_groupgiftview);
    	giftMarquee = (TextViewRunway) view.findViewById(R.id.ns_live_gift_marquee);
    	viewPager = (ViewPager) view.findViewById(R.id.moretab_viewPager);
    	// A limit of 3 keeps all three pages alive while the user moves between them.
    	viewPager.setOffscreenPageLimit(3);
    	indicatorLayout = (LinearLayout) view.findViewById(R.id.moretab_indicator);
    	chatPositionLayout = view.findViewById(R.id.chat_position_layout);
    	tab00Text = (TextView) view.findViewById(R.id.tab_00);
    	tab01Text = (TextView) view.findViewById(R.id.tab_01);
    	tab02Text = (TextView) view.findViewById(R.id.tab_02);
    	tab03Text = (TextView) view.findViewById(R.id.tab_03);
    	tabTagView = view.findViewById(R.id.tab_tag);
    	//create effects manager that deal with various gift effects
    	effectsManager = new GiftEffectHelper(liveVideoLayout, giftGroupView);
    	tab00Text.setOnClickListener(this);
    	tab01Text.setOnClickListener(this);
    	tab02Text.setOnClickListener(this);
    	tab03Text.setOnClickListener(this);
    	// Page swipes go through selectTab, so titles and the indicator follow the pager.
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
				Logger.logDebug("dsvssdsvs", ""+position);
				selectTab(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
    	liveFragment = new LiveChatFragment();
    	liveFragment.setChatMode(3);
    	liveFragment.setLiveRoomPresenter(this);
    	pages[0] = liveFragment;
        chatListFragment = new AudienceListFragment();
        chatListFragment.setRoom(this);
        pages[1] = chatListFragment;
        extraFragment = new LiveNewMoreFragment();
        pages[2] = extraFragment;
        // Pages are hosted by the child fragment manager, so they belong to this fragment.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        liveBroadcastLayout = (LinearLayout) view.findViewById(R.id.live_broadcast_linear);
        runwayView = (TextViewRunway) liveBroadcastLayout.findViewById(R.id.runway);
        giftStubView = (ViewStub) view.findViewById(R.id.vs_showgift_layout);
        //礼物展示控制台
        giftViewManager = new GiftViewManager(getContext(),giftStubView,roomInfo);
        redPacketLayout = (FrameLayout) view.findViewById(R.id.fl_redpacket);
        effectsIcon = (ImageView) view.findViewById(R.id.zodiac_effects);
        view.findViewById(R.id.zodiac_instruction).setOnClickListener(this);
        effectsIcon.setOnClickListener(this);
        // The icon starts in step with the saved effect setting.
        if(effectsSetting.isGiftEffectEnabled()){
        	effectsIcon.setImageResource(R.drawable.zodiac_open_effectse);
        }else{
        	effectsIcon.setImageResource(R.drawable.zodiac_close_effects);
        }
        final ResizeLayout resizeLayout = (ResizeLayout) view.findViewById(R.id.resizelayout);
        resizeLayout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener() {
			@Override
			public void onKeyboardShown(int keyboardHeight){
				// While the gift panel's custom input is open the keyboard belongs to it, so its
				// height is not recorded and the layout is left alone.
				if(giftBroadcaster != null && giftBroadcaster.customInputVisible){
					return;
				}
				ZodiacFragment2.this.keyboardHeight = keyboardHeight;
				if((currentTab ==0)||(currentTab ==1)){
					setEnabled(false);
				}
			}

			@Override
			public void onKeyboardSizeChanged(int keyboardHeight) {
				
			}

			@Override
			public void onKeyboardHidden() {
				// If the custom count view is showing, the keyboard closing hides it and nothing
				// else changes. Otherwise the height is reset, and on the chat tabs the normal
				// layout returns unless the chat input is still shown.
				if(giftBroadcaster!=null&&giftBroadcaster.customCountView!=null
						&&giftBroadcaster.customCountView.isShown()){
					giftBroadcaster.hideCustomInput();
					return;
				}
				keyboardHeight = 0;
				if((currentTab ==0)||(currentTab ==1)){
					if (!(liveFragment.isInputShown()))
						refreshUserList();
				}
			}
		});
        // Initial selection uses the default currentTab of 0.
        selectTab(currentTab);
        giftStub = (ViewStub) view.findViewById(R.id.live_luckdraw_stub);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rl_coin_value).setOnClickListener(this);
        view.findViewById(R.id.rl_dian_value).setOnClickListener(this);
    	dianValueText = (TextView) view.findViewById(R.id.tv_dian_value);
    	coinValueText = (TextView) view.findViewById(R.id.tv_coin_value);
    	// Fills the balance labels as soon as they are bound.
    	refreshBalance();
    	historyIcon = (ImageView) view.findViewById(R.id.iv_zodiac_history);
    	historyIcon.setOnClickListener(this);
    }
	/**
     * Slides the tab indicator from one horizontal offset to another.
     */
    private void animateIndicator(int d, int l)
    {
      // Fill-after keeps the indicator at its end position once the 100 ms slide finishes.
      this.translateAnim = new TranslateAnimation(d, l, 0.0F, 0.0F);
      this.translateAnim.setDuration(100L);
      this.translateAnim.setFillEnabled(true);
      this.translateAnim.setFillAfter(true);
      this.tabTagView.startAnimation(this.translateAnim);
    }
    
    private void setCountdownImage(ImageView imageView, int num) {
    	// Maps a digit from 0 to 9 to its countdown image; any other value leaves the image
    	// unchanged.
    	switch(num){
    	case 0 :
    		imageView.setImageResource(R.drawable.zodiac_countdown_zero);
    		break;
    	case 1 :
    		imageView.setImageResource(R.drawable.zodiac_countdown_one);
    		break;
    	case 2 :
    		imageView.setImageResource(R.drawable.zodiac_countdown_two);
    		break;
    	case 3 :
    		imageView.setImageResource(R.drawable.zodiac_countdown_three);
    		break;
    	case 4 :
    		imageView.setImageResource(R.drawable.zodiac_countdown_four);
    		break;
    	case 5 :
    		imageView.setImageResource(R.drawable.zodiac_countdown_five);
    		break;
    	case 6 :
    		imageView.setImageResource(R.drawable.zodiac_countdown_six);
    		break;
    	case 7 :
    		imageView.setImageResource(R.drawable.zodiac_countdown_seven);
    		break;
    	case 8 :
    		imageView.setImageResource(R.drawable.zodiac_countdown_eight);
    		break;
    	case 9 :
    		imageView.setImageResource(R.drawable.zodiac_countdown_nine);
    		break;
    	default:
    		break;
    	}
    }

    @Override
    public void removeUser(UserBase user) {
        // Relies on userManager, which exists only after a successful room entry.
        userManager.removeUser(user);
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void followUser(UserBase user) {
    }
}
