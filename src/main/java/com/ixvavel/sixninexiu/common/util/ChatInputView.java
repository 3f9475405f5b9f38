/*
 * Drives the live-room text input. Its layout is inflated from a ViewStub on first show, then it
 * switches between a chat layer (messages, quick phrases, hot-word tags, emoji panel, fly-screen
 * checkbox, voice input) and a broadcast layer that posts to a loudspeaker URL. Three flags carry
 * state between methods: liveInputMode (chat opened through a show method), broadcastMode (set by
 * showBroadcastInput) and hasOpened (chat shown since the last broadcast layer). The
 * KeyboardWatcher callback set up in initViews reads these flags when the keyboard hides. It then
 * either keeps the emoji panel or hides the whole input, tells the DismissListener and broadcasts
 * to show the chat and footer again. Plain chat text goes to the room's panel controller through
 * closeInputKeyboard. Fly-screen text goes through BarrageInputPopup with this object as callback.
 */
package com.ixvavel.sixninexiu.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.TagAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.listener.GiftAnimationListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagLayout;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.OnTagClickListener;
import com.ixvavel.sixninexiu.thirdfunc.voiceinput.VoiceInputController;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import keyboard.panel.util.KeyboardUtils;
import keyboard.panel.util.KeyboardWatcher;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ChatInputView implements View.OnClickListener ,BarrageInputPopup.BarrageSendCallback{
	public ImageView faceButton;
	private FlowTagLayout flowTagLayout;
	private CheckBox flyMessageCheck;
	private LinearLayout broadcastLayer;
	private LinearLayout chatLayer;
	private EditText broadcastEdit;
	private Button broadcastSendButton;
	private ImageView broadcastFaceButton;
	private ScrollView hotWordLayout;
	public Context context;
	private View danmuSwitchRoot;
	public EditText inputEdit;
	private ImageView automaticButton;
	private View inputTouchView;
	private View automaticBgView;
	private String roomId;
	public RoomPanelCallbacks roomManager;

	private View inputView;
	private ViewStub inputStub;
	private View sendButton;
	private LinearLayout doutuLayout;
	private TextView quickText1;
	private TextView quickText2;
	private TextView quickText3;
	private TextView quickMoreView;
	private View quickLayout;
	GiftAnimationListener stateListener;
	private LinearLayout faceLayout;
	private TagAdapter<String> tagAdapter;
	private LiveRoomFacePanel inputPanelHelper;
	KPSwitchFSPanelFrameLayout panelLayout;
	/**
	 * Set true by the show methods and cleared by showBroadcastLayer. While it is false, the next
	 * show call resets both layers before showing the chat layer.
	 */
	private boolean  hasOpened;
	/**
	 * Hint restored when the fly-screen box is unchecked. It is rebuilt by setupInputView and by
	 * updateHint.
	 */
	private String hint = "";//弹幕默认hint
	private boolean sendingFlag = false;
	private boolean broadcastMode = false;	//是否为广播输入模式，是则为true
	
	/**
	 * Nothing is inflated here. roomId is read once from roomManager and later used for fly-screen
	 * checks and loudspeaker requests.
	 */
	public ChatInputView(Context context, ViewStub stub, RoomPanelCallbacks roomManager, DismissListener dismissListener) {
		this.context = context;
		this.roomManager = roomManager;
		this.inputStub = stub;
		this.roomId = roomManager.getRoomId();
		this.dismissListener = dismissListener;
	}
	

    /**
     * Paired with showChatAndFooterView. Broadcast mode hides the room's chat and footer while the
     * loudspeaker input is up.
     */
    private void hideChatAndFooterView() {
        BroadcastManager.getInstance().sendBroadcast("action_hide_chat_and_footer_view", BroadcastDispatcher.DEFAULT_TYPE, null);
    }
	/**
	 * 显示广播输入框
	 */
	private void showBroadcastLayer() {
		inputView.setVisibility(View.VISIBLE);
		chatLayer.setVisibility(View.GONE);
		broadcastLayer.setVisibility(View.VISIBLE);
		inputEdit.clearFocus();
		broadcastEdit.requestFocus();
		// This face panel is not kept in inputPanelHelper, so releaseInputPanelHelper and
		// showFacePage act only on the chat layer's panel.
		new LiveRoomFacePanel(roomManager, context, broadcastEdit, panelLayout, false);
		// The face button toggles the shared panel. The callback moves focus off the edit when the
		// panel takes over and back when it returns.
		KeyboardUtils.attach(panelLayout, broadcastFaceButton, broadcastEdit, new KeyboardUtils.FocusChangeCallback() {
			@Override
			public void onSwitchClick(View view, boolean hasFocus) {
				StatisticsUtil.trackEvent("90009");
				if (hasFocus) {
					broadcastEdit.clearFocus();
				} else {
					broadcastEdit.requestFocus();
				}
			}
		});
		// Portrait hides the soft input. Landscape requests focus again after 500 ms instead.
		if (!CommonUtils.isLandscape()) {
			CommonUtils.hideSoftInput(broadcastEdit.getContext());
		} else {
			broadcastEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					broadcastEdit.requestFocus();
				}
			}, 500);
		}
		// Forces the next showInput or showInputWithKeyboard to reset the layers back to chat.
		hasOpened = false;
	}
	
	/**
	 * 显示聊天消息输入框
	 */
	private void showChatLayer() {
		chatLayer.setVisibility(View.VISIBLE);
		broadcastLayer.setVisibility(View.GONE);
		inputEdit.setHint(hint);
		broadcastEdit.clearFocus();
		inputEdit.requestFocus();
		// Each call builds a new face panel and replaces inputPanelHelper.
		inputPanelHelper = new LiveRoomFacePanel(roomManager, context, inputEdit, panelLayout, true);
		// Registers two sub-panels in the shared panel layout: the face layout toggled by
		// faceButton and the hot-word list toggled by quickMoreView.
		KeyboardUtils.attachWithSubPanels(panelLayout, inputEdit, new KeyboardUtils.FocusChangeCallback() {
			@Override
			public void onSwitchClick(View view, boolean hasFocus) {
				StatisticsUtil.trackEvent("90009");
				if (hasFocus) {
					inputEdit.clearFocus();
				} else {
					inputEdit.requestFocus();
				}
			}
		}, new KeyboardUtils.KeyboardStateHolder(faceLayout, faceButton), new KeyboardUtils.KeyboardStateHolder(hotWordLayout, quickMoreView));
	}
	
	private void loadHotWords() {
		List<String> hotWords = new ArrayList<String>();
		hotWords.add("嗨!");
		hotWords.add("画面太美我不敢看!");
		hotWords.add("大家好!");
		hotWords.add("666");
		hotWords.add("主播好漂亮!");
		hotWords.add("真棒!");
		hotWords.add("感觉身体被掏空了");
		hotWords.add("我就静静看一会!");
		hotWords.add("我的心里只有你没有他");
		// A non-empty list from NineShowApplication wins. Otherwise the nine built-in phrases
		// above fill the tags.
		List<String> localHotWords = NineShowApplication.getHotWords();
		if (localHotWords != null && localHotWords.size() > 0) {
			tagAdapter.setItems(localHotWords);
		} else {
			tagAdapter.setItems(hotWords);
		}
	}
	
    private void showChatAndFooterView() {
        BroadcastManager.getInstance().sendBroadcast("action_show_chat_and_footer_view", BroadcastDispatcher.DEFAULT_TYPE, null);
    }

	/**
	 * The same code goes to requestPermissions and to the annotation on toAccessMicPer.
	 */
	private static final int MIC_PERMISSION_REQUEST_CODE = 110;
	private String[] micPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

	@AfterPermissionGranted(MIC_PERMISSION_REQUEST_CODE)
	private void toAccessMicPer(final View btn_yuyin, final EditText et_room_send, final View sw_ic_automatic_bg,
								final View view_iv_automatic_bt) {
		// context is cast to Activity here, so this needs an Activity context. With permission
		// granted, a voice controller is bound to the button, edit and overlay views.
		if (!hasMicPermission()) {
			EasyPermissions.requestPermissions((Activity) context, context.getString(R.string.tips_miss_mic_permisson),
					MIC_PERMISSION_REQUEST_CODE, micPermissions);
		} else {
			new VoiceInputController((Activity) context, btn_yuyin, et_room_send, sw_ic_automatic_bg, view_iv_automatic_bt);
			StatisticsUtil.trackEvent("92900");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_mb_liveroom_input_send:
			// isTapThrottled600 drops rapid repeat taps, which keeps one tap from sending twice.
			if (CommonUtils.isTapThrottled600()) {
				return;
			}
			sendInput();
			break;
		case R.id.tv_quicku_1:
			if (CommonUtils.isTapThrottled600()) {
				return;
			}
			if (inputEdit != null) {
				// The phrase is placed in the edit before closeInputKeyboard hands that EditText
				// to the panel controller. The field is cleared only afterwards.
				inputEdit.setText(quickText1.getText());
				closeInputKeyboard(inputEdit);
				inputEdit.setText("");
			}
			break;
		case R.id.tv_quicku_2:
			if (CommonUtils.isTapThrottled600()) {
				return;
			}
			if (inputEdit != null) {
				inputEdit.setText(quickText2.getText());
				closeInputKeyboard(inputEdit);
				inputEdit.setText("");
			}
			break;
		case R.id.tv_quicku_3:
			if (CommonUtils.isTapThrottled600()) {
				return;
			}
			if (inputEdit != null) {
				inputEdit.setText(quickText3.getText());
				closeInputKeyboard(inputEdit);
				inputEdit.setText("");
			}
			break;
		case R.id.ic_automatic_bt:
			toAccessMicPer(automaticButton, inputEdit, automaticBgView, inputTouchView);
			break;
		case R.id.bt_mb_send:
			// Whitespace-only text counts as empty. The field is cleared and the event tracked
			// whether or not anything was sent.
			String broadcastContent = broadcastEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(broadcastContent)) {
                sendBroadcastMessage(broadcastContent);
			} else {
				CommonUtils.showCustomToast("请输入内容");
			}
			broadcastEdit.setText("");
			StatisticsUtil.trackEvent("90044");
			break;
		}
	}

    /**
     * Called by BarrageInputPopup after a fly-screen message is sent, so the text is cleared only
     * on success.
     */
    @Override
    public void onSuccess() {
        if (inputEdit != null)
            inputEdit.setText("");
    }

	/**
	 * The hint addresses everyone for public chat and the anchor otherwise. It must be set before
	 * initViews and showChatLayer apply it.
	 */
	private void setupInputView(boolean isPublic) {
		if (isPublic) {
			hint = context.getString(R.string.mb_liveroom_iput_edt_hint, "大家");
		} else {
			hint = context.getString(R.string.mb_liveroom_iput_edt_hint, "主播");
		}
		initViews();
		showChatLayer();
	}

	private void notifyDismiss() {
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
	
	/**
	 * A ViewStub can be inflated only once, which is why callers run this only while inputView is
	 * null. Every other view field is assigned here.
	 */
	private void initViews() {
		inputStub.setLayoutResource(R.layout.mb_layout_liveroom_input);
		inputView = inputStub.inflate();
		
		panelLayout = (KPSwitchFSPanelFrameLayout) inputView.findViewById(R.id.root_panel_face);
		doutuLayout = (LinearLayout) inputView.findViewById(R.id.ll_doutu);
		quickLayout = inputView.findViewById(R.id.quick_layout);
		automaticButton = (ImageView) inputView.findViewById(R.id.ic_automatic_bt);
		automaticButton.setOnClickListener(this);
		inputTouchView = inputView.findViewById(R.id.v_input_touch);
		// Below Lollipop the voice button and its touch area are hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			inputTouchView.setVisibility(View.GONE);
			automaticButton.setVisibility(View.GONE);
		}
		//显示语音激活框的半透明背景
		automaticBgView = inputView.findViewById(R.id.sw_ic_automatic_bg);
		quickLayout.setVisibility(View.VISIBLE);
		chatLayer = (LinearLayout) inputView.findViewById(R.id.ll_chat_layer);
		sendButton = inputView.findViewById(R.id.bt_mb_liveroom_input_send);
		sendButton.setOnClickListener(this);
		faceButton = (ImageView) inputView.findViewById(R.id.iv_mb_liveroom_input_face);
		faceButton.setOnClickListener(this);
		faceLayout = (LinearLayout) inputView.findViewById(R.id.live_face_layout);
		inputEdit = (EditText) inputView.findViewById(R.id.et_mb_liveroom_input);

		inputEdit.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Sends on the IME send action or on the Enter key-down event; the
						// matching key-up event is consumed without sending.
						if (actionId == EditorInfo.IME_ACTION_SEND ||
								(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
								sendInput();
							}
							return true;
						} else {
							return false;
						}
					}
				});

		quickText1 = (TextView) inputView.findViewById(R.id.tv_quicku_1);
		quickText2 = (TextView) inputView.findViewById(R.id.tv_quicku_2);
		quickText3 = (TextView) inputView.findViewById(R.id.tv_quicku_3);
		
		quickMoreView = (TextView) inputView.findViewById(R.id.tv_quick_more);
		quickText1.setOnClickListener(this);
		quickText2.setOnClickListener(this);
		quickText3.setOnClickListener(this);
		
		flowTagLayout = (FlowTagLayout) inputView.findViewById(R.id.flow_tag);
		tagAdapter = new TagAdapter<String>(context);
		flowTagLayout.setAdapter(tagAdapter);
		flowTagLayout.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onItemClick(FlowTagLayout parent, View view, int position) {
				// A tapped tag is sent through the same path as the quick phrases: set the text,
				// hand it off, then clear.
				inputEdit.setText(parent.getAdapter().getItem(position).toString());
				closeInputKeyboard(inputEdit);
				inputEdit.setText("");
			}
		});
		hotWordLayout = (ScrollView) inputView.findViewById(R.id.live_hot_word_layout);
		flyMessageCheck = (CheckBox) inputView.findViewById(R.id.cb_fly_message);
		// In room 99003, and for users with family_module == 1, a click forces the box back to
		// unchecked, so fly-screen mode cannot stay on. Only the last branch switches the hint.
		if (TextUtils.equals(roomId, "99003")) {
			flyMessageCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					flyMessageCheck.setChecked(false);
					ToastUtils.showDefaultToast(context, "当前房间暂不开放飞屏功能，请谅解...");
				}
			});
		} else if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getFamily_module() == 1){
			flyMessageCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					flyMessageCheck.setChecked(false);
					new ParentsModleHintDialog(context).show();
				}
			});
		} else {
			flyMessageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						inputEdit.setHint(R.string.mb_liveroom_iput_edt_danmucharge_hint);
					} else {
						inputEdit.setHint(hint);
					}
				}
			});
		}
		danmuSwitchRoot = inputView.findViewById(R.id.fl_danmu_switch_root);
		broadcastLayer = (LinearLayout) inputView.findViewById(R.id.ll_broadcast_layer);
		broadcastSendButton = (Button) inputView.findViewById(R.id.bt_mb_send);
		broadcastSendButton.setOnClickListener(this);
		broadcastFaceButton = (ImageView) inputView.findViewById(R.id.iv_mb_broadcast_input_face);
		broadcastEdit = (EditText) inputView.findViewById(R.id.et_mb_edit_content);
		
		// Runs whenever the soft keyboard shows or hides. It also refreshes the tag layout on each
		// change.
		KeyboardWatcher.attach((Activity) context, panelLayout, new KeyboardWatcher.KeyboardStateCallback() {
			@Override
			public void onKeyboardShowing(boolean visible) {
				if (stateListener != null) {
					stateListener.onKeyboardStateChanged(visible);
				}
				// 刷新话题流式布局
				if (tagAdapter != null) {
					tagAdapter.notifyDataSetChanged();
				}
				// While the keyboard is up, the active face button returns to level 0. The panel
				// goes INVISIBLE rather than GONE so it keeps its space.
				if (visible) {
					if (broadcastMode) {
						broadcastFaceButton.setImageLevel(0);
					} else {
						faceButton.setImageLevel(0);
					}
					panelLayout.setVisibility(View.INVISIBLE);
				} else {
					// The keyboard hid while the panel is visible, so the panel replaced it. In
					// chat mode, a non-zero level on the broadcast face button hides the panel
					// instead.
					if (panelLayout.getVisibility() == View.VISIBLE) {
						if (broadcastMode) {
							broadcastFaceButton.setImageLevel(1);
						} else {
							if (broadcastFaceButton.getDrawable().getLevel() == 0) {
								faceButton.setImageLevel(1);
							} else {
								panelLayout.setVisibility(View.GONE);
							}
						}
					} else {
						// The keyboard hid with no panel, so the input closes in broadcast mode.
						// In chat mode it also closes when liveInputMode is set.
						if (broadcastMode) {
							broadcastFaceButton.setImageLevel(0);
							inputView.setVisibility(View.GONE);
							notifyDismiss();
							showChatAndFooterView();
						} else {
							faceButton.setImageLevel(0);
						}
						if (liveInputMode) {
							inputView.setVisibility(View.GONE);
							notifyDismiss();
						}
						if (stateListener != null) {
							stateListener.onKeyboardClosed();
						}
					}
				}
			}
		});
		// Runs last because it needs tagAdapter, which is created above.
		loadHotWords();
	}
	
	/**
	 * Hides the view, collapses the panel and keyboard, and clears liveInputMode. The window token
	 * comes from the activity's current focus.
	 */
	private void hideInputView() {
		if (inputView != null) {
			inputView.setVisibility(View.GONE);
			if (panelLayout.getVisibility() == View.VISIBLE) {
				KeyboardUtils.hidePanelAndKeyboard(panelLayout);
			}
			if (context != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
				}
			}
			
			liveInputMode = false;
		}
	}
	
	/**
	 * Returns false when there is no context.
	 */
	public boolean hasMicPermission() {
		if (context != null) {
			return EasyPermissions.hasPermissions(context, micPermissions);
		} else {
			return false;
		}
	}
	
	/**
	 * Does nothing unless the input is visible. It calls hideSoftInput with the chat edit's
	 * context in live input mode and the broadcast edit's context otherwise.
	 */
	public void refocusInput() {
		if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
			if (liveInputMode) {
				CommonUtils.hideSoftInput(inputEdit.getContext());
			} else {
				CommonUtils.hideSoftInput(broadcastEdit.getContext());
			}
		}
	}
	/**
	 * Fly-screen text must be non-empty and under 50 characters: 49 passes and 50 is rejected.
	 * Plain text is handed to the panel controller, and the field is not cleared here.
	 */
	public void sendInput() {
		if (flyMessageCheck.isChecked()) {
			String content = inputEdit.getEditableText().toString();
			if (TextUtils.isEmpty(content)) {
				CommonUtils.showCustomToast("请输入飞屏的内容。");
			} else if (content.length() >= 50) {
				CommonUtils.showCustomToast("飞屏内容过长，请保持在50个字以内。");
			} else {
				BarrageInputPopup.sendBarrageWithCallback(context, roomManager.getRoomId(), content, this);
				StatisticsUtil.trackEvent("90047");
			}
		} else {
			closeInputKeyboard(inputEdit);
			StatisticsUtil.trackEvent("90042");
		}
	}
	

	
	
	/**
	 * True while chat input is open through showInput or showInputWithKeyboard. hideChatInput,
	 * hideInputView and showBroadcastInput clear it.
	 */
	private boolean liveInputMode;
	/**
	 * Returns true whenever the layout has been inflated, even if the panel was already hidden,
	 * and false before that.
	 */
	public boolean hidePanel() {
		boolean needHoldBack = false;
		
		if (panelLayout != null) {
			needHoldBack = true;
			panelLayout.setVisibility(View.GONE);
		}
		return needHoldBack;
	}

	public void showInputState(boolean shopDialogShown, boolean shopDialogistener, boolean useMagicStaffAnim) {

	}
	
	public void hideChatInput() {
		if (inputView != null) {
			inputView.setVisibility(View.GONE);
			liveInputMode = false;
		}
	}
	
	/**
	 * Inflates if needed, hides the room's chat and footer, switches to the broadcast layer, hides
	 * the quick-phrase row, and sets the mode flags.
	 */
	public void showBroadcastInput() {
		if (inputView == null) {
			initViews();
		}
        hideChatAndFooterView();
		showBroadcastLayer();
		panelLayout.setVisibility(View.INVISIBLE);
		quickLayout.setVisibility(View.GONE);
		liveInputMode = false;
		broadcastMode = true;
	}
	
	/**
	 * 关闭界面时需要释放资源
	 */
	public void releaseInputPanelHelper() {
		// Releases only the chat layer's face panel.
		if (inputPanelHelper != null) {
			inputPanelHelper.dismiss();
		}
	}

	
	/**
	 * Show input panel.
	 * @param publicChat Whether the hint addresses everyone instead of the anchor.
	 * @param gotoPrivate When false, the input gets focus and the keyboard is shown.
	 */
	public void showInput(boolean publicChat, boolean gotoPrivate) {
		// The first call inflates through setupInputView. After a broadcast session (hasOpened
		// false), the layers, hint and quick row are reset before showing chat.
		if (inputView == null) {
			setupInputView(publicChat);
		} else {
			if (!hasOpened) {
				chatLayer.setVisibility(View.VISIBLE);
				broadcastLayer.setVisibility(View.GONE);
				quickLayout.setVisibility(View.VISIBLE);
				inputEdit.setHint(hint);
				broadcastEdit.clearFocus();
			}
			showChatLayer();
			inputView.setVisibility(View.VISIBLE);
		}
		// Making the panel INVISIBLE before showing the keyboard keeps the panel's space reserved.
		if (!gotoPrivate) {
			inputEdit.requestFocus();
			panelLayout.setVisibility(View.INVISIBLE);
			KeyboardWatcher.showKeyboard(inputEdit);
		}
		liveInputMode = true;
		hasOpened = true;
		broadcastMode = false;
	}
	
	
	public interface DismissListener {
		void onDismiss();
	}
	private DismissListener dismissListener;
	/**
	 * Returns true only when it actually hid the input. The chat and footer are restored only
	 * outside live input mode, undoing showBroadcastInput.
	 */
	public boolean dismissIfShowing() {
		if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
			inputView.setVisibility(View.GONE);
			notifyDismiss();
            if(!liveInputMode)
			    showChatAndFooterView();
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Sends a signed GET with rid and msg. A null body is ignored and JSON errors are only
	 * printed.
	 */
	private void sendBroadcastMessage(String message) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		params.put("msg", message);
		client.getSigned(IxvaVelApiUrls.SendLoudspeakerUrl, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null) {
					try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        String resMessage = jsonObject.optString("message");
                        // 200 shows success and 4202 opens recharge for roomId parsed as an int.
                        // Any other code shows the server message, or a default text when it is
                        // empty.
                        if (code == 200) {
                            CommonUtils.showCustomToast("广播发送成功");
                        } else if(code == 4202) {
                            RechargeNavigator.openRecharge(context, Integer.parseInt(roomId));
                        }else {
                            CommonUtils.showCustomToast(TextUtils.isEmpty(resMessage) ? "发送广播失败" : resMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Every failure, whatever its status, shows the same timeout toast.
				CommonUtils.showCustomToast("连接超时");
			}
		});
	}
	/**
	 * Same layer reset as showInput, except the quick row is not restored and it ends by calling
	 * hideSoftInput.
	 */
	public void showInputWithKeyboard(boolean isPublic) {
		if (inputView == null) {
			setupInputView(isPublic);
		} else {
			if (!hasOpened) {
				chatLayer.setVisibility(View.VISIBLE);
				broadcastLayer.setVisibility(View.GONE);
				inputEdit.setHint(hint);
				broadcastEdit.clearFocus();
			}
			showChatLayer();
			inputView.setVisibility(View.VISIBLE);
		}
		CommonUtils.hideSoftInput(inputEdit.getContext());
		liveInputMode = true;
		hasOpened = true;
		broadcastMode = false;
	}
	
	public void updateHint(String name) {
		// While fly-screen is checked, the charge hint stays and the stored hint is not updated.
		if (flyMessageCheck.isChecked()) {
			inputEdit.setHint(R.string.mb_liveroom_iput_edt_danmucharge_hint);
		} else {
			hint = context.getString(R.string.mb_liveroom_iput_edt_hint, name);
			inputEdit.setHint(hint);
		}
	}

	/**
	 * Hands the edit to the panel controller's sendText. It does nothing if roomManager or its
	 * controller is null.
	 */
	public void closeInputKeyboard(EditText inputEdit) {
		if (roomManager != null ) {
			if (roomManager.getPanelController() != null) {
				roomManager.getPanelController().sendText(false, inputEdit);
			}
		}
	}
	
	public void setKeyboardListener(GiftAnimationListener listener) {
		this.stateListener = listener;
	}

	/**
	 * Does nothing until showChatLayer has created inputPanelHelper.
	 */
	public void showFacePage(int frontDelayTabIndex) {
		if (inputPanelHelper != null) {
			KeyboardUtils.showPanel(panelLayout);
			faceLayout.setVisibility(View.VISIBLE);
			inputPanelHelper.selectTab(frontDelayTabIndex);
		}
	}
	
	/**
	 * Does nothing before initViews has assigned panelLayout.
	 */
	public void attachWindow(Window window) {
		if (panelLayout != null) {
			panelLayout.recordKeyboardStatus(window);
		}
	}
}
