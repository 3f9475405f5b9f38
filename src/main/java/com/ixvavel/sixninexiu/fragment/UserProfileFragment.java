/*
 * Shows a user's profile summary: gender, area, id, account number, wealth level icon and the
 * coins needed for the next level. A separate layout is shown instead when getIsDestroy() is one.
 * The view is inflated once in onCreateView and reused, and it is detached from its old parent in
 * onDestroyView. Data arrives through bindUserInfo, which does nothing until the views exist.
 * onResume may reveal a guide overlay, which is hidden and disabled in NotifySettings once the
 * detail entry is tapped.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserPageInfoBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.UserChecks;
import com.ixvavel.sixninexiu.storage.NotifySettings;

public class UserProfileFragment extends BaseBroadcastFragment {
	private TextView tvSex, tvBeautyNumber, tvUserId, tvArea, tvUserMoney;
	private ImageView ivUserLevelIcon;
	private View rootView;
	private View personalCenterGuide;
	private View loadingLayout;
	private LinearLayout logoutLayout, userLayout;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private String fragmentTag = "UserPageInfoFragment";

	@Override
	public String getFragmentTag() {
		return fragmentTag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 视图只创建一次，之后复用
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.user_page_info_fragment_layout, container, false);
			loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
			tvSex = (TextView) rootView.findViewById(R.id.tv_sex);
			tvBeautyNumber = (TextView) rootView.findViewById(R.id.tv_beauty_number);
			tvUserId = (TextView) rootView.findViewById(R.id.tv_user_id);
			tvArea = (TextView) rootView.findViewById(R.id.tv_area);
			ivUserLevelIcon = (ImageView) rootView.findViewById(R.id.iv_userlevel_icon);
			tvUserMoney = (TextView) rootView.findViewById(R.id.tv_user_money);
		    personalCenterGuide = rootView.findViewById(R.id.personal_center_guide);
			logoutLayout = rootView.findViewById(R.id.userpage_tv_logout);
			userLayout = rootView.findViewById(R.id.layout_isuser);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the cached root from its parent lets the next onCreateView hand it back without
		// it still being attached to the old container.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The guide appears only for a logged-in user with getIs_anchor() == 0 whose guide setting
		// is still on; this method never hides it.
		if ((NineShowApplication.appState.isLoggedIn()) && new NotifySettings(getActivity()).getGuide() && NineShowApplication.currentUser.getIs_anchor() == 0) {
			personalCenterGuide.setVisibility(View.VISIBLE);
		}
	}


	public void bindUserInfo(final UserPageInfoBean.UserBean user) {
		// tvSex is null until onCreateView has run, so calls made before the view exists are
		// ignored.
		if (user == null || tvSex == null) {
			return;
		}
		if (UserChecks.isOne(user.getIsDestroy())){
			logoutLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.GONE);
			return;
		}
		logoutLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		userLayout.setVisibility(View.VISIBLE);
		String sex = user.getSex();
		if (!TextUtils.isEmpty(sex)) {
			// The sex field is parsed as an integer: "1" gives 男, any other number gives 女, and a
			// non-numeric string throws NumberFormatException.
			tvSex.setText(Integer.parseInt(sex) == 1 ? "男" : "女");
		}
		tvArea.setText(user.getArea());
		tvUserId.setText(user.getUid());
		tvBeautyNumber.setText(user.getAccountid());
		// The wealth level is turned into a string for setLevelIcon, e.g. 12 becomes "12".
		String levelStr = "" + user.getWealthlevel();
		CommonUtils.setLevelIcon(levelStr, ivUserLevelIcon,""+ user.getUid(), getActivity());
		tvUserMoney.setText("还差" + user.getDiffNextWealth() + "九币升级");
		// 跳转个人资料详情页
		rootView.findViewById(R.id.rl_like_color).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
				intent.putExtra("url","https://www.showapp.example/mobileapp/mobile_privilege?uid=" + user.getUid());
				intent.putExtra("title","个人资料详情");
				intent.putExtra("advertiseMentTitle", "个人资料详情");
				intent.putExtra("noShare",true);
				startActivity(intent);
				// Opening the details also disables the guide in NotifySettings and hides the
				// overlay at once.
				NotifySettings notifySettings = new NotifySettings(getActivity());
				notifySettings.disableGuide();
				personalCenterGuide.setVisibility(View.GONE);
			}
		});
	}
}
