/*
 * Lets a signed-in user pick an exchange option from a two-column grid and trade host balance for
 * it. onResume checks the session and loads the balance, and initView loads the options. The
 * confirm button runs reqPayOrder, which checks the session and the balance and asks for
 * confirmation before calling the presenter. The presenter answers through refreshMoney,
 * refresRechargeList and refresPayResult. A missing session at any of these checks shows a login
 * dialog, and both of its buttons leave the screen.
 */
package com.lzx.sdk.reader_business.ui.fragment.exchangejiuxiu;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.route.LoginDialogListener;
import com.lzx.sdk.route.RegisterCallback;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.route.UserSession;
import com.lzx.sdk.util.UserInfoManager;
import com.lzx.sdk.util.ToastUtils;
import com.lzx.sdk.reader_business.adapter.RechargeAdapter;
import com.lzx.sdk.reader_business.entity.RechargeBean;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseFragment;

import java.util.List;

/**
 * 充值fragment
 */
public class ExchangeJiuXiuFragment extends MVPBaseFragment<ExchangeJiuXiuContract.View, ExchangeJiuXiuPresenter>
        implements ExchangeJiuXiuContract.View {

    /**
     * Result codes compared with the string returned by the exchange request; refresPayResult
     * ignores any other code.
     */
    public final static String IXVAVEL_PAY_SUCCESS = "200";
    public final static String IXVAVEL_PAY_NOT_ENOUGH = "511";

    private TextView tvConfirm, tv_balance;
    private RecyclerView recyclerView;
    private RechargeAdapter adapterRecharge;
    /**
     * Option chosen in the grid; it stays null until the user taps one, and confirm refuses to
     * proceed without it.
     */
    private RechargeBean currentRechargeBean;
    private UserRegistrar clientAuthorizeUtils;
    private UserSession userAuth;

    /**
     * 充值
     * @param money 充值金额
     */
    private void reqPayOrder(String money) {
        // The uid from requestUid identifies the user in the record, while the client uid and sign
        // from the session go along as host uid and token.
        clientAuthorizeUtils.requestUid(new RegisterCallback() {
            @Override
            public void onSuccess(String uid) {
                if(TextUtils.isEmpty(userAuth.getClientUid()) || TextUtils.isEmpty(userAuth.getClientSign())){
                    showLoginDialog();
                    return;
                }

                // The option amount is multiplied by 1000 before it is compared with the displayed
                // balance. Picking "5" needs a balance of 5000, so a balance of 4000 sends the
                // not-enough broadcast instead of showing the dialog. An empty amount or balance
                // counts as 0.
                double payMoney = Double.parseDouble(TextUtils.isEmpty(money) ? "0" : money) * 1000;
                String user_balance = tv_balance.getText().toString();
                long userMoney = Long.parseLong(TextUtils.isEmpty(user_balance) ? "0" : user_balance);
                if (payMoney > userMoney) {
                    notifyClientBalnceNotEnough();
                } else {
                    new AlertDialog.Builder(getContext()).setMessage("您确定要兑换吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only confirming the dialog starts the order; cancelling it
                                    // does nothing.
                                    mPresenter.reqPayOrder(uid, money,userAuth.getClientUid(), userAuth.getClientSign());
                                }
                            }).create().show();
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onPermissionMissing() {
                showLoginDialog();
            }

        });
    }

    /**
     * Both cancelling and confirming the login dialog go back out of this screen.
     */
    private void showLoginDialog(){
        clientAuthorizeUtils.showLoginDialog(getContext()
                , new LoginDialogListener() {
                    @Override
                    public void onCancel() {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onConfirm() {
                        getActivity().onBackPressed();
                    }
                });
    }


    @Override
    public int getLayoutRes() {
        return R.layout.lzxsdk_fragment_exchange_jiuxiu;
    }

    @Override
    protected void initBundleData() {
        clientAuthorizeUtils = UserRegistrar.create();
        userAuth = UserSession.getInstance();
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) getViewById(R.id.fej_recycler_recharge);
        tv_balance = (TextView) getViewById(R.id.fej_tv_balance);
        tvConfirm = (TextView) getViewById(R.id.fej_tv_confirm);
        tvConfirm.setOnClickListener(this);

        adapterRecharge = new RechargeAdapter(R.layout.lzxsdk_item_recharge);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapterRecharge);
        // 设置各item和item子view的点击事件
        adapterRecharge.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is stored both here and in the adapter, which is redrawn to show
                // the highlight.
                currentRechargeBean = (RechargeBean) adapter.getData().get(position);
                adapterRecharge.setSelectedPosition(position);
                adapterRecharge.notifyDataSetChanged();
            }
        });

        // The balance is loaded separately in onResume.
        mPresenter.reqRechargeList();
    }

    /**
     * Tells the host app through a broadcast that the balance is too low; used both by the local
     * balance check and by a 511 result.
     */
    public void notifyClientBalnceNotEnough(){
        Intent intent = new Intent("com.lzx.reception_event_on_balance_not_enough");
        intent.putExtra("extra", "the account balance is not enough");
        getActivity().sendBroadcast(intent);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(R.id.fej_tv_confirm == v.getId()){
            if(currentRechargeBean == null){
                ToastUtils.showToast("请先选择兑换金额哦");
                return;
            }
            // Amounts below 1 keep their fraction and others are truncated to a whole number: 0.5
            // is sent as "0.5" and 10.0 as "10".
            String submitMY= currentRechargeBean.getMoney() < 1 ?
                    String.valueOf(currentRechargeBean.getMoney())
                    : String.valueOf(currentRechargeBean.getMoney().intValue());
            reqPayOrder(submitMY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending uid request when the fragment is destroyed.
        clientAuthorizeUtils.cancelRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the balance is fetched again each time and a
        // missing session is caught first.
        if(TextUtils.isEmpty(userAuth.getClientUid()) || TextUtils.isEmpty(userAuth.getClientSign())){
            showLoginDialog();
            return;
        }
        mPresenter.reqJiuXiuMoney(userAuth.getClientUid(), userAuth.getClientSign());
    }

    /**
     * 处理充值回调
     */
    @Override
    public void refresPayResult(String result) {
        // On success the user info update is broadcast before the screen is left.
        if(TextUtils.equals(result, IXVAVEL_PAY_SUCCESS)){
            UserInfoManager.getInstance().sendUpdateBroadcast(getContext());
            ToastUtils.showToast("兑换成功");
            getActivity().onBackPressed();
        } else if(TextUtils.equals(result, IXVAVEL_PAY_NOT_ENOUGH)){
            ToastUtils.showToast("余额不足");
            notifyClientBalnceNotEnough();
        }
    }

    @Override
    public void refresRechargeList(List<RechargeBean> rechargeBeans) {
        // Options are appended to what the adapter already holds; an empty list adds nothing.
        if(!rechargeBeans.isEmpty()){
            adapterRecharge.addData(rechargeBeans);
        }
    }
    @Override
    public void refreshMoney(String money) {
        // reqPayOrder later parses this text with Long.parseLong, so it has to be a whole number
        // or empty.
        tv_balance.setText(money);
    }
}
