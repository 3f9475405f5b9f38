/*
 * Ties a presenter to its fragment by reflection. onCreate reads the second generic argument of
 * the direct superclass, builds it with its no-arg constructor and attaches this fragment as the
 * view, and onDestroy detaches it. The HTTP dialog hooks do nothing, and only error code -1 shows
 * a toast.
 */
package com.lzx.sdk.reader_business.ui.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lzx.sdk.reader_business.ui.base.BaseLZXTvFragment;
import com.lzx.sdk.util.ToastUtils;

import java.lang.reflect.ParameterizedType;

/**
 * Fragment side of MVPBaseActivity: the presenter, the second type argument, is made and attached
 * in onCreate and detached in onDestroy.
 */
public abstract class MVPBaseFragment<V extends BaseView, T extends BasePresenterImpl<V>> extends BaseLZXTvFragment implements BaseView {
    public T mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // This works only when the concrete class directly extends MVPBaseFragment with real
            // type arguments, e.g. class F extends MVPBaseFragment<V, P>. With a deeper subclass
            // or a raw type it throws, and the exception is printed, leaving mPresenter null.
            Class<T> aClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            mPresenter = aClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null check is needed because creation above may have failed, so other users of
        // mPresenter must allow for null too.
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public FragmentActivity getContext() {
        return getActivity();
    }

    @Override
    public void showHttpDialog() {
    }

    @Override
    public void cancelHttpDialog() {
    }

    @Override
    public void onErrorHandlerView(boolean errorNine) {
    }

    @Override
    public void handlerHttpError(int errcode, String errmag) {
        if (errcode == -1) {
            ToastUtils.showToast(errmag, getContext());
        }
    }
}
