package veltador.roskachestvo.presentation.shoplist_flow.users.view

import java.util.ArrayList

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListInvitedUser
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IShopListUsersView : ILoadingView {

    /**
     * Every command here is one-shot: it runs on the attached view, or is held until one attaches,
     * and is not replayed when the view is recreated.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun initAsOwner(users: ArrayList<ShoppingListInvitedUser>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun initAsGuest()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showConfirmationBalloon()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun updateActionButton(deleting: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showShopListLeftBalloon()
}
