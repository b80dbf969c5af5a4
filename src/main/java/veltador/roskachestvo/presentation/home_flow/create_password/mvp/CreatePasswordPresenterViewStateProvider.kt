/*
 * Gives Moxy a new ICreatePasswordView$$State instance on every getViewState call, for the
 * presenter named in this provider's class name.
 */
package veltador.roskachestvo.presentation.home_flow.create_password.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.create_password.view.`ICreatePasswordView$$State`

class `CreatePasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ICreatePasswordView$$State`()
}
