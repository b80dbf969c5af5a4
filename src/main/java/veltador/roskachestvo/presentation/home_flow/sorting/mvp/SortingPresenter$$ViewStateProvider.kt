/*
 * Supplies Moxy with a new ISortingView$$State each time SortingPresenter needs a view state to
 * queue and replay view commands.
 */
package veltador.roskachestvo.presentation.home_flow.sorting.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.sorting.view.`ISortingView$$State`

class `SortingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ISortingView$$State`()
}
