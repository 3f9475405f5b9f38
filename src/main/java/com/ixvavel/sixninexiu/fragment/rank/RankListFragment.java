/*
 * Shows one leaderboard of live-stream anchors: a header with the top three entries and a ListView
 * for the rest, plus follow and unfollow controls on the top three. A constructor stores the board
 * type and starts requestRankList at once. Its response fills rankData with four period lists
 * (response keys "1" to "4" become day, week, month and overall), builds the adapter and calls
 * loadRankForPeriod, which passes the current period's list to showTopThree. selectPeriod later
 * switches the shared period, anchors and adapter data among those stored lists, and the follow
 * taps look up anchors by slot and update the same Anchor objects and header buttons once the
 * server confirms.
 */
package com.ixvavel.sixninexiu.fragment.rank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter3;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.RankBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.fragment.DiscoveryRankingFragment;
import com.ixvavel.sixninexiu.fragment.RankFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the UI state for one board. rankType picks the endpoint and which header stats appear: 0
 * star, 1 rich, 2 PK and 3 charm, as the empty-list toasts name them. The lint suppression covers
 * the argument constructors. The system re-creates a fragment through the no-argument constructor,
 * which leaves rankType at 0 and sends no request.
 */
@SuppressLint("ValidFragment")
public class RankListFragment extends Fragment {
    /**
     * Cached inflated layout. onCreateView inflates and binds only while this is null, so a second
     * onCreateView returns the same view and bindViews runs once per instance.
     */
    private View rootView;

    /**
     * 第一，二，三名主播的布局
     */
    private CircularImageView rankOneHead, rankTwoHead, rankThreeHead;
    private TextView rankOneName, rankThreeName, rankTwoName;
    private TextView rankOneMoney, rankThreeMoney, rankTwoMoney;
    private LinearLayout rankTwoLayout, rankOneLayout, rankThreeLayout;
    private View subscribeBtn1, subscribeBtn2, subscribeBtn3;
    private View cancelAttention1, cancelAttention2, cancelAttention3;
    private ImageView attentionIcon1, attentionIcon2, attentionIcon3;
    private TextView charmValue1, charmValue2, charmValue3, contribution1, contribution2, contribution3, wins1, wins2, wins3;

    /**
     * 列表
     */
    private ListView rankListView;
    private AnchorListAdapter3 rankAdapter;

    /**
     * 数据
     */
    private RankBean rankData = new RankBean();
    private boolean firstLoad = true;
    // 标记是第几个榜单
    int rankType = 0;

    // 位置标记 0:今日, 1:本周, 2:本月, 3:总榜
    int period = 0;

    /**
     * The list currently behind the header and rows. onSuccess sets it to the list it hands the
     * adapter, and selectPeriod sets it to the chosen period's list. Elements 0 to 2 are the
     * header slots, which is why follow taps use slot minus one and list rows use position plus
     * two.
     */
    private ArrayList<Anchor> anchors = null;
    /**
     * 下载中的布局
     */
    private View loadingLayout;

    private LinearLayout topThreeLayout;

    /**
     * Header slot numbers 1 to 3 for the follow controls. typeOne is also compared with rankType,
     * where 1 is the rich board.
     */
    private final int typeOne = 1;

    private final int typeTwo = 2;

    private final int typeThree = 3;

    /**
     * 无数据视图
     */
    private View emptyView;

    /**
     * Sends the request before any view exists. The response handlers write to views assigned in
     * bindViews, so they rely on onCreateView having run by the time the reply arrives.
     */
    @SuppressLint("ValidFragment")
    public RankListFragment(RankFragment rankFragment, int rankType) {
        super();
        this.rankType = rankType;
        requestRankList(String.valueOf(rankType));
    }

    /**
     * Maps period 0 to 3 onto the day, week, month and overall lists of rankData and hands that
     * list to showTopThree. Any other period changes nothing.
     */
    private void loadRankForPeriod() {
        switch (period) {
            case 0:
                showTopThree(rankData.getDayRank());
                break;
            case 1:
                showTopThree(rankData.getWeekRank());
                break;
            case 2:
                showTopThree(rankData.getMonthRank());
                break;
            case 3:
                showTopThree(rankData.getSuperRank());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 前三名主播头像主点击事件
     */
    private void jumpToLiveRoom(int index) {
        Logger.logError("jumpLiveRoom---" + index);
        // Taps on the rich board's top three do nothing. For the other boards, the slot index 0 to
        // 2 picks the entry in anchors, and enterAnchorRoom opens its room.
        if (rankType == typeOne) {
            return;
        }
        enterAnchorRoom(anchors.get(index));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.rank_list2, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    /**
     * The constructor the system uses when it re-creates the fragment. rankType stays 0 and no
     * request is sent here.
     */
    public RankListFragment() {
        super();
    }

    /**
     * Works like the other argument constructor: it stores rankType and starts the request at
     * once. The parent fragment argument is not kept.
     */
    public RankListFragment(DiscoveryRankingFragment discoveryRankingFragment, int rankType) {
        super();
        this.rankType = rankType;
        requestRankList(String.valueOf(rankType));
    }

    /**
     * 没有加载到数据的时候显示本提示，同时显示重新获取按钮
     */
    private void setEmptyViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden retry hint takes no layout space. Tapping the
        // visible hint re-sends requestRankList for the current rankType.
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any request callback or showTopThree call, because every header field those
     * use is assigned here. The header is inflated with no parent and added with addHeaderView, so
     * it becomes list position 0 and scrolls with the rows.
     */
    public void bindViews(View v) {
        emptyView = (View) v.findViewById(R.id.iv_nodate);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.start_fragment_haed, null);
        headView.setClickable(false);
        // One listener serves all header controls and the empty view, routing by view id. The
        // three avatars open rooms, the subscribe ids follow slots 1 to 3, the cancel ids unfollow
        // them, and the empty view retries the request.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rank_one_head:
                        jumpToLiveRoom(0);
                        break;
                    case R.id.rank_two_head:
                        jumpToLiveRoom(1);
                        break;
                    case R.id.rank_three_head:
                        jumpToLiveRoom(2);
                        break;
                    // Opens the PK rules web page in AdvertiseActivity with sharing turned off
                    // through the noShare extra. The tap is dropped while
                    // CommonUtils.isTapThrottled returns true.
                    case R.id.tv_start_pk_btn_bg: {
                        // 打开PK规则页面
                        if (CommonUtils.isTapThrottled()) {
                            return;
                        }
                        Intent pkIntent = new Intent(getActivity(), AdvertiseActivity.class);
                        pkIntent.putExtra("url", "https://www.livehub.example/activity/activity_manual/mobile");
                        pkIntent.putExtra("title", "PK规则");
                        pkIntent.putExtra("desc", "PK规则");
                        pkIntent.putExtra("noShare", true);
                        getActivity().startActivity(pkIntent);
                    }
                    break;
                    case R.id.iv_nodate:
                        requestRankList(String.valueOf(rankType));
                        break;
                    case R.id.ll_subscribe_btn:
                        onFollowClick(typeOne, true);
                        break;
                    case R.id.ll_subscribe_btn_2:
                        onFollowClick(typeTwo, true);
                        break;
                    case R.id.ll_subscribe_btn_3:
                        onFollowClick(typeThree, true);
                        break;
                    case R.id.cacel_attention:
                        onFollowClick(typeOne, false);
                        break;
                    case R.id.cacel_attention_2:
                        onFollowClick(typeTwo, false);
                        break;
                    case R.id.cacel_attention_3:
                        onFollowClick(typeThree, false);
                        break;

                }
            }
        };
        emptyView.setOnClickListener(clickListener);

        rankTwoHead = (CircularImageView) headView.findViewById(R.id.rank_two_head);//头像
        rankOneHead = (CircularImageView) headView.findViewById(R.id.rank_one_head);
        rankThreeHead = (CircularImageView) headView.findViewById(R.id.rank_three_head);
        rankTwoHead.setOnClickListener(clickListener);
        rankOneHead.setOnClickListener(clickListener);
        rankThreeHead.setOnClickListener(clickListener);

        rankTwoLayout = (LinearLayout) headView.findViewById(R.id.rank_two);//容器
        rankOneLayout = (LinearLayout) headView.findViewById(R.id.rank_one);
        rankThreeLayout = (LinearLayout) headView.findViewById(R.id.rank_three);

        View startPkBg = headView.findViewById(R.id.tv_start_pk_btn_bg);

        startPkBg.setOnClickListener(clickListener);
        // The PK rules button appears only on board type 2, the PK board.
        if (rankType == 2) {
            startPkBg.setVisibility(View.VISIBLE);
        } else {
            startPkBg.setVisibility(View.GONE);
        }

        subscribeBtn1 = headView.findViewById(R.id.ll_subscribe_btn);
        subscribeBtn2 = headView.findViewById(R.id.ll_subscribe_btn_2);
        subscribeBtn3 = headView.findViewById(R.id.ll_subscribe_btn_3);

        cancelAttention1 = headView.findViewById(R.id.cacel_attention);
        cancelAttention2 = headView.findViewById(R.id.cacel_attention_2);
        cancelAttention3 = headView.findViewById(R.id.cacel_attention_3);

        attentionIcon1 = headView.findViewById(R.id.iv_attention_1);
        attentionIcon2 = headView.findViewById(R.id.iv_attention_2);
        attentionIcon3 = headView.findViewById(R.id.iv_attention_3);

        // One RequestOptions instance is shared by the three Glide loads. Each load puts the same
        // drawable into one slot's attention icon.
        RequestOptions options = new RequestOptions().priority(Priority.NORMAL).centerCrop();

        Glide.with(getActivity()).load(R.drawable.attention_list_live).apply(options).into(attentionIcon1);
        Glide.with(getActivity()).load(R.drawable.attention_list_live).apply(options).into(attentionIcon2);
        Glide.with(getActivity()).load(R.drawable.attention_list_live).apply(options).into(attentionIcon3);

        charmValue2 = headView.findViewById(R.id.tv_ml_2);
        contribution2 = headView.findViewById(R.id.tv_gxz_2);
        wins2 = headView.findViewById(R.id.tv_win_2);

        charmValue1 = headView.findViewById(R.id.tv_ml_1);
        contribution1 = headView.findViewById(R.id.tv_gxz_1);
        wins1 = headView.findViewById(R.id.tv_win_1);

        charmValue3 = headView.findViewById(R.id.tv_ml_3);
        contribution3 = headView.findViewById(R.id.tv_gxz_3);
        wins3 = headView.findViewById(R.id.tv_win_3);

        subscribeBtn1.setOnClickListener(clickListener);
        subscribeBtn2.setOnClickListener(clickListener);
        subscribeBtn3.setOnClickListener(clickListener);

        cancelAttention1.setOnClickListener(clickListener);
        cancelAttention2.setOnClickListener(clickListener);
        cancelAttention3.setOnClickListener(clickListener);


        loadingLayout = v.findViewById(com.zr8169.live.R.id.loading_layout);
        topThreeLayout = (LinearLayout) headView.findViewById(R.id.rank_top_three);
        rankListView = (ListView) v.findViewById(R.id.lv_rank);
        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index,
                                    long id) {
                // Throttled taps return early. Position 0 is the header added below in bindViews,
                // so it is ignored.
                if (CommonUtils.isTapThrottled600())
                    return;
                if (index == 0) {
                    return;
                }
                if (getActivity() == null || anchors == null) {
                    return;
                }
                // Rows map to anchors by position plus two, so position 1 reads element 3, the
                // fourth entry, because elements 0 to 2 sit in the header. Any failure in the
                // lookup or the calls below is caught and reported with a not-found toast;
                // examples are an index past the end and a null status.
                try {
                    if (rankType == typeOne) {
                        // 富豪
                        // 进入到个人信息页面
                        PersonalInforActivity.start(getActivity(), false, anchors.get(index + 2).getUid());
                        return;
                    }
                    // 直播中则进入房间，否则打开个人信息页
                    if (rankType != typeOne && anchors.get(index + 2).getIsPlay().equals("1")) {
                        AnchorInfo anchorInfo = new AnchorInfo();
                        anchorInfo.setRid(anchors.get(index + 2).getRoomId());
                        anchorInfo.setStatus(anchors.get(index + 2).getIsPlay().equals("1") ? 1 : 0);
                        CommonUtils.enterAnchorRoom(getActivity(), anchorInfo);
                    } else {
                        PersonalInforActivity.start(getActivity(), true, anchors.get(index + 2).getUid());
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(getContext(), "没有找到主播！");
                }
            }
        });

        CommonUtils.setRippleEnabled(rankTwoHead, true);
        rankTwoName = (TextView) headView.findViewById(R.id.rank_two_name);
        rankTwoMoney = (TextView) headView.findViewById(R.id.rank_two_money);

        CommonUtils.setRippleEnabled(rankOneHead, true);
        rankOneName = (TextView) headView.findViewById(R.id.rank_one_name);
        rankOneMoney = (TextView) headView.findViewById(R.id.rank_one_money);

        CommonUtils.setRippleEnabled(rankThreeHead, true);
        rankThreeName = (TextView) headView.findViewById(R.id.rank_three_name);
        rankThreeMoney = (TextView) headView.findViewById(R.id.rank_three_money);
        // Added only after all header views are bound. This makes the header list position 0,
        // which the item click mapping counts on.
        rankListView.addHeaderView(headView);
        // Sets the starting stat visibility for this board before any data arrives.
        updateHeaderVisibility();
    }

    /**
     * 选择榜单
     *
     * @param position
     */
    public void selectPeriod(int position) {
        // Expects a finished request, because rankAdapter is created only in onSuccess.
        // loadRankForPeriod refreshes the header stats first. Then anchors is swapped for the
        // chosen list, the top three are bound, and the adapter gets the same list, so taps and
        // rows read one list.
        period = position;
        loadRankForPeriod();
        ArrayList<Anchor> data = anchors;
        switch (position) {
            case 0:
                data = rankData.getDayRank();
                break;
            case 1:
                data = rankData.getWeekRank();
                break;
            case 2:
                data = rankData.getMonthRank();
                break;
            case 3:
                data = rankData.getSuperRank();
                break;
            // An unknown position keeps the current anchors list. period is still set to that
            // position, so loadRankForPeriod above changed nothing.
            default:
                break;
        }
        anchors = data;
        ArrayList<Anchor> list = data == null ? new ArrayList<Anchor>()
                : data;
        // A period with no stored list stops here and leaves the header and rows as they were.
        // anchors is already null by this point, so follow taps then hit the guard in
        // onFollowClick.
        if (data == null) {
            return;
        }
        topThreeLayout.setVisibility(View.VISIBLE);
        // 绑定前三
        bindTopThree(data, rankTwoHead, rankTwoName, rankTwoMoney, rankOneHead,
                rankOneName, rankOneMoney, rankThreeHead, rankThreeName,
                rankThreeMoney, rankTwoLayout, rankOneLayout, rankThreeLayout);

        rankAdapter.setAnchors(list);
    }

    /**
     * 显示前三名的魅力值、贡献值和关注按钮
     */
    private void showTopThree(ArrayList<Anchor> data) {
        // A null or empty list shows the retry view and a toast naming the board by rankType, and
        // leaves the header untouched.
        if (data == null || data.size() == 0) {
            setEmptyViewVisible(true);//无数据
            switch (rankType) {
                case 0://明星榜
                    ToastUtils.showToast(getActivity(), "明星榜没有加载到主播，请尝试重新获取！");
                    break;
                case 1://富豪榜
                    ToastUtils.showToast(getActivity(), "富豪榜没有加载成功，请尝试重新获取！");
                    break;
                case 2://PK排行榜
                    ToastUtils.showToast(getActivity(), "PK排行榜没有加载到主播，请尝试重新获取！");
                    break;
                case 3://魅力排行榜
                    ToastUtils.showToast(getActivity(), "魅力排行榜没有加载到主播，请尝试重新获取！");
                    break;
            }
            return;
        }
        setEmptyViewVisible(false);
        // With three or more entries, all three charm texts are set. The PK board then fills the
        // contribution and win counts, shows them and returns, skipping the follow-button pass and
        // updateHeaderVisibility.
        if (data.size() >= 3) {
            charmValue2.setText("魅力值：" + data.get(1).getUserNum());
            charmValue1.setText("魅力值：" + data.get(0).getUserNum());
            charmValue3.setText("魅力值：" + data.get(2).getUserNum());
            if (rankType == 2) {
                contribution2.setText("贡献值：" + data.get(1).getTotalprice());
                contribution1.setText("贡献值：" + data.get(0).getTotalprice());
                contribution3.setText("贡献值：" + data.get(2).getTotalprice());
                wins2.setText("胜利：" + data.get(1).getValue() + "场");
                wins1.setText("胜利：" + data.get(0).getValue() + "场");
                wins3.setText("胜利：" + data.get(2).getValue() + "场");
                contribution2.setVisibility(View.VISIBLE);
                contribution1.setVisibility(View.VISIBLE);
                contribution3.setVisibility(View.VISIBLE);
                wins2.setVisibility(View.VISIBLE);
                wins1.setVisibility(View.VISIBLE);
                wins3.setVisibility(View.VISIBLE);
                return;
            }
            // Other boards show every slot and cancel control first. The loop below then sets each
            // slot's buttons from its own entry.
            rankTwoLayout.setVisibility(View.VISIBLE);
            rankThreeLayout.setVisibility(View.VISIBLE);
            rankThreeLayout.setVisibility(View.VISIBLE);
            cancelAttention1.setVisibility(View.VISIBLE);
            cancelAttention2.setVisibility(View.VISIBLE);
            cancelAttention3.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                // An empty or "0" status means not live. A followed entry hides subscribe and
                // shows cancel; an unfollowed one shows subscribe. A live entry makes both
                // INVISIBLE, which keeps their space so the slot layout does not shift.
                if (TextUtils.isEmpty(data.get(i).getIsPlay()) || data.get(i).getIsPlay().equals("0")) {
                    if (data.get(i).isFollowed()) {
                        if (i == 0) {
                            subscribeBtn1.setVisibility(View.GONE);
                            cancelAttention1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            subscribeBtn2.setVisibility(View.GONE);
                            cancelAttention2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            subscribeBtn3.setVisibility(View.GONE);
                            cancelAttention3.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (i == 0) {
                            subscribeBtn1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            subscribeBtn2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            subscribeBtn3.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (i == 0) {
                        subscribeBtn1.setVisibility(View.INVISIBLE);
                        cancelAttention1.setVisibility(View.INVISIBLE);
                    } else if (i == 1) {
                        subscribeBtn2.setVisibility(View.INVISIBLE);
                        cancelAttention2.setVisibility(View.INVISIBLE);
                    } else if (i == 2) {
                        subscribeBtn3.setVisibility(View.INVISIBLE);
                        cancelAttention3.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            // Fewer than three entries hide the unused slots with INVISIBLE, keeping their space.
            // One entry hides slots two and three; two entries hide only slot three.
            if (data.size() == 1) {
                rankTwoLayout.setVisibility(View.INVISIBLE);
                rankThreeLayout.setVisibility(View.INVISIBLE);
            } else if (data.size() == 2) {
                rankThreeLayout.setVisibility(View.INVISIBLE);
            }else{// 如果没有数据
                rankTwoLayout.setVisibility(View.INVISIBLE);
                rankThreeLayout.setVisibility(View.INVISIBLE);
                rankOneLayout.setVisibility(View.INVISIBLE);
            }
            // The loop stops at data.size(), so only existing slots are touched. Unlike the
            // three-entry pass, it does not show the cancel controls for followed entries.
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.isEmpty(data.get(i).getIsPlay()) || data.get(i).getIsPlay().equals("0")) {

                    if (data.get(i).isFollowed()) {
                        if (i == 0) {
                            subscribeBtn1.setVisibility(View.GONE);
                        } else if (i == 1) {
                            subscribeBtn2.setVisibility(View.GONE);
                        } else if (i == 2) {
                            subscribeBtn3.setVisibility(View.GONE);
                        }
                    } else {
                        if (i == 0) {
                            subscribeBtn1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            subscribeBtn2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            subscribeBtn3.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (i == 0) {
                        subscribeBtn1.setVisibility(View.INVISIBLE);
                        cancelAttention1.setVisibility(View.INVISIBLE);
                    } else if (i == 1) {
                        subscribeBtn2.setVisibility(View.INVISIBLE);
                        cancelAttention2.setVisibility(View.INVISIBLE);
                    } else if (i == 2) {
                        subscribeBtn3.setVisibility(View.INVISIBLE);
                        cancelAttention3.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The texts are set in slot order, so earlier slots are filled before get reaches an
            // index past the end. That call throws and the catch returns. With one or two entries,
            // updateHeaderVisibility below is therefore never reached.
            try {
                if (rankType == 2) {
                    charmValue1.setText("魅力值：" + data.get(0).getUserNum());
                    contribution1.setText("贡献值：" + data.get(0).getTotalprice());
                    wins1.setText("胜利：" + data.get(0).getValue() + "场");
                    contribution2.setText("贡献值：" + data.get(1).getTotalprice());
                    charmValue2.setText("魅力值：" + data.get(1).getUserNum());
                    wins2.setText("胜利：" + data.get(1).getValue() + "场");
                    contribution3.setText("贡献值：" + data.get(2).getTotalprice());
                    charmValue3.setText("魅力值：" + data.get(2).getUserNum());
                    wins3.setText("胜利：" + data.get(2).getValue() + "场");
                    return;
                } else {
                    charmValue1.setText("魅力值：" + data.get(0).getUserNum());
                    charmValue2.setText("魅力值：" + data.get(1).getUserNum());
                    charmValue3.setText("魅力值：" + data.get(2).getUserNum());
                }
            } catch (Exception e) {
                return;
            }
        }
        // Reached only for boards other than PK with at least three entries, because the other
        // paths return earlier.
        updateHeaderVisibility();
    }

    /**
     * Sets which stat texts show on each board. Star and rich boards hide charm, contribution and
     * wins. PK shows contribution and wins and hides every follow control and attention icon.
     * Charm shows only the charm values. Any other rankType changes nothing.
     */
    private void updateHeaderVisibility() {
        switch (rankType) {
            case 0:
                // 明星榜
                charmValue2.setVisibility(View.GONE);
                charmValue1.setVisibility(View.GONE);
                charmValue3.setVisibility(View.GONE);
                contribution2.setVisibility(View.GONE);
                contribution1.setVisibility(View.GONE);
                contribution3.setVisibility(View.GONE);
                wins1.setVisibility(View.GONE);
                wins2.setVisibility(View.GONE);
                wins3.setVisibility(View.GONE);
                break;
            case 1:
                // 富豪榜
                charmValue2.setVisibility(View.GONE);
                charmValue1.setVisibility(View.GONE);
                charmValue3.setVisibility(View.GONE);
                contribution2.setVisibility(View.GONE);
                contribution1.setVisibility(View.GONE);
                contribution3.setVisibility(View.GONE);
                wins1.setVisibility(View.GONE);
                wins2.setVisibility(View.GONE);
                wins3.setVisibility(View.GONE);
                break;
            case 2:
                // PK排行榜
                charmValue2.setVisibility(View.GONE);
                charmValue1.setVisibility(View.GONE);
                charmValue3.setVisibility(View.GONE);
                contribution2.setVisibility(View.VISIBLE);
                contribution1.setVisibility(View.VISIBLE);
                contribution3.setVisibility(View.VISIBLE);
                wins1.setVisibility(View.VISIBLE);
                wins2.setVisibility(View.VISIBLE);
                wins3.setVisibility(View.VISIBLE);
                subscribeBtn1.setVisibility(View.GONE);
                subscribeBtn2.setVisibility(View.GONE);
                subscribeBtn3.setVisibility(View.GONE);

                cancelAttention1.setVisibility(View.GONE);
                cancelAttention2.setVisibility(View.GONE);
                cancelAttention3.setVisibility(View.GONE);

                attentionIcon1.setVisibility(View.GONE);
                attentionIcon2.setVisibility(View.GONE);
                attentionIcon3.setVisibility(View.GONE);
                break;
            case 3:
                // 魅力排行榜
                charmValue2.setVisibility(View.VISIBLE);
                charmValue1.setVisibility(View.VISIBLE);
                charmValue3.setVisibility(View.VISIBLE);
                contribution2.setVisibility(View.GONE);
                contribution1.setVisibility(View.GONE);
                contribution3.setVisibility(View.GONE);
                wins2.setVisibility(View.GONE);
                wins1.setVisibility(View.GONE);
                wins3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * taps is rankType as a string and picks one of four rank endpoints; any other value leaves
     * url null. The parameters are empty, and the reply is handled by the callbacks below.
     */
    private void requestRankList(final String taps) {
        final String url;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (taps.equals("0")) {
            url = "https://api.livehub.example/rank/getartistrank";
        } else if (taps.equals("1")) {
            url = "https://api.livehub.example/rank/getrichrank";
        } else if (taps.equals("2")) {
            url = "https://api.livehub.example/rank/getPkRank";
        } else if (taps.equals("3")) {
            url = "https://api.livehub.example/rank/getCharmRank";
        } else {
            url = null;
        }
        client.postSigned(url, params, new TextHttpResponseHandler() {

            // A failed request hides the loading view and shows the retry view. rankData keeps
            // whatever lists it already had.
            @Override
            public void onFailure(int code, Header[] headers, String responseString,
                                  Throwable throwable) {
                loadingLayout.setVisibility(View.GONE);
                setEmptyViewVisible(true);
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int code, Header[] headers, String content) {
                Log.d("rank_dev","onSuccess: "+content);
                if (taps.equals("1")) {
                    Logger.logError("打印第1页数据" + content);
                }
                loadingLayout.setVisibility(View.GONE);
                try {
                    // The "data" object must exist, because getJSONObject throws when it is
                    // missing. The catch below logs that, and the old lists and adapter stay in
                    // place.
                    if (content != null) {
                        JSONObject object = new JSONObject(content);
                        JSONObject objectchild = object.getJSONObject("data");
                        if (objectchild != null) {
                            ArrayList<Anchor> dayRank = new ArrayList<Anchor>();
                            ArrayList<Anchor> weekRank = new ArrayList<Anchor>();
                            ArrayList<Anchor> monthRank = new ArrayList<Anchor>();
                            ArrayList<Anchor> superRank = new ArrayList<Anchor>();

                            // Keys "1" to "4" hold the day, week, month and overall arrays. A
                            // missing key leaves that period as an empty list rather than null.
                            // parseAnchor may return null, and such an entry is still added.
                            if (objectchild.has("1")) {
                                JSONArray dayArray = objectchild.getJSONArray("1");
                                for (int i = 0; i < dayArray.length(); i++) {
                                    JSONObject anchor = dayArray.getJSONObject(i);
                                    dayRank.add(parseAnchor(anchor));
                                }
                            }
                            if (objectchild.has("2")) {
                                JSONArray weekArray = objectchild.getJSONArray("2");
                                for (int i = 0; i < weekArray.length(); i++) {
                                    JSONObject anchor = weekArray.getJSONObject(i);
                                    weekRank.add(parseAnchor(anchor));
                                }
                            }
                            if (objectchild.has("3")) {
                                JSONArray monthArray = objectchild.getJSONArray("3");
                                for (int i = 0; i < monthArray.length(); i++) {
                                    JSONObject anchor = monthArray.getJSONObject(i);
                                    monthRank.add(parseAnchor(anchor));
                                }
                            }
                            if (objectchild.has("4")) {
                                JSONArray superArray = objectchild.getJSONArray("4");
                                for (int i = 0; i < superArray.length(); i++) {
                                    JSONObject anchor = superArray.getJSONObject(i);
                                    superRank.add(parseAnchor(anchor));
                                }
                            }
                            // Boards 0, 1 and 2 store all four lists and start on the day list.
                            // The header, a new adapter and anchors all receive that list.
                            if (taps.equals("0")) {
                                rankData.setDayRank(dayRank);
                                rankData.setWeekRank(weekRank);
                                rankData.setMonthRank(monthRank);
                                rankData.setSuperRank(superRank);
                                topThreeLayout.setVisibility(View.VISIBLE);
                                bindTopThree(rankData.getDayRank(), rankTwoHead, rankTwoName, rankTwoMoney, rankOneHead, rankOneName, rankOneMoney, rankThreeHead, rankThreeName, rankThreeMoney, rankTwoLayout, rankOneLayout, rankThreeLayout);
                                rankAdapter = new AnchorListAdapter3(getActivity(), rankData.getDayRank(), false, rankType);
                                rankListView.setAdapter(rankAdapter);
                                anchors = dayRank;
                            }
                            if (taps.equals("1")) {
                                rankData.setDayRank(dayRank);
                                rankData.setWeekRank(weekRank);
                                rankData.setMonthRank(monthRank);
                                rankData.setSuperRank(superRank);
                                topThreeLayout.setVisibility(View.VISIBLE);
                                bindTopThree(rankData.getDayRank(), rankTwoHead, rankTwoName, rankTwoMoney, rankOneHead, rankOneName, rankOneMoney, rankThreeHead, rankThreeName, rankThreeMoney, rankTwoLayout, rankOneLayout, rankThreeLayout);
                                rankAdapter = new AnchorListAdapter3(getActivity(), rankData.getDayRank(), false, rankType);
                                rankListView.setAdapter(rankAdapter);
                                anchors = dayRank;
                            }
                            if (taps.equals("2")) {
                                rankData.setDayRank(dayRank);
                                rankData.setWeekRank(weekRank);
                                rankData.setMonthRank(monthRank);
                                rankData.setSuperRank(superRank);
                                topThreeLayout.setVisibility(View.VISIBLE);
                                bindTopThree(rankData.getDayRank(), rankTwoHead, rankTwoName, rankTwoMoney, rankOneHead, rankOneName, rankOneMoney, rankThreeHead, rankThreeName, rankThreeMoney, rankTwoLayout, rankOneLayout, rankThreeLayout);
                                rankAdapter = new AnchorListAdapter3(getActivity(), rankData.getDayRank(), false, rankType);
                                rankListView.setAdapter(rankAdapter);
                                anchors = dayRank;
                            }
                            // The charm board starts on the month list instead. It sets period to
                            // 2 so loadRankForPeriod below fills the header stats from the same
                            // month list.
                            if (taps.equals("3")) {
                                rankData.setDayRank(dayRank);
                                rankData.setWeekRank(weekRank);
                                rankData.setMonthRank(monthRank);
                                rankData.setSuperRank(superRank);
                                topThreeLayout.setVisibility(View.VISIBLE);
                                rankAdapter = new AnchorListAdapter3(getActivity(), monthRank, false, rankType);
                                rankListView.setAdapter(rankAdapter);
                                anchors = monthRank;
                                bindTopThree(monthRank, rankTwoHead, rankTwoName, rankTwoMoney, rankOneHead, rankOneName, rankOneMoney, rankThreeHead, rankThreeName, rankThreeMoney, rankTwoLayout, rankOneLayout, rankThreeLayout);
                                period = 2;
                            }
                            // Fills the header stats and follow buttons from the list for the
                            // current period.
                            loadRankForPeriod();
                        } else {
                            String message = object.getString("message");
                            CommonUtils.showCustomToast(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }//requestRankList


    /**
     * type is the header slot 1 to 3, and flag true means follow while false means unfollow. The
     * anchor is looked up before the login check, so a missing entry is reported even when logged
     * out; with no current user the login screen opens instead. The rich board uses the
     * short-video endpoints with the uid string. Other boards call subscribeFollow with identify 1
     * or 2, where Integer.parseInt throws NumberFormatException for an empty or non-numeric uid.
     */
    private void onFollowClick(int type, boolean flag) {
        // The guard stops the tap when anchors is null or has no entry for the slot, so get()
        // below stays within the list.
        if (anchors == null || type - 1 >= anchors.size()) {
            ToastUtils.showToast(getActivity(), "操作失败！请检查该主播是否存在！" + type + "，" + (anchors == null ? 0 : anchors.size()));
            return;
        }
        Anchor anchor = anchors.get(type - 1);
        if (NineShowApplication.currentUser == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        if (flag) {
            if (rankType == typeOne) {
                followVideoUser(true, anchor.getUid(), type);
            } else {
                subscribeFollow(Integer.parseInt(anchor.getUid()), 1, NineShowApplication.currentUser.getToken(), type);
            }
        } else {
            if (rankType == typeOne) {
                followVideoUser(false, anchor.getUid(), type);
            } else {
                subscribeFollow(Integer.parseInt(anchor.getUid()), 2, NineShowApplication.currentUser.getToken(), type);
            }
        }
    }

    /**
     * 解析Anchor
     */
    public Anchor parseAnchor(JSONObject anchor) {
        // Missing keys become empty strings through optString and false through optBoolean. The
        // later optString("rid") call replaces the room id set from getString, so an absent rid
        // ends as an empty string, not "0". "value" fills both total and value, and "accountid"
        // fills both userNum and accountid.
        try {
            Anchor result = new Anchor();
            result.setNickName(anchor.optString("nickname"));
            result.setRoomId(anchor.has("rid") ? anchor.getString("rid") : "0");
            result.setCredit(anchor.has("creditlevel") ? anchor.optString("creditlevel") : "0");//信用等级
            result.setUserNum(anchor.has("accountid") ? anchor.optString("accountid") : "0");
            result.setAvatar120(anchor.optString("headimage120"));
            result.setWeath(anchor.optString("wealthlevel"));
            result.setTotal(anchor.optString("value"));
            result.setRoomId(anchor.optString("rid"));
            result.setIsPlay(anchor.optString("status"));
            result.setDetail(anchor.optString("describle"));
            result.setHeadframe(anchor.optString("headframe"));
            result.setUid(anchor.optString("uid"));//获取到用户的uid
            result.setFollowed(anchor.optBoolean("isFollowed"));//是否关注
            // Either flag can mark the anchor followed. isFollowed is read first, and isfollow
            // overrides it only when true, so isFollowed true with isfollow false stays followed.
            if (anchor.optBoolean("isfollow")) {
                result.setFollowed(anchor.optBoolean("isfollow"));
            }
            result.setPublicnotice(anchor.optString("publicnotice"));
            result.setTotalprice(anchor.optString("totalprice"));
            result.setValue(anchor.optString("value"));
            result.setAccountid(anchor.optString("accountid"));
            result.setBadgeTitle(anchor.optString("badgeTitle"));
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSONException is caught, in which case callers get null.
        return null;
    }//parseAnchor


    /**
     * Parameters come in the order slot two, slot one, slot three. Element 0 fills the rankOne
     * views, element 1 the rankTwo views and element 2 the rankThree views, and each slot is shown
     * only when its element exists. Slots beyond the list size are not hidden here; showTopThree
     * does that. The number text shows the room id on the star board and userNum (from accountid)
     * on the rich board, and other boards leave it unchanged.
     */
    private void bindTopThree(ArrayList<Anchor> data,
                              CircularImageView rankRound2, TextView rankName2,
                              TextView rankNum2, CircularImageView rankRound1,
                              TextView rankName1, TextView rankNum1,
                              CircularImageView rankRound3, TextView rankName3,
                              TextView rankNum3, LinearLayout rankTwoView,
                              LinearLayout rankOneView, LinearLayout rankThreeView) {
        if (data != null && data.size() > 0) {
            rankOneView.setVisibility(View.VISIBLE);
            NineShowApplication.displayImage(rankRound1, data.get(0).getAvatar120());
            rankName1.setText(data.get(0).getNickName());
            if (rankType == 0) {
                rankNum1.setText(data.get(0).getRoomId());
            } else if (rankType == 1) {
                rankNum1.setText(data.get(0).getUserNum());
            }
            if (data != null && data.size() > 1) {
                rankTwoView.setVisibility(View.VISIBLE);
                NineShowApplication.displayImage(rankRound2, data.get(1).getAvatar120());
                rankName2.setText(data.get(1).getNickName());
                if (rankType == 0) {
                    rankNum2.setText(data.get(1).getRoomId());
                } else if (rankType == 1) {
                    rankNum2.setText(data.get(1).getUserNum());
                }
            }
            if (data != null && data.size() > 2) {
                rankThreeView.setVisibility(View.VISIBLE);
                NineShowApplication.displayImage(rankRound3, data.get(2).getAvatar120());
                rankName3.setText(data.get(2).getNickName());
                if (rankType == 0) {
                    rankNum3.setText(data.get(2).getRoomId());
                } else if (rankType == 1) {
                    rankNum3.setText(data.get(2).getUserNum());
                }
            }
        }
    }

    /**
     * 前三名关注或取消关注
     *
     * @param followuid 关注或取消的主播uid
     * @param identify  1关注  2取消关注
     */
    private void subscribeFollow(int followuid, final int identify, String token, final int tab) {

        // identify 1 follows and 2 unfollows. tab is the header slot 1 to 3 and indexes anchors at
        // tab minus one. URL encoding is turned off on the client from getInstance before the
        // signed GET is sent.
        NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
        nsAsyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("followuid", followuid);
        nsRequestParams.put("identify", identify);
        nsRequestParams.put("token", token);

        nsAsyncHttpClient.getSigned("https://api.livehub.example/user/subscribeFollow", nsRequestParams,
                new BaseJsonHttpResponseHandler<BaseResultInfo>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, BaseResultInfo response) {
                        // On code 200, the slot's subscribe button is hidden on follow or shown on
                        // unfollow, and the matching Anchor in anchors gets the new followed flag.
                        // Other codes show the server message in a toast, or a fallback carrying
                        // the code when the message is empty.
                        if (response != null) {
                            if (response.getCode() == 200) {
                                switch (tab) {
                                    case 1:
                                        if (identify == 1) {//1关注
                                            subscribeBtn1.setVisibility(View.GONE);
                                            if (anchors.get(tab - 1).getIsPlay().equals(1)) {
                                                cancelAttention1.setVisibility(View.GONE);
                                            }
                                            anchors.get(tab - 1).setFollowed(true);
                                        } else {
                                            if (rankType != typeOne) {
                                                subscribeBtn1.setVisibility(View.VISIBLE);
                                                anchors.get(tab - 1).setFollowed(false);
                                            }
                                        }
                                        break;
                                    case 2:
                                        if (identify == 1) {//1关注
                                            subscribeBtn2.setVisibility(View.GONE);
                                            if (anchors.get(tab - 1).getIsPlay().equals(2)) {
                                                cancelAttention2.setVisibility(View.GONE);
                                            }
                                            anchors.get(tab - 1).setFollowed(true);
                                        } else {
                                            subscribeBtn2.setVisibility(View.VISIBLE);
                                            anchors.get(tab - 1).setFollowed(false);
                                        }
                                        break;
                                    case 3:
                                        if (identify == 1) {//1关注
                                            subscribeBtn3.setVisibility(View.GONE);
                                            if (anchors.get(tab - 1).getIsPlay().equals(3)) {
                                                cancelAttention3.setVisibility(View.GONE);
                                            }
                                            anchors.get(tab - 1).setFollowed(true);
                                        } else {
                                            subscribeBtn3.setVisibility(View.VISIBLE);
                                            anchors.get(tab - 1).setFollowed(false);
                                        }
                                        break;
                                }
                            } else {
                                String message = response.getMessage();
                                if (TextUtils.isEmpty(message)) {
                                    message = "网络连接失败！ 错误码 = " + response.getCode();
                                }
                                ToastUtils.showToast(getActivity(), message + "，请先检查该主播的关注状态！");
                            }
                        }
                    }

                    // Transport failures are ignored: no toast is shown and the buttons do not
                    // change.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, BaseResultInfo errorResponse) {

                    }

                    // Parses the body with Gson. Malformed JSON yields null, which onSuccess skips
                    // without any message.
                    @Override
                    protected BaseResultInfo parseResponse(String content, boolean isFailure)
                            throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        BaseResultInfo result = null;
                        try {
                            result = gson.fromJson(content, BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        return result;
                    }
                });

    }//subscribeFollow


    /**
     * follow： true：关注 false：取消关注
     */
    private void followVideoUser(final boolean follow, String uid, final int type) {
        // Called only for the rich board. follow picks the follow or cancel endpoint, the uid is
        // sent as a string, and type is the header slot 1 to 3.
        NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("followuid", uid);
        nsAsyncHttpClient.getSigned(follow ? "https://api.livehub.example/dynamic/videoshort/followUser"
                : "https://api.livehub.example/dynamic/videoshort/cancleFollowUser", nsRequestParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (response != null) {
                    if (response.getCode() == 200) {
                        // Code 200 updates the slot's subscribe button and the Anchor's followed
                        // flag as subscribeFollow does. Here slot 1 is also reset on unfollow,
                        // with no board check.
                        switch (type) {
                            case 1:
                                if (follow) {
                                    subscribeBtn1.setVisibility(View.GONE);
                                    // The String-versus-Integer equals check is always false, so
                                    // the cancel control is left as it is.
                                    if (anchors.get(type - 1).getIsPlay().equals(1)) {
                                        cancelAttention1.setVisibility(View.GONE);
                                    }
                                    anchors.get(type - 1).setFollowed(true);
                                } else {
                                    subscribeBtn1.setVisibility(View.VISIBLE);
                                    anchors.get(type - 1).setFollowed(false);
                                }
                                break;
                            case 2:
                                if (follow) {
                                    subscribeBtn2.setVisibility(View.GONE);
                                    if (anchors.get(type - 1).getIsPlay().equals(2)) {
                                        cancelAttention2.setVisibility(View.GONE);
                                    }
                                    anchors.get(type - 1).setFollowed(true);
                                } else {
                                    subscribeBtn2.setVisibility(View.VISIBLE);
                                    anchors.get(type - 1).setFollowed(false);
                                }
                                break;
                            case 3:
                                if (follow) {
                                    subscribeBtn3.setVisibility(View.GONE);
                                    if (anchors.get(type - 1).getIsPlay().equals(3)) {
                                        cancelAttention3.setVisibility(View.GONE);
                                    }
                                    anchors.get(type - 1).setFollowed(true);
                                } else {
                                    subscribeBtn3.setVisibility(View.VISIBLE);
                                    anchors.get(type - 1).setFollowed(false);
                                }
                                break;
                        }
                    }
                }
                // The server message is shown whenever it is non-empty, for success and error
                // codes alike.
                if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Unlike the subscribeFollow parser, a syntax error here also shows a
                // parse-failure toast before null is returned.
                Gson gson = new GsonBuilder().create();
                BaseResultInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                }
                return response;
            }
        });
    }

    //进入主播房间
    private void enterAnchorRoom(Anchor anchor) {
        // Only status "1" is passed on as live (1). Any other value, including an empty status, is
        // passed on as 0.
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setRid(anchor.getRoomId());
        anchorInfo.setStatus(anchor.getIsPlay().equals("1") ? 1 : 0);
        CommonUtils.enterAnchorRoom(getActivity(), anchorInfo);
    }

}
