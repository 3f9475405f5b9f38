/*
 * Lists the user's own short videos in a two-column grid with pull-to-refresh and load-more, and
 * offers a button to record a new one. onCreate takes the uid from the host activity's extras,
 * initViews finds the views, initData sets up the title and adapter and loads page 0, and
 * onLazyLoad attaches the click, refresh and load-more listeners. loadVideos requests one page
 * from ApiRequestHelper and, depending on the returned state code, replaces or appends items,
 * tracks the next page and switches the state view between loading, content and an empty message.
 * After an upload or delete broadcast, the list is reloaded from the first page after a short
 * delay.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.VideoInfoAdapter;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.StateView;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class MyVideoFragment extends LazyLoadFragment implements BaseRecyclerAdapter.ItemClickListener,
        View.OnClickListener,
        OnRefreshLoadMoreListener, StateView.OnStateRefreshListener {

    private String uid;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private VideoInfoAdapter videoAdapter;
    private RippleImageButton leftButton;
    private RippleImageButton playLiveButton;
    private TextView titleView;
    private View shadowView;
    private StateView stateView;
    /**
     * Used to schedule delayed reloads; it is set to null in onDestroy, so broadcasts that arrive
     * afterwards schedule nothing.
     */
    private Handler handler = new Handler();

    public MyVideoFragment() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_video;
    }

    @Override
    public void onStateRefresh() {
        // A retry from the state view reloads the first page as a refresh.
        loadVideos(0, true);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        leftButton.setOnClickListener(this);
        playLiveButton.setOnClickListener(this);
        videoAdapter.setItemClickListener(this);
        stateView.setOnRefreshListener(this);

        // Load-more calls onLoadMore, which requests the page stored in the page field.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_PUBLISHED reply to the record request is handled, and a missing share_type
        // (-1) ends it here. Otherwise the share type is sent out as a "vd_up_ok" broadcast, which
        // this fragment also listens for and answers with a reload.
        if (requestCode == REQUEST_PUBLISH_VIDEO && resultCode == RESULT_PUBLISHED) {

            int flag = data.getIntExtra("share_type", -1);
            if (flag == -1) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("share_type", flag);
            BroadcastManager.getInstance().sendBroadcast("vd_up_ok",bundle);
        }

    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isTapThrottled600())  //防止重复点击
            return;

        if (getActivity() == null) {
            return;
        }

        int id = v.getId();
        if (id == com.zr8169.live.R.id.left_btn) {
            // The back button closes the whole host activity.
            Objects.requireNonNull(getActivity()).finish();
        } else if (id == R.id.bt_play_live) {
            // The record screen is started with REQUEST_PUBLISH_VIDEO, so its result comes back
            // through onActivityResult.
            CommonUtils.openVideoRecord(getActivity(), REQUEST_PUBLISH_VIDEO);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be attached to an activity here. uid stays null when the activity has
        // no extras and becomes "" when the extras lack "uid".
        Intent intent = Objects.requireNonNull(getActivity()).getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            uid = bundle.getString("uid", "");
        }

    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        leftButton = rootView.findViewById(com.zr8169.live.R.id.left_btn);
        playLiveButton = rootView.findViewById(R.id.bt_play_live);
        titleView = rootView.findViewById(com.rg.ui.R.id.title);
        shadowView = rootView.findViewById(R.id.line_shadow);
        stateView = rootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        titleView.setText("我的小视频");
        shadowView.setVisibility(View.VISIBLE);
        playLiveButton.setVisibility(View.VISIBLE);
        playLiveButton.setImageResource(R.drawable.my_mv_record_icon);


        videoAdapter = new VideoInfoAdapter();
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(videoAdapter);

        // The first page is requested only now, because loadVideos returns early while
        // videoAdapter is null.
        loadVideos(0, true);
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        super.onReceive(action, code, bundle);
        if (TextUtils.equals(action, "vd_up_ok")
                || TextUtils.equals(action, "vd_delete_ok")) {
            // The handler is null after onDestroy, which suppresses the reload.
            if (handler != null) {
                // The reload of page 0 runs 800 ms after the broadcast arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadVideos(0, true);
                    }
                }, 800);
            }
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        // These are the two actions onReceive reacts to.
        filter.addAction("vd_up_ok");
        filter.addAction("vd_delete_ok");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Request and result codes for the round trip to the record screen, checked in
     * onActivityResult.
     */
    private static final int REQUEST_PUBLISH_VIDEO = 0x11;
    private static final int RESULT_PUBLISHED = 0x12;
    /**
     * Next page for load-more. A refresh sets it to 1 and each successful append adds 1. Example:
     * a refresh loads page 0 and sets 1, and the next load-more requests page 1 and moves to 2.
     */
    private int page;

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadVideos(0, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadVideos(page, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (CommonUtils.isTapThrottled600())  //防止重复点击
            return;

        VideoRoomBean.VideoInfo bean = videoAdapter.getItems().get(position);
        // Type "1" opens the player with the whole list and this item's index passed as a String.
        // Type "0" opens the detail screen with just this item. Any other type does nothing.
        if (TextUtils.equals(bean.getType(), "1")) {
            Intent intent = new Intent();
            intent.putExtra("id", videoAdapter.getItems().indexOf(bean) + "");
            intent.putExtra("live_show_data", (Serializable) videoAdapter.getItems());
            intent.setClass(Objects.requireNonNull(getActivity()), VideoShowActivity.class);
            getActivity().startActivity(intent);
        } else if (TextUtils.equals(bean.getType(), "0")) {
            Intent intent = new Intent(getActivity(), AnchorVideoInfoActivity.class);
            intent.putExtra("CLASSFRAMENT", VideoInfoFragment.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoInfo", bean);
            intent.putExtra("bundle", bundle);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        }
    }

    private void loadVideos(final int pageIndex, final boolean refresh) {
        // Calls that arrive before initData has created the adapter are ignored.
        if (videoAdapter == null) {
            return;
        }
        // The loading state is shown through StateViewHelper, which is given the current items.
        StateViewHelper.showLoading(stateView, videoAdapter.getItems());

        ApiRequestHelper.getInstance().getUserVideoList(uid, pageIndex, new ApiCallbacks.VideoListCallback() {
            @Override
            public void onResult(MicroVideoAttentionBean videoAttentionBean, int state) {

                // States 2 and 3 end the refresh and show content or the empty view; the items
                // already loaded are kept.
                if (state == 2 || state == 3) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, videoAdapter.getItems(), false);
                } else if (state == 0) {
                    // State 0 on a refresh clears the items and resets the page to 1. On load-more
                    // it passes true to setRefreshFinished, unlike the other branches. Either way,
                    // the "no videos" message is shown if there are no items.
                    if (refresh) {
                        page = 1;
                        videoAdapter.setItems(null);
                        StateViewHelper.setRefreshFinished(refreshLayout, false);
                    } else {
                        StateViewHelper.setRefreshFinished(refreshLayout, true);
                    }
                    StateViewHelper.showContentOrMessage(stateView, videoAdapter.getItems(), false, R.drawable.no_mv, "您还没有小视频~");
                } else if (state == 1) {
                    // State 1 carries data: a refresh replaces the items and sets the page to 1,
                    // while load-more appends them and adds 1 to the page.
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrMessage(stateView, videoAdapter.getItems(), true, R.drawable.no_mv, "您还没有小视频~");

                    List<VideoRoomBean.VideoInfo> roomList = videoAttentionBean.getData();
                    if (refresh) {
                        page = 1;
                        videoAdapter.setItems(roomList);
                    } else {
                        page += 1;
                        videoAdapter.addItems(roomList);
                    }
                }
            }
        });


    }
}
