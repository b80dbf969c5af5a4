/*
 * View contract for the filter screen. setFilters delivers the list to show, and its one-execution
 * strategy means a later attach does not replay it.
 */
package veltador.roskachestvo.presentation.home_flow.filters.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.presentation.base.mvp.IBaseView

interface IFiltersView : IBaseView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setFilters(filters: List<FilterModel>)
}
