/*
 * Drives the PK ceremony area of a live room. The first CeremonyBean inflates a layout into the
 * given container and binds its views; each later bean refreshes scores, names, avatars, progress
 * and the countdown. A display mode, showPkType, is derived from the bean's switch flag and its
 * show flag, and it picks the ceremony panel, the banner, or neither. updatePkState later flips
 * only the switch half of that mode. A Handler runs a one-second countdown and a four-second
 * auto-hide of the panel. Banner pages are rebuilt only when the mode or the type changes.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.BannerShowEntity;
import com.ixvavel.sixninexiu.bean.CeremonyBean;
import com.ixvavel.sixninexiu.bean.SalvageBean;
import com.ixvavel.sixninexiu.bean.SalvageDataBean;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.view.CircleImageFrameView;
import com.ixvavel.sixninexiu.view.banner.BGABanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the close button, the details icon and both union blocks.
 * startTimers attaches these listeners only after inflation has bound the views.
 */
public class PkCeremonyManager implements View.OnClickListener {



    /**
     * MSG_HIDE_CEREMONY triggers the collapse animation and MSG_COUNTDOWN one countdown tick.
     * Every sender except the tick itself checks hasMessages first, so only one tick chain runs at
     * a time.
     */
    private static final int MSG_HIDE_CEREMONY = 0;
    private static final int MSG_COUNTDOWN = 1;

    /**
     * Set only by the Activity constructor and used for inflation, animations and image loading.
     * release nulls it, after which updateCeremony returns at once.
     */
    private Context context;
    private LiveRoomFragment fragment;
    /**
     * Supplied by the caller. inflateCeremonyView clears it and adds the ceremony layout as its
     * only child.
     */
    private RelativeLayout container;
    private View rootView;
    private BGABanner banner;
    private LinearLayout llCeremony;
    private LinearLayout llUnionLeft, llUnionRight;

    private ImageView ivClose;
    private ImageView ivDetails;
    private TextView tvStage;
    private TextView tvCurrentLeftNum, tvCurrentRightNum;
    private ProgressBar progressBar;
    private TextView tvTotalLeftNum, tvTotalRightNum;
    private CircleImageFrameView ivHeadLeft, ivHeadRight;
    private TextView tvNameLeft;

    private CircleImageFrameView ivHeadLeftOne, ivHeadLeftTwo, ivHeadLeftThree;
    private TextView tvTime;
    private CircleImageFrameView ivHeadRightOne, ivHeadRightTwo, ivHeadRightThree;
    private TextView tvNameRight;

    /**
     * Set only by a format "3" bean and null before one arrives. The union click handlers do
     * nothing while the value is empty.
     */
    private String leftFid, rightFid;
    private String unionId;
    private int unionIndex;

    /**
     * Created lazily by getInstance through the private constructor, so it has no context or
     * container of its own.
     */
    private static PkCeremonyManager instance;
    /**
     * Hold the current and previous type. updateBanner runs only when this pair, or the showPkType
     * pair, differs.
     */
    private int type;
    private int prevType;


    /**
     * Modes: 0 shows nothing; 1 shows the panel with a static banner page; 2 shows the panel with
     * a static and an animated page; 3 shows the banner with only the animated page.
     * prevShowPkType keeps the value from before the latest update.
     */
    private int showPkType;
    private int prevShowPkType;
    private String succResult; //胜利还是失败  只有在剩余时间为零是才用此做判断赋值
    private int haveTime; // 剩余时间
    private boolean natOnOff; //是否开启PK 仪式门


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, so
     * construction must happen on a Looper thread. release sets this field to null.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CEREMONY:
                    hideCeremonyPanel();
                    break;
                case MSG_COUNTDOWN:
                    updateCountdown();
                    break;
            }
        }
    };

    /**
     * Used only by getInstance, so every view and context field stays null in that instance.
     */
    private PkCeremonyManager() {
    }

    //每秒刷新倒计时
    private void updateCountdown() {
        if (tvTime != null) {
            // While time remains, each tick takes one second off, redraws the label and posts the
            // next tick, so the chain ends by itself at zero. For example, haveTime 3 gives ticks
            // showing 2, 1 and 0, and a fourth tick reaches the result branch.
            if (haveTime > 0) {
                haveTime -= 1;
                tvTime.setText(String.format("剩余时间：%s", CommonUtils.formatDuration(haveTime)));
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            } else {
                // At zero the label shows the result: an empty succ shows 00:00, "1" shows win VS
                // loss and "0" loss VS win. Any other value leaves the last text in place.
                if (TextUtils.isEmpty(succResult)) {
                    tvTime.setText("剩余时间：00:00");
                } else {
                    if (TextUtils.equals(succResult, "1")) {
                        tvTime.setText("胜VS负");
                    } else if (TextUtils.equals(succResult, "0")) {
                        tvTime.setText("负VS胜");
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isTapThrottled600())  //避免连续点击
            return;
        // Close collapses the panel at once. Each union block opens the page for its own side's
        // fid.
        switch (view.getId()) {
            case R.id.iv_close:
                hideCeremonyPanel();
                break;
            case R.id.ll_union_left:
                openUnionPage(leftFid);
                break;
            case R.id.ll_union_right:
                openUnionPage(rightFid);
                break;
        }
    }

    /**
     * Creates the shared instance on first use under a class lock, checking for null again inside
     * the lock. That instance has no context, so its updateCeremony calls return immediately.
     */
    public static PkCeremonyManager getInstance() {
        if (instance == null) {
            synchronized (PkCeremonyManager.class) {
                if (instance == null)
                    instance = new PkCeremonyManager();
            }
        }
        return instance;
    }


    private void initUnionInfo() {
        if (!TextUtils.isEmpty(unionId)){
            int index = unionIndex;
        }
    }

    private void checkUnionInfo() {
        if (TextUtils.isEmpty(unionId)){

        }

    }

    /**
     * Runs once, right after the first full update inside inflateCeremonyView. This order ensures
     * the listeners attach to bound views and showPkType already reflects the first bean. In modes
     * 1 and 2 the panel collapses to the banner after 4 seconds.
     */
    private void startTimers() {
        ivClose.setOnClickListener(this);
        ivDetails.setOnClickListener(this);
        llUnionLeft.setOnClickListener(this);
        llUnionRight.setOnClickListener(this);
        if (handler != null) {
            if (showPkType==1||showPkType==2)  //仅在 showPkType==1||showPkType==2 时延迟收起仪式面板
                handler.sendEmptyMessageDelayed(MSG_HIDE_CEREMONY, 4000);
        }
        // The hasMessages check keeps a tick already posted by updateCeremony from being doubled,
        // which would make the countdown run twice as fast.
        if (handler != null && !handler.hasMessages(MSG_COUNTDOWN))
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }


    /**
     * Opened by a tap on the static banner page. The banner is hidden and the panel shown when the
     * stretch animation starts. No auto-hide is scheduled here, so the panel stays until it is
     * closed.
     */
    private void showCeremonyPanel() {
        if (context != null && llCeremony != null && banner != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_stretch);
            llCeremony.setAnimation(animation);
            llCeremony.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    banner.setVisibility(View.GONE);
                    llCeremony.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    /**
     * Removes the pending auto-hide first, so a manual close is not followed by a second collapse
     * four seconds later. The banner is swapped in, reset to its first page, only when the zoom
     * animation ends.
     */
    private void hideCeremonyPanel() {
        if (context != null && llCeremony != null && banner != null) {
            if (handler != null)
                handler.removeMessages(MSG_HIDE_CEREMONY);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_zoom);
            llCeremony.setAnimation(animation);
            llCeremony.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llCeremony.setVisibility(View.GONE);
                    banner.setVisibility(View.VISIBLE);
                    banner.setCurrentItem(0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    public void updateCeremony(CeremonyBean ceremony) {
        // A null context covers both a released manager and the getInstance instance.
        if (ceremony == null || context == null) return;
        // A manager that has a container but no inflated rootView inflates it here and returns,
        // because inflateCeremonyView runs this update again once every view is bound. All view
        // fields are bound only in inflateCeremonyView, so continuing past this point would
        // dereference null views.
        if (rootView == null && container != null) {
            inflateCeremonyView(ceremony);
            return;
        }
        // format picks the layout. "3" is a union PK with union blocks, family names and member
        // avatars; any other value uses nicknames. "1" and "3" show current and total votes, "2"
        // shows only votes in the lower row, and "4" shows votes and points. Any other format
        // leaves the score rows as they were.
        String format = ceremony.getFormat();

        if (TextUtils.equals(format, "3")) {
            llUnionLeft.setVisibility(View.VISIBLE);
            llUnionRight.setVisibility(View.VISIBLE);
        } else {
            llUnionLeft.setVisibility(View.GONE);
            llUnionRight.setVisibility(View.GONE);
        }

        //刷新 进度条的信息
        progressBar.setProgress(ceremony.getPercent());
        //刷新 时间和输赢信息（判断剩余时间时也要多用到这两个字段）
        succResult = ceremony.getSucc();
        // succ and haveTime are kept in fields because later countdown ticks read them. A positive
        // haveTime starts ticking only when no tick is pending, so one chain stays alive.
        haveTime = ceremony.getHaveTime();
        if (haveTime > 0) {
            tvTime.setText(String.format("剩余时间：%s", CommonUtils.formatDuration(haveTime)));
            if (handler != null && !handler.hasMessages(MSG_COUNTDOWN))
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        } else {
            // Shows the same result text as updateCountdown, for a bean that arrives with no time
            // left.
            if (TextUtils.isEmpty(succResult)) {
                tvTime.setText("剩余时间：00:00");
            } else {
                if (TextUtils.equals(succResult, "1")) {
                    tvTime.setText("胜VS负");
                } else if (TextUtils.equals(succResult, "0")) {
                    tvTime.setText("负VS胜");
                }
            }
        }

        //刷新 阶段 头像 名称 基础信息
        tvStage.setText(TextUtils.isEmpty(ceremony.getStage()) ? "" : ceremony.getStage());
        // Getters with the race prefix hold the opposing side throughout, which is always drawn on
        // the right.
        GlideUtils.loadHeadAvatar(context, ceremony.getHeadimg(), ivHeadLeft);
        GlideUtils.loadHeadAvatar(context, ceremony.getRaceheadimg(), ivHeadRight);


        if (TextUtils.equals(format, "3")) {  //格式 format : 为3 为公会PK 否则 为个人端
            leftFid = ceremony.getFid();
            rightFid = ceremony.getRacefid();
            tvNameLeft.setText(TextUtils.isEmpty(ceremony.getFname()) ? "" : ceremony.getFname());
            tvNameRight.setText(TextUtils.isEmpty(ceremony.getRacefname()) ? "" : ceremony.getRacefname());
            // Shows up to three member avatars per side. A null or empty list leaves the previous
            // avatars and their visibility untouched.
            loadHeadImages(ceremony.getImgArr(), ivHeadLeftOne, ivHeadLeftTwo, ivHeadLeftThree);
            loadHeadImages(ceremony.getRaceImgArr(), ivHeadRightOne, ivHeadRightTwo, ivHeadRightThree);
        } else {
            tvNameLeft.setText(TextUtils.isEmpty(ceremony.getNickname()) ? "" : ceremony.getNickname());
            tvNameRight.setText(TextUtils.isEmpty(ceremony.getRacenickname()) ? "" : ceremony.getRacenickname());
        }

        if (TextUtils.equals(format, "1") || TextUtils.equals(format, "3")) {  //当前票数与总票数
            tvCurrentLeftNum.setVisibility(View.VISIBLE);
            tvCurrentRightNum.setVisibility(View.VISIBLE);
            tvTotalLeftNum.setVisibility(View.VISIBLE);
            tvTotalRightNum.setVisibility(View.VISIBLE);

            // An empty score shows the bare label. For example, score "" gives "票数：" while "12"
            // gives "票数：12张".
            tvCurrentLeftNum.setText(TextUtils.isEmpty(ceremony.getScore()) ? "票数：" : String.format("票数：%s张", ceremony.getScore()));
            tvCurrentRightNum.setText(TextUtils.isEmpty(ceremony.getRacescore()) ? "票数：" : String.format("票数：%s张", ceremony.getRacescore()));
            tvTotalLeftNum.setText(TextUtils.isEmpty(ceremony.getAllscore()) ? "总票数：" : String.format("总票数：%s张", ceremony.getAllscore()));
            tvTotalRightNum.setText(TextUtils.isEmpty(ceremony.getAllracescore()) ? "总票数：" : String.format("总票数：%s张", ceremony.getAllracescore()));
        } else if (TextUtils.equals(format, "2")) {  //仅票数
            tvCurrentLeftNum.setVisibility(View.GONE);
            tvCurrentRightNum.setVisibility(View.GONE);
            tvTotalLeftNum.setVisibility(View.VISIBLE);
            tvTotalRightNum.setVisibility(View.VISIBLE);

            // In format "2" the lower row shows score and racescore in place of the totals.
            tvTotalLeftNum.setText(TextUtils.isEmpty(ceremony.getScore()) ? "票数：" : String.format("票数：%s张", ceremony.getScore()));
            tvTotalRightNum.setText(TextUtils.isEmpty(ceremony.getRacescore()) ? "票数：" : String.format("票数：%s张", ceremony.getRacescore()));

        } else if (TextUtils.equals(format, "4")) {  //票数与积分
            tvCurrentLeftNum.setVisibility(View.VISIBLE);
            tvCurrentRightNum.setVisibility(View.VISIBLE);
            tvTotalLeftNum.setVisibility(View.VISIBLE);
            tvTotalRightNum.setVisibility(View.VISIBLE);

            tvCurrentLeftNum.setText(TextUtils.isEmpty(ceremony.getScore()) ? "票数：" : String.format("票数：%s张", ceremony.getScore()));
            tvCurrentRightNum.setText(TextUtils.isEmpty(ceremony.getRacescore()) ? "票数：" : String.format("票数：%s张", ceremony.getRacescore()));
            // Format "4" puts the points, num and racenum, in the lower row with no unit.
            tvTotalLeftNum.setText(TextUtils.isEmpty(ceremony.getNum()) ? "积分：" : String.format("积分：%s", ceremony.getNum()));
            tvTotalRightNum.setText(TextUtils.isEmpty(ceremony.getRacenum()) ? "积分：" : String.format("积分：%s", ceremony.getRacenum()));
        }

        // natInfo is optional. Without it, natOnOff and type keep their previous values.
        SalvageBean natInfo = ceremony.getNatInfo();
        if (natInfo != null) {
            prevType = type;
            type = natInfo.getType();
            natOnOff =  natInfo.isOnoff();
        }
        int natIsshow = ceremony.getIsshow();

        // The mode combines the switch flag with isshow. For example, switch off with isshow 1
        // gives mode 1. An isshow other than 0 or 1 matches no branch and keeps the previous mode.
        prevShowPkType = showPkType;
        if (natOnOff == false && natIsshow == 0 ) {  //关闭
            showPkType = 0;
        }else if (natOnOff == false && natIsshow == 1) { //仅展示静态
            showPkType = 1;
        } else if (natOnOff == true && natIsshow == 1) { // 静态与动态都展示
            showPkType = 2;
        } else if (natOnOff == true && natIsshow == 0) { //仅展示动态
            showPkType = 3;
        }

        // Reveals the container that inflateCeremonyView hid. It then shows the panel for modes 1
        // and 2, only the banner for mode 3, and neither for mode 0.
        if (container != null){
            container.setVisibility(View.VISIBLE);
            if (showPkType == 0) {  //隐藏
                llCeremony.setVisibility(View.GONE);
                banner.setVisibility(View.GONE);
            } else {
                if (showPkType == 3) {  //仅展示轮播
                    llCeremony.setVisibility(View.GONE);
                    banner.setVisibility(View.VISIBLE);
                } else {  //展示仪式面板
                    llCeremony.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.GONE);
                }
            }
        }

        Logger.logError("mShowPKType : " + showPkType  +" mType : "+ type);
        if (prevShowPkType != showPkType||prevType != type) {  //只有这两个类型变化是才能改变他的显示状态
            updateBanner(showPkType,type);
        }

    }


    /**
     * Keeps the activity as context, the fragment for opening pages, and the container that
     * receives the layout on the first updateCeremony. Nothing is inflated here.
     */
    public PkCeremonyManager(Activity activity, LiveRoomFragment livingFragment, RelativeLayout relativeLayout, String uid, int unionVersion) {
        this.context = activity;
        this.fragment = livingFragment;
        this.container = relativeLayout;
        this.unionId = uid;
        this.unionIndex = unionVersion;
        initUnionInfo();
    }

    /**
     * Runs only once per manager, while rootView is null. The layout is inflated without a parent,
     * replaces the container's children, and stays hidden until the nested update shows the
     * container. The nested updateCeremony must follow every findViewById, and startTimers must
     * follow that update.
     */
    private void inflateCeremonyView(CeremonyBean ceremony) {
        if (context != null && rootView == null && container != null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_for_annual_ceremony, null);
            container.removeAllViews();
            container.addView(rootView);
            container.setVisibility(View.GONE);
            banner = (BGABanner) rootView.findViewById(R.id.bga_anner);
            llCeremony = (LinearLayout) rootView.findViewById(R.id.ll_ceremony);
            llUnionLeft = (LinearLayout) rootView.findViewById(R.id.ll_union_left);
            llUnionRight = (LinearLayout) rootView.findViewById(R.id.ll_union_right);
            ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
            ivDetails = (ImageView) rootView.findViewById(R.id.iv_details);
            tvStage = (TextView) rootView.findViewById(R.id.tv_stage);
            tvCurrentLeftNum = (TextView) rootView.findViewById(R.id.tv_current_left_num);
            tvCurrentRightNum = (TextView) rootView.findViewById(R.id.tv_current_right_num);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_pk);
            tvTotalLeftNum = (TextView) rootView.findViewById(R.id.tv_total_left_num);
            tvTotalRightNum = (TextView) rootView.findViewById(R.id.tv_total_right_num);
            ivHeadLeft = (CircleImageFrameView) rootView.findViewById(R.id.iv_head_left);
            ivHeadRight = (CircleImageFrameView) rootView.findViewById(R.id.iv_head_right);
            tvNameLeft = (TextView) rootView.findViewById(R.id.tv_name_left);

            ivHeadLeftOne = (CircleImageFrameView) rootView.findViewById(R.id.iv_head_left_one);
            ivHeadLeftTwo = (CircleImageFrameView) rootView.findViewById(R.id.iv_head_left_two);
            ivHeadLeftThree = (CircleImageFrameView) rootView.findViewById(R.id.iv_head_left_three);
            tvTime = (TextView) rootView.findViewById(R.id.tv_time);
            ivHeadRightOne = (CircleImageFrameView) rootView.findViewById(R.id.iv_head_right_one);
            ivHeadRightTwo = (CircleImageFrameView) rootView.findViewById(R.id.iv_head_right_two);
            ivHeadRightThree = (CircleImageFrameView) rootView.findViewById(R.id.iv_head_right_three);
            tvNameRight = (TextView) rootView.findViewById(R.id.tv_name_right);

            updateCeremony(ceremony);
            startTimers();
        }
    }

    public void onSalvageData(Context context, SalvageDataBean salvageDataBean, String gift_uid) {
    }


    /**
     * 根据 SalvageBean 更新PK仪式门的显示状态
     */
    public void updatePkState(SalvageBean salvageBean) {
        // Does nothing until the first bean has inflated the views.
        if (salvageBean == null || context == null || container == null||rootView == null) return;
        // type is replaced from every bean, so prevType records the value it replaces.
        prevType = type;
        type = salvageBean.getType();
        natOnOff = salvageBean.isOnoff();

        prevShowPkType = showPkType;
        // Changes only the switch half of the mode and keeps the show half. For example, mode 2
        // with onoff false becomes 1, and mode 0 with onoff true becomes 3. A flag that already
        // matches the current mode leaves it unchanged.
        if (showPkType == 3 && natOnOff == false) {
            showPkType = 0;
        } else if (showPkType == 2 && natOnOff == false) {
            showPkType = 1;
        } else if (showPkType == 1 && natOnOff == true) {
            showPkType = 2;
        }else if (showPkType == 0 && natOnOff == true) {
            showPkType = 3;
        }

        if (container != null){
            container.setVisibility(View.VISIBLE);
            if (showPkType == 0) {  //隐藏
                llCeremony.setVisibility(View.GONE);
                banner.setVisibility(View.GONE);
            } else {
                if (showPkType == 3) {  //仅展示轮播
                    llCeremony.setVisibility(View.GONE);
                    banner.setVisibility(View.VISIBLE);
                } else {  //展示仪式面板
                    llCeremony.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.GONE);
                }
            }
        }

        Logger.logError("mShowPKType  2 : " + showPkType  +" mType  2 : "+ type);
        if (prevShowPkType != showPkType||prevType != type) {
            updateBanner(showPkType,type);
        }
    }

    private void openUnionPage(String fid) {
        // A blank fid does nothing. Otherwise the page receives a new ActivityInformation with no
        // fields set, so the fid serves only as a guard.
        if (fragment == null || TextUtils.isEmpty(fid)) return;
        ActivityInformation information = new ActivityInformation();
        fragment.showActivityPage(information);
    }

    private void loadHeadImages(List<String> imageList, CircleImageFrameView ivOne, CircleImageFrameView ivTwo, CircleImageFrameView ivThree) {
        if (imageList != null && imageList.size() > 0) {
            if (imageList.size() == 1) {
                ivOne.setVisibility(View.VISIBLE);
                ivTwo.setVisibility(View.GONE);
                ivThree.setVisibility(View.GONE);
                GlideUtils.loadHeadAvatar(context, imageList.get(0), ivOne);
            } else if (imageList.size() == 2) {
                ivOne.setVisibility(View.VISIBLE);
                ivTwo.setVisibility(View.VISIBLE);
                ivThree.setVisibility(View.GONE);
                GlideUtils.loadHeadAvatar(context, imageList.get(0), ivOne);
                GlideUtils.loadHeadAvatar(context, imageList.get(1), ivTwo);
            } else {
                ivOne.setVisibility(View.VISIBLE);
                ivTwo.setVisibility(View.VISIBLE);
                ivThree.setVisibility(View.VISIBLE);
                GlideUtils.loadHeadAvatar(context, imageList.get(0), ivOne);
                GlideUtils.loadHeadAvatar(context, imageList.get(1), ivTwo);
                GlideUtils.loadHeadAvatar(context, imageList.get(2), ivThree);
            }
        }
    }

    /**
     * Builds pages by mode: 1 gives one static page (tag 0), 2 a static and an animated page (tags
     * 0 and 1), 3 only the animated page, and 0 an empty list.
     */
    private void updateBanner(int mShowPKType, int mType){
        List<BannerShowEntity> models = new ArrayList<>();
        if (mShowPKType == 1) {
            BannerShowEntity bannerShowEntity1 = new BannerShowEntity();
            bannerShowEntity1.setTag(0);
            models.add(bannerShowEntity1);
        } else if (mShowPKType == 2) {
            BannerShowEntity bannerShowEntity1 = new BannerShowEntity();
            bannerShowEntity1.setTag(0);
            BannerShowEntity bannerShowEntity2 = new BannerShowEntity();
            bannerShowEntity2.setTag(1);
            models.add(bannerShowEntity1);
            models.add(bannerShowEntity2);
        } else if (mShowPKType == 3) {
            BannerShowEntity bannerShowEntity2 = new BannerShowEntity();
            bannerShowEntity2.setTag(1);
            models.add(bannerShowEntity2);
        }
        // Fills each page from its tag: tag 0 shows the static image and any other tag shows the
        // animated layout.
        BGABanner.Adapter adapter = new BGABanner.Adapter<RelativeLayout, BannerShowEntity>() {
            @Override
            public void fillBannerItem(BGABanner banner, RelativeLayout itemView, @Nullable BannerShowEntity model, int position) {
                if (model != null) {
                    ImageView ivShow = (ImageView) itemView.findViewById(R.id.iv_show);
                    ImageView ivGifShow = (ImageView) itemView.findViewById(R.id.iv_gif_show);
                    LinearLayout llGif = (LinearLayout) itemView.findViewById(R.id.ll_gif);
                    if (model.getTag() == 0) {
                        llGif.setVisibility(View.GONE);
                        ivShow.setVisibility(View.VISIBLE);
                    } else {
                        ivShow.setVisibility(View.GONE);
                        llGif.setVisibility(View.VISIBLE);
                        if (mType == 0) {
                        }
                    }
                }
            }
        };
        // Autoplay runs only with two pages, which happens in mode 2.
        banner.setAutoPlayAble(models.size() > 1);
        banner.setAdapter(adapter);
        // Every call installs a new model list, adapter and delegate.
        banner.setData(R.layout.layuot_for_pk_banner, models, null);
        banner.setDelegate(new BGABanner.Delegate<RelativeLayout, BannerShowEntity>() {
            @Override
            public void onBannerItemClick(BGABanner banner, RelativeLayout itemView, BannerShowEntity model, int position) {
                if (model != null) {
                    // A tap on the static page reopens the ceremony panel.
                    if (model.getTag() == 0) {
                        showCeremonyPanel();
                    } else if (model.getTag() == 1) {
                        // The animated page runs throttle, network and login checks in that order,
                        // and each one returns early on failure. The login helper casts context to
                        // Activity, which holds for the constructor path.
                        if (CommonUtils.isTapThrottled600())
                            return;
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                            return;
                        }
                        if (NineShowApplication.currentUser == null) {
                            CommonUtils.initLoginHelper((Activity) context, context.getString(R.string.live_login_audience));
                            return;
                        }
                        checkUnionInfo();
                    }
                }
            }
        });
    }

    /**
     * Removes every pending countdown and auto-hide message, then drops the handler and context.
     * After this, updateCeremony returns early and startTimers skips its posts.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        context = null;
    }
}
