/*
 * Shows a paged list of photos for the uid given to newInstance, loading only once the fragment
 * first becomes visible. Every load goes through loadPhotos. It is started by the state view's
 * refresh, the list's load-more, first visibility, a later visibility check that StateViewHelper
 * approves, and the "photo_share_activity" broadcast. The callback's type argument decides the
 * outcome, and only type 1 reads data. That data either replaces photoList and builds a new
 * adapter, or extends the list and notifies the existing adapter. pageIndex holds the next page to
 * request, and loaded records whether the latest request has answered.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoDatas;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.view.NSListView;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

public class PersonalPhotoFragment extends LazyLoadFragment implements StateView.OnStateRefreshListener, NSListView.LoadListener, AnchorPhotoAdapter.LockedPhotoListener {
    /**
     * Bundle key shared by newInstance, which writes the uid, and onCreate, which reads it back.
     */
    private static final String UID_ARG = "uid";

    private NSListView listView;//主播照片列表
    private AnchorPhotoAdapter photoAdapter;//主播照片适配器
    private ArrayList<AnchorPhotoInfo> photoList;//照片数据源
    private StateView stateView;//加载状态
    /**
     * Cleared when a request starts and set when its callback runs; onVisible passes it to
     * StateViewHelper to decide on a reload.
     */
    private boolean loaded;
    private AnchorInfo anchorInfo;
    private String uid;
    /**
     * Next page for load-more: 1 after a first-page load, then incremented per appended page. The
     * loadPhotos parameter of the same name shadows it, hence the PersonalPhotoFragment.this
     * writes.
     */
    private int pageIndex;

    private AnchorPhotoAdapter.SelectionListener itemClickListener = new AnchorPhotoAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(int lockedCount) {

        }
    };

    /**
     * The uid travels in the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static PersonalPhotoFragment newInstance(String uid) {
        PersonalPhotoFragment fragment = new PersonalPhotoFragment();
        Bundle args = new Bundle();
        args.putString(UID_ARG, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStateRefresh() {
        loadPhotos(0, true);
    }

    @Override
    public void onLoadMore() {
        loadPhotos(pageIndex, false);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (stateView != null) {
            stateView.setOnRefreshListener(this);
        }
        // listView is used without a null check, so initViews must have bound it before lazy
        // loading runs.
        listView.setInterface(this);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        loadPhotos(0, true);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reloads page 0 on later visits only when StateViewHelper judges the state view, current
        // list and loaded flag to need it.
        if (StateViewHelper.shouldReload(stateView, photoList, loaded)) {
            loadPhotos(0, true);
        }
    }

    /**
     * Closes the adapter's preview if an adapter exists; with no adapter yet it finishes the host
     * activity unless that is already finishing.
     */
    public void markCreated() {
        if (photoAdapter != null) {
            photoAdapter.closePreview();
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    public void reloadFirstPage() {
        loadPhotos(0, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the uid becomes an empty string and is still sent to getPhotoList.
        uid = bundle != null ? bundle.getString(UID_ARG) : "";
    }

    @Override
    public void onLockedPhotoClick() {
    }

    @Override
    public void onReceive(String action, int tag, Bundle data) {
        super.onReceive(action, tag, data);
        if (action.equals("photo_share_activity")) {
            reloadFirstPage();
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        // onReceive reacts only to this action, reloading the first page.
        filter.addAction("photo_share_activity");
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_photo;
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        listView = (NSListView) rootView.findViewById(R.id.list_view);
        stateView = (StateView) rootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * clear true reloads page 0 and rebuilds the adapter; false appends the page given by
     * pageIndex.
     */
    private void loadPhotos(final int pageIndex, final boolean clear) {
        if (clear) {
            // A fresh load resets the no-data flag, while load-more puts the list into its loading
            // state.
            listView.setNoData(false);
        } else {
            listView.beginLoading();
        }
        loaded = false;
        StateViewHelper.showLoading(stateView, photoList);
        ApiRequestHelper.getInstance().getPhotoList(uid, pageIndex, new ApiCallbacks.PhotoResultCallback() {
            @Override
            public void onResult(AnchorPhotoDatas result, int type) {
                loaded = true;
                // Types 2, 3 and 0 leave the rows untouched; only type 0 also ends the list's
                // loading and marks it as having no more data.
                if (type == 2) {
                    StateViewHelper.showContentOrEmpty(stateView, photoList, false);
                } else if (type == 3) {
                    StateViewHelper.showContentOrEmpty(stateView, photoList, false);
                } else if (type == 0) {
                    listView.loadComplete();
                    listView.setNoData(true);
                    StateViewHelper.showContentOrEmpty(stateView, photoList, false);
                } else if (type == 1) {
                    StateViewHelper.showContentOrEmpty(stateView, photoList, true);
                    // For type 1 the result and its data object are dereferenced without null
                    // checks.
                    List<AnchorPhotoInfo> photoInfos = result.getData().getList();
                    if (clear) {//清空数据源
                        PersonalPhotoFragment.this.pageIndex = 1;
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                        }
                        if (photoInfos != null) {
                            photoList.clear();
                            photoList.addAll(photoInfos);
                        }
                        // A first page under 20 items marks the end. Example: 12 photos gives
                        // loadComplete and setNoData(true), so no further page is expected.
                        if (photoList.size() < 20) {
                            listView.loadComplete();
                            listView.setNoData(true);
                        }
                        // A new adapter is built on every clear load rather than notifying the old
                        // one.
                        photoAdapter = new AnchorPhotoAdapter(getActivity(), photoList, 0, itemClickListener, uid, PersonalPhotoFragment.this);
                        listView.setAdapter(photoAdapter);
                    } else {
                        // The page counter advances even when the page's list is null.
                        PersonalPhotoFragment.this.pageIndex++;
                        if (photoInfos != null) {
                            photoList.addAll(photoInfos);
                        }
                        if (photoAdapter != null) {
                            photoAdapter.notifyDataSetChanged();
                        }
                        listView.loadComplete();
                    }
                }
            }
        });
    }

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }
}
