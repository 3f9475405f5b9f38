/*
 * Shows the reading history kept in the local database and lets the user open a novel or clear the
 * whole list. initView asks the presenter for the rows, and the presenter hands them straight back
 * through refreshView. When rows exist, the title bar's right button becomes "清空记录". After a
 * confirm dialog, that button deletes every row, empties the adapter and removes the button's text
 * and listener.
 */
package com.lzx.sdk.reader_business.ui.readhistoryact;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.util.ToastUtils;
import com.lzx.sdk.reader_business.adapter.ReadHistoryAdapter;
import com.lzx.sdk.reader_business.entity.NovelHistoryBean;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;

import java.util.List;

public class ReadHistoryActActivity extends MVPBaseActivity<ReadHistoryActContract.View, ReadHistoryActPresenter> implements ReadHistoryActContract.View {

    ReadHistoryAdapter adapter;
    RecyclerView recyclerView;

    @Override
    protected void initIntentData() {
        // The whole history is loaded in one call, so load-more is closed from the start.
        adapter = new ReadHistoryAdapter();
        // 不支持加载更多
        adapter.loadMoreEnd(false);
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_act_read_history);
        recyclerView = findViewById(R.id.arh_recyclerView);
    }

    @Override
    protected void initView() {
        initTitleBar("阅历", true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for a position outside the data, hence the check below.
                NovelHistoryBean bean = (NovelHistoryBean)adapter.getItem(position);
                if (bean != null) {
                    // The numeric id is turned into a String by concatenation, as the detail
                    // screen's helper takes.
                    NovelDetialActivity.jumpToNovelDetialActivity(ReadHistoryActActivity.this, bean.getId() + "");
                }
            }
        });
        // The presenter reads the database and calls refreshView before this call returns.
        mPresenter.requestHistroy();
    }

    /**
     * 刷新列表数据
     */
    @Override
    public void refreshView(List<NovelHistoryBean> data) {
        // With a null or empty list, only a toast is shown and the title button stays unset.
        if (data != null && data.size() > 0) {
            getTitleBar().getRightBtn().setText("清空记录");
            getTitleBar().getRightBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
            adapter.setNewData(data);
        } else {
            ToastUtils.showToast("暂无阅读历史", this);
        }
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setMessage("确认清空所有历史纪录吗？")
                .setPositiveButton("清除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The database rows are deleted before the adapter is emptied.
                        mPresenter.deleteAllHistory();
                        adapter.setNewData(null);
                        ToastUtils.showToast("已清空历史记录");
                        // Removing the listener together with the text keeps a blank button from
                        // reopening the dialog.
                        getTitleBar().getRightBtn().setText("");
                        getTitleBar().getRightBtn().setOnClickListener(null);
                    }
                }).setNegativeButton("取消", null).create().show();
    }
}
