/*
 * Drives the products list of one product group: it loads products with the current tag filter,
 * filters and sorting, and loads again when any of them changes. The first response supplies the
 * available filters and sortings. These are kept and handed to the filters and sorting screens
 * through FiltersSortingHelper under fixed keys, and on the next resume the edited lists are read
 * back and the products reloaded. Opening a research starts a timer that fragmentResumed stops,
 * reporting the seconds until the screen resumes as an analytics event.
 */
package veltador.roskachestvo.presentation.home_flow.products.mvp

import moxy.InjectViewState

import org.koin.core.component.inject

import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.helper.FiltersSortingHelper
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.CatalogInteractor
import veltador.roskachestvo.domain.interactor.ResearchInteractor
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.model.catalog.SortingValueModel
import veltador.roskachestvo.model.catalog.TagFilterModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.filters.view.FiltersFragment
import veltador.roskachestvo.presentation.home_flow.products.view.IProductsView
import veltador.roskachestvo.presentation.home_flow.sorting.view.SortingFragment
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.HardCodeUtils
import veltador.roskachestvo.utils.loading

@InjectViewState
class ProductsPresenter(private val productGroupId: Int) : BasePresenter<IProductsView>() {

    private val catalogInteractor: CatalogInteractor by inject()
    private val researchInteractor: ResearchInteractor by inject()
    private val errorHandler: ErrorHandler by inject()

    /**
     * Null for the "all" tag, so the tag_filter key is left out of the request.
     */
    private var tagFilterId: String? = null

    /**
     * Taken from the first response and kept; the filters and sorting screens edit these same
     * models through FiltersSortingHelper.
     */
    private var filters: List<FilterModel>? = null
    /**
     * All sorting options, with isChecked marking the chosen one; sorting is the chosen option
     * sent with each request.
     */
    private var sortings: List<SortingValueModel>? = null
    private var sorting: SortingValueModel? = null

    /**
     * Both flags are set just before navigating to filters or sorting, so fragmentResumed knows to
     * read the edited lists back.
     */
    private var filtersOpened = false
    private var sortingOpened = false
    /**
     * 0 means no research view is being timed; otherwise it holds the moment the research URL was
     * opened for researchId.
     */
    private var startResearchViewTime: Long = 0
    private var researchId: Int = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadProducts()
    }

    fun researchClicked(research: ResearchLightModel) {
        AnalyticsHelper.sendOpenResearchDetailsEvent(research.id)
        launch {
            researchInteractor.getResearch(research.id)
                .subscribe({
                    // The timer starts only after the research details arrive, so a failed request
                    // times nothing.
                    startResearchViewTime = System.currentTimeMillis()
                    researchId = it.id
                    viewState.openUrl(it.researchLink)
                }, {
                    errorHandler.proceed(it) { viewState.showMessage(it) }
                })
        }
    }

    fun productClicked(product: ProductLightModel) {
        AnalyticsHelper.sendOpenProductEvent(product.id)
        router.navigateTo(Screens.Screen.productCard(product.id, "products"))
    }

    fun didntFindProductClicked() {
        AnalyticsHelper.sendResearchEvent()
        router.navigateTo(Screens.Screen.feedback("research"))
    }

    fun filtersClicked() {
        filters?.let {
            // Another products list may have used the same key, so this list's filters are put back.
            FiltersSortingHelper.filters[FiltersFragment.PRODUCTS_FILTERS_KEY] = it
            filtersOpened = true
            router.navigateTo(Screens.Screen.filters(FiltersFragment.PRODUCTS_FILTERS_KEY))
        }
    }

    fun sortingsClicked() {
        sortings?.let {
            FiltersSortingHelper.sortings[SortingFragment.PRODUCTS_SORTINGS_KEY] = it
            sortingOpened = true
            router.navigateTo(Screens.Screen.sorting(SortingFragment.PRODUCTS_SORTINGS_KEY))
        }
    }

    /**
     * Called on every resume: ends the research view timer, and reloads the list when the user
     * comes back from the filters or sorting screen.
     */
    fun fragmentResumed() {
        if (startResearchViewTime != 0L) {
            // Milliseconds become whole seconds by truncation: 2999 ms gives 2.
            val time = ((System.currentTimeMillis() - startResearchViewTime) / 1000).toInt()
            AnalyticsHelper.sendResearchViewedEvent(researchId, time)
            startResearchViewTime = 0L
            researchId = 0
        }
        // Only a return from filters or sorting reloads; an ordinary resume, such as coming back
        // from a research page, does not.
        if (filtersOpened || sortingOpened) {
            if (filtersOpened) {
                AnalyticsHelper.sendFilterProductListEvent()
                filters = FiltersSortingHelper.filters[FiltersFragment.PRODUCTS_FILTERS_KEY]
            }
            if (sortingOpened) {
                AnalyticsHelper.sendSortProductListEvent()
                sortings = FiltersSortingHelper.sortings[SortingFragment.PRODUCTS_SORTINGS_KEY]
                // If no option in the returned list is checked, or the list is missing, the
                // previous choice stays.
                sorting = sortings?.firstOrNull { it.isChecked } ?: sorting
            }
            // The flags are cleared before the reload, so a later resume does not reload again.
            filtersOpened = false
            sortingOpened = false
            loadProducts()
        }
    }

    fun tagFilterClicked(model: TagFilterModel) {
        when (model.id) {
            TagFilterModel.ID_QUALITY -> AnalyticsHelper.sendFilterProductListQualityEvent()
            TagFilterModel.ID_ANTIQUALITY -> AnalyticsHelper.sendFilterProductListBadQualityEvent()
            else -> AnalyticsHelper.sendFilterProductListAllEvent()
        }
        // Any id other than ID_ALL is sent as is. The analytics branch above sends the "all" event
        // for ID_ALL and for any id it does not match.
        tagFilterId = if (model.id == TagFilterModel.ID_ALL) null else model.id
        loadProducts()
    }

    private fun loadProducts() = launch {
        catalogInteractor.getProducts(productGroupId, tagFilterId, filters, sorting)
            .loading(viewState)
            .subscribe({ model ->
                if (filters == null) {
                    // Only the first response sets filters, so later reloads keep the user's
                    // edited models rather than the server's defaults.
                    filters = model.availableFilters.toMutableList()
                }
                if (sortings == null) {
                    // Marks the option whose value equals currentSorting as checked, so the
                    // sorting screen opens with it selected.
                    model.availableSorting.forEach { it.isChecked = it.value == model.currentSorting.value }
                    sortings = model.availableSorting.toMutableList()
                    sorting = model.currentSorting
                }
                // Checked after filling, so a response with no available filters hides the filters
                // control.
                if (filters.isNullOrEmpty()) viewState.hideFilters()
                viewState.setProductsAndTags(model, HardCodeUtils.getAllTagFilters())
            }, {
                errorHandler.proceed(it, viewState::showMessage)
            })
    }
}
