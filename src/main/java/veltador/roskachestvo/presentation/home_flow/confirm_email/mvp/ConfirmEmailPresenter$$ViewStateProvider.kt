/*
 * Creates a new IConfirmEmailView$$State on each getViewState call. Moxy uses this provider to
 * give the presenter a view state that records commands.
 */
package veltador.roskachestvo.presentation.home_flow.confirm_email.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.confirm_email.view.`IConfirmEmailView$$State`

class `ConfirmEmailPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IConfirmEmailView$$State`()
    }
}
