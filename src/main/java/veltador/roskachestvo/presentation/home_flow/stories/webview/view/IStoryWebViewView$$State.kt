/*
 * Queues and forwards the two ILoadingView calls for the story web page screen, so the presenter
 * can make them with or without an attached view. Each override hands a command to
 * viewCommands.beforeApply and returns if no view is attached. Otherwise it calls every attached
 * view and then afterApply, and Moxy replays whatever the strategies keep when a view attaches.
 */
package veltador.roskachestvo.presentation.home_flow.stories.webview.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `IStoryWebViewView$$State` : MvpViewState<IStoryWebViewView>(), IStoryWebViewView {

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading(loading)
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessage(text)
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest loading state stays queued, so a reattached view shows the current state,
     * not a stale one.
     */
    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<IStoryWebViewView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IStoryWebViewView) {
            mvpView.showLoading(
                loading
            )
        }
    }

    /**
     * Delivered to a view once and then removed, so the message does not reappear after reattach.
     */
    inner class ShowMessageCommand(val text: String) :
        ViewCommand<IStoryWebViewView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IStoryWebViewView) {
            mvpView.showMessage(text)
        }
    }

}
