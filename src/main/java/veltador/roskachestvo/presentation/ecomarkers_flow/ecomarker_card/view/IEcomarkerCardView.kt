/*
 * Sets the contract the card presenter drives. On top of ILoadingView's calls it adds
 * setEcomarker, which Moxy delivers once rather than replaying it when the view reattaches.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarker_card.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.EcomarkerCardModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IEcomarkerCardView : ILoadingView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setEcomarker(item: EcomarkerCardModel)
}
