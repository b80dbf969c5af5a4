/*
 * Presents a product card: on each view attach it loads the product together with the locally
 * stored favorites, flags whether it is a favorite, records it in the recently opened history and
 * hands it to the view. The loaded `product` is the shared state that the share, favorite and
 * shopping-list actions read. Until it arrives, those actions send only their analytics event.
 * Favorite toggles go to the server, and the returned list then overwrites the local favorite
 * tables. Timestamps measure how long the card and an opened research link were viewed, and each
 * duration is reported when the presenter is destroyed or on the next resume.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.mvp

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import org.koin.core.component.get
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.db.article.ArticleEntity
import veltador.roskachestvo.data.local.db.product.ProductEntity
import veltador.roskachestvo.data.local.prefs.SearchPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.CatalogInteractor
import veltador.roskachestvo.domain.interactor.FavoritesInteractor
import veltador.roskachestvo.domain.interactor.ResearchInteractor
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.model.network.responses.FavoritesListModel
import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.product_card.view.IProductCardView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.ioToUi
import veltador.roskachestvo.utils.loading

@InjectViewState
class ProductCardPresenter(private val productId: Int, private val source: String = "Undefined") :
    BasePresenter<IProductCardView>() {

    /**
     * Dependencies are resolved from Koin on first use, not at construction.
     */
    private val catalogInteractor: CatalogInteractor by lazy { get<CatalogInteractor>() }
    private val favoritesInteractor: FavoritesInteractor by lazy { get<FavoritesInteractor>() }
    private val errorHandler: ErrorHandler by lazy { get<ErrorHandler>() }
    private val searchPreferences: SearchPreferences by lazy { get<SearchPreferences>() }
    private val shopListInteractor: ShopListInteractor by lazy { get<ShopListInteractor>() }
    private val researchInteractor: ResearchInteractor by lazy { get<ResearchInteractor>() }

    /**
     * Null until loadProduct succeeds; its isInFavorite flag is updated in place by the favorite
     * actions.
     */
    private var product: ProductModel? = null
    private var startProductViewTime: Long = 0
    /**
     * Non-zero only between opening a research link and the next resume, which is how
     * fragmentResumed knows a research view is pending.
     */
    private var startResearchViewTime: Long = 0
    private var researchId: Int = 0

    /**
     * Every attach reloads the product and restarts the card view timer.
     */
    override fun attachView(view: IProductCardView?) {
        super.attachView(view)
        loadProduct()
        startProductViewTime = System.currentTimeMillis()
    }

    fun shareClicked() {
        AnalyticsHelper.sendShareProductEvent(productId)
        // A missing title or link leaves that part blank, so the text is still title, newline,
        // link.
        viewState.shareProduct("${product?.title ?: ""}\n${product?.productLink ?: ""}")
    }

    fun productClicked(product: ProductLightModel) {
        AnalyticsHelper.sendOpenProductEvent(productId)
        router.navigateTo(Screens.Screen.productCard(product.id, "product_card"))
    }

    fun fragmentResumed() {
        if (startResearchViewTime != 0L) {
            // Whole seconds by integer division, e.g. a return after 4500 ms reports 4.
            val time = ((System.currentTimeMillis() - startResearchViewTime) / 1000).toInt()
            AnalyticsHelper.sendResearchViewedEvent(researchId, time)
            // Resetting both fields makes each research opening report only once.
            startResearchViewTime = 0L
            researchId = 0
        }
    }

    fun addToShoplistClicked() {
        addToShoplistRemote()
    }

    fun favoriteClicked(fromShopListBalloon: Boolean = false) {
        // A null product takes the add branch, which then only sends analytics.
        if (product?.isInFavorite == true) {
            deleteFromFavorites()
        } else {
            addToFavorites(fromShopListBalloon)
        }
    }

    fun researchClicked(research: ResearchLightModel) {
        AnalyticsHelper.sendOpenResearchDetailsEvent(research.id)
        launch {
            researchInteractor.getResearch(research.id)
                .subscribe({
                    startResearchViewTime = System.currentTimeMillis()
                    researchId = it.id
                    viewState.openUrl(it.researchLink)
                }, {
                    // The loading indicator is hidden on failure because no other path clears it
                    // here.
                    viewState.showLoading(false)
                    errorHandler.proceed(it) { viewState.showMessage(it) }
                })
        }
    }

    private fun loadProduct() {
        launch {
            // zip emits once both sources succeed; the product counts as a favorite when any local
            // favorite row has the same id.
            val productSingle = Single.zip(
                catalogInteractor.getProductCard(productId),
                favoritesInteractor.getLocalFavoriteProducts(),
                BiFunction<ProductModel, List<ProductEntity>, ProductModel> { product, favorites ->
                    product.isInFavorite = favorites.any { it.productId == product.id }
                    return@BiFunction product
                })
                .loading(viewState)
            productSingle.subscribe({
                // Stored before the view update so later clicks act on this product.
                product = it
                addProductToRecent(it)
                viewState.setProduct(it)
            }, {
                errorHandler.proceed(it) { viewState.showMessage(it) }
            })
        }
    }

    // Keeps at most 10 recently opened products, dropping the oldest one
    private fun addProductToRecent(product: ProductModel) {
        val recentHints = searchPreferences.openedProductsHistory?.toMutableSet() ?: LinkedHashSet()
        val productHint = HintModel.fromProductModel(product)
        // Example: with 10 stored hints and a new product, the first (oldest in iteration order)
        // is removed and the new one added, keeping 10. If the hint is already stored, nothing is
        // removed.
        if (recentHints.size >= 10 && !recentHints.contains(productHint)) {
            recentHints.remove(recentHints.first())
        }
        // Adding a hint the set already holds changes nothing, so it keeps its old position.
        recentHints.add(HintModel.fromProductModel(product))
        searchPreferences.openedProductsHistory = recentHints
    }

    private fun addToFavorites(fromShopListBalloon: Boolean) {
        AnalyticsHelper.sendProductToFavoriteEvent(productId)
        // If the product has not loaded yet, only the analytics event above is sent.
        product?.let {
            launch {
                favoritesInteractor.addToFavorites(it.id, "product")
                    .subscribe({ favoritesList ->
                        product?.isInFavorite = true
                        // The server's returned list is used to resync the local copies.
                        saveLocalFavorites(favoritesList)
                        viewState.showFavoriteChanged(true, fromShopListBalloon)
                    }, {
                        errorHandler.proceed(it) { viewState.showMessage(it) }
                    })
            }
        }
    }

    private fun deleteFromFavorites() {
        AnalyticsHelper.sendProductFromFavoriteEvent(productId)
        product?.let {
            launch {
                favoritesInteractor.deleteFromFavorites(it.id)
                    .subscribe({ favoritesList ->
                        product?.isInFavorite = false
                        saveLocalFavorites(favoritesList)
                        viewState.showFavoriteChanged(false, false)
                    }, {
                        errorHandler.proceed(it) { viewState.showMessage(it) }
                    })
            }
        }
    }

    /**
     * Clears and refills the local article and product favorites from the server list in two
     * independent chains, with errors ignored in both.
     */
    private fun saveLocalFavorites(favorites: FavoritesListModel) {
        launch {
            favoritesInteractor.clearLocalFavoriteArticles()
                .andThen(favoritesInteractor.addArticlesToLocalFavorites(favorites.articles.map {
                    ArticleEntity.fromArticleLightModel(
                        it
                    )
                }))
                .ioToUi()
                .subscribe({}, {})
        }
        launch {
            favoritesInteractor.clearLocalFavoriteProducts()
                .andThen(favoritesInteractor.addProductsToLocalFavorites(favorites.products.map {
                    ProductEntity.fromProductLightModel(
                        it
                    )
                }))
                .ioToUi()
                .subscribe({}, {})
        }
    }

    private fun addToShoplistRemote() {
        AnalyticsHelper.sendProductToShoppingListEvent(productId)
        product?.let {
            launch {
                shopListInteractor.addProductToShoppingList(it)
                    .loading(viewState)
                    .subscribe({
                        // Passes the current favorite state and the name of the first shopping
                        // list, which is blank when there is none.
                        viewState.addedToShoplist(
                            product?.isInFavorite ?: false,
                            shopListInteractor.firstShoppingList?.name ?: ""
                        )
                    }, {
                        errorHandler.proceed(it) { viewState.showMessage(it) }
                    })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Time in whole seconds since the last attach; it is sent only if a product was loaded.
        val time = ((System.currentTimeMillis() - startProductViewTime) / 1000).toInt()
        product?.let { AnalyticsHelper.sendProductViewedEvent(it, time, source) }
    }

}
