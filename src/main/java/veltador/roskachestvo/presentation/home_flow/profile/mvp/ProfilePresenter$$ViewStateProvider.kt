/*
 * Supplies Moxy with a new IProfileView$$State as the view state of ProfilePresenter, so that
 * every call the presenter makes on its view goes through that state object.
 */
package veltador.roskachestvo.presentation.home_flow.profile.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.profile.view.`IProfileView$$State`

// Moxy locates this provider by its class name
class `ProfilePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `IProfileView$$State`()
    }
}
