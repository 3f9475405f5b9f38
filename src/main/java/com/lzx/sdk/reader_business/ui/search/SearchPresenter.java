/*
 * Serves the search screen's requests: history is read, saved and deleted through the greenDAO
 * session from GreenDaoHelpter, search pages are posted over HTTP, and recommendations are built
 * locally. Results reach the view through refreshView with flags 1 to 3, or noDataOrError on a
 * failed search. Each of these view calls happens only while canInvokingAct is true.
 */
package com.lzx.sdk.reader_business.ui.search;

import android.widget.Toast;

import com.db.reader_main.gen.DaoSession;
import com.db.reader_main.gen.SearchHistoryDao;
import com.lzx.sdk.reader_business.entity.SearchHistory;
import com.lzx.sdk.reader_business.entity.SearchRecommend;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.NovelRankRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.lzx.sdk.reader_business.utils.dbUtils.GreenDaoHelpter;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPresenter extends BasePresenterImpl<SearchContract.View> implements SearchContract.Presenter {

    @Override
    public void deleteHistoryData() {
        DaoSession daoSession = GreenDaoHelpter.getInstance().getDaoSession();
        SearchHistoryDao searchHistoryDao = daoSession.getSearchHistoryDao();
        // After deleting every row, the history is reloaded so the view shows the empty list.
        searchHistoryDao.deleteAll();
        reqHistoryData();
    }

    @Override
    public void reqHistoryData() {
        if (canInvokingAct) {
            DaoSession daoSession = GreenDaoHelpter.getInstance().getDaoSession();
            SearchHistoryDao searchHistoryDao = daoSession.getSearchHistoryDao();
            // Descending id puts the most recently inserted query first.
            List<SearchHistory> list = searchHistoryDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).list();
            mView.refreshView(list, 2);
        }

    }

    @Override
    public void reqRecommend() {
        // Builds six fixed placeholder items of type 0 without any request.
        List<SearchRecommend> list = new ArrayList<>(6);
        for (int index = 0; index < 6; index++) {
            SearchRecommend bean = new SearchRecommend();
            bean.setName("推荐小说" + index);
            bean.setType(0);
            list.add(bean);
        }
        if (canInvokingAct) {
            mView.refreshView(list, 3);
        }
    }

    @Override
    public void reqSearchResult(int currentPage, int pageSize, int type, String text) {
        //type:0书名, 1作者
        Map<String, Object> params = new HashMap<>();
        // Type 0 sends the text as title and 1 as author; any other type, including 2, sends no
        // text, only the paging values.
        switch (type) {
            case 0:
                params.put("title", text);//搜索书名
                break;
            case 1:
                params.put("author", text);//搜索作者
                break;
            case 2:
                break;
        }
        params.put("pageSize", pageSize);
        params.put("currentPage", currentPage);
        RequestFormat format = new RequestFormat();
        // The request runs asynchronously; its result reaches the view only through the callbacks
        // below.
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_searchNovel, format.formatGet(params), new ZXHttpResponse<NovelRankRes>() {
            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                // The toast with error code and message is shown even when the view may not be
                // called.
                Toast
                        .makeText(getContext(), String.format("EC:%s mg: %s", errorCode, errorMessage),
                                Toast.LENGTH_SHORT)
                        .show();
                if (canInvokingAct) {
                    mView.noDataOrError();
                }
            }

            @Override
            public void onSuccess(NovelRankRes object) {
                if (canInvokingAct) {
                    mView.refreshView(object, 1);
                }
            }
        });
    }

    @Override
    public void saveHistoryData(SearchHistory bean) {
        // Keeps one row per name and trims old rows before inserting the new one.
        DaoSession daoSession = GreenDaoHelpter.getInstance().getDaoSession();
        SearchHistoryDao searchHistoryDao = daoSession.getSearchHistoryDao();
        List<SearchHistory> list = searchHistoryDao.queryBuilder()
                .orderDesc(SearchHistoryDao.Properties.Id).list();
        if (list != null && list.size() > 0) {
            for (int index = 0; index < list.size(); index++) {
                SearchHistory temp = list.get(index);
                // A row with the same name is deleted and the loop stops there, so no rows are
                // trimmed on that call.
                if (temp.getName().equals(bean.getName())) {
                    searchHistoryDao.delete(temp);
                    //更新id
                    break;
                }
                // Example: with 10 stored rows and a new name, rows at indexes 8 and 9 are
                // deleted, 8 remain, and the insert makes 9.
                if (index >= 8) {
                    searchHistoryDao.delete(temp);  //超出最大保存数量，删除旧记录
                }

            }
        }

        searchHistoryDao.insertOrReplace(bean);
    }


}
