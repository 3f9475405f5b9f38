/*
 * Holds one pending state update for a type: the generator that computes the new value and the
 * callback to notify. Cancelling marks the task and drops both references, so later manager steps
 * skip notifying.
 */
package com.zego.chatroom.manager.state;

import androidx.annotation.NonNull;

/**
 * 更新本地 StateInfo 后更新的任务
 */
class SetStateTask {

    private boolean mCancelled;
    ZegoSetStateCallback mSetStateCallback;
    StateGenerator mStateGenerator;

    SetStateTask(@NonNull StateGenerator stateGenerator, ZegoSetStateCallback setStateCallback) {

        this.mCancelled = false;
        this.mStateGenerator = stateGenerator;
        this.mSetStateCallback = setStateCallback;
    }

    final void cancel() {
        this.mCancelled = true;
        this.mStateGenerator = null;
        this.mSetStateCallback = null;
    }

    final boolean isCancelled() {
        return this.mCancelled;
    }
}
