/*
 * Supplies Moxy with the view state for EcomarkersPresenter. Each call builds a new
 * IEcomarkersView$$State rather than returning a shared instance.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view.`IEcomarkersView$$State`

// Moxy finds this provider by its class name.
class `EcomarkersPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `IEcomarkersView$$State`()
    }
}
