/*
 * Holds showMessage calls as Moxy commands and forwards them to every attached splash view.
 */
package veltador.roskachestvo.presentation.splash.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `ISplashView$$State` : MvpViewState<ISplashView>(), ISplashView {
    /**
     * Moxy runs apply when it replays a queued command to a view that attaches later.
     */
    inner class ShowMessageCommand(val text: String) :
        ViewCommand<ISplashView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ISplashView) {
            view.showMessage(text)
        }
    }

    /**
     * Under OneExecutionStateStrategy, beforeApply queues the command and afterApply drops it. The
     * early return leaves it queued, so a later view still gets the message once.
     */
    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text = text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showMessage(text)
        }
        viewCommands.afterApply(command)
    }
}
