/*
 * Lists the shelf novels in a three-column grid read from the local GreenDao database, and
 * switches between a browse mode and an edit mode kept by BookshelfAdapter. In edit mode a tap
 * toggles a novel's checked flag, and delete saves inBookshelf=false for the checked novels in one
 * transaction and reloads. loadBookshelf is the reload path: it runs at start-up, after removal
 * and when the EventBus refresh string arrives. The fragment registers with EventBus in initView
 * and unregisters in onDestroy.
 */
package com.lzx.sdk.reader_business.ui.fragment.bookshelf;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.db.reader_main.gen.NovelDao;
import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.adapter.BookshelfAdapter;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.ui.base.BaseLZXTvFragment;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;
import com.lzx.sdk.reader_business.utils.dbUtils.GreenDaoHelpter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * The bookshelf: the novels added to it (Novel.inBookshelf), last read first. A tap opens the
 * novel, a long press enters edit mode to take novels off the shelf.
 */
public class BookshelfFragment extends BaseLZXTvFragment {
    /** Posted on EventBus when the shelf changed elsewhere (NovelDetialActivity). */
    public static final String EVENT_REFRESH_BOOKSHELF = "BookshelfFragment.event_refresh_bookshelf";

    private ReceptionParams receptionParams;
    private BookshelfAdapter adapter;
    private TextView tvHint;
    private View bottomBar;
    private CheckBox cbSelectAll;

    /**
     * Stores params under the key "params", which initBundleData reads back, so the two keys must
     * change together.
     */
    public static BookshelfFragment newInstance(ReceptionParams params) {
        BookshelfFragment fragment = new BookshelfFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lzxsdk_fragment_bookshelf;
    }

    @Override
    protected void initBundleData() {
        // getArguments() is null when the fragment was built without newInstance, and then
        // receptionParams stays null.
        if (getArguments() != null) {
            receptionParams = getArguments().getParcelable("params");
        }
    }

    @Override
    public void initView() {
        tvHint = getViewById(R.id.tv_bookshelf_hint);
        bottomBar = getViewById(R.id.ll_bookshelf_bottom_bar);
        cbSelectAll = getViewById(R.id.rb_bookshelf_select);
        RecyclerView recyclerView = getViewById(R.id.recycler_bookshelf);
        // Three novels per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new BookshelfAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // The listener fires only for child views the adapter registered for clicks, and
                // position indexes the adapter's current list.
                Novel novel = adapter.getItem(position);
                if (adapter.isEditMode()) {
                    // The flag lives on the Novel object, and removeFromBookshelf clears it before
                    // saving.
                    novel.setChecked(!novel.getChecked());
                    adapter.notifyItemChanged(position);
                } else {
                    NovelDetialActivity.jumpToNovelDetialActivity(getActivity(), String.valueOf(novel.getId()));
                }
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter a, View view, int position) {
                // Any long press enters edit mode without checking the pressed novel. Returning
                // true consumes the event, so no click follows.
                setEditMode(true);
                return true;
            }
        });
        getViewById(R.id.rb_bookshelf_delete).setOnClickListener(this);
        getViewById(R.id.rb_bookshelf_finish).setOnClickListener(this);
        cbSelectAll.setOnClickListener(this);
        // Paired with unregister in onDestroy. EventBus rejects a second register of the same
        // object, so initView must run once per instance.
        EventBus.getDefault().register(this);
        loadBookshelf();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_bookshelf_delete) {
            // removeFromBookshelf reloads the list before setEditMode resets the adapter and hides
            // the bar.
            removeFromBookshelf(adapter.getCheckedNovels());
            setEditMode(false);
        } else if (id == R.id.rb_bookshelf_finish) {
            setEditMode(false);
        } else if (id == R.id.rb_bookshelf_select) {
            // A CheckBox toggles before calling its click listener, so isChecked already gives the
            // new state here.
            if (cbSelectAll.isChecked()) {
                adapter.checkAll();
            } else {
                adapter.uncheckAll();
            }
        }
    }

    private void setEditMode(boolean edit) {
        if (edit) {
            adapter.enterEditMode();
        } else {
            adapter.exitEditMode();
        }
        // Entering or leaving edit mode always starts with select-all unchecked.
        cbSelectAll.setChecked(false);
        bottomBar.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks the DAO up on each call rather than keeping it.
     */
    private NovelDao novelDao() {
        return GreenDaoHelpter.getInstance().getDaoSession().getNovelDao();
    }

    /** Reads the shelf from the database. */
    public void loadBookshelf() {
        // Only novels flagged inBookshelf are read, most recently read first. For example, read
        // times 300, 100 and 200 are shown as 300, 200, 100.
        List<Novel> novels = novelDao().queryBuilder()
                .where(NovelDao.Properties.InBookshelf.eq(true))
                .orderDesc(NovelDao.Properties.ReadTime)
                .list();
        adapter.setNewData(novels);
        // The hint shows only for an empty shelf. GreenDao's list() gives an empty list, not null,
        // when nothing matches.
        tvHint.setVisibility(novels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void removeFromBookshelf(List<Novel> novels) {
        for (Novel novel : novels) {
            novel.setInBookshelf(false);
            novel.setChecked(false);
        }
        // One transaction for all the rows. The rows are updated, not deleted, so they stay in the
        // table and only drop out of the shelf query.
        novelDao().updateInTx(novels);
        loadBookshelf();
    }

    /**
     * EventBus hands every posted String here, and only the refresh constant acts. With no
     * threadMode the method runs on the posting thread, and loadBookshelf updates views, so posts
     * belong on the main thread.
     */
    @Subscribe
    public void reciveEvent(String event) {
        if (TextUtils.equals(event, EVENT_REFRESH_BOOKSHELF)) {
            loadBookshelf();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches a fragment being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
