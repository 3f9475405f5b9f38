package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its listener only through a weak reference. Messages that arrive after the
 * listener has been collected are dropped without notice.
 */
public class WeakHandler extends Handler {
    // 用于持有 MessageListener 的弱引用
    private final WeakReference<MessageListener> listenerRef;

    // 构造函数，创建 WeakHandler 实例时传递一个 MessageListener
    public WeakHandler(MessageListener listener) {
        // 将 listener 作为弱引用存储
        listenerRef = new WeakReference<>(listener);
    }

    // 重写 handleMessage 方法
    @Override
    public void handleMessage(Message msg) {
        // 获取 MessageListener 的实际引用
        MessageListener listener = listenerRef.get();

        // 如果 MessageListener 还存在，则处理消息
        if (listener != null) {
            // The listener runs on the Looper this Handler is bound to.
            listener.handleMessage(msg);
        }
    }

    // 定义 MessageListener 接口
    public interface MessageListener {
        // handleMessage 方法，用于处理消息
        void handleMessage(Message msg);
    }
}
