/*
 * Drives the search screen: a keyboard search, a history tap, a recommendation tap or an intent
 * built by jumpToSearchActivity each lead to startSearch, which asks the presenter for a page of
 * results and saves the query to history. The presenter answers through refreshView, whose flag
 * separates a result page (1), the history list (2) and recommendations (3), or through
 * noDataOrError. The paging state in currentPage, currentType, currentText and retryTime is shared
 * by these callbacks and by the load-more listener, which repeats the last query for the next
 * page. Hiding the result panel also requests fresh history.
 */
package com.lzx.sdk.reader_business.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.reader_business.adapter.SearchAdapter;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.SearchHistory;
import com.lzx.sdk.reader_business.entity.SearchRecommend;
import com.lzx.sdk.reader_business.http.response_entity.NovelRankRes;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;

import java.util.List;

public class SearchActivity extends MVPBaseActivity<SearchContract.View, SearchPresenter> implements SearchContract.View {
    private SearchAdapter adapterNovel, adapterHistory, adapterRecommend;
    private Spinner spinner;
    /**
     * Index of the selected spinner entry, used as the search type for keyboard searches; the
     * presenter reads 0 as title and 1 as author.
     */
    private int spinnerPos = 0;
    private EditText etInput;
    private RecyclerView recyclerNovel, recyclerHistory, recyclerRecommend;
    private FrameLayout flResult;
    private TextView tvNoData;
    /**
     * retryTime counts requests sent since the last non-empty page or the last failure; the
     * load-more listener stops paging once it passes 3.
     */
    private int pageSize = 20, retryTime = 0;
    /**
     * currentPage is the next page to request and starts at 1; currentType and currentText keep
     * the last query so load-more can repeat it.
     */
    private int currentPage = 1, currentType;
    private String currentText;
    private NovelRankRes mDataBean;

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_activity_search);
        bindView();
    }

    /**
     * Must run before initView, which attaches listeners to the views looked up here; the activity
     * itself handles all three clicks and dispatches on the view id in onClick.
     */
    private void bindView() {
        recyclerNovel = (RecyclerView) findViewById(R.id.recycler_search_result);
        recyclerHistory = (RecyclerView) findViewById(R.id.recycler_search_history);
        recyclerRecommend = (RecyclerView) findViewById(R.id.recycler_search_recommend);
        flResult = (FrameLayout) findViewById(R.id.fl_search_result);
        tvNoData = (TextView) findViewById(R.id.tv_search_result_no_data);
        spinner = (Spinner) findViewById(R.id.sp_search_activity_spinner);
        etInput = (EditText) findViewById(R.id.et_search_activity_input);
        ImageButton btnBack = (ImageButton) findViewById(R.id.ibtn_search_activity_back);
        ImageButton btnDelete = (ImageButton) findViewById(R.id.ibtn_srarch_history_delete);
        RadioButton btnCancel = (RadioButton) findViewById(R.id.btn_search_activity_cancel);
        //监听
        btnBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Creates the three adapters that initView attaches to the lists, so it has to run before
     * initView.
     */
    @Override
    protected void initIntentData() {
        adapterNovel = new SearchAdapter(R.layout.lzxsdk_item_novel_list);
        adapterHistory = new SearchAdapter(R.layout.lzxsdk_item_search_history);
        adapterRecommend = new SearchAdapter(R.layout.lzxsdk_item_search_recommend);
        // Load-more starts in the ended state with its footer hidden, so nothing is requested
        // before a search has run.
        adapterNovel.loadMoreEnd(true);
    }

    @Override
    protected void initView() {
        hiddenTitleBar();
        removeStatusBar();
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_search_activity_root);
        // The status bar is removed, so padding the root by the bar's height keeps the content
        // below it.
        layout.setPadding(0, ResourceUtils.getStatusBarHeight(), 0, 0);
        //键盘搜索监听
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a query, with the spinner's index as type; the list
                // is cleared first so paging restarts at page 1. Returning true consumes every
                // editor action, including ones that are not searches.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clearList();
                    startSearch(spinnerPos, v.getText().toString().trim());
                }
                return true;
            }
        });
        //输入变化监听
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start is 0 when the edit begins at the first character, for example typing into
                // an empty box or replacing the whole text.
                if (start == 0) {
                    showResultList(false);  //从开头修改输入时，显示历史记录
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //spinner
        ArrayAdapter arrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.search_spinner_values, R.layout.lzxsdk_item_spinner
        );
        // The entries come from a string-array resource, so their order must match the type
        // numbers the presenter switches on.
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //搜索结果列表
        recyclerNovel.setLayoutManager(new LinearLayoutManager(this));
        recyclerNovel.setAdapter(adapterNovel);
        adapterNovel.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Novel novel = (Novel) adapter.getItem(position);
                // The detail screen takes the novel id as a string.
                NovelDetialActivity.jumpToNovelDetialActivity(SearchActivity.this, String.valueOf(novel.getId()));
            }
        });
        adapterNovel.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //加载更多
                if (retryTime > 3) {
                    // The second call ends loading with the end footer hidden.
                    adapterNovel.loadMoreEnd();
                    adapterNovel.loadMoreEnd(true);
                    return;
                }
                // Repeats the stored query; currentPage was already advanced by the last
                // successful page.
                reqNovelList(currentType, currentText);
            }
        }, recyclerNovel);

        //搜索推荐
        recyclerRecommend.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerRecommend.setAdapter(adapterRecommend);
        adapterRecommend.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // As with history clicks, the list is cleared before searching so currentPage
                // restarts at 1.
                SearchRecommend item = (SearchRecommend) adapter.getData().get(position);
                etInput.setText(item.getName());
                etInput.clearFocus();
                spinner.setSelection(item.getType());
                clearList();
                startSearch(item.getType(), item.getName());
            }
        });
        //历史数据
        recyclerHistory.setLayoutManager(new LinearLayoutManager(this));
        recyclerHistory.setAdapter(adapterHistory);
        adapterHistory.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SearchHistory item = (SearchHistory) adapter.getData().get(position);
                etInput.setText(item.getName());
                etInput.clearFocus();
                spinner.setSelection(item.getType());
                clearList();
                startSearch(item.getType(), item.getName());
            }
        });

        //外部跳转时立即搜索
        if (getIntent() != null && getIntent().getBooleanExtra("search_immediately", false)) {
            showResultList(true);
            int type = getIntent().getIntExtra("search_type", 0);
            String text = getIntent().getStringExtra("search_text");
            etInput.setText(text);
            etInput.clearFocus();
            spinner.setSelection(type);
            startSearch(type, text);
        } else {
            mPresenter.reqHistoryData();
        }


    }


    @Override
    public void noDataOrError() {
        // Marks load-more as failed; if earlier pages are already listed they stay visible,
        // otherwise the no-result hint and the panel are shown.
        retryTime = 0;
        adapterNovel.loadMoreFail();
        if (adapterNovel.getData() != null && adapterNovel.getData().size() > 0) {
            return;
        }
        showResultHint(true);
        showResultList(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_search_activity_back) {
            //返回
            finish();
        } else if (id == R.id.btn_search_activity_cancel) {
            //清除
            etInput.setText("");
            // Hides the results and, through showResultList, requests the history list again.
            showResultList(false);
        } else if (id == R.id.ibtn_srarch_history_delete) {
            //清除搜索记录
            mPresenter.deleteHistoryData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void refreshView(Object data, int flag) {
        // Flag 1 carries a NovelRankRes page; the panel is shown and the hint hidden before the
        // data is checked.
        if (flag == 1) {
            // 1搜索请求结果
            showResultHint(false);
            showResultList(true);
            etInput.clearFocus();
            NovelRankRes res = (NovelRankRes) data;
            adapterNovel.loadMoreComplete();
            mDataBean = res;
            // An empty page counts as no result only on page 1; on later pages it just stops
            // without advancing currentPage or resetting retryTime.
            if (res.getData() == null || res.getData().size() == 0) {
                if (currentPage == 1) {
                    showResultHint(true);
                }
                return;
            }
            // Example: the first response (page 1) replaces the list and sets currentPage to 2;
            // the next load-more requests page 2 and its items are appended.
            if (currentPage == 1) {
                adapterNovel.replaceData(res.getData());
            } else {
                adapterNovel.addData(res.getData());
            }
            currentPage++;
            retryTime = 0;
        } else if (flag == 2) {
            //历史数据
            List<SearchHistory> list = (List<SearchHistory>) data;
            // Flags 2 and 3 replace their whole list each time.
            adapterHistory.replaceData(list);
        } else if (flag == 3) {
            //推荐
            List<SearchRecommend> list = (List<SearchRecommend>) data;
            adapterRecommend.replaceData(list);
        }

    }

    //开始搜索
    private void startSearch(int type, String text) {
        // The query is saved to history as soon as it is sent, whether or not the request later
        // succeeds; the saved type lets a history tap restore the spinner.
        reqNovelList(type, text);
        SearchHistory saveBean = new SearchHistory();
        saveBean.setType(type);
        saveBean.setName(text);
        mPresenter.saveHistoryData(saveBean);
    }

    //清空搜索结果列表
    private void clearList() {
        // Empties the adapter's list in place and resets paging, so the next response replaces the
        // data and page 1 is requested.
        currentPage = 1;
        adapterNovel.getData().clear();
        adapterNovel.notifyDataSetChanged();
    }

    private void reqNovelList(int type, String text) {
        currentType = type;
        currentText = text;
        // Incremented for each request; refreshView resets it after a non-empty page and
        // noDataOrError after a failure.
        retryTime++;
        mPresenter.reqSearchResult(currentPage, pageSize, type, text);
    }

    //显示或隐藏搜索结果
    private void showResultList(boolean antiDark) {
        // Hiding the panel always asks the presenter for history, so the history list is current
        // whenever the results go away.
        if (antiDark) {
            flResult.setVisibility(View.VISIBLE);
        } else {
            mPresenter.reqHistoryData();
            flResult.setVisibility(View.GONE);
        }
    }

    //搜索结果为空描述
    private void showResultHint(boolean antiDark){
        if (antiDark){
            // Example: an input of " abc " has "xx" in the template replaced by "abc".
            String search = etInput.getText().toString().trim();
            String template = getString(R.string.no_search_result);
            tvNoData.setText(template.replace("xx", search));
            tvNoData.setVisibility(View.VISIBLE);
        }else {
            tvNoData.setVisibility(View.GONE);
        }

    }

    /**
     * The extras are read in initView; search_immediately makes the new screen search right away
     * instead of loading history.
     */
    public static void jumpToSearchActivity(Context mContext, int txtType, String txtInput) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("search_type", txtType);
        intent.putExtra("search_text", txtInput);
        intent.putExtra("search_immediately", true);
        mContext.startActivity(intent);
    }
}
