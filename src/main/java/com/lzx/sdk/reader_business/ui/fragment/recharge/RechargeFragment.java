/*
 * Shows two two-column grids, one of recharge amounts and one of payment methods, both fed by the
 * presenter through refreshView. Tapping an amount records it as the current choice. Tapping a
 * payment method then resolves the user id and has the presenter create a pay order. It gets back
 * a record number and a pay URL, which it hands to PayDialogManager. A successful payment triggers
 * the user info update broadcast.
 */
package com.lzx.sdk.reader_business.ui.fragment.recharge;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.route.RegisterCallback;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.route.LoginDialogListener;
import com.lzx.sdk.util.UserInfoManager;
import com.lzx.sdk.util.ToastUtils;
import com.lzx.sdk.reader_business.adapter.RechargeAdapter;
import com.lzx.sdk.reader_business.recharge.PayDialogManager;
import com.lzx.sdk.reader_business.recharge.PayCallback;
import com.lzx.sdk.reader_business.entity.PayMethod;
import com.lzx.sdk.reader_business.entity.RechargeBean;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseFragment;

import java.util.ArrayList;

public class RechargeFragment extends MVPBaseFragment<RechargeContract.View, RechargePresenter>
        implements RechargeContract.View {

    private RecyclerView recyclerRecharge;
    private RecyclerView recyclerPay;
    private RechargeAdapter adapterRecharge;
    private RechargeAdapter adapterPay;
    /**
     * Created in initBundleData; it resolves the uid before each order, and its pending request is
     * cancelled in onDestroy.
     */
    private UserRegistrar clientAuthorizeUtils;
    /**
     * Created in setContentLayout, so it exists before any order result reaches refreshView.
     */
    private PayDialogManager payManager;
    //当前用户选中的充值选项
    private RechargeBean currentRechargeBean;

    private void reqPayOrder(final String payType,final String money) {
        // The uid is resolved before every order; when permission is missing a login dialog
        // appears and the order is not resubmitted from here.
        clientAuthorizeUtils.requestUid(new RegisterCallback() {
            @Override
            public void onSuccess(String uid) {
                mPresenter.reqPayOrder(payType,uid,money);
            }

            @Override
            public void onFailed(String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }

            @Override
            public void onPermissionMissing() {
                clientAuthorizeUtils.showLoginDialog(getContext(), new LoginDialogListener() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onConfirm() {

                    }
                });
            }
        });

    }

    @Override
    public int getLayoutRes() {
        return R.layout.lzxsdk_fragment_recharge;
    }

    @Override
    protected void initBundleData() {
        clientAuthorizeUtils = UserRegistrar.create();
    }

    @Override
    public void initView() {
        // Both grids share RechargeAdapter and differ only in item layout.
        adapterRecharge = new RechargeAdapter(R.layout.lzxsdk_item_recharge);
        adapterPay = new RechargeAdapter(R.layout.lzxsdk_item_payment_method);
        recyclerRecharge.setLayoutManager(new GridLayoutManager(getContext(),2));
        recyclerPay.setLayoutManager(new GridLayoutManager(getContext(),2));
        recyclerRecharge.setAdapter(adapterRecharge);
        recyclerPay.setAdapter(adapterPay);
        adapterRecharge.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // Selection only stores the bean and highlights it; nothing is ordered until a
                // payment method is tapped.
                currentRechargeBean = (RechargeBean) adapter.getData().get(position);
                adapterRecharge.setSelectedPosition(position);
                adapterRecharge.notifyDataSetChanged();
            }
        });
        adapterPay.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // Tapping a payment method before choosing an amount is ignored.
                if(currentRechargeBean == null){
                    return;
                }
                String money ;
                // Amounts below 1 keep their decimal form and others are truncated to an integer
                // string: 0.5 gives "0.5", 6.0 gives "6" and 6.5 gives "6".
                if(currentRechargeBean.getMoney()<1){
                    money = String.valueOf(currentRechargeBean.getMoney());
                }else{
                    money = String.valueOf(currentRechargeBean.getMoney().intValue());
                }
                // Positions follow the order reqPayMethodList builds, 0 for WeChat and 1 for
                // Alipay; any other position does nothing.
                switch (position){
                    case 0:
                        //微信支付
                        reqPayOrder(RechargePresenter.PAY_WECHAT,money);
                        break;
                    case 1:
                        //支付宝支付
                        reqPayOrder(RechargePresenter.PAY_ALI,money);
                        break;
                }
            }
        });
        // Both lists load after the adapters are attached, because results go straight into them
        // through refreshView.
        mPresenter.reqRechargeList();
        mPresenter.reqPayMethodList();
    }

    @Override
    public void onDestroy() {
        // payManager is null if setContentLayout never ran.
        if(payManager!= null){
            payManager.release();
        }
        super.onDestroy();
        clientAuthorizeUtils.cancelRequest();
    }


    @Override
    public void refreshView(int viewType, Object objs) {
        // viewType matches RechargePresenter.TYPE1 to TYPE4, and each case casts objs to the type
        // the presenter sends for it.
        switch (viewType){
            case 1:
                adapterRecharge.addData((ArrayList<RechargeBean>)objs);
                break;
            case 2:
                adapterPay.addData((ArrayList<PayMethod>)objs);
                break;
            case 3:
                //调起微信支付
                String[] wechatOrder = (String[]) objs;
                String recordSN = wechatOrder[0];
                // recordSN is wechatOrder[0] and the pay URL is wechatOrder[1], the order built in
                // getWXPayH5Url. A redirect back to the app's H5 page is appended after the URL.
                String url = wechatOrder[1] + "&redirect_url=" + ZXApi.PAY_H5_WEIXIN + "%3ffinish";
                // %3f is the percent-encoded question mark, so the redirect target carries a
                // finish query after the pay URL's own parameters; recordSN lets the dialog track
                // the order.
                payManager.showWechatDialog(url,recordSN);
                break;
            case 4:
                //调起支付宝支付
                String[] alipayOrder = (String[]) objs;
                // Same layout as the WeChat case, record number first and then the Alipay order
                // URL, which is passed through unchanged.
                recordSN = alipayOrder[0];
                String orderUrl = alipayOrder[1];
                payManager.showAlipayDialog(orderUrl,recordSN);
                break;
        }

    }

    @Override
    public void setContentLayout(@Nullable android.view.View rootView) {
        super.setContentLayout(rootView);
        recyclerRecharge = (RecyclerView) rootView.findViewById(R.id.recycler_recharge);
        recyclerPay  = (RecyclerView) rootView.findViewById(R.id.recycler_pay);

        // The pay callback acts only on success, where it asks UserInfoManager to send the user
        // info update broadcast.
        payManager = new PayDialogManager(getContext());
        payManager.setCallback(new PayCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                UserInfoManager.getInstance().sendUpdateBroadcast(getContext());
            }

            @Override
            public void onFailed(int errorCode) {

            }
        });
    }


}
