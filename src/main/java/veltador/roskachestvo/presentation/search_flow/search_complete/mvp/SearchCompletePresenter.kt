/*
 * Drives the search results screen for one query: it loads per-category totals and paged product
 * or research lists and hands them to the view, and it routes taps to other screens after sending
 * an analytics event. Products and researches share one page counter, one loading flag and one
 * in-flight request. Switching tabs or picking a suggestion resets the page to 1, and starting a
 * new load cancels the previous request. Scrolling near the end of the list bumps the page and
 * fetches the next one, and a failed page is rolled back so the next scroll retries it.
 */
package veltador.roskachestvo.presentation.search_flow.search_complete.mvp

import io.reactivex.disposables.Disposable
import moxy.InjectViewState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.SearchInteractor
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.search_flow.search_complete.view.ISearchCompleteView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading
import veltador.roskachestvo.utils.loadingPaging

@InjectViewState
class SearchCompletePresenter(
    private var query: String,
    private val simpleHints: List<String>?
) : BasePresenter<ISearchCompleteView>(), KoinComponent {
    /**
     * Holds the current paged request of either tab; each new load disposes it first, so an older
     * response cannot reach the view after a newer one.
     */
    private var disposable: Disposable? = null
    private var page = 1
    /**
     * True while a page request is pending; it blocks further scroll-triggered loads and is
     * cleared by both the success and the error handlers.
     */
    private var loading = false

    private val errorHandler: ErrorHandler by inject()
    private val searchInteractor: SearchInteractor by inject()

    private fun isFirstPage() = page == 1

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadTotalItems()
        loadProducts()
        // Passes the hints as given, null included, since both branches end in setSuggestions.
        simpleHints?.let {
            viewState.setSuggestions(it)
        } ?: viewState.setSuggestions(null)
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    fun productsSelected() {
        AnalyticsHelper.sendSearchQueryProductEvent()
        // Restarts paging so the new tab's list is fetched from page 1 and treated as a first
        // page.
        page = 1
        loadProducts()
    }

    fun researchesSelected() {
        AnalyticsHelper.sendSearchQueryResearchEvent()
        page = 1
        loadResearches()
    }

    fun suggestionClicked(text: String, currentTab: Int) {
        viewState.applySuggestion(text)
        query = text
        loadTotalItems()
        page = 1
        // Set before loading so scroll events cannot request another page of the old results while
        // the new first page is pending.
        loading = true
        // tab 0 shows products, tab 1 shows researches
        when (currentTab) {
            0 -> loadProducts()
            1 -> loadResearches()
        }
    }

    fun productClicked(product: ProductLightModel) {
        AnalyticsHelper.sendOpenProductEvent(product.id)
        router.navigateTo(Screens.Screen.productCard(product.id, "search"))
    }

    fun researchClicked(research: ResearchLightModel) {
        AnalyticsHelper.sendOpenResearchEvent(research.id)
        router.navigateTo(Screens.Screen.products(research.id))
    }

    fun articleClicked(article: ArticleLightModel) {
        AnalyticsHelper.sendOpenArticleEvent(article.id)
        router.navigateTo(Screens.Screen.article(article.id))
    }

    fun listScrolled(
        visibleItemCount: Int,
        lastVisibleItemPosition: Int,
        totalItemCount: Int,
        currentTab: Int
    ) {
        // Loads more once the last visible item is within 10 of the end: position 35 of 45 items
        // triggers it (35 + 10 >= 45), but position 34 does not; a negative position is ignored.
        if ((!loading) && (lastVisibleItemPosition + 10 >= totalItemCount) && (lastVisibleItemPosition >= 0)) {
            loading = true
            when (currentTab) {
                0 -> loadMoreProducts()
                1 -> loadMoreResearches()
            }
        }
    }

    private fun loadTotalItems() {
        launch {
            // Keys missing from the returned counts map reach the view as null.
            searchInteractor.getTotalItems(query)
                .loading(viewState)
                .subscribe(
                    { counts ->
                        viewState.setTotalItems(
                            counts["COUNT_PRODUCTS"],
                            counts["COUNT_RESEARCHES"],
                            counts["COUNT_ARTICLES"]
                        )
                    },
                    {
                        errorHandler.proceed(it) { message ->
                            viewState.showMessage(
                                message
                            )
                        }
                    }
                )
        }
    }

    private fun loadMoreProducts() {
        page++
        loadProducts()
    }

    private fun loadMoreResearches() {
        page++
        loadResearches()
    }

    private fun loadProducts() {
        disposable?.dispose()
        searchInteractor.searchProducts(page, query)
            .loadingPaging(viewState, isFirstPage())
            .subscribe(
                { products ->
                    loading = false
                    viewState.productsLoaded(products, isFirstPage())
                },
                {
                    // Undoes the increment from loadMoreProducts so the next scroll asks for the
                    // same page again, e.g. a failed page 3 leaves page at 2; page 1 is never
                    // decremented.
                    if (!isFirstPage()) page--
                    loading = false
                    errorHandler.proceed(it) { message -> viewState.showMessage(message) }
                }
            ).apply { disposable = this  }
    }

    private fun loadResearches() {
        disposable?.dispose()
        searchInteractor.searchResearches(page, query)
            .loadingPaging(viewState, isFirstPage())
            .subscribe(
                { researches ->
                    loading = false
                    viewState.researchesLoaded(researches, isFirstPage())
                },
                {
                    if (!isFirstPage()) page--
                    loading = false
                    errorHandler.proceed(it) { message -> viewState.showMessage(message) }
                }
            ).apply { disposable = this }
    }

    fun clearClicked() {
        // Steps back first, then replaces the current screen with the search screen.
        back()
        router.replaceScreen(Screens.Screen.search())
    }

    fun tabSelected(position: Int) {
        viewState.setTab(position)
    }

    fun sendToResearchClicked() {
        AnalyticsHelper.sendResearchEvent()
        router.navigateTo(Screens.Screen.feedback("research"))
    }

}
