/*
 * Base Moxy presenter that gets a global router, a local router and a resource provider from Koin
 * by name. Every Rx subscription started through launch is tied to the presenter's lifetime and
 * cleared when it is destroyed.
 */
package veltador.roskachestvo.presentation.base.mvp

import com.github.terrakok.cicerone.Router

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import moxy.MvpPresenter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

import veltador.roskachestvo.data.local.provider.ResourceProvider
import veltador.roskachestvo.domain.navigation.BaseImprovedRouter

abstract class BasePresenter<View : IBaseView> : MvpPresenter<View>(), KoinComponent {
    protected val globalRouter by inject<Router>(named("GLOBAL_ROUTER"))
    val router by inject<BaseImprovedRouter>(named("LOCAL_ROUTER"))

    protected val resources by inject<ResourceProvider>()

    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * The lambda is invoked at once, and its Disposable is kept until onDestroy clears the whole
     * set.
     */
    protected fun launch(disposable: (() -> Disposable)) {
        compositeDisposable.add(disposable.invoke())
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Returning true reports the back press as handled, after the local router exits.
     */
    open fun back(): Boolean {
        router.exit()

        return true
    }

    open fun globalBack(): Boolean {
        globalRouter.exit()

        return true
    }

    open fun handleError(t: Throwable) {}
}
