/*
 * Drives the member screen of one shopping list: it re-renders whenever the interactor's list
 * stream brings a newer copy of this list, keeps the set of users the owner has checked, and uses
 * that set to switch the action button between removing those users and opening the invite screen.
 * Leaving the list, shown behind a confirmation balloon, goes through the interactor and then
 * closes the screen.
 */
package veltador.roskachestvo.presentation.shoplist_flow.users.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListInvitedUser
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.shoplist_flow.users.view.IShopListUsersView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

@InjectViewState
class ShopListUsersPresenter(private var shopList: ShoppingListItemResponse) :
    BasePresenter<IShopListUsersView>() {
    private val interactor: ShopListInteractor by inject()
    private val errorHandler: ErrorHandler by inject()
    private val chosenUsers: ArrayList<ShoppingListInvitedUser> = arrayListOf()
    /**
     * Removal mode is active as soon as at least one user is checked.
     */
    private val areUsersChosen: Boolean get() = chosenUsers.isNotEmpty()

    /**
     * The subscription is made before the first render, so any later emission replaces shopList
     * and renders again.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        listenToUpdates()
        initList()
    }

    private fun listenToUpdates() = launch {
        interactor.shopListObservable.subscribe({ list ->
            list.forEach {
                // Only an entry with this list's id replaces the held copy; other lists are
                // ignored, and stream errors are dropped by the empty handler.
                if (it.id == shopList.id) {
                    shopList = it
                    initList()
                }
            }
        }, {})
    }

    /**
     * Roles other than "guest" and "owner" leave the view unchanged.
     */
    private fun initList() = when(shopList.userRole) {
        "guest" -> viewState.initAsGuest()
        "owner" -> viewState.initAsOwner(shopList.users)
        else -> {}
    }

    fun userClicked(user: ShoppingListInvitedUser, isChecked: Boolean) {
        // remove drops one equal entry, so checking a user twice and unchecking once leaves that
        // user chosen.
        if (isChecked) chosenUsers.add(user)
        else chosenUsers.remove(user)
        updateActionButton()
    }

    fun actionClicked() {
        if (areUsersChosen) {
            // A missing id is reported as 0.
            AnalyticsHelper.sendKickShoppingListEvent(shopList.id ?: 0)
            deleteChosenUsers()
        }
        else router.navigateToAdding(
            Screens.Screen.shopListInvite(shopList)
        )
    }

    fun leaveShopListClicked() {
        viewState.showConfirmationBalloon()
    }

    fun leaveShopListConfirmed() = launch {
        interactor.leaveShopList(shopList.id!!)
            .loading(viewState)
            .subscribe({
                AnalyticsHelper.sendQuitShoppingListEvent(shopList.id ?: 0)
                viewState.showShopListLeftBalloon()
                back()
            }, {
                errorHandler.proceed(it, viewState::showMessage)
            })
    }

    private fun updateActionButton() = viewState.updateActionButton(areUsersChosen)

    /**
     * Sends one delete request per chosen user; each success clears the whole selection and resets
     * the button.
     */
    private fun deleteChosenUsers() = chosenUsers.forEach {
        launch {
            interactor.deleteUser(shopList.id!!, it.id!!)
                .loading(viewState)
                .subscribe(
                    {
                        chosenUsers.clear()
                        updateActionButton()
                    },
                    { errorHandler.proceed(it, viewState::showMessage) }
                )
        }
    }
}
