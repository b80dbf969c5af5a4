/*
 * Gives Moxy a new IAccessRecoveryView$$State for AccessRecoveryPresenter; that state object
 * queues the presenter's view commands and replays them to each view that attaches.
 */
package veltador.roskachestvo.presentation.home_flow.access_recovery.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.access_recovery.view.`IAccessRecoveryView$$State`

// Moxy locates this provider by its class name
class `AccessRecoveryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IAccessRecoveryView$$State`()
    }
}
