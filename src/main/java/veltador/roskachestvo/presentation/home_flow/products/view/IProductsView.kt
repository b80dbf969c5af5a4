/*
 * Declares the products screen's Moxy view contract; each method here uses
 * OneExecutionStateStrategy, so a call reaches a view once and is not replayed on reattach.
 */
package veltador.roskachestvo.presentation.home_flow.products.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.catalog.ProductsListModel
import veltador.roskachestvo.model.catalog.TagFilterModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IProductsView : ILoadingView {
    /**
     * Products and tag filters come in one call, so they arrive together.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setProductsAndTags(model : ProductsListModel, tags : List<TagFilterModel>)
    
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openUrl(url : String)
    
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun hideFilters()
}
