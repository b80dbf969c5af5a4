/*
 * Supplies Moxy with a new IShopListUsersView$$State, which records view commands for
 * ShopListUsersPresenter across view reattachment.
 */
package veltador.roskachestvo.presentation.shoplist_flow.users.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.shoplist_flow.users.view.`IShopListUsersView$$State`

open class `ShopListUsersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `IShopListUsersView$$State`()
}
