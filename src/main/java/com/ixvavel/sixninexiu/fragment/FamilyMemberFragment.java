/*
 * Shows a family's members to a manager and lets them change a member's rank or remove them.
 * Members arrive from the server page by page: onResume reloads page 0 and builds a new
 * FamilyMemberAdapter, and the scroll listener silently fetches the next page once the list comes
 * to rest at its end. Tapping a member opens a dialog whose rank rows depend on the viewer's
 * memberType and the member's mtype. Its confirm and kick buttons hand off to
 * SetMemberRoleClickListener and KickMemberClickListener, which read this fragment's fields and
 * call changeMember; on success changeMember updates the row in place through the adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyAuditDialogBean;
import com.ixvavel.sixninexiu.bean.FamilyMemberInfo;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Only the search button uses this fragment as its click listener.
 */
public class FamilyMemberFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FamilyManagerMemberFragment";
    private TextView searchButton;
    private View rootView;
    private TextView titleView;
    private TextView rightTextView;
    private StickyListHeadersListView memberListView;

    private NSAsyncHttpClient httpClient;
    private FamilyMemberAdapter memberAdapter;
    private List<FamilyMemberInfo> members;
    private String familyId;
    /**
     * Next page the scroll listener asks for; it is set to one past each page that loads
     * successfully.
     */
    private int pageIndex = 0;
    /**
     * True while the last row is visible; each successful load clears it, so the next page needs a
     * new bottom hit.
     */
    private boolean reachedBottom;
    /**
     * Honor names re-read from the adapter after each load; changeMember indexes them by grade
     * minus one.
     */
    private List<String> honorNames;

    private View loadingLayout;
    /**
     * Read once in initData. Its token goes on every request, and both dialog listeners do nothing
     * when it is null.
     */
    UserBase currentUser;
    /**
     * Rows of the rank dialog, cleared and rebuilt on each showManageDialog call; AuditRoleAdapter
     * holds this same list object.
     */
    private List<FamilyAuditDialogBean> auditItems;
    private LinearLayout searchLayout;

    /**
     * Index into gradeValues of the rank chosen in the dialog; showManageDialog resets it to the
     * member's current rank and row clicks overwrite it.
     */
    int selectedGradeIndex = 10;
    private String[] gradeNames;
    /**
     * Grade values from highest to lowest, so index k holds gradeNames.length - k; dialog row
     * positions use the same order.
     */
    List<Integer> gradeValues;
    /**
     * Member whose dialog is open; the listener classes and changeMember's success path read it
     * after the dialog is built.
     */
    FamilyMemberInfo selectedMember;
    /**
     * Viewer's own rank from the mtype argument: 4 gets a kick-only dialog, 5 and 6 get rank rows
     * with rules, and the listeners compare it with the member's rank.
     */
    int memberType;

    /**
     * False while a member request is in flight, so scrolling cannot start a second one; only a
     * successful response sets it back.
     */
    private boolean canLoadMore = true;
    /**
     * Wrapped in PauseOnScrollListener in bindViews, which passes these callbacks on to it.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The last row is visible when the visible range ends at the total, e.g. first 10 plus
            // 5 visible equals 15 items; an empty list never counts.
            if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                reachedBottom = true;
            } else {
                reachedBottom = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads only once scrolling settles at the bottom, and silently, so the loading
            // overlay stays hidden.
            if (reachedBottom && scrollState == SCROLL_STATE_IDLE && canLoadMore) {
                loadMembers(pageIndex, familyId, true);
            }

        }
    };

    /**
     * Sets familyId, memberType and the grade tables, so it must run before the first load and
     * before any dialog. A missing or non-numeric mtype argument throws here.
     */
    private void initData() {
        pageIndex = 0;
        httpClient = NSAsyncHttpClient.getInstance();
        Bundle bundle = getArguments();
        memberType = Integer.valueOf(bundle.getString("mtype"));
        familyId = bundle.getString("fid");
        currentUser = NineShowApplication.currentUser;
        gradeNames = getResources().getStringArray(R.array.grade_select);
        gradeValues = new ArrayList<>();
        // With six grade names this gives 6, 5, 4, 3, 2, 1.
        for (int i = gradeNames.length; i > 0; i--) {
            gradeValues.add(i);
        }
        auditItems = new ArrayList<FamilyAuditDialogBean>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists and before onResume triggers the first load.
        initData();
    }

    /**
     * Static, so it carries over to whichever instance resumes next; changeMember sets it after a
     * leadership handover and onResume consumes it.
     */
    public static boolean restoreManagerRole;

    /**
     * Static flag that changeMember sets true after a leadership handover; nothing in this class
     * clears it.
     */
    public static boolean needRefresh;

    @Override
    public void onClick(View v) {
        // Opens the search page in SubPageActivity with the same fid and with mtype as a string,
        // the same form as this fragment's own arguments. The button is disabled so it cannot
        // launch a second page, and onResume enables it again.
        if (R.id.family_search == v.getId()) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", FamilyManagerMemberSearchFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("fid", familyId);
                bundle.putString("mtype", memberType + "");
                intent.putExtra("bundle", bundle);
                getActivity().startActivity(intent);
                searchButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews needs the inflated root, so it runs before the view is returned.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept rootView from its container, so it has no parent left if it is added
        // to a container again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        searchButton.setEnabled(true);
        // After a handover the viewer now holds rank 5, so memberType is forced to 5 and the flag
        // is cleared before the reload.
        if (restoreManagerRole) {
            this.memberType = 5;
            restoreManagerRole = false;
        }
        // Each resume reloads page 0 with the overlay showing, which replaces the adapter and
        // restarts paging.
        loadMembers(0, familyId, false);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(com.rg.ui.R.id.title);
        titleView.setText("管理成员");

        rightTextView = (TextView) view.findViewById(com.zr8169.live.R.id.right_tv);
        rightTextView.setVisibility(View.GONE);

        searchButton = (TextView) view.findViewById(R.id.family_search);
        searchButton.setOnClickListener(this);

        searchLayout = (LinearLayout) view.findViewById(R.id.family_search_ll);
        searchLayout.setVisibility(View.GONE);

        loadingLayout = (View) view.findViewById(com.zr8169.live.R.id.loading_layout);

        memberListView = (StickyListHeadersListView) view.findViewById(R.id.lv_content);

        // PauseOnScrollListener pauses image loading during ordinary scrolling but not during
        // flings, and passes every event on to scrollListener.
        memberListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, scrollListener));
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // The member is stored before the dialog opens because the dialog's listeners read
                // selectedMember, not the position.
                if (members.size() != 0) {
                    selectedMember = members.get(position);
                    showManageDialog(selectedMember.getMtype(), selectedMember.getUid());
                }


            }
        });
    }

    /**
     * Builds and shows the manage dialog: a kick button and cancel, plus a rank list and confirm
     * unless memberType is 4. mType is the member's current rank as text and must parse as an
     * integer.
     */
    private void showManageDialog(String mType, final String uid) {
        if (auditItems != null) {
            auditItems.clear();
        }

        int screenWith = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Width is three quarters of the screen, e.g. 1080 pixels gives 810.
        windowParams.width = screenWith * 3 / 4;
        window.setAttributes(windowParams);
        View mView = getActivity().getLayoutInflater().inflate(R.layout.family_manager_dialog_layout, null);
        window.setContentView(mView);

        TextView title = (TextView) mView.findViewById(R.id.family_manager_tv);
        title.setText("管理成员");

        TextView leaveView = (TextView) mView.findViewById(R.id.family_manager_leave);
        leaveView.setText("踢出家族");
        if (null != getActivity()) {
            leaveView.setTextColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
        }
        TextView confirmView = (TextView) mView.findViewById(R.id.txt_standard_dialog_confirm);
        TextView cancelView = (TextView) mView.findViewById(R.id.txt_standard_dialog_cancel);
        View lineView = (View) mView.findViewById(R.id.dialog_line);

        ListView listView = (ListView) mView.findViewById(R.id.family_manager_listView);
        // Preselects the member's current rank. With n names and rank m the index is n - m, and
        // gradeValues at n - m holds m again, e.g. 6 names and rank 3 give index 3, which holds 3.
        selectedGradeIndex = gradeNames.length - Integer.parseInt(mType);

        // A rank 4 viewer only gets kick and cancel; the rank list, the divider and confirm are
        // hidden.
        if (memberType == 4) {
            listView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            confirmView.setVisibility(View.GONE);
        } else {

            // Rows run from the highest grade down, so row position p holds grade n - p, which
            // matches gradeValues index p.
            for (int i = gradeNames.length; i > 0; i--) {
                FamilyAuditDialogBean items = new FamilyAuditDialogBean();
                // For a rank 5 viewer, grades 5 and up get status 1 (grey text, no-choice dot,
                // clickable layout) and lower grades get status 2.
                if (memberType == 5) {
                    if (i > (5 - 1)) {
                        items.setDotStatus(1);
                        items.setFontStatus(1);
                        items.setIsClick(1);
                    } else {
                        items.setDotStatus(2);
                        items.setFontStatus(2);
                        items.setIsClick(2);
                    }
                } else if (memberType == 6) {
                    // A rank 6 viewer sees grades 6 and up as status 1 only when the member is
                    // below rank 5. For a member at rank 5 or above every row is status 2, which
                    // leaves grade 6 open for a handover.
                    if (Integer.parseInt(selectedMember.getMtype()) < 5) {
                        if (i > (6 - 1)) {
                            items.setDotStatus(1);
                            items.setFontStatus(1);
                            items.setIsClick(1);
                        } else {
                            items.setDotStatus(2);
                            items.setFontStatus(2);
                            items.setIsClick(2);
                        }
                    } else {
                        items.setDotStatus(2);
                        items.setFontStatus(2);
                        items.setIsClick(2);
                    }
                } else {

                    items.setDotStatus(2);
                    items.setFontStatus(2);
                    items.setIsClick(2);
                }
                //点亮显示对应等级
                if (Integer.parseInt(mType) == i) {
                    items.setDotStatus(3);
                }
                // gradeNames is zero-based, so grade i takes name i - 1.
                items.setSetGrade(gradeNames[i - 1]);
                this.auditItems.add(items);
            }


            final AuditRoleAdapter adpater = new AuditRoleAdapter(getActivity(), auditItems);
            listView.setAdapter(adpater);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is used directly as the gradeValues index because both
                    // lists run highest grade first.
                    selectedGradeIndex = position;
                    FamilyAuditDialogBean auditDialogBean = auditItems.get(position);
                    // For ranks 5 and 6, every dot is first reset to status 2 so that only the
                    // tapped row ends up at status 3.
                    if (memberType == 5) {
                        for (int i = 0; i < auditItems.size(); i++) {
                            auditItems.get(i).setDotStatus(2);
                        }
                    } else if (memberType == 6){
                        for (int i = 0; i < auditItems.size(); i++) {
                            auditItems.get(i).setDotStatus(2);
                        }
                    }
                    auditDialogBean.setDotStatus(3);
                    adpater.notifyDataSetInvalidated();
                    adpater.notifyDataSetChanged();
                }
            });
        }

        // Both listeners get the uid captured here; they read selectedMember and
        // selectedGradeIndex from the fragment when tapped.
        leaveView.setOnClickListener(new KickMemberClickListener(this, uid, dialog));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new SetMemberRoleClickListener(this, uid, dialog));
    }

    /**
     * Posts either a rank change (isSetRole true), using the grade in gradeValues at
     * selectedGradeIndex, or a removal of uid from familyId; the token travels in the query
     * string. The listener classes check currentUser and rank before calling it.
     */
    final void changeMember(final boolean isSetRole, String uid) {

        String url;
        NSRequestParams params = new NSRequestParams();
        if (isSetRole == true) {
            url = "https://api.liveshow.example/family/familyManage/setMembersHonor?token=" + currentUser.getToken();
            params.put("fid", familyId);
            params.put("type", String.valueOf(gradeValues.get(selectedGradeIndex)));
            params.put("uid", uid);
        } else {
            url = "https://api.liveshow.example/family/familyManage/kickoutFamily?token=" + currentUser.getToken();
            params.put("fid", familyId);
            params.put("uid", uid);
        }

        // The loading overlay covers the request and is hidden on both success and failure.
        httpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loadingLayout.setVisibility(View.GONE);
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        // getString throws when message is missing, so such a reply goes to the
                        // catch and shows the failure toast, even with code 200.
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            // On success the adapter row is updated in place rather than reloading
                            // the list; the second argument is 3 for a handover, 2 for other rank
                            // changes and 1 for a removal.
                            if (isSetRole) {
                                // 老族长想退位降为长老
                                if (memberType == 6
                                        && Integer.parseInt(selectedMember.getMtype()) == 5
                                        && gradeValues.get(selectedGradeIndex) == 6) {
                                    // The honor name is looked up at grade minus one, e.g. grade 6
                                    // reads honorNames index 5.
                                    memberAdapter.updateMemberType(
                                            selectedMember,
                                            3,
                                            gradeValues.get(selectedGradeIndex) + "",
                                            honorNames
                                                    .get(gradeValues
                                                            .get(selectedGradeIndex) - 1));

                                    // 需要保持5的老族长权限
                                    restoreManagerRole = true;

                                    // 对于当前老族长,降为了长老
                                    memberType = 5;
                                    needRefresh = true;

                                } else {
                                    // 需要刷ui
                                    memberAdapter
                                            .updateMemberType(
                                                    selectedMember,
                                                    2,
                                                    gradeValues.get(selectedGradeIndex) + "",
                                                    honorNames
                                                            .get(gradeValues
                                                                    .get(selectedGradeIndex) - 1));
                                }
                            } else {
                                // 需要刷ui
                                memberAdapter.updateMemberType(
                                        selectedMember,
                                        1,
                                        "",
                                        "");
                            }
                        } else if (code == 5003) {
                            CommonUtils.showCustomToast("长老数量已达上限,不能超过3人！");
                        } else if (code == 401) {
                            CommonUtils.showCustomToast("此成员已被其他管理踢除了!!!");
                        } else if (code == 403) {
                            CommonUtils.showCustomToast("操作重复!!!");
                        } else if(code == 6021){
                            CommonUtils.showCustomToast("此成员已被其他管理踢除了!!!");
                        } else{
                            // Any code not handled above goes to LoginErrorHelper with the
                            // server's message; 401 and 6021 share one toast.
                            LoginErrorHelper.showErrorDialog(getActivity(), code, message, null);
                        }
                    } catch (Exception e) {
                        // Catches malformed JSON, a missing message and any exception thrown while
                        // updating the row.
                        CommonUtils.showCustomToast("设置失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure only hides the overlay and shows no message.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Fetches one page for fid: page 0 rebuilds the adapter and later pages append to it. silent
     * skips the loading overlay and is used for loads triggered by scrolling.
     */
    private void loadMembers(final int page, String fid, final boolean silent) {
        // Cleared before the request and set again only in onSuccess, so after a failed load
        // scrolling fetches nothing until a later load succeeds.
        canLoadMore = false;
        NSRequestParams params = new NSRequestParams();
        params.put("fid", fid);
        params.put("page", page + "");
        if (currentUser != null) {
            params.put("token", currentUser.getToken());
        }
        httpClient.get("https://api.liveshow.example/family/family/getFamilyMember", params, new BaseJsonHttpResponseHandler<FamilyMemberResult>() {

            @Override
            protected FamilyMemberResult parseResponse(String rawJsonData, boolean isFailure) {
                try {
                    Gson gson = new Gson();
                    // An empty body, or JSON that Gson cannot map, yields null, which onSuccess
                    // treats as no members.
                    return TextUtils.isEmpty(rawJsonData) ? null : gson.fromJson(rawJsonData, FamilyMemberResult.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (!silent) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FamilyMemberResult response) {
                if (response != null) {
                    // Page 0 with data replaces the adapter. members and honorNames are re-read
                    // from the adapter so that the item click and changeMember use its lists.
                    if (page == 0 && response.getData() != null) {
                        // A page 0 without data falls through to the later-page branch, which shows
                        // the empty message.
                        response.getData().handlerResult();
                        // With no attached activity the adapter is not built, but the paging state
                        // below still advances.
                        if (getActivity() != null) {
                            memberAdapter = new FamilyMemberAdapter(getActivity(), response, true);
                            members = memberAdapter.getMembers();
                            honorNames = memberAdapter.getHonors();
                            memberListView.setAdapter(memberAdapter);
                        }
                    } else {
                        // Later pages merge honors and members into the existing adapter, each
                        // only when it is present.
                        if (response.getData() != null) {
                            response.getData().handlerResult();
                            if (response.getData().getHonor() != null) {
                                memberAdapter.addHonors(response.getData().getHonor());
                            }
                            if (response.getData().getMember() != null) {
                                memberAdapter.addMembers(response.getData().getMember());
                                members = memberAdapter.getMembers();
                                honorNames = memberAdapter.getHonors();
                            }

                        } else {
                            CommonUtils.showCustomToast("没有家族成员！");
                        }
                    }
                } else {
                    CommonUtils.showCustomToast("没有家族成员！");
                }
                if (!silent) {
                    loadingLayout.setVisibility(View.GONE);
                }
                canLoadMore = true;
                // pageIndex moves past the loaded page even when it brings no members, so a page 0
                // reload from onResume restarts paging.
                pageIndex = page + 1;
                reachedBottom = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyMemberResult errorResponse) {
                if (!silent) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        // Inflated with no parent; bindViews finds the title, search, loading and list views
        // inside it.
        return inflater.inflate(R.layout.family_member_layout, null);
    }

    /**
     * Rank list adapter for the manage dialog. It holds auditItems by reference, so status changes
     * made by a row click show after notifyDataSetChanged.
     */
    class AuditRoleAdapter extends BaseAdapter {
        List<FamilyAuditDialogBean> items;
        Context context;

        public AuditRoleAdapter(Context c, List<FamilyAuditDialogBean> it) {
            context = c;
            items = it;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its GradeViewHolder in its tag, so the view lookups happen only
            // when a row is first inflated.
            GradeViewHolder holder;
            View resultView = null;
            if (convertView == null) {
                holder = new GradeViewHolder();
                resultView = LayoutInflater.from(context).inflate(R.layout.family_manager_audit_dialog_item, null);
                holder.itemLayout = (LinearLayout) resultView.findViewById(R.id.family_dialog_item);
                holder.dotImage = (ImageView) resultView.findViewById(R.id.dot);
                holder.gradeText = (TextView) resultView.findViewById(R.id.setGrade);
                resultView.setTag(holder);
            } else {
                resultView = convertView;
                holder = (GradeViewHolder) convertView.getTag();
            }
            // The text, dot and colour all come from the item at position.
            holder.gradeText.setText(items.get(position).getSetGrade());

            FamilyAuditDialogBean itemValue = items.get(position);
            //图标的点设置
            if (itemValue.getDotStatus() == 1) {
                // Status 1 shows the no-choice dot, 2 the default dot and 3 the chosen dot; any
                // other value leaves the image a recycled view already had.
                holder.dotImage.setImageResource(R.drawable.choice_no);
            } else if (itemValue.getDotStatus() == 2) {
                holder.dotImage.setImageResource(R.drawable.choice_default);
            } else if (itemValue.getDotStatus() == 3) { //选中
                holder.dotImage.setImageResource(R.drawable.choice);
            }

            //图标文字深浅设置
            if (itemValue.getFontStatus() == 1) {
                // Font status 1 is grey and 2 is the normal family text colour; both colours come
                // from the fragment's activity.
                holder.gradeText.setTextColor(getActivity().getResources().getColor(R.color.family_dialog_item_grey));
            } else if (itemValue.getFontStatus() == 2) {
                holder.gradeText.setTextColor(getActivity().getResources().getColor(R.color.family_tv_color));
            }

            //点击控制
            if (itemValue.getIsClick() == 1) {
                // Status 1 makes the item layout clickable and focusable, and every other value
                // turns both off, so recycled rows are reset.
                holder.itemLayout.setClickable(true);
                holder.itemLayout.setFocusable(true);
            } else {
                holder.itemLayout.setClickable(false);
                holder.itemLayout.setFocusable(false);
            }

            return resultView;
        }

        /**
         * Holds the three views looked up once for each inflated row.
         */
        class GradeViewHolder {
            LinearLayout itemLayout;
            ImageView dotImage;
            TextView gradeText;
        }

    }

}
