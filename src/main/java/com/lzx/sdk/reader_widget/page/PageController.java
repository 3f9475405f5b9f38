package com.lzx.sdk.reader_widget.page;

import android.util.TypedValue;

import com.lzx.sdk.reader_widget.utils.ReadSettingsStore;

/** What the settings dialog changes on the page: text size, page mode and background style. */
public class PageController {
    /** Page backgrounds of the styles 0 to 4, with text colours that stay readable on them. */
    private static final int[] BACKGROUNDS = {0xFFF5F1E8, 0xFFE8F0E0, 0xFFE3ECF2, 0xFFF2E4E4, 0xFF2B2B2B};
    private static final int[] TEXT_COLORS = {0xFF333333, 0xFF333333, 0xFF333333, 0xFF333333, 0xFFBBBBBB};
    private final PageView pageView;

    public PageController(PageView pageView) {
        this.pageView = pageView;
        pageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ReadSettingsStore.getInstance().getTextSize());
    }

    public PageView getPageView() {
        return pageView;
    }

    public void setTextSize(int sizePx) {
        ReadSettingsStore.getInstance().setTextSize(sizePx);
        pageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        pageView.refresh(false);
    }

    /** Turning effects are not drawn here; the mode is kept for the settings. */
    public void setPageMode(int mode) {
        ReadSettingsStore.getInstance().setPageMode(mode);
    }

    public void setPageStyle(int style) {
        int i = style < 0 || style >= BACKGROUNDS.length ? 0 : style;
        pageView.setBackgroundColor(BACKGROUNDS[i]);
        pageView.setTextColor(TEXT_COLORS[i]);
    }
}
