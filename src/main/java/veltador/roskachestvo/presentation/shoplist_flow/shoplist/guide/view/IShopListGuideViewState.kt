/*
 * Moxy view state for the guide screen that relays showMessage to each attached view. The call is
 * wrapped in a ShowMessageCommand. viewCommands records it before delivery and, under
 * OneExecutionStateStrategy, drops it afterwards.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.guide.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `IShopListGuideView$$State` : MvpViewState<IShopListGuideView>(), IShopListGuideView {
    // region Методы из "IBaseView"

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        // With no view attached, the command stays queued and is delivered once when a view
        // attaches.
        if (hasNotView()) return

        views.forEach { it.showMessage(text) }
        viewCommands.afterApply(command)
    }

    inner class ShowMessageCommand(
        val text: String
    ) : ViewCommand<IShopListGuideView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListGuideView) {
            mvpView.showMessage(text)
        }
    }

    // endregion
}
