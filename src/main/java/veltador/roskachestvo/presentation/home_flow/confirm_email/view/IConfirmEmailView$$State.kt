/*
 * Acts as the Moxy view state for IConfirmEmailView. Each view method wraps its arguments in a
 * ViewCommand, registers it with viewCommands.beforeApply, calls it on every attached view and
 * then calls afterApply. The strategy on each command decides whether a view that attaches later
 * receives it. showLoading uses AddToEndSingleStrategy, so the latest loading state is kept for
 * replay. setResend, setTimer and showMessage are one-shot.
 */
package veltador.roskachestvo.presentation.home_flow.confirm_email.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `IConfirmEmailView$$State`() : MvpViewState<IConfirmEmailView>(), IConfirmEmailView {

    inner class SetResendCommand(val enabled: Boolean) : ViewCommand<IConfirmEmailView>("setResend", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IConfirmEmailView) {
            mvpView.setResend(enabled)
        }
    }

    override fun setResend(enabled: Boolean) {
        val command = SetResendCommand(enabled)
        viewCommands.beforeApply(command)
        // With no view attached, the method returns before afterApply and the command is left to
        // the queue and its strategy.
        if (hasNotView()) return

        views.forEach { it.setResend(enabled) }
        viewCommands.afterApply(command)
    }

    inner class SetTimerCommand(val secondsLeft: Long) : ViewCommand<IConfirmEmailView>("setTimer", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IConfirmEmailView) {
            mvpView.setTimer(secondsLeft)
        }
    }

    override fun setTimer(secondsLeft: Long) {
        val command = SetTimerCommand(secondsLeft)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.setTimer(secondsLeft) }
        viewCommands.afterApply(command)
    }

    /**
     * Only showLoading keeps its last value, so a recreated fragment comes back with the correct
     * overlay but not the last timer text.
     */
    inner class ShowLoadingCommand(val loading: Boolean) : ViewCommand<IConfirmEmailView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IConfirmEmailView) {
            mvpView.showLoading(loading)
        }
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showLoading(loading) }
        viewCommands.afterApply(command)
    }

    /**
     * showMessage is inherited through ILoadingView and gets the same one-shot handling as the
     * methods declared here.
     */
    inner class ShowMessageCommand(val text: String) : ViewCommand<IConfirmEmailView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IConfirmEmailView) {
            mvpView.showMessage(text)
        }
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showMessage(text) }
        viewCommands.afterApply(command)
    }
}
