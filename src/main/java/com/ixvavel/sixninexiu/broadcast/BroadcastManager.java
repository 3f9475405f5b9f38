package com.ixvavel.sixninexiu.broadcast;

import android.os.Bundle;

/**
 * Singleton holder for one BroadcastDispatcher; all sends go through it.
 */
public class BroadcastManager {

    private static BroadcastManager instance = null;
    private BroadcastDispatcher dispatcher = null;

    /**
     * 单例构造方法
     */
    private BroadcastManager() {
        // A new instance always starts with a null field, so this branch always runs.
        if (dispatcher == null) {
            dispatcher = new BroadcastDispatcher();
        }
    }

    /**
     * 获取单例
     */
    public static BroadcastManager getInstance() {
        // Returns null until init() has been called.
        return instance;
    }

    /**
     * 初始化广播管理器
     */
    public static void init() {
        // Repeated calls keep the first instance, so the dispatcher is created only once.
        if (instance == null) {
            instance = new BroadcastManager();
        }
    }

    /**
     * 获取调度器
     *
     * @return 调度器对象
     */
    public BroadcastDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * 发送广播
     *
     * @param action 通知动作
     * @param type   广播类型
     * @param bundle 数据集合
     */
    public void sendBroadcast(String action, int type, Bundle bundle) {
        dispatcher.send(action, type, bundle);
    }

    /**
     * 发送广播
     *
     * @param action 通知动作
     * @param bundle 数据集合
     */
    public void sendBroadcast(String action, Bundle bundle) {
        // Sends with DEFAULT_TYPE so receivers that read "type" get the same default they fall
        // back to.
        dispatcher.send(action, BroadcastDispatcher.DEFAULT_TYPE, bundle);
    }

    /**
     * 发送广播
     *
     * @param action 通知动作
     */
    public void sendBroadcast(String action) {
        sendBroadcast(action, BroadcastDispatcher.DEFAULT_TYPE, null);
    }

}
