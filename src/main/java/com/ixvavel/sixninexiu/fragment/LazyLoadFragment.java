/*
 * Base class that turns fragment lifecycle and visibility signals into lazy-load hooks. onCreate
 * marks the fragment created with a first load pending. Whichever comes first, onStart with the
 * user-visible hint set or setUserVisibleHint(true), then calls onFirstVisible and onLazyLoad
 * exactly once. Later visibility changes call onVisible or onInvisible, and onHiddenChanged drives
 * the same hooks for show and hide transactions. onResume posts onIdle once to the thread's idle
 * queue. onCreateView inflates getLayoutId only once, keeps the view in rootView, and runs
 * initViews, initData and optionally bindBackButton.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.zr8169.live.R;

/**
 * 懒加载fragment基类
 */
public abstract class LazyLoadFragment extends BaseBroadcastFragment {

    /**
     * fragment是否已创建
     */
    private boolean initialized;
    /**
     * 是否尚未进行首次加载
     */
    private boolean firstLoadPending;
    /**
     * 是否对用户可见
     */
    private boolean visibleToUser;
    /**
     * 是否已经隐藏过一次
     */
    private boolean wasHidden;
    /**
     * Set on the first onResume, so only one idle handler is ever posted per instance, even across
     * later resumes.
     */
    private boolean idleLoadPosted;
    /**
     * Kept across view recreation, so onCreateView returns the same view and skips initialization
     * on later calls.
     */
    public View rootView;

    /**
     * 是否需要绑定返回键，默认true，继承自此基类的fragment如果不需要统一处理直接设置为false
     * 且自己控制fragment click事件；
     */
    protected boolean shouldBindBackButton() {
        return true;
    }

    /**
     * setUserVisibleHint ignores every call until this runs, so hints that arrive before onCreate
     * are dropped and onStart reads the current hint instead.
     */
    private void markCreated() {
        firstLoadPending = true;
        visibleToUser = false;
        initialized = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markCreated();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The first hide is not reported; only hides after the first one call onInvisible. Every
        // show calls onVisible.
        if (hidden) {
            if (wasHidden) {
                onInvisible();
            }
            wasHidden = true;
        } else {
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (idleLoadPosted) {
            return;
        }
        idleLoadPosted = true;
        // queueIdle returns false, which removes the handler after one run, so onIdle fires once,
        // when the queue first goes idle after this resume.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                onIdle();
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // getUserVisibleHint is true by default, so a fragment that never receives hints gets its
        // first load on its first onStart; each later start calls onVisible.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            if (firstLoadPending) {
                firstLoadPending = false;
                onFirstVisible();
                onLazyLoad();
            } else {
                onVisible();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints delivered before onCreate are dropped; onStart picks up the hint value instead.
        if (!initialized) return;
        if (isVisibleToUser) {
            visibleToUser = true;
            if (firstLoadPending) {
                firstLoadPending = false;
                onFirstVisible();
                onLazyLoad();
            } else {
                onVisible();
            }
        } else {
            // Only a visible-to-invisible change is reported, so repeated false hints call
            // onInvisible at most once.
            if (visibleToUser) {
                visibleToUser = false;
                onInvisible();
            }
        }
    }

    public void onLazyLoad() {
    }

    public void onIdle() {
    }

    /**
     * Called when going from invisible to visible.
     */
    public void onVisible() {

    }

    /**
     * 第一次可见时调用
     */
    public void onFirstVisible() {
    }

    /**
     * Called when going from visible to invisible.
     */
    public void onInvisible() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and initializes; later calls return the same view, so
        // initViews and initData run once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initViews(inflater, container, savedInstanceState);
            initData(savedInstanceState);
            if (shouldBindBackButton()) {
                bindBackButton();
            }
        }
        return rootView;
    }

    //处理返回键
    public void bindBackButton() {
        // Returns without binding when the fragment is detached, the view is not built, or the
        // layout has no left_btn view, so such layouts need no override.
        if (getActivity() == null || rootView == null || rootView.findViewById(R.id.left_btn) == null)
            return;
        rootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.finishWithAnimation(getActivity());
            }
        });
    }

    public void onAfterCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {};

    /**
     * Layout resource that onCreateView inflates into rootView.
     */
    public abstract int getLayoutId();

    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    }

    public void initData(@Nullable Bundle savedInstanceState) {

    }
}
