/*
 * Declares what the product-card presenter can ask its screen to do. The class-level annotation
 * makes every method here run once per call unless a method overrides its strategy.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

@StateStrategyType(OneExecutionStateStrategy::class)
interface IProductCardView :
    ILoadingView {

    fun setProduct(product: ProductModel)
    fun shareProduct(title: String)
    /**
     * Callers may omit `fromShopListBalloon`, which then defaults to false.
     */
    fun showFavoriteChanged(favorite: Boolean, fromShopListBalloon: Boolean = false)
    fun addedToShoplist(isInFavorite: Boolean, name: String)
    fun openUrl(url: String)
}
