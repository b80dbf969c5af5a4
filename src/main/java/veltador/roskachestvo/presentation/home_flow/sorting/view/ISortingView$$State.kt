/*
 * Implements ISortingView for Moxy by turning each call into a command, queuing it and forwarding
 * it to every attached view. Both commands use OneExecutionStateStrategy. A call made while no
 * view is attached stays queued for the next view, and a delivered call is removed from the queue
 * after it runs.
 */
package veltador.roskachestvo.presentation.home_flow.sorting.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.catalog.SortingValueModel

class `ISortingView$$State` : MvpViewState<ISortingView>(), ISortingView {

    override fun setSortings(sortings: List<SortingValueModel>) {
        val sortingsCommand = SetSortingsCommand(sortings)
        viewCommands.beforeApply(sortingsCommand)

        // Returning before afterApply leaves the command in the queue, so it runs once a view
        // attaches.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setSortings(sortings)
        }

        viewCommands.afterApply(sortingsCommand)
    }

    override fun showMessage(text: String) {
        val messageCommand = ShowMessageCommand(text)
        viewCommands.beforeApply(messageCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMessage(text)
        }

        viewCommands.afterApply(messageCommand)
    }

    /**
     * apply replays the queued call on a view that attaches later.
     */
    inner class SetSortingsCommand(val sortings: List<SortingValueModel>) : ViewCommand<ISortingView>(
        "setSortings",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: ISortingView) {
            view.setSortings(sortings)
        }
    }

    inner class ShowMessageCommand(val text: String) : ViewCommand<ISortingView>(
        "showMessage",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: ISortingView) {
            view.showMessage(text)
        }
    }
}
