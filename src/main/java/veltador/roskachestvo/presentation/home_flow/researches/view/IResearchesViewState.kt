/*
 * Records each view call as a Moxy command and forwards it to every attached view, so a view that
 * attaches later still receives the queued state. Each override builds a command, lets
 * viewCommands apply its strategy, returns early when no view is attached, otherwise calls each
 * view and then reports delivery through afterApply. The list and loading commands use
 * AddToEndSingleStrategy, so only the latest command of each name is kept. The message command
 * uses OneExecutionStateStrategy, so it is delivered once rather than replayed.
 */
package veltador.roskachestvo.presentation.home_flow.researches.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.ProductGroupListModel

// Moxy finds the view state by the "$$State" suffix, so the name must stay as is
class `IResearchesView$$State` : MvpViewState<IResearchesView>(), IResearchesView {

    override fun setProductGroupList(productGroupList: ProductGroupListModel) {
        val command =
            SetProductGroupListCommand(
                productGroupList
            )
        // The command must be queued before the view check, so that a list set while no view is
        // attached is still shown once a view attaches.
        viewCommands.beforeApply(command)

        // With no attached view the call ends here and the queued command waits for the next
        // attach.
        if (hasNotView()) return

        for (view in views) {
            view.setProductGroupList(
                productGroupList
            )
        }
        // Lets the strategy drop commands that must not be replayed after delivery.
        viewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(
            loading
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showLoading(
                loading
            )
        }
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(
            text
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showMessage(
                text
            )
        }
        viewCommands.afterApply(command)
    }

    inner class SetProductGroupListCommand(
        val productGroupList: ProductGroupListModel
    ) : ViewCommand<IResearchesView>("setProductGroupList",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(mvpView: IResearchesView) {
            mvpView.setProductGroupList(
                productGroupList
            )
        }
    }

    inner class ShowLoadingCommand(
        val loading: Boolean
    ) : ViewCommand<IResearchesView>("showLoading",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(mvpView: IResearchesView) {
            mvpView.showLoading(
                loading
            )
        }
    }

    /**
     * A message is shown once and is not repeated to a recreated view.
     */
    inner class ShowMessageCommand(
        val text: String
    ) : ViewCommand<IResearchesView>("showMessage",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(mvpView: IResearchesView) {
            mvpView.showMessage(
                text
            )
        }
    }
}
