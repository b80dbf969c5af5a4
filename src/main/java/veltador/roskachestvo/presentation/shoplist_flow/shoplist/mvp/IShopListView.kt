/*
 * Commands the shop list presenter sends to its screen: list contents, FAB visibility, keyboard,
 * scrolling, dialogs, sharing, recommendations and a completion balloon. Each method is annotated
 * with OneExecutionStateStrategy, which requests one-time delivery rather than replay on
 * re-attach.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.mvp

import com.xwray.groupie.Group
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductRecommendationsListModel
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.presentation.base.mvp.IBaseView
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

/**
 * Inherits showMessage from IBaseView and showLoading from ILoadingView; the view state implements
 * both alongside these commands.
 */
interface IShopListView : IBaseView, ILoadingView {

    /**
     * items are Groupie Group objects, so the caller has already built the rows the view receives.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setShopListItems(items: List<Group>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setFabShow(show: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideKeyboard()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun scrollToPosition(targetIndex: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNeedRegistrationDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEmptyShoplist()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRecommendationsGuide()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEditBottomSheet(shopList: ShoppingListItemResponse)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDeleteShopListDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun shareShopList(text: String)

    /**
     * Both arguments arrive in one call, so the view always gets a product together with its
     * recommendations.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setRecommendations(
        product: ProductLightModel,
        recommendations: ProductRecommendationsListModel
    )

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDeleteCompletedBalloon(name: String)
}
