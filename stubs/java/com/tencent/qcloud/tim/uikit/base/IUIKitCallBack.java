// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): result callback of the kit.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
