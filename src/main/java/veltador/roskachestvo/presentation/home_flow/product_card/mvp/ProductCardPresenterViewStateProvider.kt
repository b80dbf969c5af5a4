/*
 * Supplies the Moxy view-state object that records and replays commands for the product card view.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.product_card.view.`IProductCardView$$State`

open class `ProductCardPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IProductCardView$$State`()
    }
}
