/*
 * Shows a live-room profile card for a tapped user or anchor and routes the card's buttons back to
 * the room screen. Setup runs through the BaseDialog hooks: initView binds the views, initDatas
 * derives the target uid and flags from the UserBean, setType picks the button set and may start
 * room-level info requests, and getDatas fetches the profile that setDatas renders. Most buttons
 * do nothing until that profile is stored in mPersonalInfo. Actions the dialog cannot finish
 * itself go out through OnPersonalCallback as numeric codes, and room info goes out through
 * OnUserInfoCallback. Pending handler work is dropped in onDismiss.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.adapter.BadgeCardAdapter;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.PersonalLabelAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.LabelBean;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.bean.PersonalInfoResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;
import com.ixvavel.sixninexiu.view.LabelsView;
import com.ixvavel.sixninexiu.view.RatioImageView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Codes sent to OnPersonalCallback: 1 once the profile has loaded, 2 for the more icon, 3 for @, 4
 * for gift, 5 for manage, 6 for kick out and 7 for forbid. The four codes for more, @, gift and
 * kick out are sent after the dialog has already been dismissed.
 */
@SuppressLint("WrongConstant")
public class PersonalInforDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mIvClose;
    private CircularImageView mIvHead;
    private TextView mTvName;
    private TextView mTvNum;
    private TextView mTvWatch;
    private ImageView mIvLevel;
    private TextView mTvAttention;
    private TextView mTvAt;
    private TextView mTvGift;
    private TextView mTvGreet;
    private TextView mTvDynamic;
    private TextView mTvBadge;
    private RecyclerView mRvDynamic;
    private RecyclerView mRvBadge;
    private ImageView mIvCardBg;
    private RatioImageView mIvBg;
    private FrameLayout mFlDynamic;
    private LabelsView mLvLabel;
    private LinearLayout mLlBadge;
    private TextView mTvPosition;
    private ImageView mIvPosition;
    private TextView mTvFamily;
    private TextView mTvSign;
    private View mViewLine;
    private LinearLayout mLlFamily;
    private ImageView mIvMore;
    private RelativeLayout mRlRoot;
    private FrameLayout mFlDynamicTop;
    private View mViewWidth;
    private LinearLayout mLlAge;
    private ImageView mIvAge;
    private ImageView mIvV;
    private TextView mTvAge;
    private LinearLayout mLlBottom;
    /**
     * Public, so code outside this class can read or change these two buttons.
     */
    public TextView mTvManage;
    private TextView mTvOut;
    public TextView mTvForbidden;
    private LinearLayout mLlTop;
    private HeadBoxView mHeadBoxView;

    /**
     * Stays null until a profile response reaches setDatas; onClick ignores every view except
     * close and root while it is null.
     */
    private PersonalInfoBean mPersonalInfo;

    private OnPersonalCallback onPersonalCallback;
    private OnUserInfoCallback onUserInfoCallback;

    /**
     * Bound to the thread that builds the dialog; cleared and set to null in onDismiss.
     */
    private Handler mHandler = new Handler();
    /**
     * Copied from UserBean.getType(); setType, initDialogBotton, setKickOutBtn and setManagerBtn
     * branch only on the values 1, 2, 3 and 8.
     */
    private int mType;
    private UserBean mUserBean;
    private UserBase mUserBase;
    /**
     * Stays 0 when the UserBean has no room info; passed to both room-level info requests.
     */
    private int mRid;
    private Context mContext;
    /**
     * Uid whose profile is loaded. A PK uid wins over the room artist uid and the UserBase uid. If
     * it is still 0, getDatas shows a toast and closes the dialog.
     */
    private long mUid;
    private boolean mIsRobot;
    private boolean mIsPkAnchor;
    /**
     * Set while a send-message check is in flight so that repeated greet taps start no second
     * request.
     */
    private boolean mIsLoadOut;
    private boolean mIsSelf;
    /**
     * Taken from the loaded profile (identity "2"), not from the UserBean. It chooses between the
     * host level icon with room number and the user level icon with account id.
     */
    private boolean mIsAnchor;
    /**
     * True when anchorOrUser is 4 or 6. Public, so other code can read it.
     */
    public boolean mIsRoomAnchor;

    /**
     * Private; instances are made only through create.
     */
    private PersonalInforDialog(@NonNull Context context, UserBean mUserBean) {
        super(context);
        mContext = context;
        this.mUserBean = mUserBean;
    }

    public static PersonalInforDialog create(Context context, UserBean mUserBean) {
        return new PersonalInforDialog(context, mUserBean);
    }

    /**
     * Receives the profile together with one of the action codes listed on the class.
     */
    public interface OnPersonalCallback {
        void onPersonalAction(PersonalInfoBean personalInfo, int type);
    }

    /**
     * getAnchorInfo calls this with type 1, the anchor info and a null MBUserInfo. getUserInfo
     * calls it with type 2, a null anchor info and the MBUserInfo.
     */
    public interface OnUserInfoCallback {
        void onUserInfoLoaded(DynamicAnchorInfo dynamicUserInfo, MBUserInfo mbUserInfo, int type);
    }


    /**
     * Adds the dialog animation style after the base window setup. A null window is left
     * untouched.
     */
    @Override
    protected void getWindows(Window window) {
        super.getWindows(window);
        if (window != null) {
            window.setWindowAnimations(R.style.dialogWindow_Anim);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_personal_infor;
    }

    @Override
    protected float setDialogWith() {
        return 1;
    }

    /**
     * initDatas, initEvents and setDatas read these fields, so they must be bound before those
     * methods run.
     */
    @Override
    protected void initView() {
        super.initView();
        mViewWidth = findViewById(R.id.view_width);
        mViewLine = findViewById(R.id.view_line);
        mIvBg = findViewById(R.id.iv_bg);
        mIvCardBg = findViewById(R.id.iv_card_bg);
        mIvMore = findViewById(R.id.iv_more);
        mIvClose = findViewById(R.id.iv_close);
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mIvLevel = findViewById(R.id.iv_level);
        mTvNum = findViewById(R.id.tv_num);
        mTvPosition = findViewById(R.id.tv_position);
        mIvPosition = findViewById(R.id.iv_position);
        mLlFamily = findViewById(R.id.ll_family);
        mLlBottom = findViewById(R.id.ll_bottom);
        mLlBadge = findViewById(R.id.ll_badge);
        mLlTop = findViewById(R.id.ll_top);
        mFlDynamic = findViewById(R.id.fl_dynamic);
        mFlDynamicTop = findViewById(R.id.fl_dynamic_top);
        mRlRoot = findViewById(R.id.rl_root);
        mTvFamily = findViewById(R.id.tv_family);
        mTvSign = findViewById(R.id.tv_sign);
        mLvLabel = findViewById(R.id.lv_label);
        mRvDynamic = findViewById(R.id.rv_dynamic);
        mRvBadge = findViewById(R.id.rv_badge);
        mTvAttention = findViewById(R.id.tv_attention);
        mTvAt = findViewById(R.id.tv_at);
        mTvGift = findViewById(R.id.tv_gift);
        mTvGreet = findViewById(R.id.tv_greet);
        mLlAge = findViewById(R.id.ll_age);
        mIvAge = findViewById(R.id.iv_age);
        mIvV = findViewById(R.id.iv_v);
        mTvAge = findViewById(R.id.tv_age);
        mTvManage = findViewById(R.id.tv_manage);
        mTvOut = findViewById(R.id.tv_out);
        mTvWatch = findViewById(R.id.tv_watch);
        mTvForbidden = findViewById(R.id.tv_forbidden);
        mTvDynamic = findViewById(R.id.tv_dynamic);
        mTvBadge = findViewById(R.id.tv_badge);
    }

    @Override
    protected void initDatas() {
        super.initDatas();

        // Posted so the width is read after the current message has finished. A zero width falls
        // back to the width cached in AppConfig. If neither is known, both blocks keep their
        // layout heights.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int width = mViewWidth.getWidth();
                if (width > 0) {
                    AppConfig.getInstance().setDialogWidth(width);
                }
                if (AppConfig.getInstance().getDialogWidth() > 0) {
                    int dialogWidth = AppConfig.getInstance().getDialogWidth();
                    // Each cell is a quarter of the width after a dp margin, plus 6 px. Example:
                    // width 1080 px at density 3 gives dpToPx(33) = 99, so (1080 - 99) / 4 + 6 =
                    // 245 + 6 = 251 px. For the badges, dpToPx(52) = 156 gives 231 + 6 = 237 px.
                    setPrivatechat(mFlDynamic, (dialogWidth - CommonUtils.dpToPx(mContext, 33)) / 4 + 6);
                    setPrivatechat(mLlBadge, (dialogWidth - CommonUtils.dpToPx(mContext, 52)) / 4 + 6);
                }
            }
        });

        // With no network the profile request is not expected to fill the card. After one second
        // the placeholder background is shown at the top block's height, as setFailure does.
        if (!NetworkUtils.isNetworkAvailable()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int height = mLlTop.getHeight();
                    if (height > 0) {
                        mIvCardBg.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvCardBg.getLayoutParams();
                        layoutParams.height = height;
                        mIvCardBg.setLayoutParams(layoutParams);
                    }
                }
            }, 1000);
        }
        // With a null UserBean nothing below runs: no request is sent, the name stays blank and
        // every flag keeps its default.
        if (mUserBean != null) {
            mType = mUserBean.getType();
            mUserBase = mUserBean.getUserBase();
            // The robot flag matters only to getRoomUserInfo.
            if (mUserBase != null && mUserBase.isRobot()) {
                mIsRobot = true;
            } else {
                mIsRobot = false;
            }
            if (mUserBean.getRoomInfo() != null) {
                mRid = mUserBean.getRoomInfo().getRid();
            }

            // PK 时使用对方主播的 uid
            if (mUserBean.getPkUid() != 0) {
                // Setting mIsPkAnchor here stops the anchor and user branches below from
                // overwriting mUid.
                mUid = mUserBean.getPkUid();
                mIsPkAnchor = true;
            }

            // Codes 4 and 6 take the name, avatar and uid from room info. Any other code takes
            // them from UserBase. If the chosen source is null, mUid stays 0 unless a PK uid was
            // set.
            if (mUserBean.getAnchorOrUser() == 4 || mUserBean.getAnchorOrUser() == 6) {
                mIsRoomAnchor = true;
                if (mUserBean.getRoomInfo() != null) {
                    mTvName.setText(!TextUtils.isEmpty(mUserBean.getRoomInfo().getNickname()) ? mUserBean.getRoomInfo().getNickname() : "");
                    GlideUtils.loadHeadAvatar(mContext, mUserBean.getRoomInfo().getHeadimage(), mIvHead);
                    if (!mIsPkAnchor) mUid = mUserBean.getRoomInfo().getArtistuid();
                }
            } else {
                mIsRoomAnchor = false;

                if (mUserBean.getUserBase() != null) {
                    mTvName.setText(!TextUtils.isEmpty(mUserBean.getUserBase().getNickname()) ? mUserBean.getUserBase().getNickname() : "");
                    GlideUtils.loadHeadAvatar(mContext, mUserBean.getUserBase().getHeadimage(), mIvHead);
                    if (!mIsPkAnchor) mUid = mUserBean.getUserBase().getUid();
                }
            }


            // A null current user counts as not self.
            if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == mUid) {
                mIsSelf = true;
            } else {
                mIsSelf = false;
            }

            // Viewing your own card hides the bottom action bar, the divider and the more icon,
            // and the section titles read "my" instead of "Ta".
            if (mIsSelf) {
                mTvDynamic.setText("我的动态");
                mTvBadge.setText("我的徽章");
                mLlBottom.setVisibility(View.GONE);
                mViewLine.setVisibility(View.GONE);
                mIvMore.setVisibility(View.GONE);
            } else {
                mTvDynamic.setText("Ta的动态");
                mTvBadge.setText("Ta的徽章");
                mLlBottom.setVisibility(View.VISIBLE);
                mViewLine.setVisibility(View.VISIBLE);
                mIvMore.setVisibility(View.VISIBLE);
            }

            // && binds tighter than ||, so the test reads (same room) || room anchor || viewer has
            // no rid || viewer rid is "0". A viewer with no current user counts as having no rid.
            String currentRid = NineShowApplication.currentUser != null ? NineShowApplication.currentUser.getRid() : null;
            // The room rid is an int turned into text before the compare. Example: room rid 5
            // matches a viewer rid of "5".
            if (mUserBean.getRoomInfo() != null && TextUtils.equals(mUserBean.getRoomInfo().getRid() + "", currentRid) || mIsRoomAnchor || TextUtils.isEmpty(currentRid)
                    || TextUtils.equals(currentRid, "0")) {
                // 私信按钮
                mTvGreet.setVisibility(View.VISIBLE);
            } else {
                mTvGreet.setVisibility(View.GONE);
            }
            // setType runs before getDatas. Both requests are asynchronous, and nothing orders
            // their responses.
            setType();
            getDatas();
        }
    }

    /**
     * All fourteen views send clicks to onClick. setKickOutBtn and setManagerBtn also set or clear
     * the listeners on mTvOut and mTvManage, so those two end up in whichever state was written
     * last.
     */
    @Override
    protected void initEvents() {
        super.initEvents();
        mIvV.setOnClickListener(this);
        mRlRoot.setOnClickListener(this);
        mTvWatch.setOnClickListener(this);
        mTvAttention.setOnClickListener(this);
        mFlDynamicTop.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mIvBg.setOnClickListener(this);
        mTvAt.setOnClickListener(this);
        mTvGift.setOnClickListener(this);
        mTvGreet.setOnClickListener(this);
        mTvManage.setOnClickListener(this);
        mTvOut.setOnClickListener(this);
        mTvForbidden.setOnClickListener(this);
    }

    /**
     * Any response, null included, goes to setDatas, which handles the failure display.
     */
    private void getDatas() {
        if (mUid == 0) {
            ToastUtils.showAppToast("参数错误!");
            dismiss();
            return;
        }
        ApiRequestHelper.getInstance().getPersonalInfo(1, mUid, new ApiCallbacks.PersonalInfoCallback() {
            @Override
            public void onResult(PersonalInfoResult result) {
                setDatas(result);
            }
        });
    }

    /**
     * Public, and not tied to the profile request. The uid is sent as a string together with the
     * robot flag and the room id.
     */
    public void getUserInfo() {
        ApiRequestHelper.getInstance().getRoomUserInfo(mIsRobot, String.valueOf(mUid), mRid, new ApiCallbacks.MBUserInfoCallback() {
            @Override
            public void onResult(MBUserInfo mbUserInfo) {
                if (onUserInfoCallback == null) return;
                onUserInfoCallback.onUserInfoLoaded(null, mbUserInfo, 2);
            }
        });
    }

    /**
     * Looks up the anchor only by mRid; mUid is not sent.
     */
    private void getAnchorInfo() {
        ApiRequestHelper.getInstance().getRoomAnchorInfo(mRid, new ApiCallbacks.DynamicAnchorCallback() {

            @Override
            public void onResult(DynamicAnchorInfo dynamicUserInfo) {
                if (onUserInfoCallback == null) return;
                onUserInfoCallback.onUserInfoLoaded(dynamicUserInfo, null, 1);
            }
        });
    }

    /**
     * A missing context, response or data, or views that are not yet bound, show the failure
     * background instead. On success the placeholder is hidden and listeners get code 1 before any
     * view is filled.
     */
    private void setDatas(PersonalInfoResult result) {
        if (mContext == null || result == null || result.getData() == null) {
            setFailure();
            return;
        }
        if (mTvName == null) {
            setFailure();
            return;
        }
        mIvCardBg.setVisibility(View.GONE);

        mPersonalInfo = result.getData();
        if (onPersonalCallback != null) {
            onPersonalCallback.onPersonalAction(mPersonalInfo, 1);
        }
        // Anything other than the exact string "2", null included, counts as not an anchor.
        if (TextUtils.equals(mPersonalInfo.getIdentity(), "2")) {
            mIsAnchor = true;
        } else {
            mIsAnchor = false;
        }
        // Dark text means already followed, pink "+关注" means not followed. sendAttentionUser uses
        // the same pair after it toggles.
        if (mPersonalInfo.isIsfollow()) {
            mTvAttention.setText("已关注");
            mTvAttention.setTextColor(Color.parseColor("#181818"));
        } else {
            mTvAttention.setText("+关注");
            mTvAttention.setTextColor(Color.parseColor("#ff638a"));
        }
        // 是否实名认证 就是 headimg_auth 如果 =1就是认证成功了
        mIvV.setVisibility(mPersonalInfo.getHeadimgAuth() == 1 ? View.VISIBLE : View.GONE);
        // level
        if (mIsAnchor) {
            // The level is turned into a string for CommonUtils. The room number and account id
            // are formatted with %s, so a null shows as "null".
            CommonUtils.setHostLevelIcon(mPersonalInfo.getLevel() + "", mIvLevel);
            mTvNum.setText(String.format("房间号：%s", mPersonalInfo.getRid()));
        } else {
            CommonUtils.setLevelIcon(mPersonalInfo.getUserlevel() + "", mIvLevel, mPersonalInfo.getUid() + "", mContext);
            mTvNum.setText(String.format("靓号：%s", mPersonalInfo.getAccountid()));
        }
        mIvLevel.setVisibility(View.VISIBLE);

        // fanclub 家族标签 为空就不显示
        // 家族的标签图片 和文字 显示在一起的
        if (!TextUtils.isEmpty(mPersonalInfo.getFamilyBadge())) {
            mTvFamily.setText(mPersonalInfo.getFamilyBadge());
            mLlFamily.setVisibility(View.VISIBLE);
        } else {
            mLlFamily.setVisibility(View.GONE);
        }
        // 个人签名 为空显示 还有 颜色是 public_normal_textcolor
        if (!TextUtils.isEmpty(mPersonalInfo.getSignature())) {
            mTvSign.setText(mPersonalInfo.getSignature());
            mTvSign.setTextColor(ContextCompat.getColor(mContext, R.color.hall_tab_selece_textcolor));
        } else {
            mTvSign.setText("靓得忘记签名~");
            mTvSign.setTextColor(ContextCompat.getColor(mContext, R.color.public_normal_textcolor));
        }

        // 个人位置
        String province = mPersonalInfo.getProvince();
        String city = mPersonalInfo.getCity();
        // Example: province "A", city "A" shows "A"; "A" and "B" shows "A B"; only one present
        // shows that one. When both are empty, the text is left unchanged and both icon and text
        // are hidden.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            // if province和city相同 就显示一个就可以 不相同 就都显示
            if (TextUtils.equals(province, city)) {
                mTvPosition.setText(province);
            } else {
                mTvPosition.setText(String.format("%s %s", province, city));
            }
        } else if (!TextUtils.isEmpty(province)) {
            mTvPosition.setText(province);
        } else if (!TextUtils.isEmpty(city)) {
            mTvPosition.setText(city);
        }
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            mIvPosition.setVisibility(View.GONE);
            mTvPosition.setVisibility(View.GONE);
        } else {
            mIvPosition.setVisibility(View.VISIBLE);
            mTvPosition.setVisibility(View.VISIBLE);
        }
        // 年龄和性别布局
        int age = mPersonalInfo.getAge();
        String sex = mPersonalInfo.getSex();
        // Age 0 or below hides only the number.
        if (age > 0) {
            mTvAge.setVisibility(View.VISIBLE);
            mTvAge.setText(String.valueOf(age));
        } else {
            mTvAge.setVisibility(View.GONE);
        }
        // Example: age 0 with sex "0" hides the whole pill. Age 0 with sex "2" shows the pill with
        // the icon and no number.
        if (age > 0 || TextUtils.equals(sex, "1") || TextUtils.equals(sex, "2")) {
            mLlAge.setVisibility(View.VISIBLE);
        } else {
            mLlAge.setVisibility(View.GONE);
        }

        // The background is set in every branch, even when the pill is hidden. An unknown sex
        // hides the icon and uses the neutral gradient.
        if (TextUtils.equals(sex, "1")) {//男
            mIvAge.setVisibility(View.VISIBLE);

            mIvAge.setImageResource(R.drawable.icon_personal_man);
            mLlAge.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_gradient_man));
        } else if (TextUtils.equals(sex, "2")) {//女
            mIvAge.setVisibility(View.VISIBLE);

            mIvAge.setImageResource(R.drawable.icon_personal_woman);
            mLlAge.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_gradient_woman));
        } else {
            mIvAge.setVisibility(View.GONE);
            mLlAge.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_gradient_no));
        }

        // Overwrites the name set in initDatas from the room info or UserBase.
        mTvName.setText(!TextUtils.isEmpty(mPersonalInfo.getNickname()) ? mPersonalInfo.getNickname() : "");
        // The frame view is created and loaded once per dialog. A later profile carrying a
        // different frame does not reload it.
        if (getViewType(mPersonalInfo.getHeadframe()) == 1) {
            if (mHeadBoxView == null) {
                mHeadBoxView = new HeadBoxView(mContext);
                mHeadBoxView.setHeadImage(mIvHead);
                mHeadBoxView.loadBoxImage(mPersonalInfo.getHeadframe());
            }
        }

        // Replaces the avatar loaded in initDatas with the 120 size image.
        GlideUtils.loadHeadAvatar(mContext, mPersonalInfo.getHeadimage120(), mIvHead);
        // Only the first background image is used. With none, mIvBg keeps whatever the layout gave
        // it.
        if (mPersonalInfo.getBackimg() != null && mPersonalInfo.getBackimg().size() > 0) {
            GlideUtils.loadWithResId(mContext, mPersonalInfo.getBackimg().get(0), mIvBg, R.drawable.icon_personal_default_bg);
        }
        setDynamicDatas(mPersonalInfo.getDynamicImg());
        setBadgeDatas(mPersonalInfo.getBadgeList());
        setLabelDatas(mPersonalInfo.getLabel(), mPersonalInfo.getInterest(), mPersonalInfo.getFansNum());
    }

    /**
     * Posted to mLlTop so its height is read after layout. The placeholder card background is
     * stretched to that height, and a height of 0 shows nothing.
     */
    private void setFailure() {
        if (mLlTop == null) return;
        mLlTop.post(new Runnable() {
            @Override
            public void run() {
                int height = mLlTop.getHeight();
                if (height > 0) {
                    mIvCardBg.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvCardBg.getLayoutParams();
                    layoutParams.height = height;
                    mIvCardBg.setLayoutParams(layoutParams);
                }
            }
        });
    }


    /**
     * 设置标签数据
     *
     * @param label    装备标签
     * @param interest 兴趣标签
     */
    private void setLabelDatas(List<LabelBean> label, List<LabelBean> interest, int fansNum) {
        // The fan count is always entry 0. selects holds the indexes of the fan entry and the
        // equipment labels, so interest labels are never selected. Example: fansNum 12, two
        // labels, one interest gives four entries and selects [0, 1, 2].
        List<String> list = new ArrayList<>();
        List<Integer> selects = new ArrayList<>();
        list.add(String.format("粉丝%s", fansNum));
        selects.add(0);
        if (label != null && label.size() > 0) {
            for (int i = 0; i < label.size(); i++) {
                list.add(label.get(i).getName());
                selects.add(i + 1);
            }
        }
        if (interest != null && interest.size() > 0) {
            for (int i = 0; i < interest.size(); i++) {
                list.add(interest.get(i).getName());
            }
        }
        mLvLabel.setLabels(list);
        mLvLabel.setSelects(selects);
    }

    /**
     * 设置动态图片数据
     *
     * @param dynamicImg 动态图片
     */
    private void setDynamicDatas(List<LabelBean> dynamicImg) {
        // A null list leaves the grid as it was.
        if (dynamicImg == null) return;
        List<LabelBean> datas = new ArrayList<>();
        // Pads up to four cells by inserting empty LabelBeans at the front of the list that was
        // passed in, which changes that list. Example: 1 image gives 3 blanks then the image, and
        // an empty list gives 4 blanks. With 4 or more images nothing is added, and every image is
        // shown in the 4-column grid.
        for (int i = 0; i < 4 - dynamicImg.size(); i++) {
            datas.add(new LabelBean());
        }
        dynamicImg.addAll(0, datas);
        BaseRecyclerAdapter<LabelBean> adapter = new PersonalLabelAdapter();
        mRvDynamic.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRvDynamic.setAdapter(adapter);

        adapter.setItems(dynamicImg);
    }

    /**
     * 设置徽章图片数据
     *
     * @param badgeList 徽章图片
     */
    private void setBadgeDatas(List<PersonalInfoBean.BadgeListBean> badgeList) {
        // A null list leaves the badge grid as it was. Every badge is shown 4 per row.
        if (badgeList == null) return;
        BaseRecyclerAdapter<PersonalInfoBean.BadgeListBean> adapter = new BadgeCardAdapter();
        mRvBadge.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRvBadge.setAdapter(adapter);
        adapter.setItems(badgeList);

    }

    @Override
    public void onClick(View v) {
        // The throttle is checked before the close test, so even close is ignored during the
        // throttle window.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        // Close and a tap on the root work before the profile loads. Every other view needs
        // mPersonalInfo.
        if (v.getId() == R.id.iv_close || v.getId() == R.id.rl_root) {
            dismiss();
            return;
        }
        if (mPersonalInfo == null) return;
        switch (v.getId()) {
            case R.id.iv_more:
                dismiss();
                if (onPersonalCallback != null) {
                    onPersonalCallback.onPersonalAction(mPersonalInfo, 2);
                }
                break;
            case R.id.tv_attention://关注
                sendAttentionUser();
                break;
            case R.id.tv_watch://去直播间
                openLiveRoom();
                break;
            // Both open the full profile page, with the anchor flag taken from identity "2".
            case R.id.fl_dynamic_top:
            case R.id.iv_bg://个人资料
                dismiss();
                PersonalInforActivity.start(mContext, TextUtils.equals(mPersonalInfo.getIdentity(), "2"), mPersonalInfo.getUid());
                break;
            case R.id.iv_v://打招呼
                dismiss();
                GreetDialog.create(mContext, mPersonalInfo).show();
                break;
            case R.id.tv_at://@
                dismiss();
                if (onPersonalCallback != null) {
                    onPersonalCallback.onPersonalAction(mPersonalInfo, 3);
                }
                break;
            case R.id.tv_greet://私信
                sendGreetChat();
                break;
            case R.id.tv_gift://赠送礼物
                dismiss();
                if (onPersonalCallback != null) {
                    onPersonalCallback.onPersonalAction(mPersonalInfo, 4);
                }
                break;
            // Manage and forbid keep the dialog open, unlike kick out, gift, @ and more.
            case R.id.tv_manage://设置管理员
                if (onPersonalCallback != null) {
                    onPersonalCallback.onPersonalAction(mPersonalInfo, 5);
                }
                break;
            case R.id.tv_out://踢出直播间
                dismiss();
                if (onPersonalCallback != null) {
                    onPersonalCallback.onPersonalAction(mPersonalInfo, 6);
                }
                break;
            case R.id.tv_forbidden://禁言
                if (onPersonalCallback != null) {
                    onPersonalCallback.onPersonalAction(mPersonalInfo, 7);
                }
                break;
        }
    }

    /**
     * Must be set before the profile response arrives, or the code 1 notice from setDatas is not
     * delivered.
     */
    public void setOnPersonalCallback(OnPersonalCallback onPersonalCallback) {
        this.onPersonalCallback = onPersonalCallback;
    }

    public void setOnUserInfoCallback(OnUserInfoCallback onUserInfoCallback) {
        this.onUserInfoCallback = onUserInfoCallback;
    }

    /**
     * 发送的打招呼
     */
    private void sendGreetChat() {
        // mIsLoadOut is cleared only in the callback after the null checks. Until then, further
        // taps return here.
        if (mPersonalInfo == null || mContext == null) return;
        if (mIsLoadOut) {
            return;
        }
        mIsLoadOut = true;
        ApiRequestHelper.getInstance().getSendMsgState(mPersonalInfo.getUid(), new ApiCallbacks.AcceptCallback() {
            @Override
            public void getData(int code, String msg) {
                if (mPersonalInfo == null || mContext == null) return;
                mIsLoadOut = false;
                // Code 200 broadcasts a C2C chat request with chat_type 3 and closes this card.
                // Code 600 shows a confirm dialog titled with the server message, and choosing
                // type 2 there sends the same broadcast. Any other code toasts a non-empty
                // message.
                if (code == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("chat_type", 3);

                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.C2C);
                    chatInfo.setId(mPersonalInfo.getUid());
                    // The remark name is preferred; an empty one falls back to the nickname.
                    chatInfo.setChatName(!TextUtils.isEmpty(mPersonalInfo.getRemark_name()) ? mPersonalInfo.getRemark_name() : mPersonalInfo.getNickname());
                    bundle.putSerializable(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
                    BroadcastManager.getInstance().sendBroadcast("action_hide_mblive_chat", bundle);
                    dismiss();

                } else if (code == 600) {
                    CurrencyDialog dialog = CurrencyDialog.create(mContext);
                    dialog.show();
                    dialog.setTitleText(msg)
                            .setOnClickCallback(new OnClickCallback() {
                                @Override
                                public void onClickType(int type) {
                                    if (type == 2) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("chat_type", 3);

                                        ChatInfo chatInfo = new ChatInfo();
                                        chatInfo.setType(TIMConversationType.C2C);
                                        chatInfo.setId(mPersonalInfo.getUid());
                                        chatInfo.setChatName(!TextUtils.isEmpty(mPersonalInfo.getRemark_name()) ? mPersonalInfo.getRemark_name() : mPersonalInfo.getNickname());
                                        bundle.putSerializable(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
                                        BroadcastManager.getInstance().sendBroadcast("action_hide_mblive_chat", bundle);
                                    }
                                }
                            });
                    // The profile dialog closes right after the confirm dialog opens. The confirm
                    // callback still reads mPersonalInfo from this instance.
                    dismiss();
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showAppToast(msg);
                }
            }
        });
    }


    /**
     * 发送的是否关注用户
     */
    private void sendAttentionUser() {
        // Sends 2 when already following and 1 when not, so each tap requests the opposite of the
        // current state.
        if (mPersonalInfo == null) return;
        ApiRequestHelper.getInstance().followUserInChat(mPersonalInfo.getUid(), mPersonalInfo.isIsfollow() ? 2 : 1, new ApiCallbacks.AcceptCallback() {
            @Override
            public void getData(int i, String msg) {
                if (mTvAttention == null) return;
                // Only a 200 flips the local follow flag and restyles the button. The server
                // message is toasted for every code.
                if (i == 200) {
                    mPersonalInfo.setIsfollow(!mPersonalInfo.isIsfollow());
                    if (mPersonalInfo.isIsfollow()) {
                        mTvAttention.setText("已关注");
                        mTvAttention.setTextColor(Color.parseColor("#181818"));
                        // Only for a room anchor outside PK: the room is told the follow
                        // succeeded, room types 8 and 10 also get a refresh broadcast, and the
                        // cached room info is marked followed. Unfollowing sends none of these.
                        if (!mIsPkAnchor && mIsRoomAnchor) {
                            if (mUserBean != null && mUserBean.getRoomInfo() != null) {
                                BroadcastManager.getInstance().sendBroadcast("action_attention_success", BroadcastDispatcher.DEFAULT_TYPE, null);
                                if (mUserBean.getRoomInfo().getRoomType() == 8 || mUserBean.getRoomInfo().getRoomType() == 10) {
                                    BroadcastManager.getInstance().sendBroadcast("action_refersh", BroadcastDispatcher.DEFAULT_TYPE, null);
                                }
                                mUserBean.getRoomInfo().setIsfollow(true);
                            }
                        }
                    } else {
                        mTvAttention.setText("+关注");
                        mTvAttention.setTextColor(Color.parseColor("#ff638a"));
                    }

                    // In PK the new follow state is broadcast in both directions, after the flip.
                    if (mIsPkAnchor) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_follow", mPersonalInfo.isIsfollow());
                        BroadcastManager.getInstance().sendBroadcast("action_is_pk_attention", bundle);
                    }
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showAppToast(msg);
                }
            }
        });
    }

    /**
     * 去直播间
     */
    private void openLiveRoom() {
        // Also runs the shared tap throttle, in addition to the check in onClick.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        // An empty room id does nothing and keeps the dialog open. The AnchorInfo passed on
        // carries only the rid.
        if (mPersonalInfo == null || TextUtils.isEmpty(mPersonalInfo.getRid())) return;
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setRid(mPersonalInfo.getRid());
        CommonUtils.enterAnchorRoom(mContext, anchorInfo);
        dismiss();
    }

    /**
     * Returns 0 for empty, "false" or "null" frame strings and 1 for anything else. Only 1 makes
     * setDatas create a HeadBoxView.
     */
    private int getViewType(String headFrame) {
        if (TextUtils.isEmpty(headFrame) || headFrame.equals("false") || headFrame.equals("null")) {
            return 0;
        }
        return 1;
    }


    /**
     * 给布局设置固定高度
     */
    private void setPrivatechat(View layout, int height) {
        // The view must sit in a LinearLayout, because its params are cast to
        // LinearLayout.LayoutParams. A null view is skipped.
        if (layout == null) return;
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) layout
                .getLayoutParams();

        para.height = height;
        layout.setLayoutParams(para);

    }

    /**
     * Watch is always hidden here. Type 3 shows follow, @ and gift and hides the three moderation
     * buttons. Types 1, 2 and 8 hide gift and show kick out and forbid. Type 1 alone also hides @
     * and follow and shows manage. Other types change only watch.
     */
    private void initDialogBotton() {
        ViewVisibilityUtils.setGone(mTvWatch);
        if (mType == 3) {
            // 关注
            ViewVisibilityUtils.setVisible(mTvAttention);
            // @
            ViewVisibilityUtils.setVisible(mTvAt);
            // 送礼
            ViewVisibilityUtils.setVisible(mTvGift);
            // 踢出直播间
            ViewVisibilityUtils.setGone(mTvOut);
            // 设置
            ViewVisibilityUtils.setGone(mTvManage);
            // 禁言
            ViewVisibilityUtils.setGone(mTvForbidden);
        } else if (mType == 8 || mType == 2 || mType == 1) {
            // 送礼
            ViewVisibilityUtils.setGone(mTvGift);
            // 踢出直播间
            ViewVisibilityUtils.setVisible(mTvOut);
            // 禁言
            ViewVisibilityUtils.setVisible(mTvForbidden);

            if (mType == 1) {
                ViewVisibilityUtils.setGone(mTvAt);
                ViewVisibilityUtils.setGone(mTvAttention);
                // 设置
                ViewVisibilityUtils.setVisible(mTvManage);
            } else {
                ViewVisibilityUtils.setVisible(mTvAt);
                // 关注
                ViewVisibilityUtils.setVisible(mTvAttention);
                // 设置
                ViewVisibilityUtils.setGone(mTvManage);
            }
        }
    }


    /**
     * 设置人员类型
     */
    private void setType() {
        // A PK anchor gets a fixed set of buttons (follow, watch, greet) and no room requests.
        // This also overrides the greet visibility chosen in initDatas.
        if (mUserBean == null) return;
        if (mIsPkAnchor) {
            ViewVisibilityUtils.setVisible(mTvAttention);
            ViewVisibilityUtils.setVisible(mTvWatch);
            ViewVisibilityUtils.setVisible(mTvGreet);
            ViewVisibilityUtils.setGone(mTvAt);
            ViewVisibilityUtils.setGone(mTvGift);
            ViewVisibilityUtils.setGone(mTvOut);
            ViewVisibilityUtils.setGone(mTvManage);
            ViewVisibilityUtils.setGone(mTvForbidden);
            return;
        }
        // anchorOrUser 4 or 6 requests anchor info. Type 1 takes the user path only for 5 or 7,
        // and other codes do nothing. Types 2, 3 and 8 send any other code down the user path.
        // Types outside 1, 2, 3 and 8 do nothing here.
        switch (mType) {
            case 1:

                if (mUserBean.getAnchorOrUser() == 4) {
                    //  点击房间内主播
                    getAnchorInfo();
                } else if (mUserBean.getAnchorOrUser() == 5 || mUserBean.getAnchorOrUser() == 7) {
                    //  点击房间内普通用户 与 官方用户
                    initDialogBotton();
                    setUserInfo();
                    getUserInfo();
                } else if (mUserBean.getAnchorOrUser() == 6) {
                    // 房间内 隐身主播点击排行榜
                    getAnchorInfo();
                }
                break;
            case 3:
                if (mUserBean.getAnchorOrUser() == 4) {
                    //  点击房间内主播
                    getAnchorInfo();
                } else if (mUserBean.getAnchorOrUser() == 6) {
                    getAnchorInfo();
                } else {
                    //  点击房间内用户
                    initDialogBotton();
                    setUserInfo();
                    getUserInfo();
                }
                break;
            case 8:
            case 2:
                if (mUserBean.getAnchorOrUser() == 4) {
                    //  点击房间内主播
                    getAnchorInfo();
                } else if (mUserBean.getAnchorOrUser() == 6) {
                    getAnchorInfo();
                } else {
                    //  点击房间内用户
                    initDialogBotton();
                    setUserInfo();
                    getUserInfo();
                }
                break;

        }

    }


    /**
     * 设置用户信息
     */
    private void setUserInfo() {
        // 设置踢人的按钮
        setKickOutBtn();
        // 设置管理员
        setManagerBtn();
    }

    /**
     * 设置踢人的按钮
     */
    private void setKickOutBtn() {
        // Kick out is grey and unclickable without a UserBase or outside types 1, 2 and 8.
        if (mTvOut == null) return;
        if (mUserBase == null) {
            mTvOut.setTextColor(ContextCompat.getColor(mContext, R.color.mbop_unable_text_color));
            mTvOut.setOnClickListener(null);
        } else {
            if (mType == 8 || mType == 2 || mType == 1) {
                mTvOut.setTextColor(ContextCompat.getColor(mContext, R.color.mbop_text_color));
                mTvOut.setOnClickListener(this);

            } else {
                mTvOut.setTextColor(ContextCompat.getColor(mContext, R.color.mbop_unable_text_color));
                mTvOut.setOnClickListener(null);
            }
        }
    }

    /**
     * 设置管理员
     */
    private void setManagerBtn() {
        // Only type 1 with a UserBase enables manage. A manager level above 0 shows the
        // remove-manager text, otherwise the set-manager text, and both stay clickable. Every
        // other case greys it out.
        if (mUserBase == null) {
            mTvManage.setTextColor(ContextCompat.getColor(mContext, R.color.mbop_unable_text_color));
            mTvManage.setOnClickListener(null);
        } else {
            switch (mType) {
                case 1:
                    if (mUserBase.getManagerLevel() > 0) {
                        mTvManage.setTextColor(ContextCompat.getColor(mContext, R.color.mbop_text_color));
                        mTvManage.setText(mContext.getResources().getString(R.string.mbop_out_manager));
                        mTvManage.setOnClickListener(this);
                    } else {
                        mTvManage.setTextColor(ContextCompat.getColor(mContext, R.color.mbop_text_color));
                        mTvManage.setText(mContext.getResources().getString(R.string.mbop_set_manager));
                        mTvManage.setOnClickListener(this);
                    }
                    break;
                default:
                    mTvManage.setTextColor(mContext.getResources().getColor(R.color.mbop_unable_text_color));
                    mTvManage.setOnClickListener(null);
                    break;
            }
        }
    }

    /**
     * Drops the width post and the one-second offline task so neither touches views after the
     * dialog closes. The handler is then nulled.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
