/*
 * Builds the setup, invite and record dialogs for PK matches. Each one is a fresh AlertDialog in
 * the same custom style, stretched to the screen width, with its own inflated layout. The setup
 * dialogs first hide the PopupWindow or AlertDialog they were opened from. When closed through
 * their dismiss button, they show it again unless an invite was sent in between; the static
 * actionTaken flag records that and is reset when most of these dialogs open. Button clicks are
 * forwarded to the PkController, which sends invites, loads lists and keeps the friend-invite
 * setting, while two static fields carry the punishment dialog's typed text from one opening to
 * the next.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.adapter.PkRecordAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PKAddBlackListItemBean;
import com.ixvavel.sixninexiu.bean.PKRecord;
import com.ixvavel.sixninexiu.bean.PkRecordBean;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.common.util.PkController.LoadMoreListener;

import keyboard.panel.util.KeyboardHeightCallback;
import keyboard.panel.util.KeyboardWatcher;
import keyboard.panel.util.KeyboardWatcher.KeyboardStateCallback;

import java.util.ArrayList;
import java.util.List;

public class PkDialogs {
    /**
     * Set by any send button before its dialog closes and read by every dismiss handler; being
     * static, one value is shared by the whole chain of dialogs, so a dialog that opens another
     * and resets it affects what the earlier dialog's dismiss button does.
     */
    private static boolean actionTaken = false;
    /**
     * Last non-empty theme text, saved whenever the punishment dialog is cancelled or dismissed
     * and put back into the theme field the next time that dialog opens; null until the first
     * save.
     */
    private static String themeText = null;
    /**
     * Last non-empty punishment text, saved at the same moments as themeText.
     */
    private static String punishText = null;

    /**
     * Opens the MVP setup sheet in place of the given panel. The view with id iv_randam opens the
     * friend list with pktype 1, and iv_friend sends an MVP invite with pkId -1 and type 31 and
     * closes the sheet.
     */
    public static void showMvpGameDialog(PopupWindow dialog, Context context, View view, PkController panel) {
        actionTaken = false;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dialog is shown before its window is set up: an AlertDialog installs its own layout
        // when first shown, so content set on the window earlier would be replaced.
        AlertDialog dialog_pk = (new android.app.AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)).create();
        dialog_pk.show();
        // Back does not close it, but a touch outside cancels it; that path runs no dismiss
        // handler, so the parent panel is not shown again.
        dialog_pk.setCancelable(false);
        dialog_pk.setCanceledOnTouchOutside(true);
        Window window = dialog_pk.getWindow();
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.mb_play_pk_game_new, null);
        // Only the width is overridden, to the full screen width; the height stays as the layout
        // and style give it.
        android.view.WindowManager.LayoutParams p = dialog_pk.getWindow().getAttributes();
        p.width = NineShowApplication.getScreenWidth(context);
        dialog_pk.getWindow().setAttributes(p);
        window.setContentView(dialog_view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        // AlertDialog may block the soft keyboard for its window; clearing this flag lets text
        // fields in the content receive keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv_title = (TextView) dialog_view.findViewById(R.id.tv_title);
        tv_title.setText("MVP激战模式");

        dialog_view.findViewById(R.id.iv_randam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFriendListDialog(dialog_pk, context, panel, 1);
            }
        });
        dialog_view.findViewById(R.id.iv_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before cancelling so dismiss handlers further up the chain treat the flow as
                // finished and do not reopen their panels.
                actionTaken = true;
                panel.sendMvpPkInvite(-1, 31, null);
                dialog_pk.cancel();
            }
        });
        final View receivePkView = dialog_view.findViewById(R.id.iv_ischoose);
        // The checkmark mirrors the controller's receive-friend-PK setting, where 1 means on and
        // any other value means off.
        if (panel.getReceiveFriendPk() == 1) {
            receivePkView.setVisibility(View.VISIBLE);
        } else {
            receivePkView.setVisibility(View.INVISIBLE);
        }
        dialog_view.findViewById(R.id.pk_choose_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkmark's own visibility serves as the current state: INVISIBLE means off,
                // so a click turns it on and stores 1, and otherwise turns it off and stores 0.
                if (receivePkView.getVisibility() == View.INVISIBLE) {
                    panel.toggleFriendInvite(true, receivePkView);
                    panel.setReceiveFriendPk(1);
                } else {
                    panel.toggleFriendInvite(false, receivePkView);
                    panel.setReceiveFriendPk(0);
                }
            }
        });

        TextView onLineFriendCount = (TextView) dialog_view.findViewById(R.id.tv_online_friend);
        // Read once when the sheet opens, so the count does not change while the sheet stays up.
        onLineFriendCount.setText("在线好友：" + panel.getFriendCount());
        dialog_view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels this sheet and, unless an invite went out, shows the popup panel again
                // at the bottom of view.
                dialog_pk.cancel();
                if (!actionTaken) {
                    dialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * Opens the gift-race setup sheet. runwayPK picks the ranked variant, which sets its own
     * title, shows the rules link and checks the checkbox; the sponsor button sends a normal
     * invite carrying the same flag.
     */
    public static void showGiftRaceDialog(PopupWindow dialog, Context context, View view, PkController panel, boolean runwayPK) {
        actionTaken = false;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog dialog_pk = (new android.app.AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)).create();
        dialog_pk.show();
        dialog_pk.setCancelable(false);
        dialog_pk.setCanceledOnTouchOutside(true);
        Window window = dialog_pk.getWindow();
        android.view.WindowManager.LayoutParams p = null;
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.mb_play_pk_gift_new, null);
        p = dialog_pk.getWindow().getAttributes();
        p.width = NineShowApplication.getScreenWidth(context);
        dialog_pk.getWindow().setAttributes(p);
        window.setContentView(dialog_view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        CheckBox runway = (CheckBox) dialog_view.findViewById(R.id.is_runway_btn);
        // Disabled, so the checkbox only displays the mode and the user cannot change it.
        runway.setEnabled(false);
        runway.setChecked(runwayPK);
        TextView tv_title = (TextView) dialog_view.findViewById(R.id.tv_title);
        View runkingTips = dialog_view.findViewById(R.id.tv_runking_rule);
        // The rules link is made INVISIBLE, not GONE, outside the ranked variant, so the layout
        // keeps its space.
        if (runwayPK) {
            tv_title.setText("S6排位赛");
            runkingTips.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText("礼物比拼");
            runkingTips.setVisibility(View.INVISIBLE);
        }
        // INVISIBLE views receive no touches, so in practice this listener only responds in the
        // ranked variant.
        runkingTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules page in AdvertiseActivity, passing the page address and both
                // title extras that activity reads.
                Intent intent = new Intent(context, AdvertiseActivity.class);
                intent.putExtra("url", "https://www.live-show.example/activity/activity_manual/mobile");
                intent.putExtra("title", "PK规则");
                intent.putExtra("advertiseMentTitle", "PK规则");
                context.startActivity(intent);
            }
        });
        dialog_view.findViewById(R.id.sponsor_pk_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is cancelled before the invite is sent, the reverse of the order used
                // in the MVP sheet.
                actionTaken = true;
                dialog_pk.cancel();
                panel.sendNormalPkInvite(runwayPK);
            }
        });
        dialog_view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pk.cancel();
                if (!actionTaken) {
                    dialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        final boolean isPKModel = runwayPK;
        // The mic row only shows a toast; its text depends on the mode, and tapping it never
        // changes the mic-link state.
        dialog_view.findViewById(R.id.ll_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPKModel) {
                    ToastUtils.showToast(context, "不支持关闭连麦");
                } else {
                    ToastUtils.showToast(context, "不支持开启连麦");
                }
            }
        });
    }

    /**
     * Opens the linked-screen setup sheet, using the same layout as the MVP sheet with another
     * title. iv_randam opens the friend list with pktype 0, and iv_friend sends a game invite with
     * pkId -1, type 9 and no theme or punishment.
     */
    public static void showLianPingDialog(PopupWindow dialog, Context context, View view, PkController panel) {
        actionTaken = false;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog dialog_pk = (new android.app.AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)).create();
        dialog_pk.show();
        dialog_pk.setCancelable(false);
        dialog_pk.setCanceledOnTouchOutside(true);
        Window window = dialog_pk.getWindow();
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.mb_play_pk_game_new, null);
        android.view.WindowManager.LayoutParams p = dialog_pk.getWindow().getAttributes();
        p.width = NineShowApplication.getScreenWidth(context);
        dialog_pk.getWindow().setAttributes(p);
        window.setContentView(dialog_view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv_title = (TextView) dialog_view.findViewById(R.id.tv_title);
        tv_title.setText("联屏对抗");

        dialog_view.findViewById(R.id.iv_randam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFriendListDialog(dialog_pk, context, panel, 0);
            }
        });
        dialog_view.findViewById(R.id.iv_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionTaken = true;
                panel.sendGamePkInvite(-1, 9, null, null);
                dialog_pk.cancel();
            }
        });
        final View receivePkView = dialog_view.findViewById(R.id.iv_ischoose);
        if (panel.getReceiveFriendPk() == 1) {
            receivePkView.setVisibility(View.VISIBLE);
        } else {
            receivePkView.setVisibility(View.INVISIBLE);
        }
        dialog_view.findViewById(R.id.pk_choose_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as in the MVP sheet, except that the setting is stored before
                // toggleFriendInvite is called.
                if (receivePkView.getVisibility() == View.INVISIBLE) {
                    panel.setReceiveFriendPk(1);
                    panel.toggleFriendInvite(true, receivePkView);
                } else {
                    panel.setReceiveFriendPk(0);
                    panel.toggleFriendInvite(false, receivePkView);
                }
            }
        });

        TextView onLineFriendCount = (TextView) dialog_view.findViewById(R.id.tv_online_friend);
        onLineFriendCount.setText("在线好友：" + panel.getFriendCount());
        dialog_view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pk.cancel();
                if (!actionTaken) {
                    dialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            }
        });

    }

    /**
     * Lets the user fill in a theme and, in mode 0, a punishment, then sends the invite for pkId.
     * Mode 0 sends a game invite of type 10 with both texts; any other mode sends an MVP invite of
     * type 32 with the theme only. Its dismiss button shows the caller's AlertDialog again unless
     * an invite was sent.
     */
    public static void showPunishDialog(AlertDialog dialog, Context context, int mode, PkController panel, int pkId) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // 0: the list shows themes, 1: the list shows punishments
        final int[] mode2 = new int[1];
        // Held in a one-element array so the select buttons and the adapter share one mutable
        // value; a local int could not be changed from inside the anonymous listeners.
        mode2[0] = 0;
        AlertDialog dialog_pk = (new android.app.AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)).create();
        dialog_pk.show();
        dialog_pk.setCancelable(false);
        dialog_pk.setCanceledOnTouchOutside(true);
        Window window = dialog_pk.getWindow();
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.mb_play_choose_punish_new, null);
        android.view.WindowManager.LayoutParams p = dialog_pk.getWindow().getAttributes();
        p.width = NineShowApplication.getScreenWidth(context);
        dialog_pk.getWindow().setAttributes(p);
        window.setContentView(dialog_view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final TextView mTopic = (TextView) dialog_view.findViewById(R.id.tv_select_pk_theme);
        final TextView mPunish = (TextView) dialog_view.findViewById(R.id.tv_select_pk_content);
        View selectTopic = dialog_view.findViewById(R.id.select_theme);
        View selectPunish = dialog_view.findViewById(R.id.select_content);
        final ListView mList = (ListView) dialog_view.findViewById(R.id.lv_select);
        final View mBg = dialog_view.findViewById(R.id.v_bg);
        // Restores the texts saved on the last close; in mode 0 the punishment field is cleared
        // again just below, and in other modes it is overwritten with fixed text.
        if (!TextUtils.isEmpty(themeText)) {
            mTopic.setText(themeText);
        }
        if (!TextUtils.isEmpty(punishText)) {
            mPunish.setText(punishText);
        }
        // Tapping the theme field opens a free-text dialog that writes the entered text straight
        // into mTopic.
        mTopic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextInputDialog(context, mTopic, "自定义主题");
            }
        });

        // In mode 0 the punishment starts empty and can be typed in. In other modes it shows fixed
        // text and gets no click handler, so only the theme is editable.
        if (mode == 0) {
            mPunish.setText("");
            mPunish.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTextInputDialog(context, mPunish, "自定义惩罚");
                }
            });
        } else {
            mPunish.setText("由胜利方MVP选择");
        }

        dialog_view.findViewById(R.id.sponsor_pk_buy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks read the fields' current text. Example: in mode 0 with a theme but
                // an empty punishment, a toast is shown and the dialog stays open.
                if (mode == 0) {
                    if (TextUtils.isEmpty(mTopic.getText().toString()) || TextUtils.isEmpty(mPunish.getText().toString())) {
                        ToastUtils.showToast(context, "没有填写主题或者内容");
                        return;
                    }
                    panel.sendGamePkInvite(pkId, 10, mTopic.getText().toString(), mPunish.getText().toString());
                } else {
                    if (TextUtils.isEmpty(mTopic.getText().toString())) {
                        ToastUtils.showToast(context, "没有填写主题");
                        return;
                    }
                    panel.sendMvpPkInvite(pkId, 32, mTopic.getText().toString());
                }
                // Reached only after validation passes, because both failure branches return
                // first.
                actionTaken = true;
                dialog_pk.cancel();
            }
        });

        // Runs on every cancel, whether after sending, on an outside touch or from the dismiss
        // button. Only non-empty texts are saved, so clearing a field never wipes an earlier save.
        dialog_pk.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (!TextUtils.isEmpty(mTopic.getText()))
                    themeText = mTopic.getText().toString();
                if (!TextUtils.isEmpty(mPunish.getText()))
                    punishText = mPunish.getText().toString();
            }
        });

        dialog_view.findViewById(R.id.iv_dismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pk.cancel();
                // dialog is the caller's AlertDialog; it is shown again only if no invite has been
                // sent since actionTaken was last reset.
                if (!actionTaken)
                    dialog.show();
                if (!TextUtils.isEmpty(mTopic.getText()))
                    themeText = mTopic.getText().toString();
                if (!TextUtils.isEmpty(mPunish.getText()))
                    punishText = mPunish.getText().toString();
            }
        });

        // The adapter keeps this same list, so the select buttons swap the rows by clearing and
        // refilling it and then calling notifyDataSetChanged.
        final ArrayList<String> items = new ArrayList<String>();
        if (mode2[0] == 0) {
            items.clear();
            items.addAll(panel.getPkDescList());
        } else {
            items.clear();
            items.addAll(panel.getPkSubjectList());
        }

        // The adapter gets the mode array and both fields, so a row click writes into the theme or
        // the punishment field depending on mode2[0] at click time.
        final BaseAdapter adapter = new ThemeListAdapter(items, context, mList, mBg, mode2, mTopic, mPunish);

        selectTopic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If subjects are not loaded yet, it shows a toast and asks the controller for
                // both lists again, leaving the list hidden. Otherwise it switches to theme mode
                // and shows the list with its backdrop.
                if (panel.getPkSubjectList() == null || panel.getPkSubjectList().size() <= 0) {
                    ToastUtils.showToast(context, "主题初始化失败，请稍后重试..");
                    panel.requestPkSubjects();
                    panel.requestPkDescList();
                } else {
                    mode2[0] = 0;
                    items.clear();
                    items.addAll(panel.getPkSubjectList());
                    mList.setVisibility(View.VISIBLE);
                    mBg.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The punishment picker exists only in mode 0; GONE in other modes also frees its space in
        // the layout.
        if (mode == 0) {
            selectPunish.setVisibility(View.VISIBLE);
            selectPunish.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as the theme picker, but it checks and shows the punishment
                    // list and sets mode 1.
                    if (panel.getPkDescList() == null || panel.getPkDescList().size() <= 0) {
                        ToastUtils.showToast(context, "惩罚列表初始化失败，请稍后重试..");
                        panel.requestPkSubjects();
                        panel.requestPkDescList();
                    } else {
                        mode2[0] = 1;
                        items.clear();
                        items.addAll(panel.getPkDescList());
                        mList.setVisibility(View.VISIBLE);
                        mBg.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            selectPunish.setVisibility(View.GONE);
        }

        mList.setAdapter(adapter);
        // The backdrop covers the rest of the sheet while the list is open; tapping it closes the
        // list without choosing anything.
        mBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBg.setVisibility(View.INVISIBLE);
                mList.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Opens a centred dialog for free text. Confirm copies the input into mView and closes; cancel
     * leaves mView unchanged. It does not touch actionTaken.
     */
    public static void showTextInputDialog(Context context, final TextView mView, String title) {
        AlertDialog dialog_pk = (new android.app.AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)).create();
        dialog_pk.show();
        dialog_pk.setCancelable(false);
        dialog_pk.setCanceledOnTouchOutside(true);
        Window window = dialog_pk.getWindow();
        android.view.WindowManager.LayoutParams p = null;
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.pk_theme_select, null);
        p = dialog_pk.getWindow().getAttributes();
        p.width = NineShowApplication.getScreenWidth(context);
        dialog_pk.getWindow().setAttributes(p);
        window.setContentView(dialog_view);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText mInput = (EditText) dialog_view.findViewById(R.id.et_content);
        final TextView mTip = (TextView) dialog_view.findViewById(R.id.tv_content);
        TextView tv_title = (TextView) dialog_view.findViewById(R.id.tv_title);
        tv_title.setText(title);

        mTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip text works as a suggestion: tapping it copies its text into the input,
                // which can then be edited.
                mInput.setText(mTip.getText().toString());
            }
        });
        dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pk.cancel();
            }
        });
        dialog_view.findViewById(R.id.tv_affirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects null or zero length, so input made only of spaces
                // is accepted.
                if (TextUtils.isEmpty(mInput.getText())) {
                    ToastUtils.showToast(context, "您当前输入的值为空喔！");
                } else {
                    mView.setText(mInput.getText());
                    dialog_pk.cancel();
                }
            }
        });

    }

    /**
     * Replaces the given setup sheet with the online-friend list. The controller fills the list
     * and handles invites from it; the dismiss button shows the setup sheet again unless
     * actionTaken was set meanwhile.
     */
    public static void showFriendListDialog(AlertDialog dialog, Context context, PkController panel, int pktype) {
        actionTaken = false;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        final boolean[] isRefresh = new boolean[1];
        isRefresh[0] = false;
        AlertDialog dialog_pk = (new android.app.AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)).create();
        dialog_pk.show();
        dialog_pk.setCancelable(false);
        dialog_pk.setCanceledOnTouchOutside(true);
        Window window = dialog_pk.getWindow();
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.mb_play_pk_select, null);
        android.view.WindowManager.LayoutParams p = dialog_pk.getWindow().getAttributes();
        p.width = NineShowApplication.getScreenWidth(context);
        dialog_pk.getWindow().setAttributes(p);
        window.setContentView(dialog_view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView friendCount = (TextView) dialog_view.findViewById(R.id.select_frident);
        ListView frident = (ListView) dialog_view.findViewById(R.id.lv_frident);
        // Passes the new dialog along with the list, so the controller can close this dialog when
        // an invite is sent; pktype is 1 from the MVP sheet and 0 from the linked-screen sheet.
        panel.loadFriendList(dialog_pk, frident, pktype);
        // Html.fromHtml renders the font tag, so only the bracketed count is coloured.
        friendCount.setText(Html.fromHtml("在线好友<font color='#ff638a'>（" + panel.getFriendCount() + "）</font>"));
        dialog_view.findViewById(R.id.iv_dismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pk.cancel();
                if (!actionTaken)
                    dialog.show();
            }
        });

    }

    /**
     * Shows the PK history: a header with the overall, win and odds strings as given, then the
     * record rows. It returns the dialog so the caller can keep and close it, while
     * loadMoreListener is called whenever the end of the list is reached.
     */
    public static AlertDialog showPkRecordDialog(PopupWindow panel, Context context, View view, List<PKRecord.PkRecordInfo> list, String winCount, String win_odds, String overallCount, final LoadMoreListener loadMoreListener) {
        actionTaken = false;
        if (panel.isShowing()) {
            panel.dismiss();
        }
        if (panel.isShowing()) {
            panel.dismiss();
        }
        AlertDialog dialog = (new android.app.AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.mb_play_pk_record, null);
        View headerView = LayoutInflater.from(context).inflate(R.layout.mb_play_pk_headview, null);

        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = NineShowApplication.getScreenWidth(context);
        dialog.getWindow().setAttributes(p);
        window.setContentView(dialog_view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView overallNumber = (TextView) headerView.findViewById(R.id.tv_overoll_number);
        TextView winNumber = (TextView) headerView.findViewById(R.id.tv_win_number);
        TextView winOdds = (TextView) headerView.findViewById(R.id.tv_win_odds);
        overallNumber.setText(overallCount);
        winOdds.setText(win_odds);
        winNumber.setText(winCount);

        final ListView pkRecordList = (ListView) dialog_view.findViewById(R.id.lv_record);
        PkRecordAdapter2 adapter = null;
        // No adapter is set for a null or empty list, and adapter2 is then null; that null is what
        // onLoadMore receives.
        if (list != null && list.size() > 0) {
            adapter = new PkRecordAdapter2(context, list);
            pkRecordList.setAdapter(adapter);
        }

        final PkRecordAdapter2 adapter2 = adapter;
        dialog_view.findViewById(R.id.iv_dismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (!actionTaken)
                    panel.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });

        pkRecordList.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True whenever the last row is on screen. totalItemCount includes the header row,
                // so with 10 records, 11 rows in all and rows 5 to 10 visible, 5 + 6 == 11 and
                // loadMoreListener is called.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    System.out.println("Scroll to the listview last item");
                    loadMoreListener.onLoadMore(adapter2);
                }
            }
        });
        pkRecordList.addHeaderView(headerView);
        return dialog;
    }

    /**
     * Shows an incoming PK invite with the sponsor's avatar, name and token text (rendered as
     * HTML), plus refuse, accept and close buttons. It returns a PkRecordBean holding the dialog
     * and pkid so the caller can find and close it later. A countdown of timeout seconds runs
     * beside it.
     */
    public static PkRecordBean showInviteDialog(final Context mContext, final PkController panel, String url, String name, String token, String pkid, int timeout) {
        AlertDialog dialog_pk = (new android.app.AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog)).create();
        dialog_pk.show();
        dialog_pk.setCancelable(false);
        dialog_pk.setCanceledOnTouchOutside(true);
        Window window = dialog_pk.getWindow();
        View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.pk_invite_select, null);
        android.view.WindowManager.LayoutParams p = dialog_pk.getWindow().getAttributes();
        p.width = NineShowApplication.getScreenWidth(mContext);
        dialog_pk.getWindow().setAttributes(p);
        window.setContentView(dialog_view);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        CircularImageView sponsor_img = (CircularImageView) dialog_view.findViewById(R.id.user_title);
        TextView sponsor_name = (TextView) dialog_view.findViewById(R.id.tv_user_name);
        TextView sponsor_token = (TextView) dialog_view.findViewById(R.id.tv_user_token);
        TextView refuse = (TextView) dialog_view.findViewById(R.id.tv_cancel);

        NineShowApplication.displayImage(sponsor_img, url);
        sponsor_token.setText(Html.fromHtml(token));
        sponsor_name.setText(name);

        refuse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuse and accept both send the answer to the controller, while pk_close only
                // closes the dialog and sends nothing.
                panel.respondPkInvite(pkid, false);
                dialog_pk.cancel();
            }
        });
        dialog_view.findViewById(R.id.tv_affirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pk.cancel();
                panel.respondPkInvite(pkid, true);
            }
        });
        dialog_view.findViewById(R.id.pk_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pk.cancel();
            }
        });
        PkRecordBean bean = new PkRecordBean();
        bean.setAlertdialog(dialog_pk);
        bean.setPkid(pkid);
        // timeout is in seconds and ticks come once per second; the total is computed in int, so
        // 1000 * timeout must fit in an int.
        CountDownTimer timer = new CountDownTimer(
                1000 * timeout, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down. Example: 4300 ms remaining shows 4 on the refuse
                // button.
                refuse.setText("拒绝（" + millisUntilFinished / 1000 + "）");

            }

            @Override
            public void onFinish() {
                if (panel == null) {
                    return;
                }
                // The timer is not tied to the dialog, so it reaches onFinish whether or not the
                // user answered, and then reports the timeout for this pkid.
                panel.reportPkInviteTimeout(dialog_pk, pkid);
            }
        };
        timer.start();
        return bean;
    }

    /**
     * Replaces the popup panel with the PK blacklist, which the controller loads into the list.
     * tv_add_black opens the anchor search, a help button shows an overlay, and pk_close shows the
     * panel again unless actionTaken was set.
     */
    public static void showBlackListDialog(Context context, View view, PopupWindow dialog, PkController panel) {
        actionTaken = false;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog dialog_pk = (new android.app.AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)).create();
        dialog_pk.show();
        dialog_pk.setCancelable(false);
        dialog_pk.setCanceledOnTouchOutside(true);
        Window window = dialog_pk.getWindow();
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.mb_play_black_list, null);
        android.view.WindowManager.LayoutParams p = dialog_pk.getWindow().getAttributes();
        p.width = NineShowApplication.getScreenWidth(context);
        dialog_pk.getWindow().setAttributes(p);
        window.setContentView(dialog_view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final View rlBlacklistHelpBg = dialog_view.findViewById(R.id.rl_blacklist_help_bg);
        dialog_view.findViewById(R.id.pk_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_pk.cancel();
                if (!actionTaken)
                    dialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });
        ListView blackList = (ListView) dialog_view.findViewById(R.id.lv_frident);
        dialog_view.findViewById(R.id.tv_add_black).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search dialog dismisses this list dialog when it opens.
                showSeekAnchorDialog(context, dialog_pk, panel);
            }
        });

        dialog_view.findViewById(R.id.pk_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help button passes VISIBLE and a tap on the overlay itself passes GONE, so
                // the overlay opens and closes through the same helper.
                ViewUtils.setVisibilityOrToggle(rlBlacklistHelpBg, View.VISIBLE);
                Logger.logError("显示帮助");
            }
        });
        rlBlacklistHelpBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.setVisibilityOrToggle(rlBlacklistHelpBg, View.GONE);
                Logger.logError("隐藏帮助");
            }
        });
        panel.loadBlackList(blackList);
    }

    /**
     * Replaces the given dialog with a search box for anchors to blacklist. Enter runs the search
     * through the controller, and the reset button clears the box. context must be an Activity,
     * because it is cast for KeyboardWatcher and any other Context would throw ClassCastException.
     */
    public static void showSeekAnchorDialog(final Context context, AlertDialog dialog, PkController panel) {
        actionTaken = false;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        final AlertDialog dialog_pk = (new android.app.AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)).create();
        dialog_pk.show();
        dialog_pk.setCancelable(false);
        dialog_pk.setCanceledOnTouchOutside(true);
        Window window = dialog_pk.getWindow();
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.mb_seek_anchor, null);
        android.view.WindowManager.LayoutParams p = dialog_pk.getWindow().getAttributes();
        p.width = NineShowApplication.getScreenWidth(context);
        dialog_pk.getWindow().setAttributes(p);
        window.setContentView(dialog_view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText mInput = (EditText) dialog_view.findViewById(R.id.search_input);
        final View resetButton = dialog_view.findViewById(R.id.input_reset);
        final ListView list_view = (ListView) dialog_view.findViewById(R.id.lv_frident);
        final View rlListRoot = dialog_view.findViewById(R.id.rl_list_root);
        dialog_view.findViewById(R.id.cacle_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pk.cancel();
                // The cast picks the setBlackListData overload that takes a
                // PKAddBlackListItemBean, and passes null to clear the pending selection.
                panel.setBlackListData((PKAddBlackListItemBean) null);
            }
        });
        mInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter counts, so one press runs one search; returning true
                // consumes it so no newline is inserted.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The keyboard is hidden before searching, which, through the keyboard
                    // callback below, makes the result list visible again.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    panel.searchBlackList(list_view, mInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The reset button shows only while there is text, and is hidden again as soon as
                // the box is emptied, including by the reset button itself.
                if (TextUtils.isEmpty(s.toString())) {
                    resetButton.setVisibility(View.INVISIBLE);
                } else {
                    resetButton.setVisibility(View.VISIBLE);
                }
            }
        });

        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInput.setText("");
            }
        });
        // hide the result list while the soft keyboard is shown
        KeyboardWatcher.watch((Activity) context, new KeyboardHeightCallback() {
            @Override
            public int getHeight() {
                return 0;
            }

            @Override
            public void onVisibilityChanged(boolean visible) {

            }

            @Override
            public void onHeightChanged(int height) {
            }
        }, new KeyboardStateCallback() {
            // Only this state callback has an effect; the height callback above returns 0 and
            // ignores its events. GONE frees the list's space while the keyboard is up.
            @Override
            public void onKeyboardShowing(boolean state) {
                if (state) {
                    rlListRoot.setVisibility(View.GONE);
                } else {
                    rlListRoot.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
