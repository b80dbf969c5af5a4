/*
 * Gives Moxy the view state for ResearchesPresenter, and each getViewState call returns a new
 * IResearchesView$$State instance.
 */
package veltador.roskachestvo.presentation.home_flow.researches.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.researches.view.`IResearchesView$$State`

open class `ResearchesPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `IResearchesView$$State`()
}
