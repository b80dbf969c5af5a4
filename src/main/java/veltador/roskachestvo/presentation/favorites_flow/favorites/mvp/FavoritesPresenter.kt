/*
 * Shows the user's favorite products and articles on two tabs, and lets them open an item, add a
 * product to their first shopping list or move it to another list. Favorites are fetched through
 * the interactor on every view attach and on onResume, cached in the favorites field, and drawn by
 * setupData for the selected tab. The tab index lives in the companion object, so all instances
 * share it and it outlives any single presenter. Adding a product stores it in currentProduct,
 * which shoplistChanged later needs in order to move that product.
 */
package veltador.roskachestvo.presentation.favorites_flow.favorites.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.FavoritesInteractor
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.FavoritesListModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.shoplist.ChangeShoplistItem
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.ioToUi
import veltador.roskachestvo.utils.loading

@InjectViewState
class FavoritesPresenter : BasePresenter<IFavoritesView>() {

    companion object {
        /**
         * Held at class level, so a new presenter reopens on the tab last chosen; it starts at 0,
         * the products tab.
         */
        private var currentSelectedTabIndex: Int = 0
        private const val TAB_PRODUCTS_POSITION = 0
        private const val TAB_ARTICLES_POSITION = 1
    }

    private val interactor: FavoritesInteractor by inject()
    private val preferences: AuthorizationPreferences by inject()
    private val errorHandler: ErrorHandler by inject()
    private val shopListInteractor: ShopListInteractor by inject()

    /**
     * Set only after a successful add in addToShoplistClicked; shoplistChanged matches entries by
     * its title and force-unwraps it.
     */
    private var currentProduct: ProductLightModel? = null
    /**
     * Null until the first load succeeds, and setupData does nothing while it stays null.
     */
    private var favorites: FavoritesListModel? = null

    override fun attachView(view: IFavoritesView) {
        super.attachView(view)
        // Reloads on every attach, not just the first, so returning to the screen shows fresh
        // favorites.
        loadFavorites()
        setHintVisibility()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Needed only on the first attach, because the stored index survives in the companion
        // object.
        viewState.setTab(currentSelectedTabIndex)
    }

    // region BACK CLICK ---------------------------------------------------------------------------
    override fun back(): Boolean {
        // Returning true marks the back press as handled.
        router.finishChain()
        return true
    }
    // endregion -----------------------------------------------------------------------------------

    // region CLICKS -------------------------------------------------------------------------------
    fun articleClicked(article: ArticleLightModel) {
        AnalyticsHelper.sendOpenArticleEvent(article.id)
        router.navigateTo(Screens.Screen.article(article.id))
    }

    fun productClicked(product: ProductLightModel) {
        AnalyticsHelper.sendOpenProductEvent(product.id)
        router.navigateTo(Screens.Screen.productCard(product.id, "favorites"))
    }

    fun addToShoplistClicked(product: ProductLightModel) {
        AnalyticsHelper.sendProductToShoppingListEvent(product.id)
        launch {
            // The product goes to the list given by getFirstShoppingListId. The list is then
            // reloaded so that firstShoppingList and currentShoppingListState include the addition
            // before the success callback reads them.
            shopListInteractor.addProductToShoppingList(
                product,
                shopListInteractor.getFirstShoppingListId()
            )
                .andThen(shopListInteractor.loadShoppingList())
                .ioToUi()
                .loading(viewState)
                .subscribe({
                    // Remembered so that a later shoplistChanged can move this same product.
                    currentProduct = product
                    // The last argument is true only when currentShoppingListState holds exactly
                    // one entry.
                    viewState.showAddingToShoplistSuccess(
                        shopListInteractor.firstShoppingList,
                        preferences.isAuthorized,
                        shopListInteractor.currentShoppingListState.size == 1
                    )
                }, { throwable ->
                    errorHandler.proceed(throwable, viewState::showMessage)
                })
        }
    }

    fun onResume() {
        loadFavorites()
        setHintVisibility()
    }

    private fun loadFavorites() {
        launch {
            interactor.getFavorites()
                .loading(viewState)
                .subscribe({ favoritesModel ->
                    this.favorites = favoritesModel
                    // Draws the newly cached favorites for whichever tab is current.
                    setupData()
                }, { throwable ->
                    errorHandler.proceed(throwable, viewState::showMessage)
                })
        }
    }

    private fun setHintVisibility() {
        viewState.setHintVisibility(!preferences.isAuthorized)
    }

    private fun setupData() {
        val favorites = this.favorites ?: return
        // Any index other than 0 or 1 matches neither branch, so nothing is shown.
        when (currentSelectedTabIndex) {
            TAB_PRODUCTS_POSITION -> {
                AnalyticsHelper.sendOpenFavoriteProductsEvent()
                if (favorites.products.isEmpty()) {
                    viewState.showEmptyProducts()
                } else {
                    // Products are grouped by category name. For example, products in categories
                    // A, B, A give A mapped to two products and B to one, with keys in order of
                    // first appearance.
                    viewState.setFavoritesProducts(
                        favorites.products.groupBy { it.categoryName }
                    )
                }
            }
            TAB_ARTICLES_POSITION -> {
                AnalyticsHelper.sendOpenFavoriteArticlesEvent()
                if (favorites.articles.isEmpty()) {
                    viewState.showEmptyArticles()
                } else {
                    viewState.setFavoritesArticles(favorites.articles)
                }
            }
        }
    }

    fun tabSelected(position: Int) {
        viewState.setTab(position)
        // Stored before setupData, so that setupData draws the newly chosen tab.
        FavoritesPresenter.currentSelectedTabIndex = position
        setupData()
    }

    fun registrationClicked() {
        AnalyticsHelper.sendOpenAuthEvent()
        router.navigateTo(Screens.Screen.login())
    }

    fun onSearchClick() {
        AnalyticsHelper.sendOpenSearchEvent()
        // Raises a flag on the interactor before asking the view to open the main screen.
        interactor.navigatingToSearch = true
        viewState.navigateToMain()
    }

    fun changeListClicked() {
        viewState.showChooseListBottomSheet(shopListInteractor.currentShoppingListState)
    }

    // Moves the current product from the first shopping list to the chosen one
    fun shoplistChanged(changeShoplistItem: ChangeShoplistItem) {

        // Finds the entry in the first shopping list whose product title equals the current
        // product's title. The first match is used; with no list or no categories the chain ends
        // as null. A list whose categories hold no matching product also ends the chain as
        // null.
        val productResponse = shopListInteractor.firstShoppingList?.categories?.firstOrNull {
            // Because this any check passes for the chosen category, the later first call always
            // finds a match and does not throw.
            it.products.any { product ->
                product.product?.title == currentProduct?.title
            }
        }?.products?.first { product ->
            product.product?.title == currentProduct?.title
        }

        // When no matching entry was found, nothing happens.
        productResponse?.let {
            launch {
                // The delete, the add to the chosen list and the reload run in sequence through
                // andThen. Each step starts only after the previous one completes, and any error
                // skips the rest and goes to the error handler.
                shopListInteractor.deleteProduct(
                    shopListInteractor.getFirstShoppingListId(),
                    it.id
                )
                    .andThen(
                        shopListInteractor.addProductToShoppingList(
                            currentProduct!!,
                            changeShoplistItem.id
                        )
                    )
                    .andThen(shopListInteractor.loadShoppingList())
                    .ioToUi()
                    .loading(viewState)
                    .subscribe({
                        AnalyticsHelper.sendProductToShoppingListEvent(productResponse.id!!)
                        viewState.showChangingShopListSuccess(changeShoplistItem.title)
                    }, { throwable ->
                        errorHandler.proceed(throwable, viewState::showMessage)
                    })
            }
        }
    }

    fun goToCatalogClicked() {
        // Sets a flag on the interactor before the view navigates to the main screen.
        interactor.navigatingFromFavorites = true
        viewState.navigateToMain()
    }
    // endregion -----------------------------------------------------------------------------------
}
