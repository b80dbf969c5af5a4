/*
 * Moxy view-state proxy for IPollSuccessView. Each showMessage call is wrapped in a command and
 * forwarded to every attached view.
 */
package veltador.roskachestvo.presentation.home_flow.poll_success.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `IPollSuccessView$$State` : MvpViewState<IPollSuccessView>(), IPollSuccessView {

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        // With no view attached, the command stays recorded and afterApply is skipped, so the next
        // view that attaches still receives it.
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.showMessage(text)
        }
        // This lets OneExecutionStateStrategy drop the command once it has run, so later views do
        // not get it replayed.
        viewCommands.afterApply(command)
    }

    inner class ShowMessageCommand internal constructor(@JvmField val text: String) :
        ViewCommand<IPollSuccessView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IPollSuccessView) {
            mvpView.showMessage(text)
        }
    }

}
