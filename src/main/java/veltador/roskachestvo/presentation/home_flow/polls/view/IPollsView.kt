package veltador.roskachestvo.presentation.home_flow.polls.view

import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

/**
 * Loading and message calls come from ILoadingView. The state class queues showLoading as
 * add-to-end-single and showMessage as one-execution.
 */
interface IPollsView : ILoadingView {

    /**
     * Every page is kept and replayed in order, so a recreated view rebuilds the whole list; the
     * first page replaces the list and later pages are appended.
     */
    @StateStrategyType(AddToEndStrategy::class)
    fun setPolls(polls: List<PollLightModel>, isFirstPage: Boolean)
}
