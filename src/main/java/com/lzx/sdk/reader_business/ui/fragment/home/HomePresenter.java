/*
 * Carries out the home screen's requests: home page data, user id registration and a region list,
 * each as an asynchronous call that reports back in a callback. Home data goes to the view through
 * refreshView or noDataOrError, but only while canInvokingAct is set. The user id is announced by
 * broadcast, and the region list is stored in a local database.
 */
package com.lzx.sdk.reader_business.ui.fragment.home;

import android.content.Intent;
import android.widget.Toast;

import com.lzx.sdk.route.RegisterCallback;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.reader_business.entity.RegionBean;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.HomePageRes;
import com.lzx.sdk.reader_business.http.response_entity.RegionBeanRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.lzx.sdk.reader_business.utils.dbUtils.RegionDbUtils;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import java.util.List;

public class HomePresenter extends BasePresenterImpl<HomeContract.View>
implements HomeContract.Presenter{


    /**
     * Posts the form field type=1 to the home page endpoint and passes the response's data object
     * to the view whole.
     */
    @Override
    public void requesData() {
        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_queryHomePageInfo,format.formatGet("type","1"), new ZXHttpResponse<HomePageRes>() {
            @Override
            public void onSuccess(HomePageRes res) {
                if (canInvokingAct){
                    mView.refreshView(res.getData());
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Formats the code and message, so code 404 gives text starting "EC:404 mg:"; the
                // toast comes before the canInvokingAct check.
                Toast.makeText(getContext(), String.format("EC:%s mg: %s",errCode,message), Toast.LENGTH_SHORT).show();
                if (canInvokingAct){
                    mView.noDataOrError();
                }
            }
        });

    }

    /**
     * Requests a user id with false as the first argument; failures and missing permissions are
     * ignored.
     */
    @Override
    public void reigisterUid() {
        UserRegistrar.create().requestUid(false, new RegisterCallback() {
            @Override
            public void onSuccess(String uid) {
                if (canInvokingAct){
                    // Broadcasts the uid under the extra key "extra", and setPackage limits
                    // delivery to receivers in the host app's own package.
                    Intent intent = new Intent("com.lzx.reception_event_onregister_success");
                    intent.putExtra("extra",uid);
                    intent.setPackage(mView.getContext().getPackageName());
                    mView.getContext().sendBroadcast(intent);
                }
            }

            @Override
            public void onFailed(String errMsg) {

            }

            @Override
            public void onPermissionMissing() {

            }
        });
    }

    /**
     * 获取省市区数据库
     */
    @Override
    public void requestRegionData() {
        // Skips the request when RegionDbUtils reports that no refresh is needed.
        final RegionDbUtils regionDbUtils = RegionDbUtils.getsInstance();
        if (!regionDbUtils.needRefreshRegions()){
            return;
        }
        RequestFormat format = new RequestFormat();
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_queryRegion, format.formatGet("parentId", "999999"), new ZXHttpResponse<RegionBeanRes>() {
            @Override
            public void onSuccess(RegionBeanRes res) {
                List<RegionBean> regionBeans = res.getData();
                // Saves only a non-empty list; an empty or absent list, or any failure, leaves the
                // database untouched.
                if (regionBeans!=null&&regionBeans.size()>0){
                    regionDbUtils.save(regionBeans);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        });
    }
}
