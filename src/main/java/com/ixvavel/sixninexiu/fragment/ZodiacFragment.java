/*
 * Runs a twelve-zodiac game room screen. It enters a room over HTTP, then routes chat-socket and
 * game-socket text through one Handler that updates the chat, audience, gift, red-packet and
 * countdown views. Game messages drive a countdown whose last 18 seconds are the draw phase. They
 * also aim the wheel using a position table read from a raw JSON resource, and queue result
 * messages that reach the chat only when the wheel animation finishes. Four tab labels map onto a
 * three-page ViewPager plus the chat fragment's inner pager. The class is also the
 * RoomPanelCallbacks host for its child fragments and panels, and several objects it hands out
 * exist only after a successful room entry. Leaving goes through onExit, which sets pendingExit so
 * that onPause closes the sockets and the timer.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import com.ixvavel.sixninexiu.common.util.CountDownTimer2;
import com.ixvavel.sixninexiu.common.util.GiftEffectHelper;
import com.ixvavel.sixninexiu.common.util.GiftPanelManager;
import com.ixvavel.sixninexiu.common.util.GiftViewManager;
import com.ixvavel.sixninexiu.common.util.LiveSeatPanel;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RedPacketController;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.RunwayMessagePresenter;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ZodiacBetsManager;
import com.ixvavel.sixninexiu.lib.view.ZodiacView;
import com.ixvavel.sixninexiu.login.SessionChecker;
import com.ixvavel.sixninexiu.storage.ZodiacEffectSettings;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.TextViewRunway;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件描述：十二生肖
 */
public class ZodiacFragment extends Fragment implements RoomPanelCallbacks, View.OnClickListener, KeyDownFragment {

    /**
     * Tag for the android Log calls; the Logger debug lines use logTag instead.
     */
    private static String TAG = "ZodiacFragment";

    /**
     * Posted with a 2000 ms delay after a first back press. When handled it clears
     * backPressPending, so a press after that window starts the two-press sequence again.
     */
    private static final int MSG_EXIT_RESET = 5001;

    private static final int MSG_RESERVED_6666 = 6666;

    /**
     * Soft-keyboard height reported by the ResizeLayout listener, reset to 0 when the keyboard
     * hides; getPosition returns it to callers.
     */
    private int keyboardHeight;

    private String logTag = "ZodiacFragment";

    /**
     * Set only by onExit. onPause releases the chat client, the game session and the timer only
     * while this is true, so an ordinary pause keeps all of them running.
     */
    private boolean pendingExit = false;

    private int screenWidth;

    private ViewStub luckDrawStub;

    private static final int EXIT_DELAY_MS = 2000;

    private ChatClientManager roomGiftManager;

    private ChatSocketManager gameSession;

    private RoomInfo roomInfo;

    private ChatManager userManager = null;

    private int screenHeight;

    /**
     * Pages served by ZodiacPagerAdapter. initTabViews fills slots 0 to 2, and the adapter reports
     * three pages, so slot 3 is never asked for.
     */
    private Fragment[] tabFragments = new Fragment[4];

    private AudienceListFragment interactionTab;

    private ViewStub giftShowStub;

    private ImageView countdownDescImage;

    private ImageView countdownTensImage;

    private ImageView countdownOnesImage;

    private ImageView effectsToggleImage;

    private ImageView historyIcon;

    private PopupWindow instructionPopup;

    private LayoutInflater historyInflater;

    /**
     * True between a first back press and the delayed MSG_EXIT_RESET; a second back press while it
     * is true calls onExit.
     */
    private boolean backPressPending;

    //获取观众数
    private int viewerCount;

    private GiftViewManager giftViewManager;

    private ViewStub inputLayoutStub;

    private ZodiacEffectSettings effectsSwitch;

    private FrameLayout giftGroupLayout;

    private boolean touchBlocked = false;

    private LiveSeatPanel giftDisplay;

    /**
     * Sent as the rid parameter when entering the room and returned by getRoomId.
     */
    private String roomId = "99001";

    /**
     * 跑道飘屏
     **/
    private TextViewRunway giftMarquee;

    /**
     * 公告飘屏
     **/
    private TextViewRunway broadcastMarquee;

    private LinearLayout broadcastLayout;

    private GiftPanelManager inputController;

    private FrameLayout redPacketLayout;

    private View chatPositionLayout;

    private RunwayMessagePresenter giftMarqueeHelper;

    private RelativeLayout liveVideoLayout;

    private RelativeLayout rootLayout;

    /**
     * Built on the first startCountdown call together with its tick listener; every later call
     * only restarts it with a new duration.
     */
    private CountDownTimer2 countDownTimer;

    private RedPacketController redPacketView;

    private Dialog loadingDialog;

    private View tabIndicator;

    private GiftEffectHelper danmakuManager;

    /**
     * Selected label index 0 to 3. Labels 0 and 1 both sit on pager page 0 and pick the chat
     * fragment's inner page 0 or 1; label 2 is page 1 and label 3 is page 2.
     */
    private int currentTab;

    private LiveChatFragment chatTab;

    private LiveGiftFragment giftTab;

    /**
     * Indexed by the inner wheel position when a result is built, so the inner positions in the
     * raw table must be 0 to 3. The outer array below has 12 entries, so outer positions must be 0
     * to 11. The chosen resource id, turned into a string, is stored as the gid of the result
     * entry.
     */
    private int[] innerIconRes = {R.drawable.zodiac_bets_horse, R.drawable.zodiac_bets_dog, R.drawable.zodiac_bets_horse, R.drawable.zodiac_bets_dog};
    private int[] outerIconRes = {R.drawable.zodiac_bets_dragon, R.drawable.zodiac_bets_big, R.drawable.zodiac_bets_mouse,
            R.drawable.zodiac_bets_sheep, R.drawable.zodiac_bets_snake, R.drawable.zodiac_bets_rabbit,
            R.drawable.zodiac_bets_tiger, R.drawable.zodiac_bets_small, R.drawable.zodiac_bets_monkey,
            R.drawable.zodiac_bets_cattle, R.drawable.zodiac_bets_chichen, R.drawable.zodiac_bets_pig};
    /**
     * Fourteen icons handed to ZodiacHistoryAdapter when the history popup is built.
     */
    private int[] historyIconRes = {R.drawable.zodiac_bets_mouse, R.drawable.zodiac_bets_cattle, R.drawable.zodiac_bets_tiger,
            R.drawable.zodiac_bets_rabbit, R.drawable.zodiac_bets_dragon, R.drawable.zodiac_bets_snake, R.drawable.zodiac_bets_horse,
            R.drawable.zodiac_bets_sheep, R.drawable.zodiac_bets_monkey, R.drawable.zodiac_bets_chichen, R.drawable.zodiac_bets_dog,
            R.drawable.zodiac_bets_pig, R.drawable.zodiac_bets_big, R.drawable.zodiac_bets_small};
    /**
     * Maps a game inner_id or outer_id to a wheel position. Filled from the raw zodiac resource by
     * loadZodiacPositions before the room is entered.
     */
    private List<ZodiacPositionEntity> innerPositions;
    private List<ZodiacPositionEntity> outerPositions;
    /**
     * True once the draw phase of the current timer run has begun, so the tick listener starts the
     * wheel animation only once. Any tick still in the betting phase sets it back to false.
     */
    private boolean countdownIdle = false;
    private LinearLayout moreTabIndicator;

    TranslateAnimation tabIndicatorAnim;

    /**
     * 主viewpager 切换的是聊天列表和观众列表
     **/
    public ViewPager viewPager;
    private ZodiacView zodiacView;
    private TextView chatTabText;
    private TextView interactionTabText;
    private TextView viewerTabText;
    private TextView giftTabText;
    private ZodiacBetsManager gameController = null;
    private ZodiacHistoryAdapter historyAdapter;
    private ListView historyList;
    /**
     * Round history, newest first. A round result adds one entry and trims the list to 10;
     * fetchBetRecords replaces the whole list with the server's copy.
     */
    private ArrayList<ZodiacHistoryItem> historyItems = new ArrayList<>();
    private ZodiacHistoryInfos historyInfos;

    /**
     * Chat entries for the last round result, built when the result arrives and posted by the
     * wheel's finish listener.
     */
    private List<ChatMessage> resultMessages;
    /**
     * Cleared when the wheel animation starts. Set again when the wheel finishes or when a status
     * 2 or 3 bet reply arrives. While it is true during the draw phase, each tick passes the
     * remaining whole seconds to the bets manager.
     */
    private boolean gameRunning = false;
    /**
     * Indicator x offset in pixels after the last tab change; it is the start point of the next
     * indicator slide.
     */
    private int lastOffset = 0;
    // 用于计算指示条位置的总宽度
    private int tabBarWidth;
    /**
     * Tab index passed to the previous setCurrentIndex call.
     */
    private int lastTabIndex;
    /**
     * True when the history popup was last opened with no items. A round result then swaps the
     * empty view for the list.
     */
    private boolean historyEmpty = false;
    private LinearLayout historyEmptyView;

    /**
     * Both socket managers are given this handler, so all socket traffic is handled here. Chat
     * text arrives as what 80000 and game text as 90000. 80001 and 90001 trigger a chat login and
     * a game reconnect, and 6001 only shows a toast.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXIT_RESET:
                    backPressPending = false;
                    break;

                case 6001:  //游戏端口异常
                    ToastUtils.show(getActivity(), "游戏端口异常，请联系客服");
                    break;

                case 80000://聊天socket消息
                    String msgstr = (String) msg.obj;
                    // A return inside these cases leaves handleMessage entirely, not just the
                    // inner switch. Several cases below use that to stop after a partial update.
                    if ("".equals(msgstr)) return;
                    Logger.logDebug(logTag, "CHAT_MESSAGE  " + msgstr);
                    //解析socket推送数据
                    ChatMessage cMsg = new ChatMessage();
                    cMsg.parseJson(msgstr);
                    // Every parsed message is shown in chat except enter-room messages (1001)
                    // whose uid is below 10000000.
                    if (cMsg.getMsgId() != 1001 || cMsg.getUid() >= 10000000) {
                        //增加聊天信息到聊天界面中
                        chatTab.addMessage(cMsg);
                    }
                    switch (cMsg.getMsgId()) {
                        case 2://用户离开房间
                            JSONObject jsObj = cMsg.getJsonObj();
                            // The leave message carries the new room count under roomcount; optInt
                            // gives 0 when the key is absent. The label is updated before the uid
                            // check below, so the count changes even for low uids.
                            viewerCount = jsObj.optInt("roomcount");
                            Log.i(TAG, "用户离房   观众数  == " + viewerCount);
                            viewerTabText.setText("观众(" + viewerCount + ")");
                            // Only uids of 10000000 and above are removed from the audience list.
                            if (cMsg.getUid() < 10000000) return;
                            interactionTab.removeUserByUid(cMsg);
                            break;
                        case 4://聊天页签提示红点
                            // The red dot is added only when another tab is selected and the
                            // fragment is attached, because getResources needs an attached
                            // fragment. setCurrentIndex removes it when tab 1 is chosen.
                            if (currentTab != 1 && isAdded()) {
                                interactionTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ns_talk_red), null);
                                interactionTabText.setCompoundDrawablePadding(20);
                            }
                            break;
                        case 21://滚动消息
                            String scrollMsg = cMsg.getContent();
                            danmakuManager.showScrollMessage(liveVideoLayout, scrollMsg,
                                    screenWidth, screenHeight);
                            break;
                        case 36://背包礼物数量变化
                            if (inputController != null) {
                                inputController.updateBagCount(cMsg.getGid(), cMsg.getGiftCount());
                            }
                            break;
                        case 41:
                            break;
                        case 71://红包
                            // The first packet creates the controller from roomInfo carrying the
                            // packet; after that the same controller is updated in place.
                            RedPacket packet = new RedPacket();
                            packet.setRedbag_downtime(cMsg.getRedbag_downtime());
                            packet.setRedbag_key(cMsg.getRedbag_key());
                            packet.setRedbag_count(cMsg.getRedbag_count());
                            packet.setRedbag_status(cMsg.getRedbag_status());
                            if (redPacketView == null) {
                                roomInfo.setRedbag(packet);
                                redPacketView = new RedPacketController(getActivity(), redPacketLayout, roomInfo);
                            } else {
                                redPacketView.update(packet);
                            }
                            break;
                        case 1001://用户进入房间
                            // When the entering user is the current user, the wealth and manager
                            // levels are refreshed from the message.
                            if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == cMsg.getUid()) {
                                NineShowApplication.currentUser.setWealthlevel(CommonUtils.getWealthLevel(cMsg.getWealth()));
                                NineShowApplication.currentUser.setManagerLevel(cMsg.getManagerLevel());
                            }
                            // A room count of 0 or less leaves the audience label unchanged.
                            if (cMsg.getRoomcount() > 0) {
                                viewerCount = cMsg.getRoomcount();
                                viewerTabText.setText("观众(" + viewerCount + ")");
                            }
                            if (cMsg.getUid() < 10000000) return;
                            // Users holding a stealth card value of 1 are not added to the
                            // audience list.
                            if (cMsg.getStealthCard() != 1) {
                                interactionTab.handleChatMessage(cMsg);
                            }
                            break;
                        case 3001://发送内容包含敏感词
                            if (cMsg.getCode() == 3) {
                                ToastUtils.show(getActivity(),
                                        "您说话太快了,我想静静了～");
                            } else if (cMsg.getCode() == 8) {
                                ToastUtils.show(getActivity(),
                                        "您已经被禁言了。");
                            } else {
                                ToastUtils.show(getActivity(),
                                        "发送内容包含敏感词");
                            }
                            break;
                        case 8://发送礼物
                            // With gift effects switched off, gift messages are still shown in
                            // chat but nothing is queued or animated.
                            if (effectsSwitch.isGiftEffectEnabled()) {
                                giftViewManager.getMessageQueue().addGift(cMsg);
                                // The gift is queued first, then queueGiftDisplay receives the
                                // group key of that gift so it can decide which display slot to
                                // wake.
                                queueGiftDisplay(giftViewManager.getMessageQueue().buildGroupKey(cMsg));
                                danmakuManager.handleGiftMessage(cMsg, screenWidth, screenHeight);
                            }
                            break;
                        case 9://中奖倍数特效
                            // Only multipliers of 500 or more get the full-screen effect, and only
                            // with effects enabled.
                            if (cMsg.getWin_beishu() >= 500 && effectsSwitch.isGiftEffectEnabled()) {
                                danmakuManager.showWealthEffect(rootLayout, cMsg.getWin_beishu());
                            }
                            break;
                        case 12://聊天跑道
                            danmakuManager.showChatRunway(getActivity(), broadcastLayout,
                                    broadcastMarquee, cMsg, ZodiacFragment.this);
                            break;
                        case 13://弹幕
                            // The overlay text is "nickname:content" when a nickname exists, e.g.
                            // nickname "A" and content "hi" give "A:hi"; otherwise it is just the
                            // content.
                            String msgStr = cMsg.getNickname() != null ? cMsg.getNickname() + ":" + cMsg.getContent() : cMsg
                                    .getContent();
                            danmakuManager.showScrollMessage(liveVideoLayout, msgStr,
                                    screenWidth, screenHeight);
                            break;
                        case 16://禁言
                            // Mute and unmute act only when the target uid is the current user.
                            // The flag on userManager is what the chat input consults.
                            if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == cMsg.getDstuid()) {
                                CommonUtils.showToast("您被禁言");
                                userManager.muted = true;
                            }
                            break;
                        case 17://解除禁言
                            if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == cMsg.getDstuid()) {
                                CommonUtils.showToast("您被解除禁言");
                                userManager.muted = false;
                            }
                            break;
                        case 18://踢出房间
                            // The kicked user leaves the audience list for everyone; only the
                            // kicked user's own client leaves the room.
                            interactionTab.removeUserByDstUid(cMsg);
                            if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == cMsg.getDstuid()) {
                                CommonUtils.showToast("您被踢出房间");
                                onExit();
                            }
                            break;
                        case 19://帐号状态
                            // Code 2 and any code other than 200 both leave the room, with
                            // different toasts; 200 changes nothing.
                            if (cMsg.getCode() == 2) {
                                ToastUtils.show(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
                                onExit();
                            } else if (cMsg.getCode() == 200) {
                            } else {
                                ToastUtils.show(getActivity(), "账号异常，请重新登录   code = " + cMsg.getCode());
                                onExit();
                            }
                            break;
                        case 23://座位信息
                            // Seat updates are dropped while giftDisplay is null.
                            if (giftDisplay != null) {
                                giftDisplay.updateSeat(cMsg.getGid(), cMsg.getNickname(), cMsg.getAvatarUrl120(), cMsg.getGiftCount());
                            }
                            break;
                        case 24://金币变化
                            if (NineShowApplication.currentUser != null) {
                                if (cMsg.getUpdateUsers() != null) {
                                    // Only the entry whose uid matches the current user updates
                                    // the cached money and token balance, then the bets panel
                                    // refreshes its shown balance.
                                    for (UserBase up : cMsg.getUpdateUsers()) {
                                        if (NineShowApplication.currentUser.getUid() == up.getUid()) {
                                            NineShowApplication.currentUser.setMoney(up.getMoney());
                                            NineShowApplication.currentUser.setTokencoin(up.getTokencoin());
                                            if (gameController != null) {
                                                gameController.refreshBalance();
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        //跑道
                        case 25:
                            giftMarqueeHelper.showMessage(cMsg);
                            break;
                        case 26://赠送背包礼物
                            // A bag gift is added to the panel only when the current user is the
                            // sender and the panel already exists.
                            if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == cMsg.getUid()) {
                                if (inputController != null) {
                                    inputController.addBagGift(cMsg.getGid(), cMsg.getGiftCount(), cMsg.getGiftName());
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    break;

                case 80001:
                    // The chat client is asked to send its login.
                    roomGiftManager.sendLogin();
                    break;

                case 90000://游戏来的socket消息
                    // The payload may hold several JSON messages separated by newlines; each line
                    // is parsed on its own, and a line that Gson maps to null is skipped.
                    if ((msg.obj == null) || ("".equals((String) msg.obj))) return;
                    Gson gson = new Gson();
                    Logger.logDebug(logTag, "GAME_MESSAGE  " + (String) msg.obj);
                    String[] msgstrs = ((String) msg.obj).split("\n");
                    for (String msgstr1 : msgstrs) {
                        GameMessage gameMsg = gson.fromJson(msgstr1, GameMessage.class);
                        if (gameMsg != null) {
                            switch (gameMsg.getMsghead().getMsgid()) {
                                case 100://游戏准备
                                    // Status 1 starts 38 s: 20 s of betting digits plus the 18 s
                                    // draw tail that the tick listener subtracts. The bets panel
                                    // is reset for the new round.
                                    if (gameMsg.getMsgbody().getStatus() == 1) {//准备下注
                                        startCountdown(38);
                                        if (gameController != null) {
                                            gameController.reset();
                                        }
                                    }

                                    break;

                                case 102://确认下注
                                    if (gameController != null) {
                                        gameController.showBetResult(gameMsg.getMsgbody());
                                    }
                                    break;

                                case 104://结果返回历史记录
                                    ZodiacHistoryItem history = new ZodiacHistoryItem();
                                    history.setTime(gameMsg.getMsgbody().getTime());
                                    history.setOuter_id(gameMsg.getMsgbody().getOuter_id());
                                    history.setOuter_name(gameMsg.getMsgbody().getOuter_name());
                                    // For outer ids 13 and 14 the history entry keeps no inner id
                                    // or name, per the comment there.
                                    if (gameMsg.getMsgbody().getOuter_id() == 13 || gameMsg.getMsgbody().getOuter_id() == 14) {
                                        //如果全红或者全绿则不显示生肖
                                    } else {
                                        history.setInner_id(gameMsg.getMsgbody().getInner_id());
                                        history.setInner_name(gameMsg.getMsgbody().getInner_name());
                                    }
                                    // New results go to the front. With 10 items already stored,
                                    // the add makes 11 and the loop drops the oldest.
                                    historyItems.add(0, history);
                                    while (historyItems.size() > 10) {
                                        historyItems.remove(historyItems.size() - 1);
                                    }
                                    // historyAdapter exists only while a popup list is bound. If
                                    // that popup opened empty, its list is revealed before the
                                    // refresh.
                                    if (historyAdapter != null) {
                                        if (historyEmpty) {
                                            historyList.setVisibility(View.VISIBLE);
                                            historyEmptyView.setVisibility(View.INVISIBLE);
                                        }
                                        historyAdapter.notifyDataSetChanged();
                                    }
                                    // If no table entry matches, the inner position stays 0 and
                                    // the outer position stays 11; if several match, the last one
                                    // wins.
                                    int innerCount = 0;
                                    for (ZodiacPositionEntity sacPositionEntity : innerPositions) {
                                        if (gameMsg.getMsgbody().getInner_id() == sacPositionEntity.getId()) {
                                            innerCount = sacPositionEntity.getPosition();
                                        }
                                    }
                                    int outerCount = 11;
                                    for (ZodiacPositionEntity sacPositionEntity : outerPositions) {
                                        if (gameMsg.getMsgbody().getOuter_id() == sacPositionEntity.getId()) {
                                            outerCount = sacPositionEntity.getPosition();
                                        }
                                    }
                                    // Only the targets are set here; the spin itself starts from
                                    // the tick listener when the draw phase begins.
                                    zodiacView.setTargets(innerCount, outerCount);
                                    if (resultMessages == null) {
                                        resultMessages = new ArrayList<>();
                                    }
                                    // The list is reused and cleared, so results of an earlier
                                    // round not yet posted by the wheel are dropped.
                                    resultMessages.clear();
                                    ChatMessage message = new ChatMessage();
                                    // Msg id -7 marks the round summary. The finish listener posts
                                    // it unchanged, and it carries the winning inner and outer
                                    // icons as two gift entries.
                                    message.setMsgId(-7);
                                    message.setContent("【系统消息】 本轮中奖生肖为 ");
                                    List<ZodiacGiftInfo> gifts = new ArrayList<>();
                                    ZodiacGiftInfo innerGift = new ZodiacGiftInfo();
                                    innerGift.setMessage(gameMsg.getMsgbody().getInner_name() == null ? "" : gameMsg.getMsgbody().getInner_name());
                                    innerGift.setGid(innerIconRes[innerCount] + "");
                                    gifts.add(innerGift);
                                    ZodiacGiftInfo outerGift = new ZodiacGiftInfo();
                                    outerGift.setMessage(gameMsg.getMsgbody().getOuter_name() == null ? "" : gameMsg.getMsgbody().getOuter_name());
                                    outerGift.setGid(outerIconRes[outerCount] + "");
                                    gifts.add(outerGift);
                                    message.setGifts(gifts);
                                    resultMessages.add(message);
                                    for (GameUserInfo userInfo : gameMsg.getMsgbody().getUsers()) {
                                        long allPrice = userInfo.getAllPrice();
                                        // The total is split into three counts. For allPrice =
                                        // 234567: 234567 / 100000 = 2 of gid 100024; 34567 / 1000
                                        // = 34 of gid 2000214; 567 / 100.0 = 5.67 of gid 1. The
                                        // last is a float, so its text shows a decimal.
                                        int baojun = (int) (allPrice / 100000);
                                        int gezhise = (int) (allPrice % 100000 / 1000);
                                        float hongmenggui = allPrice % 1000 / 100.0F;
                                        List<ZodiacGiftInfo> giftInfos = new ArrayList<>();
                                        if (baojun > 0) {
                                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(baojun + "辆兰博基尼");
                                            giftInfo.setGid("100024");
                                            giftInfos.add(giftInfo);
                                        }
                                        if (gezhise > 0) {
                                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(gezhise + "个小色孩");
                                            giftInfo.setGid("2000214");
                                            giftInfos.add(giftInfo);
                                        }
                                        if (hongmenggui > 0) {
                                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(hongmenggui + "个红玫瑰");
                                            giftInfo.setGid("1");
                                            giftInfos.add(giftInfo);
                                        }


                                        // Long.parseLong needs a numeric uid string. The money and
                                        // token values are copied so the finish listener can apply
                                        // them when the entry is the current user.
                                        ChatMessage userMessage = new ChatMessage();
                                        userMessage.setNickname(userInfo.getNickname() == null ? "" : userInfo.getNickname());
                                        userMessage.setGifts(giftInfos);
                                        userMessage.setUid(Long.parseLong(userInfo.getUid()));
                                        userMessage.setMoney(userInfo.getMoney());
                                        userMessage.setTokencoin(userInfo.getTokencoin());
                                        resultMessages.add(userMessage);
                                    }
                                    break;

                                case 111://下注返回
                                    // Result 0 is a successful reply whose status gives the round
                                    // phase; result 2 leaves the room; any other result rebuilds
                                    // the game connection.
                                    if (gameMsg.getMsgbody().getResult() == 0) { //成功
                                        if (gameMsg.getMsgbody().getStatus() == 1) {//开始下注
                                            if (gameMsg.getMsgbody().getLessTime() > 0) {
                                                // Adding 18 makes the betting digits show exactly
                                                // lessTime. For lessTime = 25 the timer runs 43 s
                                                // and the first tick shows 25.
                                                startCountdown(gameMsg.getMsgbody().getLessTime() + 18);
                                                if (gameController != null) {
                                                    gameController.reset();
                                                }
                                            }
                                        } else if (gameMsg.getMsgbody().getStatus() == 2) {//截止下注 开始转盘
                                            // A close of betting sets the drawing image and tells
                                            // the bets panel the round is open.
                                            countdownDescImage.setImageResource(R.drawable.zodiac_drawing);
                                            if (gameController != null) {
                                                gameController.onRoundOpen();
                                            }
                                            if (gameMsg.getMsgbody().getLessTime() > 0) {
                                                gameRunning = true;
                                                countdownIdle = true;
                                                // Both flags are preset so the draw branch in the
                                                // tick listener does not restart the wheel. For
                                                // lessTime = 4 the timer runs 16 s, every tick is
                                                // inside the 18 s tail, and ticks go to
                                                // updateWaitTime.
                                                startCountdown(gameMsg.getMsgbody().getLessTime() + 12);
                                            }
                                        } else if (gameMsg.getMsgbody().getStatus() == 3) {//开奖
                                            countdownDescImage.setImageResource(R.drawable.zodiac_drawing);
                                            if (gameController != null) {
                                                gameController.onRoundOpen();
                                            }
                                            // For the draw status the timer runs lessTime + 6
                                            // seconds, so any lessTime above -6 gives a positive
                                            // duration; e.g. -2 gives 4 s of wait updates.
                                            if (gameMsg.getMsgbody().getLessTime() > -6) {
                                                gameRunning = true;
                                                countdownIdle = true;
                                                startCountdown(gameMsg.getMsgbody().getLessTime() + 6);
                                            }
                                        }
                                    } else if (gameMsg.getMsgbody().getResult() == 2) {//帐号在其他地方登录，断开游戏连接
                                        ToastUtils.show(getActivity(),
                                                "您的帐号在其他地方登录了，游戏连接已断开。");
                                        onExit();
                                    } else {//重新发起游戏连接
                                        // A new game session is taken from the singleton, given
                                        // this handler and roomInfo again, and connected. Nothing
                                        // happens if no session was created yet.
                                        if (gameSession != null) {
                                            gameSession.disconnect();
                                            gameSession = ChatSocketManager.getInstance();
                                            gameSession.init(NineShowApplication.currentUser, messageHandler, roomInfo);
                                            gameSession.connect();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;

                case 90001:
                    // Asks the game session to reconnect.
                    gameSession.reconnect();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sets the audience label from the user count in the room data, e.g. 120 gives "观众(120)".
     */
    private void updateRoomInfo(RoomInfo roomInfo) {
        //获取观众数
        viewerCount = roomInfo.getUsercount();
        viewerTabText.setText("观众(" + viewerCount + ")");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within EXIT_DELAY_MS to leave; the first press only shows a
        // toast and schedules the reset. Back returns false and every other key returns true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (!backPressPending) {
                    backPressPending = true;
                    ToastUtils.show(getActivity(), "再按一次退出游戏房");
                    messageHandler.sendEmptyMessageDelayed(MSG_EXIT_RESET, EXIT_DELAY_MS);
                } else {
                    onExit();
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        effectsSwitch = new ZodiacEffectSettings(getActivity());
        initZodiacViews(getView());
        initTabViews(getView());
        loadZodiacPositions();
        enterRoom();
        giftMarqueeHelper = new RunwayMessagePresenter(giftMarquee, getActivity(), this);
        TextFormatter.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zodiac_effects:
                // Flips the gift-effect setting and swaps the icon. The handler reads the same
                // setting before gift animations and multiplier effects.
                if (effectsSwitch.isGiftEffectEnabled()) {
                    effectsSwitch.setGiftEffectEnabled(false);
                    effectsToggleImage.setImageResource(R.drawable.zodiac_close_effects);
                } else {
                    effectsSwitch.setGiftEffectEnabled(true);
                    effectsToggleImage.setImageResource(R.drawable.zodiac_open_effectse);
                }
                break;

            case R.id.zodiac_history:
                showHistoryPopup();
                break;

            case R.id.zodiac_instruction:
                showInstructionPopup();
                break;

            case R.id.close:
                if (instructionPopup != null && instructionPopup.isShowing()) {
                    instructionPopup.dismiss();
                }
                break;

            // Each label click acts only when the tab changes. It drives both the outer pager and
            // the chat fragment's inner pager, using the tab mapping described at currentTab.
            case R.id.tab_00:
                if (currentTab != 0) {
                    currentTab = 0;
                    viewPager.setCurrentItem(0);
                    getFragment().chatViewPager.setCurrentItem(0);
                }
                break;
            case R.id.tab_01:
                if (currentTab != 1) {
                    currentTab = 1;
                    viewPager.setCurrentItem(0);
                    getFragment().chatViewPager.setCurrentItem(1);
                }
                break;
            case R.id.tab_02:
                if (currentTab != 2) {
                    currentTab = 2;
                    getFragment().chatViewPager.setCurrentItem(1);
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.tab_03:
                if (currentTab != 3) {
                    currentTab = 3;
                    getFragment().chatViewPager.setCurrentItem(1);
                    viewPager.setCurrentItem(2);
                }
                break;
            // A tap on the video area closes the emoji panel when a chat tab is shown.
            case R.id.ns_live_video_rela:
                toggleLiveVideo();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("DeluxeRoomLiveFragment", "onCreateView");
        // Inflated with no parent, so the layout's root params are not taken from a container.
        return inflater.inflate(R.layout.ns_zadiac_layout, null);
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog if it was ever created, so it is not left showing after the
        // fragment is gone.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd("十二生肖");
        // Only an exit started by onExit tears down the connections and the timer here. The
        // managers are null when room entry never succeeded, hence the checks.
        if (pendingExit) {
            if (roomGiftManager != null)
                roomGiftManager.release();
            if (gameSession != null)
                gameSession.disconnect();
            if (countDownTimer != null)
                countDownTimer.cancelTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart("十二生肖");
    }

    /**
     * Reads the raw zodiac resource as JSON shaped like
     * {"game":{"inner":[{"id","position"}],"outer":[...]}}. Each array becomes id-to-position
     * entries, and a missing id or position reads as 0. A parse error is only printed, leaving the
     * lists null or partly filled.
     */
    private void loadZodiacPositions() {
        String json2Str = com.ixvavel.sixninexiu.common.net.HttpRequestHelper.readStream(getResources().openRawResource(R.raw.zodiac));
        if (null != json2Str) {
            JSONObject json = null;
            try {
                json = new JSONObject(json2Str);

                JSONObject sacJsonObj = json.optJSONObject("game");

                JSONArray inner = sacJsonObj.optJSONArray("inner");
                innerPositions = new ArrayList<>();
                for (int i = 0; i < inner.length(); i++) {
                    JSONObject obj = inner.getJSONObject(i);
                    ZodiacPositionEntity temp = new ZodiacPositionEntity();
                    temp.setId(obj.optInt("id"));
                    temp.setPosition(obj.optInt("position"));
                    innerPositions.add(temp);
                }

                JSONArray outer = sacJsonObj.optJSONArray("outer");
                outerPositions = new ArrayList<>();
                for (int i = 0; i < outer.length(); i++) {
                    JSONObject obj = outer.getJSONObject(i);
                    ZodiacPositionEntity temp = new ZodiacPositionEntity();
                    temp.setId(obj.optInt("id"));
                    temp.setPosition(obj.optInt("position"));
                    outerPositions.add(temp);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh popup and views on every open and rebinds historyList and historyEmptyView,
     * so round results always update the popup on screen.
     */
    private void showHistoryPopup() {
        historyInflater = LayoutInflater.from(getActivity());
        View contentView = historyInflater.inflate(R.layout.zodiac_history, null);
        historyList = contentView.findViewById(R.id.zodiac_history_lv);
        historyEmptyView = contentView.findViewById(R.id.zodiac_history_nodata_rl);
        RelativeLayout history_layout = contentView.findViewById(R.id.zodiac_history_view);
        ImageView btnClose = contentView.findViewById(R.id.btn_close);
        // The popup is focusable, so it takes touches and back presses until dismissed.
        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setAnimationStyle(R.style.popShowZodiacHistoryAnimStyle);
        int yOffset = CommonUtils.dpToPx(getActivity(), 113);
        int xOffset = 0;
        popup.showAtLocation(getView(), Gravity.CENTER_HORIZONTAL|Gravity.TOP, xOffset, yOffset);
        // The whole window is dimmed to 0.39 alpha while the popup shows, and the dismiss listener
        // puts it back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.39f;
        getActivity().getWindow().setAttributes(lp);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Dropping the adapter on close makes later round results skip refreshing a list
                // that is no longer shown.
                if (historyAdapter != null) {
                    historyAdapter = null;
                }
            }
        });

        // With items the list is bound; otherwise the empty view shows and historyEmpty lets the
        // next round result swap them.
        if (historyItems != null && historyItems.size() > 0) {
            historyEmpty = false;
            historyList.setVisibility(View.VISIBLE);
            historyEmptyView.setVisibility(View.INVISIBLE);
            historyAdapter = new ZodiacHistoryAdapter(getActivity(), historyItems, historyInflater, historyIconRes);
            historyList.setAdapter(historyAdapter);
        } else {
            historyEmpty = true;
            historyList.setVisibility(View.INVISIBLE);
            historyEmptyView.setVisibility(View.VISIBLE);

        }

    }

    public void setLuckDrawStub(ViewStub luckDrawStub) {
        this.luckDrawStub = luckDrawStub;
    }

    /**
     * Sizes the bar to the selected label's text width plus 8 px and slides it from lastOffset to
     * the new offset from computeIndicatorOffset. Any index outside 0 to 3 gives width 0.
     */
    @SuppressLint("NewApi")
    public void updateTabIndicator(int index) {
        ViewGroup.LayoutParams params = tabIndicator.getLayoutParams();
        int width = 0;
        switch (index) {
            case 0:
                width = CommonUtils.getTextWidth(chatTabText, chatTabText.getText().toString());
                break;
            case 1:
                width = CommonUtils.getTextWidth(interactionTabText, interactionTabText.getText().toString());
                break;
            case 2:
                width = CommonUtils.getTextWidth(viewerTabText, viewerTabText.getText().toString());
                break;
            case 3:
                width = CommonUtils.getTextWidth(giftTabText, giftTabText.getText().toString());
                break;
            default:
                break;
        }
        params.width = (width + 8);
        tabIndicator.setLayoutParams(params);
        int toXoffset = computeIndicatorOffset(index, width);
        animateIndicator(lastOffset, computeIndicatorOffset(index, width));
        lastOffset = toXoffset;
    }

    /**
     * The 100 ms translation keeps its end position through fillAfter, because only the animation
     * moves the bar, not its layout.
     */
    private void animateIndicator(int from, int end) {
        tabIndicatorAnim = new TranslateAnimation(from, end, 0, 0);
        tabIndicatorAnim.setDuration(100);
        tabIndicatorAnim.setFillEnabled(true);
        tabIndicatorAnim.setFillAfter(true);
        tabIndicator.startAnimation(tabIndicatorAnim);
    }

    @Override
    public void resetInput() {
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public GiftPanelManager getPagerAdapter() {
        return inputController;
    }

    @Override
    public View getRootView() {
        return getView();
    }

    /**
     * Returns null until room entry creates userManager.
     */
    @Override
    public UserBase getLoggedInUser() {
        if (userManager == null) {
            return null;
        }
        return userManager.getChatTarget();
    }

    @Override
    public void refreshPanel() {
        viewPager.setCurrentItem(1);
    }

    /**
     * getUserList and getCurrentUser both need userManager, which exists only after a successful
     * room entry.
     */
    @Override
    public ArrayList<UserBase> getUserList() {
        return userManager.getRecentUsers();
    }

    @Override
    public void onRefresh2() {
    }


    @Override
    public UserBase getCurrentUser() {
        return userManager.getPrivateTarget();
    }

    @Override
    public void refreshUserList() {
        // Runs on the next frame through post. It puts the chat area back below the tab bar, makes
        // the backgrounds opaque, lets the pager take touches again, shows the chat toolbar on
        // chat tabs and clears touchBlocked.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                rl.addRule(RelativeLayout.BELOW, R.id.moretab_indicator);
                chatPositionLayout.setLayoutParams(rl);
                broadcastLayout.setBackgroundColor(broadcastLayout.getResources().getColor(R.color.ns_live_broadcast_bg));
                viewPager.setBackgroundColor(getResources().getColor(R.color.live_bg));
                if (chatTab != null) {
                    chatTab.getChatViewPager().setBackgroundColor(getResources().getColor(R.color.live_bg));
                }
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                if ((currentTab == 0 || currentTab == 1) && chatTab != null) {
                    chatTab.setToolbarVisible(true);
                }
                touchBlocked = false;
            }
        });
    }

    /**
     * Creates the bets panel only when room entry has not already done so, then shows it.
     */
    @Override
    public void showBetsPanel() {
        if (gameController == null) {
            gameController = new ZodiacBetsManager(this);
        }
        gameController.show();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // The posted runnable always blocks pager touches, uses translucent backgrounds and sets
        // touchBlocked. enabled only decides whether the chat toolbar is hidden on chat tabs.
        viewPager.post(new Runnable() {
            public void run() {
                if (!enabled && (currentTab == 0 || currentTab == 1)) {
                    chatTab.setToolbarVisible(false);
                }
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                chatPositionLayout.setLayoutParams(rl);
                broadcastLayout.setBackgroundResource(R.color.ns_live_broadcast_bg);
                if (chatTab != null) {
                    chatTab.getChatViewPager().setBackgroundColor(
                            getResources().getColor(R.color.ns_live_bg_trans));
                }
                viewPager.setBackgroundColor(getResources().getColor(
                        R.color.ns_live_bg_trans));
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                touchBlocked = true;
            }
        });
    }

    @Override
    public void showLoading() {
    }

    /**
     * Jumps to the public chat: tab 0, outer page 0, inner page 0.
     */
    @Override
    public void showPublicChat() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        getFragment().chatViewPager.setCurrentItem(0);
    }

    @Override
    public void blockUser(UserBase user) {
        userManager.blockUser(user);
    }

    @Override
    public void dismiss() {
        inputController.dismiss();
    }

    @Override
    public void removeUser(UserBase user) {
        userManager.removeUser(user);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void closePanel() {
    }

    @Override
    public void showRoomMenu() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * Centres the bar (text width + 8) in one of four equal slots. For tabBarWidth 1080, index 2
     * and text width 100: 270 * 2 + 135 - 50 - 4 = 621. Divisions are integer.
     */
    public int computeIndicatorOffset(int index, int textWidth) {
        return tabBarWidth / 4 * index + tabBarWidth / 8 - (textWidth / 2) - 4;
    }

    public void onMessageReceived(String msg) {
    }

    @SuppressLint("WrongViewCast")
    private void initZodiacViews(View view) {
        liveVideoLayout = view.findViewById(R.id.ns_live_video_rela);
        liveVideoLayout.setOnClickListener(this);
        zodiacView = view.findViewById(R.id.zodiacView);
        zodiacView.setZodiacFinish(new ZodiacView.OnZodiacFinishListener() {
            @Override
            public void onFinish() {
                gameRunning = true;
                if (resultMessages != null && chatTab != null) {
                    for (ChatMessage message : resultMessages) {
                        // The -7 summary is posted as is. Every other entry becomes a -5 game line
                        // named 十二生肖, and the current user's own entry is posted again as -6 and
                        // updates the cached money, token and panel balance.
                        if (message.getMsgId() == -7) {
                            chatTab.addMessage(message);
                        } else {
                            message.setMsgId(-5);
                            message.setGameName("十二生肖");
                            chatTab.addMessage(message);
                            if (NineShowApplication.currentUser != null) {
                                if (NineShowApplication.currentUser.getUid() == message.getUid()) {
                                    message.setMsgId(-6);
                                    chatTab.addMessage(message);
                                    NineShowApplication.currentUser.setMoney(message.getMoney());
                                    NineShowApplication.currentUser.setTokencoin(message.getTokencoin());
                                    gameController.refreshBalance();
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Finds the tab, marquee, countdown and effect views, and builds the three child pages and the
     * pager adapter. It also wires the keyboard listener. tabBarWidth later falls back to the
     * screenWidth read here.
     */
    private void initTabViews(View view) {
        inputLayoutStub = view.findViewById(R.id.vs_input_layout);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = liveVideoLayout.getHeight();

        rootLayout = view.findViewById(R.id.ns_live_room_root);
        giftGroupLayout = view.findViewById(R.id.ns_groupgiftview);
        giftMarquee = view.findViewById(R.id.ns_live_gift_marquee);

        viewPager = view.findViewById(R.id.moretab_viewPager);
        // An offscreen limit of 3 keeps all three pages alive, so switching tabs does not recreate
        // them.
        viewPager.setOffscreenPageLimit(3);
        moreTabIndicator = view.findViewById(R.id.moretab_indicator);
        chatPositionLayout = view.findViewById(R.id.chat_position_layout);
        chatTabText = view.findViewById(R.id.tab_00);
        interactionTabText = view.findViewById(R.id.tab_01);
        viewerTabText = view.findViewById(R.id.tab_02);
        giftTabText = view.findViewById(R.id.tab_03);
        tabIndicator = view.findViewById(R.id.tab_tag);
        danmakuManager = new GiftEffectHelper(liveVideoLayout, giftGroupLayout);
        chatTabText.setOnClickListener(this);
        interactionTabText.setOnClickListener(this);
        viewerTabText.setOnClickListener(this);
        giftTabText.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 takes the chat fragment's inner page as the tab (0 or 1); any other page
                // maps to position + 1, e.g. page 2 is tab 3.
                if (position == 0) {
                    currentTab = position + getFragment().currentPage;
                } else {
                    currentTab = position + 1;
                }
                setCurrentIndex(currentTab);
            }
        });
        // Chat, audience and gift pages are created here and given this fragment as their host
        // before the adapter is set.
        chatTab = new LiveChatFragment();
        chatTab.setChatMode(2);
        chatTab.setLiveRoomPresenter(this);
        tabFragments[0] = chatTab;
        interactionTab = new AudienceListFragment();
        interactionTab.setRoom(this);
        tabFragments[1] = interactionTab;
        giftTab = new LiveGiftFragment();
        giftTab.setRoomCallbacks(this);
        giftTab.setGameMode(true);
        tabFragments[2] = giftTab;
        viewPager.setAdapter(new ZodiacPagerAdapter(getChildFragmentManager()));

        broadcastLayout = view.findViewById(R.id.live_broadcast_linear);
        broadcastMarquee = broadcastLayout.findViewById(R.id.runway);
        giftShowStub = view.findViewById(R.id.vs_showgift_layout);
        giftViewManager = new GiftViewManager(getContext(), giftShowStub, roomInfo);

        redPacketLayout = view.findViewById(R.id.fl_redpacket);
        countdownDescImage = view.findViewById(R.id.countdown_description);
        countdownTensImage = view.findViewById(R.id.countdown_one);
        countdownOnesImage = view.findViewById(R.id.countdown_two);
        effectsToggleImage = view.findViewById(R.id.zodiac_effects);
        historyIcon = view.findViewById(R.id.zodiac_history);
        View instructionImg = view.findViewById(R.id.zodiac_instruction);
        instructionImg.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        effectsToggleImage.setOnClickListener(this);
        // The icon starts in step with the stored effect setting.
        if (effectsSwitch.isGiftEffectEnabled()) {
            effectsToggleImage.setImageResource(R.drawable.zodiac_open_effectse);
        } else {
            effectsToggleImage.setImageResource(R.drawable.zodiac_close_effects);
        }
        ResizeLayout resizeLayout = view.findViewById(R.id.resizelayout);
        resizeLayout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                // When the custom count input is showing, hiding the keyboard only closes it.
                // Otherwise the height is reset, and the chat layout is restored on chat tabs
                // unless the chat input is still open.
                if (inputController != null) {
                    if (inputController.customCountView != null && inputController.customCountView.isShown()) {
                        inputController.hideCustomInput();
                    } else {
                        keyboardHeight = 0;
                        if ((currentTab == 0 || currentTab == 1) && !chatTab.isInputShown()) {
                            refreshUserList();
                        }
                    }
                } else {
                    keyboardHeight = 0;
                    if ((currentTab == 0 || currentTab == 1) && !chatTab.isInputShown()) {
                        refreshUserList();
                    }
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                // When the gift panel's custom input is open, the keyboard height is not recorded
                // and the layout is left alone.
                if (inputController != null && inputController.customInputVisible) {

                } else {
                    keyboardHeight = height;
                    if (currentTab == 0 || currentTab == 1) {
                        setEnabled(false);
                    }
                }
            }

            @Override
            public void onKeyboardSizeChanged(int keyboardHeight) {
            }
        });
        // Sets the colours and indicator for the starting tab, which is 0 unless changed earlier.
        setCurrentIndex(currentTab);
        luckDrawStub = view.findViewById(R.id.live_luckdraw_stub);
    }

    /**
     * Shows one countdown digit; a value outside 0 to 9 leaves the image unchanged.
     */
    private void setCountdownDigit(ImageView view, int digit) {
        switch (digit) {
            case 0:
                view.setImageResource(R.drawable.zodiac_countdown_zero);
                break;
            case 1:
                view.setImageResource(R.drawable.zodiac_countdown_one);
                break;
            case 2:
                view.setImageResource(R.drawable.zodiac_countdown_two);
                break;
            case 3:
                view.setImageResource(R.drawable.zodiac_countdown_three);
                break;
            case 4:
                view.setImageResource(R.drawable.zodiac_countdown_four);
                break;
            case 5:
                view.setImageResource(R.drawable.zodiac_countdown_five);
                break;
            case 6:
                view.setImageResource(R.drawable.zodiac_countdown_six);
                break;
            case 7:
                view.setImageResource(R.drawable.zodiac_countdown_seven);
                break;
            case 8:
                view.setImageResource(R.drawable.zodiac_countdown_eight);
                break;
            case 9:
                view.setImageResource(R.drawable.zodiac_countdown_nine);
                break;

        }
    }

    /**
     * The popup is built once and reused; its close button goes through onClick under R.id.close.
     */
    private void showInstructionPopup() {
        if (instructionPopup == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.zodiac_instruction, null);
            instructionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            instructionPopup.setTouchable(true);
            instructionPopup.setOutsideTouchable(true);
            instructionPopup.setFocusable(true);
            instructionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View instructionClose = contentView.findViewById(R.id.close);
            instructionClose.setOnClickListener(this);
        }
        instructionPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * One timer serves the whole game. Only the first call attaches the tick listener, and every
     * later call restarts the same timer with the new duration in milliseconds.
     */
    private void startCountdown(int seconds) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer2(seconds * 1000, 1000);
            countDownTimer.setTickListener(new CountDownTimer2.TickListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 最后 18 秒为开奖阶段，之前为下注倒计时
                    long remaining = millisUntilFinished - 18 * 1000;
                    // Ticks above the 18 s tail show betting seconds. For 43400 ms left: 25400 ms,
                    // 25 s, tens digit 2, ones digit 5.
                    if (remaining > 0) {
                        countdownIdle = false;
                        countdownDescImage.setImageResource(R.drawable.zodiac_countdowning);
                        int countdownSeconds = (int) remaining / 1000;
                        int countdownTen = countdownSeconds / 10;
                        int countdownSingle = countdownSeconds % 10;
                        countdownTensImage.setVisibility(View.VISIBLE);
                        countdownOnesImage.setVisibility(View.VISIBLE);
                        setCountdownDigit(countdownTensImage, countdownTen);
                        setCountdownDigit(countdownOnesImage, countdownSingle);
                    } else if (!countdownIdle) {
                        countdownIdle = true;
                        if (gameController != null) {
                            gameController.onRoundOpen();
                        }
                        countdownTensImage.setVisibility(View.GONE);
                        countdownOnesImage.setVisibility(View.GONE);
                        countdownDescImage.setImageResource(R.drawable.zodiac_drawing);
                        gameRunning = false;
                        zodiacView.startAnimation();

                    } else if (gameRunning) {
                        if (gameController != null) {
                            gameController.updateWaitTime((int) (millisUntilFinished / 1000));
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
            countDownTimer.startTimer();
        } else {
            countDownTimer.restartTimer(seconds * 1000);
        }
    }

    @Override
    public ChatManager getPanelController() {
        return userManager;
    }

    /**
     * Signed GET with the room id, the MAC address and, when logged in, the user token. The
     * loading dialog is shown from onStart and dismissed on every outcome except a failure in
     * handleEnterRoomResult's early returns.
     */
    private void enterRoom() {
        NSAsyncHttpClient   client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("mac", NineShowApplication.macAddress);


        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        client.getSigned("https://api.liveshow.example/v2/room_live/enterRoom", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, EnterRoomResultInfo enterRoomResultInfo) {
                // Any HTTP failure closes the dialog and leaves the room.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                onExit();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, EnterRoomResultInfo enterRoomResultInfo) {
                Logger.logInfo("ZodiacFragment", "statusCode=" + statusCode);
                // A body Gson could not parse arrives here as null. A non-empty raw body is handed
                // to SessionChecker before leaving.
                if (enterRoomResultInfo != null) {
                    handleEnterRoomResult(enterRoomResultInfo);

                } else {
                    //进入房间失败
                    if (!TextUtils.isEmpty(s)) {
                        SessionChecker checker = new SessionChecker();
                        checker.handleErrorResponse(getActivity(), s);
                    }
                    onExit();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The first request creates the dialog when an activity is attached; later
                // requests show the same dialog again.
                if (loadingDialog != null) {
                    loadingDialog.show();
                } else {
                    if (getActivity() != null) {
                        loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "初始化房间信息……", false);
                        loadingDialog.show();
                    }
                }
            }

            @Override
            protected EnterRoomResultInfo parseResponse(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo enterRoomResultInfo = null;
                try {
                    enterRoomResultInfo = gson.fromJson(s, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return enterRoomResultInfo;
            }
        });
    }

    /**
     * Code 200 with a blocked or kicked flag leaves at once. Otherwise the room is set up. Codes
     * 4401, 4402 and 4000 and any other code each toast and leave.
     */
    private void handleEnterRoomResult(EnterRoomResultInfo enterRoomResultInfo) {
        if (enterRoomResultInfo.getCode() == 200) {//成功

            RoomInfo roomInfo = enterRoomResultInfo.getData();//获取房间信息

            if (roomInfo.isIs_block()) {//被封禁
                ToastUtils.show(getActivity(),
                        "你已被封禁，请联系官方人员解禁");
                onExit();
                return;
            }

            if (roomInfo.isIs_kicked()) {
                ToastUtils.show(getActivity(), "你已被踢出房间");
                onExit();
                return;
            }
            // roomInfo must be stored before the socket managers are given it. Both managers share
            // messageHandler, so their traffic arrives in the handler as 80000 and 90000.
            this.roomInfo = roomInfo;
            updateRoomInfo(roomInfo);
            chatTab.initDefaultMessages(NineShowApplication.currentUser);
            interactionTab.loadAudienceList();
            roomGiftManager = ChatClientManager.getInstance();
            roomGiftManager.init(NineShowApplication.currentUser, messageHandler, roomInfo);
            roomGiftManager.connect();
            gameSession = ChatSocketManager.getInstance();
            gameSession.init(NineShowApplication.currentUser, messageHandler, roomInfo);
            gameSession.connect();
            // The chat manager wraps the chat client. A room that bans speaking starts it muted.
            userManager = new ChatManager(getActivity(), roomGiftManager, this, true);
            if (roomInfo.isbanspeek()) {
                userManager.muted = true;
            }
            inputController = new GiftPanelManager(this, viewPager, 2, inputLayoutStub);
            // The artist from the room data becomes the default chat target and gift recipient.
            UserBase user = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
            userManager.setChatTarget(user);
            inputController.setTargetUser(user);
            if (roomInfo != null && roomInfo.getRedbag() != null) {
                if (redPacketView == null) {
                    redPacketView = new RedPacketController(getActivity(), redPacketLayout, roomInfo);
                }
            }
            // A fresh bets manager replaces any one made earlier by showBetsPanel. Round history
            // is requested last.
            gameController = new ZodiacBetsManager(this);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            fetchBetRecords();
        } else if (4401 == enterRoomResultInfo.getCode()) {
            ToastUtils.show(getActivity(), "已在黑名单");
            onExit();
        } else if (4402 == enterRoomResultInfo.getCode()) {
            ToastUtils.show(getActivity(), "已在房间中");
            onExit();
        } else if (4000 == enterRoomResultInfo.getCode()) {
            ToastUtils.show(getActivity(), "网络异常，请检查网络连接");
            onExit();
        } else {
            String errormessage = enterRoomResultInfo.getMessage();
            if (TextUtils.isEmpty(errormessage)) {
                errormessage = "初始化信息失败，请重试";
            }
            ToastUtils.show(getActivity(), errormessage + " 错误码：" + enterRoomResultInfo.getCode());
            onExit();
        }
    }

    /**
     * 退出生肖房间：有多个回退栈时出栈，否则结束页面
     */
    @Override
    public void onExit() {

        // With more than one back-stack entry the fragment is popped and the activity keeps
        // running. pendingExit is set in both cases, so onPause closes the sockets. The close
        // broadcasts are sent either way.
        pendingExit = true;
        // getFragmentManager is null when the fragment is not attached; the activity is then
        // finished if one is still attached.
        FragmentManager fragmentManager = getFragmentManager();
        if (null != fragmentManager && fragmentManager.getBackStackEntryCount() > 1) {

            Log.e(TAG, fragmentManager.getBackStackEntryCount() + "STACK");
            fragmentManager.popBackStack();

        } else {
            if (getActivity() != null)
                getActivity().finish();
        }

        BroadcastManager.getInstance().sendBroadcast("action_closeing_liveroom", BroadcastDispatcher.DEFAULT_TYPE, null);
        BroadcastManager.getInstance().sendBroadcast("action_refersh_badge", BroadcastDispatcher.DEFAULT_TYPE, null);

    }

    /**
     * On chat tabs, closes the emoji panel when it is shown; other tabs ignore the tap.
     */
    private void toggleLiveVideo() {
        if (currentTab == 0 || currentTab == 1) {
            if (chatTab.getInputManager().isFacePanelShown()) {
                chatTab.getInputManager().toggleFacePanel();
            }
        }
    }

    @Override
    public ChatSocketManager getSeatController() {
        return gameSession;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void setCurrentIndex(int index) {
        // The indicator width falls back to the screen width the first time.
        if (tabBarWidth == 0) {
            tabBarWidth = screenWidth;
        }

        chatTabText.setTextColor((index == 0) ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        interactionTabText.setTextColor((index == 1) ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        viewerTabText.setTextColor((index == 2) ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        giftTabText.setTextColor((index == 3) ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));


        // This slide uses tab indices as pixel offsets; updateTabIndicator below starts the real
        // offset slide on the same view, which replaces it.
        animateIndicator(lastTabIndex, index);

        lastTabIndex = index;

        currentTab = index;
        // Choosing tab 1 clears the red dot added for new chat messages.
        if (currentTab == 1) {
            interactionTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        updateTabIndicator(index);

    }

    @Override
    public void setMode(int i) {
    }

    /**
     * Returns the current soft-keyboard height, 0 while it is hidden.
     */
    @Override
    public int getPosition() {
        return keyboardHeight;
    }

    @Override
    public void addUser(UserBase user) {
        if (userManager != null) {
            userManager.addRecentUser(user);
        }
        if (inputController != null) {
            inputController.setTargetUser(user);
        }
    }

        /**
         * Always reports a game room.
         */
        public boolean isGameRoom() {
        return true;
    }


    @Override
    public void updateUser(UserBase user) {
        if (userManager != null) {
            userManager.addRecentUser(user);
        }
    }

    @Override
    public UserBase getMasterUser() {
        return NineShowApplication.currentUser;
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

    public void release() {
    }

    @Override
    public ViewStub getViewStub() {
        return luckDrawStub;
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public LiveChatFragment getFragment() {
        return chatTab;
    }

    @Override
    public boolean isFullscreen() {
        if (chatTab!= null ) {
            return chatTab.isInputActive();
        }
        return false;
    }

    @Override
    public boolean isMicOn() {
        return touchBlocked;
    }

    @Override
    public void setVisible(boolean visible) {

    }

    /**
     * Three pages, one per title; getItem reads tabFragments by position.
     */
    public class ZodiacPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private String[] pageTitles = {"聊天", "观众(10000)", "更多"};

        public ZodiacPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments[position];
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    @Override
    public void followUser(UserBase user) {

    }

    /**
     * Chooses which of two gift display slots to start. If slot one is idle, code 3910 is
     * forwarded. If slot one shows a different or empty key and slot two is idle, code 3911 is
     * forwarded. A gift matching slot one's key, or both slots busy, forwards nothing.
     */
    private void queueGiftDisplay(String url) {
        if (giftViewManager == null) {
            return;
        }
        if (giftViewManager.showingOne) {
            if (TextUtils.isEmpty(giftViewManager.keyOne) || !giftViewManager.keyOne.equals(url)) {
                if (giftViewManager.showingTwo) {
                    return;
                }
                Logger.logInfo("MBLiveGiftViewManager", "2号展示位   开始却消息");
                giftViewManager.forwardToQueue(3911, "");
            }
        } else {
            Logger.logInfo("MBLiveGiftViewManager", "1号展示位   开始消息");
            giftViewManager.forwardToQueue(3910, "");
        }
    }

    /**
     * Unsigned-parameter signed GET for the bet history, called once after a successful room
     * entry.
     */
    private void fetchBetRecords() {
        NSAsyncHttpClient.getInstance()
                .getSigned("https://api.liveshow.example/game/bet/getBetRecord", new NSRequestParams(),
                        new BaseJsonHttpResponseHandler<ZodiacHistoryInfos>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            protected ZodiacHistoryInfos parseResponse(String responseString, boolean isFailure) throws Throwable {
                                if (isFailure) {
                                    return null;
                                } else {
                                    if (!TextUtils.isEmpty(responseString)) {
                                        Gson gson = new Gson();
                                        // The parsed result is also kept in historyInfos. An empty
                                        // body returns whatever that field already held.
                                        historyInfos = gson.fromJson(responseString, ZodiacHistoryInfos.class);
                                        Logger.logInfo("zodiac_history", "size=" + historyInfos.getData().size());
                                    }
                                    return historyInfos;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ZodiacHistoryInfos errorResponse) {
                                Logger.logDebug("zodiac_history", "statusCode" + statusCode);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ZodiacHistoryInfos response) {
                                // Only a code 200 reply replaces historyItems, and a null list
                                // becomes an empty one so the popup shows its empty state.
                                if(response != null && response.getCode() == 200) {
                                    historyItems = response.getData();
                                    if(historyItems == null) {
                                        historyItems = new ArrayList<ZodiacHistoryItem>();

                                    }
                                }
                            }
                        });
    }


    @Override
    public void hideLoading() {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setCurrentChatUser(UserBase user) {
        // Changes the chat target only after room entry has created userManager.
        if (userManager != null) {
            userManager.setChatTarget(user);
        }
    }

    @Override
    public void setGameChatUser(UserBase user) {
        // Only records the user as a recent contact; the gift recipient is unchanged.
        updateUser(user);
    }
}
