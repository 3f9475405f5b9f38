/*
 * Runs a two-page chat panel for a live room: a ViewPager holds a public and a private page. Both
 * pages are inflated from the same list layout, and each has its own message list, adapter,
 * header, wave view and tab icon. The host must call setChatMode and setLiveRoomPresenter before
 * the view is created, because initViews reads chatMode to choose which controls show and hands
 * the presenter to the LiveInputManager. Once the view exists, initDefaultMessages seeds both
 * lists and installs their adapters. After that, addMessage sends each incoming message to one
 * list by its id, or drops it. Page selections and touches on either page are reported to the
 * presenter, which also supplies the logged-in user and the room info.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ChatMessageAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LiveInputManager;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.waveview.WaveView;

import java.util.ArrayList;
import java.util.List;

public class LiveChatFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = "LiveChatFragment";
	private View rootView;

	//公聊的控件相关
	private ChatMessageAdapter2 publicAdapter; //公聊的adapter
	/**
	 * Backs publicAdapter. addMessage empties it once it reaches 100 entries, and
	 * initDefaultMessages clears it before reseeding.
	 */
	private List<ChatMessage> publicMessages = new ArrayList<ChatMessage>();
	private ListView publicListView;
	private FrameLayout publicToolBottom;//公聊页底部的tab
	private WaveView publicWaveView;
	private FrameLayout publicHeader;
	private TextView publicCumText;
	private TextView publicTitle;
	private ImageView publicTabIcon;
	private RelativeLayout publicPage;
	private WaveView privateWaveView;

	//私聊的控件相关
	private FrameLayout privateToolBottom;//私聊页底部的tab
	private FrameLayout privateHeader;
	private TextView privateCumText;
	private ImageView privateTabIcon;
	private TextView privateTitle;
	private RelativeLayout privatePage;
	/**
	 * Backs privateAdapter and follows the same 100-entry rule in addMessage as the public list.
	 */
	private List<ChatMessage> privateMessages = new ArrayList<ChatMessage>();
	private ListView privateListView;
	private ChatMessageAdapter2 privateAdapter;//私聊的adapter

	private TextFormatter liveSettings;
	private RoomPanelCallbacks liveRoomPresenter;

	/**
	 * Shows the pages list, with the public page at index 0 and the private page at index 1.
	 */
	public ViewPager chatViewPager;
	//输入管理控件
	private LiveInputManager inputManager;
	/**
	 * Keeps the last total passed to updateCumAmount.
	 */
	private int cumAmount;//总数
	/**
	 * Holds the views the pager adapter serves. Chat mode 3 removes the private entry, which
	 * leaves only the public page.
	 */
	private List<RelativeLayout> pages = new ArrayList<RelativeLayout>();
	//是否处于榜单模式
	private boolean pkMode = false;
	//Live View Pager 当前页
	public int currentPage;//0 公聊 ; 1 私聊
	/**
	 * Rebuilds the input manager lazily from the current root view, presenter and chatMode.
	 * Because of this, the presenter and root view that are in place at call time decide how it is
	 * wired.
	 */
	public LiveInputManager getInputManager() {
		if (inputManager != null) {
			return inputManager;
		}
		Logger.logInfo(TAG, "inputManager  被回收 ");
		inputManager = new LiveInputManager(getActivity(), rootView, liveRoomPresenter,chatMode);
		return inputManager;
	}
	public boolean isInputActive() {
		return inputManager.isFacePanelShown();
	}
	public ViewPager getChatViewPager() {
		return chatViewPager;
	}
	public boolean isInputShown() {
		if (inputManager != null) {
			return inputManager.toggleFacePanel();
		}else {
			return false;
		}
	}

	/**
	 * Treats any page index other than 0 as private. currentPage changes only in onPageSelected,
	 * and only while a presenter is set.
	 */
	public boolean isPrivatePageSelected() {
		return currentPage != 0;
	}

	/**
	 * Posts each selection so it runs after the list has processed its latest data. A list scrolls
	 * only if it already has an adapter, and initDefaultMessages is what installs one.
	 */
	public void scrollToBottom() {
		if (publicListView != null && publicListView.getAdapter() != null) {
			if (publicMessages != null) {
				publicListView.post(new Runnable() {
					@Override
					public void run() {
						publicListView.setSelection(publicMessages.size() - 1);
					}
				});
			}
		}
		if (privateListView != null && privateListView.getAdapter() != null) {
			if (privateMessages != null) {
				privateListView.post(new Runnable() {
					@Override
					public void run() {
						privateListView.setSelection(privateMessages.size() - 1);
					}
				});
			}
		}
	}
	/**
	 * Uses INVISIBLE rather than GONE, so the toolbars keep their space in the page layout when
	 * hidden.
	 */
	public void setToolbarVisible(boolean isVisible) {
		if (publicToolBottom != null) {
			publicToolBottom.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
		if (privateToolBottom != null) {
			privateToolBottom.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	//切换标签模式：1 榜单，其他 多麦
	public void setTabMode(int mode){
		// Both branches hide the header and the total and show the icon and title. They differ
		// only in pkMode, the title text and the icon. While pkMode is true, onClick never opens
		// the bets panel.
		if (mode == 1){
			pkMode = true;
			publicHeader.setVisibility(View.GONE);
			publicCumText.setVisibility(View.GONE);
			publicTabIcon.setVisibility(View.VISIBLE);
			publicTitle.setVisibility(View.VISIBLE);

			privateHeader.setVisibility(View.GONE);
			privateCumText.setVisibility(View.GONE);
			privateTabIcon.setVisibility(View.VISIBLE);
			privateTitle.setVisibility(View.VISIBLE);

			publicTitle.setText("榜单");
			privateTitle.setText("榜单");
			publicTabIcon.setImageResource(R.drawable.iv_tab_pk);
			privateTabIcon.setImageResource(R.drawable.iv_tab_pk);
		}else{
			pkMode = false;
			publicHeader.setVisibility(View.GONE);
			publicCumText.setVisibility(View.GONE);
			publicTabIcon.setVisibility(View.VISIBLE);
			publicTitle.setVisibility(View.VISIBLE);

			privateHeader.setVisibility(View.GONE);
			privateCumText.setVisibility(View.GONE);
			privateTabIcon.setVisibility(View.VISIBLE);
			privateTitle.setVisibility(View.VISIBLE);


			publicTitle.setText("多麦");
			privateTitle.setText("多麦");
			publicTabIcon.setImageResource(R.drawable.iv_tab_mic);
			privateTabIcon.setImageResource(R.drawable.iv_tab_mic);
		}
	}
	/**
	 * Is set by the host before onCreateView. Mode 0 shows the header and the total, modes 1 and 2
	 * show the tab icon and title, and mode 3 hides all four controls and keeps only the public
	 * page. Other values leave the layout's own visibility.
	 */
	private int chatMode;
	public void setChatMode(int chatMode){
		this.chatMode = chatMode;
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
		super.onActivityCreated(saveInstanceState);
	}


	@Override
	public void onClick(View v) {
		// Both tab icons carry this id. The headers also register this listener, but their clicks
		// match no branch.
		if (v.getId() == R.id.iv_tab_type){
			// For a guest, opens the login helper with the audience login text and stops, so the
			// presenter is never reached.
			if (!NineShowApplication.appState.isLoggedIn()){
				CommonUtils.initLoginHelper((Activity) getContext(), NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
				return;
			}
			if (!pkMode){
				// The bets panel opens only when chatMode is 2. For example, a logged-in tap in
				// mode 1 does nothing.
				if(chatMode!= 1 && chatMode == 2){
					liveRoomPresenter.showBetsPanel();
				}
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching. The root is kept so that getInputManager can later rebuild
		// the input manager against it.
		rootView = inflater.inflate(R.layout.ns_chat_layout, container, false);
		initViews(rootView);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	//初始化 View 控件
	private void initViews(View rootView) {
		// Clears first so that a repeated onCreateView does not stack pages from an earlier view
		// into the pager's list.
		pages.clear();
		chatViewPager = (ViewPager) rootView.findViewById(R.id.chat_viewpager);
		// Inflates both pages from one layout without a parent, so each lookup below resolves
		// inside its own page. The pager adapter attaches them later.
		publicPage = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.live_chat_list, null);
		publicWaveView = (WaveView) publicPage.findViewById(R.id.wave_view); //公聊的waveview
		publicHeader = (FrameLayout) publicPage.findViewById(R.id.fl_hear);
		publicToolBottom = (FrameLayout) publicPage.findViewById(R.id.fl_tool_bottom);
		publicCumText = (TextView) publicPage.findViewById(R.id.tv_hear_cum);
		publicTitle = (TextView) publicPage.findViewById(R.id.tv_yazhu_title);
		publicTabIcon = (ImageView) publicPage.findViewById(R.id.iv_tab_type);//公聊的tab ImageView
		publicListView = (ListView) publicPage.findViewById(R.id.live_chat_list);//公聊的ListView

		privatePage = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.live_chat_list, null);
		privateWaveView = (WaveView) privatePage.findViewById(R.id.wave_view); //私聊的waveview
		privateHeader = (FrameLayout) privatePage.findViewById(R.id.fl_hear);
		privateToolBottom = (FrameLayout) privatePage.findViewById(R.id.fl_tool_bottom);
		privateCumText = (TextView) privatePage.findViewById(R.id.tv_hear_cum);
		privateTitle = (TextView) privatePage.findViewById(R.id.tv_yazhu_title);
		privateTabIcon = (ImageView) privatePage.findViewById(R.id.iv_tab_type); //私聊的tab ImageView
		privateListView = (ListView) privatePage.findViewById(R.id.live_chat_list);//私聊的ListView


		pages.add(publicPage);
		pages.add(privatePage);
		// Picks the controls for the chat mode. Modes 1 and 2 differ only in title text and icon.
		if (chatMode == 0){
			publicHeader.setVisibility(View.VISIBLE);
			publicCumText.setVisibility(View.VISIBLE);
			publicTabIcon.setVisibility(View.GONE);
			publicTitle.setVisibility(View.GONE);

			privateHeader.setVisibility(View.VISIBLE);
			privateCumText.setVisibility(View.VISIBLE);
			privateTabIcon.setVisibility(View.GONE);
			privateTitle.setVisibility(View.GONE);

		}else if (chatMode == 1){
			publicHeader.setVisibility(View.GONE);
			publicCumText.setVisibility(View.GONE);
			publicTabIcon.setVisibility(View.VISIBLE);
			publicTitle.setVisibility(View.VISIBLE);

			privateHeader.setVisibility(View.GONE);
			privateCumText.setVisibility(View.GONE);
			privateTabIcon.setVisibility(View.VISIBLE);
			privateTitle.setVisibility(View.VISIBLE);


			publicTitle.setText("多麦");
			privateTitle.setText("多麦");
			publicTabIcon.setImageResource(R.drawable.iv_tab_mic);
			privateTabIcon.setImageResource(R.drawable.iv_tab_mic);
		}else if (chatMode == 2){
			publicHeader.setVisibility(View.GONE);
			publicCumText.setVisibility(View.GONE);
			publicTabIcon.setVisibility(View.VISIBLE);
			publicTitle.setVisibility(View.VISIBLE);

			privateHeader.setVisibility(View.GONE);
			privateCumText.setVisibility(View.GONE);
			privateTabIcon.setVisibility(View.VISIBLE);
			privateTitle.setVisibility(View.VISIBLE);


			publicTitle.setText("押注");
			privateTitle.setText("押注");
			publicTabIcon.setImageResource(R.drawable.iv_tab_yazhu);
			privateTabIcon.setImageResource(R.drawable.iv_tab_yazhu);
		}else if (chatMode == 3){
			// Runs before the adapter is set, so getCount returns 1. The private controls and list
			// still exist and are configured below, and addMessage still fills the private list.
			pages.remove(1);
			publicHeader.setVisibility(View.GONE);
			publicCumText.setVisibility(View.GONE);
			publicTabIcon.setVisibility(View.GONE);
			publicTitle.setVisibility(View.GONE);

			privateHeader.setVisibility(View.GONE);
			privateCumText.setVisibility(View.GONE);
			privateTabIcon.setVisibility(View.GONE);
			privateTitle.setVisibility(View.GONE);


			publicTitle.setText("押注");
			privateTitle.setText("押注");
			publicTabIcon.setImageResource(R.drawable.iv_tab_yazhu);
			privateTabIcon.setImageResource(R.drawable.iv_tab_yazhu);
		}
		// 输入界面的连接事件
		inputManager = new LiveInputManager(getActivity(), rootView, liveRoomPresenter, chatMode);
		// Registers this fragment for header and icon clicks. onClick acts only on the icon id.
		publicHeader.setOnClickListener(this);
		privateHeader.setOnClickListener(this);
		publicTabIcon.setOnClickListener(this);
		privateTabIcon.setOnClickListener(this);
		// instantiateItem adds the stored page and returns that same view as the key. This makes
		// isViewFromObject a plain identity check, and destroyItem removes the view at that
		// position.
		chatViewPager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		chatViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Without a presenter the selection is ignored entirely, and currentPage is not
				// updated either.
				if (liveRoomPresenter != null) {
					currentPage = position;
					Logger.logInfo("currentIndex" + currentPage);
					liveRoomPresenter.setMode(position);
					// On the public page, the input hint is refreshed from the logged-in user, and
					// only when one exists.
					if(currentPage == 0){
						if(getInputManager() != null && liveRoomPresenter.getLoggedInUser() != null){
							getInputManager().updateInputHint(liveRoomPresenter.getLoggedInUser());
						}
					}else{
						//切到私聊
						if(liveRoomPresenter.getLoggedInUser() != null){
							// A logged-in user with uid 0 makes the private page pass the room's
							// artist, built from the room info's uid and nickname, to followUser.
							// Any other uid passes the logged-in user instead.
							if(liveRoomPresenter.getLoggedInUser().getUid() == 0){
								liveRoomPresenter.followUser(new UserBase(Long.valueOf(liveRoomPresenter.getRoomInfo().getArtistuid()),liveRoomPresenter.getRoomInfo().getNickname()));
							}else{
								liveRoomPresenter.followUser(liveRoomPresenter.getLoggedInUser());
							}
							if(getInputManager() != null){
								// The private page's hint uses getCurrentUser, whereas the public
								// page uses the logged-in user.
								getInputManager().updateInputHint(liveRoomPresenter.getCurrentUser());
							}
						}
					}
				}
			}
		});


		// While the mic is on, the touch is consumed after hiding the keyboard, and the
		// presenter's pager and its parents are asked not to intercept. When the mic is off,
		// interception is allowed again and the touch passes on.
		publicPage.findViewById(R.id.click).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (liveRoomPresenter.isMicOn()){
					liveRoomPresenter.getViewPager().requestDisallowInterceptTouchEvent(true);
					CommonUtils.hideKeyboard(getActivity());
					// isInputShown hides the face panel and is true only when it was showing, so
					// the user list is refreshed once, on the touch that hides it.
					if(isInputShown()){
						liveRoomPresenter.refreshUserList();
					}
					return true;
				}else{
					liveRoomPresenter.getViewPager().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		// Handles touches on the private page's touch area the same way as on the public one.
		privatePage.findViewById(R.id.click).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (liveRoomPresenter.isMicOn()){
					liveRoomPresenter.getViewPager().requestDisallowInterceptTouchEvent(true);
					CommonUtils.hideKeyboard(getActivity());
					if(isInputShown()){
						liveRoomPresenter.refreshUserList();
					}
					return true;
				}else{
					liveRoomPresenter.getViewPager().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		// Gets the shared formatter that is handed to every ChatMessageAdapter2 this fragment
		// builds.
		liveSettings = TextFormatter.getInstance();
		

	}

	/**
	 * Must be set before onCreateView. initViews passes it to the input manager, and both touch
	 * listeners call it directly.
	 */
	public void setLiveRoomPresenter(RoomPanelCallbacks liveRoomPresenter) {
		this.liveRoomPresenter = liveRoomPresenter;
	}
	
	
	/**
	 * Replaces both lists with a single greeting each, picked by login state. It then installs
	 * fresh adapters on both list views.
	 */
	public void initDefaultMessages(UserBase loggedInUser) {

		// Returns early while detached, because the greeting strings and the adapters need the
		// activity.
		if (getActivity() == null) {
			return;
		}

		ChatMessage chatMsg = new ChatMessage();
		ChatMessage privateChatMsg = new ChatMessage();
		if(publicMessages != null){
			publicMessages.clear();
		}
		if(privateMessages != null){
			privateMessages.clear();
		}
		// The negative ids match addMessage's routing. -1 (guest) and -4 (logged in) belong to the
		// public list, while -3 (guest) and -2 (logged in) belong to the private list.
		if(loggedInUser == null){
			// 游客进直播消息
			chatMsg.setMsgId(-1);
			chatMsg.setContent(getActivity().getString(R.string.live_chat_item_text_default3));
			publicMessages.add(chatMsg);
		}else{
			// 登录进直播消息
			chatMsg.setContent(getActivity().getString(R.string.live_chat_item_text_default1));
			chatMsg.setMsgId(-4);
			publicMessages.add(chatMsg);
		}


		// 进入直播消息，私聊消息
		if(loggedInUser == null){
			// 游客进直播消息
			privateChatMsg.setMsgId(-3);
			privateChatMsg.setContent(getActivity().getString(R.string.live_chat_item_text_default2));
			privateMessages.add(privateChatMsg);
		}else{
			//  登录进直播消息
			privateChatMsg.setContent(getActivity().getString(R.string.live_chat_item_text_default1));
			privateChatMsg.setMsgId(-2);
			privateMessages.add(privateChatMsg);
		}
		// Builds new adapters on every call, with the boolean marking the private one. getView()
		// and both list views must already exist, so this runs after onCreateView.
		publicAdapter = new ChatMessageAdapter2(getActivity(), publicMessages, liveSettings, getView(), liveRoomPresenter, false);
		privateAdapter = new ChatMessageAdapter2(getActivity(), privateMessages, liveSettings, getView(), liveRoomPresenter, true);
		publicListView.setAdapter(publicAdapter);
		privateListView.setAdapter(privateAdapter);
	}
	
	/**
	 * 按消息类型过滤后加入公聊或私聊列表，未列出的类型丢弃
	 * @param chatMsg
	 */
	public synchronized void addMessage(ChatMessage chatMsg) {
		// If either list is missing, both are recreated with fresh adapters. The incoming message
		// itself is not added.
		if (publicMessages == null || privateMessages == null){
			Logger.logInfo("ChatFragment", "publicChatMsg 被销毁");
			publicMessages = new ArrayList<ChatMessage>();
			privateMessages = new ArrayList<ChatMessage>();
			publicAdapter = new ChatMessageAdapter2(getActivity(), publicMessages, liveSettings, getView(), liveRoomPresenter, false);
			privateAdapter = new ChatMessageAdapter2(getActivity(), privateMessages, liveSettings, getView(), liveRoomPresenter, true);
			if (publicListView != null && privateListView != null) {
				publicListView.setAdapter(publicAdapter);
				privateListView.setAdapter(privateAdapter);
				
			}
			return;
		}
		// Shows a low-memory notice when either list view is missing, and drops the message.
		if (publicListView == null || privateListView == null){
			Logger.logInfo("ChatFragment", "publicListView 被销毁");
			ToastUtils.showToast(getContext(),"你的手机内存空间不足，为了不影响你的娱乐体验，请关闭软件后重新启动");
			return;
		}
		// Cases fall through on purpose. Id 3 first drops the current user's own message, and ids
		// 3 and 1001 then drop messages with stealth card 1. Every id from 3 down to 18 then
		// passes the gift and type checks, and all of them, together with -33, reach the public
		// list. Ids 4, 35, -6, -3 and -2 go to the private list, and any other id is dropped.
		switch (chatMsg.getMsgId()) {
			case 3:
				// 自己的禁言消息不显示
				if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == chatMsg.getUid()){
					return;
				}
			case 1001:
				if (chatMsg.getStealthCard() == 1){
					return;
				}
			case 11:
			case 23:
			case 26:
			case 90:
			case 1100:
			case 8:
			case 9:
			case 34:
			case -7:
			case -5:
			case -4:
			case -1:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				// Drops id 8 when it carries one of these four gid values.
				if (chatMsg.getMsgId() == 8 && (chatMsg.getGid() == 2000084 || chatMsg.getGid() == 2000085 || chatMsg.getGid() == 2000086 || chatMsg.getGid() == 2000240)){
					return;
				}
				// A non-empty type must be 1 through 6, or the message is dropped, while an empty
				// type passes. For example, type "7" returns here, and type "2" falls through to
				// the public list.
				if (!TextUtils.isEmpty(chatMsg.getType())) {
					Integer content = Integer.valueOf(chatMsg.getType());
					switch (content){
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							break;
						default:
							return;
					}
				}
			case -33:

				// At 100 entries the list is emptied before the add, so it always holds between 1
				// and 100 messages. For example, a message arriving at 100 entries leaves a list
				// of one.
				if (publicMessages != null && publicMessages.size() >= 100) {
					publicMessages.clear();
				}
				publicMessages.add(chatMsg);
				// Rebuilds the adapter only if it is missing. It wraps the same list, so
				// notifyDataSetChanged below still applies.
				if (publicAdapter == null) {
					Logger.logInfo("ChatFragment", "publicChatAdapter 被销毁");
					publicAdapter = new ChatMessageAdapter2(getActivity(), publicMessages, liveSettings, getView(), liveRoomPresenter, false);
					publicListView.setAdapter(publicAdapter);
				}
				
				publicAdapter.notifyDataSetChanged();
				// Scrolls to the entry just added, which is always the last index.
				CommonUtils.scrollListToPosition("ChatFragment",	publicListView, publicMessages.size() - 1);
			break;

		case 4:
		case 35:
		case -6:
		case -3:
		case -2:
			// Applies the same clear-at-100 rule as the public list.
			if (privateMessages != null && privateMessages.size() >= 100) {
				privateMessages.clear();
			}
			privateMessages.add(chatMsg);
			// Rebuilds the private adapter, with its flag set to true, over the same list if it is
			// missing.
			if (privateAdapter == null) {
				Logger.logInfo("ChatFragment", "privateChatAdapter 被销毁");
				privateAdapter = new ChatMessageAdapter2(getActivity(), privateMessages, liveSettings, getView(), liveRoomPresenter, true);
				privateListView.setAdapter(privateAdapter);
			}
			
			privateAdapter.notifyDataSetChanged();
			CommonUtils.scrollListToPosition("ChatFragment",	privateListView, privateMessages.size() - 1);
			break;
		default:
			break;
		}
	}
	

	/**多麦WaveView更新多麦总值*/
	public void updateCumAmount(int cumWaveSize, int cumAmount) {
		// Shows the same progress and total on both pages. Each page updates only if its wave view
		// was found, and its total text comes from that same page. For example, (40, 1200) sets
		// both waves to 40 and both totals to "1200".
		this.cumAmount = cumAmount;
			if (publicWaveView != null) {
				publicWaveView.setProgress(cumWaveSize);
				publicCumText.setText(cumAmount + "");
			}
			if (privateWaveView != null) {
				privateWaveView.setProgress(cumWaveSize);
				privateCumText.setText(cumAmount + "");
			}
	}

	/** The chat pages have no loading state of their own (as ZodiacFragment, which hosts them). */
	public boolean isLoading() {
		return false;
	}
}
