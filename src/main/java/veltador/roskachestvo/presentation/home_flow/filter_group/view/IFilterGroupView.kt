/*
 * View contract for the filter group screen. setFilters uses OneExecutionStateStrategy, so a call
 * made while no view is attached is delivered once on attach and then dropped.
 */
package veltador.roskachestvo.presentation.home_flow.filter_group.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.presentation.base.mvp.IBaseView

interface IFilterGroupView : IBaseView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setFilters(filterModel: FilterModel)

}
