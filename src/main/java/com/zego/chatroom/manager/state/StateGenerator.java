package com.zego.chatroom.manager.state;

import androidx.annotation.Nullable;

/**
 * Supplies the value to send for one state type; it may run again with a newer current state after
 * a sequence conflict.
 */
public interface StateGenerator {

    /**
     * Generates the new state from the current one
     *
     * @param currentState current state for type, might be null if no state for type currently
     * @return new state value to be set
     * @throws StateGeneratorException StateGeneratorException
     */
    String operation(@Nullable String currentState) throws StateGeneratorException;
}
