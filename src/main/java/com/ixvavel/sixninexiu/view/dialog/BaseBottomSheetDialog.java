/*
 * Builds a Material bottom sheet whose body comes from the layout id a subclass returns in
 * getContentView. onCreateDialog inflates that layout and calls initViews, initDatas and
 * initEvents in that order. It then reads the overridable hooks for touch-outside cancelling, soft
 * input mode, window alpha, dim amount and height ratio. The instance is its own key listener, so
 * back-key handling also follows a hook. The three listener fields are filled by chained setters
 * that return this, and subclasses call them.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixvavel.sixninexiu.R;

public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment implements DialogInterface.OnKeyListener {

    public static final int OPTION_1  = 1;
    public static final int OPTION_2  = 2;
    public static final int OPTION_3  = 3;
    public static final int OPTION_4  = 4;
    public static final int OPTION_5  = 5;
    public static final int OPTION_6  = 6;

    protected OnClickTypeListener onClickTypeListener;


    public BaseBottomSheetDialog() {
    }

    public interface OnClickTypeListener {

        void onClickType(int type);
    }

    public interface OnContentClickListener {


        void onContentClick(String content);
    }

    public interface OnContentTypeClickListener {

        void onContentTypeClick(int times, String content);
    }

    protected OnContentClickListener onContentClickListener;
    protected OnContentTypeClickListener onContentTypeClickListener;

    public BaseBottomSheetDialog setOnClickTypeListener(OnClickTypeListener onClickTypeListener) {
        this.onClickTypeListener = onClickTypeListener;
        return this;
    }

    /**
     * The inflated view is sized only after setContentView, because a view inflated with a null
     * root has no layout params until it is added to a parent, and setting the height before that
     * would fail.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View dialogView = View.inflate(getContext(), getContentView(), null);
        // initViews runs first so initDatas and initEvents can use the views it looks up.
        initViews(dialogView);
        initDatas();
        initEvents();
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setOnKeyListener(this);
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        // This hook is called before the null check, so an override may receive null.
        onWindowConfigured(window);
        if (window != null) {
            if (!isSoftInputAdjustResize()) {//是否禁用软键盘自适应
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);//解决软键盘自适应
            }
            // design_bottom_sheet is the sheet container the Material dialog wraps the content in;
            // a ColorDrawable of 0 is fully transparent.
            window.findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(0));//设置背景透明
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = getWindowAlpha();
            params.dimAmount = getDimAmount();
            window.setAttributes(params);
        }
        // Example: on a 2000-pixel-high screen with the default ratio 0.75, both the content
        // height and the peek height become 1500 pixels.
        float maxHeight = getResources().getDisplayMetrics().heightPixels * getHeightRatio();
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        layoutParams.height = (int) maxHeight;
        dialogView.setLayoutParams(layoutParams);
        // The parent is the sheet container holding dialogView; a peek height equal to the content
        // height makes the collapsed sheet show all of the content.
        BottomSheetBehavior.from((View) dialogView.getParent()).setPeekHeight((int) maxHeight);
        return dialog;
    }

    protected abstract void initViews(View dialogView);

    /**
     * 设置dialog中央布局，子类实现
     */
    protected abstract int getContentView();


    protected void initDatas() {

    }

    protected void initEvents() {

    }

    /**
     * 设置dialog背景窗口透明度，过度容器和内容都会设置。
     */
    protected float getWindowAlpha() {

        return 1f;
    }

    /**
     * 设置dialog背景蒙层透明度
     */
    protected float getDimAmount() {

        return 0.4f;
    }

    /**
     * 设置点击外部是否关闭dialog
     */
    protected boolean isCanceledOnTouchOutside() {

        return true;
    }

    /**
     * Fraction of the screen height that onCreateDialog uses for both the content height and the
     * peek height.
     */
    protected float getHeightRatio() {

        return 0.75f;
    }

    /**
     * 设置返回键是否可关闭dialog
     */
    protected boolean isDismissOnBackPressed() {

        return true;
    }

    /**
     * Only a back key-down is handled: returning true consumes it, while false passes it on to the
     * dialog's default back handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return isDismissOnBackPressed() ? false : true;
        }
        return false;
    }
    /**
     * 设置Window的一些属性
     */
    protected void onWindowConfigured(Window window) {
    }
    /**
     * 是否保留软键盘的默认调整方式，默认true
     */
    protected boolean isSoftInputAdjustResize() {
        // When an override returns false, onCreateDialog sets SOFT_INPUT_ADJUST_NOTHING; with
        // true, the window's existing soft input mode is left untouched.
        return true;
    }

    protected void onDialogDismiss(DialogInterface dialog) {
    }

    public BaseBottomSheetDialog setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
        return this;
    }

    public BaseBottomSheetDialog setOnContentTypeClickListener(OnContentTypeClickListener onContentTypeClickListener) {
        this.onContentTypeClickListener = onContentTypeClickListener;
        return this;
    }
}
