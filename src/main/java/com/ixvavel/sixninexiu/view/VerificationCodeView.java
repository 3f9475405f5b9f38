/*
 * Takes a four-digit numeric code through a nearly invisible EditText and mirrors its length into
 * four cells that show a dot per digit entered. A text watcher redraws the cells on every change
 * and calls the listener once the field holds exactly four characters. Tapping the row focuses the
 * hidden field and asks for the keyboard. setKeyboardDownActivity hides the keyboard again through
 * the given activity.
 */
package com.ixvavel.sixninexiu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 4 位数字密码输入框: 一个隐藏的输入框接收按键, 四个格子显示已输入的位数, 输满后回调。
 */
public class VerificationCodeView extends LinearLayout {

    /**
     * Sets the number of cells, the length filter and the completion test alike.
     */
    private static final int CODE_LENGTH = 4;

    public interface OnCompleteListener {
        void onCompleteInput(String content);
    }

    /**
     * Holds the real digits; the cells only ever show dots.
     */
    private final EditText mEditText;
    private final TextView[] mCells = new TextView[CODE_LENGTH];
    private OnCompleteListener mListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Input past four characters is cut off by the filter, so the text never grows beyond
        // CODE_LENGTH.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // A 1x1 pixel view with transparent text and background can still take focus and input
        // while staying out of sight; a GONE view could not take focus.
        mEditText.setLayoutParams(new LayoutParams(1, 1));
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        addView(mEditText);
        // 48dp cells with a margin of a sixth on each side; at density 3 that is 144px cells with
        // 24px margins.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView cell = new TextView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 6;
            cell.setLayoutParams(lp);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
            mCells[i] = cell;
            addView(cell);
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Every cell is rewritten on each change, so deleting a digit clears the cells
                    // after it; with text "12", cells 0 and 1 show a dot and cells 2 and 3 are
                    // blank.
                    mCells[i].setText(i < s.length() ? "●" : "");
                }
                // Fires each time the text becomes four characters long, including again after a
                // digit is deleted and retyped. clearInput blanks the cells without firing it.
                if (s.length() == CODE_LENGTH && mListener != null) {
                    mListener.onCompleteInput(s.toString());
                }
            }
        });
        // The whole row is the tap target, since the hidden field is too small to hit.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    public void clearInput() {
        mEditText.setText("");
    }

    public void showKeyboard() {
        mEditText.requestFocus();
        // A null service is skipped, so no keyboard is requested.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起软键盘(页面关闭或跳转前调用)。
     */
    public void setKeyboardDownActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the hidden field's window token, which is the window that asked for the
            // keyboard.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
