/*
 * Moxy view contract for the favorites screen: the presenter pushes product groups keyed by
 * category name, articles, empty states, shopping-list results and navigation through it. Each
 * method's strategy decides whether the call is replayed after the view is recreated.
 */
package veltador.roskachestvo.presentation.favorites_flow.favorites.mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IFavoritesView : ILoadingView {

    /**
     * One-execution commands reach a view once and are not replayed after it is recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setFavoritesProducts(categories: Map<String, List<ProductLightModel>>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setFavoritesArticles(articles: List<ArticleLightModel>)

    /**
     * AddToEndSingle keeps only the latest call, so the selected tab and hint state are restored
     * on reattach.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setTab(position: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setHintVisibility(visible: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEmptyArticles()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEmptyProducts()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAddingToShoplistSuccess(
        firstShoppingList: ShoppingListItemResponse?,
        isAuthorized: Boolean,
        isOneShoppingList: Boolean
    )

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showChooseListBottomSheet(shoppingLists: ArrayList<ShoppingListItemResponse>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showChangingShopListSuccess(title: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateToMain()
}
