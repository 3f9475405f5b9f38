/*
 * Adds title bar shortcuts to the fragment-switching activity. Each method does nothing when
 * getTitleBar() returns null, so screens without a title bar can still call them.
 */
package com.lzx.sdk.reader_business.ui.base;

import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.lzx.sdk.R;
import com.lzx.sdk.util.ResourceUtils;

public abstract class BaseTitleBarActivity extends BaseFragmentManagerActivity {


    /**
     * Sets the title text in the dark text color, and when isLeftBack is true also adds a back
     * button.
     */
    public void initTitleBar(String title, boolean isLeftBack) {
        if (getTitleBar() != null) {
            getTitleBar().setTitleText(title);
            getTitleBar().getCenterBtn().setTextColor(ResourceUtils.getColor(R.color.skin_textClor_dark));

            if (isLeftBack)
                setTitleBarLeftBack();
        }
    }

    /**
     * Sends the standard setTitle call to the custom title bar instead of the window title.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        if(getTitleBar() != null) {
            getTitleBar().setTitleText(titleId);
        }
    }

    public void setTitleBarBg(@ColorRes int drawId) {
        if (getTitleBar() != null)
            getTitleBar().setBackgroundDrawable(drawId);
    }

    /**
     * 以下是TitleBar的快捷设置
     */
    public void setTitleBarLeftBack() {
        if (getTitleBar() != null){
            getTitleBar().getLeftBtn().setButtonDrawable(R.mipmap.lzxsdk_ic_arrow_left_dark);
            getTitleBar().getLeftBtn().setText(R.string.lzxsdk_back);
            // The back button finishes this activity.
            getTitleBar().getLeftBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

}
