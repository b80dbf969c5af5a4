/*
 * Stands between the presenter and the views: it records each view call as a Moxy command and
 * forwards it to every attached view. beforeApply runs first, so a command is still queued when no
 * view is attached and can be replayed later. afterApply runs only after delivery, which lets
 * OneExecutionStateStrategy drop the command once it has run.
 */
package veltador.roskachestvo.presentation.home_flow.filter_group.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.catalog.FilterModel

class `IFilterGroupView$$State` : MvpViewState<IFilterGroupView>(), IFilterGroupView {
    override fun setFilters(filterModel: FilterModel) {
        val command = SetFiltersCommand(filterModel)

        viewCommands.beforeApply(command)
        // With no view attached, the command stays queued and is applied on the next attach.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setFilters(filterModel)
        }

        viewCommands.afterApply(command)
    }
    /**
     * This comes from IBaseView and follows the same queue-then-deliver steps as setFilters.
     */
    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)

        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMessage(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps its argument so the call can be applied again to a view that attaches later.
     */
    inner class SetFiltersCommand(
            val filterModel: FilterModel
    ) : ViewCommand<IFilterGroupView>("setFilters", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IFilterGroupView) {
            mvpView.setFilters(filterModel)
        }
    }
    inner class ShowMessageCommand(
            val text: String
    ) : ViewCommand<IFilterGroupView>("showMessage", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: IFilterGroupView) {
            mvpView.showMessage(text)
        }
    }
}
