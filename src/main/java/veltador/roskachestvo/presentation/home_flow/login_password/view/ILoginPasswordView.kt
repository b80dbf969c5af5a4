/*
 * Declares the password screen's view contract, adding showError to the loading view; showError is
 * delivered once and not replayed to views that attach later.
 */
package veltador.roskachestvo.presentation.home_flow.login_password.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface ILoginPasswordView : ILoadingView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: String)
}
