/*
 * Supplies the view state for DetailedResearchPresenter: each call to getViewState returns a new
 * IDetailedResearchView$$State that records and forwards commands for the view.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.detailed_research.view.`IDetailedResearchView$$State`

class `DetailedResearchPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `IDetailedResearchView$$State`()
    }

}
