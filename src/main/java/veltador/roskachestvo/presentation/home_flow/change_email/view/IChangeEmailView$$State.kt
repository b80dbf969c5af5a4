/*
 * Moxy view state for IChangeEmailView: each call is wrapped in a command, registered with
 * viewCommands, then applied to every attached view. With no view attached it returns after
 * beforeApply, so the command waits for its strategy to replay it.
 */
package veltador.roskachestvo.presentation.home_flow.change_email.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `IChangeEmailView$$State` : MvpViewState<IChangeEmailView>(), IChangeEmailView {

    override fun showMessage(text: String) {
        ShowMessageCommand(text).apply {
            viewCommands.beforeApply(this)
            // The early return skips afterApply, so a command that was never delivered is not
            // treated as applied.
            if (hasNotView()) return
            views.forEach {
                it.showMessage(text)
            }
            viewCommands.afterApply(this)
        }
    }

    override fun showLoading(loading: Boolean) {
        ShowLoadingCommand(loading).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach {
                it.showLoading(loading)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * OneExecutionStateStrategy delivers a message once and does not replay it.
     */
    inner class ShowMessageCommand(
            val text: String
    ) : ViewCommand<IChangeEmailView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IChangeEmailView) {
            mvpView.showMessage(text)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the latest loading state, which is replayed to a
     * reattached view.
     */
    inner class ShowLoadingCommand(
            val loading: Boolean
    ) : ViewCommand<IChangeEmailView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IChangeEmailView) {
            mvpView.showLoading(loading)
        }
    }
}
