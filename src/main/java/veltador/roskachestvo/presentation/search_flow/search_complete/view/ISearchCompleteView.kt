package veltador.roskachestvo.presentation.search_flow.search_complete.view

import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.mvp.IPagingView

/**
 * Tab position, totals and suggestions use one-shot delivery, so a recreated view shows only the
 * replayed item list commands.
 */
interface ISearchCompleteView: IPagingView {

    /**
     * One-shot: suggestions are delivered to views attached now and are not replayed after
     * reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setSuggestions(items: List<String>?)

    /**
     * Shares the tag with researchesLoaded; the view state keeps every page command of the two
     * lists in order for replay, so a newly attached view rebuilds the same loaded pages.
     */
    @StateStrategyType(AddToEndStrategy::class, tag = "TAG_SET_ITEMS")
    fun productsLoaded(items: List<ProductLightModel>, isFirstPage: Boolean)

    @StateStrategyType(AddToEndStrategy::class, tag = "TAG_SET_ITEMS")
    fun researchesLoaded(items: List<ResearchLightModel>, isFirstPage: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun applySuggestion(hint: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setTotalItems(products: Int?, researches: Int?, articles: Int?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setTab(position: Int)

}
