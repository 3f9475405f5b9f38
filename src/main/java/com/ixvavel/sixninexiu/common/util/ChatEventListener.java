package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;

import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;

public interface ChatEventListener  extends RoomPanelCallbacks{

    void attachView(View view);

    Activity getActivity();

    AnchorInfo getAnchorInfo();

    void showPkEnd();

    void showPkInfo(PKAnchorInfo pkAnchorInfo, String uid);

    void showPkResult(View view, PKAnchorInfo pkAnchorInfo);

    void showPkStart(PKAnchorInfo pkAnchorInfo);

    void refresh();

    void setPkMode(boolean pkMode);

    void setLoading(boolean loading);
}
