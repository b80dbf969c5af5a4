/*
 * Declares the view calls that Moxy records and replays for shop-list recommendations: product
 * pages and tag filters, plus the loading and message calls inherited from ILoadingView.
 */
package veltador.roskachestvo.presentation.shoplist_flow.recommendations.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import veltador.roskachestvo.model.catalog.TagFilterModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IShopListRecommendationsView : ILoadingView {

    /**
     * AddToEndSingleStrategy keeps only the latest setProducts command queued, so a re-attached
     * view gets the last page and its isFirstPage flag, not every page.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProducts(products: List<ProductLightModel>, isFirstPage: Boolean)

    /**
     * OneExecutionStateStrategy delivers filters once and does not replay them after re-attach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setTagFilters(filters: List<TagFilterModel>)
}
