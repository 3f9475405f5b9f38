/*
 * Builds and drives the PK dialogs of a live room: a punishment prompt for the current room, a
 * four-slot end-of-PK result dialog, a two-tab contribution ranking, and a bottom list for picking
 * a punishment. An instance holds the activity, the room and every view of the result dialog.
 * showEndResult moves the current user's room to the front of the anchor list, binds the four
 * slots, then draws each one through updateSlot. Rescue and room-switch buttons call signed HTTP
 * endpoints through the shared client, and a successful rescue tells the handler to close the
 * punishment dialog a few seconds later. The two static dialogs keep their state in locals and
 * report choices through the listener or view passed in.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorResult;
import com.ixvavel.sixninexiu.bean.PkUserThmeBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * PK结果管理器
 * 负责PK结果弹窗、惩罚弹窗、贡献榜弹窗及惩罚选择弹窗等UI
 */
public class PkResultManager {

    /**
     * Used to build every dialog, to show toasts and as the context for room switching; several
     * paths check it for null or finishing before touching the UI.
     */
    private Activity activity;
    /**
     * Supplies the blackhouse day and coin values shown in the punishment dialog and the rid used
     * for a type 1 rescue; a successful type 1 rescue clears its blackhouse flag.
     */
    private RoomInfo roomInfo;

    // PK结果弹窗
    private AlertDialog punishDialog;
    /**
     * The result dialog currently on screen; showEndResult dismisses any earlier one before
     * replacing it, and the dismiss listener compares against this field.
     */
    private AlertDialog endResultDialog;
    /**
     * Close icon of the punishment dialog; dismisses it without sending any request.
     */
    private ImageView punishCloseIcon;
    private TextView punishContent, punishSaveView;
    private TextView firstAnchorName, secondAnchorName, thirdAnchorName, fourthAnchorName;
    private TextView firstContribution, secondContribution, thirdContribution, fourthContribution;
    private TextView firstRecord, secondRecord, thirdRecord, fourthRecord;
    private TextView firstRecordContent, secondRecordContent, thirdRecordContent, fourthRecordContent;
    private TextView firstSaveButton, secondSaveButton, thirdSaveButton, fourthSaveButton;
    /**
     * In each slot the first win image shows the ones digit of the streak and the second the tens
     * digit, as set by setWinNumberImages.
     */
    private ImageView firstWinNumberOne, firstWinNumberTwo;
    private ImageView secondWinNumberOne, secondWinNumberTwo;
    private ImageView thirdWinNumberOne, thirdWinNumberTwo;
    private ImageView fourthWinNumberOne, fourthWinNumberTwo;
    /**
     * Slot containers; updateSlot hides a container when topAnchors has no entry at its index.
     */
    private View firstSlot, secondSlot, thirdSlot, fourthSlot;
    private ImageView firstAnchorIcon, secondAnchorIcon, thirdAnchorIcon, fourthAnchorIcon;
    private ImageView firstEndResult, secondEndResult, thirdEndResult, fourthEndResult;
    private ImageView firstBlackhouse, secondBlackhouse, thirdBlackhouse, fourthBlackhouse;
    /**
     * Kept so updateSlot can read the PK type; it is set in showEndResult before any slot is
     * drawn, so updateSlot and onRescueSuccess depend on showEndResult having run first.
     */
    private ChatMessage endResultMessage;

    public boolean enabled = false;
    public int state = 0;

    /**
     * Index i of this list is drawn in slot i; the current user's room is moved to index 0, and
     * the list is cleared when the result dialog it belongs to is dismissed.
     */
    private List<PKAnchorResult> topAnchors = new ArrayList<>();
    private List<PKAnchorResult> otherAnchors = new ArrayList<>();

    public ImageLoader imageLoader = null;
    /**
     * Static, so each constructor call rebuilds it and the most recently created manager decides
     * the options seen by all.
     */
    public static DisplayImageOptions imageOptions;

    /**
     * Message 1 cancels the punishment dialog; requestRescue sends it 3000 ms after a successful
     * rescue so the success toast is seen before the dialog goes away.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (punishDialog != null) punishDialog.cancel();
            }
        }
    };

    /**
     * Stores the activity and room and fetches the application's shared image loader; no dialog is
     * built until a show method is called.
     */
    public PkResultManager(Activity activity, RoomInfo roomInfo) {
        this.activity = activity;
        this.roomInfo = roomInfo;
        imageLoader = NineShowApplication.getImageLoader();
        // RGB_565 stores two bytes per pixel instead of four, images are cached in memory, and
        // large images are subsampled by an integer factor when decoded.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    // =========== 惩罚弹窗 ===========

    public void showPunishmentDialog() {
        // The dialog text needs the room's blackhouse data, so without it nothing is shown and no
        // state changes.
        if (activity == null || roomInfo.getBhouse() == null) return;
        punishDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        // show() runs first so the dialog has installed its own layout; setting the window content
        // afterwards replaces it with the inflated view.
        punishDialog.show();
        Window window = punishDialog.getWindow();
        punishDialog.setCancelable(false);
        // A tap outside the dialog closes it, in addition to the close icon.
        punishDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.mblive_pk_punishment_pop, null);
        window.setContentView(view);
        // Clearing this flag lets the dialog window take input-method focus like a normal
        // focusable window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        punishCloseIcon = view.findViewById(R.id.iv_punishment_del);
        punishContent = view.findViewById(R.id.pk_punishment_content);
        punishSaveView = view.findViewById(R.id.punishment_save);
        punishSaveView.setVisibility(View.VISIBLE);
        // The format arguments are the day value twice followed by the coin price, so their order
        // must match the placeholders in the string resource.
        punishContent.setText(activity.getResources().getString(R.string.pk_punishment_content,
                roomInfo.getBhouse().getDay(), roomInfo.getBhouse().getDay(), roomInfo.getBhouse().getPaycoin()));

        punishCloseIcon.setOnClickListener(v -> {
            if (activity == null || activity.isFinishing()) return;
            if (punishDialog != null) punishDialog.dismiss();
        });
        punishSaveView.setOnClickListener(v -> {
            // The shared tap throttle drops repeated taps so one press sends one request; type 1
            // marks a rescue of the current room.
            if (CommonUtils.isTapThrottled600()) return;
            requestRescue(roomInfo.getRid(), 1);
        });
    }

    // =========== PK结果弹窗 ===========

    public void showEndResult(ChatMessage message, int onWheat) {
        // Returns when the result list is null or empty; the message and its pkresult wrapper
        // themselves must not be null.
        if (activity == null || message.getPkresult().getPkresult() == null
                || message.getPkresult().getPkresult().size() <= 0) return;
        if (activity.isFinishing()) return;
        // Stored before the slots are drawn because updateSlot reads the PK type from it.
        endResultMessage = message;
        topAnchors.clear();
        LogHelper.ignoreLogWithArgs("pk结束的结果----" + message.getPkresult().toString());
        // 当前用户所在主播排在第一位
        for (int i = 0; i < message.getPkresult().getPkresult().size(); i++) {
            // Finds the first entry whose rid equals the logged-in user's rid, moves it to the
            // front and removes it from the message's own list so the addAll below does not add it
            // twice. Example: entries [A, B, C] with B matching give topAnchors [B, A, C] and
            // leave the message list as [A, C]. With no user or no match the server order is kept.
            if (NineShowApplication.currentUser != null
                    && !TextUtils.isEmpty(NineShowApplication.currentUser.getRid())
                    && TextUtils.equals(message.getPkresult().getPkresult().get(i).getRid()
                    + "", NineShowApplication.currentUser.getRid())) {
                topAnchors.add(message.getPkresult().getPkresult().get(i));
                message.getPkresult().getPkresult().remove(i);
                break;
            }
        }
        // Appends the remaining entries in the order the server sent them.
        topAnchors.addAll(message.getPkresult().getPkresult());
        // Only one result dialog is kept; a new result replaces one still on screen.
        if (endResultDialog != null && endResultDialog.isShowing()) {
            endResultDialog.dismiss();
        }
        endResultDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        endResultDialog.show();
        Window window = endResultDialog.getWindow();
        // Neither the back key nor an outside tap closes this dialog; it goes away through the
        // close icon, a room switch or the one-minute timer.
        endResultDialog.setCancelable(false);
        endResultDialog.setCanceledOnTouchOutside(false);
        final View view = LayoutInflater.from(activity).inflate(R.layout.mblive_pk_endresult_pop, null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Auto-close task; the try block swallows failures from cancelling a dialog whose window
        // is already gone.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    try {
                        if (endResultDialog != null && endResultDialog.isShowing() && activity != null) {
                            endResultDialog.cancel();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };

        endResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check keeps the list when the dismissed dialog is an older one that
                // endResultDialog no longer refers to.
                if (dialog == endResultDialog) topAnchors.clear();
                // Removes the pending auto-close so a timer from this dialog cannot later cancel a
                // newer dialog held in the same field.
                if (runnable != null) view.removeCallbacks(runnable);
            }
        });

        // Order matters: views must be bound before listeners are set, and fillAllSlots runs last
        // so the save-button listeners it installs replace those from setupClickListeners for
        // every filled slot.
        bindResultViews(view, onWheat);
        setupClickListeners();
        fillAllSlots();
        // 60000 ms, so an untouched result dialog closes itself after one minute.
        view.postDelayed(runnable, 60000L);
    }

    /**
     * Applies a rescue reported from elsewhere: the anchor whose rid matches as a string has its
     * fail count and blackhouse flag reset, and only that slot is redrawn. It does nothing if no
     * result dialog is showing.
     */
    public void onRescueSuccess(String rid) {
        if (TextUtils.isEmpty(rid)) return;
        if (endResultDialog == null || !endResultDialog.isShowing()) return;
        // Stays -1 when no anchor matches, in which case nothing is redrawn.
        int slot = -1;
        for (int j = 0; j < topAnchors.size(); j++) {
            if (rid.equals(topAnchors.get(j).getRid() + "")) {
                slot = j;
                topAnchors.get(j).setFailnum(0);
                topAnchors.get(j).setIs_bhouse(0);
                break;
            }
        }
        if (slot >= 0) {
            updateSlot(slot);
        }
    }

    /**
     * Every slot layout reuses the same child ids, so each lookup is scoped to its slot container
     * rather than the whole dialog.
     */
    private void bindResultViews(View view, int onWheat) {
        firstCloseIcon = view.findViewById(R.id.iv_pk_del);
        firstSlot = view.findViewById(R.id.ll_frist);
        secondSlot = view.findViewById(R.id.ll_second);
        thirdSlot = view.findViewById(R.id.ll_third);
        fourthSlot = view.findViewById(R.id.ll_fourth);

        firstAnchorIcon = firstSlot.findViewById(R.id.pk_anchor_icon);
        firstEndResult = firstSlot.findViewById(R.id.pk_end_result);
        firstBlackhouse = firstSlot.findViewById(R.id.pk_blackhouse);
        firstAnchorName = firstSlot.findViewById(R.id.pk_anchor_name);
        firstContribution = firstSlot.findViewById(R.id.pk_anchor_contributionvalue);
        firstRecord = firstSlot.findViewById(R.id.pk_anchor_record);
        firstRecordContent = firstSlot.findViewById(R.id.pk_anchor_record_content);
        firstSaveButton = firstSlot.findViewById(R.id.pk_save);
        firstWinNumberOne = firstSlot.findViewById(R.id.pk_win_number_1);
        firstWinNumberTwo = firstSlot.findViewById(R.id.pk_win_number_2);

        secondAnchorIcon = secondSlot.findViewById(R.id.pk_anchor_icon);
        secondEndResult = secondSlot.findViewById(R.id.pk_end_result);
        secondBlackhouse = secondSlot.findViewById(R.id.pk_blackhouse);
        secondAnchorName = secondSlot.findViewById(R.id.pk_anchor_name);
        secondContribution = secondSlot.findViewById(R.id.pk_anchor_contributionvalue);
        secondRecord = secondSlot.findViewById(R.id.pk_anchor_record);
        secondRecordContent = secondSlot.findViewById(R.id.pk_anchor_record_content);
        secondSaveButton = secondSlot.findViewById(R.id.pk_save);
        secondWinNumberOne = secondSlot.findViewById(R.id.pk_win_number_1);
        secondWinNumberTwo = secondSlot.findViewById(R.id.pk_win_number_2);

        thirdAnchorIcon = thirdSlot.findViewById(R.id.pk_anchor_icon);
        thirdEndResult = thirdSlot.findViewById(R.id.pk_end_result);
        thirdBlackhouse = thirdSlot.findViewById(R.id.pk_blackhouse);
        thirdAnchorName = thirdSlot.findViewById(R.id.pk_anchor_name);
        thirdContribution = thirdSlot.findViewById(R.id.pk_anchor_contributionvalue);
        thirdRecord = thirdSlot.findViewById(R.id.pk_anchor_record);
        thirdRecordContent = thirdSlot.findViewById(R.id.pk_anchor_record_content);
        thirdSaveButton = thirdSlot.findViewById(R.id.pk_save);
        thirdWinNumberOne = thirdSlot.findViewById(R.id.pk_win_number_1);
        thirdWinNumberTwo = thirdSlot.findViewById(R.id.pk_win_number_2);

        fourthAnchorIcon = fourthSlot.findViewById(R.id.pk_anchor_icon);
        fourthEndResult = fourthSlot.findViewById(R.id.pk_end_result);
        fourthBlackhouse = fourthSlot.findViewById(R.id.pk_blackhouse);
        fourthAnchorName = fourthSlot.findViewById(R.id.pk_anchor_name);
        fourthContribution = fourthSlot.findViewById(R.id.pk_anchor_contributionvalue);
        fourthRecord = fourthSlot.findViewById(R.id.pk_anchor_record);
        fourthRecordContent = fourthSlot.findViewById(R.id.pk_anchor_record_content);
        fourthSaveButton = fourthSlot.findViewById(R.id.pk_save);
        fourthWinNumberOne = fourthSlot.findViewById(R.id.pk_win_number_1);
        fourthWinNumberTwo = fourthSlot.findViewById(R.id.pk_win_number_2);

        // When onWheat is 1 all four save buttons are made INVISIBLE, which keeps their space in
        // the layout; any other value shows them. updateSlot never changes their visibility
        // afterwards.
        if (onWheat == 1) {
            fourthSaveButton.setVisibility(View.INVISIBLE);
            thirdSaveButton.setVisibility(View.INVISIBLE);
            secondSaveButton.setVisibility(View.INVISIBLE);
            firstSaveButton.setVisibility(View.INVISIBLE);
        } else {
            fourthSaveButton.setVisibility(View.VISIBLE);
            thirdSaveButton.setVisibility(View.VISIBLE);
            secondSaveButton.setVisibility(View.VISIBLE);
            firstSaveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Close icon of the result dialog, bound in bindResultViews.
     */
    private ImageView firstCloseIcon;

    /**
     * Slots two to four get rescue listeners guarded by the list size, so a tap on a slot with no
     * anchor does nothing; updateSlot later replaces these listeners for every filled slot.
     */
    private void setupClickListeners() {
        firstCloseIcon.setOnClickListener(v -> {
            if (activity == null || activity.isFinishing()) return;
            if (endResultDialog != null) endResultDialog.dismiss();
        });
        secondSaveButton.setOnClickListener(v -> {
            if (topAnchors.size() > 1) {
                if (CommonUtils.isTapThrottled600()) return;
                requestRescue(topAnchors.get(1).getRid(), 2);
            }
        });
        thirdSaveButton.setOnClickListener(v -> {
            if (topAnchors.size() > 2) {
                if (CommonUtils.isTapThrottled600()) return;
                requestRescue(topAnchors.get(2).getRid(), 2);
            }
        });
        fourthSaveButton.setOnClickListener(v -> {
            if (topAnchors.size() > 3) {
                if (CommonUtils.isTapThrottled600()) return;
                requestRescue(topAnchors.get(3).getRid(), 2);
            }
        });
    }

    /**
     * Draws the four slots in order; slots past the end of topAnchors are hidden.
     */
    private void fillAllSlots() {
        updateSlot(0);
        updateSlot(1);
        updateSlot(2);
        updateSlot(3);
    }

    /**
     * Picks the view set for the slot, then fills it from topAnchors. The locals start as the
     * first slot's views and the switch replaces them for indexes 0 to 3.
     */
    private void updateSlot(int slot) {
        View slotView = firstSlot;
        ImageView iconView = firstAnchorIcon;
        ImageView resultView = firstEndResult;
        ImageView bhouseView = firstBlackhouse;
        TextView nameView = firstAnchorName;
        TextView contributionView = firstContribution;
        TextView recordView = firstRecord;
        TextView recordContentView = firstRecordContent;
        TextView saveBtn = firstSaveButton;
        ImageView num1View = firstWinNumberOne;
        ImageView num2View = firstWinNumberTwo;

        switch (slot) {
            case 0:
                slotView = firstSlot; iconView = firstAnchorIcon; resultView = firstEndResult;
                bhouseView = firstBlackhouse; nameView = firstAnchorName; contributionView = firstContribution;
                recordView = firstRecord; recordContentView = firstRecordContent; saveBtn = firstSaveButton;
                num1View = firstWinNumberOne; num2View = firstWinNumberTwo; break;
            case 1:
                slotView = secondSlot; iconView = secondAnchorIcon; resultView = secondEndResult;
                bhouseView = secondBlackhouse; nameView = secondAnchorName; contributionView = secondContribution;
                recordView = secondRecord; recordContentView = secondRecordContent; saveBtn = secondSaveButton;
                num1View = secondWinNumberOne; num2View = secondWinNumberTwo; break;
            case 2:
                slotView = thirdSlot; iconView = thirdAnchorIcon; resultView = thirdEndResult;
                bhouseView = thirdBlackhouse; nameView = thirdAnchorName; contributionView = thirdContribution;
                recordView = thirdRecord; recordContentView = thirdRecordContent; saveBtn = thirdSaveButton;
                num1View = thirdWinNumberOne; num2View = thirdWinNumberTwo; break;
            case 3:
                slotView = fourthSlot; iconView = fourthAnchorIcon; resultView = fourthEndResult;
                bhouseView = fourthBlackhouse; nameView = fourthAnchorName; contributionView = fourthContribution;
                recordView = fourthRecord; recordContentView = fourthRecordContent; saveBtn = fourthSaveButton;
                num1View = fourthWinNumberOne; num2View = fourthWinNumberTwo; break;
        }

        // An index beyond the list hides the whole slot, so a PK with two rooms shows two slots.
        if (slot < topAnchors.size()) {
            slotView.setVisibility(View.VISIBLE);
            PKAnchorResult anchor = topAnchors.get(slot);
            NineShowApplication.displayImage(iconView, anchor.getHeadimage());
            // The blackhouse badge and the record line start out visible only for anchors with the
            // blackhouse flag set; the PK type checks below may override the record line.
            bhouseView.setVisibility(anchor.getIs_bhouse() == 0 ? View.GONE : View.VISIBLE);
            recordContentView.setVisibility(anchor.getIs_bhouse() == 0 ? View.INVISIBLE : View.VISIBLE);

            LogHelper.logFormat("PkData-------" + endResultMessage.getmPkData().toString()
                    + "----Result----" + anchor + "----pkAnchorResult----" + anchor);

            // PK记录
            if (endResultMessage.getmPkData().getType() == 9 || endResultMessage.getmPkData().getType() == 10) {
                // For PK type 9 or 10 the game fail count decides the line: with a positive count
                // the formatted count is shown only when the anchor's uid is the logged-in user's,
                // otherwise the line is hidden; with a zero count the line shows the blackhouse
                // note for flagged anchors.
                if (anchor.getGameFailNum() > 0) {
                    if (NineShowApplication.currentUser != null && anchor.getUid() == NineShowApplication.currentUser.getUid()) {
                        recordContentView.setText(String.format(NineShowApplication.appContext.getResources().getString(R.string.mb_pk_content), anchor.getGameFailNum()));
                        recordContentView.setVisibility(View.VISIBLE);
                    } else {
                        recordContentView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (anchor.getIs_bhouse() == 1) {
                        recordContentView.setVisibility(View.VISIBLE);
                        recordContentView.setText("(被关进小黑屋)");
                    } else {
                        recordContentView.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (endResultMessage.getmPkData().getType() == 31 || endResultMessage.getmPkData().getType() == 32) {
                // Types 31 and 32 apply the same rules using the MVP fail count; for any other
                // type the line keeps the visibility set above and its layout text.
                if (anchor.getMvpFailNum() > 0) {
                    if (NineShowApplication.currentUser != null && anchor.getUid() == NineShowApplication.currentUser.getUid()) {
                        recordContentView.setText(String.format(NineShowApplication.appContext.getResources().getString(R.string.mb_pk_content), anchor.getMvpFailNum()));
                        recordContentView.setVisibility(View.VISIBLE);
                    } else {
                        recordContentView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (anchor.getIs_bhouse() == 1) {
                        recordContentView.setVisibility(View.VISIBLE);
                        recordContentView.setText("(被关进小黑屋)");
                    } else {
                        recordContentView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            nameView.setText(anchor.getNickname());
            contributionView.setText("贡献:" + anchor.getTotalprice());
            // Anchors not in the blackhouse get a button to go and watch them; flagged anchors get
            // a rescue button.
            saveBtn.setText(anchor.getIs_bhouse() == 0 ? "去看他" : "解救");
            LogHelper.ignoreLogWithArgs(saveBtn.getText().toString() + "----" + saveBtn.getVisibility());
            // The listener captures this anchor and slot. An anchor not in the blackhouse triggers
            // a room switch, otherwise a type 2 rescue for that rid is sent; onRescueSuccess
            // redraws the slot, so the button then follows the cleared flag.
            saveBtn.setOnClickListener(v -> {
                if (topAnchors.size() > 0) {
                    if (CommonUtils.isTapThrottled600()) return;
                    if (anchor.getIs_bhouse() == 0) {
                        ToastUtils.showToast(activity, "正在获取主播信息...");
                        switchToAnchorRoom(String.valueOf(topAnchors.get(slot).getRid()), slot);
                    } else {
                        requestRescue(topAnchors.get(slot).getRid(), 2);
                    }
                }
            });

            // 结果图标
            if (anchor.getResult() == 0) {
                // Result 0 shows the draw image, 1 the win image, and any other value the fail
                // image.
                resultView.setImageResource(R.drawable.pk_end_dogfall);
            } else if (anchor.getResult() == 1) {
                resultView.setImageResource(R.drawable.pk_win_01);
            } else {
                resultView.setImageResource(R.drawable.pk_end_fail);
            }
            if (anchor.getResult() == 1) {
                // A win streak above one swaps in the streak image and draws the digits; a single
                // win hides both digit images and labels the record as a win.
                if (anchor.getSuccnum() > 1) {
                    resultView.setImageResource(R.drawable.pk_win_02);
                    setWinNumberImages(anchor.getSuccnum(), num1View, num2View);
                } else {
                    num1View.setVisibility(View.INVISIBLE);
                    num2View.setVisibility(View.INVISIBLE);
                    recordView.setText("胜利");
                }
            } else if (anchor.getResult() == 0) {
                recordView.setText("平");
            } else {
                // A fail count above one is shown as a losing streak, for example a count of 3
                // gives "3连败"; otherwise a plain loss label.
                if (anchor.getFailnum() > 1) {
                    recordView.setText(anchor.getFailnum() + "连败");
                } else {
                    recordView.setText("失败");
                }
            }
        } else {
            slotView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the target room's info, then leaves the current room and enters the target. position
     * is the slot index, used to read the rid again when the response arrives.
     */
    private void switchToAnchorRoom(String rid, int position) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        NSAsyncHttpClient.getInstance().getSigned("https://api.live.example/v2/room_live/getRoomInfo", params,
                new JsonResponseHandler2<EnterRoomResultInfo>() {
                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        // Any failure only shows a toast; the current room stays open.
                        ToastUtils.showToast(activity, "由于网络原因，切换失败，请重试！");
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString, EnterRoomResultInfo object) {
                        if (object != null) {
                            RoomInfo roomInfo = object.getData();
                            StatisticsUtil.trackEvent("920003");
                            // The index is checked again because dismissing the result dialog
                            // clears topAnchors while the request may still be pending.
                            if (position < topAnchors.size()) {
                                // The current activity is finished first, then enterRoom uses it
                                // as the context to open the target room with the fetched room
                                // type and nickname.
                                activity.finish();
                                CommonUtils.enterRoom(activity, roomInfo.getRoomType(), topAnchors.get(position).getRid() + "", 1, roomInfo.getNickname());
                                // The broadcast tells listeners on the play-control action to tear
                                // down, signalled by the destroy flag.
                                Bundle bundle = new Bundle();
                                bundle.putInt("act", 123323);
                                bundle.putBoolean("destroy", true);
                                BroadcastManager.getInstance().sendBroadcast("act_mb_play_control", bundle);
                            }
                        }
                    }
                });
    }

    // 连胜次数：第一张图显示个位，第二张图显示十位
    private void setWinNumberImages(int successNum, ImageView imgNum, ImageView tensImg) {
        // Streaks below ten use only the first image; from ten up both images show. Example: 23
        // gives 3 in the first image and 2 in the second, while 7 shows only the first image with
        // digit 7.
        if (successNum < 10) {
            imgNum.setVisibility(View.VISIBLE);
            tensImg.setVisibility(View.INVISIBLE);
            switch (successNum) {
                // A streak of 1 leaves the first image's background unchanged.
                case 1: break;
                case 2: imgNum.setBackgroundResource(R.drawable.pk_win_number_2); break;
                case 3: imgNum.setBackgroundResource(R.drawable.pk_win_number_3); break;
                case 4: imgNum.setBackgroundResource(R.drawable.pk_win_number_4); break;
                case 5: imgNum.setBackgroundResource(R.drawable.pk_win_number_5); break;
                case 6: imgNum.setBackgroundResource(R.drawable.pk_win_number_6); break;
                case 7: imgNum.setBackgroundResource(R.drawable.pk_win_number_7); break;
                case 8: imgNum.setBackgroundResource(R.drawable.pk_win_number_8); break;
                case 9: imgNum.setBackgroundResource(R.drawable.pk_win_number_9); break;
            }
        } else {
            imgNum.setVisibility(View.VISIBLE);
            tensImg.setVisibility(View.VISIBLE);
            // The ones digit is successNum % 10 and the tens digit successNum / 10, so 40 gives 0
            // and 4.
            switch (successNum % 10) {
                case 0: imgNum.setBackgroundResource(R.drawable.pk_win_number_0); break;
                case 1: imgNum.setBackgroundResource(R.drawable.pk_win_number_1); break;
                case 2: imgNum.setBackgroundResource(R.drawable.pk_win_number_2); break;
                case 3: imgNum.setBackgroundResource(R.drawable.pk_win_number_3); break;
                case 4: imgNum.setBackgroundResource(R.drawable.pk_win_number_4); break;
                case 5: imgNum.setBackgroundResource(R.drawable.pk_win_number_5); break;
                case 6: imgNum.setBackgroundResource(R.drawable.pk_win_number_6); break;
                case 7: imgNum.setBackgroundResource(R.drawable.pk_win_number_7); break;
                case 8: imgNum.setBackgroundResource(R.drawable.pk_win_number_8); break;
                case 9: imgNum.setBackgroundResource(R.drawable.pk_win_number_9); break;
            }
            switch (successNum / 10) {
                case 0: tensImg.setBackgroundResource(R.drawable.pk_win_number_0); break;
                case 1: tensImg.setBackgroundResource(R.drawable.pk_win_number_1); break;
                case 2: tensImg.setBackgroundResource(R.drawable.pk_win_number_2); break;
                case 3: tensImg.setBackgroundResource(R.drawable.pk_win_number_3); break;
                case 4: tensImg.setBackgroundResource(R.drawable.pk_win_number_4); break;
                case 5: tensImg.setBackgroundResource(R.drawable.pk_win_number_5); break;
                case 6: tensImg.setBackgroundResource(R.drawable.pk_win_number_6); break;
                case 7: tensImg.setBackgroundResource(R.drawable.pk_win_number_7); break;
                case 8: tensImg.setBackgroundResource(R.drawable.pk_win_number_8); break;
                case 9: tensImg.setBackgroundResource(R.drawable.pk_win_number_9); break;
            }
        }
    }

    /**
     * Sends a rescue for the given room. actionType 1 comes from the punishment dialog for the
     * current room and 2 from the result slots; only type 1 clears the room's blackhouse flag on
     * success.
     */
    private void requestRescue(long rid, final int actionType) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("type", actionType);
        httpClient.getSigned("https://api.live.example/anchorpk/saveAnchor", params,
                new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo gift) {
                        ToastUtils.showToast(activity, "网络异常，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo info) {
                        // Only code 200 counts as success; any other code, or a body that failed
                        // to parse, reaches the failure toast.
                        if (info != null && info.getCode() == 200) {
                            if (actionType == 1) {
                                // Only the room shown by this manager is updated here; for type 2
                                // the result slots change through onRescueSuccess.
                                roomInfo.setBlackHouse(0);
                            }
                            ToastUtils.showToast(activity, "解救成功");
                            if (punishSaveView != null) {
                                punishSaveView.setVisibility(View.VISIBLE);
                            }
                            // The visibility is set both now and again through the handler, so the
                            // save view is visible after any pending UI work on that thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (punishSaveView != null) {
                                        punishSaveView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // Closes the punishment dialog 3000 ms after success through message
                            // 1.
                            handler.sendEmptyMessageDelayed(1, 3000);
                        } else {
                            // The server message is appended when present; a null body leaves only
                            // the prefix.
                            ToastUtils.showToast(activity, "解救失败 " + (info != null ? info.getMessage() : ""));
                        }
                    }

                    @Override
                    protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        final Gson gson = new GsonBuilder().create();
                        BaseResultInfo info = null;
                        try {
                            info = gson.fromJson(rawJsonData, BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(activity, "数据解析异常，请重试");
                        }
                        return info;
                    }
                });
    }

    // =========== 贡献弹窗 ===========

    public static AlertDialog showContributionDialog(final Context context,
                                                      final ArrayList<PkUserThmeBean> leftContributionList,
                                                      final ArrayList<PkUserThmeBean> rightContributionList,
                                                      final PKEnumUtils.OrienTation orienTation,
                                                      final PkBattleView2.PunishListener punishListener) {
        // Only LEFT and RIGHT are handled; any other orientation shows nothing and returns null,
        // so callers must check the result.
        if (orienTation != PKEnumUtils.OrienTation.LEFT && orienTation != PKEnumUtils.OrienTation.RIGHT)
            return null;

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.mb_pk_contribution_list, null);
        // The width is set to the shorter screen side so the dialog has the same width in portrait
        // and landscape.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = NineShowApplication.getScreenShortSide(context);
        dialog.getWindow().setAttributes(layoutParams);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final View mPkContributionView = view.findViewById(R.id.tv_pk_contribution);
        final TextView leftContributionTxt = (TextView) view.findViewById(R.id.tv_left_contribution);
        final TextView rightContributionTxt = (TextView) view.findViewById(R.id.tv_right_contribution);
        ListView contributionListView = (ListView) view.findViewById(R.id.lv_pk_contribution);
        // One backing list is shared by the adapter and both tab listeners; switching tabs swaps
        // its contents and notifies the adapter.
        final ArrayList<PkUserThmeBean> pkUserThmeListfinal = new ArrayList<PkUserThmeBean>();

        // The orientation picks the opening tab; an empty list for that side shows the empty view
        // and leaves the rows blank.
        if (orienTation == PKEnumUtils.OrienTation.LEFT) {
            if (leftContributionList == null || leftContributionList.size() <= 0) {
                mPkContributionView.setVisibility(View.VISIBLE);
            } else {
                pkUserThmeListfinal.addAll(leftContributionList);
            }
        } else {
            if (rightContributionList != null && rightContributionList.size() > 0) {
                pkUserThmeListfinal.addAll(rightContributionList);
            } else {
                mPkContributionView.setVisibility(View.VISIBLE);
            }
            // Opening on the right tab restyles both titles so the right one looks selected.
            leftContributionTxt.setBackgroundResource(R.drawable.pk_contribute_title_no_selet);
            rightContributionTxt.setBackgroundResource(R.drawable.pk_contribute_title_right_selet);
            leftContributionTxt.setTextColor(Color.parseColor("#b8b8b8"));
            rightContributionTxt.setTextColor(Color.parseColor("#6781f0"));
        }

        // Adapter over the shared list; rows are recycled through a view holder stored in the row
        // tag.
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pkUserThmeListfinal.size();
            }

            @Override
            public Object getItem(int position) {
                return pkUserThmeListfinal.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.mvp_pk_rank_item, null);
                    holder.tvUserNumber = (TextView) convertView.findViewById(R.id.tv_user_number);
                    holder.ivUserImage = (CircularImageView) convertView.findViewById(R.id.iv_user_image);
                    holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder.tvUserNumerical = (TextView) convertView.findViewById(R.id.tv_numericl);
                    // The avatar tag is set only when a row is first inflated, so a recycled row
                    // keeps the nickname of the entry it was created for.
                    holder.ivUserImage.setTag(pkUserThmeListfinal.get(position).getNickname());
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Rank shown is position plus one, so the first row reads 1.
                holder.tvUserNumber.setText(position + 1 + "");
                holder.tvUserName.setText(pkUserThmeListfinal.get(position).getNickname() + "");
                holder.tvUserNumerical.setText(pkUserThmeListfinal.get(position).getScore() + "");
                final ViewHolder holdertmp = holder;
                // The avatar loads from the entry's image URL; when loading completes for the
                // mystery-user nickname the loaded bitmap is replaced with a fixed icon, so that
                // icon is what stays on screen.
                NineShowApplication.displayImageWithListener(holder.ivUserImage,
                        pkUserThmeListfinal.get(position).getHeadimage(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {}
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (pkUserThmeListfinal.get(position).getNickname().equals("神秘人")) {
                                    holdertmp.ivUserImage.setImageResource(R.drawable.sendgift_mystery_head_icon);
                                }
                            }
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {}
                        });
                return convertView;
            }

            class ViewHolder {
                TextView tvUserNumber;
                CircularImageView ivUserImage;
                TextView tvUserName;
                TextView tvUserNumerical;
            }
        };
        contributionListView.setAdapter(baseAdapter);

        // Left tab: restyles both titles, then refills the list from the left side when it has
        // entries. When the left list is empty the rows are left as they were and only the empty
        // view is shown.
        leftContributionTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftContributionTxt.setBackgroundResource(R.drawable.pk_contribute_title_left_selet);
                rightContributionTxt.setBackgroundResource(R.drawable.pk_contribute_title_no_selet);
                leftContributionTxt.setTextColor(Color.parseColor("#ffbb28"));
                rightContributionTxt.setTextColor(Color.parseColor("#b8b8b8"));
                if (leftContributionList != null && leftContributionList.size() > 0) {
                    // Removing the list from itself empties it before the new entries are added.
                    pkUserThmeListfinal.removeAll(pkUserThmeListfinal);
                    pkUserThmeListfinal.addAll(leftContributionList);
                    mPkContributionView.setVisibility(View.INVISIBLE);
                } else {
                    mPkContributionView.setVisibility(View.VISIBLE);
                }
                baseAdapter.notifyDataSetChanged();
            }
        });

        // Right tab: same steps as the left tab, using the right list and colours.
        rightContributionTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftContributionTxt.setBackgroundResource(R.drawable.pk_contribute_title_no_selet);
                rightContributionTxt.setBackgroundResource(R.drawable.pk_contribute_title_right_selet);
                leftContributionTxt.setTextColor(Color.parseColor("#b8b8b8"));
                rightContributionTxt.setTextColor(Color.parseColor("#6781f0"));
                if (rightContributionList != null && rightContributionList.size() > 0) {
                    pkUserThmeListfinal.removeAll(pkUserThmeListfinal);
                    pkUserThmeListfinal.addAll(rightContributionList);
                    mPkContributionView.setVisibility(View.INVISIBLE);
                } else {
                    mPkContributionView.setVisibility(View.VISIBLE);
                }
                baseAdapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.v_pk_contribute_delect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete view closes the dialog only when it is still showing.
                if (dialog.isShowing()) dialog.cancel();
            }
        });

        // A tap on a mystery-user row shows a toast instead of reporting, since that entry is not
        // meant to be opened; any other row passes its uid to the punish listener. The index check
        // keeps stale positions from reading past the list.
        contributionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isTapThrottled600()) return;
                if (position < pkUserThmeListfinal.size()) {
                    if (pkUserThmeListfinal.get(position).getNickname().equals("神秘人")) {
                        ToastUtils.showToastWithFallback(context, "无法查看神秘人信息");
                    } else {
                        punishListener.onPunishSelected(pkUserThmeListfinal.get(position).getUid());
                    }
                }
            }
        });

        return dialog;
    }

    // =========== 惩罚选择弹窗 ===========

    public static void showPunishSelectDialog(final Context context,
                                               final ArrayList<String> punishList, final PkBattleView2 pkBattleView2) {
        // Shows the punishment choices as a bottom sheet as wide as the shorter screen side; the
        // chosen text goes to pkBattleView2 along with the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.mb_pk_select_punish, null);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = NineShowApplication.getScreenShortSide(context);
        dialog.getWindow().setAttributes(layoutParams);
        window.setContentView(view);
        // The window slides in from the bottom using the bottom animation style.
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ListView contributionListView = (ListView) view.findViewById(R.id.lv_punish);
        // A one-element array so the anonymous listeners can write the chosen index; it starts at
        // 0, so submitting without a tap sends the first option.
        final int[] selected = new int[1];
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return punishList.size();
            }

            @Override
            public Object getItem(int position) {
                return punishList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.mb_play_item_text_view, null);
                }
                final TextView view = (TextView) convertView.findViewById(R.id.tv_item);
                view.setText(punishList.get(position));
                // The listener sits on the text view of each row; a tap records that row's index
                // and tints its text.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected[0] = position;
                        view.setTextColor(Color.parseColor("#ff638a"));
                    }
                });
                return convertView;
            }
        };
        contributionListView.setAdapter(baseAdapter);
        view.findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the chosen text and the dialog to the battle view, which decides when to
                // close the dialog.
                pkBattleView2.submitPunish(punishList.get(selected[0]), dialog);
            }
        });
    }

    /**
     * Callback with a single method that reports whether PK mode has been switched on or off.
     */
    public interface PkToggleCallback {
        void onToggle(boolean isPk);
    }
}
