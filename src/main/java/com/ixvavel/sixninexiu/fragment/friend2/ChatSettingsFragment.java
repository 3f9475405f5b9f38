/*
 * Shows the chat settings screen for one other user, whose id comes from the "uid" extra of the
 * hosting activity's intent, and lets the current user send a friend request, set a remark name,
 * delete, block, unblock or report that user. createRootView inflates the layout only once, wires
 * the views through initView, binds any locally cached Friend record, and then calls loadUserInfo
 * every time it runs; the reply goes to bindUserInfo, which decides which action rows are visible.
 * Delete, block and unblock each pass through a confirmation dialog into requestFriendAction,
 * which posts to the url from getActionUrl. FriendActionHandler handles the reply and calls back
 * into updateFriendState. The nested FriendRequestSettingFragment is a separate screen that stores
 * who may send friend requests, both on the server and in ConfigStore.
 */
package com.ixvavel.sixninexiu.fragment.friend2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.IMUserInfoBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.common.callback.EditTextCallback;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.ixvavel.sixninexiu.im.db.Friend;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.rg.ui.R;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingsFragment extends BaseFragment implements View.OnClickListener {

	private CircularImageView avatarView;
	private TextView nameView;
	private TextView addFriendView;
	private LinearLayout setNameLayout;
	private LinearLayout deleteLayout;
	private LinearLayout blockLayout;
	private LinearLayout unblockLayout;
	private LinearLayout reportLayout;

	/**
	 * Package-private so FriendActionHandler can read it. It is set only from the "uid" extra and
	 * is null when the extras lack that key or are missing.
	 */
	String friendId;
	private IMUserInfoBean userInfo;
	/**
	 * Filled asynchronously by the local lookup in createRootView. bindUserInfo updates this
	 * record only if that lookup finished before the server profile arrived; otherwise the field
	 * is still null and the updates are skipped.
	 */
	private Friend friend;

	// Root view of this fragment
	private View rootView;

	// Friend action types, also used to pick the request url
	private int actionAddFriend = 1;
	/**
	 * These values must stay equal to the case labels in getActionUrl and to the literals 2 and 4
	 * tested in FriendActionHandler, because both compare plain numbers rather than these fields.
	 */
	private int actionDelete = 2;
	private int actionRemark = 3;
	private int actionBlock = 4;
	private int actionUnblock = 5;
	/**
	 * No case in getActionUrl matches 6, so this action maps to an empty url.
	 */
	private int actionUnknown = 6;

	// Whether the user is an anchor
	private boolean isAnchor = false;

	/**
	 * Lets the user pick one of four friend-request policies. Tapping a row does not check its
	 * button right away; the choice is posted first, and only a 200 reply stores it in ConfigStore
	 * and checks the button. Any other outcome re-checks the button saved in checkedRadioId.
	 */
	public static class FriendRequestSettingFragment extends BaseFragment implements View.OnClickListener {
		/**
		 * The same numbers are sent as the "type" parameter, matched by the cases in
		 * syncRadioChecks, and stored in ConfigStore.
		 */
		public static int TYPE_ALL = 1; // anyone may add
		public static int TYPE_NONE = 2; // nobody may add
		public static int TYPE_ANCHOR_ONLY = 3; // only anchors may add
		public static int TYPE_LEVEL_LIMIT = 4; // only users above a level may add
		private TextView titleView;
		private LinearLayout addAllLayout; // anyone may add
		private LinearLayout anchorOnlyLayout;// only anchors may add
		private LinearLayout levelLimitLayout;
		private LinearLayout addNoneLayout; // nobody may add

		private RadioButton addAllRadio; // anyone may add
		private RadioButton anchorOnlyRadio;// only anchors may add
		private RadioButton levelLimitRadio;// only users above a level may add
		private RadioButton addNoneRadio; // nobody may add
		private RadioGroup radioGroup;

		/**
		 * Holds the radio id last confirmed by the server, or the id read in onCreateView.
		 * RadioGroup reports -1 when nothing is checked; the restore lookups then find no view and
		 * skip.
		 */
		private int checkedRadioId = 0; // currently confirmed choice
		/**
		 * Replaced by a new dialog in onStart of each request, and only when an activity is
		 * attached.
		 */
		private Dialog loadingDialog;

		/**
		 * Unchecks all radio buttons.
		 */
		private void clearRadioChecks() {
			// onSuccess calls this before checking the confirmed button, so that button ends up
			// the only one checked.
			addAllRadio.setChecked(false);
			anchorOnlyRadio.setChecked(false);
			levelLimitRadio.setChecked(false);
			addNoneRadio.setChecked(false);
		}

		/**
		 * Checks the radio button matching the stored setting.
		 */
		private void syncRadioChecks() {
			// Stored values 1 to 4 map to all, none, anchor only and level limit, matching the
			// TYPE_ constants. Any other value checks nothing, and checkedRadioId then starts as
			// -1.
			int type = ConfigStore.getInstance().getAddFriendType();
			switch (type) {
				case 1:
					addAllRadio.setChecked(true);
					break;
				case 2:
					addNoneRadio.setChecked(true);
					break;
				case 3:
					anchorOnlyRadio.setChecked(true);
					break;
				case 4:
					levelLimitRadio.setChecked(true);
					break;
				default:
					break;
			}
		}

		/**
		 * Closes the loading dialog.
		 */
		public void dismissLoading() {
			// The dialog exists only if onStart found an activity, hence the null check.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onClick(View v) {
			// Each row posts its TYPE value together with its own radio button. The null checks
			// skip a click that arrives before onCreateView has bound the buttons.
			int viewid = v.getId();
			switch (viewid) {
			case com.ixvavel.sixninexiu.R.id.ll_add_all:
				if (addAllRadio != null) {
					saveRequestConfig(TYPE_ALL, addAllRadio);
				}
				break;

			case com.ixvavel.sixninexiu.R.id.ll_add_anchor_only:
				if(anchorOnlyRadio!=null)
					saveRequestConfig(TYPE_ANCHOR_ONLY, anchorOnlyRadio);
				break;
			case com.ixvavel.sixninexiu.R.id.ll_level_limit:
				if (levelLimitRadio !=null)
					saveRequestConfig(TYPE_LEVEL_LIMIT, levelLimitRadio);
				break;
			case com.ixvavel.sixninexiu.R.id.ll_add_none:
				if (addNoneRadio != null) {
					saveRequestConfig(TYPE_NONE, addNoneRadio);
				}
				break;
			    default:
			    	break;
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View root = super.onCreateView(inflater, container, savedInstanceState);
			titleView = (TextView) root.findViewById(R.id.title);
			titleView.setText("\u597d\u53cb\u8bbe\u7f6e");

			// The back button finishes the hosting activity, if one is attached.
			root.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						getActivity().finish();
					}

				}
			});
			addAllLayout = (LinearLayout) root.findViewById(com.ixvavel.sixninexiu.R.id.ll_add_all);
			anchorOnlyLayout = (LinearLayout) root.findViewById(com.ixvavel.sixninexiu.R.id.ll_add_anchor_only);
			levelLimitLayout = (LinearLayout) root.findViewById(com.ixvavel.sixninexiu.R.id.ll_level_limit);
			addNoneLayout = (LinearLayout) root.findViewById(com.ixvavel.sixninexiu.R.id.ll_add_none);
			CommonUtils.resetView(addAllLayout);
			CommonUtils.resetView(anchorOnlyLayout);
			CommonUtils.resetView(levelLimitLayout);
			CommonUtils.resetView(addNoneLayout);

			addAllLayout.setOnClickListener(this);
			anchorOnlyLayout.setOnClickListener(this);
			levelLimitLayout.setOnClickListener(this);
			addNoneLayout.setOnClickListener(this);

			addAllRadio = (RadioButton) root.findViewById(com.ixvavel.sixninexiu.R.id.rb_add_all);
			anchorOnlyRadio = (RadioButton) root.findViewById(com.ixvavel.sixninexiu.R.id.rb_anchor_only);
			levelLimitRadio = (RadioButton) root.findViewById(com.ixvavel.sixninexiu.R.id.rb_level_limit);
			addNoneRadio = (RadioButton) root.findViewById(com.ixvavel.sixninexiu.R.id.rb_add_none);
			// This must run before the checked id is read below; otherwise checkedRadioId would
			// not match the stored setting.
			syncRadioChecks();

			radioGroup = (RadioGroup) root.findViewById(com.ixvavel.sixninexiu.R.id.radio_group_im);

			// Remember the currently checked choice
			checkedRadioId = radioGroup.getCheckedRadioButtonId();

			return root;
		}

		@Override
		protected View createRootView(LayoutInflater inflater) {
			// Inflating with a null parent means the inflater does not apply layout parameters
			// from the layout's root element.
			return inflater.inflate(com.ixvavel.sixninexiu.R.layout.im_setting_layout, null);
		}

		/**
		 * Saves who may send friend requests.
		 * 
		 * @param type one of the TYPE_ constants
		 * @param radio the radio button to check on success
		 */
		private void saveRequestConfig(final int type, final RadioButton radio) {
			// Every outcome (failure, success with 200, other code, or null reply) dismisses the
			// loading dialog shown in onStart.
			NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
			NSRequestParams params = new NSRequestParams();
			params.put("type", type);
			client.postSigned("https://api.liveshow.example/tcmsg/tim/setFriendRequestConfig", params,
					new BaseJsonHttpResponseHandler<BaseResultInfo>() {

						@Override
						public void onStart() {
							super.onStart();
							if (getActivity() != null) {
								loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "\u8bbe\u7f6e\u4e2d...", true);
								loadingDialog.show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								String rawJsonData, BaseResultInfo response) {
							dismissLoading();
							ToastUtils.showToastWithFallback(NineShowApplication.appContext, "\u8bbe\u7f6e\u5931\u8d25!\u7f51\u7edc\u9519\u8bef!");
							// After a network failure the last confirmed button is re-checked; the
							// choice in ConfigStore stays unchanged.
							RadioButton currentRadioButton = (RadioButton) radioGroup.findViewById(checkedRadioId);
							if (currentRadioButton != null) {
								((RadioButton) radioGroup.findViewById(checkedRadioId)).setChecked(true);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
								BaseResultInfo response) {
							dismissLoading();
							String message = "";
							if (response != null) {
								// Only code 200 counts as success. Each branch stores the same
								// number as type, so ConfigStore and the TYPE_ constants always
								// agree.
								if (response.getCode() == 200) {
									// Store the new setting
									if(type == TYPE_ALL)
										ConfigStore.getInstance().setAddFriendType(1);
									else if (type ==TYPE_NONE)
										ConfigStore.getInstance().setAddFriendType(2);
									else if(type == TYPE_ANCHOR_ONLY)
										ConfigStore.getInstance().setAddFriendType(3);
									else if(type== TYPE_LEVEL_LIMIT)
										ConfigStore.getInstance().setAddFriendType(4);

									// The id is saved before the buttons are cleared and this one
									// checked, so a later failed request restores to this choice.
									checkedRadioId = radio.getId();
									clearRadioChecks();
									radio.setChecked(true);
									message = "\u8bbe\u7f6e\u6210\u529f!";
									ToastUtils.showToastWithFallback(NineShowApplication.appContext, message);
								}
								else {
									// The server's message is preferred; the fixed text is shown
									// only when that message is null or empty.
									if (TextUtils.isEmpty(response.getMessage())) {
										message = "\u8bbe\u7f6e\u5931\u8d25!";
										ToastUtils.showToastWithFallback(NineShowApplication.appContext, message);
									} else {
										message = response.getMessage();
										ToastUtils.showToastWithFallback(NineShowApplication.appContext, message);
									}
									RadioButton previousRadio = (RadioButton) radioGroup.findViewById(checkedRadioId);
									if (previousRadio != null) {
										previousRadio.setChecked(true);
									}
								}
							} else {
								// A null response also reaches this branch when parseResponse
								// could not read the body.
								message = "\u8bbe\u7f6e\u5931\u8d25!";
								ToastUtils.showToastWithFallback(NineShowApplication.appContext, message);
								RadioButton previousRadio = (RadioButton) radioGroup.findViewById(checkedRadioId);
								if (previousRadio != null) {
									previousRadio.setChecked(true);
								}
							}
						}

						@Override
						protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
							// Malformed JSON is caught and null is returned instead, and Gson also
							// yields null for an empty body; onSuccess treats null as a failure.
							Gson jsonParser = new GsonBuilder().create();
							BaseResultInfo resultdata = null;
							try {
								resultdata = jsonParser.fromJson(rawJsonData, BaseResultInfo.class);
							} catch (JsonSyntaxException ex) {
								ex.printStackTrace();
							}
							return resultdata;
						}
					});
		}
	}

	@Override
	public void onClick(View view) {
		// Taps rejected by the throttle check are dropped before any action runs.
		if (CommonUtils.isTapThrottled600()) {
			return;
		}
		Intent intent;
		switch (view.getId()) {
		case com.ixvavel.sixninexiu.R.id.ll_report:
			// Report the user
			if (getActivity() != null) {
				// Without a user id the report screen is not opened.
				if (TextUtils.isEmpty(friendId)) {
					return;
				}
				intent = new Intent(getActivity(), ReportActivity.class);
				intent.putExtra("reportTag", 1);
				intent.putExtra("reportUid", friendId);
				getActivity().startActivity(intent);
			}
			break;
 		case com.ixvavel.sixninexiu.R.id.iv_head_icon:
			// isAnchor is false until bindUserInfo has read the server profile.
			PersonalInforActivity.start(getActivity(), isAnchor, friendId);
			break;

		case com.ixvavel.sixninexiu.R.id.tv_add_friends:
			// Sends the request at once, with no confirmation dialog.
			sendFriendRequest();
			break;
		case com.ixvavel.sixninexiu.R.id.ll_set_name:
			// Set remark name
			showRemarkDialog();
			break;

		case com.ixvavel.sixninexiu.R.id.ll_delete:
			// Delete friend
			if (getActivity() != null) {
				// Only confirm triggers the delete request; the entered value is ignored, and
				// cancel does nothing.
				CommonUtils.showConfirmDialog(getActivity(), "\u786e\u5b9a", "\u53d6\u6d88", "\u662f\u5426\u786e\u8ba4\u5220\u9664\u8be5\u597d\u53cb?",
						1, new CommonUtils.ConfirmCallback() {

							@Override
							public void confirm(String value) {
								requestFriendAction(actionDelete);
							}

							@Override
							public void cancle() {
							}
						});
			}
			break;

		case com.ixvavel.sixninexiu.R.id.ll_block:
			// Block friend
			if (getActivity() != null) {
				// Confirming posts the block request; cancelling leaves everything as it is.
				CommonUtils.showConfirmDialog(getActivity(), "\u786e\u5b9a", "\u53d6\u6d88", "\u662f\u5426\u786e\u8ba4\u62c9\u9ed1\u8be5\u597d\u53cb?\u60a8\u5c06\u4e0d\u518d\u6536\u5230\u4ed6\u7684\u6d88\u606f!",
						1, new CommonUtils.ConfirmCallback() {

							@Override
							public void confirm(String value) {
								requestFriendAction(actionBlock);
							}

							@Override
							public void cancle() {
							}
						});
			}

			break;

		case com.ixvavel.sixninexiu.R.id.ll_unblock:
			// Unblock friend
			if (getActivity() != null) {
				// Confirming posts the unblock request; cancelling does nothing.
				CommonUtils.showConfirmDialog(getActivity(), "\u786e\u5b9a", "\u53d6\u6d88", "\u662f\u5426\u89e3\u9664\u62c9\u9ed1\u8be5\u597d\u53cb?",
						1, new CommonUtils.ConfirmCallback() {

							@Override
							public void confirm(String value) {
								requestFriendAction(actionUnblock);
							}

							@Override
							public void cancle() {
							}
						});
			}

			break;

		default:

			break;
		}
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// popActivity undoes the pushActivity in createRootView, but it runs only while an
		// activity is still attached.
		if (getActivity() != null) {
			IMAppContext.getInstance().popActivity(getActivity());
		}

	}

	/**
	 * Saves the friend's remark name.
	 * 
	 * @param remark the new remark name
	 */
	private void saveFriendRemark(final String remark) {

		// A 200 reply renames the header, updates and saves the local contact, and broadcasts a
		// friend-list refresh. Both 200 and other codes toast the server message; a null result
		// shows nothing.
		IMUserInfoManager.getInstans().setFriendRemark(new IMUserInfoManager.ResultCallback() {

			@Override
			public void onError(String code) {
				ToastUtils.showToastWithFallback(NineShowApplication.appContext, "\u6570\u636e\u5f02\u5e38!");
			}

			@Override
			public void onFailure() {
				ToastUtils.showToastWithFallback(NineShowApplication.appContext, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
			}

			@Override
			public void onSuccess(Object result) {
				BaseResultInfo data = (BaseResultInfo) result;
				if (data != null) {
					if(data.getCode() == 200) {
						nameView.setText(remark);
						// Update the remark in the local contact list
						Friend fri = IMUserInfoManager.getInstans().getFriendByID(friendId);
						if (fri != null) {
							fri.setRemark_name(remark);
							IMUserInfoManager.getInstans().getFriendDao().insertOrReplace(fri);
						}
						// The refresh broadcast is sent even when no local record was found.
						BroadcastManager.getInstance().sendBroadcast("action_im_refresh_friends");
						ToastUtils.showToastWithFallback(NineShowApplication.appContext, data.getMessage());
					}else {
						ToastUtils.showToastWithFallback(NineShowApplication.appContext, data.getMessage());
					}
				}
			}
		}, friendId, remark);

	}

	@Override
	protected View createRootView(LayoutInflater inflater) {
		// The view is built only once, so later calls reuse the same views and only repeat
		// loadUserInfo.
		if (rootView == null) {
			rootView = inflater.inflate(com.ixvavel.sixninexiu.R.layout.im_userinfo_layout, null);
			Bundle bundle = getActivity().getIntent().getExtras(); // extras passed by the previous screen

			// After finish() execution continues, so initView and the lookups below still run with
			// friendId left null.
			if (bundle != null) {
				friendId = bundle.getString("uid"); // id of the user to show
			} else {
				ToastUtils.showToastWithFallback(NineShowApplication.appContext, "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u51fa\u9519!");
				getActivity().finish();
			}
			IMAppContext.getInstance().pushActivity(getActivity());
			// initView must run before the lookup callbacks and loadUserInfo, because they write
			// into the views it binds.
			initView();
			// Shows the cached name and avatar before the server profile arrives; a miss, failure
			// or error leaves the screen to loadUserInfo.
			IMUserInfoManager.getInstans().getFriendByID(friendId, new IMUserInfoManager.ResultCallback<Friend>() {
				@Override
				public void onSuccess(Friend data) {
					if (data != null) {
						friend = data;
						bindFriendInfo(friend);
					}
				}

				@Override
				public void onFailure() {

				}

				@Override
				public void onError(String code) {

				}
			});
		}
		// Load the user's data
		loadUserInfo();

		return rootView;

	}

	@SuppressWarnings("deprecation")
	private void bindFriendInfo(Friend friend) {
		// The remark name takes precedence over the nickname; bindUserInfo uses the same rule.
		if (!TextUtils.isEmpty(friend.getRemark_name())) {
			nameView.setText(friend.getRemark_name());
		} else {
			nameView.setText(friend.getNickname());
		}

		NineShowApplication.displayImage(this.avatarView, friend.getPortrait());

		// Show the friend actions
		addFriendView.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.VISIBLE);
		if (friend.getIs_black() == 0) {
			blockLayout.setVisibility(View.VISIBLE);
		} else {
			blockLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the user's profile from the server.
	 */
	private void loadUserInfo() {
		// The profile is accepted only if the code is 200 and data is non-null; any other reply
		// toasts and closes the screen. A network failure only toasts, so any cached data stays on
		// screen.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", friendId);
		client.getSigned("https://api.liveshow.example/tcmsg/tim/getuserinfo", params,
				new BaseJsonHttpResponseHandler<IMUserInfoBean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							IMUserInfoBean response) {

						if (response != null && response.getCode() == 200 && response.getData() != null) {
							bindUserInfo(response);
						} else {
							ToastUtils.showToastWithFallback(NineShowApplication.appContext, "\u83b7\u53d6\u51fa\u9519\u8bf7\u91cd\u8bd5!");
							if (getActivity() != null) {
								getActivity().finish();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							IMUserInfoBean response) {
						ToastUtils.showToastWithFallback(NineShowApplication.appContext, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519!");
					}

					@Override
					protected IMUserInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						Gson jsonParser = new GsonBuilder().create();
						IMUserInfoBean resultdata = null;
						try {
							resultdata = jsonParser.fromJson(rawJsonData, IMUserInfoBean.class);
						} catch (JsonSyntaxException ex) {
							ToastUtils.showToastWithFallback(NineShowApplication.appContext, "\u89e3\u6790\u6570\u636e\u51fa\u9519!");
							ex.printStackTrace();
						}
						return resultdata;
					}
				});
	}

	/**
	 * Every clickable row, and the avatar, is routed to this fragment's onClick.
	 */
	private void initView() {
		((TextView) rootView.findViewById(R.id.title)).setText("\u804a\u5929\u8bbe\u7f6e");
		avatarView = (CircularImageView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.iv_head_icon);
		nameView = (TextView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.friend_name);
		addFriendView = (TextView) rootView.findViewById(com.ixvavel.sixninexiu.R.id.tv_add_friends);
		setNameLayout = (LinearLayout) rootView.findViewById(com.ixvavel.sixninexiu.R.id.ll_set_name);
		deleteLayout = (LinearLayout) rootView.findViewById(com.ixvavel.sixninexiu.R.id.ll_delete);
		blockLayout = (LinearLayout) rootView.findViewById(com.ixvavel.sixninexiu.R.id.ll_block);
		unblockLayout = (LinearLayout) rootView.findViewById(com.ixvavel.sixninexiu.R.id.ll_unblock);
		reportLayout = (LinearLayout) rootView.findViewById(com.ixvavel.sixninexiu.R.id.ll_report);

		addFriendView.setOnClickListener(this);
		setNameLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		blockLayout.setOnClickListener(this);
		unblockLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}

	/**
	 * Binds the loaded profile to the views.
	 */
	@SuppressWarnings("deprecation")
	private void bindUserInfo(IMUserInfoBean infoBean) {
		// is_anchor 0 clears isAnchor and 1 sets it; any other value leaves the previous value.
		userInfo = infoBean;
		if (infoBean.getData().getIs_anchor() == 0) {
			isAnchor = false;
		} else if (infoBean.getData().getIs_anchor() == 1) {
			isAnchor = true;
		}
		// Basic info
		String nickName = "";
		if (!TextUtils.isEmpty(infoBean.getData().getRemark_name())) {
			nickName = infoBean.getData().getRemark_name();
		} else {
			nickName = infoBean.getData().getNickname();
		}
		nameView.setText(nickName);
		NineShowApplication.displayImage(this.avatarView, infoBean.getData().getPortrait());
		// Friend actions
		if (infoBean.getData().getIs_friend() == 1) {
			addFriendView.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.VISIBLE);
			setNameLayout.setVisibility(View.VISIBLE);
		} else {
			addFriendView.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			setNameLayout.setVisibility(View.GONE);

			// No longer a friend: remove the stale local record
			Friend staleFriend = IMUserInfoManager.getInstans().getFriendByID(friendId);
			if (staleFriend != null) {
				IMUserInfoManager.getInstans().deleteFriendByID(friendId);
				BroadcastManager.getInstance().sendBroadcast("action_im_refresh_friends");
			}
		}
		// Block / unblock entries
		if (infoBean.getData().getIs_black() == 0) {
			blockLayout.setVisibility(View.VISIBLE);
			unblockLayout.setVisibility(View.GONE);
		} else {
			blockLayout.setVisibility(View.GONE);
			unblockLayout.setVisibility(View.VISIBLE);
		}

		// Changes only the in-memory record; no insertOrReplace happens here. The pinyin initial
		// is recomputed only when a remark name is present.
		if (friend != null) {
			// Update the cached contact
			if (!TextUtils.isEmpty(infoBean.getData().getRemark_name())) {
				friend.setRemark_name(infoBean.getData().getRemark_name());
				String firstcase = CommonUtils.getPinyinInitial(infoBean.getData().getRemark_name());
				friend.setFirst_case(firstcase);
			}
			friend.setPortrait(infoBean.getData().getPortrait());
			friend.setIs_black(infoBean.getData().getIs_black());
		}
	}

	/**
	 * Updates the views after a friend action succeeded.
	 */
	final void updateFriendState(int action, String mfriendId) {
		// The id string is split on commas for the IM SDK: "123" gives ["123"] and "a,b" gives two
		// entries. The delete branch uses the friendId field instead.
		String[] friendIdStr = mfriendId.split(",");
		final List<String> friendIdList = new ArrayList<String>();
		for (String temp : friendIdStr) {
			friendIdList.add(temp);
		}
		// The rows flip before the IM call and whatever its result; an IM error is only shown or
		// logged. Actions 1 and 3 change nothing here.
		if (action == actionBlock) {
			// Blocked: offer unblocking
			unblockLayout.setVisibility(View.VISIBLE);
			blockLayout.setVisibility(View.GONE);

			// Add to the IM black list
			TIMFriendshipManager.getInstance().addBlackList(friendIdList, new TIMValueCallBack<List<TIMFriendResult>>() {
				@Override
				public void onError(int code, String desc) {
					ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
				}

				@Override
				public void onSuccess(List<TIMFriendResult> result) {
					Logger.logInfo("addBlackList success");
				}
			});
		} else if (action == actionUnblock) {
			// Unblocked: offer blocking
			blockLayout.setVisibility(View.VISIBLE);
			unblockLayout.setVisibility(View.GONE);

			// Remove from the IM black list
			TIMFriendshipManager.getInstance().deleteBlackList(friendIdList, new TIMValueCallBack<List<TIMFriendResult>>() {
				@Override
				public void onError(int code, String desc) {
					Logger.logError("deleteBlackList err code = " + code + ", desc = " + desc);
					ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
				}

				@Override
				public void onSuccess(List<TIMFriendResult> result) {
					Logger.logInfo("deleteBlackList success");
				}

			});
		} else if (action == actionDelete) {
			// Friendship removed
			addFriendView.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			setNameLayout.setVisibility(View.GONE);

			IMUserInfoManager.getInstans().deleteFriendByID(friendId);
			BroadcastManager.getInstance().sendBroadcast("action_im_refresh_friends");
		}
	}

	/**
	 * Returns the request url for a friend action.
	 * 
	 * @param action the action type
	 * @return the url, or an empty string for an unknown action
	 */
	public String getActionUrl(final int action) {
		// The case labels are the action values; for example actionBlock is 4 and gives the
		// addBlackStaus url. Any other value returns "", and requestFriendAction would still post
		// to that.
		String hostUrl = "";
		switch (action) {
		case 1:
			// Add friend
			hostUrl = "https://api.liveshow.example/tcmsg/tim/sendfriendrequest";
			break;
		case 2:
			// Delete friend
			hostUrl = "https://api.liveshow.example/tcmsg/tim/delfriendlink";
			break;
		case 3:
			// Set remark name
			hostUrl = "https://api.liveshow.example/tcmsg/tim/setFriendRemarkName";
			break;
		case 4:
			// Block
			hostUrl = "https://api.liveshow.example/tcmsg/tim/addBlackStaus";
			break;
		case 5:
			// Unblock
			hostUrl = "https://api.liveshow.example/tcmsg/tim/delBlackStaus";
			break;
		default:
			break;
		}
		return hostUrl;
	}

	/**
	 * Sends a friend request.
	 */
	private void sendFriendRequest() {
		// Posts to the same url that getActionUrl(1) returns, plus a content text. A network
		// failure or a null reply shows nothing.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("dstuid", friendId);
		params.put("content", "\u8bf7\u6c42\u52a0\u4e3a\u597d\u53cb");

		client.postSigned("https://api.liveshow.example/tcmsg/tim/sendfriendrequest", params,
				new BaseJsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							BaseResultInfo response) {

						if (response != null) {
							if (response.getCode() == 200) {
								ToastUtils.showToastWithFallback(NineShowApplication.appContext, response.getMessage());
							}
							else if (response.getCode() == 408) {
								if (getActivity() != null) {
									Intent intent = new Intent(getActivity(), RegisterActivity.class);
									intent.putExtra("type", 3);
									getActivity().startActivity(intent);
								}
								ToastUtils.showToastWithFallback(NineShowApplication.appContext, response.getMessage());
							}
							else {
								ToastUtils.showToastWithFallback(NineShowApplication.appContext, response.getMessage());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							BaseResultInfo response) {

					}

					@Override
					protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						Gson jsonParser = new GsonBuilder().create();
						BaseResultInfo resultdata = null;
						try {
							resultdata = jsonParser.fromJson(rawJsonData, BaseResultInfo.class);
						} catch (JsonSyntaxException ex) {
							ToastUtils.showToastWithFallback(NineShowApplication.appContext, "\u6570\u636e\u89e3\u6790\u5f02\u5e38!");
							ex.printStackTrace();
						}
						return resultdata;
					}
				});
	}

	/**
	 * Shows the dialog for entering a remark name.
	 */
	private void showRemarkDialog() {
		if (getActivity() != null) {
			CommonUtils.showInputDialog(getActivity(), "\u8bbe\u7f6e\u5907\u6ce8", new EditTextCallback() {

				@Override
				public void onConfirm(String value) {
					// Only null or empty input is rejected; whitespace is not trimmed, so "  " is
					// sent as the remark.
					if (TextUtils.isEmpty(value)) {
						CommonUtils.showCustomToast("\u60a8\u8fd8\u6ca1\u6709\u8f93\u5165\u5907\u6ce8\u5462!");
					} else {
						saveFriendRemark(value);
					}
				}

				@Override
				public void onCancel() {

				}
			});
		}
	}

	/**
	 * Sends a friend action request.
	 * 
	 * @param action the action type
	 */
	private void requestFriendAction(final int action) {
		// Sends only dstuid. The handler keeps this fragment and the action so it can call
		// updateFriendState when a reply arrives.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		String url = "";
		// Url for this action
		url = getActionUrl(action);
		params.put("dstuid", friendId);
		client.postSigned(url, params, new FriendActionHandler(this, action));
	}


}
