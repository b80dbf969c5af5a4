/*
 * Supplies Moxy with the view state for the recommendations presenter: every getViewState call
 * constructs and returns a new IShopListRecommendationsView$$State instance.
 */
package veltador.roskachestvo.presentation.shoplist_flow.recommendations.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.shoplist_flow.recommendations.view.`IShopListRecommendationsView$$State`

class `ShopListRecommendationsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IShopListRecommendationsView$$State`()
    }
}
