/*
 * Lists locally recorded videos awaiting processing in a two-column staggered grid, with an edit
 * mode for selecting and deleting them. The list comes from NineShowApplication.loadNativeVideos,
 * filtered to entries whose encoded file is still on disk, and is built when the cached rootView
 * is first created. The right title text toggles edit mode in PendingVideoAdapter and shows a
 * bottom bar with delete and select-all. Deleting removes each selected file and its record, then
 * rebuilds the list. Tapping an item outside edit mode opens the recorder for that video's index.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PendingVideoAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.SpaceDecoration;

import java.util.ArrayList;
import java.util.Map;

public class PendingVideoFragment extends BaseBroadcastFragment implements View.OnClickListener, PendingVideoAdapter.OnVideoItemClickListener {

    private View rootView;
    private PendingVideoAdapter adapter;
    private ArrayList<NativeVideo> videoList;
    private PullLoadMoreRecyclerView recyclerView;
    private RippleImageButton backButton;
    private TextView titleView;
    private TextView rightText;
    private LinearLayout bottomTabLayout;
    private TextView deleteText, selectAllText;
    private LinearLayout noDataLayout;
    /**
     * Incremented in LoadMoreListener.onLoadMore and reset to 0 in resetState.
     */
    private int pageIndex = 0;

    public PendingVideoFragment() {
        videoList = new ArrayList<>();
    }

    /**
     * Relies on adapter already existing, which loadVideos creates on its first run with a
     * non-null video source.
     */
    private void resetState() {
        adapter.clearSelection();
        videoList.clear();
        pageIndex = 0;
    }

    /**
     * With clearData true, videoList is emptied before refilling, as after a delete; with false,
     * entries are appended, as on the first load. loadNativeVideos is called again for each size
     * check and each item. The first run creates the adapter around videoList itself, and later
     * runs pass the list to addItems. When loadNativeVideos returns null, the list is left
     * untouched and only the empty view is updated.
     */
    private void loadVideos(boolean clearData) {
        if (NineShowApplication.loadNativeVideos() != null) {
            if (clearData) {
                videoList.clear();
            }
            // only videos whose encoded file is still present are listed
            for (int i = 0; i < NineShowApplication.loadNativeVideos().size(); i++) {
                NativeVideo video = NineShowApplication.loadNativeVideos().get(i);
                if (!TextUtils.isEmpty(video.getNativeEncordPath()) && FileUtils.isFileExist(video.getNativeEncordPath())) {
                    videoList.add(video);
                }
            }
            if (adapter == null) {
                adapter = new PendingVideoAdapter(videoList,this,getActivity());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItems(videoList);
            }
        }

        // The empty view follows the final size of videoList: it is GONE with one or more videos
        // and VISIBLE with none.
        if (videoList != null && videoList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }


    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // Sets two columns with a spacing of 5, and switches off both pull-to-refresh and
        // load-more.
        recyclerView.setStaggeredGridLayout(2);
        recyclerView.addItemDecoration(new SpaceDecoration(5));
        recyclerView.setPushRefreshEnable(false);
        recyclerView.setIsLoadMore(false);
        recyclerView.setOnPullLoadMoreListener(new LoadMoreListener());

        backButton = rootView.findViewById(com.zr8169.live.R.id.left_btn);
        titleView = rootView.findViewById(com.rg.ui.R.id.title);
        titleView.setText("待处理的视频");
        rightText = rootView.findViewById(com.zr8169.live.R.id.right_tv);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("编辑");

        bottomTabLayout = rootView.findViewById(R.id.ll_bottom_tab);
        bottomTabLayout.setVisibility(View.GONE);
        deleteText = rootView.findViewById(R.id.tv_delete);
        selectAllText = rootView.findViewById(R.id.tv_select_all);
        noDataLayout = rootView.findViewById(com.zr8169.live.R.id.no_data);

        deleteText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zr8169.live.R.id.left_btn:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;

            // The adapter holds the edit state. This branch mirrors it in the bottom bar and in
            // the right text ("完成" while editing, "编辑" otherwise), and without an adapter the tap
            // does nothing.
            case com.zr8169.live.R.id.right_tv:
                if (adapter != null) {
                    adapter.toggleEditMode();
                    if (adapter.isEditMode()) {
                        bottomTabLayout.setVisibility(View.VISIBLE);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rightText.setText("完成");
                                }
                            });
                        }
                    } else {
                        bottomTabLayout.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rightText.setText("编辑");
                                }
                            });
                        }
                    }
                }
                break;

            case R.id.tv_delete:
                // The map keys are positions in videoList, and a true value marks a selected item.
                // A record is removed from NineShowApplication only when its encoded file was
                // actually deleted. If the delete fails, the record stays, and the item appears
                // again after loadVideos(true) rebuilds the list.
                Map<Integer, Boolean> selectedItems = adapter.getSelectedMap();
                if (videoList.size() > 0 && selectedItems.size() > 0) {
                    for (Map.Entry<Integer, Boolean> item : selectedItems.entrySet()) {
                        if (item.getValue()) {
                            String encodePath = videoList.get(item.getKey()).getNativeEncordPath();
                            if (!TextUtils.isEmpty(encodePath) && FileUtils.deleteFile(encodePath)) {
                                NineShowApplication.removeNativeVideo(videoList.get(item.getKey()));
                            }
                        }
                    }

                    adapter.clearSelection();
                    loadVideos(true);
                }
                break;

            case R.id.tv_select_all:
                adapter.selectAll();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_microvideo_pending_video, null);
            initView();
            loadVideos(false);
        }
        return rootView;
    }

    @Override
    public void onVideoItemClick(NativeVideo video, boolean isEdit) {
        // The file is checked again at tap time, so a file removed since the list was built makes
        // the tap do nothing. In edit mode, nothing is opened here.
        String path = video.getNativeEncordPath();
        if (!TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
            if (!isEdit) {
                CommonUtils.openVideoRecord(getActivity(), video.getVideoIndex());
            }
        }

    }


    /**
     * onRefresh only ends the refresh animation without reloading, and onLoadMore only advances
     * pageIndex.
     */
    class LoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            recyclerView.setPullLoadMoreCompleted();
        }

        @Override
        public void onLoadMore() {
            pageIndex++;
        }
    }
}
