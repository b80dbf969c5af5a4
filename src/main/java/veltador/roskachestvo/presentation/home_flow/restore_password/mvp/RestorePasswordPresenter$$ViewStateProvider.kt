/*
 * Gives Moxy a new IRestorePasswordView$$State on each getViewState call, which is the view state
 * RestorePasswordPresenter uses.
 */
package veltador.roskachestvo.presentation.home_flow.restore_password.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.restore_password.view.`IRestorePasswordView$$State`

class `RestorePasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `IRestorePasswordView$$State`()
}
