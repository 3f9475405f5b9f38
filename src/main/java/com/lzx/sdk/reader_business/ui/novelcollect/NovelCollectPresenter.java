/*
 * Runs the network side of the collection screen: it fetches a uid from the registrar, posts form
 * requests for the list and for deletions, and reports results to the view. List and delete
 * callbacks check canInvokingAct so nothing reaches a detached view, and a delete whose reply has
 * errcode 0 is followed by a fresh list query, so the view is refreshed through refreshView.
 */
package com.lzx.sdk.reader_business.ui.novelcollect;

import com.lzx.sdk.route.RegisterCallback;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ResponseFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.NovelRankRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import java.util.HashMap;
import java.util.List;

public class NovelCollectPresenter extends BasePresenterImpl<NovelCollectContract.View> implements NovelCollectContract.Presenter {

    @Override
    public void queryCollect(String uid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        RequestFormat requestFormat = new RequestFormat();
        TbHttpUtils.getHttpApi()
                .postFormData(ZXApi.get_queryCollectList, requestFormat.formatGet(map),
                        new ZXHttpResponse<NovelRankRes>() {
                            @Override
                            public void onSuccess(NovelRankRes novelRankRes) {
                                // Only a successful reply updates the view; a failure leaves the
                                // current list showing.
                                if (canInvokingAct) {
                                    mView.refreshView(novelRankRes.getData());
                                }
                            }

                            @Override
                            public void onFailure(int errcode, String errmag) {
                                if (canInvokingAct) {
                                }
                            }
                        });

    }

    @Override
    public void deleteCollect(final String uid, List<Novel> novels) {
        StringBuilder sb = new StringBuilder();
        // Joins ids with commas and trims the last one, e.g. ids 3 and 7 build "3,7," and trimming
        // gives "3,7"; an empty list gives an empty string.
        for (Novel n : novels) {
            sb.append(String.valueOf(n.getId()));
            sb.append(",");
        }
        if (sb.length() > 0) sb.delete(sb.length() - 1, sb.length());
        String ids = sb.toString();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("ids", ids);
        RequestFormat requestFormat = new RequestFormat();
        TbHttpUtils.getHttpApi()
                .postFormData(ZXApi.get_deleteCollects, requestFormat.formatGet(map),
                        new ZXHttpResponse<ResponseFormat>() {
                            @Override
                            public void onSuccess(ResponseFormat responseFormat) {
                                // The list is requeried only for errcode 0, but
                                // refreshDelete(true) follows any reply that reaches onSuccess, so
                                // the view re-enables delete either way.
                                if (responseFormat.getErrcode() == 0) {
                                    queryCollect(uid);
                                }
                                if (canInvokingAct) {
                                    mView.refreshDelete(true);
                                }

                            }

                            @Override
                            public void onFailure(int errcode, String errmag) {
                                // A failed delete still reports back so the view can re-enable its
                                // button.
                                if (canInvokingAct) {
                                    mView.refreshDelete(false);
                                }

                            }
                        });
    }

    @Override
    public void requestUid(UserRegistrar clientAuthorizeUtils) {
        // Each outcome maps to refreshUid: missing permission and failure both give false with a
        // null uid.
        clientAuthorizeUtils.requestUid(new RegisterCallback() {
            @Override
            public void onPermissionMissing() {
                mView.refreshUid(false, null);
            }

            @Override
            public void onSuccess(String uid) {
                mView.refreshUid(true, uid);
            }

            @Override
            public void onFailed(String msg) {
                mView.refreshUid(false, null);
            }
        });
    }

}
