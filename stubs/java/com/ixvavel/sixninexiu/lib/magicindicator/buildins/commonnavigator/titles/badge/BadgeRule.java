// Stands in for MagicIndicator (hackware1993, repackaged here), not served by a registry: a badge position: an anchor plus an offset in pixels.
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeRule {
    private final BadgeAnchor anchor;
    private final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
