/*
 * Sends an email invitation for one shopping list and reports the outcome to the invite view. The
 * list is fixed at construction, and the interactor and error handler are injected through Koin.
 * The request is wrapped by loading(viewState) before subscribing. Success navigates back, and
 * failure is routed to the view's showMessage.
 */
package veltador.roskachestvo.presentation.shoplist_flow.invite.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.shoplist_flow.invite.view.IShopListInviteView
import veltador.roskachestvo.utils.loading

@InjectViewState
class ShopListInvitePresenter(private val shopList: ShoppingListItemResponse): BasePresenter<IShopListInviteView>() {
    private val interactor: ShopListInteractor by inject()
    private val errorHandler: ErrorHandler by inject()

    fun inviteClicked(email: String) {
        launch {
            // The id is forced non-null, so a list without an id throws here before any request is
            // made.
            interactor.inviteUser(shopList.id!!, email).loading(viewState).subscribe({ back() },
                { errorHandler.proceed(it, viewState::showMessage)})
        }
    }
}
