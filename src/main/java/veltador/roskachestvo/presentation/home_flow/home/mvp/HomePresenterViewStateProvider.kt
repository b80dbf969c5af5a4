/*
 * Supplies the Moxy view state for HomePresenter, returning a new IHomeView$$State instance on
 * each getViewState call.
 */
package veltador.roskachestvo.presentation.home_flow.home.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.home.view.`IHomeView$$State`

open class `HomePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IHomeView$$State`()
    }
}
