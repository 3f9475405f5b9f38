package com.zego.chatroom.manager.state;

import androidx.annotation.t0;

/**
 * 通知业务层数据变更
 */
public interface ZegoStateUpdateCallback {

    /**
     * 状态更新
     *
     * @param stateType type of state
     * @param content   content of state
     */
    @t0
    void onStateUpdate(String stateType, String content);
}
