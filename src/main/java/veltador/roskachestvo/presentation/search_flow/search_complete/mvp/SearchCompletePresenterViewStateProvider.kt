/*
 * Creates the Moxy view state, an ISearchCompleteView$$State instance, that stands between
 * SearchCompletePresenter and its view.
 */
package veltador.roskachestvo.presentation.search_flow.search_complete.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.search_flow.search_complete.view.`ISearchCompleteView$$State`

class `SearchCompletePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ISearchCompleteView$$State`()
    }

}
