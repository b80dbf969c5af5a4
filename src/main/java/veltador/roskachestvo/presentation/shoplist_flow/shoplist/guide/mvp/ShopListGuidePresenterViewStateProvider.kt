/*
 * Moxy view-state provider for ShopListGuidePresenter: each getViewState call builds a new
 * IShopListGuideView$$State, which queues commands for the presenter's views.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.guide.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.guide.view.`IShopListGuideView$$State`

open class `ShopListGuidePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IShopListGuideView$$State`()
    }
}
