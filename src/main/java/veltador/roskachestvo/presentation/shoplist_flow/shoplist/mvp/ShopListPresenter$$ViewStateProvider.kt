package veltador.roskachestvo.presentation.shoplist_flow.shoplist.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Each call builds a new IShopListView$$State, so presenters never share recorded commands.
 */
open class `ShopListPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Supplies Moxy with the view state that records and replays commands to IShopListView.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `IShopListView$$State`()
}
