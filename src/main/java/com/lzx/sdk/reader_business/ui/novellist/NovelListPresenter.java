/*
 * Implements the novel list presenter. Each method builds a form map, posts it through TbHttpUtils
 * to its own ZXApi endpoint, and passes the response's data object unchanged to the view's single
 * refreshView. Failures differ by method. A failed list request calls noDataOrError on the view,
 * while the two ranking requests show a Toast with the error code and message instead. The class
 * keeps no state of its own between requests.
 */
package com.lzx.sdk.reader_business.ui.novellist;

import android.util.Log;
import android.widget.Toast;

import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.NovelListRes;
import com.lzx.sdk.reader_business.http.response_entity.NovelRankRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import java.util.HashMap;

/**
 * 小说最新列表表示层
 */
public class NovelListPresenter extends BasePresenterImpl<NovelListContract.View> implements NovelListContract.Presenter {

    @Override
    public void requestNovelList(int start, int pageSize, long classIfyId, int novelType,int sex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("start", start);
        map.put("pageSize", pageSize);
        map.put("classIfyId", classIfyId);
        map.put("novelType", novelType);
        map.put("sex", sex);
        // Logs the full request map under the "devlog" tag before sending.
        Log.i("devlog", "map:" + map.toString());

        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_queryClassIfyById, format.formatGet(map),
                new ZXHttpResponse<NovelListRes>() {
                    @Override
                    public void onSuccess(NovelListRes data) {
                        if (canInvokingAct) { // 请求数据成功
                            // Passes the payload on unwrapped; the activity expects a
                            // NovelListRes.DataBean here for list-mode paging.
                            mView.refreshView(data.getData());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // 请求数据失败
                        if (canInvokingAct) {
                            // Calling this lets the activity reset its retry counter and mark the
                            // failed load.
                            mView.noDataOrError();
                        }
                    }
                });
    }

    @Override
    public void requestNovelRank(int type,int novelType) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("type", type);
        map.put("novelType", novelType);

        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_queryRankInfo, format.formatGet(map),
                new ZXHttpResponse<NovelRankRes>() {
                    @Override
                    public void onSuccess(NovelRankRes data) {
                        if (canInvokingAct) { // 请求数据成功
                            mView.refreshView(data.getData());
                        }
                    }

                    // Rank failures bypass both the view and the canInvokingAct check, so the
                    // list's hint and loading state stay unchanged.
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // 请求数据失败
                        Toast.makeText(getContext(), String.format("EC:%s mg: %s", errorCode, msg),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void requestNovelRank2(int isFinish) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("isFinish", isFinish);
        // Always asks for one fixed page of 60 results. There is no paging here, and the activity
        // never asks for more.
        map.put("currentPage", 1);
        map.put("pageSize", 60);

        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_searchNovel, format.formatGet(map),
                new ZXHttpResponse<NovelRankRes>() {
                    @Override
                    public void onSuccess(NovelRankRes data) {
                        if (canInvokingAct) { // 请求数据成功
                            mView.refreshView(data.getData());
                        }
                    }

                    // Fails the same way as requestNovelRank, with a Toast showing the code and
                    // message.
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // 请求数据失败
                        Toast.makeText(getContext(), String.format("EC:%s mg: %s", errorCode, msg),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
