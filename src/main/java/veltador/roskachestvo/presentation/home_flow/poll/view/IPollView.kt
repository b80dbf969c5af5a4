/*
 * Declares the poll screen's view contract: besides the inherited loading and message calls, a
 * view shows one question with its place in the poll.
 */
package veltador.roskachestvo.presentation.home_flow.poll.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.PollQuestionModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IPollView: ILoadingView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setQuestion(question: PollQuestionModel, isLast: Boolean, number: Int, totalNumber: Int)
}
