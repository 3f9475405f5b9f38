/*
 * Shows the signed-in user's followed anchors in a pull-to-refresh list and fetches them ten at a
 * time from a follow-list endpoint. onCreateView inflates the layout once and keeps it. initViews
 * wires up the title bar, refresh and load-more, binds the adapter to subscribeList and starts the
 * first load. The loadPage callback parses JSON with Gson and then either replaces subscribeList
 * (refresh) or appends to it, while `page` tracks the next page to ask for. updateFollow edits the
 * adapter's list in place when a follow changes elsewhere, and setAdapterListener has to be called
 * before the view is built for its listener to reach the adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.SubscribeAnchorAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo;
import com.ixvavel.sixninexiu.bean.SubscribeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment whose list, page counter and adapter outlive its view, because the inflated tree is
 * cached and reused.
 */
public class AllFollowFragment extends Fragment {

    /**
     * Cached across onDestroyView, so a later onCreateView returns the same tree with its loaded
     * rows instead of inflating again.
     */
    private View rootView;
    private ListView listView;
    private PtrClassicFrameLayout ptrFrameLayout;
    private SubscribeAnchorAdapter adapter;
    private View titleBar;
    private View loadingView;
    private NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
    /**
     * Index of the next page to request: 0 before any success, 1 right after a refresh, then
     * raised by one for each appended page.
     */
    private int page = 0;
    /**
     * Backing list handed to the adapter in initViews; loadPage clears it or adds to it in place
     * and then calls notifyDataSetChanged, so the adapter sees each change without being given a
     * new list.
     */
    private List<SubscribeAnchorInfo> subscribeList = new ArrayList<>();
    /**
     * Only reaches the adapter when one is created, in initViews or showList, so it must be stored
     * before then.
     */
    private SubscribeAnchorAdapter.OnFollowChangeListener adapterListener;

    private String getCurrentTimeText() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日   HH:mm");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("SubscribeReadFragment", "onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("SubscribeReadFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("SubscribeFragment", "onCreateView");
        // Inflate only on the first call; later calls hand back the cached tree, which is why
        // onDestroyView detaches it from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_subscribe_layout, null);
            loadingView = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
            loadingView.setVisibility(View.VISIBLE);
            initViews(rootView, inflater);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to a new container, so the reused
        // rootView is detached here before the next onCreateView returns it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the statistics page that onResume started, using the same tag so the two calls pair
        // up.
        StatisticsUtil.onPageEnd(getFragmentTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(getFragmentTag());
    }

    private void initViews(View currentView, final LayoutInflater inflater) {
        titleBar = currentView.findViewById(R.id.title_bar);
        titleBar.setVisibility(View.VISIBLE);
        final TextView titleView = (TextView) currentView.findViewById(com.rg.ui.R.id.title);
        titleView.setText("全部关注");

        currentView.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });

        currentView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        ptrFrameLayout = (PtrClassicFrameLayout) currentView.findViewById(R.id.ptrpFrameLayout);
        ptrFrameLayout.setLoadMoreEnable(false);

        listView = (ListView) currentView.findViewById(R.id.subscribe_list);
        View splitView = inflater.inflate(R.layout.title_bottom_splite_view_layout, null);
        // The header takes list position 0, so row positions reported by the ListView are one more
        // than the adapter's data index.
        listView.addHeaderView(splitView);
        // Pauses image loading while the user drags the list (pauseOnScroll true) but keeps
        // loading during a fling (pauseOnFling false).
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout pullToRefreshBase) {
                // With no signed-in user there is no token to send, so the refresh is ended
                // through showList instead of making a request.
                if (NineShowApplication.currentUser == null) {
                    showList(null);
                } else {
                    loadPage(true, 0);
                }
            }
        });
        ptrFrameLayout.setLoadMoreEnable(true);
        ptrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Sends the stored next-page index; after a refresh this is 1, so the first
                // load-more asks for page 1.
                loadPage(false, page);
            }

        });

        // Built on subscribeList itself, which lets loadPage's in-place edits show up on notify.
        adapter = new SubscribeAnchorAdapter(subscribeList, rootView.getContext(), loadingView);
        listView.setAdapter(adapter);
        adapter.setListener(adapterListener);
        loadPage(true, 0);
    }

    private void showList(List<SubscribeAnchorInfo> anchors) {
        if (adapter == null) {
            adapter = new SubscribeAnchorAdapter(anchors, rootView.getContext(), loadingView);
            listView.setAdapter(adapter);
            adapter.setListener(adapterListener);
        } else {
            adapter.setAnchors(anchors);
            adapter.notifyDataSetChanged();
        }
        ptrFrameLayout.refreshComplete();
    }

    private void loadPage(final boolean refresh, final int page) {
        // The flag is set on the shared client instance returned by NSAsyncHttpClient.getInstance,
        // not on a per-request object.
        httpClient.setURLEncodingEnabled(false);
        String url = "https://api.liveshow.example/index.php/user/getUserFollowList";
        NSRequestParams params = new NSRequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        params.put("page", page);
        // The page size is fixed at 10, and `page` is the zero-based index the server is asked
        // for.
        params.put("pagesize", 10);
        httpClient.getSigned(url, params, new BaseJsonHttpResponseHandler<SubscribeResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SubscribeResultInfo response) {
                // A transport or HTTP failure ends both the refresh and the load-more indicators,
                // hides the loading view and keeps whatever rows are already shown.
                loadingView.setVisibility(View.GONE);
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                    ptrFrameLayout.loadMoreComplete(true);
                }
                loadingView.setVisibility(View.GONE);
                // On failure, showList keeps the adapter on the shown list and its data.
                showList(subscribeList);
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SubscribeResultInfo response) {
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                    ptrFrameLayout.loadMoreComplete(true);
                }
                loadingView.setVisibility(View.GONE);
                if(response != null && 200 == response.getCode()){
                    // An empty data array only shows a toast and returns, leaving list and page
                    // unchanged; for example, a refresh that returns [] keeps the old rows on
                    // screen.
                    if(null != response.getData() && response.getData().size()==0){
                        ToastUtils.showToast(getActivity(), "暂没有更多数据");
                        return;
                    }
                    if(refresh){
                        // Reset to 0 and then increment, so after a refresh page is 1; a load-more
                        // that succeeds after that sends page=1 and leaves page at 2.
                        AllFollowFragment.this.page = 0;
                        AllFollowFragment.this.page ++;
                        subscribeList.clear();
                        if(response.getData() != null){
                            subscribeList.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // Appends are skipped when no adapter exists, and the page counter then
                        // does not advance either.
                        if(adapter ==null){
                            return;
                        }
                        AllFollowFragment.this.page ++;
                        if(response.getData() != null){
                            subscribeList.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }

                    }
                }else{
                    // A non-200 code or an unparsed body clears the list. The toast appears only
                    // when there was data before.
                    if(subscribeList !=null && subscribeList.size() >0){
                        ToastUtils.showToast(getActivity(), "服务器异常,请重试");
                    }
                    subscribeList.clear();
                    showList(subscribeList);
                }
            }
            @Override
            protected SubscribeResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Malformed JSON is logged and turned into null rather than thrown, so onSuccess
                // handles it like a non-200 code and clears the list.
                Gson gson = new GsonBuilder().create();
                SubscribeResultInfo subscribeResultInfo = null;
                try {
                    subscribeResultInfo = gson.fromJson(rawJsonData, SubscribeResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return subscribeResultInfo;
            }
        });
    }

    /**
     * Mirrors a follow change made elsewhere by editing the adapter's list directly, without a
     * request to the server.
     */
    public void updateFollow(ReadAnchorInfo anchorInfo, boolean followd) {
        if (followd) {
            SubscribeAnchorInfo newFollow = new SubscribeAnchorInfo();
            // Numeric fields of ReadAnchorInfo become strings through concatenation; for example,
            // artistuid 123 becomes followuid "123".
            newFollow.setCreditlevel(anchorInfo.getCreditlevel() + "");
            newFollow.setFollowuid(anchorInfo.getArtistuid() + "");
            newFollow.setHeadimage(anchorInfo.getHeadimage());
            newFollow.setNickname(anchorInfo.getNickname());
            newFollow.setRid(anchorInfo.getRid() + "");
            // Status "0" means an empty opentime and "1" anything else, because only emptiness is
            // checked.
            newFollow.setStatus(anchorInfo.getOpentime().equals("") ? "0" : "1");
            newFollow.setUsercount(anchorInfo.getUsercount());

            // Appended at the end even when an entry with the same followuid is already in the
            // list.
            adapter.getAnchors().add(newFollow);
            adapter.notifyDataSetChanged();

        } else {
            // Removes every entry whose followuid equals the artist uid as a string, so any
            // duplicates all go; the iterator's remove avoids a ConcurrentModificationException
            // during the loop.
            Iterator<SubscribeAnchorInfo> iterator = adapter.getAnchors().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getFollowuid().equals("" + anchorInfo.getArtistuid())) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the listener; the adapter receives it when it is created in initViews or
     * showList.
     */
    public void setAdapterListener(SubscribeAnchorAdapter.OnFollowChangeListener onFollowChangeListener) {
        this.adapterListener = onFollowChangeListener;

    }

    /**
     * Tag passed to StatisticsUtil in onResume and onPause to name this page.
     */
    public String getFragmentTag() {
        return "首页关注";
    }

}
