/*
 * Gives Moxy a new ILoginView state object for LoginPresenter, which keeps the commands sent to
 * the view.
 */
package veltador.roskachestvo.presentation.home_flow.login.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.login.view.`ILoginView$$State`

class `LoginPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ILoginView$$State`()
    }
}
