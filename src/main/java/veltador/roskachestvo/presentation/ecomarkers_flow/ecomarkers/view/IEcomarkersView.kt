package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.EcomarkersModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IEcomarkersView : ILoadingView {

    /**
     * The latest list is kept, so a recreated view gets it again without a new request.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setEcomarkers(list: List<EcomarkersModel>)

    /**
     * One-shot, so a recreated view does not start voice recognition again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun recognizeVoice()
}
