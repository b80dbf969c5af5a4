/*
 * Tells Moxy which view state to use for FilterGroupPresenter: each call returns a new
 * IFilterGroupView$$State, which queues view commands and replays them to the attached view.
 */
package veltador.roskachestvo.presentation.home_flow.filter_group.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.filter_group.view.`IFilterGroupView$$State`

class `FilterGroupPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IFilterGroupView$$State`()
    }
}
