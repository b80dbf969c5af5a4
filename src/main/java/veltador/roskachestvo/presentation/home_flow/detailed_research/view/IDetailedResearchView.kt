/*
 * Declares the detailed research screen's view contract: setResearch, added on top of the loading
 * and message calls inherited from ILoadingView.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.research.DetailedResearchModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IDetailedResearchView : ILoadingView {

    /**
     * Delivered once and not replayed to views that reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setResearch(model: DetailedResearchModel)
}
