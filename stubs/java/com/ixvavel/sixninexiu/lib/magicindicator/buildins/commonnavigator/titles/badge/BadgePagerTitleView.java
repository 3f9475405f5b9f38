// Stands in for MagicIndicator (hackware1993, repackaged here), not served by a registry: a title with a badge view placed by x and y rules; the badge can go once the page is selected.
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private boolean autoCancelBadge = true;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return innerPagerTitleView;
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView == innerPagerTitleView) {
            return;
        }
        this.innerPagerTitleView = innerPagerTitleView;
        removeAllViews();
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getBadgeView() {
        return badgeView;
    }

    public void setBadgeView(View badgeView) {
        if (this.badgeView == badgeView) {
            return;
        }
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!(innerPagerTitleView instanceof View) || badgeView == null) {
            return;
        }
        int x = xBadgeRule == null ? badgeView.getLeft() : position(xBadgeRule) + xBadgeRule.getOffset();
        int y = yBadgeRule == null ? badgeView.getTop() : position(yBadgeRule) + yBadgeRule.getOffset();
        badgeView.offsetLeftAndRight(x - badgeView.getLeft());
        badgeView.offsetTopAndBottom(y - badgeView.getTop());
    }

    private int position(BadgeRule rule) {
        View inner = (View) innerPagerTitleView;
        IMeasurablePagerTitleView measurable = innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? (IMeasurablePagerTitleView) innerPagerTitleView : null;
        switch (rule.getAnchor()) {
            case LEFT:
                return inner.getLeft();
            case TOP:
                return inner.getTop();
            case RIGHT:
                return inner.getRight();
            case BOTTOM:
                return inner.getBottom();
            case CONTENT_LEFT:
                return measurable != null ? measurable.getContentLeft() : inner.getLeft();
            case CONTENT_TOP:
                return measurable != null ? measurable.getContentTop() : inner.getTop();
            case CONTENT_RIGHT:
                return measurable != null ? measurable.getContentRight() : inner.getRight();
            case CONTENT_BOTTOM:
                return measurable != null ? measurable.getContentBottom() : inner.getBottom();
            case CENTER_X:
                return inner.getLeft() + inner.getWidth() / 2;
            default:
                return inner.getTop() + inner.getHeight() / 2;
        }
    }

    public boolean isAutoCancelBadge() {
        return autoCancelBadge;
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
    }

    @Override
    public int getContentLeft() {
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? getLeft() + ((IMeasurablePagerTitleView) innerPagerTitleView).getContentLeft() : getLeft();
    }

    @Override
    public int getContentTop() {
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? ((IMeasurablePagerTitleView) innerPagerTitleView).getContentTop() : getTop();
    }

    @Override
    public int getContentRight() {
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? getLeft() + ((IMeasurablePagerTitleView) innerPagerTitleView).getContentRight() : getRight();
    }

    @Override
    public int getContentBottom() {
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? ((IMeasurablePagerTitleView) innerPagerTitleView).getContentBottom() : getBottom();
    }
}
