// Stand-in for the iFlytek speech SDK's init callback (speech engine, not reachable here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
