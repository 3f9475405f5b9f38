/*
 * Shows one of two paged order histories, consumption or recharge, chosen by the int extra "type".
 * The user id comes first from UserRegistrar. Its success callback stores uid and asks for page 1,
 * then the adapter's load-more listener asks for each later page through the presenter. The
 * presenter answers through refreshPayOrder, refreshRechargeOrder or noDataOrError, which append
 * rows or end loading. currentPage, retryTime and the empty hint are shared state that these
 * callbacks update.
 */
package com.lzx.sdk.reader_business.ui.orderlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.route.LoginDialogListener;
import com.lzx.sdk.route.RegisterCallback;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.util.ToastUtils;
import com.lzx.sdk.reader_business.adapter.OrderAdapter;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;

import java.util.List;

/**
 * 订单列表界面，包含充值和付费订单，根据type区分
 */
public class OrderListActivity extends MVPBaseActivity<OrderListContract.View, OrderListPresenter>
        implements OrderListContract.View {

    /**
     * Values of the "type" extra; each one picks the row layout, the title text and which
     * presenter request is made.
     */
    public static final int TYPE_PAY_ORDER = 1;
    public static final int TYPE_RECHARGE_ORDER = 2;

    private OrderAdapter adapter;
    private UserRegistrar clientAuthorizeUtils;
    private TextView tvHint;


    // 请求列表相关参数
    private int type = 0;
    /**
     * Stays null until requestUid succeeds; before that, reqOrderlList only shows the empty hint.
     */
    private String uid = null;
    /**
     * Page to request next; it starts at 1 and goes up by one after each non-empty page is
     * appended.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Counts requests since the last answer was handled, and every view callback resets it to 0.
     * With no answers, the first request makes it 1 and three load-more triggers raise it to 4, so
     * the next trigger ends loading instead of asking again.
     */
    private int retryTime = 0;


    /**
     * type should be TYPE_PAY_ORDER or TYPE_RECHARGE_ORDER; it is read back in initIntentData.
     */
    public static void jumpToOrderListActivity(Context c, int type) {
        Intent i = new Intent(c, OrderListActivity.class);
        i.putExtra("type", type);
        c.startActivity(i);

    }

    /**
     * Sends the request for currentPage with the shared paging values and counts it in retryTime.
     */
    private void reqOrderlList() {
        if (uid == null) {
            tvHint.setVisibility(View.VISIBLE);
            return;
        }
        retryTime++;
        if (type == TYPE_PAY_ORDER) {
            mPresenter.requestPayOrder(uid, currentPage, pageSize);
        } else if (type == TYPE_RECHARGE_ORDER) {
            mPresenter.requestRechargeOrder(uid, currentPage, pageSize);
        }
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        // Reuses the novel list layout; only its hint text is replaced here.
        setContentLayout(R.layout.lzxsdk_activity_novel_list);
        tvHint = findViewById(R.id.tv_novel_list_hint);
        tvHint.setText("暂无记录哦~");
    }

    @Override
    protected void initIntentData() {
        // Defaults to 0 when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
        if (type == TYPE_PAY_ORDER) {
            adapter = new OrderAdapter(R.layout.lzxsdk_item_pay_order);
        } else if (type == TYPE_RECHARGE_ORDER) {
            adapter = new OrderAdapter(R.layout.lzxsdk_item_recharge_order);
        }
        // Kept so initView can ask for the uid and onDestroy can cancel that request.
        clientAuthorizeUtils = UserRegistrar.create();
    }

    @Override
    protected void initView() {
        String text = "";
        if (type == TYPE_PAY_ORDER) {
            text = "消费记录";
        } else if (type == TYPE_RECHARGE_ORDER) {
            text = "充值记录";
        }
        // Relies on type and adapter already being set by initIntentData.
        initTitleBar(text, true);
        RecyclerView recyclerView = findViewById(R.id.recycler_novel_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Fires when the list scrolls to its end; binding to recyclerView lets the adapter watch
        // that list.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (retryTime > 3) {
                    adapter.loadMoreEnd();
                    adapter.loadMoreEnd(true);
                } else {
                    reqOrderlList();
                }
            }
        }, recyclerView);

        // Permission missing shows a login dialog whose confirm sends the permission-missing
        // broadcast and whose cancel does nothing; a failure only shows its message.
        clientAuthorizeUtils.requestUid(new RegisterCallback() {
            @Override
            public void onSuccess(String userID) {
                uid = userID;
                //2.请求数据
                reqOrderlList();
            }

            @Override
            public void onPermissionMissing() {
                clientAuthorizeUtils.showLoginDialog(OrderListActivity.this, new LoginDialogListener() {
                    @Override
                    public void onConfirm() {
                        clientAuthorizeUtils.sendPermissionMissingBroadcast(OrderListActivity.this);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * 请求出错或没有数据
     */
    @Override
    public void noDataOrError(int errorType) {
        // errorType 1 means no more data (an empty page or codes -106/-107 in the presenter), so
        // loading ends. Any other value marks the load as failed.
        if (errorType == 1) {
            adapter.loadMoreEnd();
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreFail();
        }
        retryTime = 0;
        // The hint appears only when no rows have been appended at all, so an empty later page
        // leaves earlier rows visible.
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            tvHint.setVisibility(View.GONE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending uid request so its callbacks do not reach a destroyed screen.
        clientAuthorizeUtils.cancelRequest();
    }

    @Override
    public void refreshPayOrder(Object data) {
        adapter.loadMoreComplete();
        // data is the list that the presenter passes, used as a raw List.
        adapter.addData((List) data);
        retryTime = 0;
        currentPage++;
    }

    @Override
    public void refreshRechargeOrder(Object data) {
        adapter.loadMoreComplete();
        adapter.addData((List) data);
        retryTime = 0;
        // A recharge page in which no order passed the presenter's filter still arrives as an
        // empty list and still advances the page.
        currentPage++;
    }
}
