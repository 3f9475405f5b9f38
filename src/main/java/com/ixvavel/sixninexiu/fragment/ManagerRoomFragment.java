/*
 * Shows a pull-to-refresh list of the rooms where the current user holds a manager role. The rooms
 * are fetched page by page from a signed HTTP endpoint. The view is inflated once and cached in
 * rootView, so the first load and the reminder removal happen only on first creation. The initial
 * load and the pull-down handler call loadRooms with refresh set and page 1, while the load-more
 * listener passes the page field. The response callback then replaces or appends to the shared
 * rooms list, advances page, and shows or hides the empty layout.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ManagerRoomAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MyManagerRoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ManagerRoomFragment extends BaseBroadcastFragment {
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    /**
     * The adapter is built on this list, so both read the same object. A refresh swaps in the list
     * from the response and builds a new adapter, while load-more appends in place and only
     * notifies.
     */
    private List rooms = new ArrayList();
    private ManagerRoomAdapter roomAdapter;
    private ListView roomListView;
    private View rootView;
    /**
     * Next page to request on load-more. It is reset to 1 by a refresh and incremented after each
     * non-empty successful response, so once the first page arrives it holds 2.
     */
    private int page = 1;

    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing rootView keeps the inflated views and loaded rows when the fragment's view is
        // recreated. The setup below, including the first request, therefore runs once per
        // fragment instance.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guard_me_layout, container, false);

            roomListView = (ListView)rootView.findViewById(R.id.guard_me_list);
            emptyLayout = rootView.findViewById(com.zr8169.live.R.id.no_data);
            emptyText = rootView.findViewById(R.id.no_data_text_noble);
            emptyIcon = rootView.findViewById(R.id.iv_empty_icon);
            emptyIcon.setImageResource(R.drawable.manager_empty);
            // Stays hidden until a response or failure decides the list is empty.
            emptyLayout.setVisibility(View.GONE);
            emptyText.setText("您还没有管理身份~");
            roomListView.setDivider(null);
            refreshLayout = rootView.findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setOnLoadMoreListener(new com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Sends the page field, which the success callback has already advanced past
                    // the last page received.
                    loadRooms(false, page);
                }
            });
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadRooms(true, 1);
                }
            });
            loadRooms(true, 1);
            // Removes the entry under this key from NewsRemindManager when the list is first
            // built.
            NewsRemindManager.getInstans().delete("mine_guard_room");
        }

        return rootView;
    }

    /**
     * A refresh forces both the field and the requested page back to 1, whatever argument was
     * passed. Otherwise the given page is sent unchanged.
     */
    private void loadRooms(final boolean isRefresh, int page)  {
        if (isRefresh) {
            this.page = 1;
            page = 1;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        client.getSigned("https://api.live-app.example/ucenter/usermanager/getManagerRoom", params, new BaseJsonHttpResponseHandler<MyManagerRoomInfo>() {
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyManagerRoomInfo response) {
                // Both indicators are stopped before the body is checked, so the spinner ends even
                // when the response is null or carries an error code. loadMoreComplete(true) keeps
                // loading enabled, and an empty page below turns it off.
                if(ManagerRoomFragment.this.refreshLayout != null) {
                    ManagerRoomFragment.this.refreshLayout.refreshComplete();
                    ManagerRoomFragment.this.refreshLayout.loadMoreComplete(true);
                }

                if(response == null) {
                } else {
                    if(response != null &&  200 == response.getCode()) {
                        // A 200 response without data or list returns here, leaving the list and
                        // the empty view as they were.
                        if(response.getData() == null || response.getData().getList() == null) {
                            return;
                        }

                        // An empty page ends load-more. On a refresh it means there are no rooms
                        // at all, so the empty view is shown; on load-more the rooms already
                        // listed stay visible.
                        if(response.getData() != null && response.getData().getList().size() == 0) {
                            ToastUtils.showToast(ManagerRoomFragment.this.getActivity(), "暂没有更多数据");
                            if(ManagerRoomFragment.this.refreshLayout != null) {
                                ManagerRoomFragment.this.refreshLayout.loadMoreComplete(false);
                            }

                            if(isRefresh) {
                                ManagerRoomFragment.this.showEmptyView();
                            } else {
                                ManagerRoomFragment.this.emptyLayout.setVisibility(View.GONE);
                            }

                            return;
                        }

                        // A refresh moves page from 1 to 2 and replaces the list and adapter
                        // wholesale. A load-more appends and notifies the existing adapter, and it
                        // is dropped if no refresh has built one yet.
                        if(isRefresh) {
                            ManagerRoomFragment.this.page++;
                            ManagerRoomFragment.this.rooms.clear();
                            ManagerRoomFragment.this.rooms = response.getData().getList();
                            ManagerRoomFragment.this.roomAdapter = new ManagerRoomAdapter(ManagerRoomFragment.this.getContext(), ManagerRoomFragment.this.rooms);
                            ManagerRoomFragment.this.roomListView.setAdapter(ManagerRoomFragment.this.roomAdapter);
                        } else {
                            if(ManagerRoomFragment.this.roomAdapter == null) {
                                return;
                            }

                            ManagerRoomFragment.this.page++;
                            ManagerRoomFragment.this.rooms.addAll(response.getData().getList());
                            ManagerRoomFragment.this.roomAdapter.notifyDataSetChanged();
                        }

                        ManagerRoomFragment.this.emptyLayout.setVisibility(View.GONE);
                    } else if(ManagerRoomFragment.this.rooms != null && ManagerRoomFragment.this.rooms.size() > 0) {
                        ManagerRoomFragment.this.emptyLayout.setVisibility(View.GONE);
                        ToastUtils.showToast(ManagerRoomFragment.this.getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    } else {
                        ManagerRoomFragment.this.showEmptyView();
                    }
                }

            }

            public void onStart() {
                super.onStart();
            }

            // Runs for both success and failure bodies. Malformed JSON is caught and reported with
            // a toast, and null is returned, which onSuccess then treats as no response.
            protected MyManagerRoomInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                MyManagerRoomInfo moreBean = null;

                try {
                    Gson gson = (new GsonBuilder()).create();
                    moreBean = gson.fromJson(rawJsonData, MyManagerRoomInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                }

                return moreBean;
            }

            // On a network or HTTP failure the empty view is made visible regardless of how many
            // rooms are already listed.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyManagerRoomInfo errorResponse) {
                if(ManagerRoomFragment.this.refreshLayout != null) {
                    ManagerRoomFragment.this.refreshLayout.refreshComplete();
                    ManagerRoomFragment.this.refreshLayout.loadMoreComplete(true);
                }
                ToastUtils.showToast(ManagerRoomFragment.this.getActivity(), "获取列表失败,请重试!");
                ManagerRoomFragment.this.showEmptyView();
            }
        });
    }
}
