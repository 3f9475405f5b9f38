/*
 * Implements the novel detail presenter by sending form-encoded POST requests through TbHttpUtils
 * and passing the results to mView. Most response handlers check canInvokingAct before touching
 * the view; the uid callbacks and the early-return and Toast paths differ as noted on their lines.
 * A successful detail load does three more things in a fixed order. It refreshes the view, records
 * the novel in the local GreenDao history table if it is not there yet, and then starts the
 * recommendation request using the novel's type. Each request builds its own RequestFormat and
 * keeps no state between calls.
 */
package com.lzx.sdk.reader_business.ui.noveldetial;

import com.lzx.sdk.route.RegisterCallback;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.util.LogUtils;
import com.lzx.sdk.util.ToastUtils;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.NovelHistoryBean;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ResponseFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.NovelDetailRes;
import com.lzx.sdk.reader_business.http.response_entity.RecommendNovelListRes;
import com.lzx.sdk.reader_business.http.response_entity.StringRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.lzx.sdk.reader_business.utils.dbUtils.GreenDaoHelpter;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.greendao.AbstractDaoSession;

public class NovelDetialPresenter extends BasePresenterImpl<NovelDetialContract.View>
        implements NovelDetialContract.Presenter {

    @Override
    public void requestUid(UserRegistrar registrar) {
        // Missing permission and a failed registration are reported the same way, as false with a
        // null uid, so the view cannot tell the two apart. None of these callbacks check
        // canInvokingAct.
        registrar.requestUid(new RegisterCallback() {
            @Override
            public void onSuccess(String uid) {
                mView.refreshUid(true, uid);
            }

            @Override
            public void onFailed(String error) {
                mView.refreshUid(false, null);
            }

            @Override
            public void onPermissionMissing() {
                mView.refreshUid(false, null);
            }
        });
    }

    @Override
    public void requestNovelInfo(String uid,String id) {
        RequestFormat format = new RequestFormat();
        Map<String,Object> map = new HashMap<>();
        map.put("id", id);
        // When there is no user id, the "uid" key is left out of the form entirely instead of
        // being sent as null.
        if(null != uid){
            map.put("uid",uid);
        }

        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_queryNovelById, format.formatGet(map),
                new ZXHttpResponse<NovelDetailRes>() {
                    @Override
                    public void onSuccess(NovelDetailRes data) {
                        // The check for an empty payload comes before the canInvokingAct check, so
                        // an empty payload gives the view no callback and no error message at all.
                        if(data.getData() == null) {
                            return;
                        }
                        if (canInvokingAct) { // 请求数据成功
                            Novel info = data.getData().getNovel();
                            mView.refreshView(info,data.getData().getNovelChapters(),data.getData().getCollectStatus());
                            AbstractDaoSession session = GreenDaoHelpter.getInstance().getDaoSession();
                            // The history row is looked up by the novel's id as its primary key. A
                            // row is inserted only when none exists, so reopening a novel never
                            // overwrites an existing entry or its fields.
                            NovelHistoryBean novelHistoryBean = (NovelHistoryBean)session.load(NovelHistoryBean.class, info.getId());
                            if(null == novelHistoryBean){
                                NovelHistoryBean bean = new NovelHistoryBean();
                                bean.setId(info.getId());
                                bean.setTitle(info.getTitle());
                                bean.setCoverUrl(info.getCoverUrl());
                                bean.setAuthor(info.getAuthor());
                                bean.setCopyright(info.getCopyright());
                                bean.setChapterCount(info.getChapterCount());
                                bean.setIntroduction(info.getIntroduction());
                                bean.setUtime(info.getUtime());
                                bean.setNovelType(info.getNovelType());
                                bean.setStatus(info.getStatus());
                                bean.setIsFinish(info.getIsFinish());
                                bean.setNovelId(info.getNovelId());

                                session.insert(bean);
                            }
                            // Recommendations are chained here, so they load only after a
                            // successful detail response. The novel type is turned into a string
                            // by concatenating it with "".
                            requestRecommend("" + info.getNovelType());
                            // The adverts callback is skipped for a null or empty list, so the
                            // view keeps whatever adverts it already shows.
                            if(null != data.getData().getAdvertBeans() && data.getData().getAdvertBeans().size() > 0){
                                mView.refreshAdverts(data.getData().getAdvertBeans());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // 请求数据失败
                        if (canInvokingAct) {
                            // Uses the message from the failed response as the toast text.
                            ToastUtils.showToast(msg, mView.getContext());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    @Override
    public void requestCollect(String uid,String nid) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("uid",uid);
        map.put("nid",nid);
        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_addCollect, format.formatGet(map),
                new ZXHttpResponse<StringRes>() {
                    @Override
                    public void onSuccess(StringRes data) {
                        // Any successful response counts as collected; the body of the StringRes
                        // is not inspected.
                        if (canInvokingAct) {
                            mView.refreshCollect(true);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // 请求数据失败
                        if (canInvokingAct) {
                            mView.refreshCollect(false);
                        }
                    }
                });
    }

    @Override
    public void requestRecommend(String novelType) {
        // Created once per request and captured by the callback to pick a random window of
        // recommendations.
        Random random = new Random();
        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_queryRecommend, format.formatGet("novelType",novelType),
                new ZXHttpResponse<RecommendNovelListRes>() {
                    @Override
                    public void onSuccess(RecommendNovelListRes data) {
                        if (canInvokingAct) {
                            List<Novel> novels = data.getData();
                            if(novels != null && novels.size() > 0) {
                                LogUtils.logInfo("recommend", "size = %s", novels.size());
                                int size = novels.size();
                                // Lists of six or fewer are shown whole. Longer lists are cut to a
                                // window of exactly six items.
                                if(size > 6){
                                    // n ranges over 0..size-2. For example, with size 10, n is in
                                    // 0..8.
                                    int n = random.nextInt(size - 1);
                                    // If six items fit starting at n, that window is used. With
                                    // size 10 and n=3, items 3–8 are shown. With n=7 only three
                                    // items remain, so the first six are shown instead.
                                    if((size - n) >= 6){
                                        novels = novels.subList(n,n + 6);
                                    }else {
                                        novels = novels.subList(0, 6);
                                    }
                                }
                                mView.refreshRecommend(novels);
                            }
                        }
                    }

                    // Recommendation failures are ignored, so the view keeps its previous
                    // recommendations.
                    @Override
                    public void onFailure(int errorCode, String msg) {
                    }
                });
    }

    @Override
    public void deleteCollect(String uid, String ids) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("uid",uid);
        map.put("ids",ids);
        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_deleteCollects, format.formatGet(map),
                new ZXHttpResponse<ResponseFormat>() {
                    @Override
                    public void onSuccess(ResponseFormat data) {
                        // Only errcode 0 counts as a deletion. A successful response with any
                        // other errcode calls neither refreshDelete(true) nor
                        // refreshDelete(false).
                        if(data.getErrcode() == 0) {
                            if (canInvokingAct) {
                                mView.refreshDelete(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // 请求数据失败
                        if (canInvokingAct) {
                            mView.refreshDelete(false);
                        }
                    }
                });
    }
}
