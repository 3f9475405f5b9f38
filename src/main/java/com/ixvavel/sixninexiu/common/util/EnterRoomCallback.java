/*
 * Callback pair reporting either entered-room info or an error code and message.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;

public interface EnterRoomCallback {

    public void onEnterRoomInfo(EnterRoomResultInfo info);

    public void onEnterRoomError(String code, String message);
}
