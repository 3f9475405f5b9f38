/*
 * Runs a notification settings screen. Some switches store their values locally in NotifySettings
 * or ConfigStore, one mirrors a per-user status kept on a server, and a paged list shows
 * subscription entries fetched over HTTP. onCreateView restores each checkbox from storage before
 * it attaches checkedChangeListener, so restoring does not write values back. It then starts two
 * requests: page 0 of the subscription list, and the stranger talk status that sets
 * acceptCheckBox. Load-more calls loadPushList with pageIndex, which advances only when a page
 * returns rows. Tapping the accept row sends the opposite status through setStrangerTalkStatus,
 * and the checkbox changes only after the server confirms.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorSettingAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AcceptBean;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.FocusAnchorMsgSettingResultInfo;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.storage.NotifySettings;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class NotifyFragment extends BaseFragment {
    private CheckBox timeCheckBox, nightCheckBox, dayCheckBox;
    private CheckBox soundCheckBox, shockCheckBox, livemsgCheckBox,friendsNoticeCheckBox,strangerNoticeCheckBox;
    private CheckBox msgVoiceCheckBox,acceptCheckBox;
    private NotifySettings messageSettingManager;
    private View timeSettingLayout,acceptSettingLayout,acceptSettingView;
    private LinearLayout livemsgContentLayout,friendsNoticeLayout,voiceSettingLayout;
    private TextView titleView;

    private View loadingLayout;
    private PtrClassicFrameLayout ptrFrameLayout;
    private ListView listView;
    private TextView emptyView;
    private AnchorSettingAdapter pushAdapter;
    /**
     * Rows shown by pushAdapter. Pages are appended to this list, and nothing in this class clears
     * it.
     */
    private List<AnchorInfo> anchorList = new ArrayList<AnchorInfo>();
    /**
     * Next page to request on load-more. It advances only when a response contains rows.
     */
    private int pageIndex = 0;

    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.notify_setting_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        titleView = (TextView) view.findViewById(com.rg.ui.R.id.title);
        titleView.setText("通知管理");
        view.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);

        timeCheckBox = (CheckBox) view.findViewById(R.id.time_btn);
        nightCheckBox = (CheckBox) view.findViewById(R.id.night_btn);
        dayCheckBox = (CheckBox) view.findViewById(R.id.day_btn);
        soundCheckBox = (CheckBox) view.findViewById(R.id.sound_btn);
        shockCheckBox = (CheckBox) view.findViewById(R.id.shock_btn);
        livemsgCheckBox = (CheckBox) view.findViewById(R.id.livemsg_btn);
        friendsNoticeCheckBox = (CheckBox) view.findViewById(R.id.friends_notice_btn);
        strangerNoticeCheckBox = (CheckBox) view.findViewById(R.id.stranger_notic_cb);
        msgVoiceCheckBox = (CheckBox) view.findViewById(R.id.msg_voice_cb);
        acceptSettingLayout = view.findViewById(R.id.ll_accept_setting);

        acceptCheckBox = view.findViewById(R.id.msg_accept_cb);
        acceptSettingView = view.findViewById(R.id.v_accept_setting);
        // Shows checked until the reply from initBackButton's status request sets the real value.
        acceptCheckBox.setChecked(true);
        strangerNoticeCheckBox.setChecked(ConfigStore.getInstance().isStrangerMsgNotice());
        friendsNoticeCheckBox.setChecked(ConfigStore.getInstance().isFriendsMsgNotice());
        msgVoiceCheckBox.setChecked(ConfigStore.getInstance().isMsgNotice());
        livemsgContentLayout = (LinearLayout) view.findViewById(R.id.ll_livemsg_content);


        loadingLayout = view.findViewById(com.zr8169.live.R.id.loading_layout);
        emptyView = (TextView) view.findViewById(R.id.tv_nodata);

        friendsNoticeLayout = (LinearLayout) view.findViewById(R.id.ll_friends_notice);
        voiceSettingLayout = view.findViewById(R.id.ll_voice_setting);

        CommonUtils.resetView(voiceSettingLayout);
        CommonUtils.resetView(friendsNoticeLayout);

        // The dialog's confirm button stores true and its cancel button stores false in
        // ConfigStore, and the checkbox is set to match the stored choice.
        friendsNoticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    CommonUtils.showConfirmDialog(getActivity(), "提醒", "不提醒", "提醒/不提醒好友的新消息", 1, false, new CommonUtils.ConfirmCallback() {
                        @Override
                        public void cancle() {
                            ConfigStore.getInstance().setFriendsMsgNotice(false);
                            friendsNoticeCheckBox.setChecked(false);
                        }

                        @Override
                        public void confirm(String day) {
                            ConfigStore.getInstance().setFriendsMsgNotice(true);
                            friendsNoticeCheckBox.setChecked(true);
                        }
                    });
                }
            }
        });

        voiceSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    CommonUtils.showConfirmDialog(getActivity(), "提醒", "不提醒", "设置不提醒后24小时内不再提醒新消息", 1, false, new CommonUtils.ConfirmCallback() {
                        @Override
                        public void cancle() {

                        }

                        @Override
                        public void confirm(String day) {

                        }
                    });
                }
            }
        });

        // Switches the server-side stranger talk status: a checked box requests status 2, an
        // unchecked box requests status 1. The box itself changes only in setStrangerTalkStatus's
        // success path.
        acceptSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is dropped while CommonUtils.isTapThrottled600 returns true.
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                if (acceptCheckBox.isChecked()) {
                    setStrangerTalkStatus(false);
                } else {
                    setStrangerTalkStatus(true);
                }

            }
        });

        emptyView.setVisibility(View.GONE);

        ptrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) view.findViewById(R.id.listview);

        // Load-more is enabled, but checkCanDoRefresh below always returns false, so the list can
        // only grow at the bottom and cannot be pulled to refresh.
        ptrFrameLayout.setLoadMoreEnable(true);

        ptrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // After the first page loads this requests page 1, and it keeps requesting the
                // same page until that page returns rows.
                loadPushList(pageIndex);
            }
        });

        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });

        timeSettingLayout = view.findViewById(R.id.time_setting_layout);
        messageSettingManager = new NotifySettings(getActivity());
        // Stored codes: 0 unchecks the time switch and hides its panel, 1 checks the night box,
        // and 2 checks the day box. Any other value leaves all three boxes as the layout defines
        // them.
        int timeQuantum = messageSettingManager.getTimeQuantum();
        switch (timeQuantum) {
            case 0:
                timeCheckBox.setChecked(false);
                timeSettingLayout.setVisibility(View.GONE);
                break;
            case 1:
                timeCheckBox.setChecked(true);
                nightCheckBox.setChecked(true);
                break;
            case 2:
                timeCheckBox.setChecked(true);
                dayCheckBox.setChecked(true);
                break;

            default:
                break;
        }

        soundCheckBox.setChecked(messageSettingManager.isSound());
        shockCheckBox.setChecked(messageSettingManager.isShock());
        livemsgCheckBox.setChecked(messageSettingManager.isLiveMsg());
        // A disabled live-message setting hides its content area here with INVISIBLE, which keeps
        // its space, while setLivemsgEnabled hides it with GONE.
        if (!messageSettingManager.isLiveMsg()) {
            livemsgContentLayout.setVisibility(View.INVISIBLE);
        }

        // Listeners are attached only after the boxes are restored, so the restore neither writes
        // back to storage nor triggers the night/day cross-updates.
        timeCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        nightCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        dayCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        soundCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        shockCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        livemsgCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        loadPushList(0);

        initBackButton();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One listener serves all six local switches and dispatches on the view id. Each case writes
     * the new state to NotifySettings and, for the time boxes, keeps the other boxes consistent.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            switch (view.getId()) {
                case R.id.time_btn:
                    if (isChecked) {
                        // Turning the time limit on defaults to day. Setting dayCheckBox to true
                        // re-enters this listener for day_btn, which stores 2 again and keeps
                        // night unchecked.
                        timeSettingLayout.setVisibility(View.VISIBLE);
                        nightCheckBox.setChecked(false);
                        dayCheckBox.setChecked(true);
                        messageSettingManager.setTimeQuantum(2);
                    } else {
                        timeSettingLayout.setVisibility(View.GONE);
                        messageSettingManager.setTimeQuantum(0);
                    }
                    break;
                // Night and day stay exclusive. Checking night stores 1 and unchecks day, and
                // day's callback then sets night to true, which it already is, so no further
                // callback fires. Unchecking night checks day, which stores 2.
                case R.id.night_btn:
                    if (isChecked) {
                        messageSettingManager.setTimeQuantum(1);
                    }
                    dayCheckBox.setChecked(!isChecked);
                    break;
                case R.id.day_btn:
                    if (isChecked) {
                        // Unchecking day stores nothing itself. The quantum changes only through
                        // the night box that this line then checks.
                        messageSettingManager.setTimeQuantum(2);
                    }
                    nightCheckBox.setChecked(!isChecked);
                    break;
                case R.id.sound_btn:
                    messageSettingManager.setSound(isChecked);
                    break;
                case R.id.shock_btn:
                    messageSettingManager.setShock(isChecked);
                    break;
                case R.id.livemsg_btn:
                    setLivemsgEnabled(isChecked);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows or hides the live-message content area and stores the flag.
     */
    private void setLivemsgEnabled(boolean isEnabled) {
        livemsgContentLayout.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        messageSettingManager.setLiveMsg(isEnabled);
    }

    /**
     * 列表加载
     *
     * @param page
     */
    public void loadPushList(final int page) {
        // Fetches one page of subscription entries with a signed GET. On page 0 the rows go into
        // anchorList and a new adapter is set on the list. On later pages the rows are appended
        // and the existing adapter is notified.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        client.getSigned("https://api.liveapp.example/user/getPushSubscribeList", params, new BaseJsonHttpResponseHandler<FocusAnchorMsgSettingResultInfo>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FocusAnchorMsgSettingResultInfo response) {
                loadingLayout.setVisibility(View.GONE);
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                }
                // Only code 200 counts as success. Any other code with a parsed body shows that
                // code and its message, and a null body produces no further message here.
                if (response != null && response.getCode() == 200) {

                    if (response.getData() != null && response.getData().size() > 0) {
                        ptrFrameLayout.setVisibility(View.VISIBLE);
                        // Example: the first load requests 0, gets rows and moves pageIndex to 1.
                        // A load-more then requests 1, and if rows come back pageIndex becomes 2.
                        pageIndex++;
                        if (page == 0) {
                            anchorList.addAll(response.getData());
                            pushAdapter = new AnchorSettingAdapter(getActivity(), anchorList);
                            listView.setAdapter(pushAdapter);
                        } else {
                            if (anchorList != null) {
                                anchorList.addAll(response.getData());
                                pushAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // An empty first page replaces the list with the empty-state text. An
                        // empty later page only shows a "no more data" tip and leaves pageIndex
                        // unchanged.
                        if (page == 0) {//第一页没有数据
                            ptrFrameLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showTip(getActivity(), "没有更多数据");
                        }
                    }
                } else {
                    if (response != null) {
                        ToastUtils.showTip(getActivity(), "错误值：" + response.getCode() + response.getMessage());
                    }
                }
            }

            @Override
            public void onStart() {
                // The loading layout appears only for the first page and stays hidden during
                // load-more requests.
                if (page == 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FocusAnchorMsgSettingResultInfo response) {
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                }
                loadingLayout.setVisibility(View.GONE);
                ToastUtils.showTip(getActivity(), "网络异常，请求数据失败");
            }

            // Returns null for malformed JSON after showing a parse-error tip, which onSuccess
            // then treats as a missing body.
            @Override
            protected FocusAnchorMsgSettingResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                FocusAnchorMsgSettingResultInfo userResultInfo = null;
                try {
                    userResultInfo = gson.fromJson(rawJsonData, FocusAnchorMsgSettingResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showTip(getActivity(), "数据解析异常，请重试");
                }
                return userResultInfo;
            }

        });
    }

    private void initBackButton(){
        // Reads the current user's stranger talk status and sets acceptCheckBox from it: status 1
        // checks the box, and any other status unchecks it. Without a logged-in user it shows a
        // login prompt and sends nothing.
        if(NineShowApplication.currentUser == null){
            ToastUtils.showToast(getActivity(),"请您先登录！");
            return;
        }

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", NineShowApplication.currentUser.getUid());
        client.get("https://api.liveapp.example/user/getStrangerTalkStatus", params, new BaseJsonHttpResponseHandler<AcceptBean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AcceptBean response) {
                Logger.logError("打印获取状态" + rawJsonResponse);
                // A reply without data or with a code other than 200 leaves the box as it was.
                if (null != response && null != response.getData() && response.getCode() == 200) {
                    if(response.getData().getStatus() == 1 ) {
                        acceptCheckBox.setChecked(true);
                    }else{
                        acceptCheckBox.setChecked(false);
                    }
                }
            }

            // On failure nothing changes, so the box keeps the checked state set in onCreateView.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AcceptBean response) {
            }

            @Override
            protected AcceptBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AcceptBean userResultInfo = null;
                try {
                    userResultInfo = gson.fromJson(rawJsonData, AcceptBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return userResultInfo;
            }

        });
    }

    //设置接受开关
    private void setStrangerTalkStatus(boolean visible) {
        // Requires a logged-in user; without one it shows a login prompt and sends nothing. Sends
        // status 1 when visible is true and 2 when it is false.
        if(NineShowApplication.currentUser == null){
            ToastUtils.showToast(getActivity(),"请您先登录！");
            return;
        }

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if(visible) {
            params.put("status", 1);
        }else{
            params.put("status", 2);
        }
        client.post("https://api.liveapp.example/user/setStrangerTalkStatus", params, new BaseJsonHttpResponseHandler<AcceptBean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AcceptBean response) {
                Logger.logError("打印获取状态" + rawJsonResponse);
                // On code 200 with data, a success toast is shown and the box is set to match
                // visible. Otherwise a failure toast is shown and the box is left unchanged.
                if (null != response && null != response.getData() && response.getCode() == 200) {
                    if(visible){
                        ToastUtils.showToast(getActivity(),"开启成功");
                    }else{
                        ToastUtils.showToast(getActivity(),"关闭成功");
                    }
                    acceptCheckBox.setChecked(visible);
                }else {
                    ToastUtils.showToast(getActivity(),"操作失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AcceptBean response) {
                // On a network failure the box also keeps its previous state.
                ToastUtils.showToast(getActivity(),"操作失败，网络请求失败");

            }

            // Parse errors are only printed, so onSuccess receives null and reports the operation
            // as failed.
            @Override
            protected AcceptBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AcceptBean userResultInfo = null;
                try {
                    userResultInfo = gson.fromJson(rawJsonData, AcceptBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return userResultInfo;
            }

        });
    }




    @Override
    public String getFragmentTag() {
        return "消息设置";
    }
}
