/*
 * Shows a vertical list of novels in one of two modes, chosen by the "type" intent extra. Type 1
 * is a paged category list; type 2 is a one-shot ranking list. The two static jump methods fill in
 * the extras that each mode reads. In list mode, reqNovelList sends the start index and page size
 * to the presenter. refreshView appends each page and moves start forward, and the load-more
 * listener keeps asking for pages until the server returns an empty page or the retry counter
 * passes its limit. Tapping any item opens the detail screen for that novel's id.
 */
package com.lzx.sdk.reader_business.ui.novellist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.adapter.NovelListAdapter;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.http.response_entity.NovelListRes;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;

import java.util.List;

/**
 * 最新列表或更多列表
 */
public class NovelListActivity extends MVPBaseActivity<NovelListContract.View, NovelListPresenter>
    implements NovelListContract.View {

    private static final String TAG = "NovelListActivity";

    /**
     * Values of the "type" extra: TYPE1 selects paged list mode and TYPE2 selects ranking mode.
     * Each mode uses a different item layout.
     */
    public static final int TYPE1 = 1;
    public static final int TYPE2 = 2;

    private NovelListAdapter adapter;
    /**
     * 1是列表，2是排行
     */
    private int type;
    /**
     * classIfyId 栏目ID
     */
    private long classIfyId;
    /**
     * novelType 小说类型
     */
    private int novelType;
    /**
     * sex 男女生
     */
    private int sex;

    // 每页数量，默认是20
    private int pageSize = 20;

    /**
     * Counts list requests since the last non-empty page or the last error. Both of those reset it
     * to 0, while empty pages leave it unchanged.
     */
    private int retryTime = 0;

    /**
     * One-based index of the next novel to request, sent as "start".
     */
    private int start = 1;

    private TextView tvHint;

    private void bindView() {
        tvHint = findViewById(R.id.tv_novel_list_hint);
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_activity_novel_list);
        bindView();
    }

    @Override
    protected void initIntentData() {
        // The adapter is only created for TYPE1 or TYPE2, so the launching intent must carry one
        // of these values.
        type = getIntent().getIntExtra("type", 0);
        if (type == TYPE1) {
            adapter = new NovelListAdapter(R.layout.lzxsdk_item_novel_list);
        } else if (type == TYPE2) {
            adapter = new NovelListAdapter(R.layout.lzxsdk_item_ranking_list);
        }
        // Marks loading as ended right away. In ranking mode no load-more listener is added later,
        // so that list never pages.
        adapter.loadMoreEnd(true);
    }

    @Override
    protected void initView() {
        final int rankType = getIntent().getIntExtra("rankType", 0);
        final int rankValue = getIntent().getIntExtra("rankValue", 0);
        RecyclerView rv = findViewById(R.id.recycler_novel_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        if (type == TYPE1) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Once more than three requests have been sent without a reset, paging is
                    // stopped instead of requesting again.
                    if (retryTime > 3) {
                        adapter.loadMoreEnd();
                        adapter.loadMoreEnd(true);
                    } else {
                        reqNovelList();
                    }
                }
            }, rv);
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Novel novels = (Novel) adapter.getItem(position);
                NovelDetialActivity.jumpToNovelDetialActivity(NovelListActivity.this, String.valueOf(novels.getId()));
                reportEvent(type, rankType, rankValue);
            }
        });
        if (type == TYPE1) {
            classIfyId = getIntent().getLongExtra("classIfyId", 0);
            novelType = getIntent().getIntExtra("novelType", 0);
            sex = getIntent().getIntExtra("sex", 0);
            String title = getIntent().getStringExtra("classIfyName");
            initTitleBar(title, true);
            reqNovelList();
        } else if (type == TYPE2) {
            String title = getIntent().getStringExtra("title");
            initTitleBar(title, true);
            // With rankType 1, rankValue and novelType go to the rank endpoint. With rankType 2,
            // rankValue is sent as the isFinish filter. Any other rankType loads nothing.
            if (rankType == 1) {
                int novelType = getIntent().getIntExtra("novelType", 0);
                mPresenter.requestNovelRank(rankValue, novelType);
            } else if (rankType == 2) {
                mPresenter.requestNovelRank2(rankValue);
            }
        }

    }

    private void reportEvent(int type, int rankType, int rankValue) {
    }

    /**
     * The counter is raised before each request, including the first one from initView. That
     * request takes retryTime to 1, and a non-empty first page resets it to 0.
     */
    private void reqNovelList() {
        retryTime++;
        mPresenter.requestNovelList(start, pageSize, classIfyId, novelType, sex);
    }

    /**
     * Entry point for list mode; pass TYPE1 as type so that the category extras set here are read.
     */
    public static void jumpToNovelListActivity(Context context, long classIfyId, String classIfyName, int novelType, int sex, int type) {
        Intent intent = new Intent(context, NovelListActivity.class);
        intent.putExtra("classIfyId", classIfyId);
        intent.putExtra("classIfyName", classIfyName);
        intent.putExtra("novelType", novelType);
        intent.putExtra("sex", sex);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Entry point for ranking mode; pass TYPE2 as type so that rankType, rankValue and title are
     * read.
     */
    public static void jumpToNovelListActivity(Context context, int rankType, int rankValue, int novelType, String title, int type) {
        Intent intent = new Intent(context, NovelListActivity.class);
        intent.putExtra("rankType", rankType);
        intent.putExtra("rankValue", rankValue);
        intent.putExtra("novelType", novelType);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void noDataOrError() {
        // Errors reset the counter, so later load-more attempts are allowed again. The empty-list
        // hint appears only if nothing has been loaded yet.
        retryTime = 0;
        adapter.loadMoreFail();
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            tvHint.setVisibility(View.VISIBLE);
        } else {
            tvHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshView(Object data) {
        // This branch handles paged list responses; ranking responses arrive as a plain List and
        // take the branch below.
        if (data instanceof NovelListRes.DataBean) {
            adapter.loadMoreComplete();
            NovelListRes.DataBean dataBean = (NovelListRes.DataBean) data;
            if (dataBean.getNovels() != null && !dataBean.getNovels().isEmpty()) {
                adapter.addData(dataBean.getNovels());
                retryTime = 0;
                // The next request starts after everything loaded so far. For example, after two
                // pages of 20 the adapter holds 40 items and start becomes 41.
                start = adapter.getData().size() + 1;
            } else if (dataBean.getNovels() != null) {
                adapter.loadMoreEnd();
            }
            if (adapter.getData().size() > 0) {
                tvHint.setVisibility(View.GONE);
            } else {
                tvHint.setVisibility(View.VISIBLE);
            }
        } else if (data instanceof List) {
            List<Novel> dataBean = (List<Novel>) data;
            if (dataBean != null) {
                adapter.addData(dataBean);
            }
        }
    }
}
