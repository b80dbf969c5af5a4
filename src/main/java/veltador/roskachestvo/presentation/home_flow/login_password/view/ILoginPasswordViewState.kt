/*
 * Sits between the presenter and any attached ILoginPasswordView instances. Each call wraps its
 * argument in a command, records it in viewCommands, then forwards the call to every attached
 * view. The strategy named in each command decides what is kept for views that attach later:
 * AddToEndSingleStrategy keeps only the newest showLoading, while OneExecutionStateStrategy drops
 * showError and showMessage once they have run.
 */
package veltador.roskachestvo.presentation.home_flow.login_password.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `ILoginPasswordView$$State` : MvpViewState<ILoginPasswordView>(), ILoginPasswordView {
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        // The command is recorded before the attached-view check, so it still goes to the command
        // queue under its strategy when no view is present.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showLoading(loading)
        }
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showMessage(text)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<ILoginPasswordView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ILoginPasswordView) {
            mvpView.showError(error)
        }
    }

    /**
     * Under AddToEndSingleStrategy, showLoading(true) followed by showLoading(false) leaves only
     * the false command in the queue.
     */
    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<ILoginPasswordView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ILoginPasswordView) {
            mvpView.showLoading(loading)
        }
    }

    inner class ShowMessageCommand(val text: String) :
        ViewCommand<ILoginPasswordView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ILoginPasswordView) {
            mvpView.showMessage(text)
        }
    }
}
