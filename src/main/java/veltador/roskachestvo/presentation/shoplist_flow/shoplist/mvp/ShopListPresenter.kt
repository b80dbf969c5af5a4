/*
 * Drives the shopping-lists tab. It subscribes once to the interactor's change stream. On each
 * emission, and on each local change of mode, it rebuilds every row from the interactor's current
 * lists plus its own flags for editing, creating, renaming and adding a product. Some user actions
 * only flip those flags and redraw at once. Others start an interactor call whose result reaches
 * the screen through the stream, not through the presenter. Failures go to ErrorHandler and then
 * showMessage. Each entry point into an input mode clears the other two, so at most one input row
 * is open after any of them.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.mvp

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.local.prefs.ShopListPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListCategoryItemResponse
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListProductItemResponse
import veltador.roskachestvo.model.network.responses.shoplist.hasRecommendations
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder.AddNewProductAdapterItem
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder.AddShopListAdapterItem
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder.ShopListExpandableGroup
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder.ShopListTitleAdapterItem
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder.ViewHoldersFactory
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

/**
 * The shopping lists tab: the lists come from ShopListInteractor (server for a signed-in user,
 * Room for a guest) and every change there rebuilds the rows through shopListObservable.
 */
@InjectViewState
class ShopListPresenter : BasePresenter<IShopListView>() {

    companion object {
        /**
         * Name given to the category that createCategoryOtherAction builds; that category is
         * flagged as the one for custom products.
         */
        private const val OTHER_CATEGORY_NAME = "Другое"
        /**
         * Feedback type passed to the feedback screen when the send-to-research row is tapped.
         */
        private const val RESEARCH_FEEDBACK_TYPE = "research"
    }

    private val interactor: ShopListInteractor by inject()
    private val preferences: AuthorizationPreferences by inject()
    private val shopListPreferences: ShopListPreferences by inject()
    private val errorHandler: ErrorHandler by inject()

    /**
     * This is read afresh from the interactor on every access, so a single showShopLists call may
     * read it several times and always sees the latest state.
     */
    private val shopLists: List<ShoppingListItemResponse>
        get() = interactor.currentShoppingListState

    /**
     * Expanded lists are remembered by id, as every update brings new list objects.
     */
    private val expandedIds = hashSetOf<Int?>()
    /**
     * Set by the first showShopLists call, even when it shows the empty state. onResume redraws
     * only after that.
     */
    private var loaded = false
    /**
     * Guards loadShopLists against a second start while a load runs. It is cleared in doFinally,
     * so it resets after success, error or disposal.
     */
    private var loadingInProgress = false
    /**
     * Toggled by editListClicked. It is copied onto every list's editing flag and hides the FAB.
     */
    private var editing = false
    /**
     * While true, the last row is the new-list name input instead of the "create list" row. It
     * also keeps the rows on screen when there are no lists.
     */
    private var creating = false
    /**
     * Id of the list whose title row is replaced by the rename input; null when no list is being
     * renamed.
     */
    private var renamingId: Int? = null
    /**
     * Id of the list that gets the custom-product input row placed directly above its group; null
     * when there is no such input.
     */
    private var addingProductToId: Int? = null
    /**
     * Holds the list between deleteClicked and deleteConfirmed, because the confirmation dialog
     * carries no list. A second deleteClicked replaces it.
     */
    private var shopListToDelete: ShoppingListItemResponse? = null
    /**
     * Lives as long as this presenter, so the guide overlay appears at most once per presenter
     * instance.
     */
    private var guideShown = false

    /**
     * One listener is shared by every title row. Each callback is forwarded to the matching public
     * click method, so the authorization checks apply to menu actions too.
     */
    private val menuListener = object : ShopListTitleAdapterItem.ShopListMenuListener {
        override fun onRename(shopListItem: ShoppingListItemResponse) = renameClicked(shopListItem)
        override fun onShare(shopListItem: ShoppingListItemResponse) = shareClicked(shopListItem)
        override fun onInvite(shopListItem: ShoppingListItemResponse) = inviteClicked(shopListItem)
        override fun onDelete(shopListItem: ShoppingListItemResponse) = deleteClicked(shopListItem)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        launch {
            // The emitted value is ignored. Each emission redraws from
            // interactor.currentShoppingListState.
            interactor.shopListObservable.subscribe({ showShopLists() }, {})
        }
    }

    // region BACK CLICK ---------------------------------------------------------------------------
    /**
     * An open input row is closed first; otherwise the tab's chain is finished.
     */
    override fun back(): Boolean {
        if (creating || renamingId != null || addingProductToId != null) {
            cancelInput()
            return true
        }
        // Back is always consumed: the method returns true both after closing an input row and
        // after finishing the chain.
        router.finishChain()
        return true
    }
    // endregion -----------------------------------------------------------------------------------

    // region LIFECYCLE ----------------------------------------------------------------------------
    fun onStart() {
        // Runs on every start, so the lists are fetched again each time. A second call during a
        // running load returns at once.
        loadShopLists()
    }

    fun onResume() {
        // Redraws without fetching, so the mode flags are shown again. It is skipped before the
        // first draw and while a load is running.
        if (loaded && !loadingInProgress) showShopLists()
    }
    // endregion -----------------------------------------------------------------------------------

    // region CLICKS -------------------------------------------------------------------------------
    fun onRegisterClick() {
        AnalyticsHelper.sendOpenAuthEvent()
        router.navigateTo(Screens.Screen.login())
    }

    /**
     * The new product goes to the first expanded list, else to the first list.
     */
    fun onAddProductClick() {
        // Example: lists A(id 1) and B(id 2) with only B expanded → target B. With nothing
        // expanded → A. With no lists the method returns and changes nothing.
        val target = shopLists.firstOrNull { expandedIds.contains(it.id) } ?: shopLists.firstOrNull() ?: return
        creating = false
        renamingId = null
        addingProductToId = target.id
        // The target list is also opened, and it stays open after the input closes.
        expandedIds.add(target.id)
        val items = showShopLists()
        // Flat position of the input row, found by summing the item counts of the groups before
        // it. Example: a guest has the register row (1) and a collapsed list A (1) ahead of B's
        // input row, so the position is 2.
        viewState.scrollToPosition(items.takeWhile { it !is AddNewProductAdapterItem }.sumOf { it.getItemCount() })
    }

    fun createListClicked() {
        if (creating) return
        creating = true
        renamingId = null
        addingProductToId = null
        val items = showShopLists()
        // Last flat position, which is the creating input row because buildItems always appends it
        // last. Example: 5 rows → position 4. showShopLists never returns empty here, because
        // creating is already true.
        viewState.scrollToPosition(items.sumOf { it.getItemCount() } - 1)
    }

    fun editListClicked() {
        // Toggles edit mode and closes any open input row.
        editing = !editing
        creating = false
        renamingId = null
        addingProductToId = null
        showShopLists()
    }

    fun inviteClicked(shopList: ShoppingListItemResponse) {
        if (!preferences.isAuthorized) {
            viewState.showNeedRegistrationDialog()
            return
        }
        // A list without an id is reported to analytics as 0.
        AnalyticsHelper.sendInviteShoppingListEvent(shopList.id ?: 0)
        router.navigateTo(Screens.Screen.shopListUsers(shopList))
    }

    fun shareClicked(shopList: ShoppingListItemResponse) {
        AnalyticsHelper.sendShareShoppingListEvent(shopList.id ?: 0)
        // Catalogue product titles come first, in category order, then custom product names. Null
        // titles and names are skipped.
        val products = shopList.categories.flatMap { it.products }.mapNotNull { it.product?.title } +
                shopList.customProducts.mapNotNull { it.name }
        // Example: a list "Food" with Milk and Bread gives "Food\n— Milk\n— Bread". A null name
        // gives an empty first line.
        viewState.shareShopList((listOf(shopList.name.orEmpty()) + products.map { "— $it" }).joinToString("\n"))
    }

    /**
     * A guest's list lives in Room, which keeps no renames, so renaming asks for registration.
     */
    fun renameClicked(shopList: ShoppingListItemResponse) {
        if (!preferences.isAuthorized) {
            viewState.showNeedRegistrationDialog()
            return
        }
        creating = false
        addingProductToId = null
        renamingId = shopList.id
        showShopLists()
    }

    fun deleteClicked(shopList: ShoppingListItemResponse) {
        shopListToDelete = shopList
        viewState.showDeleteShopListDialog()
    }

    fun deleteConfirmed() {
        // The method returns without changes if no list is pending or the pending list has no id.
        val shopList = shopListToDelete ?: return
        val shopListId = shopList.id ?: return
        // Cleared before the request starts, so a second confirm does nothing.
        shopListToDelete = null
        launch {
            interactor.deleteShopList(shopListId)
                .loading(viewState)
                .subscribe({
                    AnalyticsHelper.sendDeleteShoppingListEvent(shopListId)
                    // The deleted list leaves the rows through the stream. Here its id is only
                    // dropped from expandedIds, and the balloon is shown with the saved name.
                    expandedIds.remove(shopListId)
                    viewState.showDeleteCompletedBalloon(shopList.name.orEmpty())
                }, { throwable ->
                    errorHandler.proceed(throwable, viewState::showMessage)
                })
        }
    }

    /**
     * Only the "create list" row has no click handling of its own.
     */
    fun onAdapterItemClick(item: Item<*>) {
        // Only the "create list" row has no click handler of its own.
        if (item is AddShopListAdapterItem) createListClicked()
    }

    fun allRecommendationsClicked(product: ProductLightModel) {
        AnalyticsHelper.sendShowRecommendationGoodEvent(product.id)
        // Opens the same recommendations screen as allBadProductsClicked. The two differ only in
        // the second argument.
        router.navigateTo(Screens.Screen.shopListRecommendations(product.title, "quality_mark"))
    }

    fun allBadProductsClicked(product: ProductLightModel) {
        AnalyticsHelper.sendShowRecommendationsBadEvent(product.id)
        router.navigateTo(Screens.Screen.shopListRecommendations(product.title, "bad_quality"))
    }

    fun allArticlesClicked(product: ProductLightModel) {
        AnalyticsHelper.sendShowRecommendationsArticlesEvent(product.id)
        router.navigateTo(Screens.Screen.shopListArticleRecommendations(product.title))
    }

    fun articleClicked(article: ArticleLightModel) {
        AnalyticsHelper.sendOpenArticleEvent(article.id)
        router.navigateTo(Screens.Screen.article(article.id))
    }

    fun recommendationProductClicked(product: ProductLightModel) {
        AnalyticsHelper.sendOpenProductEvent(product.id)
        router.navigateTo(Screens.Screen.productCard(product.id, "shop_list"))
    }
    // endregion -----------------------------------------------------------------------------------

    // region ROW ACTIONS --------------------------------------------------------------------------
    private fun toggleShopList(group: ShopListExpandableGroup) {
        // The group toggles itself in place, so no rebuild is needed here.
        group.onToggleExpanded()
        // The state is mirrored onto the response object and into expandedIds. Each update builds
        // new groups from new objects, and the open state is restored from the id set.
        group.shopListItem.expanded = group.isExpanded()
        if (group.isExpanded()) expandedIds.add(group.shopListItem.id) else expandedIds.remove(group.shopListItem.id)
        viewState.hideKeyboard()
    }

    private fun editShopListClicked(shopList: ShoppingListItemResponse) {
        AnalyticsHelper.sendManageShoppingListEvent(shopList.id ?: 0)
        viewState.showEditBottomSheet(shopList)
    }

    private fun toggleCheckProduct(shopListId: Int?, product: ShoppingListProductItemResponse, checked: Boolean) {
        // Lists without an id are ignored. A null product id is reported to analytics as 0.
        shopListId ?: return
        if (checked) AnalyticsHelper.sendMarkProductEvent(product.id ?: 0)
        else AnalyticsHelper.sendUnmarkProductEvent(product.id ?: 0)
        launch {
            // No loading indicator is shown. The row has already updated product.isMarked and its
            // own look before calling this.
            interactor.changeProductCheckState(shopListId, product, checked)
                .subscribe({}, { throwable ->
                    errorHandler.proceed(throwable, viewState::showMessage)
                })
        }
    }

    private fun deleteProduct(shopListId: Int?, product: ShoppingListProductItemResponse) {
        shopListId ?: return
        AnalyticsHelper.sendDeleteShoppingListItemEvent(product.id ?: 0)
        launch {
            // The removed product leaves the rows through the stream, not through this callback.
            interactor.deleteProduct(shopListId, product)
                .loading(viewState)
                .subscribe({}, { throwable ->
                    errorHandler.proceed(throwable, viewState::showMessage)
                })
        }
    }

    private fun sendToResearchClicked() {
        router.navigateTo(Screens.Screen.feedback(RESEARCH_FEEDBACK_TYPE))
    }

    /**
     * The first time, the guide screen is shown instead; it clears the flag when closed.
     */
    private fun recommendationsClicked(product: ShoppingListProductItemResponse) {
        // Products without a catalogue model have no recommendations to open, so nothing happens.
        val productModel = product.product ?: return
        if (shopListPreferences.recommendationsGuideNeeded) {
            // Goes through globalRouter, not the tab's router, and skips both the analytics event
            // and the request.
            globalRouter.navigateTo(Screens.Screen.shopListGuide())
            return
        }
        AnalyticsHelper.sendShowRecommendationsEvent(productModel.id)
        launch {
            // Recommendations are looked up by the product's title, not its id.
            interactor.getRecommendations(productModel.title)
                .loading(viewState)
                .subscribe({ recommendations ->
                    viewState.setRecommendations(productModel, recommendations)
                }, { throwable ->
                    errorHandler.proceed(throwable, viewState::showMessage)
                })
        }
    }

    private fun addProductConfirmed(shopList: ShoppingListItemResponse, name: String?) {
        val shopListId = shopList.id
        // A null or blank name, or a list without an id, only closes the input. Otherwise the name
        // is trimmed before it is sent.
        if (name.isNullOrBlank() || shopListId == null) {
            cancelInput()
            return
        }
        // Cleared before the request starts, so the redraw that follows the stream's update has no
        // input row.
        addingProductToId = null
        viewState.hideKeyboard()
        launch {
            interactor.addCustomProduct(shopListId, name.trim())
                .loading(viewState)
                .subscribe({}, { throwable ->
                    errorHandler.proceed(throwable, viewState::showMessage)
                    // After a failure the rows are redrawn here, so the closed input row leaves
                    // the screen even if nothing new arrives through the stream.
                    showShopLists()
                })
        }
    }

    private fun createConfirmed(name: String) {
        creating = false
        viewState.hideKeyboard()
        launch {
            interactor.createShopList(name)
                .loading(viewState)
                .subscribe({ lists ->
                    AnalyticsHelper.sendAddShoppingListEvent(lists.mapNotNull { it.id }.maxOrNull() ?: 0)
                }, { throwable ->
                    errorHandler.proceed(throwable, viewState::showMessage)
                    showShopLists()
                })
        }
    }

    private fun renameConfirmed(shopList: ShoppingListItemResponse, name: String) {
        // A list without an id returns before renamingId is cleared.
        val shopListId = shopList.id ?: return
        renamingId = null
        viewState.hideKeyboard()
        launch {
            interactor.renameShopList(shopListId, name)
                .loading(viewState)
                .subscribe({
                    AnalyticsHelper.sendRenameShoppingListEvent(shopListId)
                }, { throwable ->
                    errorHandler.proceed(throwable, viewState::showMessage)
                    showShopLists()
                })
        }
    }

    /**
     * Closes all three input modes, hides the keyboard and redraws. It is used by back, the cross
     * buttons and blank input.
     */
    private fun cancelInput() {
        creating = false
        renamingId = null
        addingProductToId = null
        viewState.hideKeyboard()
        showShopLists()
    }
    // endregion -----------------------------------------------------------------------------------

    // region DATA ---------------------------------------------------------------------------------
    /**
     * Two calls can come close together (the fragment's and the flow's onStart); one load is
     * enough.
     */
    private fun loadShopLists() {
        if (loadingInProgress) return
        loadingInProgress = true
        launch {
            interactor.loadShoppingList()
                .doFinally { loadingInProgress = false }
                .loading(viewState)
                .subscribe({}, { throwable ->
                    errorHandler.proceed(throwable, viewState::showMessage)
                })
        }
    }

    /**
     * Returns the rows shown (none for the empty state).
     */
    private fun showShopLists(): List<Group> {
        loaded = true
        // The empty state is shown only when nothing is being created. While creating, the rows
        // still show the guest hint (for a guest) and the name input.
        if (shopLists.isEmpty() && !creating) {
            viewState.showEmptyShoplist()
            return emptyList()
        }
        val items = buildItems()
        viewState.setShopListItems(items)
        // The FAB shows only when lists exist and no edit or input mode is active.
        viewState.setFabShow(shopLists.isNotEmpty() && !editing && !creating && renamingId == null && addingProductToId == null)
        showGuideIfNeeded()
        return items
    }

    private fun buildItems(): List<Group> {
        val items = arrayListOf<Group>()
        // A guest always gets the register hint as the first row.
        if (!preferences.isAuthorized) {
            items.add(ViewHoldersFactory.createRegisterAdapterItem(this::onRegisterClick))
        }
        shopLists.forEach { shopList ->
            shopList.expanded = expandedIds.contains(shopList.id)
            shopList.editing = editing
            // The add-product input goes directly above the target list's row.
            if (shopList.id == addingProductToId) {
                items.add(
                    ViewHoldersFactory.createAddNewProductItem(
                        cancelAction = this::cancelInput,
                        confirmInputAction = { name -> addProductConfirmed(shopList, name) }
                    )
                )
            }
            // A list being renamed shows the rename input in place of its group, so its products
            // are hidden meanwhile.
            items.add(
                if (shopList.id == renamingId) {
                    ViewHoldersFactory.createRenameShoplistAdapterItem(
                        shopList.name.orEmpty(),
                        { name -> renameConfirmed(shopList, name) },
                        this::cancelInput
                    )
                } else {
                    ViewHoldersFactory.createShopListAdapterItem(
                        shopListItem = shopList,
                        toggleAction = this::toggleShopList,
                        editAction = this::editShopListClicked,
                        toggleCheckProductAction = this::toggleCheckProduct,
                        deleteProductAction = { shopListId, product, _ -> deleteProduct(shopListId, product) },
                        createCategoryOtherAction = {
                            ShoppingListCategoryItemResponse(name = OTHER_CATEGORY_NAME, isCategoryForCustomProducts = true)
                        },
                        sendToResearchAction = this::sendToResearchClicked,
                        recommendationsListener = this::recommendationsClicked,
                        listener = menuListener
                    )
                }
            )
        }
        // The last row is either the new-list name input or the "create list" row;
        // createListClicked relies on this order.
        items.add(
            if (creating) ViewHoldersFactory.createCreatingShoplistAdapterItem(this::createConfirmed, this::cancelInput)
            else ViewHoldersFactory.createAddShoplistAdapterItem()
        )
        return items
    }

    /**
     * The overlay is shown once per screen while the guide is still needed and some product has
     * recommendations.
     */
    private fun showGuideIfNeeded() {
        if (guideShown || !shopListPreferences.recommendationsGuideNeeded) return
        // Only catalogue products inside categories are checked, and any single product with
        // recommendations is enough.
        if (shopLists.any { shopList -> shopList.categories.any { category -> category.products.any { it.hasRecommendations() } } }) {
            guideShown = true
            viewState.showRecommendationsGuide()
        }
    }
    // endregion -----------------------------------------------------------------------------------
}
