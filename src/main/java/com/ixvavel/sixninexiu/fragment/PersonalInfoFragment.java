/*
 * Shows a user's profile page: a collapsing header with background banner, avatar, name, age, sex,
 * location and constellation, plus a three-page pager of details, dynamics and videos. initData
 * reads the uid and anchor flag from the arguments, then sets up the status bar, the toolbar
 * height, the self-or-other state and the pager. onLazyLoad wires the click, scroll and page
 * listeners. Each onResume fetches the profile, and applyPersonalInfo stores it in fields that the
 * click handlers read, fills the header, and passes the data to the details page. Scrolling the
 * app bar fades the toolbar from transparent to white.
 */
package com.ixvavel.sixninexiu.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.ConversationActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.PersonalPagerAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.bean.PersonalInfoResult;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.common.util.AndroidUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.NumberUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.MoreMenuHelper;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewAnimations;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.common.util.pager.PageChangeListener;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip;
import com.ixvavel.sixninexiu.view.HeadBoxDialog;
import com.ixvavel.sixninexiu.view.HeadBoxView;
import com.ixvavel.sixninexiu.view.banner.BGABanner;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.dialog.GreetDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import lib.statusbar.util.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for every header button and listens to the app bar offset, so a single onClick
 * and a single onOffsetChanged serve the whole screen.
 */
public class PersonalInfoFragment extends LazyLoadFragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener{
	private static final String ARG_UID = "uid";
	private static final String ARG_IS_ANCHOR = "isAnchor";
	private static final int REQUEST_CODE_VIDEO = 17;//发布视频的请求code
	/**
	 * Only when this result code comes back together with REQUEST_CODE_VIDEO does onActivityResult
	 * broadcast a finished video upload.
	 */
	private static final int RESULT_CODE_VIDEO = 18;

	private CollapsingToolbarLayout collapsingToolbarLayout;
	private DiscoveryPagerTipsTabSrip tabStrip;
	private ViewPager viewPager;
	private AppBarLayout appBarLayout;
	private BGABanner backgroundBanner;
	private CircularImageView headImageView;//头像
	private RippleImageButton backButton;//返回按钮
	private RippleImageButton moreButton;//更多按钮
	private LinearLayout bottomLayout;
	private LinearLayout toolbarLayout;
	private LinearLayout ageLayout;
	private FrameLayout attentionLayout;//关注按钮
	private FrameLayout greetLayout;//打招呼按钮
	private FrameLayout publishLayout;//发布按钮
	private FrameLayout recordLayout;//进入直播间按钮
	private FrameLayout tabLayout;
	private ImageView positionImageView;//标识所在的地理位置的标签

	private ImageView recordImageView;
	private ImageView sexImageView;//性别标签
	private ImageView authImageView;//认证标签

	private TextView publishTextView;//发布文字
	private TextView statusBarView;
	private TextView titleTextView;//顶部的标题
	private TextView nameTextView;
	private TextView ageTextView;
	private TextView positionTextView;
	private TextView constellationTextView;
	private View constellationDivider;

	/**
	 * Kept so onActivityResult can forward results to each child page; the index order is fixed by
	 * createFragments.
	 */
	private List<Fragment> fragments;
	/**
	 * Stays null until the first profile response arrives, so every handler that reads it checks
	 * for null first.
	 */
	private PersonalInfoBean personalInfo;
	private PersonalDataFragment personalDataFragment;//详情
	private DynamicListFragment dynamicListFragment;
	private HeadBoxView headBoxView;
	private String roomType;
	/**
	 * Filled from the profile; when empty, the live-room button is hidden and enterLiveRoom does
	 * nothing.
	 */
	private String toRid;
	/**
	 * Read by the page listener, the publish button logic, the more button and the banner tap, so
	 * updateEditButton must set it before setupViewPager runs.
	 */
	private boolean isSelf;//是否为自己的主页
	/**
	 * Lets the showTag page choice in applyPersonalInfo run only on the first load, so later
	 * reloads on resume leave the user's chosen tab alone.
	 */
	private boolean pageInitialized;//标识viewpager的初始item
	/**
	 * Starts as the argument value and is then overwritten by the profile's identity on each load.
	 */
	private boolean isAnchor;

	/**
	 * Parsed from the profile's rid and passed as a string to the more menu.
	 */
	private long rid;
	/**
	 * 0 means no argument was given; loadPersonalInfo then shows an error and finishes the
	 * activity.
	 */
	private long uid;

	/**
	 * Puts the flag and uid into the arguments bundle; initData reads them back.
	 */
	public static PersonalInfoFragment newInstance(boolean isAnchor, long uid) {
		PersonalInfoFragment fragment = new PersonalInfoFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_IS_ANCHOR, isAnchor);
		args.putLong(ARG_UID, uid);
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * Fixes the page order: index 0 details, 1 dynamic list, 2 videos. The page listener,
	 * setupViewPager, the publish click and the showTag mapping all depend on these indices.
	 */
	private List<Fragment> createFragments() {

		fragments = new ArrayList<>();
		personalDataFragment = PersonalDataFragment.newInstance(isAnchor, uid);
		dynamicListFragment = DynamicListFragment.newInstance(uid);
		fragments.add(personalDataFragment);
		fragments.add(dynamicListFragment);
		PersonalVideoFragment eventFragment = PersonalVideoFragment.newInstance(uid);
		fragments.add(eventFragment);

		return fragments;
	}

	/**
	 * Fetches the profile for uid and hands the result to applyPersonalInfo, which checks for a
	 * missing activity or empty data before it touches views.
	 */
	private void loadPersonalInfo() {
		if (uid == 0) {
			ToastUtils.showAppToast("参数错误!");
			if (getActivity() != null) {
				getActivity().finish();
			}
			return;
		}

		ApiRequestHelper.getInstance().getPersonalInfo(0, uid, new ApiCallbacks.PersonalInfoCallback() {
			@Override
			public void onResult(final PersonalInfoResult result) {
				applyPersonalInfo(result);
			}
		});
	}

	/**
	 * Builds an AnchorInfo from toRid and the parsed roomType, enters that room, then finishes the
	 * hosting activity. It does nothing when detached or when there is no room id.
	 */
	private void enterLiveRoom() {
		if (getActivity() == null) {
			return;
		}
		if (TextUtils.isEmpty(toRid)) {
			return;
		}
		AnchorInfo anchorInfo = new AnchorInfo();
		anchorInfo.setRid(toRid);
		anchorInfo.setRoomType(NumberUtils.parseInt(roomType));
		CommonUtils.enterAnchorRoom(getActivity(), anchorInfo);
		getActivity().finish();
	}

	/**
	 * 关注控件收起动画
	 */
	private void collapseAttentionLayout() {
		// Posted so the animation starts from the measured width; before layout, getWidth would
		// return 0 and there would be nothing to shrink.
		attentionLayout.post(new Runnable() {
			@Override
			public void run() {
				ValueAnimator valueAnimator = ValueAnimator.ofInt(attentionLayout.getWidth(), 0);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (Integer) animation.getAnimatedValue();
						attentionLayout.getLayoutParams().width = value;
						attentionLayout.requestLayout();
						attentionLayout.setVisibility(View.GONE);
					}
				});
				// Shrinks the width to 0 over 600 ms, updating the layout params and requesting
				// layout on every frame.
				valueAnimator.setDuration(600);
				valueAnimator.start();
			}
		});
	}

	/**
	 * Follows this user; a 200 response hides the follow button, and any non-empty message from
	 * the server is toasted whatever the code.
	 */
	private void onAttentionClick() {
		ApiRequestHelper.getInstance().followUserInChat(String.valueOf(uid), 1, new ApiCallbacks.AcceptCallback() {
			@Override
			public void getData(int responseCode, String toastMsg) {
				if (responseCode == 200) {
					attentionLayout.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(toastMsg)) {
					ToastUtils.showAppToast(toastMsg);
				}
			}
		});
	}

	/**
	 * Asks the server whether a message may be sent. Code 200 opens the C2C chat at once, 600
	 * shows a dialog with the server text and opens the chat only on button type 2, and any other
	 * code just toasts the message.
	 */
	private void onGreetClick(){
		if (personalInfo == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		ApiRequestHelper.getInstance().getSendMsgState(String.valueOf(uid), new ApiCallbacks.AcceptCallback() {
			@Override
			public void getData(int code, String msg) {
				// The answer arrives later, so the fragment may have detached in the meantime.
				if (getActivity() == null) {
					return;
				}
				if (code == 200){
					ChatInfo chatInfo = new ChatInfo();
					chatInfo.setType(TIMConversationType.C2C);
					chatInfo.setId(personalInfo.getUid());
					String remark_name = personalInfo.getRemark_name();
					// The chat title uses the remark name when one is set, and the nickname
					// otherwise.
					chatInfo.setChatName(TextUtils.isEmpty(remark_name) ? personalInfo.getNickname() : remark_name);
					Intent intent = new Intent(getActivity(), ConversationActivity.class);
					intent.putExtra(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
					intent.putExtra(ChatConstants.ChatExtraKeys.getChatTypeKey(), 1);
					getActivity().startActivity(intent);
				}else if (code == 600){
					final CurrencyDialog dialog = CurrencyDialog.create(getActivity());
					dialog.show();
					dialog.setTitleText(msg)
							.setOnClickCallback(new BaseDialog.OnClickCallback() {
								@Override
								public void onClickType(int type) {
									if (type == 2){
										ChatInfo chatInfo = new ChatInfo();
										chatInfo.setType(TIMConversationType.C2C);
										chatInfo.setId(personalInfo.getUid());
										String remark_name = personalInfo.getRemark_name();
										chatInfo.setChatName(TextUtils.isEmpty(remark_name) ? personalInfo.getNickname() : remark_name);
										Intent intent = new Intent(getActivity(), ConversationActivity.class);
										intent.putExtra(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
										intent.putExtra(ChatConstants.ChatExtraKeys.getChatTypeKey(), 1);
										getActivity().startActivity(intent);
									}
								}
							});
				}else {
					if (!TextUtils.isEmpty(msg)){
						ToastUtils.showAppToast(msg);
					}
				}
			}
		});

	}

	/**
	 * The collapsed header keeps 90dp plus the status bar height. For example, at density 2 with a
	 * 50px status bar the minimum is 180 + 50 = 230px, which leaves the toolbar clear of the
	 * transparent status bar.
	 */
	private void setToolbarMinHeight() {
		if (getActivity() == null) {
			return;
		}
		if (collapsingToolbarLayout == null)
			return;
		collapsingToolbarLayout.setMinimumHeight(CommonUtils.dpToPx(getActivity(), 90.0F) + AndroidUtils.getStatusBarHeight(getActivity()));
	}

	/**
	 * alpha runs from 0 (expanded header) to 255 (fully collapsed). The toolbar background fades
	 * in white, and the icons and title darken using alpha as the leading hex pair; for example,
	 * 128 gives "#80000000", half-transparent black.
	 */
	private void applyScrollAlpha(int alpha) {
		if (getActivity() == null) {
			return;
		}
		toolbarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
		// Below 16, Integer.toHexString returns a single digit, for example 15 gives "f" and
		// "#f000000", which is not a valid colour length. The white and transparent branch
		// therefore covers that range.
		if (alpha < 16) {
			backButton.setColorFilter(Color.WHITE);
			moreButton.setColorFilter(Color.WHITE);
			titleTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.transparent));
		} else {
			backButton.setColorFilter(Color.parseColor(String.format("#%s000000", Integer.toHexString(alpha))));
			moreButton.setColorFilter(Color.parseColor(String.format("#%s000000", Integer.toHexString(alpha))));
			titleTextView.setTextColor(Color.parseColor(String.format("#%s333333", Integer.toHexString(alpha))));
		}
		// The tab bar turns white only at exactly 255, that is, once the header is fully
		// collapsed.
		tabLayout.setBackgroundColor(alpha == 255
				? ContextCompat.getColor(getActivity(), R.color.white)
				: ContextCompat.getColor(getActivity(), R.color.transparent));
	}

	/**
	 * The page counts as the viewer's own when a user is logged in and their uid equals this
	 * page's uid. In that case the bottom layout is shown and the right button becomes an edit
	 * button; otherwise the bottom layout is hidden and the button shows the more icon.
	 */
	private void updateEditButton() {
		if (NineShowApplication.currentUser == null || NineShowApplication.currentUser.getUid() != uid) {
			isSelf = false;
		}else {
			isSelf = true;
		}
		if (isSelf) {
			ViewVisibilityUtils.setVisible(bottomLayout);
			this.moreButton.setImageResource(R.drawable.icon_personal_edit_white);
		} else {
			ViewVisibilityUtils.setGone(bottomLayout);
			this.moreButton.setImageResource(R.drawable.icon_personal_more_white);
		}
		((TextView) rootView.findViewById(R.id.tv_right_word)).setText(isSelf ? R.string.profile_edit : R.string.profile_report); // the button's word as its image
		// Starts the rotation on the live-room icon whatever the self state.
		ViewAnimations.startRotateAnim(getActivity(), recordImageView);
	}

	/**
	 * Wires listeners only after the lazy load; the page listener shows the publish button on the
	 * dynamics and videos pages, and only on the viewer's own profile.
	 */
	@Override
	public void onLazyLoad() {
		super.onLazyLoad();
		appBarLayout.addOnOffsetChangedListener(this);
		recordLayout.setOnClickListener(this);
		publishLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		greetLayout.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		authImageView.setOnClickListener(this);
		this.viewPager.addOnPageChangeListener(new PageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 1 && isSelf) {
					publishLayout.setVisibility(View.VISIBLE);
					publishTextView.setText("发布动态");
				}else if (position == 2 && isSelf) {
					publishLayout.setVisibility(View.VISIBLE);
					publishTextView.setText("发布视频");
				}else {
					publishLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Sizes the placeholder view to the status bar height so content starts below the transparent
	 * status bar; it is made visible only on API 19 and above.
	 */
	private void setStatusBarSpace() {
		if (getActivity() == null)
			return;
		if (statusBarView != null) {
			statusBarView.setHeight(AndroidUtils.getStatusBarHeight(getActivity()));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				statusBarView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Arguments are read first because every later step uses uid, and updateEditButton must run
	 * before setupViewPager because the publish button state depends on isSelf.
	 */
	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Without arguments the uid falls back to 0 and the anchor flag to false.
		uid = getArguments() != null ? getArguments().getLong(ARG_UID) : 0;
		isAnchor = getArguments() != null ? getArguments().getBoolean(ARG_IS_ANCHOR) : false;
		StatusBarUtil2.setTransparent(getActivity());
		setStatusBarSpace();
		setToolbarMinHeight();
		updateEditButton();
		setupViewPager();
	}

	@Override
	public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup savedView, @Nullable Bundle savedInstanceState) {
		super.initViews(inflater, savedView, savedInstanceState);
		tabStrip = rootView.findViewById(R.id.moretab_indicator);
		appBarLayout = rootView.findViewById(R.id.app_cover);
		toolbarLayout = rootView.findViewById(R.id.ll_toolbar);//toolbar的ll
		viewPager = rootView.findViewById(R.id.view_pager);
		collapsingToolbarLayout = rootView.findViewById(R.id.ct_layout);
		backgroundBanner = rootView.findViewById(R.id.bg_banner);//背景图
		statusBarView = rootView.findViewById(R.id.tv_bar);//状态栏占位view
		backButton = rootView.findViewById(R.id.iv_left);//返回按钮
		titleTextView = rootView.findViewById(R.id.tv_title);//标题
		moreButton = rootView.findViewById(R.id.iv_right);//更多按钮
		bottomLayout = rootView.findViewById(R.id.ll_bottom);//底部关注和写私信的父布局
		attentionLayout = rootView.findViewById(R.id.fl_attention);//关注
		greetLayout = rootView.findViewById(R.id.fl_greet);//打招呼
		headImageView = rootView.findViewById(R.id.iv_head);//头像
		nameTextView = rootView.findViewById(R.id.tv_name);//昵称
		ageLayout = rootView.findViewById(R.id.ll_age);//性别和年龄的布局
		sexImageView = rootView.findViewById(R.id.iv_age);//性别
		authImageView = rootView.findViewById(R.id.iv_v);//认证标签
		ageTextView = rootView.findViewById(R.id.tv_age);//年龄

		publishLayout = rootView.findViewById(R.id.fl_public);//发布动态
		publishTextView = rootView.findViewById(R.id.tv_public);
		tabLayout = rootView.findViewById(R.id.fl_tab);//tab栏的布局
		recordLayout = rootView.findViewById(R.id.fl_record);//主播正在直播
		recordImageView = rootView.findViewById(R.id.iv_record);//初始化旋转动画

		positionImageView = rootView.findViewById(R.id.iv_position);//所在地理图标
		positionTextView = rootView.findViewById(R.id.tv_position);//所在地理位置

		constellationTextView = rootView.findViewById(R.id.tv_constellat);//星座
		constellationDivider = rootView.findViewById(R.id.view_constella);//竖线
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_personal_infor;
	}

	/**
	 * An offscreen limit of 2 keeps all three pages alive from any position. The pager starts on
	 * page 1 without animation, and the publish button is set here directly for that starting
	 * page.
	 */
	private void setupViewPager() {
		this.viewPager.setOffscreenPageLimit(2);
		PersonalPagerAdapter adapter = new PersonalPagerAdapter(getChildFragmentManager(), createFragments());
		this.viewPager.setAdapter(adapter);
		this.tabStrip.setIndicatorGravity(0);
		this.tabStrip.setTabMode(0); // the three titles share the strip's width, apart
		this.tabStrip.setTabPadding(0, 10, 0);
		this.tabStrip.setTextColors(R.color.hall_indcator_select, R.color.hall_indcator_unselect);
		this.tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_16));
		this.tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_17));
		this.tabStrip.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
		this.tabStrip.setViewPager(this.viewPager);
		// This opening page is only provisional; the first profile response may move it to the
		// page chosen by showTag.
		this.viewPager.setCurrentItem(1, false);
		if (viewPager.getCurrentItem() == 1 && isSelf){
			publishLayout.setVisibility(View.VISIBLE);
			publishTextView.setText("发布动态");
		}else if (viewPager.getCurrentItem() == 2 && isSelf){
			publishLayout.setVisibility(View.VISIBLE);
			publishTextView.setText("发布视频");
		}else {
			publishLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes the result to every non-null child page first, then checks for a finished video
	 * upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment == null)
					continue;
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		// A finished video upload is broadcast only when it carries a share_type.
		if (requestCode == REQUEST_CODE_VIDEO && resultCode == RESULT_CODE_VIDEO) {
			// -1 is the default used when the extra is absent, and in that case nothing is
			// broadcast.
			int videoType = data.getIntExtra("share_type", -1);
			if (videoType != -1) {
				Bundle sendData = new Bundle();
				sendData.putInt("share_type", videoType);
				BroadcastManager.getInstance().sendBroadcast("vd_up_ok", sendData);
			}
		}

	}

	/**
	 * Lets the dynamics page consume the back press; returns false when it does not exist, so the
	 * host handles the press.
	 */
	public boolean onBackPressed() {
		if (this.dynamicListFragment != null) {
			return this.dynamicListFragment.onBackPressed();
		}
		return false;
	}

	/**
	 * The fast-click guard drops rapid repeated taps for every button before the switch is
	 * reached.
	 */
	@Override
	public void onClick(View v) {
		if (CommonUtils.isFastClick()) return;
		switch (v.getId()) {
			/*进入直播间的单独点击事件*/
			case R.id.fl_record:
				// If a room entry is already in progress, this only closes the profile instead of
				// starting a second entry.
				if (RoomEnterHelper.roomEntering) {
					getActivity().finish();
				} else {
					enterLiveRoom();
				}
				break;
			case R.id.iv_v:
				if (personalInfo == null)
					return;
				GreetDialog.create(getActivity(), personalInfo).show();
				break;
			case R.id.fl_public:
				if (this.viewPager == null)
					return;
				// The dynamics page opens the plain menu; the videos page passes
				// REQUEST_CODE_VIDEO so the upload result returns to onActivityResult.
				if (this.viewPager.getCurrentItem() == 1) {
					MoreMenuHelper.getInstance().showMenu(getActivity());
				}else if (this.viewPager.getCurrentItem() == 2) {
					MoreMenuHelper.getInstance().showMenu(getActivity(),REQUEST_CODE_VIDEO);
				}
				break;
			case R.id.fl_attention:
				onAttentionClick();
				break;
			case R.id.fl_greet:
				onGreetClick();
				break;
			case R.id.iv_left:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			case R.id.iv_head:
				// Needs a head image URL. With a head frame set, the frame dialog is shown;
				// otherwise the single image opens in the album browser at index 0.
				if (personalInfo == null || TextUtils.isEmpty(personalInfo.getHeadimage120())) return;
				if (getActivity() != null && parseHeadFrameFlag(personalInfo.getHeadframe()) == 1) {
					HeadBoxDialog headBoxDialog=new HeadBoxDialog(getActivity(),personalInfo.getHeadframe(),personalInfo.getHeadimage120(),personalInfo.getUid());
					headBoxDialog.show();
				}else {
					ArrayList<String> imageList=new ArrayList<>();
					imageList.add(personalInfo.getHeadimage120());
					AlbumBrowerActivity.start(getActivity(),imageList,0);
				}
				break;
			case R.id.iv_right:
				if (getActivity() == null)
					return;
				// A visitor who is not logged in gets the login prompt instead of edit or more.
				if (NineShowApplication.currentUser == null) {
					if (getActivity() != null) {
						CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_audience));
					}
					return;
				}
				if (personalInfo == null) {
					return;
				}
				// The owner edits the serialized profile on a sub page; anyone else gets the more
				// menu with the anchor flag, rid and uid as strings.
				if (isSelf) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("personalInfo", personalInfo);
					SubPageActivity.start(getActivity(), bundle, EditUserInfoFragment.class);
				} else {
					MoreMenuHelper.getInstance().showForAnchor(getActivity(), isAnchor, String.valueOf(rid), String.valueOf(uid));
				}
				break;
		}
	}

	/**
	 * 测量 AppBarLayout 偏移值
	 * 随着 AppBarLayout 的偏移量变化做一些事情
	 *
	 * @param appBarLayout  AppBarLayout
	 * @param verticalOffset offset
	 */
	@Override
	public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
		// verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses,
		// so its negation is the distance scrolled.
		if (getActivity() == null) return;
		/**
		 * 最大距离为：背景图高度 - 状态栏高度 - 80dp
		 * 滑动的距离 > 0 && < 最大距离 时为渐变状态，
		 * 也就是 alpha 结果在 0-255 之间。
		 */
		int scrollMaxDistance = backgroundBanner.getHeight()
				- AndroidUtils.getStatusBarHeight(getActivity())
				- CommonUtils.dpToPx(getActivity(), 80.0F);
		// Example: banner 900px, status bar 60px, and 80dp at density 3 = 240px give a maximum of
		// 600. An offset of -300 then yields 300 / 600 * 255 = 127.
		int tempVerticalOffset = -verticalOffset;
		if (tempVerticalOffset <= 0) {
			applyScrollAlpha(0);
		} else if (tempVerticalOffset < scrollMaxDistance) {
			applyScrollAlpha((int) (((float) tempVerticalOffset) / ((float) scrollMaxDistance) * 255));
		} else {
			applyScrollAlpha(255);
		}
		// The light status bar mode is applied only once the scroll reaches the maximum, matching
		// the white toolbar; below that the bar stays transparent.
		if (tempVerticalOffset >= scrollMaxDistance) {
			StatusBarUtil2.setLightMode(getActivity());
		} else {
			StatusBarUtil2.setTransparent(getActivity());
		}
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void onReceive(String event, int code, Bundle data) {
		super.onReceive(event, code, data);

	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);

	}

	/**
	 * Reloads the profile on every resume, so the header shows data changed while the fragment was
	 * paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadPersonalInfo();
	}

	/**
	 * Returns 1 for any non-empty value other than the literal strings "false" and "null"; for
	 * example, "false" gives 0.
	 */
	private int parseHeadFrameFlag(String headFrameFlag){
		if (!TextUtils.isEmpty(headFrameFlag)
				&& !headFrameFlag.equals("false")
				&& !headFrameFlag.equals("null")) {
			return 1;
		}
		return 0;
	}

	/**
	 * Stores the profile fields used by the click handlers, then refreshes every header view, the
	 * banner and the details page. A missing activity or empty data leaves everything unchanged.
	 */
	private void applyPersonalInfo(final PersonalInfoResult result) {
		if (getActivity() == null) return;
		if (result == null || result.getData() == null) return;
		personalInfo = result.getData();
		rid = NumberUtils.parseLong(personalInfo.getRid());
		toRid = personalInfo.getToRid();
		roomType = personalInfo.getRoom_type();
		int showTag = personalInfo.getShowTag();
		if (!TextUtils.isEmpty(toRid)) {
			this.recordLayout.setVisibility(View.VISIBLE);
		} else {
			this.recordLayout.setVisibility(View.GONE);
		}

		// showTag 2 selects the dynamics page, 3 the videos page, and any other value the details
		// page. This happens only once per fragment.
		if (!pageInitialized) {
			if (showTag == 2) {
				this.viewPager.setCurrentItem(1);
			}else if (showTag == 3){
				this.viewPager.setCurrentItem(2);
			} else {
				this.viewPager.setCurrentItem(0);
			}
			pageInitialized = true;
		}

		// Identity "2" marks an anchor; any other value clears the flag used by the more menu.
		if (TextUtils.equals(personalInfo.getIdentity(), "2")) {
			isAnchor = true;
		} else {
			isAnchor = false;
		}

		if (personalInfo.isIsfollow()) {
			/*隐藏关注*/
			this.attentionLayout.setVisibility(View.GONE);
		} else {
			this.attentionLayout.setVisibility(View.VISIBLE);
		}

		int age = personalInfo.getAge();
		String sex = personalInfo.getSex();
		// The age text needs age > 0, but the badge also appears for a known sex. For example, age
		// 0 with sex "2" shows the badge with the woman icon and no number.
		if (age > 0) {
			ageTextView.setVisibility(View.VISIBLE);
			ageTextView.setText(String.valueOf(age));
		} else {
			ageTextView.setVisibility(View.GONE);
		}
		if (age > 0 || TextUtils.equals(sex, "1") || TextUtils.equals(sex, "2")) {
			ageLayout.setVisibility(View.VISIBLE);
		} else {
			ageLayout.setVisibility(View.GONE);
		}
		if (TextUtils.equals(sex, "1")) {
			sexImageView.setVisibility(View.VISIBLE);
			sexImageView.setImageResource(R.drawable.icon_personal_man);
			ageLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gradient_man));
		} else if (TextUtils.equals(sex, "2")) {
			sexImageView.setVisibility(View.VISIBLE);
			sexImageView.setImageResource(R.drawable.icon_personal_woman);
			ageLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gradient_woman));
		} else {
			sexImageView.setVisibility(View.GONE);
			ageLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gradient_no));
		}

		// Equal province and city are shown once; different ones are joined with a space, for
		// example "A" and "B" give "A B". When both are empty, the text is left as is and the
		// views are hidden below.
		String province = personalInfo.getProvince();
		String city = personalInfo.getCity();
		if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
			if (TextUtils.equals(province, city)) {
				positionTextView.setText(province);
			} else {
				positionTextView.setText(String.format("%s %s", province, city));
			}
		} else if (!TextUtils.isEmpty(province)) {
			positionTextView.setText(province);
		} else if (!TextUtils.isEmpty(city)) {
			positionTextView.setText(city);
		}

		if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
			positionImageView.setVisibility(View.GONE);
			positionTextView.setVisibility(View.GONE);
		} else {
			positionImageView.setVisibility(View.VISIBLE);
			positionTextView.setVisibility(View.VISIBLE);
		}
		authImageView.setVisibility(personalInfo.getHeadimgAuth() == 1 ? View.VISIBLE : View.GONE);
		String constellat = personalInfo.getConstellat();
		if (!TextUtils.isEmpty(constellat)) {
			constellationTextView.setVisibility(View.VISIBLE);
			constellationTextView.setText(constellat);
		} else {
			constellationTextView.setVisibility(View.GONE);
		}

		// The divider appears only when both the constellation and a location are shown.
		if (!TextUtils.isEmpty(constellat) && (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city))) {
			constellationDivider.setVisibility(View.VISIBLE);
		} else {
			constellationDivider.setVisibility(View.GONE);
		}

		nameTextView.setText(!TextUtils.isEmpty(personalInfo.getNickname()) ? personalInfo.getNickname() : "");
		titleTextView.setText(!TextUtils.isEmpty(personalInfo.getNickname()) ? personalInfo.getNickname() : "");
		// The frame view is created only once, so reloads on resume do not add another frame to
		// the avatar.
		if (parseHeadFrameFlag(personalInfo.getHeadframe()) == 1 && headBoxView == null) {
			headBoxView = new HeadBoxView(getActivity());
			headBoxView.setHeadImage(headImageView);
			headBoxView.loadBoxImage(personalInfo.getHeadframe());
		}
		GlideUtils.loadHeadAvatar(getActivity(), personalInfo.getHeadimage120(), headImageView);

		setupBanner(personalInfo.getBackimg());
		if (personalDataFragment != null) {
			personalDataFragment.updateUserInfo(personalInfo);
		}
	}

	/**
	 * 展示背景banner
	 *
	 * @param backgroundImages 地址列表
	 */
	private void setupBanner(List<String> backgroundImages) {
		// A null list becomes empty, and autoplay is enabled only when there is more than one
		// image.
		if (backgroundImages == null) backgroundImages = new ArrayList<>();
		BGABanner.Adapter<View, String> itemAdapter = new BGABanner.Adapter<View, String>() {
			@Override
			public void fillBannerItem(BGABanner banner, View itemView, String model, int position) {
				// Items with a null URL are skipped; failed loads show the default background
				// image.
				if (model != null) {
					ImageView imageView = itemView.findViewById(R.id.iv_show);
					GlideUtils.loadWithFallbackRes(getActivity(), model, imageView, R.drawable.icon_personal_default_bg);
				}
			}
		};
		backgroundBanner.setAutoPlayAble(backgroundImages.size() > 1);
		backgroundBanner.setAdapter(itemAdapter);
		backgroundBanner.setData(R.layout.layout_for_banner_default, backgroundImages, null);
		backgroundBanner.setDelegate(new BGABanner.Delegate<View, String>() {
			@Override
			public void onBannerItemClick(BGABanner banner, View itemView, String model, int position) {
				if (CommonUtils.isFastClick()) return;
				// Tapping a banner image opens the edit page only on the viewer's own profile once
				// data has loaded.
				if (isSelf && personalInfo != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("personalInfo", personalInfo);
					SubPageActivity.start(getActivity(), bundle, EditUserInfoFragment.class);
				}
			}
		});
	}
}
