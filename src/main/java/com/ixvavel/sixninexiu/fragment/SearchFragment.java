/*
 * Runs the anchor search screen. A search starts from the enter key, the search icon or a history
 * tag; startSearch resets paging and checks the keyword, requestSearch sends the page and key to a
 * signed GET, and showSearchResult either fills the result list or, when the first page is empty,
 * fills six recommendation slots. Paging is driven by scrollListener, which asks for the next page
 * once the last row is visible, scrolling stops and the footer is showing. The history list is
 * loaded from ConfigStore under "search" before the views are built, kept most recent first, and
 * written back when the view is destroyed.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.adapter.AttentionListAdapter2;
import com.ixvavel.sixninexiu.adapter.HistoryTagAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SearchInfo;
import com.ixvavel.sixninexiu.bean.SearchRecommendResult;
import com.ixvavel.sixninexiu.bean.SearchResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagLayout;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.OnTagClickListener;

import cz.msebera.android.httpclient.Header;

import lib.statusbar.util.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 搜索界面
 */

public class SearchFragment extends Fragment implements View.OnClickListener {
    private ImageView clearInputIcon;
    private EditText keywordInput;
    private ImageView searchIconView;
    private TextView clearHistoryView;
    private View cancelButton;
    private View recommendLayout;
    private ListView resultList;
    public DisplayImageOptions imageOptions;
    public ImageLoader imageLoader = null;
    private View itemOne;
    private View itemTwo;
    private View itemThree;
    private View itemFour;
    private View itemFive;
    private View itemSix;
    private LinearLayout searchHintLayout;
    private LinearLayout historyLayout;
    private RelativeLayout loadMoreLayout;
    /**
     * Shared client instance; scrollListener reads its thread pool to tell whether any request is
     * still in flight.
     */
    private NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
    /**
     * Created on the first successful result and reused afterwards, so later searches swap or
     * append its anchors instead of replacing the adapter.
     */
    private AttentionListAdapter2 resultAdapter;
    /**
     * Page number sent with the next request. startSearch resets it to 0 and showSearchResult
     * advances it after each result that is not an empty first page.
     */
    private int page = 0;
    /**
     * Text captured by startSearch. Later page requests and the history entry use this value, not
     * whatever is in the input at that moment.
     */
    private String keyword;
    /**
     * Set by onScroll while the last row, footer included, is on screen, and cleared when a result
     * arrives.
     */
    private boolean loading = false;
    private Dialog progressDialog;
    private FlowTagLayout historyTagLayout;
    private HistoryTagAdapter<String> historyAdapter;
    /**
     * Raw list shared with ConfigStore and the tag adapter, most recent first. It is null when
     * nothing was stored and no search has succeeded yet.
     */
    private ArrayList historyList;
    private TextView tipText;
    private TextView tipTextView;

    public SearchFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Ignore results that arrive after the fragment has been detached, since startSearch needs
        // the activity for its toast and dialog.
        if (getActivity() == null) {
            return;
        }

        // Result code 20 reruns the search with the current input text.
        if (resultCode == 20) {
            startSearch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard and moves focus off the input before searching, the same steps
            // the enter key takes.
            case R.id.search_icon_iv:
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    searchIconView.requestFocus();
                    startSearch();
                }
                break;
            case R.id.cacle_btn:
                if (getActivity() != null) {
                    // The cancel button closes the whole hosting activity, not just this fragment.
                    getActivity().finish();
                }

                break;
            case R.id.tv_clean:
                if (historyList != null) {
                    // Clears the list in place rather than nulling it, so onDestroyView stores an
                    // empty history and the adapter stays bound to the same list.
                    historyList.clear();
                    historyAdapter.clearAll();
                    historyAdapter.notifyDataSetChanged();
                }
                updateResultVisibility();

                break;
            case R.id.input_reset:

                // Emptying the text triggers afterTextChanged, which hides this icon and brings
                // the history and recommendation views back.
                keywordInput.setText("");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("SearchFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("SearchFragment", "onCreateView");
        View root = inflater.inflate(R.layout.ns_search_layout, null);

        // Must run before initViews, because initViews hands historyList to the tag adapter and
        // updateResultVisibility reads it.
        loadHistory();

        initViews(root);

        StatusBarUtil2.setLightMode(getActivity());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (historyList != null) {
            // Persists any searches made on this screen. A null list, meaning no history was
            // loaded and none was added, leaves the stored value unchanged.
            ConfigStore.getInstance().setArrayList("search", historyList);
        }
    }

    /**
     * Returns half the screen width after subtracting a 15dp margin, used as the height of each
     * recommendation poster. For example, a width of 1080 px with 15dp converting to 45 px gives
     * (1080 - 45) / 2 = 517 by integer division.
     */
    private int getImageSize() {
        return (getActivity().getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dpToPx(getActivity(), 15.0F)) / 2;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-timing session that onResume starts, under the same label.
        StatisticsUtil.onPageEnd("搜索");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart("搜索");
    }

    private void initViews(View root) {
        searchHintLayout = (LinearLayout) root.findViewById(R.id.search_hint);
        resultList = (ListView) root.findViewById(R.id.search_list);
        // Image loading pauses while the list is dragged but not while it is flung, and every
        // scroll event is also passed on to scrollListener for paging.
        resultList.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, false, scrollListener));
        keywordInput = (EditText) root.findViewById(R.id.search_input);
        searchIconView = (ImageView) root.findViewById(R.id.search_icon_iv);
        searchIconView.setOnClickListener(this);
        itemOne = root.findViewById(R.id.item_one);
        itemTwo = root.findViewById(R.id.item_two);
        itemThree = root.findViewById(R.id.item_three);
        itemFour = root.findViewById(R.id.item_four);
        itemFive = root.findViewById(R.id.item_five);
        itemSix = root.findViewById(R.id.item_six);
        cancelButton = root.findViewById(R.id.cacle_btn);
        cancelButton.setOnClickListener(this);
        clearHistoryView = (TextView) root.findViewById(R.id.tv_clean);
        clearHistoryView.setOnClickListener(this);
        // Treats the enter key on key-down as a search request. Returning true consumes it, so no
        // newline reaches the input.
        keywordInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button

                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Perform action on key press
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    searchIconView.requestFocus();
                    startSearch();
                    return true;
                }
                return false;
            }
        });

        clearInputIcon = (ImageView) root.findViewById(R.id.input_reset);
        clearInputIcon.setOnClickListener(this);
        // The footer is added hidden, before any adapter is set on the list. showSearchResult
        // later shows it only while more results remain, and scrollListener pages only while it is
        // visible.
        loadMoreLayout = (RelativeLayout) LayoutInflater
                .from(getActivity()).inflate(R.layout.list_more, null);
        loadMoreLayout.setVisibility(View.GONE);
        resultList.addFooterView(loadMoreLayout);
        recommendLayout = root.findViewById(R.id.recommend);
        recommendLayout.setVisibility(View.VISIBLE);
        imageLoader = NineShowApplication.getImageLoader();
        // Uses 16-bit RGB_565 bitmaps and memory caching, and shows the same placeholder while
        // loading, for an empty URL and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren_item)
                .showImageForEmptyUri(R.drawable.anthor_moren_item).showImageOnFail(R.drawable.anthor_moren_item)
                .showStubImage(R.drawable.anthor_moren_item).cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        historyLayout = (LinearLayout) root.findViewById(R.id.ll_search_history);
        historyTagLayout = (FlowTagLayout) root.findViewById(R.id.history_tag);
        historyAdapter = new HistoryTagAdapter<>(getActivity());
        // Fills the tags from the loaded history, which may be null when nothing was stored.
        historyAdapter.replaceAll(historyList);
        historyTagLayout.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the input returns to the history and recommendation view and refreshes
                // the tags, so searches made since the view was built appear as tags.
                if (TextUtils.isEmpty(s)) {
                    clearInputIcon.setVisibility(View.GONE);
                    updateResultVisibility();
                    if (historyAdapter != null && historyList != null && historyList.size() > 0) {
                        // Skipped when the history is empty, because the clear action has already
                        // emptied the adapter through clearAll.
                        historyAdapter.replaceAll(historyList);
                        historyAdapter.notifyDataSetChanged();
                    }

                } else {
                    clearInputIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        historyTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Setting the text fires afterTextChanged with a non-empty value, which shows the
                // clear icon before the search starts.
                keywordInput.setText(parent.getAdapter().getItem(position).toString());
                startSearch();
            }
        });
        // Recommendations are requested once per view creation. The visibility call below then
        // sets the starting state from whether any history exists.
        requestRecommend();

        updateResultVisibility();
    }

    private void showSearchResult(SearchResultInfo result) {

        // Dismisses the dialog only while its activity is alive, because dismissing a dialog whose
        // window is gone can throw.
        if (progressDialog != null && progressDialog.isShowing() && getActivity() != null && !getActivity().isDestroyed()) {
            progressDialog.dismiss();
        }
        loading = false;
        // A null result comes from a failed request or a body Gson could not parse. Only a failed
        // first page returns to the recommendation view, so a failed later page leaves the shown
        // results in place.
        if (result == null) {
            if (page == 0) {
                recommendLayout.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                searchHintLayout.setVisibility(View.VISIBLE);
            }
        } else {
            SearchInfo info = result.getData();
            List<AnchorInfo> anchors = info.getList();
            if (resultAdapter == null) {
                // On the first result the footer shows only while fewer anchors arrived than the
                // reported total. For example, 10 of 25 keeps it visible. A null list leaves the
                // footer as it was.
                if (anchors != null && anchors.size() >= info.getCount()) {
                    loadMoreLayout.setVisibility(View.GONE);
                } else if (anchors != null) {
                    loadMoreLayout.setVisibility(View.VISIBLE);
                }
                resultAdapter = new AttentionListAdapter2(anchors, getActivity());
                resultList.setAdapter(resultAdapter);
            } else {
                // Counts what will be shown after this page is added. startSearch has already
                // emptied the adapter for a new search, so on page 0 the existing count is 0. For
                // example, 20 shown plus 5 new against a total of 25 hides the footer.
                int currCount = anchors == null ? 0 : anchors.size();
                currCount += resultAdapter.getAnchors() == null ? 0 : resultAdapter.getAnchors().size();
                if (anchors != null && currCount >= info.getCount()) {
                    loadMoreLayout.setVisibility(View.GONE);
                } else if (anchors != null) {
                    loadMoreLayout.setVisibility(View.VISIBLE);
                }
                if (page == 0) {
                    resultAdapter.replaceAnchors(anchors);
                } else {
                    resultAdapter.addAnchors(anchors);
                }

                resultAdapter.notifyDataSetChanged();
            }
            // An empty first page reports that no anchor matched, restores the history and
            // recommendation view, and reuses the six slots for the server's suggested anchors.
            if (page == 0 && anchors != null && anchors.size() == 0) {

                ToastUtils.showToast(getActivity(), "您搜索的主播不存在~");
                updateResultVisibility();
                List<AnchorInfo> recommendInfos = info.getRecommend();
                if (recommendInfos != null) {
                    // Only the first six suggestions have slots. Slots with no new suggestion keep
                    // their earlier binding.
                    for (int i = 0; i < recommendInfos.size(); i++) {
                        AnchorInfo temp = recommendInfos.get(i);
                        switch (i) {
                            case 0:
                                bindAnchor(itemOne, temp);
                                break;
                            case 1:
                                bindAnchor(itemTwo, temp);
                                break;
                            case 2:
                                bindAnchor(itemThree, temp);
                                break;
                            case 3:
                                bindAnchor(itemFour, temp);
                                break;
                            case 4:
                                bindAnchor(itemFive, temp);
                                break;
                            case 5:
                                bindAnchor(itemSix, temp);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else {
                // Every other case, including a null list and any later page, counts as a hit: the
                // list is shown, the page advances and the keyword moves to the front of the
                // history.
                recommendLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                searchHintLayout.setVisibility(View.GONE);
                page++;
                keywordInput.setSelection(keyword.length());
                if (historyList == null) {
                    historyList = new ArrayList();
                }
                // Removing an existing copy first keeps each keyword once. For example, searching
                // "c" with [a, b, c] gives [c, a, b].
                if (historyList.contains(keyword)) {
                    historyList.remove(keyword);
                }
                // Dropping the last, oldest entry when ten are held keeps a list that starts at
                // ten or fewer from growing past ten.
                if (historyList.size() >= 10) {
                    historyList.remove(historyList.size() - 1);
                }
                historyList.add(0, keyword);

            }
        }

    }

    private void showRecommendResult(SearchRecommendResult result) {
        if (result != null) {
            // Only a code of 200 fills the slots. Any other code, or a null result, hides the
            // whole recommendation section.
            if (result.getCode() == 200) {
                List<AnchorInfo> recommendInfos = result.getData();
                // Binds up to the first six anchors to the fixed slots in order and ignores the
                // rest.
                for (int i = 0; i < recommendInfos.size(); i++) {
                    AnchorInfo temp = recommendInfos.get(i);
                    switch (i) {
                        case 0:
                            bindAnchor(itemOne, temp);
                            break;
                        case 1:
                            bindAnchor(itemTwo, temp);
                            break;
                        case 2:
                            bindAnchor(itemThree, temp);
                            break;
                        case 3:
                            bindAnchor(itemFour, temp);
                            break;
                        case 4:
                            bindAnchor(itemFive, temp);
                            break;
                        case 5:
                            bindAnchor(itemSix, temp);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one recommendation slot with an anchor's poster, name, formatted audience count and
     * one label, and makes the slot open that anchor. A null anchor or a detached fragment makes
     * the slot invisible, so it still takes up its grid space.
     */
    public void bindAnchor(View item, final AnchorInfo anchor) {
        if (getActivity() != null && anchor != null) {
            item.setVisibility(View.VISIBLE);
            ImageView icon = (ImageView) item.findViewById(R.id.icon);
            TextView nick = (TextView) item.findViewById(R.id.anchor_name);
            TextView onlineCount = (TextView) item.findViewById(R.id.anchor_count);
            TextView tagState = (TextView) item.findViewById(R.id.recommend_anthor_Tag);
            onlineCount.setText(CommonUtils.formatCount(anchor.getUsercount()));
            nick.setText(anchor.getNickname());
            imageLoader.displayImage(anchor.getPhonehallposter(), icon, imageOptions, null);
            // The cast requires the poster's parent to be a FrameLayout. Its height is set from
            // getImageSize.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
            params.height = getImageSize();
            icon.setLayoutParams(params);
            // The label is hidden first because slots are rebound between recommendation and
            // no-match results. The checks below then pick at most one label: top, then love, then
            // tag 5, tag 6, label 1 and label 2, and the first match wins.
            tagState.setVisibility(View.GONE);
            if (anchor.getIsTop() == 1) {
                tagState.setText("置顶");
                tagState.setBackgroundResource(R.drawable.ic_lab_top_bg);
                tagState.setVisibility(View.VISIBLE);
            } else if (anchor.getIs_love() == 1) {
                tagState.setText("真爱");
                tagState.setBackgroundResource(R.drawable.ic_lab_truelove_bg);
                tagState.setVisibility(View.VISIBLE);
            } else if (anchor.getTag() == 5) {
                tagState.setText("天籁");
                tagState.setBackgroundResource(R.drawable.ic_lab_active_bg);
                tagState.setVisibility(View.VISIBLE);
            } else if (anchor.getTag() == 6) {
                tagState.setText("炫舞");
                tagState.setBackgroundResource(R.drawable.ic_lab_active_bg);
                tagState.setVisibility(View.VISIBLE);
            } else if (anchor.getLabel() == 1) {
                tagState.setText("周星");
                tagState.setBackgroundResource(R.drawable.ic_lab_weekstar_bg);
                tagState.setVisibility(View.VISIBLE);
            } else if (anchor.getLabel() == 2) {
                tagState.setText("魅力");
                tagState.setBackgroundResource(R.drawable.ic_lab_game_bg);
                tagState.setVisibility(View.VISIBLE);
            }

            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignores rapid repeat taps and taps when RoomEnterHelper rejects the current
                    // activity. Status 1 enters the anchor's room; any other status opens the
                    // personal info screen for the anchor's uid.
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }
                    if (!RoomEnterHelper.checkActivity(getActivity())) {
                        return;
                    }
                    if (anchor.getStatus() == 1) {
                        CommonUtils.enterAnchorRoom(getActivity(), anchor);
                    } else {
                        PersonalInforActivity.start(getActivity(), true, anchor.getUid());
                    }
                }
            });
        } else {
            item.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The two callbacks work in sequence: onScroll records whether the end of the list is visible,
     * and onScrollStateChanged acts on that only when scrolling comes to rest.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Skips the request while any client thread is active, which avoids asking twice for
            // the same page before page has advanced. A running recommendation request also blocks
            // paging.
            if (loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                int count = ((ThreadPoolExecutor) (httpClient.getThreadPool())).getActiveCount();
                if (count >= 1)
                    return;
                // The footer is visible only while more results remain, so its visibility is the
                // only check for whether another page exists.
                if (loadMoreLayout.getVisibility() == View.VISIBLE) {
                    requestSearch();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The footer counts in totalItemCount. For example, with 10 rows plus the footer (11
            // items), first index 4 and 7 visible items sum to 11, which sets loading.
            if (totalItemCount > 0
                    && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                loading = true;
            } else {
                loading = false;
            }
        }
    };

    /**
     * 搜索
     */
    private void requestSearch() {
        // URL encoding is turned off on the shared client before each call.
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        params.put("key", keyword);
        Logger.logInfo("page" + page + "::key" + keyword);
        // The token is added only when a user is logged in, so anonymous searches send just page
        // and key.
        UserBase user = NineShowApplication.currentUser;
        if (user != null)
            params.put("token", user.getToken());
        httpClient.getSigned("https://api.liveshow.example/channel/search", params,
                new BaseJsonHttpResponseHandler<SearchResultInfo>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, SearchResultInfo response) {
                        Logger.logError("打印搜索结果" + rawJsonResponse);
                        // response is null when parseResponse failed, which showSearchResult
                        // treats the same as a failure.
                        showSearchResult(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          SearchResultInfo errorResponse) {
                        // Passing null dismisses the dialog and clears loading, so the screen does
                        // not stay stuck on the spinner.
                        showSearchResult(null);
                        throwable.printStackTrace();
                    }

                    @Override
                    protected SearchResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        SearchResultInfo searchResultInfo = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            searchResultInfo = gson.fromJson(rawJsonData, SearchResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            if (getActivity() != null) {
                                ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                            }
                        }
                        return searchResultInfo;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });

    }

    /**
     * 请求推荐
     */
    private void requestRecommend() {
        // Skipped when detached. Otherwise the request carries no parameters and its result fills
        // the six slots or hides the section.
        if (getActivity() == null) {
            return;
        }
        httpClient.setURLEncodingEnabled(false);
        httpClient.getSigned("https://api.liveshow.example/channel/search/getRecommendRoom", null,
                new BaseJsonHttpResponseHandler<SearchRecommendResult>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, SearchRecommendResult response) {
                        showRecommendResult(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          SearchRecommendResult errorResponse) {
                        throwable.printStackTrace();
                        showRecommendResult(null);
                    }

                    @Override
                    protected SearchRecommendResult parseResponse(String rawJsonData, boolean isFailure) {
                        Logger.logDebug("SearchFragment", "rawJsonData" + rawJsonData);
                        SearchRecommendResult searchRecommendResult = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            searchRecommendResult = gson.fromJson(rawJsonData,
                                    SearchRecommendResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // A parse failure returns null, which makes showRecommendResult hide
                            // the section.
                            ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                        }
                        return searchRecommendResult;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });

    }

    private void loadHistory() {
        // Loads the saved history, which is null when nothing has been stored yet.
        historyList = ConfigStore.getInstance().getArrayList("search");
        if (historyList != null) {
            int s = historyList.size();
        }
    }

    private void startSearch() {
        // Starts a new search at page 0 and empties the current results before the keyword is
        // checked, so a rejected keyword still clears the list.
        page = 0;

        if (resultAdapter != null) {
            resultAdapter.replaceAnchors(new ArrayList<AnchorInfo>());
            resultAdapter.notifyDataSetChanged();
        }
        keyword = keywordInput.getText().toString();
        // Keywords shorter than two characters are rejected with a toast and no request is sent.
        // For example, "a" is refused and "ab" is searched.
        if (keyword.length() < 2) {
            ToastUtils.showToast(getActivity(), "亲，抱歉，搜索关键字需大于一个字哦");
            return;
        } else if (progressDialog != null) {
            progressDialog.show();
        } else if (getActivity() != null) {
            progressDialog = CommonUtils.createLoadingDialog(getActivity(), "正在搜索...", false);
            progressDialog.show();
        }
        requestSearch();
    }

    /**
     * Both branches show recommendations and hide the result list. Only the history section and
     * the hint switch places, depending on whether any history exists.
     */
    private void updateResultVisibility() {
        if (historyList == null || historyList.size() == 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            searchHintLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            searchHintLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
        }
    }
}
