package veltador.roskachestvo.presentation.shoplist_flow.users.view

import java.util.ArrayList

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListInvitedUser
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IShopListUsersView : ILoadingView {

    /**
     * Initialization commands are kept and replayed when the view is recreated; every other command
     * is one-shot: it runs on the attached view, or is held until one attaches, and is not replayed.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun initAsOwner(users: ArrayList<ShoppingListInvitedUser>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun initAsGuest()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showConfirmationBalloon()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun updateActionButton(deleting: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showShopListLeftBalloon()
}
