/*
 * Drives a family management menu. The launch arguments decide which rows show and whether the
 * bottom action means leaving or dissolving the family. Each row click either opens a sub-page in
 * SubPageActivity or fetches data first, and the bottom action goes through a confirm dialog to
 * one of two network calls. Views are bound in onCreateView and initArguments reads mtype, fid and
 * id in onActivityCreated, so the visibility changes always find bound views. Every request uses
 * the shared NSAsyncHttpClient, and onResume re-enables rows disabled on click and refreshes the
 * red dot on the audit row.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyHonor;
import com.ixvavel.sixninexiu.bean.FamilyManagerResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家族管理页面
 */
public class FamilyManagerFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleText;
    private TextView rightText;
    private RelativeLayout auditLayout;//审批
    private RelativeLayout noticeLayout;//公告
    private RelativeLayout posterLayout;//海报
    private RelativeLayout introduceLayout;//简介
    private RelativeLayout managerLayout;//成员管理
    private RelativeLayout memberTitleLayout;//成员头衔
    private TextView dissolveText;//解散家族
    private NSAsyncHttpClient netClient;
    /**
     * Holds the most recently created loading dialog; each request stores its own here, and its
     * callbacks dismiss whatever the field holds when they run.
     */
    private Dialog loadingDialog;
    /**
     * Parsed from the mtype argument; 4 and 5 take the leave path, any other value the dissolve
     * path, and onResume can overwrite it with 5.
     */
    private int memberType;
    private String familyId;
    /**
     * Sent as id only by signOutFamily.
     */
    private String userId;
    private ImageView auditDot;//家族审批的红点
    private static final String TAG = "FamilyManagerFragment";

    /**
     * Asks the server to dissolve the family with a signed POST: the token goes in the query
     * string, and fid and id go in the body. Code 200 reports the request was accepted and 6016
     * that one is already pending; every other code shows the awaiting-confirmation toast. A body
     * that isn't JSON shows the failure toast, and a null body shows nothing.
     */
    private void signOutFamily() {
        NSRequestParams params = new NSRequestParams();
        String apiUrl = "https://api.liveshow.example/family/familyManage/signoutFamily?" +
                "token=" + NineShowApplication.currentUser.getToken();
        params.put("fid", familyId);
        params.put("id", userId);
        Log.i(TAG, "解散家族id" + userId);
        netClient.postSigned(apiUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", true);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i(TAG, "responseString" + responseString);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (responseString != null) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            CommonUtils.showCustomToast("解散家族申请成功，请等待审批");
                        } else if (code == 6016) {
                            CommonUtils.showCustomToast("已提交过申请，请等待审批!");
                        } else {
                            CommonUtils.showCustomToast("正在申请中,等待家族成员的确认！");
                        }
                    } catch (Exception e) {
                        CommonUtils.showCustomToast("申请失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The dialog is dismissed without a toast, so a network failure ends silently.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Leaves the family with a signed GET that carries fid and token as parameters; unlike
     * signOutFamily, no user id is sent. Codes 200 and 5508 each have their own toast and any
     * other code shows the failure toast. A body that can't be parsed as JSON is dropped without a
     * message.
     */
    private void leaveFamily() {
        NSRequestParams params = new NSRequestParams();
        params.put("fid", familyId);
        params.put("token", NineShowApplication.currentUser.getToken());
        netClient.getSigned("https://api.liveshow.example/family/family/leavefamily", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", true);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (responseString != null) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            CommonUtils.showCustomToast("退出家族成功");
                        } else if (code == 5508) {
                            CommonUtils.showCustomToast("主播退出家族，请去web操作");
                        } else {
                            CommonUtils.showCustomToast("退出家族失败");
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Shows or hides the red dot on the audit row from the applyLists reply, and runs on every
     * onResume. No loading dialog is shown and onFailure does nothing, so a failed request keeps
     * the dot's previous state.
     */
    private void refreshAuditDot() {
        NSRequestParams params = new NSRequestParams();
        String apiUrl = "https://api.liveshow.example/family/familyManage/applyLists?" +
                "token=" + NineShowApplication.currentUser.getToken();
        params.put("fid", familyId);
        params.put("per_page", "0");
        netClient.postSigned(apiUrl, params, new BaseJsonHttpResponseHandler<FamilyManagerResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            // Runs before onSuccess or onFailure: Gson maps a non-empty body to
            // FamilyManagerResult, while an empty body or any parse exception yields null, which
            // onSuccess then ignores.
            @Override
            protected FamilyManagerResult parseResponse(String responseString,
                                                        boolean isFailure) {
                try {
                    Gson gson = new Gson();
                    FamilyManagerResult result = null;
                    if (!TextUtils.isEmpty(responseString)) {
                        result = gson.fromJson(responseString, FamilyManagerResult.class);
                        return result;
                    }
                } catch (Exception e) {
                    return null;
                }
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, FamilyManagerResult response) {
                // An error body with no data field (an expired session) leaves the dot unchanged too.
                if (response != null && response.getData() != null) {
                    // For example, a data list with three entries shows the dot and an empty list
                    // hides it.
                    if (response.getData().size() != 0) {
                        auditDot.setVisibility(View.VISIBLE);
                    } else {
                        auditDot.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, FamilyManagerResult errorResponse) {
            }
        });
    }

    /**
     * Reads the launch arguments and adjusts the menu for the caller's role. Integer.parseInt
     * throws NumberFormatException if mtype is missing or not numeric, so it must be passed as a
     * numeric string. For 4, four rows are hidden and the bottom text changes; for 5 only the text
     * changes; any other value keeps the full menu and the layout's text.
     */
    private void initArguments() {
        // The client is stored here for signOutFamily, leaveFamily and refreshAuditDot, so none of
        // them may run before this method.
        netClient = NSAsyncHttpClient.getInstance();
        Bundle bundle = getArguments();
        memberType = Integer.parseInt(bundle.getString("mtype"));
        familyId = bundle.getString("fid");
        userId = bundle.getString("id");
        if (memberType == 4) {
            //如果是家族成员
            noticeLayout.setVisibility(View.GONE);
            posterLayout.setVisibility(View.GONE);
            introduceLayout.setVisibility(View.GONE);
            memberTitleLayout.setVisibility(View.GONE);
            dissolveText.setText("退出家族");
        } else if (memberType == 5) {
            //如果是家族长老
            dissolveText.setText("退出家族");
        }
    }

    /**
     * Fetches the family's title settings and, on code 200, opens MemberTitleFragment with them
     * packed into a Serializable FamilyHonor. The row is disabled while the request runs so
     * repeated taps don't start more requests. A network failure re-enables it, and a successful
     * launch leaves it disabled until onResume.
     */
    protected void requestFamilyHonor() {
        memberTitleLayout.setEnabled(false);
        loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", true);
        loadingDialog.show();
        NSAsyncHttpClient netClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        String apiUrl = "https://api.liveshow.example/family/familyManage/honorList?" +
                "token=" + NineShowApplication.currentUser.getToken();
        // Appending "" turns a null familyId into the string "null" instead of a null value.
        params.put("fid", familyId + "");
        netClient.postSigned(apiUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                memberTitleLayout.setEnabled(true);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (responseString != null) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        FamilyHonor familyHonor = new FamilyHonor();
                        int code = obj.optInt("code");
                        if (code == 200) {
                            JSONObject dataObject = obj.optJSONObject("data");
                            familyHonor.setNow(dataObject.optString("now"));
                            // optBoolean gives false when isModify is missing.
                            familyHonor.setModify(dataObject.optBoolean("isModify"));
                            JSONObject familyhonorobj = dataObject.optJSONObject("familyHonor");
                            // With no familyHonor object, or one without family_id, only the
                            // argument's fid is set and l1 to l6 keep their defaults.
                            if (familyhonorobj == null || !familyhonorobj.has("family_id")) {
                                familyHonor.setFamily_id(familyId);
                            } else {
                                familyHonor.setFamily_id(familyhonorobj.optString("family_id"));
                                familyHonor.setL6(familyhonorobj.optString("l6"));
                                familyHonor.setL5(familyhonorobj.optString("l5"));
                                familyHonor.setL4(familyhonorobj.optString("l4"));
                                familyHonor.setL3(familyhonorobj.optString("l3"));
                                familyHonor.setL2(familyhonorobj.optString("l2"));
                                familyHonor.setL1(familyhonorobj.optString("l1"));
                            }
                            // The reply can arrive after the fragment has left its activity, so
                            // the activity is checked before starting the sub-page.
                            if (getActivity() != null) {
                                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                                intent.putExtra("CLASSFRAMENT", MemberTitleFragment.class);
                                Bundle sbundle = new Bundle();
                                sbundle.putSerializable("familyHonor", familyHonor);
                                intent.putExtra("familyHonorBundle", sbundle);
                                getActivity().startActivity(intent);
                                memberTitleLayout.setEnabled(false);
                            }
                        } else if (code == 411) {//你没有设置权限
                            ToastUtils.showToast(getActivity(), "亲,您没有设置权限！");
                        } else {//操作异常
                            ToastUtils.showToast(getActivity(), "操作异常！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initArguments runs here, after onCreateView has bound the views it hides and relabels.
        super.onActivityCreated(savedInstanceState);
        initArguments();
    }

    @Override
    public void onClick(View view) {
        // Each sub-page row opens SubPageActivity with the target fragment class under
        // CLASSFRAMENT and its arguments under bundle. It then disables itself so a second tap
        // can't open the page twice, and onResume enables it again on return.
        switch (view.getId()) {
            case R.id.audit://审批
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", FamilyManagerAuditFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mtype", String.valueOf(memberType));
                    bundle.putString("fid", familyId);
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                    auditLayout.setEnabled(false);
                }
                break;
            // The notice, poster and introduce rows share FamilyManagerEditFragment and differ
            // only by type 1, 2 or 3.
            case R.id.notice://公共设置
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", FamilyManagerEditFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    bundle.putString("fid", familyId);
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                    noticeLayout.setEnabled(false);
                }
                break;
            case R.id.poster://家族海报
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", FamilyManagerEditFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "2");
                    bundle.putString("fid", familyId);
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                    posterLayout.setEnabled(false);
                }
                break;
            case R.id.introduce://家族简介
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", FamilyManagerEditFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "3");
                    bundle.putString("fid", familyId);
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                    introduceLayout.setEnabled(false);
                }
                break;
            case R.id.manager://成员管理
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", FamilyMemberFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mtype", "" + memberType);
                    bundle.putString("fid", familyId);
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                    managerLayout.setEnabled(false);
                }
                break;
            case R.id.member_title://成员头衔
                // This row goes through the network first; requestFamilyHonor handles disabling
                // and re-enabling it.
                requestFamilyHonor();
                break;
            case R.id.dissolve://解散家族
                // Uses the same 4-or-5 test as showConfirmDialog, so the question asked matches
                // the call made on confirm.
                if (memberType == 4 || memberType == 5) {
                    showConfirmDialog("您确定要退出家族吗?");
                } else {
                    Log.i(TAG, "解散家族对话框");
                    showConfirmDialog("您确定要解散家族吗?");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // The base class inflates through createRootView. The fields are only bound after that,
        // so no listener or visibility change can run earlier.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        // Runs after initArguments on first show and again on every return from a sub-page;
        // re-enabling all six rows undoes the disabling done on click.
        super.onResume();

        auditLayout.setEnabled(true);
        noticeLayout.setEnabled(true);
        posterLayout.setEnabled(true);
        introduceLayout.setEnabled(true);
        managerLayout.setEnabled(true);
        memberTitleLayout.setEnabled(true);

        // When FamilyMemberFragment's static restoreManagerRole flag is set, memberType becomes 5
        // and the flag is cleared, so the override applies once per setting. Row visibility and
        // the bottom text set by initArguments are not touched here.
        if (FamilyMemberFragment.restoreManagerRole) {
            memberType = 5;
            FamilyMemberFragment.restoreManagerRole = false;
        }
        refreshAuditDot();
        if (!memberTitleLayout.isEnabled()) {
            memberTitleLayout.setEnabled(true);
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container here.
        return inflater.inflate(R.layout.family_manager_layout, null);
    }

    /**
     * Looks up every row, applies CommonUtils.resetView to each clickable one and routes all their
     * clicks to onClick. The title and right-hand text use ids from other resource packages, and
     * the audit dot gets no listener.
     */
    private void bindViews(View view) {
        titleText = (TextView) view.findViewById(com.rg.ui.R.id.title);
        titleText.setText(R.string.family_manager);
        rightText = (TextView) view.findViewById(com.zr8169.live.R.id.right_tv);
        rightText.setVisibility(View.GONE);
        auditLayout = (RelativeLayout) view.findViewById(R.id.audit);
        CommonUtils.resetView(auditLayout);
        auditLayout.setOnClickListener(this);
        noticeLayout = (RelativeLayout) view.findViewById(R.id.notice);
        CommonUtils.resetView(noticeLayout);
        noticeLayout.setOnClickListener(this);
        posterLayout = (RelativeLayout) view.findViewById(R.id.poster);
        CommonUtils.resetView(posterLayout);
        posterLayout.setOnClickListener(this);
        introduceLayout = (RelativeLayout) view.findViewById(R.id.introduce);
        CommonUtils.resetView(introduceLayout);
        introduceLayout.setOnClickListener(this);
        managerLayout = (RelativeLayout) view.findViewById(R.id.manager);
        CommonUtils.resetView(managerLayout);
        managerLayout.setOnClickListener(this);
        memberTitleLayout = (RelativeLayout) view.findViewById(R.id.member_title);
        CommonUtils.resetView(memberTitleLayout);
        memberTitleLayout.setOnClickListener(this);
        dissolveText = (TextView) view.findViewById(R.id.dissolve);
        CommonUtils.resetView(dissolveText);
        dissolveText.setOnClickListener(this);
        auditDot = (ImageView) view.findViewById(R.id.family_audit_dot);
    }

    /**
     * The callback decides at confirm time using the current memberType. With a logged-in user, 4
     * or 5 calls leaveFamily and anything else calls signOutFamily. For example, memberType 5 asks
     * the leave question, and confirming sends the leavefamily request. Cancel does nothing.
     */
    private void showConfirmDialog(String content) {
        CommonUtils.showConfirmDialog(getActivity(), "确定", "取消", content, AppConstants.REMIND_DIALOG_TYPE, false, new CommonUtils.ConfirmCallback() {
            @Override
            public void confirm(String weixinkefu) {
                Log.i("onClick", "confirm1");
                // With no current user the token can't be read, so LoginActivity is opened instead
                // of sending a request.
                if (NineShowApplication.currentUser != null) {
                    if (memberType == 4 || memberType == 5) {
                        leaveFamily();
                    } else {
                        signOutFamily();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void cancle() {

            }
        });
    }
}
