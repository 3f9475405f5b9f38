package com.ixvavel.sixninexiu.bean;

/**
 * An API reply whose data field holds one T.
 */
public class BaseBean<T> extends BaseResultInfo {

    private T data;

    public T getData() {
        return data;
    }
}
