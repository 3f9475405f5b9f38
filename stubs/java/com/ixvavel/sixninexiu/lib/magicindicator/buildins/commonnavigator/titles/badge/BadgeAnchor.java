// Stands in for MagicIndicator (hackware1993, repackaged here), not served by a registry: the edge or centre of the title a badge is placed against.
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM, CONTENT_LEFT, CONTENT_TOP, CONTENT_RIGHT, CONTENT_BOTTOM, CENTER_X, CENTER_Y
}
