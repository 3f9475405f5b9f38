/*
 * Hosts a two-page song screen: a ViewPager with a tab strip that switches between a
 * SongPlaylistFragment page and a SongListFragment page, plus a title bar whose right button opens
 * the playlist page's add-song popup. onCreateView only inflates the layout. onActivityCreated
 * reads the anchor level, nickname and room id from the arguments and then runs initViews, which
 * wires the title bar, creates both child fragments and passes them those values. The pager
 * adapter's instantiateItem points the two fragment fields at the instances the pager actually
 * attaches, so the right button reaches the attached playlist fragment.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

@SuppressLint("SimpleDateFormat")
public class HostFragment extends BaseBroadcastFragment implements View.OnClickListener{
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ImageView rightButton;
    private ImageView leftButton;
    private TextView titleView;
    private View floatLayout;
    // 主播等级
    private int level;
    // 房间号
    private String roomId;
    //昵称
    private String nickname = "";

    /**
     * Created first in initViews, then replaced in instantiateItem by the fragment the child
     * FragmentManager holds at that position.
     */
    private Fragment songListFragment;
    private Fragment songHistoryFragment;


    /**
     * 设置浮动布局的显示状态
     * @param visibility
     */
    public void setFloatLayoutVisibility(int visibility) {
        // floatLayout is assigned in initViews, so this must not be called before
        // onActivityCreated has run.
        floatLayout.setVisibility(visibility);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here. LEVEL defaults to -1, and a missing NICKNAME or
        // ROOMID gives null, which replaces nickname's empty default.
        level = getArguments().getInt("LEVEL", -1);
        nickname = getArguments().getString("NICKNAME");
        roomId = getArguments().getString("ROOMID");
        // Views are wired only after the arguments are read, because initViews passes level,
        // nickname and roomId to the child fragments.
        initViews(getView());
    }


    @Override
    public void onClick(View v) {
        // Only the title bar's right button reaches this method, and that button is visible only
        // while page 0 is selected.
        int i = v.getId();
        /** 右按钮*/
        if (i == R.id.right_btn) {
            ((SongPlaylistFragment) songListFragment).showAddSongPopup();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ns_song_layout, container, false);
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

    private void initViews(View v) {
        rightButton =v.findViewById(R.id.right_btn);
        leftButton = (ImageView) v.findViewById(com.zr8169.live.R.id.left_btn);
        titleView = (TextView) v.findViewById(com.rg.ui.R.id.title);
        titleView.setText("点歌");
        // Page 0 is selected at first, so the right button starts out visible.
        rightButton.setVisibility(View.VISIBLE);
        v.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.tab_song);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null){
                    getActivity().finish();

                }
            }
        });
        floatLayout = v.findViewById(R.id.float_layout);
        viewPager = (ViewPager) v.findViewById(R.id.songviewpager);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.ns_song_tab);
        tabStrip.setShouldExpand(true);
        tabStrip.setTextColors(R.color.public_selece_textcolor, R.color.text_color_navigate);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
        // The indicator padding is a tenth of the display width; for example, a 1080-pixel display
        // gives 108.
        float x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        tabStrip.setIndicatorPadding((int) (x / 10));
        // 点歌界面和已点歌界面
        songListFragment = new SongPlaylistFragment();
        ((SongPlaylistFragment) songListFragment).setRoomInfo(level, nickname, roomId);
        songHistoryFragment = new SongListFragment();
        ((SongListFragment) songHistoryFragment).setRid(roomId);
        // viewpager切换时，右按钮隐藏与显示
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The add-song button belongs to the playlist page, so every other page hides it.
                if (position == 0) {
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setVisibility(View.GONE);
                }
            }
        });
        // FragmentPagerAdapter keeps its pages in the child fragment manager and reuses a page
        // that already exists there instead of calling getItem.
        viewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
            private final String[] titles = { "点歌", "已点歌" };

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the manager may return a restored fragment instead of the one
                // from getItem, so the field is pointed at it and its room info is set again.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    songListFragment = fragment;
                    ((SongPlaylistFragment) songListFragment).setRoomInfo(level, nickname, roomId);
                } else {
                    songHistoryFragment = fragment;
                    ((SongListFragment) songHistoryFragment).setRid(roomId);
                }
                return fragment;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 is the playlist page and any other position is the history page;
                // getCount limits positions to 0 and 1.
                switch (position) {
                    case 0:
                        return songListFragment;
                    default:
                        return songHistoryFragment;
                }
            }
        });

        tabStrip.setViewPager(viewPager);

        // This is the same view as rightButton; its clicks go to onClick above.
        v.findViewById(R.id.right_btn).setOnClickListener(this);
    }
}
