package veltador.roskachestvo.presentation.favorites_flow.favorites.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds this provider by its exact class name, so the backticked name must stay as is.
 */
open class `FavoritesPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Supplies Moxy with the view state that records and replays commands to IFavoritesView.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `IFavoritesView$$State`()
}
