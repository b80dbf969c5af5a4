/*
 * Base class for the app's Moxy MVP fragments: it shows messages as short toasts, gives subclasses
 * an unsynchronized lazy helper, and requires each fragment to report whether it handled a back
 * press.
 */
package veltador.roskachestvo.presentation.base.view

import android.widget.Toast

import androidx.annotation.LayoutRes

import moxy.MvpAppCompatFragment

import veltador.roskachestvo.presentation.base.mvp.IBaseView

abstract class BaseFragment(@LayoutRes id: Int) : MvpAppCompatFragment(id), IBaseView {

    protected fun <T> laziest(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

    override fun showMessage(text: String) {
        Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show()
    }


    abstract fun onBackPressed(): Boolean

}
