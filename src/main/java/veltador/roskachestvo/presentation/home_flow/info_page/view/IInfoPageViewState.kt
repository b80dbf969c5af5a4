/*
 * Records each IInfoPageView call as a command in the Moxy view-command queue and forwards it to
 * every attached view, so a view that attaches later, or is recreated, is brought up to date from
 * the queue. Each override follows the same order: build the command, let its strategy place it
 * with beforeApply, stop if no view is attached (the command stays queued for replay), otherwise
 * run it on all views and call afterApply so the strategy can drop it. The inner command classes
 * keep the argument and re-issue the call in apply.
 */
package veltador.roskachestvo.presentation.home_flow.info_page.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `IInfoPageView$$State` : MvpViewState<IInfoPageView>(), IInfoPageView {

    override fun setContent(content: String) {
        val str = SetContentCommand(content)
        // Queuing before the attach check is what lets calls made while detached reach the view
        // later; with AddToEndSingleStrategy, setContent("a") then setContent("b") while detached
        // leaves only "b" to replay.
        viewCommands.beforeApply(str)
        if (hasNotView()) return
        views.forEach { it.setContent(content) }
        viewCommands.afterApply(str)
    }

    override fun setTitle(title: String) {
        val str = SetTitleCommand(title)
        viewCommands.beforeApply(str)
        if (hasNotView()) return
        views.forEach { it.setTitle(title) }
        viewCommands.afterApply(str)
    }

    override fun showLoading(loading: Boolean) {
        val showLoadingCommand = ShowLoadingCommand(loading)
        viewCommands.beforeApply(showLoadingCommand)
        if (hasNotView()) return
        views.forEach { it.showLoading(loading) }
        viewCommands.afterApply(showLoadingCommand)
    }

    override fun showMessage(text: String) {
        val showMessageCommand = ShowMessageCommand(text)
        viewCommands.beforeApply(showMessageCommand)
        if (hasNotView()) return
        views.forEach { it.showMessage(text) }
        viewCommands.afterApply(showMessageCommand)
    }

    inner class SetContentCommand(val content: String) :
        ViewCommand<IInfoPageView>("setContent", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IInfoPageView) {
            mvpView.setContent(content)
        }

    }

    inner class SetTitleCommand(val title: String) :
        ViewCommand<IInfoPageView>("setTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IInfoPageView) {
            mvpView.setTitle(title)
        }

    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<IInfoPageView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IInfoPageView) {
            mvpView.showLoading(loading)
        }
    }

    /**
     * OneExecutionStateStrategy removes the message once it has run, so a recreated view does not
     * show it again.
     */
    inner class ShowMessageCommand(val text: String) :
        ViewCommand<IInfoPageView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IInfoPageView) {
            mvpView.showMessage(text)
        }
    }

}
