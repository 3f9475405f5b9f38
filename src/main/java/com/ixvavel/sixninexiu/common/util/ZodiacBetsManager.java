/*
 * Runs a pop-up betting board with six animal rows and four stake columns, sending each bet as a
 * game command and marking it once the server confirms it. A tap on a cell goes through onClick,
 * which debounces per row, checks the user's money plus token coins against the stake, and calls
 * sendBet; showBetResult later colours the confirmed cell and records it. onRoundOpen shows the
 * countdown overlay and copies this round's confirmed cells into the list that the continue button
 * replays, and reset clears the marks for the next round. updateWaitTime draws the remaining
 * seconds with two digit images.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GameBodyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ZodiacBetsManager implements View.OnClickListener {
    private Context context;

    private RoomPanelCallbacks callback;

    /**
     * Six rows, one per animal index below, each with four cells; a cell's column j is its stake
     * tier, and the stake sent is 10^(j+2), so 100, 1000, 10000 or 100000.
     */
    private ImageView[][] cellViews;

    private PopupWindow popupWindow;

    private final int cattleIndex = 0;

    private final int sheepIndex = 1;

    private final int tigerIndex = 2;

    private final int dogIndex = 3;

    private final int horseIndex = 4;

    private final int dragonIndex = 5;

    /**
     * Id sent for each row, indexed by the animal constants; showBetResult maps a returned id back
     * to its row through this array.
     */
    private int betIds[] = {7, 8, 3, 11, 2, 5};

    /**
     * Per-row time of the last accepted tap, used by the 1000 ms guard in onClick.
     */
    private long[] lastClickTimes = {0, 0, 0, 0, 0, 0};

    /**
     * Cells confirmed in the most recent round that had any bets, replayed by the continue button.
     */
    private List<int[]> lastBetCells = new ArrayList<>();

    private View countdownLayout;

    private View waitDrawView;

    private ImageView waitTimeTens;

    private ImageView waitTimeUnits;

    private TextView moneyText;

    private TextView coinText;

    /**
     * Cells confirmed in the current round as {row, column} pairs; cleared by reset.
     */
    private List<int[]> placedBetCells = new ArrayList<>();

    /**
     * Per row, true once a bet on that row is confirmed; further taps on the row send nothing
     * until reset.
     */
    private boolean[] betPlaced = new boolean[6];

    public ZodiacBetsManager(RoomPanelCallbacks callback) {
        // Returns early when the callback has no context, leaving callback, context and
        // popupWindow null.
        if (callback.getContext() == null) return;
        this.callback = callback;
        this.context = callback.getContext();
        createPopup();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void createPopup() {
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.zodiac_bets_pop, null);
            view.findViewById(R.id.view_close_btn).setOnClickListener(this);
            // The last argument makes the window focusable; with outside touch enabled and the
            // transparent background drawable, touches outside dismiss it.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(R.style.bottomAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the window hides the soft keyboard.
                    CommonUtils.hideKeyboard(context);
                }
            });

            // Views are bound from the new content view each time a popup is built, so cellViews
            // and the countdown views belong to the current popup.
            bindViews(popupWindow.getContentView());
        }
    }

    public void refreshBalance() {
        // Both balances are read from the current user object, which must be non-null here.
        moneyText.setText(NineShowApplication.currentUser.getMoney()+"");
        coinText.setText(NineShowApplication.currentUser.getTokencoin()+"");
    }

    public void show() {
        CommonUtils.hideKeyboard(context);
        // The balance labels are refreshed before showing; when no popup exists yet, this call
        // only builds it and a later call shows it.
        refreshBalance();
        if (popupWindow == null) {
            createPopup();
        }else{
            popupWindow.update();
            popupWindow.showAtLocation(callback.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void reset(){
        // Skipped when the host context is gone or finishing, so a round ending after the room
        // closes touches no views.
        if (callback == null || callback.getContext() == null || callback.getContext().isFinishing()) return;
        for (int i = 0; i < betPlaced.length; i++) {
            betPlaced[i] = false;
        }

        countdownLayout.setVisibility(View.GONE);
        placedBetCells.clear();

        // Every cell goes back to the selector background, undoing the selected drawable set by
        // showBetResult.
        for (ImageView[] cells : cellViews) {
            for (ImageView cell: cells) {
                cell.setBackgroundResource(R.drawable.zodiac_bets_btn_selector);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only grid cells carry the zodiac tag, so any other view falls through to the id switch.
        if (v.getTag(R.id.tag_zodiac) != null) {
            int index = (int) v.getTag(R.id.tag_zodiac);

            long currentTime = System.currentTimeMillis();
            // Taps on the same row within 1000 ms are ignored; rows are timed separately, so quick
            // taps on different rows all pass.
            if (currentTime - lastClickTimes[index] < 1000) {
                return;
            }
            lastClickTimes[index] = System.currentTimeMillis();

            // Example: a column 2 tap needs at least 10^4 = 10000 in money plus token coins; with
            // less, the recharge page opens and no bet is sent.
            if (NineShowApplication.currentUser.getMoney() + NineShowApplication.currentUser.getTokencoin() <
                    power(10, (int) v.getTag(R.id.tag_bets) + 2)) {

                RechargeNavigator.openRecharge(context, 0);

                return;
            }

            if (!betPlaced[index]) {
                // The cattle and dog rows send type 1 and the other four rows send 2; the value
                // goes out as the last command argument.
                String type = (index == cattleIndex || index == dogIndex) ? "1" : "2";

                // The stake is sent as text, so column 1 gives 1000; the cell is only marked after
                // showBetResult confirms it.
                sendBet(betIds[index] + "", power(10, (int) v.getTag(R.id.tag_bets) + 2) + "", type);
            }
        } else {
            switch (v.getId()) {
                case R.id.view_close_btn:
                    dismiss();
                    break;
                case R.id.continueBets:
                    for (int[] cell : lastBetCells) {
                        // Each replayed cell goes through this same onClick, so the debounce,
                        // balance and already-bet checks apply to replays too.
                        cellViews[cell[0]][cell[1]].performClick();
                    }
                    break;
            }
        }
    }

    private void bindViews(View parentView) {
        // Each row is replaced below by its own four-element array, so this allocation only fixes
        // the row count.
        cellViews = new ImageView[6][4];

        cellViews[cattleIndex] = new ImageView[]{
                (ImageView) parentView.findViewById(R.id.cattle_a),
                (ImageView) parentView.findViewById(R.id.cattle_b),
                (ImageView) parentView.findViewById(R.id.cattle_c),
                (ImageView) parentView.findViewById(R.id.cattle_d)
        };

        cellViews[sheepIndex] = new ImageView[]{
                (ImageView) parentView.findViewById(R.id.sheep_a),
                (ImageView) parentView.findViewById(R.id.sheep_b),
                (ImageView) parentView.findViewById(R.id.sheep_c),
                (ImageView) parentView.findViewById(R.id.sheep_d)
        };

        cellViews[tigerIndex] = new ImageView[]{
                (ImageView) parentView.findViewById(R.id.tiger_a),
                (ImageView) parentView.findViewById(R.id.tiger_b),
                (ImageView) parentView.findViewById(R.id.tiger_c),
                (ImageView) parentView.findViewById(R.id.tiger_d)
        };

        cellViews[dogIndex] = new ImageView[]{
                (ImageView) parentView.findViewById(R.id.dog_a),
                (ImageView) parentView.findViewById(R.id.dog_b),
                (ImageView) parentView.findViewById(R.id.dog_c),
                (ImageView) parentView.findViewById(R.id.dog_d)
        };

        cellViews[horseIndex] = new ImageView[]{
                (ImageView) parentView.findViewById(R.id.horse_a),
                (ImageView) parentView.findViewById(R.id.horse_b),
                (ImageView) parentView.findViewById(R.id.horse_c),
                (ImageView) parentView.findViewById(R.id.horse_d)
        };

        cellViews[dragonIndex] = new ImageView[]{
                (ImageView) parentView.findViewById(R.id.dragon_a),
                (ImageView) parentView.findViewById(R.id.dragon_b),
                (ImageView) parentView.findViewById(R.id.dragon_c),
                (ImageView) parentView.findViewById(R.id.dragon_d)
        };

        for (int i = 0; i < cellViews.length; i++) {
            for (int j = 0; j < cellViews[i].length; j++) {
                // Row and column are stored as tags so that onClick can recover the animal index
                // and stake tier from the tapped view alone.
                cellViews[i][j].setTag(R.id.tag_zodiac, i);
                cellViews[i][j].setTag(R.id.tag_bets, j);
                cellViews[i][j].setOnClickListener(this);
            }
        }

        countdownLayout = parentView.findViewById(R.id.countdown_layout);
        waitDrawView = parentView.findViewById(R.id.wait_draw);
        waitTimeTens = parentView.findViewById(R.id.wait_time1);
        waitTimeUnits = parentView.findViewById(R.id.wait_time2);

        moneyText = parentView.findViewById(R.id.zodiac_bets_money);
        coinText = parentView.findViewById(R.id.zodiac_bets_coin);

        parentView.findViewById(R.id.continueBets).setOnClickListener(this);
        // A tap on the countdown layout has no zodiac tag and no matching id, so onClick ignores
        // it.
        countdownLayout.setOnClickListener(this);
    }

    private void sendBet(String index, String money, String peilv){
        if (callback.getSeatController() != null) {
            try {
                // Command 101 carries the row id, stake and type; a JSONException while building
                // it is reported with a network toast.
                callback.getSeatController().sendGameCommand(101, index, money, peilv);
            } catch (JSONException e) {
                ToastUtils.showToastWithFallback(context, "网络异常！");
                e.printStackTrace();
            }
        }
    }

    public void showBetResult(GameBodyInfo info) {
        if (info == null) {
            ToastUtils.showToastWithFallback(context, context.getResources().getString(R.string.zodiac_set_bet_result_data_error));
            return;
        }

        // Result 200 confirms a bet; 4202 and 4203 have their own messages, and any other code is
        // shown with its number.
        if (info.getResult() == 200) {
            for (int i = 0; i < betIds.length; i++) {
                if (info.getNid() == betIds[i]) {
                    int betResult = 0;
                    // Maps the stake back to a column: 1000 to 1, 10000 to 2, 100000 to 3, and
                    // anything else, including 100, to 0, matching the 10^(j+2) stakes sent from
                    // onClick.
                    if (1000 == info.getMoney()) {
                        betResult = 1;
                    } else if (10000 == info.getMoney()) {
                        betResult = 2;
                    } else if (100000 == info.getMoney()) {
                        betResult = 3;
                    }

                    cellViews[i][betResult].setBackgroundResource(R.drawable.zodiac_bets_selected);

                    int[] cell = new int[]{i, betResult};

                    // Marking the row as bet blocks further sends on it until reset.
                    betPlaced[i] = true;

                    placedBetCells.add(cell);
                }
            }
        } else if (info.getResult() == 4202) {
            ToastUtils.showToastWithFallback(context, context.getResources().getString(R.string.zodiac_set_bet_result_4202));
        } else if (info.getResult() == 4203) {
            ToastUtils.showToastWithFallback(context, context.getResources().getString(R.string.zodiac_set_bet_result_4203));
        } else {
            ToastUtils.showToastWithFallback(context, context.getResources().getString(R.string.zodiac_set_bet_result_default, info.getResult()));
        }
    }

    public void onRoundOpen() {
        // If any countdown view is missing, the views are rebound from the existing content view,
        // or the popup is rebuilt when there is none.
        if (countdownLayout == null || waitTimeTens == null || waitTimeUnits == null || waitDrawView == null) {
            if (popupWindow != null && popupWindow.getContentView() != null) {
                Logger.logInfo("ZodiacBetsManager", "押注弹层部分控件被销毁");
                bindViews(popupWindow.getContentView());
            } else {
                Logger.logInfo("ZodiacBetsManager", "押注弹层被销毁");
                createPopup();
            }
        }

        if (countdownLayout != null) {
            countdownLayout.setVisibility(View.VISIBLE);
        }

        if (waitTimeTens != null) {
            waitTimeTens.setVisibility(View.INVISIBLE);
        }

        if (waitTimeUnits != null) {
            waitTimeUnits.setVisibility(View.INVISIBLE);
        }

        if (waitDrawView != null) {
            waitDrawView.setVisibility(View.INVISIBLE);
        }

        // A round with no confirmed bets leaves lastBetCells untouched, so continue still replays
        // the most recent round that had bets.
        if (placedBetCells.size() > 0) {
            lastBetCells.clear();
            lastBetCells.addAll(placedBetCells);
        }
    }

    public void updateWaitTime(final int waitSeconds) {
        if (waitDrawView != null) {
            waitDrawView.setVisibility(View.VISIBLE);
        }

        // The wait overlay has already been shown even when the digits cannot be drawn or the
        // value is negative.
        if (waitTimeTens == null || waitTimeUnits == null) {
            return;
        }

        if (waitSeconds < 0) {
            return;
        }

        // Example: 25 seconds gives 5 for the units image and 2 for the tens image.
        switch (waitSeconds % 10) {
            case 1:
                waitTimeUnits.setImageResource(R.drawable.zoadica_wait_start_1);
                break;
            case 2:
                waitTimeUnits.setImageResource(R.drawable.zoadica_wait_start_2);
                break;
            case 3:
                waitTimeUnits.setImageResource(R.drawable.zoadica_wait_start_3);
                break;
            case 4:
                waitTimeUnits.setImageResource(R.drawable.zoadica_wait_start_4);
                break;
            case 5:
                waitTimeUnits.setImageResource(R.drawable.zoadica_wait_start_5);
                break;
            case 6:
                waitTimeUnits.setImageResource(R.drawable.zoadica_wait_start_6);
                break;
            case 7:
                waitTimeUnits.setImageResource(R.drawable.zoadica_wait_start_7);
                break;
            case 8:
                waitTimeUnits.setImageResource(R.drawable.zoadica_wait_start_8);
                break;
            case 9:
                waitTimeUnits.setImageResource(R.drawable.zoadica_wait_start_9);
                break;
            default:
                waitTimeUnits.setImageResource(R.drawable.zoadica_wait_start_0);
                break;
        }

        // Only tens of 0, 1 and 2 have cases; from 30 seconds up, the tens image keeps whatever it
        // showed before.
        switch (waitSeconds / 10) {
            case 1:
                waitTimeTens.setImageResource(R.drawable.zoadica_wait_start_1);
                break;
            case 2:
                waitTimeTens.setImageResource(R.drawable.zoadica_wait_start_2);
                break;
            case 0:
                waitTimeTens.setImageResource(R.drawable.zoadica_wait_start_0);
                break;
        }

        waitTimeTens.setVisibility(View.VISIBLE);
        waitTimeUnits.setVisibility(View.VISIBLE);
    }

    // Returns a raised to the n-th power (n is expected to be at least 1)
    private int power(int a, int n) {
        // For n below 1 the loop does not run and a is returned, so power(10, 0) gives 10; onClick
        // always passes at least 2.
        int res = a;
        for (int i = 1; i < n; i++) {
            res = res * a;
        }
        return res;
    }
}
