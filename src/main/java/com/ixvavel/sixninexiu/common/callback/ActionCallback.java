/*
 * Reports an action's outcome, either a failure or a typed success result.
 */
package com.ixvavel.sixninexiu.common.callback;

public interface ActionCallback<T> {
    void onFail();

    void onSuccess(T result);
}
