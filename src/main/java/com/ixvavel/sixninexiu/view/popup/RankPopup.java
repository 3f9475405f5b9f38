/*
 * Ranking-period picker built on a plain PopupWindow rather than BasePopup. show inflates the
 * layout and creates the window once. showAtAnchor then chooses which tabs are visible, positions
 * the popup below the anchor and dims the host Activity window, and the dismiss listener undoes
 * the dimming. A tapped tab dismisses the popup and, if a listener is set, reports a rank type
 * number and its label. show must be called before showAtAnchor or dismiss, because both use the
 * PopupWindow it creates.
 */
package com.ixvavel.sixninexiu.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixvavel.sixninexiu.R;

/**
 * 排行榜Popup
 */
public class RankPopup implements View.OnClickListener {

    /**
     * These values are compared in updateTabVisibility. They are a separate numbering from the
     * rankType values that onClick passes to the listener.
     */
    private static int TAB_DAY = 1;
    private static int TAB_WEEK = 2;   // 周榜
    private static int TAB_MONTH = 3;
    private static int TAB_ALL = 0;

    private PopupWindow popupWindow;
    private Context context;

    // UI组件
    private LinearLayout  dayTab;          // 日榜
    private View dayTabDivider;
    private LinearLayout  weekTab;         // 周榜
    private View weekTabDivider;
    private LinearLayout  monthTab;        // 月榜
    private View monthTabDivider;
    private LinearLayout  sumupTab;        // 总榜
    private LinearLayout  thisWeekTab;     // 本周
    private View lastWeekDivider;
    private LinearLayout  lastWeekTab;     // 上周

    // 排行选择监听器
    public interface RankSelectListener {
        void onRankSelected(int rankType, String rankTypeStr);
    }

    /**
     * Optional. When it is null, a tap still dismisses the popup but reports nothing.
     */
    private RankSelectListener listener;

    private void bindClickListeners() {
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        sumupTab.setOnClickListener(this);
        thisWeekTab.setOnClickListener(this);
        lastWeekTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The pair sent for each id is ll_day (0, 日榜), rank_week (1, 周榜), rank_week1 (0, 本周),
        // rank_week2 (1, 上周), ll_month (2, 月榜) and rank_sumup (3, 总榜). This week shares 0 with day
        // and last week shares 1 with week, so only the label tells them apart.
        switch (v.getId()) {
            case R.id.ll_day:
                dismiss();
                if (listener != null) {
                    listener.onRankSelected(0, "日榜");
                }
                break;
            case R.id.rank_week:
                dismiss();
                if (listener != null) {
                    listener.onRankSelected(1, "周榜");
                }
                break;
            case R.id.rank_week1:
                dismiss();
                if (listener != null) {
                    listener.onRankSelected(0, "本周");
                }
                break;
            case R.id.rank_week2:
                dismiss();
                if (listener != null) {
                    listener.onRankSelected(1, "上周");
                }
                break;
            case R.id.ll_month:
                dismiss();
                if (listener != null) {
                    listener.onRankSelected(2, "月榜");
                }
                break;
            case R.id.rank_sumup:
                dismiss();
                if (listener != null) {
                    listener.onRankSelected(3, "总榜");
                }
                break;
        }
    }

    /**
     * 创建PopupWindow（已创建则直接返回）
     */
    public void show(Context context) {
        // Later calls return here, so the window, its views and the context from the first call
        // are reused and any new context is ignored. dismiss does not clear this field.
        if(this.popupWindow != null){
            return;
        }
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.rank_fg_pagelist, null, false);

        // 绑定视图
        bindViews(view);

        // 创建PopupWindow
        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background, outside touchability and the focusable flag given to the
        // constructor together let a touch outside the content dismiss the popup.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity and clears the dim flag however the popup closes, whether
                // by a tab tap, by dismiss or by an outside touch.
                RankPopup.this.setBackgroundAlpha(1.0F);
            }
        });
    }

    /**
     * 绑定视图组件
     */
    private void bindViews(View view) {
        // 绑定日榜相关视图
        dayTab = view.findViewById(R.id.ll_day);
        dayTabDivider = view.findViewById(R.id.ll_day_v);
        
        // 绑定周榜相关视图
        weekTab = view.findViewById(R.id.rank_week);
        weekTabDivider = view.findViewById(R.id.rank_week_v);
        
        // 绑定月榜相关视图
        monthTab = view.findViewById(R.id.ll_month);
        monthTabDivider = view.findViewById(R.id.ll_month_v);
        
        // 绑定总榜视图
        sumupTab = view.findViewById(R.id.rank_sumup);
        
        // 绑定本周上周视图
        thisWeekTab = view.findViewById(R.id.rank_week1);
        lastWeekDivider = view.findViewById(R.id.rank_week2_v);
        lastWeekTab = view.findViewById(R.id.rank_week2);

        bindClickListeners();

    }

    /**
     * 更新可见Tab
     *
     * @param visibleTabType 可见Tab类型
     */
    private void updateTabVisibility(int visibleTabType) {
        // TAB_WEEK (2) keeps only this week and last week. TAB_MONTH (3) keeps month and overall.
        // Every other value, including TAB_DAY (1) and TAB_ALL (0), shows day, week, month and
        // overall.
        if (visibleTabType == TAB_WEEK) {
            // 周榜类型：显示本周/上周，隐藏其他
            dayTab.setVisibility(View.GONE);
            dayTabDivider.setVisibility(View.GONE);
            weekTab.setVisibility(View.GONE);
            weekTabDivider.setVisibility(View.GONE);
            monthTab.setVisibility(View.GONE);
            monthTabDivider.setVisibility(View.GONE);
            sumupTab.setVisibility(View.GONE);
            thisWeekTab.setVisibility(View.VISIBLE);
            lastWeekTab.setVisibility(View.VISIBLE);
            lastWeekDivider.setVisibility(View.VISIBLE);
        } else if (visibleTabType == TAB_MONTH) {
            // 月榜类型：显示月榜/总榜，隐藏其他
            dayTab.setVisibility(View.GONE);
            dayTabDivider.setVisibility(View.GONE);
            weekTab.setVisibility(View.GONE);
            weekTabDivider.setVisibility(View.GONE);
            monthTab.setVisibility(View.VISIBLE);
            monthTabDivider.setVisibility(View.VISIBLE);
            sumupTab.setVisibility(View.VISIBLE);
            thisWeekTab.setVisibility(View.GONE);
            lastWeekTab.setVisibility(View.GONE);
            lastWeekDivider.setVisibility(View.GONE);
        } else {
            // 默认显示日榜/周榜/月榜/总榜（TAB_DAY或其他）
            dayTab.setVisibility(View.VISIBLE);
            dayTabDivider.setVisibility(View.VISIBLE);
            weekTab.setVisibility(View.VISIBLE);
            weekTabDivider.setVisibility(View.VISIBLE);
            monthTab.setVisibility(View.VISIBLE);
            monthTabDivider.setVisibility(View.VISIBLE);
            sumupTab.setVisibility(View.VISIBLE);
            thisWeekTab.setVisibility(View.GONE);
            lastWeekTab.setVisibility(View.GONE);
            lastWeekDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 在锚点视图下方显示PopupWindow
     */
    public void showAtAnchor(View anchorView, int visibleTabType) {
        // 根据类型更新可见Tab
        updateTabVisibility(visibleTabType);
        
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorViewX = location[0];
        int anchorViewY = location[1];
        View contentView = popupWindow.getContentView();
        // Measuring with unspecified specs (0) gives the content's natural size before it is
        // shown, and the offsets below need that size.
        contentView.measure(0, 0);

        // 获取测量后的宽高
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        // 计算最终坐标
        float pointX = anchorViewX - width + anchorView.getWidth() / 2 + dpToPx(contentView.getContext(), 22);
        // The top of the popup sits 1.5dp below the anchor's bottom. At density 2 that offset is
        // (int)(3 + 0.5) = 3px.
        float pointY = anchorViewY + anchorView.getHeight() + dpToPx(contentView.getContext(), 1.5f);

        // 显示PopupWindow
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, (int) pointX, (int) pointY);

        // 更新透明度
        setBackgroundAlpha(0.8F);
    }

    /**
     * 设置透明度
     */
    private void setBackgroundAlpha(float alpha) {
        // The cast requires the content view's context, which comes from the context given to
        // show, to be an Activity. Any other Context throws ClassCastException.
        setWindowAlpha((Activity) popupWindow.getContentView().getContext(), alpha);
    }

    /**
     * 设置窗口透明度
     */
    private void setWindowAlpha(Activity context, float alpha) {
        Window window = context.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.alpha = alpha;
        // Only an exact 1.0 clears FLAG_DIM_BEHIND, and any other alpha adds it.
        if (alpha == 1.0f) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(windowLayoutParams);
    }

    /**
     * dp转px
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel. For
        // example, 1.5dp at density 3 is 4.5 + 0.5 = 5, not the truncated 4.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Throws a NullPointerException if show was never called, because popupWindow is still
        // null.
        popupWindow.dismiss();
    }

    /**
     * 设置排行选择监听器
     */
    public void setOnRankSelectListener(RankSelectListener listener) {
        this.listener = listener;
    }

}
