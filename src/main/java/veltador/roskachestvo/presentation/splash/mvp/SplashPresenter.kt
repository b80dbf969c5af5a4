/*
 * Starts a shopping list load when the first view attaches. When the view asks, it replaces the
 * current screen with the camera flow through the global router.
 */
package veltador.roskachestvo.presentation.splash.mvp

import moxy.InjectViewState

import org.koin.core.component.inject

import veltador.roskachestvo.Screens
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.splash.view.ISplashView
import veltador.roskachestvo.utils.ioToUi

@InjectViewState
class SplashPresenter : BasePresenter<ISplashView>() {

    /**
     * The interactor is resolved from Koin on first access.
     */
    private val shoplistInteractor : ShopListInteractor by inject()

    /**
     * Moxy calls this once per presenter, so the load is not repeated when the view attaches
     * again, for example after rotation.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        initialLoadShoppingList()
    }

    private fun initialLoadShoppingList() {
        launch {
            shoplistInteractor.loadShoppingList()
                .ioToUi()
                .subscribe(
                    {

                    },
                    {

                    }
                )
        }
    }

    fun navigateToMain() {
        globalRouter.replaceScreen(Screens.Flow.camera())
    }

}
