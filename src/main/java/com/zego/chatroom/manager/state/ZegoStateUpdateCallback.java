package com.zego.chatroom.manager.state;

import androidx.annotation.MainThread;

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
    @MainThread
    void onStateUpdate(String stateType, String content);
}
