/*
 * Moxy view state for the polls screen. Each method wraps its call in a command, records it
 * through viewCommands.beforeApply, passes it to every attached view and then calls afterApply.
 * With no view attached, the call stops after recording, and the command's apply method delivers
 * it when a view attaches. The strategy class named in each command decides what is kept: every
 * setPolls page, only the latest showLoading, and showMessage just once.
 */
package veltador.roskachestvo.presentation.home_flow.polls.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.PollLightModel

class `IPollsView$$State` : MvpViewState<IPollsView>(), IPollsView {

    override fun setPolls(polls: List<PollLightModel>, isFirstPage: Boolean) {
        val command = SetPollsCommand(polls, isFirstPage)
        viewCommands.beforeApply(command)
        // With no view attached, the command stays recorded and reaches a view only when one
        // attaches.
        if (hasNotView()) return
        views.forEach { it.setPolls(polls, isFirstPage) }
        viewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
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

    inner class SetPollsCommand(val polls: List<PollLightModel>, val isFirstPage: Boolean)
        : ViewCommand<IPollsView>("setPolls", AddToEndStrategy::class.java) {
        override fun apply(mvpView: IPollsView) {
            mvpView.setPolls(polls, isFirstPage)
        }
    }

    inner class ShowLoadingCommand(val loading: Boolean)
        : ViewCommand<IPollsView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IPollsView) {
            mvpView.showLoading(loading)
        }
    }

    inner class ShowMessageCommand(val text: String)
        : ViewCommand<IPollsView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IPollsView) {
            mvpView.showMessage(text)
        }
    }
}
