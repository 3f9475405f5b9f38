/*
 * Base activity that builds its presenter by reflection from its second type argument, attaches
 * itself as the view in onCreate and detaches it in onDestroy. Its dialog and error-view hooks do
 * nothing, and HTTP errors show a toast only for code -1.
 */
package com.lzx.sdk.reader_business.ui.mvp;

import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.lzx.sdk.util.ToastUtils;
import com.lzx.sdk.reader_business.ui.base.BaseLZXActivity;
import com.rg.ui.baseactivity.TBaseActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class MVPBaseActivity<V extends BaseView, T extends BasePresenterImpl<V>> extends BaseLZXActivity implements BaseView {
    private static final String TAG = "MVPBaseActivity";
    public T mPresenter;

    public @ColorInt int findColorInt(@ColorRes int colorId) {
        return getResources().getColor(colorId);
    }

    // 通过反射创建子类声明的第 i 个泛型参数的实例
    public <T> T getInstance(Object o, int i) {
        // Reads the type arguments of the immediate superclass, so o must directly extend a
        // parameterized class; the chosen argument needs an accessible no-arg constructor, else
        // null is returned.
        try {
            Type type = o.getClass().getGenericSuperclass();
            Class<T> aClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[i];

            return aClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }


        return null;
    }

    @Override
    public void showHttpDialog() {

    }

    @Override
    public void cancelHttpDialog() {

    }

    @Override
    public TBaseActivity getContext() {
        return this;
    }

    @Override
    public void onErrorHandlerView(boolean errorNine) {

    }

    @Override
    public void handlerHttpError(int errcode, String errmag) {
        switch (errcode) {
            case -1:
                ToastUtils.showToast(errmag, getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Index 1 picks T from MVPBaseActivity<V, T>; attaching before super.onCreate means the
        // presenter is already linked while the superclass's onCreate runs.
        mPresenter = getInstance(this, 1);
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
