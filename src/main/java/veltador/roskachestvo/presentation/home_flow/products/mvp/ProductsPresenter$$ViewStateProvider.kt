package veltador.roskachestvo.presentation.home_flow.products.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.products.view.`IProductsView$$State`

/**
 * Supplies Moxy with the view state that records and replays commands for ProductsPresenter.
 */
open class `ProductsPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call returns a new state object for a new ProductsPresenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `IProductsView$$State`()
}
