package veltador.roskachestvo.presentation.shoplist_flow.invite.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Records each view call as a Moxy command and forwards it to every attached view. Each method
 * builds a command and hands it to the command queue through beforeApply, which runs before the
 * check for attached views. It then calls the views and finishes with afterApply. The queue's
 * handling of a command therefore depends on its strategy, even when no view is attached.
 */
class `IShopListInviteView$$State`: MvpViewState<IShopListInviteView>(), IShopListInviteView {
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, so a command that its strategy would drop after running
        // stays queued until a view actually receives it.
        if (hasNotView()) return
        views.forEach { it.showLoading(loading) }
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showMessage(text) }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingle keeps only the latest showLoading command, so a reattached view gets just the
     * current loading state.
     */
    inner class ShowLoadingCommand(val loading: Boolean) : ViewCommand<IShopListInviteView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IShopListInviteView) = mvpView.showLoading(loading)
    }

    /**
     * OneExecution shows the message once and then removes it, so it is not replayed when a view
     * reattaches.
     */
    inner class ShowMessageCommand(val text: String) : ViewCommand<IShopListInviteView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListInviteView) = mvpView.showMessage(text)
    }
}
