package veltador.roskachestvo.presentation.home_flow.access_recovery.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.presentation.base.mvp.IBaseView
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IAccessRecoveryView : IBaseView, ILoadingView {

    /**
     * These commands, except setEmail, run once and are not replayed to a view that attaches again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showResendButton()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateRemainingTimer(seconds: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setEmail(email: String)
}
