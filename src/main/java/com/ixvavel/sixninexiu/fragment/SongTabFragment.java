/*
 * Builds a song-request panel with two tabs, one for requesting songs and one for already
 * requested songs, shown in a ViewPager under a MagicIndicator title bar. onCreateView only
 * inflates and caches the layout; onActivityCreated reads LEVEL, NICKNAME and ROOMID from the
 * arguments and then calls initViews on that layout. initViews reuses any PlaySongFragment or
 * SongListFragment2 the child fragment manager has restored, passes them the room data, and
 * installs them as the two pages. A text input with its own keyboard panel is visible only on the
 * first page, and its confirm button passes the typed name to the request page.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;
import com.ixvavel.sixninexiu.view.PopupHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌页面
 */
@SuppressLint("SimpleDateFormat")
public class SongTabFragment extends BaseBroadcastFragment {

    /**
     * Cached across view recreation, so onCreateView returns the same layout and initViews runs
     * again on it.
     */
    private View rootView;
    private ViewPager contentPager;

    private int level;
    private View songTipsView, songListLayout;
    private String nickname = "";
    private String roomId;
    private Fragment requestSongFragment, playedSongFragment;

    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();

    private PopupHelper songTipPopup;
    private ImageView tipIcon;

    private View inputSongView;
    private EditText songNameInput;

    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null; a missing LEVEL becomes -1, and missing strings become
        // null.
        level = getArguments().getInt("LEVEL", -1);
        nickname = getArguments().getString("NICKNAME");
        roomId = getArguments().getString("ROOMID");
        // Runs here rather than in onCreateView so that the arguments above are already read when
        // the child pages receive room info.
        initViews(getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pager_sliding_layout, container, false);
        }
        return rootView;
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
    public void onResume() {
        super.onResume();
    }

    private void initViews(View contentView) {
        songListLayout = contentView.findViewById(R.id.ll_songs);
        ViewGroup.LayoutParams params = songListLayout.getLayoutParams();
        // Sets the song list height to 70% of the screen's long side; a long side of 1920px gives
        // (int)(0.7 * 1920) = 1344px.
        params.height = (int) (0.7 * NineShowApplication.getScreenLongSideInfo(getActivity()));
        songListLayout.setLayoutParams(params);

        // Inflated without a parent, because the layout lives inside a popup that is anchored to
        // the tip icon when the tips row is tapped.
        View tipLayout = LayoutInflater.from(getActivity()).inflate(R.layout.song_tip_popup, null);
        songTipPopup = new PopupHelper(tipLayout);
        tipIcon = (ImageView) contentView.findViewById(R.id.iv_tip);
        songTipsView = contentView.findViewById(R.id.rl_song_tips);
        songTipsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                songTipPopup.show(tipIcon);
            }
        });

        contentPager = (ViewPager) contentView.findViewById(R.id.vp_content);
        // Cleared first because initViews can run again on the cached root; without this the
        // titles would be duplicated.
        tabTitles.clear();
        tabTitles.add("点歌");
        tabTitles.add("已点");

        MagicIndicator magicIndicator = (MagicIndicator) contentView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(false);
        // Adjust mode is off, so titles keep their own widths instead of sharing the bar evenly.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorFlipPagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setPadding(45, 0, 55, 0);
                simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.livehall_tab_text_unselected));
                simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                simplePagerTitleView.setText(tabTitles.get(i));
                // Captures the final index i, so a tapped title selects its own page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // fixed line width
                indicator.setMode(2);
                // The indicator line is 16dp wide and 3dp tall, and its corner radius equals its
                // height, which gives round ends.
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        final LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Animates the indicator between titles with a 300ms overshoot; it moves only when the
        // pager listener below reports a selection.
        final FragmentContainerHelper mhelper = new FragmentContainerHelper(magicIndicator);
        mhelper.setInterpolator(new OvershootInterpolator(2.0f));
        mhelper.setDuration(300);

        contentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mhelper.handlePageSelected(position);
            }
        });
        // Two pages within a limit of 2 means neither page is destroyed while switching.
        contentPager.setOffscreenPageLimit(2);

        requestSongFragment = null;
        playedSongFragment = null;
        // After recreation the child fragment manager already holds the old pages, and
        // FragmentPagerAdapter reuses them by tag instead of calling getItem, so the room data
        // must reach those instances rather than fresh ones.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof PlaySongFragment) {
                requestSongFragment = child;
            } else if (child instanceof SongListFragment2) {
                playedSongFragment = child;
            }
        }
        if (requestSongFragment == null) {
            requestSongFragment = new PlaySongFragment();
        }
        ((PlaySongFragment) requestSongFragment).setRoomInfo(level, nickname, roomId);

        if (playedSongFragment == null) {
            playedSongFragment = new SongListFragment2();
        }
        ((SongListFragment2) playedSongFragment).setRoomId(roomId);

        // The order of this list is the page order: index 0 is the request page, where the input
        // is shown, and index 1 is the list page.
        tabFragments.clear();
        tabFragments.add(requestSongFragment);
        tabFragments.add(playedSongFragment);
        androidx.fragment.app.FragmentPagerAdapter vpAdapter = new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return tabFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }
        };
        contentPager.setAdapter(vpAdapter);
        inputSongView = contentView.findViewById(R.id.input_song_view);
        // A second listener, separate from the indicator one, shows the song input only on page 0
        // and hides it for any other position.
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    inputSongView.setVisibility(View.VISIBLE);
                } else {
                    inputSongView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        songNameInput = (EditText) inputSongView.findViewById(R.id.et_input_songName);
        KPSwitchFSPanelFrameLayout panelRoot = (KPSwitchFSPanelFrameLayout) contentView.findViewById(R.id.panel_root);
        // The watcher and the panel attachment both use the same panelRoot, so the input's
        // keyboard switching works inside this full-screen panel.
        keyboard.panel.util.KeyboardWatcher.attach(getActivity(), panelRoot, null);
        // A switch click toggles focus: if the input has focus it is cleared, otherwise focus is
        // requested, which shows or hides the keyboard.
        keyboard.panel.util.KeyboardUtils.attach(panelRoot, inputSongView, songNameInput, new keyboard.panel.util.KeyboardUtils.FocusChangeCallback() {
            @Override
            public void onSwitchClick(View editText, boolean hasFocus) {
                if (hasFocus) {
                    songNameInput.clearFocus();
                } else {
                    songNameInput.requestFocus();
                }
            }
        });
        inputSongView.findViewById(R.id.btn_input_song_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed but not otherwise checked, so empty input reaches
                // buyTypedSong as an empty string.
                String inputSongName = songNameInput.getText().toString().trim();
                ((PlaySongFragment) requestSongFragment).buyTypedSong(inputSongName);
            }
        });

    }

}
