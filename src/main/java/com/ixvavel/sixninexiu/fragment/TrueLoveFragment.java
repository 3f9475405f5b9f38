/*
 * Lists the user's true-love anchors fetched through a signed request. A StateView switches
 * between loading, content, empty and no-network states, and a footer shows only when the list has
 * rows. The adapter calls back through TrueLoveActionListener for three actions: cancelling an
 * anchor, changing the represented anchor, and recharging. Recharging opens a charge dialog that
 * leads into a payment dialog and then TranslucentPayActivity. Any onSuccess of the cancel or
 * represent requests, and the pay-success broadcast, post message 1 to refreshHandler with a 500
 * ms delay, which reloads the list; the StateView refresh callback reloads it at once.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.adapter.TrueLoveAnchorAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.TrueLoveAnchor;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.view.StateView;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;
import com.ixvavel.sixninexiu.view.mzbanner.MZBannerView;
import com.ixvavel.sixninexiu.view.mzbanner.holder.BannerHolderCreator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class TrueLoveFragment extends BaseFragment implements TrueLoveAnchorAdapter.TrueLoveActionListener, StateView.OnStateRefreshListener{
    private StateView stateView;
    private ListView subscribeList;
    /**
     * Shared client used for the cancel and represent requests; loadAnchorList calls getInstance()
     * directly instead.
     */
    private NSAsyncHttpClient requestClient = NSAsyncHttpClient.getInstance();
    private TrueLoveAnchorAdapter adapter;
    /**
     * Drawable ids shown as banner pages in the charge dialog, in this order.
     */
    private int[] adImages = {R.drawable.true_love_ad_1, R.drawable.true_love_ad_2, R.drawable.true_love_ad_3};
    // Message 1 reloads the anchor list
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadAnchorList();
            }
        }
    };
    // 160: Alipay, 159: WeChat Pay
    private int payType = 160;
    /**
     * Footer added to the list in initViews; updateList shows it for a non-empty list and sets it
     * GONE for an empty or null one.
     */
    private View footerView;


    private void loadAnchorList() {
        // Loading shows on every call, including the delayed reloads, and each callback replaces
        // it with content, empty or no-network.
        stateView.showLoading();
        NSAsyncHttpClient.getInstance().getSigned("https://api.streamhub.example/api/truelove/myTrueLoveList", null, new JsonResponseHandler2<TrueLoveAnchor>() {
            @Override
            public void onSuccess(int code, String msg, TrueLoveAnchor anchor) {
                // A null response, null data, null list or zero rows all count as empty; for
                // example, data with an empty list shows the empty message while updateList still
                // receives that empty list.
                if (anchor == null || anchor.getData() == null || anchor.getData().getList() == null
                || anchor.getData().getList().size() <= 0) {
                    stateView.showEmpty("你还没有真爱主播哦~");
                }else {
                    stateView.showContent();
                }
                // The nested conditional passes the list when both the response and its data are
                // present, and null otherwise, so updateList must accept null.
                updateList(anchor != null ? anchor.getData() != null ? anchor.getData().getList() : null : null);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only a missing network gets the toast and the no-network view; any other failure
                // shows the same empty state as a list with no rows.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    stateView.showNoNetwork();
                }else {
                    stateView.showEmpty("你还没有真爱主播哦~");
                }
                updateList(null);
            }
        });
    }

    private void updateList(List<TrueLoveAnchor.DataBean.ListBean> list) {
       if (list != null && list.size() != 0) {
           footerView.setVisibility(View.VISIBLE);
       }else {
           footerView.setVisibility(View.GONE);
       }
        // The adapter is created on the first result, even a null one, and reused afterwards, so
        // later loads only swap its data and notify.
        if (adapter == null) {
            adapter = new TrueLoveAnchorAdapter(list, getContext(), this);
            subscribeList.setAdapter(adapter);
        }else {
            adapter.setAnchors(list);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onStateRefresh() {
       loadAnchorList();
    }

    @Override
    public void onItemAction(int rid) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        requestClient.getSigned("https://api.streamhub.example/ucenter/lovefans/cancleLove", params, new BaseJsonHttpResponseHandler<BaseResultInfo>(){

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, BaseResultInfo baseResultInfo) {
                ToastUtils.showToastWithFallback(getActivity(),"网络请求失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s, BaseResultInfo baseResultInfo) {
                // parseResponse can return null, and the activity may be gone by the time the
                // reply arrives, so the toast is skipped in either case while the reload is still
                // scheduled.
                if (baseResultInfo != null && getActivity() != null) {
                    ToastUtils.showToastWithFallback(getActivity(), baseResultInfo.getMessage());
                }
                refreshHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo info = null;
                try {
                    info = gson.fromJson(s,  BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view, inflater);
        return view;
    }

    @Override
    public void onReceive(String action, int enentCode, Bundle bundle) {
        // Any other action is ignored; the delay matches the one used after the cancel and
        // represent requests.
        if (action.equals("act_love_fans_pay_success")) {
            refreshHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    public boolean registerReceiver() {
        // Works with setBroadcastFilter, which adds the single action that onReceive checks for.
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("act_love_fans_pay_success");
    }

    /**
     * rid must be a decimal integer string, since the recharge button parses it with
     * Integer.parseInt before putting it in the extras.
     */
    private void showPayDialog(final String rid) {
        final AlertDialog payDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        View mblive_activefans_pay = LayoutInflater.from(getActivity()).inflate(R.layout.active_fans_pay_layout, null);
        // setContentView comes after show(), so the custom layout replaces the content AlertDialog
        // sets up when first shown; the window changes anchor it at the bottom at full width with
        // no decor padding.
        payDialog.show();
        Window window = payDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        payDialog.setContentView(mblive_activefans_pay);
        final ImageView pay_ali_checked = (ImageView) mblive_activefans_pay.findViewById(R.id.pay_ali_checked);
        final ImageView pay_wechat_checked = (ImageView) mblive_activefans_pay.findViewById(R.id.pay_wechat_checked);
        RelativeLayout rl_alipay = (RelativeLayout) mblive_activefans_pay.findViewById(R.id.rl_alipay);
        RelativeLayout rl_wechat = (RelativeLayout) mblive_activefans_pay.findViewById(R.id.rl_wechat);
        Button bt_recharge = (Button) mblive_activefans_pay.findViewById(R.id.bt_recharge);
        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_ali_checked.setVisibility(View.VISIBLE);
                pay_wechat_checked.setVisibility(View.GONE);
                payType = 160;
            }
        });
        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_ali_checked.setVisibility(View.GONE);
                pay_wechat_checked.setVisibility(View.VISIBLE);
                payType = 159;
            }
        });
        bt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBase user = NineShowApplication.currentUser;
                // When getFamily_module() returns 1, only a hint dialog is shown and no payment
                // activity starts.
                if (user != null && user.getFamily_module() == 1) {
                    new ParentsModleHintDialog(getActivity()).show();
                } else {
                    Intent payIntent = new Intent(getActivity(), TranslucentPayActivity.class);
                    Bundle b = new Bundle();
                    // count is fixed at "1" and type carries the method picked in this dialog,
                    // which stays 160 unless the rl_wechat row was tapped.
                    b.putString("count", "1");
                    b.putInt("type", payType);
                    b.putInt("formType", 10001);
                    b.putInt("rid", Integer.parseInt(rid));
                    payIntent.putExtras(b);
                    getActivity().startActivity(payIntent);
                }
            }
        });
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resetting on dismiss makes each new payment dialog start from 160, whatever was
                // picked last time.
                payType = 160;
            }
        });
    }

    private void showChargeDialog(TrueLoveAnchor.DataBean.ListBean bean) {
        final AlertDialog chgDlg = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        View mblive_activefans_charge = LayoutInflater.from(getActivity()).inflate(R.layout.mblive_activefans_charge, null);
        chgDlg.show();
        Window window = chgDlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        chgDlg.setContentView(mblive_activefans_charge);
        TextView tv_charge_title = (TextView) mblive_activefans_charge.findViewById(R.id.tv_charge_title);
        TextView tv_deadline = (TextView) mblive_activefans_charge.findViewById(R.id.tv_deadline);

        // With a null bean both texts keep what the layout gives them; otherwise Html.fromHtml
        // renders the font tags, so the nickname and the formatted expiry show in the accent
        // color.
        if (bean != null) {
            tv_charge_title.setText(Html.fromHtml("续费<font color=\"#FD265C\">" + bean.getNickname() + "</font>的真爱团"));
            tv_deadline.setText(Html.fromHtml("到期时间 : <font color=\"#FD265C\">" +
                    CommonUtils.formatTimestamp(bean.getExpire()) + "</font>"));
        }

        MZBannerView mMZBanner = mblive_activefans_charge.findViewById(R.id.banner);
        // The drawable ids themselves are the banner's page data, one page per entry of adImages,
        // each built by ActiveFansFragment's BannerItemHolder.
        List list = new ArrayList();
        for (int i = 0; i < adImages.length; i++) {
            list.add(adImages[i]);
        }
        mMZBanner.setIndicatorVisible(false);

        mMZBanner.setPages(list, new BannerHolderCreator<ActiveFansFragment.BannerItemHolder>() {
            @Override
            public ActiveFansFragment.BannerItemHolder createViewHolder() {
                return new ActiveFansFragment.BannerItemHolder();
            }
        });
        Button bt_recharge = (Button) mblive_activefans_charge.findViewById(R.id.bt_recharge);
        bt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The charge dialog closes before the payment dialog opens, so the two are never
                // shown together.
                chgDlg.dismiss();
                showPayDialog(bean.getRid());
            }
        });
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_true_love_list_layout, null);
    }

    @Override
    public void onRepresentChange(int roomID, int type) {
        // roomID and type go out as the rid and type parameters; success handling, parsing and the
        // delayed reload match onItemAction.
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomID);
        params.put("type", type);
        requestClient.getSigned("https://api.streamhub.example/api/truelove/setRepresent", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, BaseResultInfo baseResultInfo) {
                ToastUtils.showToastWithFallback(getActivity(),"网络请求失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s, BaseResultInfo baseResultInfo) {
                if (baseResultInfo != null && getActivity() != null) {
                    ToastUtils.showToastWithFallback(getActivity(), baseResultInfo.getMessage());
                }
                refreshHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo info = null;
                try {
                    info = gson.fromJson(s,  BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    private void initViews(View view, LayoutInflater inflater) {
        stateView = (StateView) view.findViewById(R.id.sv_state_view);
        stateView.setOnRefreshListener(this);
        // Both the title bar and the line_shadow view are made visible here rather than by the
        // layout.
        view.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        TextView title = (TextView) view.findViewById(com.rg.ui.R.id.title);
        title.setText("真爱主播");
        View leftBtn = (View) view.findViewById(com.zr8169.live.R.id.left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        ImageView right_btn = (ImageView) view.findViewById(R.id.iv_right);
        right_btn.setImageResource(R.drawable.mblive_lovefans_help_new);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // Skips opening the help page whenever CommonUtils.isTapThrottled600() returns
                // true.
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                intent.putExtra("url",  "https://www.streamhub.example/mobileapp/mobile_love");
                intent.putExtra("title", "真爱团");
                intent.putExtra("advertiseMentTitle", "真爱团");
                intent.putExtra("noShare", true);
                startActivity(intent);
            }
        });
        View titleBar =  view.findViewById(R.id.line_shadow);
        titleBar.setVisibility(View.VISIBLE);
        subscribeList = (ListView) view.findViewById(R.id.subscribe_list);
        footerView = inflater.inflate(R.layout.truelove_list_bottom_view_layout, null);
        // The footer is added before any adapter is set, which older ListView versions require;
        // updateList later toggles its visibility instead of removing it.
        subscribeList.addFooterView(footerView);
        // Image loading pauses while the user drags the list but keeps going during a fling.
        subscribeList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));
        // The first load starts during view creation, so stateView, subscribeList and footerView
        // must already be assigned above this call.
        loadAnchorList();
        NewsRemindManager.getInstans().delete("mine_anchor");
    }

    @Override
    public void onRecharge(TrueLoveAnchor.DataBean.ListBean mAnchorBean) {
        // Adapter callback for recharge; the chosen row feeds the charge dialog, whose button
        // passes that row's rid on to showPayDialog.
        showChargeDialog(mAnchorBean);
    }
}
