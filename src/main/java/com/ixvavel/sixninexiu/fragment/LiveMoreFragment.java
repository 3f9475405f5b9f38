/*
 * Builds the action grid for a live room's More panel and carries out whichever item is tapped.
 * initViews fixes the item lists in onCreateView from anchorMenu and menuType, so setAnchorMenu
 * and setMenuType must be called before the view is created. setRoomHost must be called before any
 * tap, because most actions read room data from roomHost without a null check. onMoreItemSelected
 * reads the tapped view's R.id.tag_live_more tag as a drawable id and switches on it to ask for
 * login, show popups or the fans panel, or launch activities and game apps. Popups and the fans
 * panel are created on first use and kept in fields; releaseManagers hides them, and onDestroyView
 * releases the fans panel.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.MoreGridAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.BarrageInputPopup;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LiveRoomFansPanel;
import com.ixvavel.sixninexiu.common.util.RoomEnterManager;
import com.ixvavel.sixninexiu.common.util.NicknameEditPopup;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.LiveRoomGamesActivity;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveMoreFragment extends Fragment implements View.OnClickListener, ScaleLinearLayout.OnLayoutClickListener {


    private GridView moreGrid;
    /**
     * itemTitles and itemIcons are parallel lists: entry i of one labels entry i of the other, so
     * every insert is made on both at the same index.
     */
    private List<String> itemTitles;
    private List<Integer> itemIcons;

    // 粉丝面板
    private LiveRoomFansPanel gameMenuManager;

    // 修改昵称面板
    private NicknameEditPopup editManager;

    // 广播面板
    private BarrageInputPopup broadcastManager;

    /**
     * Passed to LiveRoomFansPanel.init as the place where the fans panel is shown.
     */
    private ViewStub fansStub;

    // 举报拉黑处理对象
    private RoomEnterManager anchorActionHandler;

    // 房间面板回调
    private RoomPanelCallbacks roomHost;

    /**
     * Read only in initViews; changing it after the view exists leaves the grid as it is.
     */
    private boolean anchorMenu = false;

    /**
     * 0:普通观众
     * 1:豪华观众
     */
    private int menuType = 0;

    public LiveMoreFragment() {

    }

    /**
     * Runs from onActivityCreated, after onCreateView has filled both lists and bound moreGrid;
     * this fragment is the click listener that receives onMoreItemSelected.
     */
    private void setupAdapter() {
        MoreGridAdapter2 adapter = new MoreGridAdapter2(getActivity(), itemIcons, itemTitles);
        adapter.setClickListener(this);
        moreGrid.setAdapter(adapter);
    }

    private void initViews(final View view) {

        // The anchor set has nine fixed items ending with 举报拉黑.
        if (anchorMenu) {
            itemIcons = new ArrayList<>(Arrays.asList(R.drawable.ns_live_more_charge,
                    R.drawable.ns_live_more_shop,
                    R.drawable.ns_live_more_edit,
                    R.drawable.ns_live_more_broadcast,
                    R.drawable.ns_live_more_subtitle,
                    R.drawable.ns_live_more_service,
                    R.drawable.ns_live_more_football,
                    R.drawable.ns_live_more_egg,
                    R.drawable.ns_live_more_black

            ));

            itemTitles = new ArrayList<>(Arrays.asList("充值",
                    "商城",
                    "修改昵称",
                    "广播",
                    "弹幕",
                    "客服中心",
                    "动感足球",
                    "砸蛋",
                    "举报拉黑"

            ));
            //疯狂斗牛
            Version baseDev = GameCenterHelper.getVersion("疯狂斗牛");
            // A game entry is added only when GameCenterHelper returns a version for it. Inserting
            // at 8 puts it just before 举报拉黑, and the size check always passes for the nine-item
            // list. When both games exist, 海底总动员 is inserted second and pushes 疯狂斗牛 to index 9, so
            // the tail reads 砸蛋, 海底总动员, 疯狂斗牛, 举报拉黑.
            if (baseDev != null) {
                if (itemIcons.size() > 8) {
                    itemIcons.add(8, R.drawable.ns_live_more_brnn);
                    itemTitles.add(8, "疯狂斗牛");
                }
            }
            //海底总动员
            Version version = GameCenterHelper.getVersion("海底总动员");
            if (version != null) {
                if (itemIcons.size() > 8) {
                    itemIcons.add(8, R.drawable.ns_live_more_hdzdy);
                    itemTitles.add(8, "海底总动员");
                }
            }
        } else {
            // menuType 0 builds twelve items, including 粉丝榜, 网络诊断 and the two fixed mini games.
            if (menuType == 0) {
                itemIcons = new ArrayList<>(Arrays.asList(
                        R.drawable.ns_live_more_charge,
                        R.drawable.ns_live_more_shop,
                        R.drawable.ns_live_more_edit,
                        R.drawable.ns_live_more_fans,
                        R.drawable.ns_live_more_broadcast,
                        R.drawable.ns_live_more_subtitle,
                        R.drawable.ns_live_more_service,
                        R.drawable.ns_live_more_feedback,
                        R.drawable.ns_live_more_zodiac,
                        R.drawable.ns_live_more_football,
                        R.drawable.ns_live_more_egg,
                        R.drawable.ns_live_more_black
                ));

                itemTitles = new ArrayList<>(Arrays.asList("充值",
                        "商城",
                        "修改昵称",
                        "粉丝榜",
                        "广播",
                        "弹幕",
                        "客服中心",
                        "网络诊断",
                        "十二生肖",
                        "动感足球",
                        "砸蛋",
                        "举报拉黑"

                ));
                //疯狂斗牛
                Version baseDev = GameCenterHelper.getVersion("疯狂斗牛");
                if (baseDev != null) {
                    // Index 11 is the slot of 举报拉黑 in this twelve-item list, so the optional games
                    // again land just before it, in the same order as in the anchor branch.
                    if (itemIcons.size() > 11) {
                        itemIcons.add(11, R.drawable.ns_live_more_brnn);
                        itemTitles.add(11, "疯狂斗牛");
                    }
                }
                //海底总动员
                Version version = GameCenterHelper.getVersion("海底总动员");
                if (version != null) {
                    if (itemIcons.size() > 11) {
                        itemIcons.add(11, R.drawable.ns_live_more_hdzdy);
                        itemTitles.add(11, "海底总动员");
                    }
                }
            } else {
                // Any other menuType builds eight items, with 豪华榜 in place of 粉丝榜 and no game
                // entries.
                itemIcons = new ArrayList<>(Arrays.asList(
                        R.drawable.ns_live_more_charge,
                        R.drawable.ns_live_more_shop,
                        R.drawable.ns_live_more_edit,
                        R.drawable.ns_live_more_deluxe,
                        R.drawable.ns_live_more_broadcast,
                        R.drawable.ns_live_more_subtitle,
                        R.drawable.ns_live_more_service,
                        R.drawable.ns_live_more_black
                ));

                itemTitles = new ArrayList<>(Arrays.asList("充值",
                        "商城",
                        "修改昵称",
                        "豪华榜",
                        "广播",
                        "弹幕",
                        "客服中心",
                        "举报拉黑"

                ));
            }
        }

        moreGrid = (GridView) view.findViewById(R.id.live_more_grid);
        fansStub = (ViewStub) view.findViewById(R.id.live_fans_stub);

        // 初始化主播的行为处理器
        anchorActionHandler = new RoomEnterManager();
    }

    public void releaseManagers() {
        // Hides the fans panel and dismisses the two popups if they have been created. The objects
        // are kept for reuse, unlike in onDestroyView, which releases the fans panel.
        if (gameMenuManager != null) {
            gameMenuManager.hide();
        }
        if (editManager != null) {
            editManager.dismissPopup();
        }
        if (broadcastManager != null) {
            broadcastManager.dismiss();
        }
    }

    public void setRoomHost(RoomPanelCallbacks roomHost) {
        this.roomHost = roomHost;
    }

    /**
     * 点击了某一项
     */
    @Override
    public void onMoreItemSelected(View view) {
        // The tag must be an Integer drawable id; the cases below match the same drawables that
        // initViews put into itemIcons.
        int tagId = (Integer) view.getTag(R.id.tag_live_more);
        switch (tagId) {
            case R.drawable.ns_live_more_black:
                // 黑名单
                RoomInfo roomInfo = roomHost.getRoomInfo();
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setUid("" + roomInfo.getArtistuid());
                // the report names the room by this rid
                anchorInfo.setRid("" + roomInfo.getRid());
                anchorInfo.setNickname(roomInfo.getNickname());
                anchorInfo.setIs_black(roomInfo.getIsBlack());
                if (anchorActionHandler == null) {
                    anchorActionHandler = new RoomEnterManager();
                }
                anchorActionHandler.showReportMenu(roomHost.getRootView(), getActivity(),
                        4, anchorInfo);
                break;

            case R.drawable.ns_live_more_broadcast: // 广播:
                // Broadcast and subtitle both require login and share one BarrageInputPopup; they
                // differ only in the argument passed to show.
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_broadcast));
                    return;
                }
                if (broadcastManager == null) {
                    broadcastManager = new BarrageInputPopup(roomHost, roomHost.getRoomId());
                }
                broadcastManager.show(4);
                break;

            case R.drawable.ns_live_more_subtitle: // 字幕:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_broadcast));
                    return;
                }
                if (broadcastManager == null) {
                    broadcastManager = new BarrageInputPopup(roomHost, roomHost.getRoomId());
                }
                broadcastManager.show(5);
                break;

            case R.drawable.ns_live_more_shop: // 商城
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }

                // The shop opens GarageFragment in SubPageActivity without the toPage extra.
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", GarageFragment.class);
                startActivity(intent);
                // The grid is disabled so that more taps are ignored while the new activity opens;
                // onResume enables it again. The service and network-diagnosis items do the same.
                moreGrid.setEnabled(false);
                break;

            case R.drawable.ns_live_more_charge: // 充值
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }

                // Recharge opens ZhifuActivity for a logged-in user and leaves the grid enabled.
                startActivity(new Intent(getActivity(), ZhifuActivity.class));
                break;

            case R.drawable.ns_live_more_service: // 客服中心
                startActivity(new Intent(getActivity(), ServiceCenterActivity.class));
                moreGrid.setEnabled(false);
                break;

            case R.drawable.ns_live_more_deluxe:
            case R.drawable.ns_live_more_fans: // 查看粉丝榜/豪华榜
                StatisticsUtil.trackEvent("90103");
                // The panel instance comes from LiveRoomFansPanel.getInstance and is initialised
                // once per fragment view with the stub and room id. onDestroyView releases it and
                // clears the field, so the next view initialises it again.
                if (gameMenuManager == null) {
                    gameMenuManager = LiveRoomFansPanel.getInstance();
                    gameMenuManager.init(getActivity(), fansStub, roomHost.getRoomId());
                }
                // Fans and deluxe share this case. The fans entry (menuType 0) and the deluxe entry
                // (menuType 1) both show the panel.
                if (menuType == 0 || tagId == R.drawable.ns_live_more_deluxe)
                    gameMenuManager.show();
                break;

            case R.drawable.ns_live_more_edit: // 修改/申请昵称
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }

                // The nickname popup is created on first use and shown with argument 1.
                if (editManager == null) {
                    editManager = new NicknameEditPopup(roomHost);
                }
                editManager.showPopup(1);
                break;

            case R.drawable.ns_live_more_feedback: // 网络诊断
                // Network diagnosis is given the room id, the chat server from getG_ip and a host
                // taken from the video domain.
                Intent feedback = new Intent(getActivity(), FeedbackActivity.class);
                feedback.putExtra("intoType", 1);
                feedback.putExtra("roomId", roomHost.getRoomInfo().getRid() + "");
                feedback.putExtra("chatIp", roomHost.getRoomInfo().getG_ip());
                // 去掉 :// 前的协议部分, 然后截去 com: 之后的字符串
                String video_domain = roomHost.getRoomInfo().getVideo_domain();
                // Null becomes an empty string, so both indexOf calls return -1, neither branch
                // runs and an empty videoIp is sent.
                if (video_domain == null) video_domain = "";
                int start = video_domain.indexOf("://");
                int end = video_domain.indexOf("com:");
                if (end >= start + 3) {
                    video_domain = video_domain.substring(start + 3, end) + "com";
                } else if (start >= 0) {
                    video_domain = video_domain.substring(start + 3);
                }
                feedback.putExtra("videoIp", video_domain);
                startActivity(feedback);
                moreGrid.setEnabled(false);
                break;

            case R.drawable.ns_live_more_zodiac:
                // 十二生肖
                StatisticsUtil.trackEvent("90108");
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_game));
                    return;
                }

                // When openZodiacIfLoggedIn returns true, the current activity is finished.
                if (CommonUtils.openZodiacIfLoggedIn(getActivity())) {
                    getActivity().finish();
                }
                break;

            case R.drawable.ns_live_more_football: //动感足球
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_game));
                    return;
                }
                StatisticsUtil.recordContextEvent(getContext(), "90110");
                // Football is launched in LiveRoomGamesActivity with gameType 2, the room id, the
                // game url and an appName.
                Intent game = new Intent(getActivity(), LiveRoomGamesActivity.class);
                game.putExtra("gameType", 2);
                game.putExtra("roomId", roomHost.getRoomInfo().getRid());
                game.putExtra("url", "https://www.liveshow.example/mobilegame/football");
                game.putExtra("appName", "football");
                startActivity(game);
                // The transition is overridden right after startActivity so that the games page
                // uses the bottom-in and bottom-out animations.
                getActivity().overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
                break;

            case R.drawable.ns_live_more_egg: //砸蛋
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_game));
                    return;
                }
                StatisticsUtil.recordContextEvent(getContext(), "90111");

                Intent egg = new Intent(getActivity(), LiveRoomGamesActivity.class);
                // Egg smashing uses the same activity and animations as football, with gameType 1
                // and its own url.
                egg.putExtra("gameType", 1);
                egg.putExtra("roomId", roomHost.getRoomInfo().getRid());
                egg.putExtra("url", "https://www.liveshow.example/mobilegame/egg");
                egg.putExtra("appName", "football");
                startActivity(egg);
                getActivity().overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
                break;

            case R.drawable.ns_live_more_brnn:
                //疯狂斗牛
                if (CommonUtils.isRapidRepeat()) return;
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_game));
                    return;
                }
                Version mVersion = GameCenterHelper.getVersion("疯狂斗牛");
                if (mVersion == null) return;
                if (NineShowApplication.currentUser.getWealthlevel() < mVersion.getLimitlevel()) {
                    ToastUtils.showToastWithFallback(getActivity(), "等级不足，" + mVersion.getLimitlevel() + "富以下不允许进入该房间！");
                    return;
                }
                // The game app is opened with its version, the room id and 0.
                NineShowApplication.getApkOperator().openApk(getActivity(), mVersion, roomHost.getRoomId(), 0);
                break;
            case R.drawable.ns_live_more_hdzdy:
                //海底总动员
                if (CommonUtils.isRapidRepeat()) return;
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_game));
                    return;
                }
                // mVersion was declared in the previous case; switch cases share one scope in
                // Java, so here it is only reassigned.
                mVersion = GameCenterHelper.getVersion("海底总动员");
                if (mVersion == null) return;
                if (NineShowApplication.currentUser.getWealthlevel() < mVersion.getLimitlevel()) {
                    ToastUtils.showToastWithFallback(getActivity(), "等级不足，" + mVersion.getLimitlevel() + "富以下不允许进入该房间！");
                    return;
                }
                NineShowApplication.getApkOperator().openApk(getActivity(), mVersion, roomHost.getRoomId(), 0);
                break;

            default:
                break;

        }

    }

    /**
     * 主播界面打开
     */
    public void setAnchorMenu(boolean anchorMenu) {
        // Only takes effect when called before onCreateView, since initViews reads the flag there.
        this.anchorMenu = anchorMenu;
    }

    /**
     * 设置菜单类型
     *
     * @param menuType 0:普通观众
     *                 1:豪华观众
     */
    public void setMenuType(int menuType) {
        // Like setAnchorMenu, this must be called before onCreateView; 0 also decides whether the
        // fans item shows its panel.
        this.menuType = menuType;
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because onCreateView has already filled the item lists and bound moreGrid.
        setupAdapter();

        // 设置相关点击监听
        initListeners();
    }

    @Override
    public void onClick(View view) {
        // Grid taps arrive through onMoreItemSelected instead; this switch handles no ids.
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_live_more_layout, container, false);
        // The item lists and views are built before the view is returned, so they exist when
        // onActivityCreated installs the adapter.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gameMenuManager != null) {
            // Releases the shared fans panel and clears the field so that a recreated view
            // initialises it afresh.
            gameMenuManager.release();
            gameMenuManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the grid that the shop, service and diagnosis items disabled before leaving
        // this screen.
        moreGrid.setEnabled(true);
    }

}
