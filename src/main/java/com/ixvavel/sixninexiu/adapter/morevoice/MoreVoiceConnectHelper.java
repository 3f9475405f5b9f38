/*
 * Groups the two sides of the mic-list contract. MoreVoiceDataLoader loads a room's request list
 * and runs invite, mic-down, mute and unmute for a chosen user. MoreVoiceActionListener is handed
 * the loader through register and receives the list-load, invite and mic-down results.
 */
package com.ixvavel.sixninexiu.adapter.morevoice;

import android.view.View;

import com.ixvavel.sixninexiu.adapter.MoreVoiceAnchorAdapter;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;

import java.util.List;

public interface MoreVoiceConnectHelper {
    /**
     * 用于执行更多推流、下麦、禁音、禁麦等动作
     *
     * @param <T> 数据源类型
     */
    interface MoreVoiceDataLoader<T extends MoreVoiceUserInfo> extends MoreVoiceMarker {
        void loadData(MoreVoiceAnchorAdapter mAnchorAdapter, View emptyView, List<MoreVoiceUserInfo> mList, String roomId);

        void invite(T bean, int position, String roomId);

        void micDown(T bean, int position, String roomId);

        void mute(T bean, int position, String roomId);

        void unmute(T bean, int position, String micNum, String roomId);
    }

    /**
     * 当执行完加载数据、上麦、下麦动作后的回调
     */
    interface MoreVoiceActionListener extends MoreVoiceCallback<MoreVoiceDataLoader> {

        void onListLoaded(int dataCount, boolean loadFailed, List<MoreVoiceUserInfo> mList);

        void onInviteSucceeded(MoreVoiceUserInfo bean, int position);

        void onMicDownSucceeded(MoreVoiceUserInfo bean, int position);
    }

}
