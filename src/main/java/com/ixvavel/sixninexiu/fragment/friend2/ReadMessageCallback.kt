/*
 * A TIMCallBack whose success and error handlers both do nothing.
 */
package com.ixvavel.sixninexiu.fragment.friend2

import com.tencent.imsdk.TIMCallBack

class ReadMessageCallback internal constructor() : TIMCallBack {
    /**
     * The error code and description are discarded.
     */
    override fun onError(code: Int, desc: String?) {

    }

    override fun onSuccess() {

    }
}
