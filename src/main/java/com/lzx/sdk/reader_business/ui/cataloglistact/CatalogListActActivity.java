/*
 * Shows one novel's chapter catalog. The static launcher puts the novel id and title into the
 * Intent, createdView inflates the layout, initIntentData reads the extras and builds the adapter,
 * and initView wires the list and asks the presenter to load the novel. initView needs
 * initIntentData to have run first, since it uses the title and adapter created there. The
 * presenter answers through refreshView, which fills the count label and the list, and tapping a
 * chapter opens the reader at that position.
 */
package com.lzx.sdk.reader_business.ui.cataloglistact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.adapter.CatalogAdapter;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.NovelChapterBean;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;
import com.lzx.sdk.reader_widget.ReaderContext;

import java.util.List;

public class CatalogListActActivity extends MVPBaseActivity<CatalogListActContract.View, CatalogListActPresenter> implements CatalogListActContract.View {

    RecyclerView recyclerView;
    TextView tvCount;

    private String novelId;
    private String novelTitle;
    private CatalogAdapter catalogAdapter;

    /**
     * The extra keys written here must match the ones read back in initIntentData.
     */
    public static void jumpToCatalogListActActivity(Context context, String novelId, String novelTitle) {
        Intent intent = new Intent(context, CatalogListActActivity.class);
        intent.putExtra("novelId", novelId);
        intent.putExtra("novelTitle", novelTitle);
        context.startActivity(intent);
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_act_catalog);
        recyclerView = (RecyclerView) findViewById(R.id.sr_recyclerView);
        tvCount = (TextView) findViewById(R.id.ac_tv_count);
    }

    @Override
    protected void initIntentData() {
        // With no Intent both fields stay null, and the presenter is then asked to load a null id.
        if (getIntent() != null) {
            novelId = getIntent().getStringExtra("novelId");
            novelTitle = getIntent().getStringExtra("novelTitle");
        }
        catalogAdapter = new CatalogAdapter();
        // The whole catalog arrives in one response, so load-more is marked as ended before any
        // data is set.
        catalogAdapter.loadMoreEnd(false);
    }

    @Override
    protected void initView() {
        initTitleBar(novelTitle, true);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(catalogAdapter);

        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NovelChapterBean item = (NovelChapterBean) adapter.getItem(position);
                if (item != null) {
                    // The adapter position is handed to the reader as the starting chapter, so the
                    // list has to keep the order the server returned.
                    ReaderContext.startReadPage(CatalogListActActivity.this, novelId, novelTitle, position);
                }
            }
        });

        // The request is sent last, after the adapter and click listener are in place, so
        // refreshView always finds a ready adapter.
        mPresenter.requestNovelInfo(novelId);
    }

    @Override
    public void refreshView(Novel novel, List<NovelChapterBean> novelChapters) {
        // A finish flag of 1 gives the finished label and any other value gives the updating
        // label; with 120 chapters the text ends in 共120章.
        String desc = novel.getIsFinish() == 1 ? "已完结  " : "更新中  ";
        String countText = desc + String.format("共%s章", novelChapters.size());

        tvCount.setText(countText);
        // setNewData replaces the whole list rather than appending, so a repeated refresh does not
        // duplicate chapters.
        catalogAdapter.setNewData(novelChapters);
    }
}
