/*
 * Fragment base that creates its presenter by reflection from the concrete subclass's second
 * generic type argument and ties it to the fragment's lifecycle. In onCreate the presenter is
 * built and given this fragment as its view before super.onCreate runs, and in onDestroy it is
 * detached after super.onDestroy. setPresenter can swap the presenter, and
 * configureRecyclerAnimator returns whichever one is current.
 */
package com.ixvavel.sixninexiu.mvp

import android.os.Bundle
import com.ixvavel.sixninexiu.fragment.discovery.BaseViewFragment
import java.lang.reflect.ParameterizedType

abstract class MVPBaseFragment2<V : MvpView<*>, T : BasePresenter2<V>> : BaseViewFragment() {

    protected var mPresenter: T? = null

    fun configureRecyclerAnimator(): T? {
        return mPresenter
    }

    fun setPresenter(presenter: T?) {
        mPresenter = presenter
    }

    // Creates an instance of the i-th generic type argument declared by the concrete subclass
    protected fun <T> getInstance(o: Any, i: Int): T? {
        try {
            return ((o.javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments[i] as Class<T>).newInstance()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: ClassCastException) {
            e.printStackTrace()
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }

        // Any of the four caught exceptions ends here, so mPresenter stays null and the ?. calls
        // in onCreate and onDestroy do nothing.
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Index 1 selects T, because the type parameters are declared as V then T.
        mPresenter = getInstance(this, 1)
        // The unchecked cast assumes the subclass implements V.
        mPresenter?.attachView(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached only after the fragment's own teardown has run.
        mPresenter?.detachView()
    }

    companion object {
        private const val TAG = "MVPBaseFragment"
    }

}
