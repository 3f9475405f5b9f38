/*
 * Picks the colour theme of each team list in a team PK and reports it through the callback, all
 * inside the constructor. The orientation decides which list is the user's own side. Each
 * non-empty list then gets DEFAULT when no MVP uid is set, MVP when one of its members has that
 * uid, and GRAY otherwise.
 */
package com.ixvavel.sixninexiu.common.util;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.PkUserThmeBean;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils.ColorTypeEnum;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils.OrienTation;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils.PKTypeEnum;

import java.util.ArrayList;

/**
 * 团战 MVP 主题：MVP 所在一方为 MVP 色，另一方置灰；没有 MVP 时两方都是默认色。
 * orientation 为 LEFT 时左侧名单是我方，RIGHT 时右侧名单是我方，EXCEPTION 时不换主题。
 */
public class PkTeamLayout {

    public PkTeamLayout(ArrayList<PkUserThmeBean> leftList, ArrayList<PkUserThmeBean> rightList,
                        OrienTation orientation, String mvpUid, PKEnumUtils.PkCallback callback) {
        // Returning here means the callback below is never null and EXCEPTION reports nothing.
        if (orientation == OrienTation.EXCEPTION || callback == null) {
            return;
        }
        boolean leftIsSelf = orientation == OrienTation.LEFT;
        applyTheme(leftIsSelf ? PKTypeEnum.ONESELF : PKTypeEnum.OPPOSITE, leftList, mvpUid, callback);
        applyTheme(leftIsSelf ? PKTypeEnum.OPPOSITE : PKTypeEnum.ONESELF, rightList, mvpUid, callback);
    }

    private static void applyTheme(PKTypeEnum side, ArrayList<PkUserThmeBean> list, String mvpUid,
                                   PKEnumUtils.PkCallback callback) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // An empty uid or "0" means no MVP. Example: mvpUid "0" gives DEFAULT to both sides.
        if (TextUtils.isEmpty(mvpUid) || "0".equals(mvpUid)) {
            callback.onThemeUpdate(side, ColorTypeEnum.DEFAULT, list);
            return;
        }
        for (PkUserThmeBean bean : list) {
            // Matching uses String.equals, and the first match ends the scan; if both lists held
            // the MVP uid, both would get MVP.
            if (mvpUid.equals(bean.getUid())) {
                callback.onThemeUpdate(side, ColorTypeEnum.MVP, list);
                return;
            }
        }
        callback.onThemeUpdate(side, ColorTypeEnum.GRAY, list);
    }
}
