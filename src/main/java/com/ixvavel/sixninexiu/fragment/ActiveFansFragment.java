/*
 * Shows a live room's true-love fan group panel and lets the viewer join, renew or pay for it.
 * initData must run first, because it stores the room id and the two controllers that requests and
 * click handlers use. onCreateView inflates the layout once, wires the views and the five static
 * task rows, then calls loadTrueLoveInfo. Its result goes to fillTrueLoveInfo, which picks one of
 * three layouts. A member gets task progress and a log marquee through loadTaskList. The anchor
 * gets the fans ranking through loadFansRank. Anyone else gets the priority layout. A pay-success
 * broadcast reloads the info, and bottom-sheet dialogs handle renewing, paying and renaming the
 * group.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.adapter.LoveRankAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.LoveFansListResult;
import com.ixvavel.sixninexiu.bean.TrueLoveFansInfo;
import com.ixvavel.sixninexiu.bean.TrueLoveTaskResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateTimeUtils;
import com.ixvavel.sixninexiu.common.util.LiveFloatViewController;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;
import com.ixvavel.sixninexiu.view.PopupHelper;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;
import com.ixvavel.sixninexiu.view.marqueetextview.MarqueeFactory;
import com.ixvavel.sixninexiu.view.marqueetextview.MarqueeView;
import com.ixvavel.sixninexiu.view.marqueetextview.TrueLoveMarqueeFactory;
import com.ixvavel.sixninexiu.view.mzbanner.MZBannerView;
import com.ixvavel.sixninexiu.view.mzbanner.holder.BannerHolderCreator;
import com.ixvavel.sixninexiu.view.mzbanner.holder.BannerViewHolder;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@SuppressLint("SimpleDateFormat")
public class ActiveFansFragment extends BaseBroadcastFragment implements
		View.OnClickListener {
	/**
	 * Set from getActivity() at the start of initViews. initTaskViews and updateTaskButtons read
	 * resources through it, so neither may run before initViews.
	 */
	private Context context;
	private View rootView;
	private ViewPager bannerPager;
	private AdvertisePagerAdapter pagerAdapter;
	ThreadPoolExecutor executor;
	private LinearLayout pageLayout;
	private ListView fansListView;
	private LinearLayout footerLayout;
	private FrameLayout topFrame;
	private FrameLayout bottomFrame;
	private RelativeLayout headerLayout;
	private TextView groupTitleView;

	private ImageView fansBadgeIcon;

	private LinearLayout leftLayout;
	private CircularImageView anchorIcon;
	private LinearLayout rightLayout;
	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private TextView usernameView;
	private ScrollView scrollView;
	private TextView headerTextView;
	private TextView headerSubTextView;
	private LinearLayout loadingLayout;
	private LinearLayout noLoveLayout;
	private ImageView rankListIcon;
	private TextView anchorLoveFansView;
	private MarqueeView marqueeView;
	private MarqueeFactory<TextView, String> marqueeFactory;
	private TextView nicknameView;
	private ImageView editTitleIcon;
	private View myTrueLoveLayout;
	private LinearLayout nicknameLayout;
	private TextView tipView;
	private MZBannerView bannerView;
	private String[] taskTitles;
	private String[] taskDescriptions;
	private String[] taskValues;
	private String[] taskActions;
	private TextView dailyWatchButton;
	private TextView dailyChatButton;
	private TextView dailyShareButton;
	private TextView dailyGiftButton;
	private TextView dailyRechargeButton;
	private TextView valueView;
	private MyRoundCornerProgressBar progressBar;
	private TextView rankView;
	private TextView fansNumView;
	private View taskLayout;
	private TextView renewView;
	private Button rechargeButton;
	private TextView loveLevelView;
	private TextView myLoveValueView;
	private LinearLayout fansPriorityLayout;

	private RoomPanelCallbacks roomController;
	private LoveRankAdapter fansAdapter;
	private String roomId;
	/**
	 * The same list object is handed to LoveRankAdapter. loadFansRank refills it in place, so
	 * notifyDataSetChanged is enough to refresh the ListView.
	 */
	private List<UserBase> users = new ArrayList<UserBase>();
	private boolean isDestroyed = false;
	private int refreshCount = 0;
	private TextView nameView;
	private TextView uidView;
	/**
	 * Last info returned by loadTrueLoveInfo. It stays null until the first success, and in that
	 * case showChargeDialog leaves the deadline text as the layout gives it.
	 */
	private TrueLoveFansInfo trueLoveInfo;
	/**
	 * Passed in through initData. restoreFloat is called on it before each task row's own action.
	 */
	private LiveFloatViewController taskActionListener;
	private TextView loveActiveTitleView;

	/**
	 * 图片资源id
	 */
	private int[] bannerImageIds = new int[] { R.drawable.true_love_ad_1,
			R.drawable.true_love_ad_2, R.drawable.true_love_ad_3 };
	private PopupHelper popupHelper;
	/**
	 * Indexed by task position 0 to 4: watch, activity, share, gift, recharge. This is the same
	 * order as the four string arrays and taskButtons.
	 */
	private int[] taskIconIds = new int[] { R.drawable.fans_task_watch,
			R.drawable.fans_task_activity, R.drawable.fans_task_share,
			R.drawable.fans_task_gift, R.drawable.fans_task_recharge };
	/**
	 * Built lazily by toggleNotePopup. Its measured size is stored once in notePopupWidth and
	 * notePopupHeight and reused for every show.
	 */
	private PopupWindow notePopup;
	private int notePopupWidth;
	private int notePopupHeight;
	/**
	 * Filled by initTaskViews in row order. updateTaskButtons maps server task i to
	 * taskButtons.get(i), so the server's task order must match this order.
	 */
	private ArrayList<TextView> taskButtons = new ArrayList<>();
	private List<String> marqueeTexts = new ArrayList<>();
	private ImageView fansRankIcon;
	/**
	 * Pay type sent to TranslucentPayActivity. It starts at 160, and the two rows in the pay
	 * dialog switch it between 160 and 159. Dismissing that dialog puts it back to 160, so every
	 * new pay dialog starts from the same default.
	 */
	private int payType = 160;
	private View taskBottomView;
	private View dividerView;

	/**
	 * Asks for the first page (page 0) of up to 20 ranked fans for the room. On success the page
	 * replaces the contents of users.
	 */
	private void loadFansRank() {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("page", 0);
		params.put("pagesize", 20);
		params.put("rid", roomId);

		httpClient.getSigned("https://api.app.example/api/truelove/fansRankList", params,
				new JsonResponseHandler2<LoveFansListResult>() {

					@Override
					public void onSuccess(int statusCode, String message,
							LoveFansListResult object) {
						// A null result leaves the current list untouched. An empty rank list
						// turns on the empty-state layout.
						if (object != null) {
							users.clear();
							users.addAll(object.getData().getRankList());
							fansAdapter.notifyDataSetChanged();
							if (users.size() <= 0)
								noLoveLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(int statusCode, String message) {
						// A failed request shows the same empty-state layout as an empty list.
						noLoveLayout.setVisibility(View.VISIBLE);
					}

				});
	}

	/**
	 * Runs on first view creation and again on each pay-success broadcast. A success caches the
	 * info and redraws the panel through fillTrueLoveInfo. A failure only shows the server message
	 * as a toast.
	 */
	private void loadTrueLoveInfo() {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);

		httpClient.getSigned("https://api.app.example/api/truelove/getTrueLoveInfo", params,
				new JsonResponseHandler2<TrueLoveFansInfo>() {

					@Override
					public void onSuccess(int statusCode, String message,
							TrueLoveFansInfo object) {
						if (object != null) {
							trueLoveInfo = object;
							fillTrueLoveInfo(object);
						}
					}

					@Override
					public void onFailure(int statusCode, String message) {
						ToastUtils.showToastWithFallback(
								NineShowApplication.appContext, message);
					}

				});
	}

	/**
	 * Called only from the member branch of fillTrueLoveInfo. The task status list drives the
	 * button styles and the log list drives the marquee.
	 */
	private void loadTaskList() {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);

		httpClient.getSigned("https://api.app.example/api/truelove/taskList", params,
				new JsonResponseHandler2<TrueLoveTaskResult>() {

					@Override
					public void onSuccess(int statusCode, String message,
							TrueLoveTaskResult object) {
						if (object != null) {
							updateTaskButtons(object.getData().getList());
							updateMarquee(object.getData().getLogList());
						}
					}

					@Override
					public void onFailure(int statusCode, String message) {
						ToastUtils.showToastWithFallback(
								NineShowApplication.appContext, message);
					}

				});
	}

	/**
	 * Loads four parallel string arrays indexed 0 to 4. Each task row is found by id, and its
	 * button is the tv_task_btn inside that row. bindTaskItem fills each row's icon and texts by
	 * index. The buttons are then appended to taskButtons in the same order as taskIconIds.
	 */
	private void initTaskViews() {
		taskTitles = context.getResources().getStringArray(
				R.array.true_love_tasks);
		taskDescriptions = context.getResources().getStringArray(
				R.array.true_love_tasks_desc);
		taskValues = context.getResources().getStringArray(
				R.array.true_love_tasks_value);
		taskActions = context.getResources().getStringArray(
				R.array.true_love_tasks_action);
		View dailyWatchView = rootView
				.findViewById(R.id.task_daily_watch);
		dailyWatchButton = (TextView) dailyWatchView
				.findViewById(R.id.tv_task_btn);
		// The watch and chat rows only restore the floating view; they open no panel.
		dailyWatchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taskActionListener.restoreFloat();
			}
		});
		bindTaskItem(dailyWatchView, 0, dailyWatchButton);
		View dailyChatView = rootView
				.findViewById(R.id.task_daily_chat);
		dailyChatButton = (TextView) dailyChatView
				.findViewById(R.id.tv_task_btn);
		bindTaskItem(dailyChatView, 1, dailyChatButton);
		dailyChatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taskActionListener.restoreFloat();
			}
		});
		View dailyShareView = rootView
				.findViewById(R.id.task_daily_share);
		dailyShareButton = (TextView) dailyShareView
				.findViewById(R.id.tv_task_btn);
		bindTaskItem(dailyShareView, 2, dailyShareButton);
		dailyShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the floating view first, then opens the room's share panel.
				taskActionListener.restoreFloat();
				roomController.showSharePanel();
			}
		});
		View dailySendGiftView = rootView
				.findViewById(R.id.task_daily_send_gift);
		dailyGiftButton = (TextView) dailySendGiftView
				.findViewById(R.id.tv_task_btn);
		bindTaskItem(dailySendGiftView, 3, dailyGiftButton);
		dailySendGiftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this row checks roomController for null. The other rows call
				// taskActionListener and roomController directly, so initData must have supplied
				// them.
				if (roomController == null) {
					return;
				}
				taskActionListener.restoreFloat();
				roomController.showGiftPanel();
			}
		});
		View dailyRechargeView = rootView
				.findViewById(R.id.task_daily_recharge);
		dailyRechargeButton = (TextView) dailyRechargeView
				.findViewById(R.id.tv_task_btn);
		bindTaskItem(dailyRechargeView, 4, dailyRechargeButton);
		dailyRechargeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() == null) {
					return;
				}
				taskActionListener.restoreFloat();
				Intent intent = new Intent(getActivity(), ZhifuActivity.class);
				// roomId is parsed as an int here, so a non-numeric id throws
				// NumberFormatException at click time.
				intent.putExtra("rid", Integer.parseInt(roomId));
				getActivity().startActivity(intent);
			}
		});
		taskButtons.add(dailyWatchButton);
		taskButtons.add(dailyChatButton);
		taskButtons.add(dailyShareButton);
		taskButtons.add(dailyGiftButton);
		taskButtons.add(dailyRechargeButton);
	}

	/**
	 * Wires every view of the panel and sets their start states. Several views start hidden until
	 * fillTrueLoveInfo decides what to show.
	 */
	private void initViews() {
		context = getActivity();
		
		Configuration mConfiguration = getResources().getConfiguration();
		 
		if (mConfiguration != null) {
		 
			// In landscape the content frame's height is set to the screen width. In portrait it
			// is half the screen height, so a 1920-pixel-high screen gives 960.
			if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		 
				FrameLayout fl_fans_content = (FrameLayout) rootView.findViewById(R.id.fl_fans_content);
				LayoutParams flLayoutParams = fl_fans_content.getLayoutParams();
				flLayoutParams.height = NineShowApplication.getScreenWidth(NineShowApplication.appContext);
				fl_fans_content.setLayoutParams(flLayoutParams);
				
				
			} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
		 
				FrameLayout fl_fans_content = (FrameLayout) rootView.findViewById(R.id.fl_fans_content);
				LayoutParams flLayoutParams = fl_fans_content.getLayoutParams();
				flLayoutParams.height = NineShowApplication.getScreenHeight(NineShowApplication.appContext)/2;
				fl_fans_content.setLayoutParams(flLayoutParams);
			}
		}
		
		nicknameView = (TextView) rootView
				.findViewById(R.id.tv_title_nickname);
		loveActiveTitleView = (TextView) rootView
				.findViewById(R.id.tv_loveactive_title);
		renewView = (TextView) rootView
				.findViewById(R.id.tv_renew);
		valueView = (TextView) rootView.findViewById(R.id.tv_value);
		rankView = (TextView) rootView.findViewById(R.id.tv_rank);
		fansNumView = (TextView) rootView.findViewById(R.id.tv_fas_num);
		taskLayout = rootView.findViewById(R.id.task_layout);
		loadingLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_loading);
		noLoveLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_no_one_love_you);
		marqueeView = (MarqueeView) rootView
				.findViewById(R.id.marquee_textview);
		// The marquee and the anchor label start hidden, and fillTrueLoveInfo or updateMarquee
		// shows them.
		marqueeView.setVisibility(View.GONE);
		marqueeFactory = new TrueLoveMarqueeFactory(getActivity());
		marqueeView.setMarqueeFactory(marqueeFactory);
		anchorLoveFansView = (TextView) rootView
				.findViewById(R.id.tv_anchor_love_fans);
		anchorLoveFansView.setVisibility(View.GONE);
		myTrueLoveLayout = rootView
				.findViewById(R.id.my_truelove_info);
		loveLevelView = (TextView) rootView
				.findViewById(R.id.iv_love_level);
		myLoveValueView = (TextView) rootView
				.findViewById(R.id.my_love_value);
		fansRankIcon = (ImageView) rootView
				.findViewById(R.id.iv_fans_rank_list);
		fansPriorityLayout = (LinearLayout) rootView
				.findViewById(R.id.fans_priority);
		// INVISIBLE keeps the layout's space while hiding it, unlike GONE.
		fansPriorityLayout.setVisibility(View.INVISIBLE);
		rechargeButton = (Button) rootView
				.findViewById(R.id.bt_recharge);

		renewView.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		loveActiveTitleView.setOnClickListener(this);

		anchorIcon = (CircularImageView) rootView
				.findViewById(R.id.mb_lovefans_icon);
		usernameView = (TextView) rootView
				.findViewById(R.id.tv_username);
		rankListIcon = (ImageView) rootView.findViewById(R.id.rank_list);
		rankListIcon.setOnClickListener(this);
		fansRankIcon.setOnClickListener(this);

		bannerView = (MZBannerView) rootView.findViewById(R.id.banner);
		// The resource ids are copied into a list because setPages takes a List. BannerItemHolder
		// draws each page.
		List<Integer> bannerIds = new ArrayList<>();
		for (int i = 0; i < bannerImageIds.length; i++) {
			bannerIds.add(bannerImageIds[i]);
		}
		bannerView.setIndicatorVisible(false);
		bannerView.setPages(bannerIds,
				new BannerHolderCreator<BannerItemHolder>() {

					@Override
					public BannerItemHolder createViewHolder() {
						return new BannerItemHolder();
					}
				});
		fansListView = (ListView) rootView
				.findViewById(R.id.mbop_activefans_lv);
		fansAdapter = new LoveRankAdapter(getActivity(), users);
		fansListView.setAdapter(fansAdapter);
		editTitleIcon = (ImageView) rootView
				.findViewById(R.id.iv_edit_group_title);
		taskBottomView = rootView.findViewById(R.id.task_bottom);
		editTitleIcon.setOnClickListener(this);
		// Runs last because it needs context, which is set at the top of this method.
		initTaskViews();
	}

	/**
	 * Renew dialog. It is shown first, then its window is pinned to the bottom at full width and
	 * its content is set to the inflated layout.
	 */
	private void showChargeDialog() {

		final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
				R.style.CustomBgTransparentDialog).create();
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.mblive_activefans_charge, null);

		dialog.show();
		// 获取dialog的Window
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;

		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		dialog.setContentView(layout);

		TextView deadlineTextView = (TextView) layout
				.findViewById(R.id.tv_deadline);
		// Expiry is in seconds and multiplied by 1000L to get milliseconds. The long multiply
		// keeps a value such as 2,000,000,000 s from overflowing int.
		if (trueLoveInfo != null) {
			deadlineTextView.setText(Html.fromHtml("到期时间 : <font color=\"#FD265C\">"
					+ DateTimeUtils.formatDate(trueLoveInfo.getData().getUserData()
							.getExpire() * 1000L) + "</font>"));
		}
		MZBannerView bannerView = (MZBannerView) layout.findViewById(R.id.banner);
		List<Integer> bannerIds = new ArrayList<>();
		for (int i = 0; i < bannerImageIds.length; i++) {
			bannerIds.add(bannerImageIds[i]);
		}
		bannerView.setIndicatorVisible(false);
		bannerView.setPages(bannerIds,
				new BannerHolderCreator<BannerItemHolder>() {

					@Override
					public BannerItemHolder createViewHolder() {
						return new BannerItemHolder();
					}
				});
		Button rechargeBtn = (Button) layout.findViewById(R.id.bt_recharge);
		rechargeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes the renew dialog before opening the pay dialog, so the two never stack.
				dialog.dismiss();
				showPayDialog();
			}
		});
	}

	/**
	 * Pay dialog with two payment rows. Tapping a row shows only that row's check mark and sets
	 * payType. The recharge button starts TranslucentPayActivity with the chosen type.
	 */
	private void showPayDialog() {
		if (getActivity() == null) {
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
				R.style.CustomBgTransparentDialog).create();
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.active_fans_pay_layout, null);
		dialog.show();
		// 获取dialog的Window
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;

		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		dialog.setContentView(layout);

		final ImageView aliChecked = (ImageView) layout
				.findViewById(R.id.pay_ali_checked);
		final ImageView wechatChecked = (ImageView) layout
				.findViewById(R.id.pay_wechat_checked);
		final RelativeLayout aliLayout = (RelativeLayout) layout
				.findViewById(R.id.rl_alipay);
		final RelativeLayout wechatLayout = (RelativeLayout) layout
				.findViewById(R.id.rl_wechat);
		Button rechargeBtn = (Button) layout.findViewById(R.id.bt_recharge);
		aliLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aliChecked.setVisibility(View.VISIBLE);
				wechatChecked.setVisibility(View.GONE);
				payType = 160;
			}
		});
		wechatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aliChecked.setVisibility(View.GONE);
				wechatChecked.setVisibility(View.VISIBLE);
				payType = 159;
			}
		});
		rechargeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getActivity() == null) {
					dialog.cancel();
					return;
				}
				UserBase user = NineShowApplication.currentUser;
				// For a user with family_module equal to 1, a hint dialog is shown and payment
				// stops. The pay dialog stays open in that case.
				if (user != null && user.getFamily_module() == 1) {
					ParentsModleHintDialog parentsModleHintDialog = new ParentsModleHintDialog(getActivity());
					parentsModleHintDialog.show();
					return;
				}
				Intent intent = new Intent(getActivity(),
						TranslucentPayActivity.class);
				Bundle bundle = new Bundle();
				// The extras are a count of "1", the chosen payType, a formType of 10001 and the
				// room id parsed as an int.
				bundle.putString("count", "1");
				bundle.putInt("type", payType);
				bundle.putInt("formType", 10001);
				bundle.putInt("rid", Integer.parseInt(roomId));
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				ToastUtils.showToastWithFallback(
						NineShowApplication.appContext, "正在启动支付,请稍等...");
				// cancel also dismisses the dialog, so the dismiss listener below resets payType
				// to 160.
				dialog.cancel();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				payType = 160;
			}
		});
	}

	/**
	 * Dialog for renaming the group's badge title. Save sends the text through setGroupTitle but
	 * does not close the dialog, and an empty text is ignored there.
	 */
	public void showEditTitleDialog() {

		final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
				R.style.CustomBgTransparentDialog).create();
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.mblive_activefans_edit_title, null);

		dialog.show();
		// 获取dialog的Window
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;

		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		dialog.setContentView(layout);

		TextView tip01TextView = (TextView) layout
				.findViewById(R.id.tv_tip_01);
		TextView tip02TextView = (TextView) layout
				.findViewById(R.id.tv_tip_02);
		TextView tip03TextView = (TextView) layout
				.findViewById(R.id.tv_tip_03);
		tip01TextView.setText(Html
				.fromHtml("1.设置真爱团昵称后,真爱粉可以为您在 <font color=\"#FD265C\">全站代言</font>"));
		tip02TextView
				.setText(Html
						.fromHtml("2.团勋章昵称格式最多为<font color=\"#FD265C\">3个汉字</font>或数字、英文,也可以中英结合"));
		tip03TextView.setText(Html
				.fromHtml("3.每月(30天)仅限<font color=\"#FD265C\">一次</font>修改机会,如果有不符合命名标准的昵称,官方有权修改."));
		final TextView nameTextView = (TextView) layout
				.findViewById(R.id.et_love_name);
		TextView saveTextView = (TextView) layout.findViewById(R.id.tv_save);
		saveTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appending "" turns the CharSequence into a String.
				String title = nameTextView.getText() + "";
				setGroupTitle(title);
			}
		});
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Most cases ignore taps that isTapThrottled600 reports as too quick. The web-page cases
		// append the current user's token, so NineShowApplication.currentUser must be non-null.
		switch (v.getId()) {
		case R.id.bt_recharge:
			if (CommonUtils.isTapThrottled600()) {
				return;
			}
			showPayDialog();
			break;
		case R.id.rank_list:
			if (getActivity() == null) {
				return;
			}
			if (CommonUtils.isTapThrottled600()) {
				return;
			}
			Intent rankActivityIntent = new Intent(getActivity(),
					AdvertiseActivity.class);
			rankActivityIntent.putExtra(
					"url",
					"https://www.app.example/mobileapp/mobile_charm?rid="
							+ roomId + "&token="
							+ NineShowApplication.currentUser.getToken());
			rankActivityIntent.putExtra("title", "魅力排行榜");
			rankActivityIntent.putExtra("advertiseMentTitle","魅力排行榜");
			rankActivityIntent.putExtra("noShare", true);
			startActivity(rankActivityIntent);
			break;
		case R.id.tv_renew:
			if (CommonUtils.isTapThrottled600()) {
					return;
				}
			showChargeDialog();
			break;
		case R.id.tv_loveactive_title:
			if (getActivity() == null) {
				return;
			}
			if (CommonUtils.isTapThrottled600()) {
					return;
				}
			Intent loveActiveIntent = new Intent(getActivity(),
					AdvertiseActivity.class);
			loveActiveIntent.putExtra(
					"url",
					"https://www.app.example/mobileapp/mobile_love?rid="
							+ roomId + "&token="
							+ NineShowApplication.currentUser.getToken());
			loveActiveIntent.putExtra("title", "真爱团");
			loveActiveIntent.putExtra("advertiseMentTitle","真爱团");
			loveActiveIntent.putExtra("noShare", true);
			startActivity(loveActiveIntent);
			break;
		// Editing the title skips the tap throttle and the activity check.
		case R.id.iv_edit_group_title:
			showEditTitleDialog();
			break;
		case R.id.iv_fans_rank_list:
			if (getActivity() == null) {
				return;
			}

			if (CommonUtils.isTapThrottled600()) {
				return;
			}

			Intent rankIntent = new Intent(getActivity(),
					AdvertiseActivity.class);
			rankIntent.putExtra(
					"url",
					"https://www.app.example/mobileapp/mobile_fans?rid="
							+ roomId + "&token="
							+ NineShowApplication.currentUser.getToken());
			rankIntent.putExtra("title", "真爱粉丝排行榜");
			rankIntent.putExtra("advertiseMentTitle","真爱粉丝排行榜");
			rankIntent.putExtra("noShare", true);
			startActivity(rankIntent);
			break;
		// Unlike the other web pages, this one needs no room id or token, has no throttle or
		// activity check, and does not set noShare.
		case R.id.tv_anchoranchorlovefans_rang:
			Intent anchorRankintent = new Intent(getActivity(),
					AdvertiseActivity.class);
			anchorRankintent.putExtra("url", "https://www.app.example/activity/activity_trueLove?tab=1");
			
			anchorRankintent.putExtra("title", "主播真爱粉丝榜");
			anchorRankintent.putExtra("advertiseMentTitle","主播真爱粉丝榜");
			startActivity(anchorRankintent);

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
		
		// The inflated root is kept across view recreation. View setup and the first info load
		// happen only once, and later calls return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mblive_activefans_layout,
					null);
			initViews();
			loadTrueLoveInfo();
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		isDestroyed = true;
		// Tells other parts of the room to show chat and footer views again. The marquee is then
		// stopped so it no longer flips after destruction.
		BroadcastManager.getInstance().sendBroadcast("action_show_chat_and_footer_view");
		Logger.logInfo("ActiveFans", "onDestroy  initFillView   isOnDestroy = " + isDestroyed);
		if (marqueeView != null) {
			marqueeView.stopFlipping();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onReceive(String action, int type, Bundle data) {
		// Pay success reloads the info, which can switch the panel to the member layout.
		// setBroadcastFilter subscribes to this action and registerReceiver returns true.
		if (action.equals("act_love_fans_pay_success")) {
			loadTrueLoveInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("act_love_fans_pay_success");
	}

	/**
	 * Sends a non-empty title to the server. The handler parses the reply itself with Gson, and
	 * malformed JSON is logged and yields a null response, which onSuccess ignores.
	 */
	private void setGroupTitle(final String title) {
		if (TextUtils.isEmpty(title)) {
			return;
		}
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("title", title);

		httpClient.getSigned("https://api.app.example/ucenter/lovefans/setGroupFans", params,
				new BaseJsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseResultInfo response) {
						ToastUtils.showToastWithFallback(getActivity(),
								"网络连接错误!");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseResultInfo response) {
						if (response != null) {
							// Only code 200 updates the title view, if one is set. The server
							// message is shown as a toast for any code.
							if (response.getCode() == 200) {
								if (groupTitleView != null)
									groupTitleView.setText(title);
							}
							ToastUtils.showToastWithFallback(getActivity(),
									response.getMessage());
						}

					}

					@Override
					protected BaseResultInfo parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						Gson gson = new GsonBuilder().create();
						BaseResultInfo response = null;
						try {
							response = gson.fromJson(rawJsonData,
									BaseResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return response;
					}
				});
	}

	/**
	 * An empty log list hides the marquee and the task bottom area. Otherwise the logs are copied
	 * into marqueeTexts, flipping starts and the factory gets the new data.
	 */
	private void updateMarquee(List<String> logList) {
		if (logList.size() <= 0) {
			marqueeView.setVisibility(View.GONE);
			taskBottomView.setVisibility(View.GONE);
		} else {
			marqueeTexts.clear();
			marqueeTexts.addAll(logList);
			marqueeView.setVisibility(View.VISIBLE);
			marqueeView.startFlipping();
			marqueeFactory.setData(marqueeTexts);
			taskBottomView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the anchor header, then chooses a layout. Members get the task layout and a task list
	 * load. The anchor gets the fans list and a rank load. Any other viewer gets the priority
	 * layout.
	 */
	private void fillTrueLoveInfo(TrueLoveFansInfo object) {
		nicknameView.setText(object.getData().getAnchorNickname());
		usernameView.setText(object.getData().getBadge());
		NineShowApplication.displayImage(anchorIcon, object.getData().getAnchorHeadimage());
		// The value goes through a string into Long.parseLong, so 12345 becomes "12345" and then
		// 12345L. A value whose text is not an integer throws NumberFormatException.
		valueView.setText(CommonUtils.formatNumber(Long.parseLong(""
				+ object.getData().getPoints())));
		rankView.setText("" + object.getData().getMonthrank());
		fansNumView.setText(CommonUtils.formatNumber(Long.parseLong(""
				+ object.getData().getFans())));
		// The anchor is detected by comparing the room's artist uid with the current user's uid.
		// Both roomController and currentUser must be non-null here.
		boolean isAnchor = roomController.getRoomInfo().getArtistuid() == NineShowApplication.currentUser.getUid();
		if (object.getData().isIsTrueLove()) {
			anchorLoveFansView.setVisibility(View.GONE);
			fansListView.setVisibility(View.GONE);
			myTrueLoveLayout.setVisibility(View.VISIBLE);
			fansPriorityLayout.setVisibility(View.GONE);
			taskLayout.setVisibility(View.VISIBLE);
			marqueeView.setVisibility(View.VISIBLE);
			renewView.setVisibility(View.VISIBLE);
			myLoveValueView.setText(CommonUtils.formatNumber(Long.parseLong(""
					+ object.getData().getUserData().getPoints())));
			// The level view gets a background chosen from the badge and love level, and shows the
			// badge text.
			CommonUtils.setLoveLevelBackground(object.getData().getBadge(), object.getData().getUserData().getLoveLevel(), loveLevelView);
			loveLevelView.setText(object.getData().getBadge());
			loadTaskList();
		} else {

			if (isAnchor) {
				editTitleIcon.setVisibility(View.VISIBLE);
				fansListView.setVisibility(View.VISIBLE);
				anchorLoveFansView.setVisibility(View.VISIBLE);
				fansPriorityLayout.setVisibility(View.GONE);
				loadFansRank();
			} else {
				anchorLoveFansView.setVisibility(View.GONE);
				editTitleIcon.setVisibility(View.GONE);
				fansPriorityLayout.setVisibility(View.VISIBLE);
				fansListView.setVisibility(View.GONE);
			}
			// These views are hidden in both non-member branches.
			renewView.setVisibility(View.GONE);
			myTrueLoveLayout.setVisibility(View.GONE);
			taskLayout.setVisibility(View.GONE);
			marqueeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the note popup on first use, then toggles it. measure(0, 0) measures the popup with
	 * unspecified bounds, and its width is padded by 20 pixels.
	 */
	private void toggleNotePopup(View v) {
		if (notePopup == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(
					R.layout.true_love_note_popup_view, null, false);
			notePopup = new PopupWindow(popupView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// With a background drawable set and outside touch enabled, a tap outside the popup
			// closes it.
			notePopup.setBackgroundDrawable(new BitmapDrawable());
			notePopup.setOutsideTouchable(true);
			notePopup.setTouchable(true);
			popupView.measure(0, 0);
			notePopupWidth = popupView.getMeasuredWidth() + 20;
			notePopupHeight = popupView.getMeasuredHeight();
			View contentView = notePopup.getContentView();
		}
		if (notePopup.isShowing()) {
			notePopup.dismiss();
		} else {
			int v_h = v.getHeight();
			// The popup opens to the left of v by its own width. The y offset is -(popup height +
			// view height) / 2, so an 80-pixel popup beside a 40-pixel view gets -60.
			notePopup.showAsDropDown(v, -notePopupWidth,
					-(notePopupHeight + v_h) / 2);
		}
	}

	/**
	 * Runs only when the server sends exactly five tasks. Status 1 gets the finished shape, "已完成"
	 * text and grey color. Any other status gets only the normal shape, and the text and color are
	 * left as they are.
	 */
	private void updateTaskButtons(List<TrueLoveTaskResult.DataBean.ListBean> list) {
		if (list.size() == 5) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getStatus() == 1) {
					TextView button = taskButtons.get(i);
					button.setBackground(context.getResources().getDrawable(R.drawable.fans_task_finished_btn_shape));
					button.setText("已完成");
					button.setTextColor(context.getResources().getColor(R.color.active_fans_task_grey));
				} else {
					taskButtons.get(i).setBackground(context.getResources().getDrawable(R.drawable.fans_task_btn_shape));
				}
			}
		}
	}

	/**
	 * Banner page holder. createView inflates the page and keeps its image view. updateView then
	 * sets that view's background to the given drawable resource id.
	 */
	public static class BannerItemHolder implements BannerViewHolder<Integer> {

		private ImageView bannerImage;

		@Override
		public View createView(Context context) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.active_fans_banner_item, null);
			bannerImage = (ImageView) view.findViewById(R.id.banner_image);
			return view;
		}

		@Override
		public void updateView(Context context, int position, Integer data) {
			bannerImage.setBackgroundResource(data);
		}

	}

	/**
	 * Must be called before the view is created. The stored room id and controllers are read by
	 * requests, fillTrueLoveInfo and the task row clicks.
	 */
	public void initData(String roomId, RoomPanelCallbacks controller, LiveFloatViewController l) {
		this.roomId = roomId;
		this.roomController = controller;
		taskActionListener = l;
	}

	/**
	 * index selects the same slot in taskIconIds and the four string arrays. Arrays shorter than
	 * five entries would throw ArrayIndexOutOfBoundsException for the last rows.
	 */
	private void bindTaskItem(View taskView, int index, TextView taskButton) {
		ImageView iconImageView = (ImageView) taskView.findViewById(R.id.iv_left_icon);
		iconImageView.setImageResource(taskIconIds[index]);
		TextView titleView = (TextView) taskView.findViewById(R.id.iv_cell_title);
		titleView.setText(taskTitles[index]);
		TextView describeView = (TextView) taskView.findViewById(R.id.tv_describe);
		describeView.setText(taskDescriptions[index]);
		TextView valueView = (TextView) taskView.findViewById(R.id.tv_task_value);
		valueView.setText(taskValues[index]);
		taskButton.setText(taskActions[index]);
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	/**
	 * ViewPager adapter over bannerImageIds, where each page inflates an item view and shows the
	 * image resource at its position. getItemPosition returns POSITION_NONE, so every
	 * notifyDataSetChanged rebuilds all pages.
	 */
	public class AdvertisePagerAdapter extends PagerAdapter {
		public ImageLoader imageLoader = null;
		public DisplayImageOptions displayOptions;
		public AdvertisePagerAdapter() {
			imageLoader = NineShowApplication.getImageLoader();
			// Every loading, empty-URI and failure state shows the same default banner. Images are
			// cached in memory only.
			displayOptions = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showImageOnLoading(R.drawable.advertise_banner_moren)
					.showImageForEmptyUri(R.drawable.advertise_banner_moren)
					.showImageOnFail(R.drawable.advertise_banner_moren)
					.showStubImage(R.drawable.advertise_banner_moren).cacheInMemory().resetViewBeforeLoading(false)
					.cacheOnDisk(false).build();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are the views returned by instantiateItem, so they are removed from the
			// container directly.
			container.removeView((View) object);
		}
		@Override
		public int getCount() {
			if (bannerImageIds != null)
				return bannerImageIds.length;
			else
				return 0;
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.ns_activefans_ad_pageitem, container, false);
			final ImageView imgView = (ImageView) view.findViewById(R.id.icon);
			imgView.setImageResource(bannerImageIds[position]);
			container.addView(view);
			return view;
		}
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so plain identity matches a page to
			// its key.
			return view == object;
		}
	}
}
