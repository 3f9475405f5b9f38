/*
 * Horizontal scroll view holding one LinearLayout of TextView tabs. setViewPager attaches a page
 * listener that selects the tab when the page changes and forwards all three callbacks to the
 * delegate. It then builds tabs from the adapter titles. selectedPosition is shared:
 * updateTabStyles uses it to style each tab and onDraw to place the underline. The style setters
 * store their value and restyle at once, so they work before or after tabs exist; zero for a
 * colour, background or size leaves that property of the tab as it is.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip over a ViewPager: one title per page, taken from the adapter's page titles (or set by
 * setTitles); the selected title takes the selected colour, size and typeface and a line under it,
 * a tap selects its page.
 */
public class DiscoveryPagerTipsTabSrip extends HorizontalScrollView {

    /**
     * Only child of the scroll view; tabs are added in page order, so child index equals page
     * index.
     */
    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * Not range-checked; a position with no tab styles no tab as selected and draws no line.
     */
    private int selectedPosition;
    private int selectedColorRes;
    private int normalColorRes;
    private int textSize;
    private int textSelectSize;
    private Typeface selectTypeface = Typeface.DEFAULT;
    private int normalStyle = Typeface.NORMAL;
    private int tabPaddingLeft;
    private int tabPaddingTop;
    private int tabPaddingRight;
    private int selectedBackgroundRes;
    private int normalBackgroundRes;
    private int indicatorHeight;
    private int indicatorPadding;
    /**
     * False by default, so tabs start as wide as their text.
     */
    private boolean fillWidth;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscoveryPagerTipsTabSrip(Context context) {
        this(context, null);
    }

    public DiscoveryPagerTipsTabSrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to the strip's width, so weighted tabs can share it when their
        // text is narrower.
        setFillViewport(true);
        // Makes onDraw run, which paints the underline.
        setWillNotDraw(false);
        // The default line is 3dp, e.g. 9px at density 3.
        indicatorHeight = Math.round(3 * context.getResources().getDisplayMetrics().density);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // Adds rather than replaces a listener, so the pager's other listeners keep working; the
        // delegate hears onPageSelected after the tab is restyled.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds tabs now if the pager already has an adapter; otherwise call notifyDataSetChanged
        // once it does.
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's page titles. */
    public void notifyDataSetChanged() {
        // Without a pager or adapter the existing tabs stay.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title still gets an empty tab, so tab indices keep matching pages.
            titles[i] = title == null ? "" : title.toString();
        }
        setTitles(titles);
        // setTitles already styled the tabs with the old position; reselect only on a mismatch,
        // e.g. pager on 2 while selectedPosition is 0.
        if (viewPager.getCurrentItem() != selectedPosition) {
            selectTab(viewPager.getCurrentItem());
        }
    }

    public void setTitles(String[] titles) {
        // Old tabs go with their click listeners; each new tab captures its own position.
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPaddingLeft, tabPaddingTop, tabPaddingRight, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCurrentItem fires onPageSelected, which also selects the tab. The direct
                    // call covers a missing pager and a tap on the current page, where no page
                    // change fires.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                    selectTab(position);
                }
            });
            // Starts as wrap-content; updateTabStyles switches it to weight 1 and width 0 when
            // fillWidth is set.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public TextView getTabView(int position) {
        // Returns null for a position past the last tab.
        return (TextView) tabsContainer.getChildAt(position);
    }

    public void selectTab(int position) {
        // Invalidates so onDraw moves the underline.
        selectedPosition = position;
        updateTabStyles();
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    /** Gravity of the titles in the strip (0: none, they start at the left). */
    public void setIndicatorGravity(int gravity) {
        // Visible only when the tabs do not fill the width.
        tabsContainer.setGravity(gravity);
    }

    public void setTabPadding(int left, int top, int right) {
        tabPaddingLeft = left;
        tabPaddingTop = top;
        tabPaddingRight = right;
        updateTabStyles();
    }

    /** Colour resources of the selected and the other titles. */
    public void setTextColors(int selectedColorRes, int normalColorRes) {
        this.selectedColorRes = selectedColorRes;
        this.normalColorRes = normalColorRes;
        updateTabStyles();
    }

    /** Background resources of the selected and the other tabs. */
    public void setTabBackgrounds(int selectedBackgroundRes, int normalBackgroundRes) {
        this.selectedBackgroundRes = selectedBackgroundRes;
        this.normalBackgroundRes = normalBackgroundRes;
        updateTabStyles();
    }

    /** Height in px of the line under the selected title; 0 shows none. */
    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    /** Inset in px of the line from each side of the selected title. */
    public void setIndicatorPadding(int px) {
        indicatorPadding = px;
        invalidate();
    }

    /** Mode 0: the titles share the strip's width; any other mode: each title as wide as its text. */
    public void setTabMode(int mode) {
        // For example, mode 0 with four tabs gives each an equal share of the strip.
        fillWidth = mode == 0;
        updateTabStyles();
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    public void setTextSelectSize(int px) {
        textSelectSize = px;
        updateTabStyles();
    }

    public void setTypeface(Typeface selectTypeface, int normalStyle) {
        this.selectTypeface = selectTypeface;
        this.normalStyle = normalStyle;
        updateTabStyles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(selectedPosition);
        // No tab at selectedPosition, such as in an empty strip, or height 0 means no line.
        if (tab == null || indicatorHeight <= 0) {
            return;
        }
        // Same colour as the selected text, resolved on every draw; a fixed colour is used when
        // none is set.
        indicatorPaint.setColor(selectedColorRes != 0 ? ContextCompat.getColor(getContext(), selectedColorRes) : 0xFFFF4081);
        // For example, a tab spanning 100..200 with padding 10 gives a line from 110 to 190 at the
        // strip's bottom edge.
        canvas.drawRect(tab.getLeft() + indicatorPadding, getHeight() - indicatorHeight,
                tab.getRight() - indicatorPadding, getHeight(), indicatorPaint);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Every tab is restyled on every call, since any setter may have changed.
            boolean selected = i == selectedPosition;
            int backgroundRes = selected ? selectedBackgroundRes : normalBackgroundRes;
            // Zero leaves the tab's current background in place.
            if (backgroundRes != 0) {
                tab.setBackgroundResource(backgroundRes);
            }
            tab.setPadding(tabPaddingLeft, tabPaddingTop, tabPaddingRight, 0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            // Rewrites the params only when the weight disagrees with the mode, avoiding a
            // relayout on every call.
            if (lp != null && (lp.weight > 0) != fillWidth) {
                lp.width = fillWidth ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.weight = fillWidth ? 1 : 0;
                tab.setLayoutParams(lp);
            }
            int colorRes = selected ? selectedColorRes : normalColorRes;
            if (colorRes != 0) {
                tab.setTextColor(ContextCompat.getColor(getContext(), colorRes));
            }
            // The selected size applies only when above 0, e.g. textSize 40 and select size 48
            // give 48 to the selected tab; select size 0 gives all tabs 40.
            int size = selected && textSelectSize > 0 ? textSelectSize : textSize;
            if (size > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            // The selected tab takes the typeface as given; the others take the default typeface
            // with normalStyle, e.g. Typeface.BOLD.
            if (selected) {
                tab.setTypeface(selectTypeface);
            } else {
                tab.setTypeface(Typeface.DEFAULT, normalStyle);
            }
        }
    }
}
