package com.ixvavel.sixninexiu.adapter.morevoice;

/**
 * @param <T> 更多连麦回调类型
 */
public interface MoreVoiceCallback<T> {
    /**
     * Lets the implementing side receive the object it will be driven by.
     */
    void register(T object);
}
