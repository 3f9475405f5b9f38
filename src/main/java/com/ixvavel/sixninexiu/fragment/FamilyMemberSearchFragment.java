/*
 * Lets the user search one family's members by keyword and shows the results as a paged list that
 * loads more when scrolled to the bottom. The search button and the Enter key both clear the list,
 * reset pageIndex to 0 and call requestMembers. A scroll listener calls requestMembers with the
 * current pageIndex once the last row is visible and scrolling stops. Each successful reply
 * advances pageIndex. searchSerial together with pageIndex lets the response handler drop replies
 * from an older search or for a page that no longer matches.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyMemberInfo;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: FamilyMemberSearchFragment
 *
 * @Description: 家族成员搜索
 *
 */
public class FamilyMemberSearchFragment extends BaseFragment implements View.OnClickListener {


    private static final String TAG = "FamilyMemberSearchFragment";
    private EditText searchInput;
    private TextView searchButton;
    private RelativeLayout searchBarLayout;
    /** 联网请求工具 */
    private NSAsyncHttpClient httpClient;
    /** 滑动listview 结束标记 */
    private boolean loadingMore;
    private LinearLayout searchLayout;
    /** 家族id */
    private String familyId;
    /** 搜索关键字 */
    private String keyword;
    /** 加载显示布局 */
    private View loadingLayout;
    /** 数据源 */
    private List<FamilyMemberInfo> memberList;
    /** listview */
    private StickyListHeadersListView listView;
    /** 成员列表适配器 */
    private FamilyMemberAdapter adapter;
    /** 请求第几页 */
    private int pageIndex = 0;
    /** 当前搜索序号 */
    private int searchSerial = 0;
    /** 标题 */
    private TextView titleView;
    /**
     * 用于保存rootView ，避免重复add到activity中
     */
    private View rootView;
    /**
     * Grade names loaded from the grade_select string array in initData.
     */
    private String[] gradeNames;
    /**
     * Numbers paired with gradeNames in reverse order, filled by initData.
     */
    private List<Integer> gradeValues;
    private TextView rightTextView;

    /**
     * Runs from onActivityCreated. getArguments() must be non-null and should carry the "fid"
     * string, because every request sends familyId as its fid parameter.
     */
    private void initData() {
        pageIndex = 0;
        httpClient = NSAsyncHttpClient.getInstance();
        Bundle bundle = getArguments();
        familyId = bundle.getString("fid");
        gradeNames = getResources().getStringArray(R.array.grade_select);
        gradeValues = new ArrayList<Integer>();
        //数字和等级反向排序
        for(int i = gradeNames.length; i > 0; i--){
            // The values count down, so with three grade names the list becomes 3, 2, 1: the first
            // name gets the highest number.
            gradeValues.add(i);
        }
    }

    /**
     * Empties the visible list before a fresh search. Before the first successful reply the
     * adapter is still null, so this does nothing.
     */
    private void clearAdapter(){
        if(adapter != null){
            adapter.setMembers(new ArrayList<FamilyMemberInfo>());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * initData runs here, after onCreateView, so httpClient and familyId are set by the time the
     * user can tap search.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.family_member_btn:
                //防连击
                if (CommonUtils.isTapThrottled600()) {
                    // Taps in quick succession (isTapThrottled600) show a toast and send no
                    // request.
                    ToastUtils.showToast(getActivity(), "操作太快，休息一下吧~");
                    return;
                }

                // Hides the soft keyboard so the results are not covered.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
                // Moving focus to the button takes it away from the input field.
                searchButton.requestFocus();
                // The list is cleared and pageIndex reset before the request, so the reply is
                // handled as page 0 and replaces the results instead of appending to them.
                clearAdapter();
                pageIndex = 0;
                requestMembers(pageIndex, familyId, false);
                break;

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to be shown when the fragment opens, ready for typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class builds the root view via createRootView, and that root is kept so
        // onDestroyView can detach it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Views are looked up in the root returned by the base class, which builds it through
        // createRootView.
        initViews(rootView);
        return rootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept rootView from its old parent so it can be added again later.
        ViewGroup parent=(ViewGroup) rootView.getParent();
        if(parent!=null)parent.removeView(rootView);
    }

    /**
     * 请求成员列表
     *
     * @param pageIndex【请求页数】
     * @param fid【家族id】
     */
    private void requestMembers(final int pageIndex, String fid,
                                final boolean isNextPageLoding) {
        // Without a logged-in user there is no token to send, so nothing happens and no message is
        // shown.
        if (NineShowApplication.currentUser == null){
            return;
        }
        keyword = searchInput.getText().toString();
        // Keywords shorter than two characters are rejected with a toast, e.g. "a" sends nothing
        // while "ab" is searched.
        if (keyword.length() < 2) {
            ToastUtils.showToast(getActivity(), "输入不能少于2个字");
        } else {
            if (!isNextPageLoding) {
                // Only a fresh search bumps the serial. Next-page loads keep it, so their replies
                // still count as part of the same search.
                searchSerial++;
            }
            // Copied into a final local so the handler can compare it with searchSerial when the
            // reply arrives.
            final int serial = searchSerial;
            NSRequestParams params = new NSRequestParams();
            params.put("fid", fid);
            params.put("content", keyword);
            params.put("page", pageIndex + "");
            params.put("token", NineShowApplication.currentUser.getToken());
            // The handler below is used for this one request. The page, the serial and
            // isNextPageLoding are captured at send time.
            httpClient.getSigned("https://api.liveshow.example/family/family/searchFamilyMember", params,
                    new BaseJsonHttpResponseHandler<FamilyMemberResult>() {

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, String rawJsonResponse,
                                              FamilyMemberResult response) {
                            // 解析返回的结果
                            if (serial != searchSerial
                                    || pageIndex != FamilyMemberSearchFragment.this.pageIndex) {
                                // Drops stale replies. Example: search A is sent with serial 1,
                                // then search B raises searchSerial to 2, so A's late reply is
                                // ignored. A reply for page 1 is also dropped after a new search
                                // has reset pageIndex to 0.
                                return;
                            }
                            // A null response (empty or unparsable body) or missing data falls
                            // through to the "not found" branch.
                            if (response != null && response.getData() != null) {
                                // Page 0 replaces memberList. The adapter is built from the whole
                                // response the first time and only gets new members on later
                                // searches.
                                if (FamilyMemberSearchFragment.this.pageIndex == 0) {// 第一页
                                    memberList = response.getData().getMember();
                                    if(getActivity() != null){
                                        if (adapter == null) {
                                            adapter = new FamilyMemberAdapter(getActivity(), response,false);
                                            response.getData().handlerResult();
                                            listView.setAdapter(adapter);
                                        } else {
                                            adapter.setMembers(response.getData().getMember());
                                            response.getData().handlerResult();
                                            if(getActivity() != null){
                                                // The refresh is posted through runOnUiThread, and
                                                // adapter is checked again when the Runnable runs.
                                                getActivity().runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        if(adapter != null){
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } else if (response.getData() != null) {
                                    // Later pages are appended to memberList, which a page-0 reply
                                    // must already have set, and then the adapter is told to
                                    // refresh.
                                    List<FamilyMemberInfo> memberinfos = response.getData().getMember();
                                    for (int i = 0; i < memberinfos.size(); i++) {
                                        memberList.add(memberinfos.get(i));
                                    }
                                    response.getData().handlerResult();
                                    if(getActivity() != null){
                                        getActivity().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if(adapter != null){
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                // The "no members found" toast appears only for the first page, so
                                // an empty later page shows nothing.
                                if (FamilyMemberSearchFragment.this.pageIndex == 0) {
                                    CommonUtils.showCustomToast("未找到家族成员!");
                                }
                            }
                            // The loading view is shown and hidden only for fresh searches, not
                            // for scroll loads.
                            if (isNextPageLoding == false) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                            // Every accepted success advances the page, even an empty one. After
                            // page 0 succeeds pageIndex is 1, so the next scroll load asks for
                            // page 1.
                            FamilyMemberSearchFragment.this.pageIndex += 1;
                            // Clears the flag so the next next-page request waits until onScroll
                            // sees the last row again.
                            loadingMore = false;
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, Throwable throwable,
                                              String rawJsonData, FamilyMemberResult response) {
                            // On failure pageIndex is not advanced, so the next scroll to the
                            // bottom asks for the same page again.
                            if (isNextPageLoding == false) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // onStart runs as the request begins, so the loading view appears
                            // while a fresh search is in flight.
                            if (isNextPageLoding == false) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        protected FamilyMemberResult parseResponse(
                                String rawJsonData, boolean isFailure) {
                            // An empty body or any Gson error yields null instead of an exception,
                            // and onSuccess then takes the no-data path.
                            FamilyMemberResult result = null;
                            try {
                                Gson gson = new Gson();
                                result = TextUtils.isEmpty(rawJsonData) ? null : gson
                                        .fromJson(rawJsonData,
                                                FamilyMemberResult.class);
                            } catch (Exception e) {
                                return null;
                            }
                            return result;
                        }
                    });
        }

    }
    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(com.rg.ui.R.id.title);
        titleView.setText(R.string.family_member_title);
        rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        rightTextView = (TextView) rootView.findViewById(com.zr8169.live.R.id.right_tv);
        // The right-hand title text is hidden on this screen.
        rightTextView.setVisibility(View.GONE);
        searchLayout = (LinearLayout)rootView.findViewById(R.id.family_search_ll);
        searchLayout.setVisibility(View.VISIBLE);
        searchInput = (EditText)rootView.findViewById(R.id.family_search_input);
        searchButton = (TextView)rootView.findViewById(R.id.family_member_btn);
        searchBarLayout = (RelativeLayout) rootView.findViewById(R.id.family_search_rl);
        // Only the LinearLayout search bar is used here, and the RelativeLayout bar is hidden.
        searchBarLayout.setVisibility(View.GONE);
        searchButton.setOnClickListener(this);
        loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.lv_content);
        // Universal Image Loader's PauseOnScrollListener pauses image loading while the user drags
        // (true) but not during flings (false). It forwards every scroll event to scrollListener.
        listView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, false, scrollListener));
        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles Enter only on key down, so one press starts one search. The list is
                // cleared and pageIndex reset before the throttle check, so a throttled press
                // leaves an empty list without sending a request. Returning true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                    searchButton.requestFocus();
                    clearAdapter();
                    pageIndex = 0;
                    if (!CommonUtils.isTapThrottled600()) {
                        requestMembers(0, familyId, false);
                    }
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * onScroll records whether the last row is visible, and onScrollStateChanged starts the
     * next-page load once scrolling stops in that position.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 0 is AbsListView.SCROLL_STATE_IDLE. Loading waits until scrolling has stopped
            // at the bottom.
            if (loadingMore && scrollState == 0) {
                requestMembers(pageIndex, familyId, true);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Example: with 20 rows, firstVisibleItem 12 and 8 visible rows give 12 + 8 = 20, so
            // the bottom is reached. An empty list (0 rows) never sets the flag.
            if (totalItemCount > 0
                    && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                loadingMore = true;
                // Reaching the bottom also makes sure the search bar is visible.
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                loadingMore = false;
            }
        }
    };
    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated without a parent. The base class's onCreateView returns this view, and the
        // fragment keeps it in rootView.
        return inflater.inflate(R.layout.family_member_layout, null);
    }
    @Override
    public String getFragmentTag() {
        // Name this fragment reports through getFragmentTag; it means "family member search".
        return "家族成员搜索";
    }
}
