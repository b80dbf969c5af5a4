/*
 * Hands Moxy a new ILoginPasswordView$$State whenever a view state is requested for this
 * presenter's login password view.
 */
package veltador.roskachestvo.presentation.home_flow.login_password.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.login_password.view.`ILoginPasswordView$$State`

class `LoginPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ILoginPasswordView$$State`()
}
