/*
 * Lets the user pick male or female and hands the choice back to the hosting activity as its
 * result. onCreateView builds the views, works out the starting value from the launching intent's
 * "gender" extra or else the current user's sex field, and passes it to setGender. setGender then
 * also runs on every radio click. It keeps the two radio buttons, their label colours, the gender
 * field and the activity result in step, so the activity finishes with the last choice shown.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.zr8169.live.R;

public class GenderFragment extends BaseFragment implements
		View.OnClickListener {

	private View rootView;
	private RippleImageButton backButton;
	private ImageView avatarView;
	private TextView titleView;

	private TextView subtitleView;
	private View maleContainer;
	private View femaleContainer;
	private RadioButton maleBtn;
	private TextView maleText;
	private RadioButton femaleBtn;
	private TextView femaleText;
	// 1 = male, 2 = female
	private int gender = 1;

	/**
	 * Must run before setGender, which uses the radio buttons and labels found here; the back
	 * button and both radios all report to this fragment's onClick.
	 */
	private void initViews(View contentView) {

		backButton = (RippleImageButton) contentView
				.findViewById(R.id.left_btn);

		titleView = (TextView) contentView
				.findViewById(com.rg.ui.R.id.title);
		maleBtn = (RadioButton) contentView.findViewById(com.ixvavel.sixninexiu.R.id.male_btn);
		maleText = (TextView) contentView.findViewById(com.ixvavel.sixninexiu.R.id.tv_male);
		femaleBtn = (RadioButton) contentView.findViewById(com.ixvavel.sixninexiu.R.id.female_btn);
		femaleText = (TextView) contentView.findViewById(com.ixvavel.sixninexiu.R.id.tv_female);
		titleView.setText("修改性别");
		backButton.setOnClickListener(this);
		maleBtn.setOnClickListener(this);
		femaleBtn.setOnClickListener(this);

	}

	/**
	 * Any value other than 1 is treated as female (2). Each call replaces the activity result with
	 * an intent carrying the chosen code under "gender", so switching from male to female and then
	 * pressing back returns 2.
	 */
	private void setGender(int gender) {
		if (gender == 1) {
			maleBtn.setChecked(true);
			femaleBtn.setChecked(false);
			maleText.setTextColor(getResources().getColor(
					com.ixvavel.sixninexiu.R.color.edit_gender_checked_color));
			femaleText.setTextColor(getResources().getColor(
					com.ixvavel.sixninexiu.R.color.edit_gender_unchecked_color));
			this.gender = 1;
			Intent intent = new Intent();
			intent.putExtra("gender", 1);
			getActivity().setResult(110, intent);

		} else {
			maleBtn.setChecked(false);
			maleText.setTextColor(getResources().getColor(
					com.ixvavel.sixninexiu.R.color.edit_gender_unchecked_color));
			femaleBtn.setChecked(true);
			femaleText.setTextColor(getResources().getColor(
					com.ixvavel.sixninexiu.R.color.public_selece_textcolor));
			this.gender = 2;
			Intent intent = new Intent();
			intent.putExtra("gender", 2);
			getActivity().setResult(110, intent);
		}
	}

	@Override
	protected View createRootView(LayoutInflater inflater) {
		return inflater.inflate(com.ixvavel.sixninexiu.R.layout.fragment_set_gender, null);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.left_btn) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		} else if (id == com.ixvavel.sixninexiu.R.id.male_btn) {
			setGender(1);
		} else if (id == com.ixvavel.sixninexiu.R.id.female_btn) {
			setGender(2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// An intent extra takes precedence over the logged-in user's stored sex; getActivity()
		// must be non-null at this point.
		Bundle bundle = getActivity().getIntent().getExtras();
		initViews(view);
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("gender"))) {
			// Any non-empty label other than the male label "男" maps to 2.
			if (bundle.getString("gender").equals("男")) {
				gender = 1;
			} else {
				gender = 2;
			}
		} else {
			// Assumes currentUser is set: an empty sex string defaults to male, "1" means male and
			// any other value means female.
			if (TextUtils.isEmpty(NineShowApplication.currentUser.getSex())) {
				gender = 1;
			} else {
				if (NineShowApplication.currentUser.getSex().equals("1")) {
					gender = 1;
				} else {
					gender = 2;
				}
			}
		}
		setGender(gender);
		return view;
	}

}
