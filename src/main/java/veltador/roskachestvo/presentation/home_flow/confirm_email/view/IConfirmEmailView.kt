/*
 * Adds resend-link enabling and countdown display to ILoadingView, both one-shot, so a re-attached
 * view does not replay them.
 */
package veltador.roskachestvo.presentation.home_flow.confirm_email.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IConfirmEmailView : ILoadingView {
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setResend(enabled: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setTimer(secondsLeft : Long)
}
