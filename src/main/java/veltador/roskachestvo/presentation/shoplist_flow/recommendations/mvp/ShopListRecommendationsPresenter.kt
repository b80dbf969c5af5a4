/*
 * Drives a shopping-list recommendations screen. Once the view first attaches, it loads tag
 * filters for a product name. It then pages through good or bad products for the selected tag, and
 * the tag's id chooses between the good-product and bad-product interactor calls. The shared page
 * counter and loading flag control pagination. A tag click restarts at page 1, scrolling near the
 * end requests the next page, and a failed next-page request rolls the page back.
 */
package veltador.roskachestvo.presentation.shoplist_flow.recommendations.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.model.catalog.TagFilterModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.shoplist_flow.recommendations.view.IShopListRecommendationsView
import veltador.roskachestvo.utils.HardCodeUtils
import veltador.roskachestvo.utils.loading

@InjectViewState
class ShopListRecommendationsPresenter(private val productName: String, tagFilterId : String) : BasePresenter<IShopListRecommendationsView>() {

    private val errorHandler: ErrorHandler by inject()
    private val interactor: ShopListInteractor by inject()

    private var currentTag: TagFilterModel
    /**
     * Blocks new page requests while true. It is cleared only by a failed request, or by a
     * successful one that returned exactly 20 items.
     */
    private var loading = false
    /**
     * Filled once by initialLoad with the filters it receives.
     */
    private val tagFilters: MutableList<TagFilterModel> = ArrayList()
    /**
     * One-based page number sent to the interactor; isFirstPage compares it to 1.
     */
    private var page : Int = 1

    init {
        // Any id other than "bad_quality" maps to the recommendations filter.
        currentTag = when(tagFilterId) {
            "quality_mark" -> HardCodeUtils.getTagFilterRecommendations()
            "bad_quality" -> HardCodeUtils.getTagFilterViolators()
            else -> HardCodeUtils.getTagFilterRecommendations()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        initialLoad()
    }

    private fun isFirstPage() : Boolean {
        return page == 1
    }

    fun productClicked(product: ProductLightModel) {
        router.navigateTo(Screens.Screen.productCard(product.id, "shop_list"))
    }

    /**
     * Resets paging to 1, so the next response is reported to the view as a first page.
     */
    fun tagFilterClicked(model: TagFilterModel) {
        currentTag = model
        page = 1
        loadProducts()
    }

    /**
     * Requests the next page when the last visible item is within 10 of the total. For example, 10
     * of 20 triggers because 10 + 10 >= 20, but a negative position is ignored.
     */
    fun listScrolled(lastVisibleItem: Int, totalItemCount: Int) {
        if (!loading) {
            if (lastVisibleItem + 10 >= totalItemCount) {
                if (lastVisibleItem >= 0) {
                    loading = true
                    loadMoreProducts()
                }
            }
        }
    }

    private fun initialLoad() {
        launch {
            interactor.getTagFiltersForRecommendations(productName)
                    .loading(viewState)
                    .subscribe({
                        tagFilters.addAll(it)
                        viewState.setTagFilters(it)
                    }, {
                        errorHandler.proceed(it, viewState::showMessage)
                    })
        }
    }

    private fun loadProducts() {
        // Tag ids other than "quality_mark" and "bad_quality" start no request.
        when(currentTag.id) {
            "quality_mark" -> {
                loading = true
                loadGoodProducts()
            }
            "bad_quality" -> {
                loading = true
                loadBadProducts()
            }
        }
    }

    private fun loadMoreProducts() {
        // The page is advanced before the request so the interactor receives the next page; the
        // load-more error handlers decrement it back.
        page ++
        loading = true
        when(currentTag.id) {
            "quality_mark" -> {
                loading = true
                loadMoreGoodProducts()
            }
            "bad_quality" -> {
                loading = true
                loadMoreBadProducts()
            }
        }
    }

    private fun loadGoodProducts() {
        launch {
            interactor.getGoodProductsForProduct(productName, page)
                    .loading(viewState)
                    .subscribe({
                        // only a full page of 20 allows loading further pages
                        if (it.size == 20) loading = false
                        // isFirstPage tells the view whether these items belong to page 1.
                        viewState.setProducts(it, isFirstPage())
                    }, {
                        loading = false
                        errorHandler.proceed(it, viewState::showMessage)
                    })
        }
    }

    private fun loadBadProducts() {
        launch {
            interactor.getBadProductsForProduct(productName, page)
                    .loading(viewState)
                    .subscribe({
                        if (it.size == 20) loading = false
                        viewState.setProducts(it, isFirstPage())
                    }, {
                        loading = false
                        errorHandler.proceed(it, viewState::showMessage)
                    })
        }
    }

    private fun loadMoreGoodProducts() {
        launch {
            // Unlike the first-page load, no loading(viewState) wrapper is applied to this
            // request.
            interactor.getGoodProductsForProduct(productName, page)
                    .subscribe({
                        if (it.size == 20) loading = false
                        viewState.setProducts(it, isFirstPage())
                    }, {
                        // Undoes the increment from loadMoreProducts, so a later scroll retries
                        // the same page.
                        page --
                        loading = false
                        errorHandler.proceed(it, viewState::showMessage)
                    })
        }
    }

    private fun loadMoreBadProducts() {
        launch {
            interactor.getBadProductsForProduct(productName, page)
                    .subscribe({
                        if (it.size == 20) loading = false
                        viewState.setProducts(it, isFirstPage())
                    }, {
                        page --
                        loading = false
                        errorHandler.proceed(it, viewState::showMessage)
                    })
        }
    }
}
