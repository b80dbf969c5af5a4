/*
 * Supplies Moxy with a new IShopListInviteView$$State whenever it needs a view state for the
 * invite presenter, so view calls go through command recording.
 */
package veltador.roskachestvo.presentation.shoplist_flow.invite.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.shoplist_flow.invite.view.`IShopListInviteView$$State`

// Moxy resolves this provider by name
class `ShopListInvitePresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `IShopListInviteView$$State`()
}
