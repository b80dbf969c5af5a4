/*
 * Every change takes the same route: a signed-in user's call hits an ApiService endpoint whose
 * answer is the full set of lists, while a guest's call does blocking ShopListDao work and then
 * rebuilds all local lists through getLocalShoppingLists. Both routes end in updateState, which
 * refills currentShoppingListState and then pushes the lists to shopListObservable, so the two
 * always hold the same lists. The route is fixed when a method is called, by whether an access
 * token is stored at that moment. synchronizeLocalShopList sends each local list to the server and
 * empties the local tables only after all of them succeed.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import retrofit2.Response
import veltador.roskachestvo.data.local.db.product.ProductEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListCategoryEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListCustomProductEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListDao
import veltador.roskachestvo.data.local.db.shoplist.ShopListEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListProductEntity
import veltador.roskachestvo.data.local.prefs.ApplicationPreferences
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.local.provider.ResourceProvider
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.data.remote.network.ShoppingResponse
import veltador.roskachestvo.model.catalog.TagFilterModel
import veltador.roskachestvo.model.network.requests.EmailBody
import veltador.roskachestvo.model.network.requests.shoplist.AddProductToShopListRequest
import veltador.roskachestvo.model.network.requests.shoplist.AddShopListRequest
import veltador.roskachestvo.model.network.requests.shoplist.ChangeProductMarkStateRequest
import veltador.roskachestvo.model.network.requests.shoplist.RenameShopListRequest
import veltador.roskachestvo.model.network.requests.shoplist.SyncShopListCustomProductModel
import veltador.roskachestvo.model.network.requests.shoplist.SyncShopListProductModel
import veltador.roskachestvo.model.network.requests.shoplist.SyncShopListRequest
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.model.network.responses.ProductRecommendationsListModel
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListCategoryItemResponse
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListCustomProductResponse
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListProductItemResponse
import veltador.roskachestvo.utils.HardCodeUtils
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

/**
 * Shopping lists live on the server for a signed-in user and in the local Room tables for a guest;
 * both are handed out as ShoppingListItemResponse, and the local ones are pushed to the server
 * after login.
 */
class ShopListInteractor(private val api: ApiService,
                         private val errorHandler: ErrorHandler,
                         private val authPreferences: AuthorizationPreferences,
                         private val resourceProvider: ResourceProvider,
                         private val shopListDao: ShopListDao,
                         private val appPreferences: ApplicationPreferences) {

    companion object {
        /**
         * Name of the local list that addProductToLocalShopList creates when a guest adds a
         * product and no local list exists.
         */
        private const val DEFAULT_SHOP_LIST_NAME = "Список покупок"
    }

    /**
     * The lists of the last load or change, in server order; the same instance is kept and
     * refilled.
     */
    val currentShoppingListState: ArrayList<ShoppingListItemResponse> = arrayListOf()

    /**
     * Null until a load or change has filled the state, or when the user has no lists;
     * getFirstShoppingListId turns that into 0.
     */
    val firstShoppingList: ShoppingListItemResponse?
        get() = currentShoppingListState.firstOrNull()

    /**
     * Like favoritesHasNewItems: true after a product is added, false from the tab that shows it.
     */
    val shopListHasNewItems = PublishSubject.create<Boolean>()

    /**
     * Read from the token itself, as AuthorizationPreferences.isAuthorized does.
     */
    private val isAuthorized: Boolean
        get() = authPreferences.accessToken != null

    /**
     * A PublishSubject keeps no last value, so a subscriber sees only lists emitted after it
     * subscribes; earlier lists are in currentShoppingListState.
     */
    private val shopListSubject = PublishSubject.create<List<ShoppingListItemResponse>>()

    /**
     * Emits every refreshed set of lists on the UI thread.
     */
    val shopListObservable: Observable<List<ShoppingListItemResponse>> = shopListSubject

    /**
     * 0 when no list is known yet; a guest's add then falls back to a local list.
     */
    fun getFirstShoppingListId(): Int = firstShoppingList?.id ?: 0

    /**
     * The token is checked here, when the Completable is built, not when it is subscribed; a login
     * between the two still takes the branch chosen now.
     */
    fun loadShoppingList(): Completable =
            (if (isAuthorized) {
                // Server lists pass through updatingState, which replaces the state on success.
                api.loadShoppingList().updatingState()
            } else {
                // A guest's lists are read from Room and replace the state the same way.
                getLocalShoppingLists().ioToUi().doOnSuccess { updateState(it) }
            }).ignoreElement()

    /**
     * The full model's categoryName is copied onto the light one because the guest path files the
     * product under that name. The target is the first known list, or 0 with no state, which the
     * guest path maps to the first local list or a new one.
     */
    fun addProductToShoppingList(product: ProductModel): Completable =
            addProductToShoppingList(
                ProductLightModel.fromProductModel(product).copy(categoryName = product.categoryName),
                getFirstShoppingListId()
            )

    /**
     * A guest's product goes into the category named after its catalogue category, in the given
     * local list, else the first one, else a new default list.
     */
    fun addProductToShoppingList(product: ProductLightModel, shopListId: Int): Completable =
            (if (isAuthorized) {
                // Only the catalogue id is sent, so categoryName plays no part on this branch.
                api.addProductToShoppingList(shopListId, AddProductToShopListRequest.fromCatalog(product.id))
                    .updatingState()
            } else {
                // Insert first, then reload every local list so the state holds the new row.
                // shopListHasNewItems gets true only when either branch succeeds; an error skips
                // it.
                Completable.fromAction { addProductToLocalShopList(product, shopListId) }
                    .andThen(getLocalShoppingLists())
                    .ioToUi()
                    .doOnSuccess { updateState(it) }
            })
                .doOnSuccess { shopListHasNewItems.onNext(true) }
                .ignoreElement()

    /**
     * productId is the list item id, not the catalogue product id.
     */
    fun deleteProduct(shopListId: Int, productId: Int?): Completable =
            (if (isAuthorized) {
                // The nullable item id is passed to the endpoint as it is.
                api.deleteProductFromShoppingList(shopListId, productId).updatingState()
            } else {
                // Only the catalogue product table is touched here. A null id removes nothing, yet
                // the lists are still reloaded and emitted again.
                Completable.fromAction { productId?.let { shopListDao.removeProduct(it) } }
                    .andThen(getLocalShoppingLists())
                    .ioToUi()
                    .doOnSuccess { updateState(it) }
            }).ignoreElement()

    /**
     * The server takes one list per sync request, so the local lists are sent one after another;
     * the local tables are emptied only when all of them went through. With nothing local, the
     * user's lists are loaded, so the state is the server's lists either way.
     */
    fun synchronizeLocalShopList(): Completable =
            getLocalShoppingLists()
                .ioToUi()
                .flatMapCompletable { localLists ->
                    if (localLists.isEmpty()) {
                        // With no local lists nothing is synced, but the user's server lists are
                        // still loaded into the state.
                        api.loadShoppingList().updatingState().ignoreElement()
                    } else {
                        // concatMapSingle sends the next request only after the previous answer,
                        // keeping local order. Each answer holds all the user's lists, so
                        // lastOrError keeps just the last one, which has every synced list. An
                        // error in any request ends the chain before the tables are emptied, so
                        // the local lists stay. Example: local lists A and B give two requests,
                        // and the state becomes the server's answer to B.
                        Observable.fromIterable(localLists)
                            .concatMapSingle { shopList ->
                                api.syncShoppingList(toSyncRequest(shopList))
                                    .checkForMessage(errorHandler)
                                    .getData()
                            }
                            .lastOrError()
                            .map { lists ->
                                dropLocalShopLists()
                                // Reached only when every request succeeded; the lists pass
                                // through unchanged after the tables are emptied.
                                lists
                            }
                            .ioToUi()
                            .doOnSuccess { updateState(it) }
                            .ignoreElement()
                    }
                }

    /**
     * The item id of a catalogue product or of a custom one (toShoppingListProduct marks the
     * latter with product id -1); a guest's two kinds live in different tables.
     */
    fun deleteProduct(shopListId: Int, product: ShoppingListProductItemResponse): Completable =
            if (!isAuthorized && product.isCustom()) {
                // A guest's custom item is deleted from the custom product table by its item id; a
                // null id deletes nothing but still reloads the lists. ignoreElement drops the
                // lists that changingLocalState returns.
                changingLocalState { product.id?.let { shopListDao.removeCustomProduct(it.toLong()) } }.ignoreElement()
            } else {
                // Signed-in users, and a guest's catalogue items, go through the id-based delete.
                deleteProduct(shopListId, product.id)
            }

    /**
     * Returns the lists after the change, as every list method here that returns a Single does.
     */
    fun createShopList(name: String): Single<List<ShoppingListItemResponse>> =
            if (isAuthorized) {
                api.createShoppingList(AddShopListRequest(name)).updatingState()
            } else {
                // The new local list holds only a name; categories appear when products are added
                // to it.
                changingLocalState { shopListDao.saveShoplist(ShopListEntity(name = name)) }
            }

    /**
     * Server only: the local table has no update for a list's name.
     */
    fun renameShopList(shopListId: Int, name: String): Single<List<ShoppingListItemResponse>> =
            api.renameShoppingList(shopListId, RenameShopListRequest(name)).updatingState()

    fun deleteShopList(shopListId: Int): Single<List<ShoppingListItemResponse>> =
            if (isAuthorized) {
                api.deleteShoppingList(shopListId).updatingState()
            } else {
                // removeShoplistById returns a Completable, and blockingAwait runs it inside the
                // action, so the reload that follows already sees the list gone.
                changingLocalState { shopListDao.removeShoplistById(shopListId.toLong()).blockingAwait() }
            }

    fun addCustomProduct(shopListId: Int, name: String): Single<List<ShoppingListItemResponse>> =
            if (isAuthorized) {
                // A custom product uses the same add endpoint as a catalogue one, with a request
                // built by AddProductToShopListRequest.custom.
                api.addProductToShoppingList(shopListId, AddProductToShopListRequest.custom(name)).updatingState()
            } else {
                changingLocalState {
                    // The guest's custom product starts unchecked and is tied to the local list
                    // whose row id equals shopListId.
                    shopListDao.saveCustomProductSync(
                        ShopListCustomProductEntity(shoplistId = shopListId.toLong(), name = name, checked = false)
                    )
                }
            }

    fun changeProductCheckState(shopListId: Int, product: ShoppingListProductItemResponse, checked: Boolean): Single<List<ShoppingListItemResponse>> =
            if (isAuthorized) {
                // The server gets the item id and the new state.
                api.changeProductCheckStateInShoppingList(shopListId, product.id, ChangeProductMarkStateRequest(checked))
                    .updatingState()
            } else {
                changingLocalState {
                    // A null item id leaves the lambda without a change; the lists are reloaded
                    // all the same.
                    val id = product.id?.toLong() ?: return@changingLocalState
                    // Custom and catalogue items live in different tables, so the kind, known from
                    // product id -1, picks the table.
                    if (product.isCustom()) {
                        // Read, change, write back: the row is loaded blocking, its flag set, and
                        // the whole row updated.
                        shopListDao.updateCustomProduct(shopListDao.getCustomProduct(id).blockingGet().apply { this.checked = checked })
                    } else {
                        // Catalogue rows keep the flag in isMarked.
                        shopListDao.updateProduct(shopListDao.getProduct(id).blockingGet().apply { isMarked = checked })
                    }
                }
            }

    /**
     * Leaving, removing a user and inviting exist only on the server and have no guest branch;
     * each answer replaces the state like any other list endpoint.
     */
    fun leaveShopList(shopListId: Int): Single<List<ShoppingListItemResponse>> =
            api.leaveShoppingList(shopListId).updatingState()

    fun deleteUser(shopListId: Int, userId: Int): Single<List<ShoppingListItemResponse>> =
            api.deleteUser(shopListId, userId).updatingState()

    fun inviteUser(shopListId: Int, email: String): Single<List<ShoppingListItemResponse>> =
            api.inviteUserToShoppingList(shopListId, EmailBody(email)).updatingState()

    /**
     * One tag per kind of recommendation the server has for the product: quality marks, violators.
     */
    fun getTagFiltersForRecommendations(productName: String): Single<List<TagFilterModel>> =
            api.getRecommendations(productName)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()
                .map { recommendations ->
                    val filters = arrayListOf<TagFilterModel>()
                    // The order is fixed: recommendations before violators. Example: good products
                    // present and bad ones null or empty give one filter, the recommendations tag;
                    // neither gives an empty list.
                    if (!recommendations.goodQualityProducts.isNullOrEmpty()) {
                        filters.add(HardCodeUtils.getTagFilterRecommendations())
                    }
                    // isNullOrEmpty treats a missing list like an empty one.
                    if (!recommendations.badQualityProducts.isNullOrEmpty()) {
                        filters.add(HardCodeUtils.getTagFilterViolators())
                    }
                    filters
                }

    /**
     * The whole recommendations answer; this and the calls below leave the list state alone.
     */
    fun getRecommendations(productName: String): Single<ProductRecommendationsListModel> =
            api.getRecommendations(productName)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()

    /**
     * One page of good products for the name, through the paged overload of getRecommendations.
     */
    fun getGoodProductsForProduct(name: String, page: Int): Single<List<ProductLightModel>> =
            api.getRecommendations(name, page)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()

    fun getBadProductsForProduct(name: String, page: Int): Single<List<ProductLightModel>> =
            api.getBadProducts(name, page)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()

    fun getArticleRecommendations(query: String): Single<List<ArticleLightModel>> =
            api.getArticleRecommendations(query)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()

    /**
     * Every shopping list endpoint answers with all the user's lists, which replace the state.
     */
    private fun Single<Response<ShoppingResponse>>.updatingState(): Single<List<ShoppingListItemResponse>> =
            ioToUi()
                .checkForMessage(errorHandler)
                .getData()
                .doOnSuccess { updateState(it) }

    private fun updateState(lists: List<ShoppingListItemResponse>) {
        // The list is cleared and refilled rather than replaced, so any holder of
        // currentShoppingListState sees the new lists.
        currentShoppingListState.clear()
        currentShoppingListState.addAll(lists)
        // Emitted after the refill, so a subscriber that reads currentShoppingListState gets the
        // same lists.
        shopListSubject.onNext(lists)
    }

    /**
     * Runs a change of the guest's Room tables on the IO thread, then reloads them into the state.
     */
    private fun changingLocalState(action: () -> Unit): Single<List<ShoppingListItemResponse>> =
            Completable.fromAction { action() }
                .andThen(getLocalShoppingLists())
                .ioToUi()
                .doOnSuccess { updateState(it) }

    /**
     * A null product compares as null, not -1, so an item without a product counts as a catalogue
     * item.
     */
    private fun ShoppingListProductItemResponse.isCustom(): Boolean = product?.id == -1

    /**
     * Builds the guest's lists from Room in the server's shape; ids are the local row ids.
     */
    private fun getLocalShoppingLists(): Single<List<ShoppingListItemResponse>> =
            Single.fromCallable {
                // All reads block inside the callable, so they run at subscription and see the
                // tables as they are then. Reads grow with the data: two lists of three categories
                // each take 1 + 2 + 6 + 2 = 11 queries. Every local list gets the owner role.
                shopListDao.getShoplists().blockingGet().map { shopList ->
                    ShoppingListItemResponse(
                        id = shopList.id.toInt(),
                        name = shopList.name,
                        categories = ArrayList(
                            shopListDao.getCategoriesForShoplist(shopList.id).blockingGet().map { category ->
                                ShoppingListCategoryItemResponse.fromEntity(category).apply {
                                    // The category's products are appended to the list that
                                    // fromEntity created.
                                    products.addAll(
                                        shopListDao.getProductsForCategory(category.id).blockingGet()
                                            .map { ShoppingListProductItemResponse.fromEntity(it) }
                                    )
                                }
                            }
                        ),
                        customProducts = ArrayList(
                            shopListDao.getCustomProductsForShoplist(shopList.id).blockingGet()
                                .map { ShoppingListCustomProductResponse.fromEntity(it) }
                        ),
                        userRole = ShoppingListItemResponse.ROLE_OWNER
                    )
                }
            }

    /**
     * Blocking; runs on the IO thread.
     */
    private fun addProductToLocalShopList(product: ProductLightModel, shopListId: Int) {
        val shopLists = shopListDao.getShoplists().blockingGet()
        // Target: the list with the given id, else the first local list, else a new default list
        // whose saved id is used. Example: shopListId 0 with local lists 5 and 7 picks 5; with
        // none, a list is created.
        val localShopListId = (shopLists.firstOrNull { it.id == shopListId.toLong() } ?: shopLists.firstOrNull())?.id
            ?: shopListDao.saveShoplist(ShopListEntity(name = DEFAULT_SHOP_LIST_NAME))

        // saveCategorySync does not return the new row id, so the category is read back by name.
        val categoryId = shopListDao.getCategoriesForShoplist(localShopListId).blockingGet()
            .firstOrNull { it.name == product.categoryName }?.id
            ?: run {
                // Reached only when no category of this list has the product's category name, so
                // each name gets one category row per list.
                shopListDao.saveCategorySync(ShopListCategoryEntity(name = product.categoryName, shoplistId = localShopListId))
                shopListDao.findCategoryByName(product.categoryName, localShopListId).id
            }

        // There is no check for a row of the same product: adding it twice gives two rows.
        shopListDao.saveProductSync(
            ShopListProductEntity(categoryId = categoryId, product = ProductEntity.fromProductLightModel(product))
        )
    }

    /**
     * Catalogue items of all categories are flattened, since the request has no categories. An
     * item without a product is dropped, and a null mark is sent as false.
     */
    private fun toSyncRequest(shopList: ShoppingListItemResponse): SyncShopListRequest =
            SyncShopListRequest(
                name = shopList.name.orEmpty(),
                products = shopList.categories.flatMap { it.products }.mapNotNull { item ->
                    item.product?.let { SyncShopListProductModel(it.id, item.isMarked ?: false) }
                },
                customProducts = shopList.customProducts.map {
                    // A custom product with no name is sent with an empty one.
                    SyncShopListCustomProductModel(it.name.orEmpty(), it.isMarked ?: false)
                }
            )

    /**
     * Rows that hold a categoryId or a shoplistId are emptied before the tables those ids point
     * to.
     */
    private fun dropLocalShopLists() {
        shopListDao.dropShoplistProductEntities()
        shopListDao.dropShoplistCustomProductEntities()
        shopListDao.dropShoplistCategoryEntities()
        shopListDao.dropShoplistEntities()
    }
}
