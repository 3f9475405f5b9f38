/*
 * Loads one novel's details for the catalog screen by posting its id as form data. On success it
 * passes the novel and its chapters to the view, and on failure it shows the returned message as a
 * toast. Both callbacks do nothing unless the base presenter's canInvokingAct flag is true, so
 * mView is only touched while that flag is set.
 */
package com.lzx.sdk.reader_business.ui.cataloglistact;

import com.lzx.sdk.util.ToastUtils;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.NovelChapterBean;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.NovelDetailRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import java.util.List;

public class CatalogListActPresenter extends BasePresenterImpl<CatalogListActContract.View> implements CatalogListActContract.Presenter {

    @Override
    public void requestNovelInfo(String novelId) {
        RequestFormat requestFormat = new RequestFormat();
        // The novel id is sent under the form field name "id".
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_queryNovelById, requestFormat.formatGet("id", novelId), new ZXHttpResponse<NovelDetailRes>() {
            @Override
            public void onFailure(int i, String s) {
                if (canInvokingAct) {
                    ToastUtils.showToast(s, mView.getContext());
                }
            }

            @Override
            public void onSuccess(NovelDetailRes detailRes) {
                if (canInvokingAct) {
                    // The novel and the chapter list both come from the same data object of the
                    // response.
                    Novel novel = detailRes.getData().getNovel();
                    List<NovelChapterBean> novelChapters = detailRes.getData().getNovelChapters();
                    mView.refreshView(novel, novelChapters);
                }
            }
        });
    }
}
