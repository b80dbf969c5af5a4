/*
 * Buffers and forwards poll view calls. Each method wraps its arguments in a command and hands it
 * to the command queue, which keeps or drops it according to the command's strategy. It then calls
 * every attached view and marks the command applied. With no view attached, it returns early and
 * leaves the command queued, so it can be replayed when a view attaches.
 */
package veltador.roskachestvo.presentation.home_flow.poll.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.PollQuestionModel

class `IPollView$$State`: MvpViewState<IPollView>(), IPollView {

    override fun setQuestion(question: PollQuestionModel, isLast: Boolean, number: Int, totalNumber: Int) {
        val command = SetQuestionCommand(question, isLast, number, totalNumber)
        viewCommands.beforeApply(command)
        if(this.hasNotView()) return
        views.forEach { it.setQuestion(question, isLast, number, totalNumber) }
        viewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        // The loading command keeps only its latest value in the queue, so a re-attached view gets
        // the current loading state rather than every toggle.
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if(this.hasNotView()) return
        views.forEach { it.showLoading(loading) }
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if(this.hasNotView()) return
        views.forEach { it.showMessage(text) }
        viewCommands.afterApply(command)
    }

    /**
     * Question and message commands are applied once and then dropped from the queue, so a
     * recreated view does not redraw an old question from it.
     */
    inner class SetQuestionCommand(val question: PollQuestionModel, val isLast: Boolean, val number: Int, val totalNumber: Int)
        : ViewCommand<IPollView>("setQuestion", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: IPollView) {

            mvpView.setQuestion(question, isLast, number, totalNumber)

        }
    }

    inner class ShowLoadingCommand(val loading: Boolean)
        : ViewCommand<IPollView>("showLoading", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: IPollView) {

            mvpView.showLoading(loading)

        }
    }

    inner class ShowMessageCommand(val text: String)
        : ViewCommand<IPollView>("showMessage", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: IPollView) {

            mvpView.showMessage(text)

        }
    }

}
