/*
 * Reads and clears NovelHistoryBean rows through the shared GreenDao session. Both methods run
 * synchronously on the calling thread. requestHistroy passes every stored row straight to the
 * view's refreshView, and deleteAllHistory removes every row without telling the view.
 */
package com.lzx.sdk.reader_business.ui.readhistoryact;

import com.lzx.sdk.reader_business.entity.NovelHistoryBean;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.lzx.sdk.reader_business.utils.dbUtils.GreenDaoHelpter;

import java.util.List;

public class ReadHistoryActPresenter extends BasePresenterImpl<ReadHistoryActContract.View> implements ReadHistoryActContract.Presenter {

    @Override
    public void deleteAllHistory() {
        // Deletes every NovelHistoryBean row in the session's database.
        GreenDaoHelpter.getInstance().getDaoSession().deleteAll(NovelHistoryBean.class);
    }

    @Override
    public void requestHistroy() {
        // Loads every stored row; no paging or sorting is applied here.
        List<NovelHistoryBean> data = GreenDaoHelpter.getInstance().getDaoSession().loadAll(NovelHistoryBean.class);
        mView.refreshView(data);
    }
}
