/*
 * Gives Moxy the view state for InfoPagePresenter by creating a new IInfoPageView$$State each time
 * one is requested.
 */
package veltador.roskachestvo.presentation.home_flow.info_page.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.info_page.view.`IInfoPageView$$State`

class `InfoPagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IInfoPageView$$State`()
    }
}
