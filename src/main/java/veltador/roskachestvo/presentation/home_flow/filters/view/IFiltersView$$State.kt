/*
 * Moxy view state for IFiltersView. Each view call is wrapped in a command, queued, and then
 * forwarded to every attached view. Both commands use OneExecutionStateStrategy, so a command
 * stays queued only until it has been applied once.
 */
package veltador.roskachestvo.presentation.home_flow.filters.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import veltador.roskachestvo.model.catalog.FilterModel

open class `IFiltersView$$State` : MvpViewState<IFiltersView>(), IFiltersView {

    override fun setFilters(filters: List<FilterModel>) {
        val command = SetFiltersCommand(filters)
        viewCommands.beforeApply(command)
        // The command is queued before this check, so when no view is attached it waits for the
        // next attach instead of being lost.
        if (hasNotView()) return
        for (view in views) view.setFilters(filters)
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
     * The "setFilters" tag and the strategy class decide how the queue treats this command.
     */
    inner class SetFiltersCommand(val filters: List<FilterModel>) : ViewCommand<IFiltersView>("setFilters", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IFiltersView) {
            mvpView.setFilters(filters)
        }
    }

    inner class ShowMessageCommand(val text: String) : ViewCommand<IFiltersView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IFiltersView) {
            mvpView.showMessage(text)
        }
    }

}
