/*
 * Moxy view state for the create-password screen. Each view call is wrapped in a command,
 * recorded, then forwarded to every attached view, so views that attach later can be brought up to
 * date.
 */
package veltador.roskachestvo.presentation.home_flow.create_password.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `ICreatePasswordView$$State` :
    MvpViewState<ICreatePasswordView>(),
    ICreatePasswordView {

    override fun showLoading(loading: Boolean) {

        val command = ShowLoadingCommand(loading)
        // The command is recorded before the view check, so it is kept even when no view is
        // attached and can be replayed on attach.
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

    inner class ShowLoadingCommand(val loading: Boolean) : ViewCommand<ICreatePasswordView>(
        "showLoading",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ICreatePasswordView) {
            mvpView.showLoading(loading)
        }
    }

    inner class ShowMessageCommand(val text: String) : ViewCommand<ICreatePasswordView>(
        "showMessage",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ICreatePasswordView) {
            mvpView.showMessage(text)
        }
    }
}
