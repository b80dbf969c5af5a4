/*
 * Supplies the Moxy view state for FiltersPresenter by creating an IFiltersView$$State, which
 * queues commands and relays them to attached filter views.
 */
package veltador.roskachestvo.presentation.home_flow.filters.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.filters.view.`IFiltersView$$State`

open class `FiltersPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `IFiltersView$$State`()
    }

}
