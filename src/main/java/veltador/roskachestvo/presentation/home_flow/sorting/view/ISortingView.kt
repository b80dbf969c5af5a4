/*
 * Declares the sorting screen's own view call, which is delivered once per call rather than kept
 * for replay on later attaches.
 */
package veltador.roskachestvo.presentation.home_flow.sorting.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.catalog.SortingValueModel
import veltador.roskachestvo.presentation.base.mvp.IBaseView

interface ISortingView : IBaseView{
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setSortings(sortings: List<SortingValueModel>)
}
