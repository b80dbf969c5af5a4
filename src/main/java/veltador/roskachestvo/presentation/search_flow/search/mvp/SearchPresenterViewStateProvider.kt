/*
 * Returns a new ISearchView$$State each time Moxy asks for SearchPresenter's view state.
 */
package veltador.roskachestvo.presentation.search_flow.search.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SearchPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ISearchView$$State`()
    }
}
