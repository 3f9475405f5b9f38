package com.ixvavel.sixninexiu.bean;

/**
 * A PK team member (uid, nickname, headimage, score): the same fields as AnchorInfo.
 */
public class PkUserThmeBean extends AnchorInfo {
}
