/*
 * Moxy view state for the restore-password view. Each call is wrapped in a command, recorded in
 * the command queue, forwarded to every attached view, and then handed back to the queue. The
 * command's strategy decides whether it is kept and replayed to views that attach later.
 */
package veltador.roskachestvo.presentation.home_flow.restore_password.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `IRestorePasswordView$$State` : MvpViewState<IRestorePasswordView>(), IRestorePasswordView {
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)

        // Recording happens before the no-view check, so a call made while no view is attached is
        // still queued for delivery on attach.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showLoading(loading)
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest loading command, so a reattached view receives
     * just the current state.
     */
    inner class ShowLoadingCommand(val loading: Boolean) :
            ViewCommand<IRestorePasswordView>(
                    "showLoading",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(mvpView: IRestorePasswordView) {
            mvpView.showLoading(loading)
        }
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showMessage(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy delivers a message once and does not replay it to a recreated
     * view.
     */
    inner class ShowMessageCommand(val text: String) :
            ViewCommand<IRestorePasswordView>("showMessage",
                    OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IRestorePasswordView) {
            mvpView.showMessage(text)
        }
    }
}
