/*
 * Shows six channel-category tabs in a ViewPager driven by a tab strip, where each page is a
 * ChannelTypeFragment given the channel code string at the same index of channelTypes. The root
 * view is inflated once and cached in rootView, so later onCreateView calls return the same view,
 * pager and adapter. onDestroyView detaches that view from its parent so it can be attached again.
 * The int argument "channelType" picks the first page shown, the left button finishes the host
 * activity, and selectPage can switch pages later.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

@SuppressLint("ResourceAsColor")
public class ChannelMoreFragment extends Fragment implements View.OnClickListener {
	/**
	 * Has no effect until onCreateView has built the pager, because viewPager stays null before
	 * then.
	 */
	public void selectPage(int page) {
		if (viewPager != null) {
			viewPager.setCurrentItem(page);
		}
	}

	private PagerSlidingTabStrip tabStrip;
	private View rootView;
	private ViewPager viewPager;
	private ChannelPagerAdapter pagerAdapter;
	private int channelType;
	/**
	 * Indexes match the adapter's titles, so page 0 gets "5" and page 5 gets "15"; both arrays
	 * have six entries, which keeps getItem in range.
	 */
	private String[] channelTypes = {"5", "3", "2", "1", "4", "15"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// After the first call the cached view is reused, so the arguments are not read again and
		// no second adapter is created.
		if (rootView == null) {
			// getArguments() must be non-null; a missing key yields 0, which opens the first page.
			channelType = getArguments().getInt("channelType");
			rootView = inflater.inflate(R.layout.ns_channel_moretype, null);
			leftButton = rootView.findViewById(com.zr8169.live.R.id.left_btn);
			viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);

			tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.moretab_indicator);
			pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setViewPager(viewPager);
			tabStrip.setUnderlineColor(ContextCompat.getColor(inflater.getContext(), R.color.transparent));
			tabStrip.setTextColors(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
			tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
			tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
			tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int idx) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			});
			// Values 0 to 5 open the page with the same index, so channelType 3 opens the fourth
			// tab; any other value leaves the pager on page 0.
			switch (channelType) {
				case 0:
					viewPager.setCurrentItem(0);
					break;
				case 1:
					viewPager.setCurrentItem(1);
					break;
				case 2:
					viewPager.setCurrentItem(2);
					break;
				case 3:
					viewPager.setCurrentItem(3);
					break;
				case 4:
					viewPager.setCurrentItem(4);
					break;
				case 5:
					viewPager.setCurrentItem(5);
					break;

				default:
					break;
			}
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view that still has a parent cannot be added to a new one, so the cached rootView is
		// detached here before the next onCreateView returns it.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	public ChannelMoreFragment() {

	}

	private View leftButton;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds one page per title; position doubles as the index into the outer channelTypes array.
	 */
	public class ChannelPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
		private String[] titles = new String[] {"天籁", "歌唱", "舞蹈", "畅聊", "游戏", "乐器"};

		public ChannelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public String[] getTitles() {
			return titles;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		/**
		 * Each new fragment gets its channel code as a String under "channelType", taken from
		 * channelTypes at the same position as its title.
		 */
		@Override
		public Fragment getItem(int position) {
			ChannelTypeFragment fragment = new ChannelTypeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("channelType", channelTypes[position]);
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
